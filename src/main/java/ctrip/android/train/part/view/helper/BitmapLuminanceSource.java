/*
 * Adapts an Android bitmap to ZXing's LuminanceSource by copying one byte per pixel, row by row,
 * into an array that getRow and getMatrix serve from.
 */
package ctrip.android.train.part.view.helper;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {
    private byte bitmapPixels[];
    public byte[] getMatrix() {
        return bitmapPixels;
    }

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(),
                getHeight());
        // keep the low byte of each pixel
        for (int i = 0; i < pixels.length; i++) {
            bitmapPixels[i] = (byte) pixels[i];
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Row y starts at offset y * width, so width 100 and y 3 copy bytes 300 to 399; no array
        // is allocated, so the caller's row must already hold at least width bytes.
        System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
        return row;
    }

}
