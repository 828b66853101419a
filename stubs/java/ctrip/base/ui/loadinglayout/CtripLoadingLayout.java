package ctrip.base.ui.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.train.R;

/**
 * Stand-in for the host app's loading layout under its newer package name: the same layout as
 * ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout, whose views carry the ids
 * that the newer screens look up: R.id.multi_state_text (the loading text), R.id.multi_state_tip_text
 * (the error's tip), R.id.train_list_loading_error_text (the error message, which retries on a tap
 * like the retry button) and 0x7f090519 (the retry button, compared by number).
 */
public class CtripLoadingLayout extends ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout
        implements BaseServerInterface {
    private static final int RETRY_BUTTON_ID = 0x7f090519;

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingText.setId(R.id.multi_state_text);
        errorTipText.setId(R.id.multi_state_tip_text);
        errorText.setId(R.id.train_list_loading_error_text);
        errorText.setOnClickListener(refreshClick);
        retryButton.setId(RETRY_BUTTON_ID);
    }

    /** The loading view (spinner and loading text). */
    public View getLoadingLayout() {
        return loadingView;
    }

    /** The retry button's text. */
    public void updateBtnErrText(String text) {
        retryButton.setText(text);
    }

    // The newer callbacks: the request path hands out models of the older names, so they go to the
    // older callbacks of the base layout.

    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
        showProcess();
    }

    @Override
    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
        bussinessSuccess(token, (ctrip.business.viewmodel.ResponseModel) responseModel, isGoback);
    }

    @Override
    public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
        bussinessFail(token, (ctrip.business.viewmodel.ResponseModel) responseModel, isGoback);
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
        bussinessCancel(token, (ctrip.business.viewmodel.ResponseModel) responseModel);
    }
}
