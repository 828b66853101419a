package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainOrderPriceInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderTicketInfoModel;
import ctrip.business.handle.PriceType;

/**
 * Answer of TrainOrderDetailRequest: the order as the detail page shows it.
 */
public class TrainOrderDetailResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
    public String electronicOrderNo = "";
    public String orderType = "";
    /** 1 unpaid, 2 in progress, 4 cancelled, 5 refunded, 6 ticketed. */
    public int orderStatus = 0;
    public ArrayList<TrainOrderTicketInfoModel> ticketInfoList = new ArrayList<TrainOrderTicketInfoModel>();
    public ArrayList<TrainOrderPriceInfoModel> orderPriceList = new ArrayList<TrainOrderPriceInfoModel>();
    public PriceType priceForDetail = new PriceType(0);
    public String topMessage = "";
    public boolean orderCanPay = false;
    public String canNotPayMsg = "";
    public boolean payButtonDisplay = false;
    /** yyyyMMddHHmmss. */
    public String lastPayDate = "";
    public boolean orderCanCancel = false;
    /** Yuan refunded so far. */
    public String refundAmount = "";
    public String refundInfoCap = "";
    /** Rob tries so far. */
    public int jLTimes = 0;
    /** Rob tries per second. */
    public int jLRate = 0;
    public String jLMessage = "";
    /** Rob until, yyyyMMddHHmmss. */
    public String jLExpiredTime = "";
    /** Whether the trip may be shared (and a return trip booked). */
    public boolean orderCanShare = false;
    /** The link that a share carries. */
    public String orderShareUrl = "";
    /** Whether the page offers to book the train again (the order failed). */
    public boolean isShowFailGuide = false;
    /** Whether the order may be paid at the railway site itself (pre-pay) besides the host's payment. */
    public boolean isCanPrePay = false;
}
