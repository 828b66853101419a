package ctrip.android.train.view.model;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * What Ctrip's agent (大智连, DZL) knows of a 12306 order it handles: the notices above and below
 * the order, its status, the package bought with it, how it is paid, whether it may be cancelled
 * or paid now (result 0 means yes, else the message says why) and the payment result (payResult 1
 * paid, 2 pending: ask again after waitSecond seconds; pushTimes is how often the paid tickets are
 * pushed back).
 */
public class TrainOrderInfoForDZLViewModel implements Serializable {
    public String topMessage = "";
    public String topMessageUrl = "";
    public String bottomMessage = "";
    public String bottomMessageUrl = "";
    public String orderStatus = "";
    public String packageTitle = "";
    public PriceType packageAmount = new PriceType(0);
    public boolean isRealTimePay = false;
    public int payTypeList = 0;
    public int subPayTypeList = 0;
    public String dZLPayType = "";
    public int canCancelResult = -1;
    public String canCancelMessage = "";
    public int canPayResult = -1;
    public String canPayMessage = "";
    public int payResult = 0;
    public int pushTimes = 0;
    public int waitSecond = 0;

    /** True when the agent answered that the order may be cancelled. */
    public boolean isCanCancelResultOk() {
        return canCancelResult == 0;
    }

    /** True when the agent answered that the order may be paid. */
    public boolean isCanPayResultOk() {
        return canPayResult == 0;
    }
}
