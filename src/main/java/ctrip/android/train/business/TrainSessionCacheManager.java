package ctrip.android.train.business;

import java.util.HashMap;

/**
 * Session-wide cache of the train module: values kept by key for as long as the process lives.
 */
public class TrainSessionCacheManager {

    private static TrainSessionCacheManager instance;

    private final HashMap<String, Object> sessionCache = new HashMap<String, Object>();

    private TrainSessionCacheManager() {
    }

    /** The one cache of the process. */
    public static synchronized TrainSessionCacheManager getInstance() {
        if (instance == null) {
            instance = new TrainSessionCacheManager();
        }
        return instance;
    }

    /** Keeps value under key, replacing what was there. */
    public synchronized void addSessionCache(String key, Object value) {
        if (key != null) {
            sessionCache.put(key, value);
        }
    }

    /** Forgets the value kept under key. */
    public synchronized void removeSessionCache(String key) {
        if (key != null) {
            sessionCache.remove(key);
        }
    }
}
