package ctrip.android.train.utils;

/**
 * The newer name of the module's local store (ctrip.android.train.sender.database.TrainDBUtil),
 * with the key/value calls that the Kotlin screens use.
 */
public class TrainDBUtil extends ctrip.android.train.sender.database.TrainDBUtil {

    /** Stores value under key, replacing an earlier value. */
    public static void saveKeyValue(String key, String value) {
        ctrip.android.train.sender.database.TrainDBUtil.saveKeyValue(key, value);
    }

    /** The value stored under key, or "" when there is none. */
    public static String getValueByKey(String key) {
        return ctrip.android.train.sender.database.TrainDBUtil.getValueByKey(key);
    }
}
