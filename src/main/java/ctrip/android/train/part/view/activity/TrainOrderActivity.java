/*
 * Hosts the order-filling fragment and controls how the back key leaves the page. onCreate adds
 * TrainOrderFragment only when the view data is a TrainOrderCacheBean. The back key first closes
 * open overlays: the insurance panel, the combo layout, the price detail, then the topmost dialog.
 * Otherwise it asks for confirmation with a dialog tagged "Train_Order_Back". That dialog's
 * positive button reaches onPositiveBtnClick, which reports the user action, resets passenger
 * properties and finishes. onActivityResult forwards card, passenger, child and login results to
 * the fragment.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainOrderFragment;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;

/**
 * 填写订单Activity
 */
public class TrainOrderActivity extends CtripServerActivity implements CtripExcuteDialogFragmentCallBack {

    /**
     * Set in onCreate and left null when the view data is not a TrainOrderCacheBean; the back-key
     * branches check it before use.
     */
    TrainOrderFragment orderFragment = null;

    @Override
    public void onPositiveBtnClick(String tag) {
        // Only the confirmation dialog raised in onKeyDown uses this tag. The tag is compared
        // ignoring case, and any other tag does nothing.
        if (!StringUtil.emptyOrNull(tag) && tag.equalsIgnoreCase("Train_Order_Back")) {
            // Three steps run in this order: the user action is sent, passenger non-business
            // properties go back to defaults, then the activity finishes.
            TrainOrderSender.getInstance().sendTrainUserActionService();
            PersonUtil.resetPersonNonBusinessPropertyToDefault();
            finishCurrentActivity();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Nothing happens for the negative button, so the order page stays open.
        if (StringUtil.emptyOrNull(tag)) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set to a translucent pixel format before the fragment is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (mViewData != null && mViewData instanceof TrainOrderCacheBean) {
            orderFragment = TrainOrderFragment.newInstance(savedInstanceState);
            if (getSupportFragmentManager() != null)
                CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), orderFragment, orderFragment.getTagName());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false if there is no fragment manager, so the back press is then reported as
        // unhandled.
        boolean handled = false;

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //保险全现实
            if (orderFragment != null && orderFragment.trainOrderComboFragment != null && orderFragment.trainOrderComboFragment.isInsuranceShow()) {
                orderFragment.trainOrderComboFragment.dismissInsurance();
                return true;
            }
            //保险全隐藏
            if (orderFragment != null && orderFragment.comboLayout.getVisibility() == View.VISIBLE) {
                orderFragment.setComboLayoutVisibility(false);
                handled = true;
            } else if (orderFragment != null && orderFragment.isVisible() && orderFragment.isPriceDetailShow()) { // 展开
                orderFragment.closePriceDetailView();
                handled = true;
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    Resources resources = getResources();
                    // Without resources the dialog texts cannot be loaded, so default key handling
                    // is used instead.
                    if (resources == null) {
                        handled = super.onKeyDown(keyCode, event);
                    } else {
                        Fragment topFragment = null;
                        // dialogFragmentTags is scanned from its last entry backwards. The most
                        // recently added tag whose fragment still exists counts as the top dialog.
                        int tagSize = dialogFragmentTags.size();
                        if (tagSize > 0) {
                            for (int i = tagSize - 1; i >= 0; i--) {
                                topFragment = fragmentManager
                                        .findFragmentByTag(dialogFragmentTags
                                                .get(i));
                                if (topFragment != null) {
                                    break;
                                }
                            }
                        }

                        // The back press is consumed even when the dialog is not backable, so the
                        // page never closes beneath a dialog that refuses dismissal.
                        if (null != topFragment) {
                            if (topFragment instanceof CtripBaseDialogFragmentV2) {
                                if (((CtripBaseDialogFragmentV2) topFragment).bIsBackable) {
                                    CtripFragmentExchangeController.removeFragment(
                                            fragmentManager, topFragment);
                                }
                            }
                            handled = true;
                        } else {
                            topFragment = fragmentManager
                                    .findFragmentByTag("TrainOrderFragment");
                            if (null != topFragment
                                    && !topFragment.isHidden()
                                    && topFragment instanceof TrainOrderFragment) {
                                // The confirmation appears whenever a KeyEvent is passed in. With
                                // a null event it depends on isbIsClickAnyThing; if that is false,
                                // the page finishes at once.
                                if (event != null
                                        || ((TrainOrderFragment) topFragment)
                                        .isbIsClickAnyThing()) {
                                    int seatInventory = ((TrainOrderFragment) topFragment).getSeatInventory();
                                    // For example, seatInventory 3 shows the scarcity text naming
                                    // 3 tickets with fixed button labels. An inventory of 0, or of
                                    // 10 and above, uses the resource strings instead.
                                    if (seatInventory > 0 && seatInventory < 10) {//小于10有紧缺提醒
                                        String btnString = "亲，该座席仅剩" + seatInventory + "张余票啦，您真的不赶紧下手吗？";
                                        TrainDialogUtil.showCommonExcuteDialog(topFragment, btnString,
                                                "默默离开",
                                                "赶紧填写",
                                                "Train_Order_Back");
                                    } else {
                                        TrainDialogUtil.showCommonExcuteDialog(topFragment, resources.getString(1359413307),
                                                resources.getString(2131298901), resources.getString(1359413308),
                                                "Train_Order_Back");
                                    }

                                    handled = true;
                                } else {
                                    // This is the same reset as the confirmed exit, so both ways
                                    // out leave passenger properties at their defaults.
                                    PersonUtil.resetPersonNonBusinessPropertyToDefault();
                                    finishCurrentActivity();
                                    handled = true;
                                }
                            } else
                                handled = super.onKeyDown(keyCode, event);
                        }

                    }
                }
            }
        } else {
            // Keys other than back use the default handling.
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the fragment; all others are ignored without logging.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4097) { // 选择信用卡
                // The card picker returns its result as a string under "resultCacheBean", which is
                // passed to the fragment unparsed.
                String responseString = data.getStringExtra("resultCacheBean");
                orderFragment.enterCreditCardFragmentV2(responseString);
            } else if (requestCode == 2) { // 乘客信息
                //选了乘客返回
                ArrayList selectedPassengerList = (ArrayList) data.getSerializableExtra("selected_passenger_list");
                // The passenger list arrives as a raw ArrayList under "selected_passenger_list"
                // and is handed over as is.
                orderFragment.selectTrainPassengerCallback(selectedPassengerList);
            } else if (requestCode == 1) {
                // Request code 1 passes the whole intent, leaving the fragment to read whatever
                // extras it needs.
                orderFragment.getAddedChild(data);
            } else if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE) {// 登录返回
                LogUtil.e("Login success---" + requestCode);
                orderFragment.onLoginSuccess();
            }
        }
    }
}
