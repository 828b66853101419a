package ctrip.android.train.sender.cachebean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import ctrip.android.train.business.basic.model.TrainStopInfoModel;
import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.android.train.view.model.Train6OrderResignInfoModel;
import ctrip.android.train.view.model.TrainOrderInfoForDZLViewModel;
import ctrip.business.handle.PriceType;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of a 12306 order's detail page: the 12306 order (null until loaded) with its number,
 * the Ctrip order it is paid through (orderID above 0; cOrderID is the id as handed in by a link),
 * the 12306 account it belongs to, the agent's view of it, the Ctrip payment state, the ticket
 * picked for refund or resign, and the resign in progress (null when none).
 */
public class Train6OrderDetailCacheBean extends PageCacheBean {
    /** 12306 keeps an unpaid order this many minutes. */
    private static final int PAY_MINUTES = 30;

    public Train6OrderModel mTrain6OrderModel = null;
    public String electronicOrderNo = "";
    public long orderID = 0;
    public String cOrderID = "";
    public String eAccount = "";
    public TrainOrderInfoForDZLViewModel orderInfoForDZLViewModel = new TrainOrderInfoForDZLViewModel();
    public PriceType ctripPayAmount = new PriceType(0);
    public boolean isCtripPayCanPay = false;
    public boolean isCtripPayCanCancel = false;
    public boolean isCtripPayDisable = false;
    public boolean isPayTimeOut = false;
    public String payGuid = "";
    public String paymentInfo = "";
    public String dZLPayPlatform = "";
    public String mSelectedLongOrderNo = "";
    public String train6RefundSuccessMsg = "";
    public Train6OrderResignInfoModel train6OrderResignInfoModel = null;
    public ArrayList<TrainStopInfoModel> trainStopInfoList = new ArrayList<>();

    /** True when the order is paid through a Ctrip order. */
    public boolean isCtripPay() {
        return orderID > 0;
    }

    /** True when the order is loaded and waits for payment. */
    public boolean isWaitPay() {
        return mTrain6OrderModel != null && mTrain6OrderModel.waitPay();
    }

    /** True when the order is still queued at 12306 (its status says "排队"). */
    public boolean isOrderQueue() {
        return mTrain6OrderModel != null && mTrain6OrderModel.orderStatus != null
                && mTrain6OrderModel.orderStatus.contains("排队");
    }

    /** True when the order is the new order of a resign started here. */
    public boolean is12306OrderResign() {
        return train6OrderResignInfoModel != null;
    }

    /** Departure station of the order's first ticket; "" before the order is loaded. */
    public String getFromStation() {
        Train6TicketInfoModel ticket = firstTicket();
        return ticket == null || ticket.fromStation == null ? "" : ticket.fromStation;
    }

    /** Arrival station of the order's first ticket; "". */
    public String getToStation() {
        Train6TicketInfoModel ticket = firstTicket();
        return ticket == null || ticket.toStation == null ? "" : ticket.toStation;
    }

    /** Departure date of the order's first ticket ("yyyy-MM-dd"); "". */
    public String getDepartDate() {
        Train6TicketInfoModel ticket = firstTicket();
        return ticket == null || ticket.fromDate == null ? "" : ticket.fromDate;
    }

    /** Departure time of the order's first ticket ("HH:mm"); "". */
    public String getDepartTime() {
        Train6TicketInfoModel ticket = firstTicket();
        return ticket == null || ticket.fromTime == null ? "" : ticket.fromTime;
    }

    /** Train number of the order's first ticket; "". */
    public String getTrainNumber() {
        Train6TicketInfoModel ticket = firstTicket();
        return ticket == null || ticket.trainNo == null ? "" : ticket.trainNo;
    }

    /**
     * The time by which the order must be paid, "yyyyMMddHHmmss": the order time plus the minutes
     * 12306 keeps an unpaid order. "" when the order or its time is unknown.
     */
    public String getOrderTimeoutDateTime() {
        if (mTrain6OrderModel == null || mTrain6OrderModel.orderDate == null) {
            return "";
        }
        String digits = mTrain6OrderModel.orderDate.replaceAll("[^0-9]", "");
        if (digits.length() == 12) {
            digits = digits + "00";
        }
        if (digits.length() != 14) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(digits));
            calendar.add(Calendar.MINUTE, PAY_MINUTES);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The amount to pay in yuan: the Ctrip payment amount when paid through Ctrip and still
     * allowed, otherwise what 12306 asks for the order (0 before it is loaded).
     */
    public double getRealPayAmount() {
        if (isCtripPay() && !isCtripPayDisable && ctripPayAmount != null && ctripPayAmount.priceValue > 0) {
            return ctripPayAmount.priceValue / 100.0;
        }
        return mTrain6OrderModel == null ? 0 : mTrain6OrderModel.realPay;
    }

    /**
     * When the resign in progress does not list its tickets yet, lists the tickets of this order
     * that are in the resign (status containing "改签"); does nothing without a resign.
     */
    public void setResignTicketLongOrderNoList() {
        if (train6OrderResignInfoModel == null || mTrain6OrderModel == null || mTrain6OrderModel.ticketInfos == null) {
            return;
        }
        if (train6OrderResignInfoModel.longOrderNo != null && !train6OrderResignInfoModel.longOrderNo.isEmpty()) {
            return;
        }
        ArrayList<String> longOrderNos = new ArrayList<>();
        for (Train6TicketInfoModel ticket : mTrain6OrderModel.ticketInfos) {
            if (ticket != null && ticket.status != null && ticket.status.contains("改签")
                    && ticket.longOrderNo12306 != null && !longOrderNos.contains(ticket.longOrderNo12306)) {
                longOrderNos.add(ticket.longOrderNo12306);
            }
        }
        if (!longOrderNos.isEmpty()) {
            train6OrderResignInfoModel.longOrderNo = longOrderNos;
        }
    }

    private Train6TicketInfoModel firstTicket() {
        if (mTrain6OrderModel == null || mTrain6OrderModel.ticketInfos == null || mTrain6OrderModel.ticketInfos.isEmpty()) {
            return null;
        }
        return mTrain6OrderModel.ticketInfos.get(0);
    }
}
