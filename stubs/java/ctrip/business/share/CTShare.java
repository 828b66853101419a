package ctrip.business.share;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stand-in for the host app's share sheet. There is no sheet: the platform "picked" is the
 * setting {@link #pickedType}; the share asks the data source for that platform's content,
 * records it in {@link #shared} and reports success (failure when there is no content).
 */
public class CTShare {
    public enum CTShareType {
        CTShareTypeWeixinFriend, CTShareTypeWeixinCircle, CTShareTypeQQ, CTShareTypeQQZone, CTShareTypeSinaWeibo,
        CTShareTypeSMS, CTShareTypeEmail, CTShareTypeCopy, CTShareTypeOSMore
    }

    public enum CTShareResult {
        CTShareResultSuccess, CTShareResultFail
    }

    /** Gives the content to share on a platform; null when there is none. */
    public interface CTShareDataSourceListener {
        CTShareModel getShareModel(CTShareType shareType);
    }

    public interface CTShareResultListener {
        void onShareResultBlock(CTShareResult shareResult, CTShareType shareType, String errorInfo);
    }

    /** The platform the user picks in the sheet; a test may change it. */
    public static CTShareType pickedType = CTShareType.CTShareTypeCopy;
    /** Everything shared so far, in order. */
    public static final ArrayList<CTShareModel> shared = new ArrayList<CTShareModel>();

    /** The page code names the caller for analytics; it is not kept. */
    public CTShare(Activity activity, String pageCode) {
    }

    public void doCustomShare(CTShareDataSourceListener dataSource, CTShareResultListener resultListener) {
        CTShareType type = pickedType;
        CTShareModel model = dataSource.getShareModel(type);
        if (model == null) {
            resultListener.onShareResultBlock(CTShareResult.CTShareResultFail, type, "nothing to share on " + type);
            return;
        }
        shared.add(model);
        resultListener.onShareResultBlock(CTShareResult.CTShareResultSuccess, type, "");
    }
}
