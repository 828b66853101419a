package ctrip.android.train.sender.train6.model;

/**
 * Answer of a 12306-side call (login, passengers, booking, orders, resign, refund, pay).
 * A negative code is a failure; the codes that this model tells apart are listed below.
 */
public class AgentResponseModel {

    /** The 12306 session is gone (or the password is wrong): sign in again. */
    public static final int CODE_NEED_LOGIN = -93;
    /** A phone code must be entered on the page at dataInfo.jumpUrl. */
    public static final int CODE_NEED_PHONE_CODE = -97;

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
