/*
 * Checks that bitmaps made by QRCodeGenerate read back as the same text through three readers: the
 * bitmap decoder, zbar over a luminance buffer with a new ImageScanner, and the ZbarController
 * singleton. A blank picture gives null from both the bitmap and the controller, and empty text
 * gives no bitmap at all. TEXT and luminance are package-private so QRCodeScannerActivityTest
 * reuses TEXT.
 */
package com.renmera.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renmera.qrscanner.zbar.ZbarController;
import com.renmera.qrscanner.zxing.action.QRCodeGenerate;
import com.renmera.qrscanner.zxing.utils.QRCodeDecoder;
import com.yanzhenjie.zbar.ImageScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {

    /**
     * Mixes ASCII with non-ASCII characters, so a reader that uses the wrong character set fails
     * the equality checks.
     */
    static final String TEXT = "https://m.fitclub.example/device/bind?sn=LK-7788&门店=西湖";

    /** The luminance plane of a picture: what a camera frame starts with. */
    static byte[] luminance(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Sized like an NV21 frame (w * h * 3 / 2) but only the first w * h luminance bytes are
        // filled; the rest stay zero.
        byte[] y = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            int p = pixels[i];
            // Integer luma with weights 299, 587 and 114 out of 1000: white gives 255 and black
            // gives 0.
            y[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        return y;
    }

    @Test
    public void generatedCodeIsReadBackFromThePictureAndFromItsLuminancePlane() {
        Bitmap code = QRCodeGenerate.generateQRCode(TEXT);
        assertEquals(TEXT, QRCodeDecoder.syncDecodeQRCode(code));

        byte[] frame = luminance(code);
        assertEquals(TEXT, QRCodeDecoder.decodeWithZbar(new ImageScanner(), frame, code.getWidth(), code.getHeight()));
        // ZbarController loads the native zbar and iconv libraries first
        assertEquals(TEXT, ZbarController.getInstance().scan(frame, code.getWidth(), code.getHeight()));
    }

    @Test
    public void pictureWithoutCodeAndEmptyContentGiveNothing() {
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A picture without a code gives null here, unlike the scanner page, which posts an empty
        // string.
        assertNull(QRCodeDecoder.syncDecodeQRCode(blank));
        assertNull(ZbarController.getInstance().scan(luminance(blank), 300, 300));
        // Empty content makes no bitmap and returns null instead of a code.
        assertNull(QRCodeGenerate.generateQRCode(""));
    }
}
