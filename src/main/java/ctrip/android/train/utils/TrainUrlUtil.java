package ctrip.android.train.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.train.sender.train.help.PubFun;

/**
 * Opens URLs and CRN pages from the newer screens.
 */
public class TrainUrlUtil {

    /** Opens the URL through the host's URL handler. */
    public static void jumpByUrl(String url) {
        PubFun.jumpByUrl(url);
    }

    /** The value encoded for a URL query (UTF-8); "" for null. */
    public static String encodeUrlParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Opens the CRN page with the parameters added to its query (values as given). */
    public static void jumpToCrnPage(String page, HashMap<String, String> params) {
        if (page == null || page.length() == 0) {
            return;
        }
        StringBuilder url = new StringBuilder(page);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(url.indexOf("?") >= 0 ? '&' : '?');
                url.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue());
            }
        }
        PubFun.jumpByUrl(url.toString());
    }
}
