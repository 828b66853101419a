package ctrip.android.train.part.view.helper;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * The barcode formats the pay-code scanner decodes, in three groups (zxing formats).
 */
public class BarcodeFormatGroups {

    /** Linear (one-dimensional) product and industrial codes. */
    public static final Collection<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));

    /** QR codes. */
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.QR_CODE));

    /** Data Matrix codes. */
    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.DATA_MATRIX));
}
