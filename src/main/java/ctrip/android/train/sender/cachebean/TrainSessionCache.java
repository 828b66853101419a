package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.train.view.model.TrainPassengerViewModel;

/**
 * The train module's cache for the running session: the 12306 passengers and the frequent
 * passengers fetched last. The lists handed out are the cached ones, so adding to them adds to
 * the cache.
 */
public class TrainSessionCache {
    /** What the session cache keeps. */
    public enum TrainSessionCacheEnum {
        train6PassengerList,
        trainOftenPassengerList
    }

    private static final TrainSessionCache INSTANCE = new TrainSessionCache();

    private final HashMap<TrainSessionCacheEnum, Object> values = new HashMap<>();

    private TrainSessionCache() {
    }

    public static TrainSessionCache getInstance() {
        return INSTANCE;
    }

    /** Keeps the value under the key; null forgets it. */
    public synchronized void put(TrainSessionCacheEnum key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** The cached 12306 passengers; an empty cached list when there are none. */
    public ArrayList<TrainPassengerViewModel> getTrain6PassengerList() {
        return getList(TrainSessionCacheEnum.train6PassengerList);
    }

    /** The cached frequent passengers; an empty cached list when there are none. */
    public ArrayList<TrainPassengerViewModel> getTrainOftenPassengerList() {
        return getList(TrainSessionCacheEnum.trainOftenPassengerList);
    }

    @SuppressWarnings("unchecked")
    private synchronized ArrayList<TrainPassengerViewModel> getList(TrainSessionCacheEnum key) {
        Object value = values.get(key);
        if (value instanceof ArrayList) {
            return (ArrayList<TrainPassengerViewModel>) value;
        }
        ArrayList<TrainPassengerViewModel> list = new ArrayList<>();
        values.put(key, list);
        return list;
    }
}
