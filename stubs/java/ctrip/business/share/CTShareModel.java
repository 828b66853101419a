package ctrip.business.share;

import android.graphics.Bitmap;

/**
 * Stand-in for the host app's share content: title, text, link and an image (URL or bitmap).
 */
public class CTShareModel {
    public final String title;
    public final String text;
    public final String webpageUrl;
    public final String imageUrl;
    public final Bitmap bitmap;

    public CTShareModel(String title, String text, String webpageUrl, String imageUrl) {
        this(title, text, webpageUrl, imageUrl, null);
    }

    public CTShareModel(String title, String text, String webpageUrl, Bitmap bitmap) {
        this(title, text, webpageUrl, null, bitmap);
    }

    private CTShareModel(String title, String text, String webpageUrl, String imageUrl, Bitmap bitmap) {
        this.title = title;
        this.text = text;
        this.webpageUrl = webpageUrl;
        this.imageUrl = imageUrl;
        this.bitmap = bitmap;
    }
}
