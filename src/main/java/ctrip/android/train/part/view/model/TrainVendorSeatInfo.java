/*
 * Holds a seat's name, price and vendor text, plus vendor id.
 */
package ctrip.android.train.part.view.model;

public class TrainVendorSeatInfo {
    public String SeatName = "";
    public String SeatPrice = "";
    public String VendorText = "";
    public int vendorID = -1;
}
