package ctrip.business.viewmodel;

import java.io.Serializable;

/**
 * Stand-in for the host app's city list item: a city, and whether it came from the user's location.
 */
public class CityModelForCityList implements Serializable {
    public CityModel cityModel = new CityModel();
    public boolean isFromPositionLocation;
}
