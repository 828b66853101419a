package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainTicketVendorTypeModel;

/**
 * Answer of TrainBookingByTrainNameRequest: the train with its seats and their vendors, the vendors and the booking hint (html).
 */
public class TrainBookingByTrainNameResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public TrainBookingInfoV2Model trainItemModel = new TrainBookingInfoV2Model();
    public ArrayList<TrainTicketVendorTypeModel> vendorTypeModels = new ArrayList<TrainTicketVendorTypeModel>();
    public String bookingHint = "";
}
