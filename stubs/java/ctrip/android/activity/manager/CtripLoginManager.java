package ctrip.android.activity.manager;

import android.app.Activity;

import ctrip.base.logical.model.exchangeModel.CtripLoginModel;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.viewmodel.UserInfoViewModel;

/**
 * Stand-in for the host app's member login. Sign-in is a setting (ApplicationCache's login status,
 * SessionCache's user): the stand-in has no login page, so goLogin only records the request and the
 * user stays as the setting says.
 * Its CtripLoginEvent is the one that the host's login route posts (ctrip.business.login).
 */
public class CtripLoginManager extends ctrip.business.login.CtripLoginManager {
    private static CtripLoginModel lastLoginRequest;

    /** Records the login request (there is no login page to open). */
    public static synchronized void goLogin(CtripLoginModel loginModel, Activity activity) {
        lastLoginRequest = loginModel;
    }

    /** The last login request handed to goLogin, or null. */
    public static synchronized CtripLoginModel getLastLoginRequest() {
        return lastLoginRequest;
    }

    /** The signed-in member, or null when logged out. */
    public static UserInfoViewModel getUserModel() {
        if (ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin) {
            return null;
        }
        return SessionCache.getInstance().getUserInfoViewModel();
    }
}
