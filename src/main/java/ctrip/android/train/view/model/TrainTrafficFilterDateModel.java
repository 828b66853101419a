package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * One option of a traffic list filter or sort (a time slot, a station, a city or a sort order):
 * its shown name and whether it is chosen.
 */
public class TrainTrafficFilterDateModel implements Serializable {
    public String filterName = "";
    public boolean isChoosed = false;

    public TrainTrafficFilterDateModel() {
    }

    /** An option with the given name, not chosen. */
    public TrainTrafficFilterDateModel(String filterName) {
        this.filterName = filterName;
    }
}
