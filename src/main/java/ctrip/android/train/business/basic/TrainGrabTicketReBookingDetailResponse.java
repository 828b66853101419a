package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.business.handle.PriceType;

/**
 * Answer of TrainGrabTicketReBookingDetailRequest.
 */
public class TrainGrabTicketReBookingDetailResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 = can rob. */
    public int reBookingCode = 0;
    public String reBookingMessage = "";
    public PriceType deliveryFee = new PriceType(0);
    public PriceType deliveryServiceFee = new PriceType(0);
    public int deliveryTypeID = 0;
    public ArrayList<TrainSalePackageInfoViewModel> salePackageList = new ArrayList<TrainSalePackageInfoViewModel>();
    public String packagePrompt = "";
    public PriceType maxPrice = new PriceType(0);
    public boolean isOpenAllDayJL = false;
    public String openAllDayJLTitle = "";
    public String openAllDayJLDesc = "";
    public boolean isOpenAcceptRecTrainJL = false;
    public String openAcceptRecTrainJLTitle = "";
    public String trainRobBeginDateTime = "";
    public String trainRobEndDateTime = "";
    public String grabTicketLuck = "";
}
