package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment task (billing, not served): every payment answers
 * unpaid, as a user who cancels (resultStatus 6001).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The Alipay result string for the order info. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
