package ctrip.android.train.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.train.sender.train.help.PubFun;

/**
 * View helpers of the module's newer screens: images loaded by the host's image loader, styled
 * texts, the screen width and list positions.
 */
public class TrainViewUtils {

    /**
     * Loads the image at the URL into the view through the host's image loader; a text without
     * "://" names one of the module's drawables instead.
     */
    public static void displayImage(Context context, ImageView imageView, String url) {
        if (imageView == null || url == null || url.length() == 0) {
            return;
        }
        if (!url.contains("://")) {
            Context ctx = context != null ? context : imageView.getContext();
            int id = ctx.getResources().getIdentifier(url, "drawable", "ctrip.android.train.part");
            if (id == 0) {
                id = ctx.getResources().getIdentifier(url, "drawable", ctx.getPackageName());
            }
            if (id != 0) {
                imageView.setImageResource(id);
            }
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** Loads the image at the URL; the drawable shows while it loads and when the URL is empty. */
    public static void displayImage(Activity activity, ImageView imageView, String url, int placeholderResId) {
        if (imageView == null) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId).cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** text1 styled by res1 followed by text2 styled by res2 (see PubFun.getShortDateString). */
    public static CharSequence getShortDateString(Activity activity, String text1, String text2, int res1, int res2) {
        return PubFun.getShortDateString(activity, text1, text2, res1, res2);
    }

    /** The width of the screen in pixels. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True when the list's last item is fully on screen (also when the list is empty). */
    public static boolean isLastItemVisible(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return true;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return true;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition() >= count - 1;
        }
        return !recyclerView.canScrollVertically(1);
    }
}
