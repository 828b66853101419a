package ctrip.android.pay.bus.initpay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the host app's payment result callback.
 */
public interface ICtripPayCallBack {
    void ctripPaySuccess(Activity activity, Bundle result);

    /** True when the caller handled the failure itself. */
    boolean ctripPayFailed(Activity activity, Bundle result, int viewType, String payGuid);

    void ctripPayCancel(Activity activity, int reason);

    void thirdPaySuccess(Activity activity, Bundle result);

    void thirdPayFail(Activity activity, Bundle result);

    void thirdPayCancel(Activity activity, Bundle result);
}
