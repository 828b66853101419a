/*
 * Shows a check-code image, lets the user type the code into a Train6RefreshCodeView, submits it,
 * and ends the host activity with the accepted code as its result. The starting image comes from
 * the TrainCheckCodeCacheBean held in mViewData, which onViewCreated adopts as cacheBean.
 * onCreateView must run first, because it binds codeContainer. sendCheckCode hands cacheBean to
 * TrainOrderSender and registers serverCallback, which reads its outcome from that same bean: an
 * error message, a retry flag, the accepted code, or new image bytes with their vertical offset. A
 * refresh swaps in an empty bean and requests again without a code.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.widget.Train6RefreshCodeView;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.TrainCheckCodeCacheBean;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainImageUtil;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

/**
 * Of the dialog callbacks, the positive and negative buttons defer to the base class, while
 * single-button clicks and custom views do nothing. refreshClick arrives from the code view.
 */
public class TrainCheckCodeFragment extends TrainServiceFragment implements
        View.OnClickListener,
        CtripCustomerFragmentCallBack,
        CtripExcuteDialogFragmentCallBack,
        CtripSingleDialogFragmentCallBack,
        Train6RefreshCodeView.RefreshClickListener {

    /**
     * This is the code view now in codeContainer. Each new image replaces it with a fresh
     * instance, so anything typed into the old one is dropped.
     */
    private Train6RefreshCodeView refreshCodeView = null;
    private LinearLayout codeContainer;
    Button submitButton;
    /**
     * This initial bean is replaced by mViewData in onViewCreated and again on every refresh, so
     * other code should not keep a reference to it.
     */
    TrainCheckCodeCacheBean cacheBean = new TrainCheckCodeCacheBean();
    /**
     * Static, so every instance shares it and it holds whatever the most recent onCreateView
     * stored. It is passed to each code view that gets built.
     */
    public static int screenWidth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle arguments) {
        PageCode = "train_checkcode";
        View contentView = inflater.inflate(R.layout.train_fragment_train6_checkcode, null);
        contentView.findViewById(R.id.train_checkcode_back).setOnClickListener(this);
        submitButton = (Button) contentView.findViewById(R.id.train_checkcode_submit);
        submitButton.setOnClickListener(this);
        codeContainer = (LinearLayout) contentView.findViewById(R.id.checkcode_container);
        // The first element of the returned size array is stored as the width.
        screenWidth = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[0];
        return contentView;
    }

    public static TrainCheckCodeFragment newInstance(Bundle arguments) {
        TrainCheckCodeFragment checkCodeFragment = new TrainCheckCodeFragment();
        checkCodeFragment.setArguments(arguments);
        return checkCodeFragment;
    }

    /**
     * Sends a synthetic back key-down to the host's onKeyDown, so back runs through the activity's
     * own handling. When the fragment is detached, or the host is another activity type, nothing
     * happens.
     */
    private void goBack() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if(getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
            ((CtripBaseActivityV2) getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
        }
    }

    /**
     * pic must be non-null and decodable, because showRefreshCode reads the bitmap's width and
     * height.
     */
    private void showCheckCodeImage(byte[] pic, int offsetY) {
        Bitmap checkCodeImage = BitmapFactory.decodeByteArray(pic, 0, pic.length);
        showRefreshCode(checkCodeImage, offsetY);
    }

    /**
     * 验证码图片显示
     *
     * @param bitmap
     */
    private void showRefreshCode(Bitmap bitmap, int offsetY) {
        // Removing the old view first keeps a single code view in the container.
        if (refreshCodeView != null) {
            codeContainer.removeView(refreshCodeView);
        }
        refreshCodeView = new Train6RefreshCodeView(getActivity());
        refreshCodeView.setTrain6RefreshCodeListener(this);
        refreshCodeView.setPaddingY(offsetY);
        // Size comes from the bitmap's own dimensions, so images of different sizes get different
        // layout params.
        refreshCodeView.setLayoutParams(TrainViewUtils.getRefreshCodeParams(getActivity(), bitmap.getWidth(), bitmap.getHeight()));
        if (refreshCodeView.isFirst()) {
            codeContainer.addView(refreshCodeView);
        }
        refreshCodeView.setScreenWidth(screenWidth);
        refreshCodeView.setBitmap(bitmap);
        // Once an image from the bean is shown, the view's own refresh button is hidden.
        refreshCodeView.refreshButton.setVisibility(View.GONE);
    }

    /**
     * Only the success path acts. Start, failure and cancel are empty, so a failed request leaves
     * the current image on screen.
     */
    private BaseServerInterface serverCallback = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean nowTime) {
            if(cacheBean != null && getActivity() != null){
                // The error dialog does not stop the flow. The branches below still run, so an
                // error can appear together with a new image.
                if(!StringUtil.emptyOrNull(cacheBean.errorMessage)){
                    TrainDialogUtil.showErrorDialog(TrainCheckCodeFragment.this, cacheBean.errorMessage);
                }
                // A retry always redisplays the bean's image, even if an accepted code is present.
                if(cacheBean.isRetry) {
                    showCheckCodeImage(cacheBean.byteCheckCodeImage, cacheBean.offsetY);
                }else{
                    // Example: with isRetry false and orderCheckCode "abc", the activity finishes
                    // with RESULT_OK carrying "abc". With orderCheckCode empty, the new image is
                    // shown so the user can try again.
                    if(!StringUtil.emptyOrNull(cacheBean.orderCheckCode)){
                        if(getActivity() != null) {
                            Intent intent = new Intent();
                            // The extra named resultCacheBean carries only the code string, not
                            // the bean.
                            intent.putExtra("resultCacheBean", cacheBean.orderCheckCode);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }else{
                        showCheckCodeImage(cacheBean.byteCheckCodeImage, cacheBean.offsetY);
                    }
                }
            }
        }

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {

        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean nowTime) {

        }

        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel) {

        }

    };

    /**
     * Builds the request from cacheBean, wraps it in an exchange model with serverCallback
     * attached, and starts it at once. The cast requires the host activity to be a
     * CtripBaseActivityV2.
     */
    private void sendCheckCode(){
        SenderResultModel senderResultModel = TrainOrderSender.getInstance().sendTrainCheckCodeService(cacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        // only show the progress cover when a code is actually being submitted
        if (!StringUtil.emptyOrNull(cacheBean.checkCodeValue)) {
            // Refresh requests carry an empty checkCodeValue, so they keep the builder's defaults
            // for these options.
            builder.setJumpFirst(false).setbShowProcess(true).setProcessText(getMyString(R.string.loading_info)).setbShowCover(true);
        }
        CtripBussinessExchangeModel exchangeModel = builder.create();
        exchangeModel.addServerInterface(serverCallback);
        CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivityV2) getActivity());
    }

    @Override
    public void refreshClick() {
        // A new empty bean drops the typed value and earlier results, so the request goes out with
        // no code and no progress cover.
        cacheBean = new TrainCheckCodeCacheBean();
        sendCheckCode();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mViewData must be a TrainCheckCodeCacheBean holding image bytes, since that image is
        // shown at the end of this method.
        cacheBean = (TrainCheckCodeCacheBean)mViewData;
        refreshCodeView = new Train6RefreshCodeView(getActivity());
        refreshCodeView.setLayoutParams(TrainViewUtils.getRefreshCodeParams(getActivity(), 293, 192));
        refreshCodeView.setTrain6RefreshCodeListener(this);
        refreshCodeView.setScreenWidth(screenWidth);
        // The local default drawable is scaled to 293 by 192 as placeholder content.
        refreshCodeView.setBitmapEx(TrainImageUtil.zoomBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.train_normal_checkcode), 293.0F, 192.0F));
        codeContainer.addView(refreshCodeView);
        // refreshCodeView is already set, so showRefreshCode removes the placeholder just added
        // and puts in a view built from the bean's image.
        showCheckCodeImage(cacheBean.byteCheckCodeImage, cacheBean.offsetY);
    }

    @Override
    public View getCustomerView(String s) {
        return null;
    }

    @Override
    public void onPositiveBtnClick(String s) {
        super.onPositiveBtnClick(s);
    }

    @Override
    public void onNegtiveBtnClick(String s) {
        super.onNegtiveBtnClick(s);
    }

    /**
     * Single-button dialog clicks need no action here.
     */
    @Override
    public void onSingleBtnClick(String s) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.train_checkcode_submit) {
            CtripActionLogUtil.logCode("c_btn");
            // The typed code is copied into the bean before the empty check, so the request sends
            // exactly what the view returns.
            cacheBean.checkCodeValue = refreshCodeView.getCodeString();
            if (StringUtil.emptyOrNull(cacheBean.checkCodeValue)) {
                // An empty code shows a toast and nothing is sent.
                CommonUtil.showToast("验证码为空");
            } else {
                sendCheckCode();
            }
        } else if (id == R.id.train_checkcode_back) {
            // Back is handled only while the fragment is attached to an activity.
            if (getActivity() != null) {
                CtripActionLogUtil.logCode("c_back");
                goBack();
            }
        }
    }
}
