package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * The rob-ticket (捡漏) part of an order detail.
 */
public class TrainJLDetailInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** When robbing starts, yyyyMMddHHmmss. */
    public String jLBeginDateTime = "";
    /** When robbing stops, yyyyMMddHHmmss. */
    public String jLExpiredTime = "";
    /** Rob status: "N" not started, "O" or "L" running, and so on. */
    public String jLOrderStatus = "";
    /** True when robbing was booked ahead of the sale. */
    public boolean isReserveJL = false;
}
