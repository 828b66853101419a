package ctrip.android.train.sender.train6.model;

/**
 * Answer of a 12306-side call (login, passengers, booking, orders, resign, refund, pay).
 * A negative code is a failure; the codes the screens tell apart are listed below.
 */
public class AgentResponseModel {

    /** The order was put in the 12306 queue. */
    public static final int CODE_ORDER_QUEUE = -86;
    /** The network address is blocked by 12306; the user must switch networks. */
    public static final int CODE_NETWORK_BLOCKED = -91;
    /** The account's phone number must be verified first. */
    public static final int CODE_VALIDATE_PHONE = -92;
    /** The 12306 session is gone (or the password is wrong): sign in again. */
    public static final int CODE_NEED_LOGIN = -93;
    /** The account reached today's booking limit. */
    public static final int CODE_BOOK_LIMIT = -94;
    /** The account already has an unpaid order (dataInfo.shortOrderNo). */
    public static final int CODE_HAVE_WAIT_PAY_ORDER = -95;
    /** A phone code must be entered on the page at dataInfo.jumpUrl. */
    public static final int CODE_NEED_PHONE_CODE = -97;
    /** An order was already submitted (resign). */
    public static final int CODE_ORDER_SUBMITTED = -98;

    /** 0 or more on success, negative on failure. */
    public int code = 0;

    /** Message of the answer, shown to the user on failure. */
    public String message = "";

    /** Payload: a JSONObject or a JSONArray, or null. */
    public Object dataInfo = null;

    /** True when the call succeeded. */
    public boolean isOk() {
        return code >= 0;
    }

    /** True when the 12306 session must be signed in again: code -93 or a message saying so. */
    public boolean needLogin() {
        if (code == CODE_NEED_LOGIN) {
            return true;
        }
        return code < 0 && message != null
                && (message.contains("未登录") || message.contains("重新登录") || message.contains("请登录"));
    }

    /** True when a phone code must be entered before the call can go on. */
    public boolean isNeedPhoneCode() {
        return code == CODE_NEED_PHONE_CODE;
    }
}
