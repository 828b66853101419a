package ctrip.business.controller;

import ctrip.business.viewmodel.CityModel;

/**
 * Stand-in for the host app's business controller. The stand-in has no location service, so no
 * city has been located for any business.
 */
public class BusinessController {
    /** The city located for the business key, or null when none was located. */
    public static CityModel getLocationCity(String businessKey) {
        return null;
    }
}
