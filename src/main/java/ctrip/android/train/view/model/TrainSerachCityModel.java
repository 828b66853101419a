package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * One entry of the quick city search: the text searched in, the text shown and the raw JSON of
 * the entry that is handed back to the caller when it is picked.
 */
public class TrainSerachCityModel implements Serializable {
    public String searchValue = "";
    public String showName = "";
    /** The entry as a JSON object string. */
    public String rawData = "";
}
