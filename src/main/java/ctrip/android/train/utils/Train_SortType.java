package ctrip.android.train.utils;

/**
 * Filter kinds the traffic screens hand to the senior filter page ("SENIORTYPE").
 */
public enum Train_SortType {
    /** Bus stations. */
    SORTTYPE_BUS_STATION(1),
    /** Bus departure times. */
    SORTTYPE_BUS_DEPARTTIME(2);

    public final int value;

    Train_SortType(int value) {
        this.value = value;
    }
}
