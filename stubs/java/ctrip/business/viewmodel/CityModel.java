package ctrip.business.viewmodel;

import java.io.Serializable;

/**
 * Stand-in for the host app's city model: a city (or railway station city) by id and name.
 */
public class CityModel implements Serializable {
    public int cityID;
    public String cityName = "";
    public int stationID;

    /** The name shown for the city. */
    public String getNameForDisplay() {
        return cityName;
    }
}
