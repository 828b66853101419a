package ctrip.android.basebusiness.sotp.models;

/**
 * Stand-in for the host app's response model: the outcome of one request as the callbacks see it.
 * ctrip.business.viewmodel.ResponseModel (the older name) extends it; the request path hands out
 * instances of that older name, so both kinds of callbacks accept them.
 */
public class ResponseModel {
    private boolean success;
    private String errorInfo = "";

    /** True when every request of the exchange was answered and accepted. */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The failure's text (the server's message), empty on success. */
    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo == null ? "" : errorInfo;
    }
}
