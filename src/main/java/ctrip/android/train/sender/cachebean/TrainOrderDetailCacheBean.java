package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainOrderHelpInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderPriceInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderTicketInfoModel;
import ctrip.android.train.view.model.ReturnTicketInfoViewModel;
import ctrip.android.train.view.model.TrainCancelOrderResultModel;
import ctrip.android.train.view.model.TrainJLDetailViewModel;
import ctrip.android.train.view.model.TrainPreHoldSeatResultModel;
import ctrip.android.train.view.model.TrainPrePayResultModel;
import ctrip.business.handle.PriceType;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of a Ctrip order's detail page: the order (id, 12306 number, type such as "JL" for a
 * rob-ticket order, status), its tickets (and those of its resign), prices and help entries, the
 * notices, what may be done now (pay, cancel, share, refund) with the texts and links for it, the
 * seat pre-hold and rob-ticket progress, the refund quote of a ticket (null until asked) and the
 * answers of the cancel and pre-pay requests.
 */
public class TrainOrderDetailCacheBean extends PageCacheBean {
    public long orderIdForDetail = 0;
    public String electronicOrderNo = "";
    public String orderType = "";
    public int orderStatus = 0;
    public boolean isResignOrder = false;
    public ArrayList<TrainOrderTicketInfoModel> ticketInfoList = new ArrayList<>();
    public ArrayList<TrainOrderTicketInfoModel> ticketInfoListResign = new ArrayList<>();
    public ArrayList<TrainOrderPriceInfoModel> orderPriceList = new ArrayList<>();
    public ArrayList<TrainOrderHelpInfoModel> orderHelpList = new ArrayList<>();
    /** The extra services offered with the order, one text each. */
    public ArrayList<String> expansionList = new ArrayList<>();
    public PriceType priceForDetail = new PriceType(0);
    /** The stop list asked for: "depart*arrive*trainNumber*date". */
    public String selTrainStopInfoKey = "";

    public String mTopMsg = "";
    public String mTopMsgBt = "";
    public String topMessageUrl = "";
    public String mBottomMsg = "";
    public String bottomMessageUrl = "";
    public String mCustomerServiceUrl = "";

    public boolean orderCanPay = false;
    public String canNotPayMsg = "";
    public boolean payButtonDisplay = false;
    public String lastPayDate = "";
    public String payGuid = "";
    public int payTypeList = 0;
    public int subTypeList = 0;
    public boolean isOpenRealTimePay = false;
    public boolean mIsCanPrePay = false;
    public TrainPrePayResultModel mTrainCheckPrePayResponse = new TrainPrePayResultModel();
    public TrainPrePayResultModel mTrainPrePayInfoResponse = new TrainPrePayResultModel();

    public boolean orderCanCancel = false;
    public String cancleUrl = "";
    public TrainCancelOrderResultModel cancelOrderResponse = new TrainCancelOrderResultModel();

    public boolean orderCanShare = false;
    public String orderShareUrl = "";

    public String refundAmount = "";
    public String refundInfoCap = "";
    public String refundInfoUrl = "";
    public ReturnTicketInfoViewModel returnInfosModel = null;

    public boolean isPreHoldSeat = false;
    public TrainPreHoldSeatResultModel preHoldSeatResultResponse = new TrainPreHoldSeatResultModel();
    public String preholdFailTips = "";
    public boolean isShowFailGuide = false;

    public TrainJLDetailViewModel jLDetailInfo = new TrainJLDetailViewModel();

    /** True for a rob-ticket (捡漏) order. */
    public boolean isJLOrder() {
        return "JL".equalsIgnoreCase(orderType);
    }

    /**
     * Hands the paid order on to the result page's cache (tag names the step): its id and 12306
     * number, and the train of its first ticket (number, stations, date and time).
     */
    public void saveViewData(String tag, Object target) {
        if (!(target instanceof TrainOrderResultCacheBean)) {
            return;
        }
        TrainOrderResultCacheBean resultCache = (TrainOrderResultCacheBean) target;
        resultCache.orderID = orderIdForDetail;
        resultCache.electronicOrderNo = electronicOrderNo;
        if (ticketInfoList != null && !ticketInfoList.isEmpty() && ticketInfoList.get(0) != null) {
            TrainOrderTicketInfoModel ticket = ticketInfoList.get(0);
            TrainBookingInfoV2Model train = new TrainBookingInfoV2Model();
            train.trainNumber = ticket.trainNumber;
            train.departStation = ticket.departStation;
            train.arriveStation = ticket.arriveStation;
            train.departTime = ticket.departTime;
            resultCache.trainItemModel = train;
            resultCache.departDate = ticket.departDate;
        }
    }
}
