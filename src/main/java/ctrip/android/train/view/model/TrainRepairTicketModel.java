package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * A "buy a longer or shorter ticket" (补票) case and its proposed solution. The request part is the
 * wanted journey (from/to, date, train, seat, the train's stations and price); the solution part is
 * the section to buy (buyFrom/buyTo with their stop numbers), its date, price and tickets left,
 * and the text to show. resultCode -91 means no solution.
 */
public class TrainRepairTicketModel implements Serializable {
    public String fromName = "";
    public String toName = "";
    public String departCityCode = "";
    public String arriveCityCode = "";
    public String startStationName = "";
    public String endStationName = "";
    public String departDate = "";
    public String trainNo = "";
    public String trainNumber = "";
    public String seatName = "";
    public String trainStationsListInfo = "";
    public double oldPrice = 0;

    public String buyFromName = "";
    public String buyToName = "";
    public String buyDate = "";
    public int fromStationNum = 0;
    public int toStationNum = 0;
    public int buyFromStationNum = 0;
    public int buyToStationNum = 0;
    public double newPrice = 0;
    public int yupiao = 0;
    public String showInfo = "";
    public int resultCode = 0;
}
