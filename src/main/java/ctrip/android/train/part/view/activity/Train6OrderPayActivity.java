/*
 * Hosts the payment fragment and a web-view toolbar whose forward, back, reload and close views
 * share this activity as click listener. The back key is always consumed and handed to the
 * fragment's goBack, while other keys reach the base class. Close opens a confirmation dialog
 * whose answer is routed to the fragment.
 */
package ctrip.android.train.part.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.fragment.Train6OrderPayFragment;
import ctrip.android.train.part.view.widget.ProgressWebView;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;

@SuppressLint("SetJavaScriptEnabled")
public class Train6OrderPayActivity extends CtripBaseActivityV2 implements View.OnClickListener {
    ProgressWebView webView;
    /**
     * onClick matches the clicked view by reference against these fields, so they must hold the
     * same instances this listener was set on; a field left null never matches.
     */
    public View forwardButton, backButton, reloadButton, closeButton;

    private final String backDialogTag = "TAG_TRIAN_ORDER_PAY_BACK_DIALOG";

    Train6OrderPayFragment payFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payFragment = Train6OrderPayFragment.newInstance(savedInstanceState);
        if (null != getSupportFragmentManager())
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    payFragment, payFragment.getTagName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // result stays true for back, so back never reaches the base class, even when payFragment
        // is null.
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            if (null != payFragment) {
                payFragment.goBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // After moving forward, the forward view is made unclickable once the history has no
        // further entry; the back branch below does the same for backward history.
        if (v == forwardButton) {
            if (null != webView && webView.canGoForward()) {
                webView.goForward();
            }
            if (null != webView && !webView.canGoForward() && null != forwardButton) {
                forwardButton.setClickable(false);
            }

        } else if (v == backButton) {
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            }
            if (null != webView && !webView.canGoBack() && null != backButton) {
                backButton.setClickable(false);
            }
        } else if (v == reloadButton) {
            // Reload acts on the current page and does not change button clickability.
            if (null != webView) {
                webView.reload();
            }
        } else if (v == closeButton) {
            // Close shows a cancel-payment confirmation, tagged backDialogTag, that back cannot
            // dismiss. It has cancel and confirm labels, and the pay fragment takes the answer.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dilog = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, backDialogTag);
            dilog.setBackable(false).setSpaceable(true)
                    .setDialogContext(PubFun.getMyString(Train6OrderPayActivity.this, R.string.SR_cancelPayment_finalNotice));
            dilog.setNegativeText(PubFun.getMyString(Train6OrderPayActivity.this, R.string.cancel))
                    .setPostiveText(PubFun.getMyString(Train6OrderPayActivity.this, R.string.confirm));
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dilog.creat(), payFragment, this);
        }
    }
}
