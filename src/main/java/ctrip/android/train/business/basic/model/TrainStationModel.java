package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A railway station of the station table: name, telecode, railway id, city.
 */
public class TrainStationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String stationName = "";
    public String teleCode = "";
    public int stationId = 0;
    public int cityId = 0;
    public String cityName = "";
}
