package ctrip.android.train.utils;

/**
 * The newer name of the module's local store (ctrip.android.train.sender.database.TrainDBUtil),
 * which the Kotlin screens use.
 */
public class TrainDBUtil extends ctrip.android.train.sender.database.TrainDBUtil {
}
