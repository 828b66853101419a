/*
 * Hosts the order-filling page for rob-ticket and personal custom orders, choosing which fragment
 * to show from the TrainOrderCacheBean passed in as view data. The back key is handled in layers:
 * open popups close first, then tracked dialog fragments, then a leave-confirmation dialog tagged
 * "Train_Order_Back" whose positive button lands in onPositiveBtnClick. Results from sub-pages are
 * routed by request code to the fragment held in orderFragment, which onCreate must have set.
 */
package ctrip.android.train.part.view.activity;

import android.app.Activity;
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
import ctrip.android.train.part.view.fragment.TrainOrderForCustomFragment;
import ctrip.android.train.part.view.fragment.TrainOrderForRobFragment;
import ctrip.android.train.part.view.fragment.TrainListFromServiceFragment;
import ctrip.android.train.part.view.fragment.TrainOrderFragment;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;

public class TrainOrderForOtherActivity extends CtripServerActivity implements CtripExcuteDialogFragmentCallBack{
    /**
     * Null until onCreate picks a fragment; it stays null when the view data is not a
     * TrainOrderCacheBean or the order is neither a rob ticket nor a personal custom order.
     */
    TrainOrderFragment orderFragment = null;

    @Override
    public void onPositiveBtnClick(String tag) {
        // Only the leave-confirmation tag, matched ignoring case, acts here: it reports the user
        // action, resets person properties through PersonUtil and closes the page.
        if (!StringUtil.emptyOrNull(tag) && tag.equalsIgnoreCase("Train_Order_Back")) {
            TrainOrderSender.getInstance().sendTrainUserActionService();
            PersonUtil.resetPersonNonBusinessPropertyToDefault();
            finishCurrentActivity();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // The negative button takes no action for any tag, so the page stays open.
        if(StringUtil.emptyOrNull(tag))
            return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (mViewData != null && mViewData instanceof TrainOrderCacheBean) {
            TrainOrderCacheBean orderCacheBean = (TrainOrderCacheBean) mViewData;
            // The rob-ticket flag is checked first, so an order flagged both ways gets the rob
            // fragment.
            if (orderCacheBean.isRobTicket) {
                orderFragment = TrainOrderForRobFragment.newInstance(savedInstanceState);
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), orderFragment, orderFragment.getTagName());
                }
            } else if (orderCacheBean.isPersonalCustomOrder()) {
                orderFragment = TrainOrderForCustomFragment.newInstance(savedInstanceState);
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), orderFragment, orderFragment.getTagName());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {// 返回键处理
            // 保险弹框处理
            if(TrainOrderFragment.trainOrderComboFragment != null && TrainOrderFragment.trainOrderComboFragment.isInsuranceShow())
            {
                TrainOrderFragment.trainOrderComboFragment.dismissInsurance();
                return true;
            }

            // Closing the combo layout or the price detail view consumes the key through the final
            // return true, without asking whether to leave.
            if (orderFragment != null && orderFragment.comboLayout.getVisibility() == View.VISIBLE) {
                orderFragment.setComboLayoutVisibility(false);
            } else if (orderFragment != null && orderFragment.isVisible() && orderFragment.isPriceDetailShow()) {
                orderFragment.closePriceDetailView();
            } else {
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                // Without a fragment manager the key is reported unhandled instead of going to the
                // base class.
                if (fragmentManager == null) {
                    return false;
                }

                Resources resources = getResources();
                if (resources == null) {
                    return super.onKeyDown(keyCode, event);
                }

                // 删除dialogfragment
                Fragment dialogFragment = null;
                // Tags are scanned from the end of the list backwards, and the first one still
                // found in the manager is the dialog acted on.
                if (dialogFragmentTags.size() > 0) {
                    for (int i = dialogFragmentTags.size() - 1; i >= 0; i--) {
                        dialogFragment = fragmentManager.findFragmentByTag(dialogFragmentTags.get(i));
                        if (dialogFragment != null) {
                            break;
                        }
                    }
                }
                // A found dialog always consumes the key; it is removed only when it is a
                // CtripBaseDialogFragmentV2 marked backable, so other dialogs stay up.
                if (dialogFragment != null) {
                    if (dialogFragment instanceof CtripBaseDialogFragmentV2) {
                        if (((CtripBaseDialogFragmentV2) dialogFragment).bIsBackable) {
                            CtripFragmentExchangeController.removeFragment(fragmentManager, dialogFragment);
                        }
                    }
                    return true;
                }

                Fragment fragment_rob = fragmentManager.findFragmentByTag("TrainOrderForRobFragment");
                if (fragment_rob != null && !fragment_rob.isHidden() && fragment_rob instanceof TrainOrderForRobFragment) {

                    // A null event means the method was called directly rather than for a key
                    // press; then, if the user has not interacted with the form, the page closes
                    // without the confirmation dialog.
                    if (event == null && !((TrainOrderForRobFragment) fragment_rob).isbIsClickAnyThing()) {
                        PersonUtil.resetPersonNonBusinessPropertyToDefault();
                        this.finishCurrentActivity();
                        return true;
                    }

                    // Remaining inventory from 1 to 9 puts the count into an urging message, so 3
                    // gives "仅剩3张余票"; 0, or 10 and above, falls to the resource-text dialog. Both
                    // dialogs use the tag handled in onPositiveBtnClick.
                    if (((TrainOrderForRobFragment) fragment_rob).getSeatInventory() > 0 && ((TrainOrderForRobFragment) fragment_rob).getSeatInventory() < 10) {
                        TrainDialogUtil.showCommonExcuteDialog(
                                fragment_rob,
                                "亲，该座席仅剩" + ((TrainOrderForRobFragment) fragment_rob).getSeatInventory() + "张余票啦，您真的不赶紧下手吗？",
                                "默默离开",
                                "赶紧填写",
                                "Train_Order_Back");
                    } else {
                        TrainDialogUtil.showCommonExcuteDialog(
                                fragment_rob,
                                resources.getString(1359413307),
                                resources.getString(2131298901),
                                resources.getString(1359413308),
                                "Train_Order_Back");
                    }
                    return true;
                }

                Fragment fragment_custom = fragmentManager.findFragmentByTag("TrainOrderForCustomFragment");
                // Same flow as the rob fragment, for the custom-order fragment; the rob fragment
                // is checked first, so it wins when both are visible.
                if (fragment_custom != null && !fragment_custom.isHidden() && fragment_custom instanceof TrainOrderForCustomFragment) {

                    if (event == null && !((TrainOrderForCustomFragment) fragment_custom).isbIsClickAnyThing()) {
                        PersonUtil.resetPersonNonBusinessPropertyToDefault();
                        this.finishCurrentActivity();
                        return true;
                    }

                    if (((TrainOrderForCustomFragment) fragment_custom).getSeatInventory() > 0 && ((TrainOrderForCustomFragment) fragment_custom).getSeatInventory() < 10) {
                        TrainDialogUtil.showCommonExcuteDialog(
                                fragment_custom,
                                "亲，该座席仅剩" + ((TrainOrderForCustomFragment) fragment_custom).getSeatInventory() + "张余票啦，您真的不赶紧下手吗？",
                                "默默离开",
                                "赶紧填写",
                                "Train_Order_Back");
                    } else {
                        TrainDialogUtil.showCommonExcuteDialog(
                                fragment_custom,
                                resources.getString(1359413307),
                                resources.getString(2131298901),
                                resources.getString(1359413308),
                                "Train_Order_Back");
                    }
                    return true;
                }

                // No order fragment is visible, so default back handling applies.
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored; each branch below reads a specific extra from data and
        // passes it to the matching fragment method.
        if (resultCode == Activity.RESULT_OK) {
            // Hands the "resultCacheBean" string extra to the order fragment; like the other
            // branches except login, this assumes orderFragment was set in onCreate.
            if (requestCode == 4097) {
                orderFragment.enterCreditCardFragmentV2(data.getStringExtra("resultCacheBean"));
            } else if (requestCode == 2) {
                // 选择乘客
                ArrayList tempPassengerList = (ArrayList) data.getSerializableExtra("selected_passenger_list");
                orderFragment.selectTrainPassengerCallback(tempPassengerList);
            } else if (requestCode == 1) {
                // 添加儿童票
                orderFragment.getAddedChild(data);
            }else if (requestCode == TrainOrderForCustomFragment.GDSEAT_CHOOSESEAT_REQUESTCODE){
                //座位选择返回
                ArrayList gdSeatList =  (ArrayList) data.getSerializableExtra("seat_choose_list_result");
                ((TrainOrderForCustomFragment)orderFragment).getSelectedSeatBack(gdSeatList);
            } else if (requestCode == TrainListFromServiceFragment.TRAINSENIOR_TAG) {
                // 筛选条件返回
                if (getSupportFragmentManager() != null) {
                    // Filter results go to the rob fragment looked up by tag rather than through
                    // orderFragment, and are dropped when it is absent.
                    Fragment fragment_rob = getSupportFragmentManager().findFragmentByTag("TrainOrderForRobFragment");
                    if (fragment_rob != null && fragment_rob instanceof TrainOrderForRobFragment) {
                        ((TrainOrderForRobFragment) fragment_rob).onSortBack(data.getSerializableExtra("train_senior_time_data"),
                                data.getSerializableExtra("train_senior_train_data"));
                    }
                }
            }  else if (requestCode == 101) {
                // 选择坐席返回
                ((TrainOrderForRobFragment) orderFragment).dealSelectorSeatData((ArrayList) data.getSerializableExtra("selectorSeat"));
            }else if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE) {
                // Login success is the only result branch that checks orderFragment for null
                // first.
                if (orderFragment!=null) {
                    orderFragment.onLoginSuccess();
                }
            }
        }
    }
}
