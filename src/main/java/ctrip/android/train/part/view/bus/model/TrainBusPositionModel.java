/*
 * Serializable holder for a named map position with a tip text and its longitude and latitude as
 * doubles. Each getter and setter reads or writes one field with no checks, so unset coordinates
 * stay 0.0 and unset strings stay null.
 */
package ctrip.android.train.part.view.bus.model;

import java.io.Serializable;

public class TrainBusPositionModel implements Serializable {
    private String name;
    private String tips;
    private double longitude;
    private double latitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
