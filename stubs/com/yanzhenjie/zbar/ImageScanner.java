// Stand-in for the ZBar Java binding (com.yanzhenjie.zbar), whose native decoder can't be had. The
// scan hands the image's luminance plane on to ZXing (served), which finds one symbol.
package com.yanzhenjie.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class ImageScanner {

    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    /**
     * Nothing to set: ZXing chooses its own scan lines, so ZBar's densities have no counterpart.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /**
     * @return the number of symbols found, 0 for none, -1 for an image without enough data
     */
    public int scanImage(Image image) {
        results = new SymbolSet(Collections.<Symbol>emptyList());
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return -1;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            results = new SymbolSet(Collections.singletonList(new Symbol(result.getText())));
            return 1;
        } catch (ReaderException e) {
            return 0;
        } finally {
            reader.reset();
        }
    }

    public SymbolSet getResults() {
        return results;
    }
}
