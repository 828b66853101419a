package ctrip.base.logical.component.widget.loadinglayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.train.part.R;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

/**
 * Stand-in for the host app's loading layout: a FrameLayout whose content (its children in the
 * layout) is covered by a loading view or by an error view (message, tip, and a retry button while
 * a refresh listener is set; the button has the id R.id.ctrip_fragment_loading_refresh_button).
 * Handed to a request as a BaseServerInterface it follows the request: loading on start, covers
 * removed on success, the server's error message on failure; then it tells its
 * CtripLoadingCallBackListener.
 */
public class CtripLoadingLayout extends FrameLayout implements BaseServerInterface {
    private static final String DEFAULT_ERROR = "加载失败";

    protected final LinearLayout loadingView;
    protected final TextView loadingText;
    protected final LinearLayout errorView;
    protected final TextView errorText;
    protected final TextView errorTipText;
    protected final Button retryButton;
    /** Hands a click on the retry button to the refresh listener. */
    protected final OnClickListener refreshClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (refreshListener != null) {
                refreshListener.onClick(v);
            }
        }
    };
    private OnClickListener refreshListener;
    private CtripLoadingCallBackListener callBackListener;
    private String customErrorText;

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = cover(context);
        loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loadingView.addView(new ProgressBar(context));
        loadingView.addView(loadingText);
        errorView = cover(context);
        errorText = new TextView(context);
        errorTipText = new TextView(context);
        retryButton = new Button(context);
        retryButton.setText("重试");
        retryButton.setId(R.id.ctrip_fragment_loading_refresh_button);
        retryButton.setOnClickListener(refreshClick);
        errorView.addView(errorText);
        errorView.addView(errorTipText);
        errorView.addView(retryButton);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A hidden, opaque column that covers the content and takes its touches. */
    private static LinearLayout cover(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        view.setVisibility(GONE);
        return view;
    }

    /** Keeps the covers above the content that the layout file put inside. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringChildToFront(loadingView);
        bringChildToFront(errorView);
    }

    public void showProcess() {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void removeProcess() {
        loadingView.setVisibility(GONE);
    }

    public void hideError() {
        errorView.setVisibility(GONE);
    }

    /** A failed load. */
    public void showError() {
        showErrorView(errorTextOr(DEFAULT_ERROR), "请检查网络后重试");
    }

    public void showNoDataError() {
        showErrorView(errorTextOr("暂无数据"), "换个条件再试试");
    }

    public void showFilterNoDataError() {
        showErrorView(errorTextOr("没有符合筛选条件的结果"), "请修改筛选条件后再试");
    }

    /**
     * A failed request: shows the server's error message (or the error text). isGoback is the flag
     * that the request reported; the error shows either way.
     */
    public void showErrorInfo(ResponseModel responseModel, boolean isGoback) {
        String message = responseModel == null ? null : responseModel.getErrorInfo();
        showErrorView(StringUtil.emptyOrNull(message) ? errorTextOr(DEFAULT_ERROR) : message, "请稍后重试");
    }

    /** The message that the error states show from now on in place of their own. */
    public void updateErrorText(String text) {
        customErrorText = text;
        errorText.setText(text);
    }

    public void updateLoadingText(String text) {
        loadingText.setText(text);
    }

    /** Called with the clicked view when the user taps retry. */
    public void setRefreashClickListener(OnClickListener listener) {
        refreshListener = listener;
        retryButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void setCallBackListener(CtripLoadingCallBackListener listener) {
        callBackListener = listener;
    }

    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
        showProcess();
    }

    @Override
    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
        removeProcess();
        hideError();
        if (callBackListener != null) {
            callBackListener.businessSuccess(token, responseModel, isGoback);
        }
    }

    @Override
    public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
        removeProcess();
        showErrorInfo(responseModel, isGoback);
        if (callBackListener != null) {
            callBackListener.businessFail(token, responseModel, isGoback);
        }
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
        removeProcess();
        if (callBackListener != null) {
            callBackListener.businessCancel(token, responseModel);
        }
    }

    private String errorTextOr(String text) {
        return customErrorText != null ? customErrorText : text;
    }

    private void showErrorView(String message, String tip) {
        loadingView.setVisibility(GONE);
        errorText.setText(message);
        errorTipText.setText(tip);
        errorTipText.setVisibility(VISIBLE);
        retryButton.setVisibility(refreshListener != null ? VISIBLE : GONE);
        errorView.setVisibility(VISIBLE);
    }
}
