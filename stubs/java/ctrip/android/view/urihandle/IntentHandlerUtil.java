package ctrip.android.view.urihandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host app's URL router (ctrip:// pages of other modules, not here): records the
 * URLs it was handed.
 */
public class IntentHandlerUtil {
    private static final List<String> JUMPED_URLS = new ArrayList<String>();

    public static void jumpByUrl(String url) {
        JUMPED_URLS.add(url);
    }

    /** The URLs handed to jumpByUrl, oldest first. */
    public static List<String> getJumpedUrls() {
        return JUMPED_URLS;
    }
}
