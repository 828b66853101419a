package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.business.handle.PriceType;

/**
 * Answer of TrainCheckBookingRequest: whether the seat can be booked, the train as booked, the sale packages, delivery and, for a rob-ticket order, the robbing window.
 */
public class TrainCheckBookingResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isBookable = false;
    /** Why it cannot be booked. */
    public String checkBookingResultMessage = "";
    public TrainBookingInfoV2Model trainItemModel = new TrainBookingInfoV2Model();
    public ArrayList<TrainSalePackageInfoViewModel> salePackageList = new ArrayList<TrainSalePackageInfoViewModel>();
    public String packagePrompt = "";
    /** Highest seat price of the train, cents (rob-ticket orders). */
    public PriceType maxPrice = new PriceType(0);
    public String slogan = "";
    /** Seat classes accepted instead, comma separated. */
    public String alternativeSeat = "";
    public String alternativeSeatDesc = "";
    public boolean isShowRobTicket = false;
    public boolean isRobTicketFree = false;
    public String robTicketTips = "";
    /** Paper tickets can be delivered. */
    public boolean isSaleDelivery = false;
    public PriceType deliveryFee = new PriceType(0);
    public PriceType deliveryServiceFee = new PriceType(0);
    public String childExplainNote = "";
    public boolean isOpenAllDayJL = false;
    public String openAllDayJLTitle = "";
    public String openAllDayJLDesc = "";
    public boolean isOpenAcceptRecTrainJL = false;
    public String openAcceptRecTrainJLTitle = "";
    /** Robbing may start, yyyyMMddHHmmss. */
    public String jlBeginDateTime = "";
    /** Robbing must end, yyyyMMddHHmmss. */
    public String jlEndDateTime = "";
    /** Recommended end, yyyyMMddHHmmss. */
    public String jlRecDateTime = "";
}
