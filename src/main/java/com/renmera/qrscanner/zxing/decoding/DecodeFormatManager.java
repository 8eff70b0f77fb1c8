/*
 * Holds the default barcode formats, QR_CODE only, as one shared unmodifiable collection that
 * DecodeThread copies when no formats are passed in.
 */
package com.renmera.qrscanner.zxing.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * 扫码识别的码制
 */
final class DecodeFormatManager {

    private static final Collection<BarcodeFormat> QR_CODE_FORMATS =
            Collections.unmodifiableCollection(EnumSet.of(BarcodeFormat.QR_CODE));

    private DecodeFormatManager() {
    }

    static Collection<BarcodeFormat> getQrCodeFormats() {
        return QR_CODE_FORMATS;
    }
}
