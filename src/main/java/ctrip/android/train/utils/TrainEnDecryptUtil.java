package ctrip.android.train.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import ctrip.foundation.util.EncryptUtil;

/**
 * Encodings for values the module keeps: Base64 (for keys) and the host's cipher (for values).
 */
public class TrainEnDecryptUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The text's UTF-8 bytes in Base64 (no line breaks); "" for null. */
    public static String encryptBase64(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** The text encrypted with the host's cipher. */
    public static String encryptPub(String text) {
        return EncryptUtil.encrypt(text);
    }
}
