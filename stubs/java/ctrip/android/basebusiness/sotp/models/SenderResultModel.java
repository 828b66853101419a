package ctrip.android.basebusiness.sotp.models;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host app's sender result: the ticket of one request. It carries a token that is
 * unique in the process, whether the request is to be sent at all (false: navigation only), and the
 * outcome of the sender's input check. ctrip.sender.SenderResultModel (the older name) extends it.
 */
public class SenderResultModel {
    private static final AtomicLong NEXT_TOKEN = new AtomicLong();

    private final String token;
    private boolean canSender = true;
    private boolean checkPassed = true;
    private String errorInfo = "";

    public SenderResultModel() {
        token = "ctrip_token_" + NEXT_TOKEN.incrementAndGet();
    }

    /** The request's token (used by callbacks and by ThreadStateManager to cancel it). */
    public String getToken() {
        return token;
    }

    /** False means no request is sent: the exchange only opens the next screen. */
    public void setCanSender(boolean canSender) {
        this.canSender = canSender;
    }

    public boolean isCanSender() {
        return canSender;
    }

    /** Marks the sender's input check as failed; the request then fails with this text. */
    public void setCheckFailed(String errorInfo) {
        this.checkPassed = false;
        this.errorInfo = errorInfo == null ? "" : errorInfo;
    }

    public boolean isCheckPassed() {
        return checkPassed;
    }

    /** The failed check's text, empty when the check passed. */
    public String getErrorInfo() {
        return errorInfo;
    }
}
