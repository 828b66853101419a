package ctrip.business.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import ctrip.business.bus.BusObject;
import ctrip.business.cache.ApplicationCache;

/**
 * Stand-in for the host app's login module on the bus ("login/..."; other routes answer
 * nothing). There is no sign-in screen: a sign-in answers from the setting
 * ApplicationCache.getLoginStatus() (logged out unless set), and the country code selector
 * confirms the code it was handed. Answers come later on the main thread, as from a screen.
 */
public class LoginBusObject extends BusObject {
    public LoginBusObject() {
        super("login");
    }

    /** login/selectCountryCode: (CountryCodeInfoModel current, CountryCodeSelCallBack callback). */
    @Override
    public Object doDataJob(Context context, String url, final Object... params) {
        if ("login/selectCountryCode".equals(url)) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((CtripLoginManager.CountryCodeSelCallBack) params[1])
                            .onItemClick((GetCountryCode.CountryCodeInfoModel) params[0]);
                }
            });
        }
        return null;
    }

    /**
     * login/jumpToMemberLoginWithBlock: (Activity, boolean, int loginType). Posts a
     * CtripLoginEvent saying whether the user is signed in, and tells the listener "success" or
     * "fail".
     */
    @Override
    public void doAsyncDataJob(Context context, String url, final AsyncCallResultListener listener, final Object... params) {
        if (!"login/jumpToMemberLoginWithBlock".equals(url)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                boolean signedIn = ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin;
                EventBus.getDefault().post(new CtripLoginManager.CtripLoginEvent(signedIn, (Integer) params[2]));
                if (listener != null) {
                    listener.asyncCallResult(signedIn ? "success" : "fail");
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
