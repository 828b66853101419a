package ctrip.android.train.view.util;

import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.viewmodel.UserInfoViewModel;

/**
 * The signed-in member as the module's saved keys name it: records kept per user (coupon flags,
 * new-guest flags) are keyed by getUidForSave().
 */
public class TrainUserRecordUtil {

    private static TrainUserRecordUtil instance;

    public static synchronized TrainUserRecordUtil getInstance() {
        if (instance == null) {
            instance = new TrainUserRecordUtil();
        }
        return instance;
    }

    /** The signed-in member's id (the account's mobile number), or "" while logged out. */
    public String getUidForSave() {
        if (ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin) {
            return "";
        }
        UserInfoViewModel user = SessionCache.getInstance().getUserInfoViewModel();
        return user == null || user.mobilephone == null ? "" : user.mobilephone;
    }
}
