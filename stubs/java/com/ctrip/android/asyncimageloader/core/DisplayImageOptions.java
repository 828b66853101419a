package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;

/**
 * Stand-in for the host app's image loader options: the placeholder images to show.
 */
public class DisplayImageOptions {
    final int imageOnLoading;
    final int imageForEmptyUri;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        /** Caching does not apply: nothing is downloaded. */
        public Builder cacheInMemory(boolean cache) {
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
