package ctrip.android.train.sender.cachebean;

import java.util.HashMap;

import ctrip.android.train.sender.database.TrainDBUtil;

/**
 * Reads and writes the records that the cache beans keep for the user (last search, contact,
 * passengers, delivery) in the train database, one record map per page, under the user key
 * {@link #USER_KEY}; the page name is the simple name of the cache bean.
 */
final class TrainRecordStore {
    /** The user key under which the cache beans keep their records. */
    static final String USER_KEY = "Ctrip&NonMember%Record";

    private TrainRecordStore() {
    }

    /** Stores a value (null removes it) under the key of the page's record. */
    static synchronized void put(String pageName, String key, Object value) {
        HashMap<String, Object> record = TrainDBUtil.getUserInfoPageMap(USER_KEY, pageName);
        if (value == null) {
            record.remove(key);
        } else {
            record.put(key, value);
        }
        TrainDBUtil.saveUserInfoPageMap(USER_KEY, pageName, record);
    }

    /** The page's record; empty when nothing was saved. */
    static synchronized HashMap<String, Object> getPageMap(String pageName) {
        return TrainDBUtil.getUserInfoPageMap(USER_KEY, pageName);
    }
}
