package ctrip.android.train.view.city.model;

import java.io.Serializable;

/**
 * A city of the traffic search: its name and the code of its airport, which the flight side of the
 * search uses.
 */
public class CityModel implements Serializable {
    public String cityName = "";
    public String airportName = "";
}
