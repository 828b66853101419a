package ctrip.android.train.sender.train6.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What the 12306 pay call answers for the bank's pay page: its address, method and parameters.
 */
public class PayResponseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> payParams = null;
    private String payUrl = "";
    private String payMethod = "";
    private String clientIdentInfo = "";
    private String clientFlag = "";
    private String clientJS = "";
    private ArrayList<String> successFlag = new ArrayList<String>();

    /** Parameters sent to the pay page, by name. */
    public HashMap<String, String> getPayParams() {
        return payParams;
    }

    /** Keeps the parameters with their values as text (null stays unset). */
    public void setPayParams(Map<String, ?> payParams) {
        if (payParams == null) {
            this.payParams = null;
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : payParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        this.payParams = params;
    }

    /** Address of the pay page. */
    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    /** "get" or "post". */
    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    /** Prefix of the addresses that carry a client image to show. */
    public String getClientIdentInfo() {
        return clientIdentInfo;
    }

    public void setClientIdentInfo(String clientIdentInfo) {
        this.clientIdentInfo = clientIdentInfo;
    }

    /** "1" when the pay may go through the Alipay client. */
    public String getClientFlag() {
        return clientFlag;
    }

    public void setClientFlag(String clientFlag) {
        this.clientFlag = clientFlag;
    }

    public void setClientJS(String clientJS) {
        this.clientJS = clientJS;
    }

    /** Address parts that mark the pay result page. */
    public ArrayList<String> getSuccessFlag() {
        return successFlag;
    }

    public void setSuccessFlag(ArrayList<String> successFlag) {
        this.successFlag = successFlag;
    }
}
