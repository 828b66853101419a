package com.ctrip.android.asyncimageloader.core;

import android.widget.ImageView;

/**
 * Stand-in for the host app's image loader. Nothing is downloaded (no network here), so a view
 * shows the options' placeholder: the empty-URI image for no URL, the loading image otherwise.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        int placeholder = url == null || url.length() == 0 ? options.imageForEmptyUri : options.imageOnLoading;
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
    }
}
