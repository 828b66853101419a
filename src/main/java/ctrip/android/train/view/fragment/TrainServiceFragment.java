package ctrip.android.train.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.activity.Train6LoginActivity;
import ctrip.android.train.part.view.fragment.TrainCommonExplainFragment;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.activity.TrainInquireActivity;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.base.logical.component.commonview.sidebar.CtripSideBar;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.viewmodel.UserInfoViewModel;

/**
 * Base of the train module's fragments: the host's service fragment with the module's helpers
 * (strings, dialogs, the 12306 login, order detail, home, explanation pages, bottom lists, the side
 * menu, request sessions). It answers the host's dialogs itself (buttons and custom views), with
 * empty defaults that screens override; the order-form hooks (combo, invoice, passengers) likewise
 * do nothing here.
 */
public class TrainServiceFragment extends CtripServiceFragment
        implements CtripExcuteDialogFragmentCallBack, CtripCustomerFragmentCallBack {

    /**
     * False from the moment the screen opens the 12306 login until a login it asked for succeeds
     * (screens set it back to true then); screens that need the login close on resume while it is
     * false.
     */
    public boolean isLoginSuccess = true;
    /** Set when an H5 page asked this screen to act on its return (fromH5ActionType says what). */
    public boolean isNeedHandleH5Notify = false;
    public String fromH5ActionType = "";

    /** Tag of the explanation page shown by showExplainView. */
    private static final String EXPLAIN_TAG = "TrainCommonExplainFragment";

    /** Request tokens kept per session tag (cancelOtherSession). */
    private final HashMap<String, ArrayList<String>> sessions = new HashMap<String, ArrayList<String>>();

    @Override
    public void onResume() {
        super.onResume();
        changeStatusBar();
    }

    // ------------------------------------------------------------------ basics

    /** The string resource, read from the screen (or the application when detached). */
    public String getMyString(int resId) {
        return PubFun.getMyString(getActivity(), resId);
    }

    /** True while the fragment is on a screen (one that is closing too: it still draws). */
    public boolean checkActivity() {
        return getActivity() != null && isAdded();
    }

    /** True when a Ctrip member is logged in. */
    protected boolean isLoginCtrip() {
        return ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin;
    }

    /** The kind of order the screen makes ("" here; e.g. "JL" for cloud rob tickets). */
    public String getOrderType() {
        return "";
    }

    /** Lets a screen tint the status bar when it shows; the base leaves the host's as it is. */
    protected void changeStatusBar() {
    }

    /** Shows or hides the fragment's view. */
    public void setViewVisible(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    // ------------------------------------------------------------------ dialogs

    /** The host's two-button dialogs answer here; screens override. */
    @Override
    public void onPositiveBtnClick(String tag) {
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
    }

    /** The host's one-button dialogs answer here (screens that take them declare the callback). */
    public void onSingleBtnClick(String tag) {
    }

    /** The view of the custom dialog with the tag; screens that show one override. */
    @Override
    public View getCustomerView(String tag) {
        return null;
    }

    /** Shows the custom dialog whose view getCustomerView(tag) gives. */
    public void showCustomeDialog(String tag) {
        TrainDialogUtil.showCustomDialog(this, tag);
    }

    /** Closes the dialog (or the page on top) shown under the tag. */
    public void disMissDlg(String tag) {
        if (getActivity() == null || tag == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment shown = manager.findFragmentByTag(tag);
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        } else if (shown != null) {
            CtripFragmentExchangeController.removeFragment(manager, shown);
        }
    }

    /** Shows the text on the module's explanation page, on top of this screen. */
    public void showExplainView(CharSequence content) {
        showExplainView("", content);
    }

    /** Shows the title and text on the module's explanation page, on top of this screen. */
    public void showExplainView(String title, CharSequence content) {
        if (!checkActivity()) {
            return;
        }
        Bundle data = new Bundle();
        data.putString(TrainCommonExplainFragment.DES_TITLE, title == null ? "" : title);
        data.putString(TrainCommonExplainFragment.DES_TAG, content == null ? "" : content.toString());
        TrainCommonExplainFragment fragment = TrainCommonExplainFragment.newInstance(data);
        CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), fragment,
                android.R.id.content, EXPLAIN_TAG);
    }

    /** Shows the items in a list at the bottom of the screen; the picked one goes to the listener. */
    public void showBottomListDialog(String[] items, String selected, TrainDropdownListFragment.OnDropdownItemClickListener listener) {
        if (!checkActivity() || items == null) {
            return;
        }
        TrainDropdownListFragment fragment = TrainDropdownListFragment.newInstance(items, selected);
        fragment.setOnDropdownItemClickListener(listener);
        CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), fragment,
                android.R.id.content, TrainDropdownListFragment.TAG);
    }

    // ------------------------------------------------------------------ navigation

    /** Opens the 12306 login; the result comes back to the screen under LOGIN_REQUEST_CODE. */
    public void goto12306LoginActivity() {
        goto12306LoginActivity(new Train6LoginViewModel());
    }

    /** Opens the 12306 login with the given account settings. */
    public void goto12306LoginActivity(Train6LoginViewModel loginModel) {
        if (!checkActivity()) {
            return;
        }
        isLoginSuccess = false;
        Intent intent = new Intent(getActivity(), Train6LoginActivity.class);
        intent.putExtra("train_login_model", loginModel);
        getActivity().startActivityForResult(intent, TrainActivityHelper.LOGIN_REQUEST_CODE);
    }

    /** Opens the 12306 order detail of the order number. */
    public void gotoOrderDetail(String electronicOrderNo) {
        TrainActivityHelper.gotoOrderDetail(this, electronicOrderNo, false);
    }

    /** Opens the member's train order list. */
    public void gotoTrainOrder() {
        PubFun.jumpByUrl("ctrip://wireless/train_orderlist");
    }

    /** Back to the train home (search) page, closing the screens above it; tab is the home tab to show. */
    public void goHome(int tab) {
        if (!checkActivity()) {
            return;
        }
        Intent intent = new Intent(getActivity(), TrainInquireActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TAG_ISFINISH_GOHOME", true);
        intent.putExtra("home_tab_index", tab);
        startActivity(intent);
        getActivity().finish();
    }

    /** Closes the screen. */
    public void trainActivityFinish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Opens the customer-service page of the channel for the order. */
    public void goToH5KefuPage(String channel, String title, String orderId) {
        TrainActivityHelper.goToH5KefuPage(channel, title, orderId);
    }

    /** Shows the side menu: back to the train home, or the order list. */
    public void showSideMenuBar() {
        if (!checkActivity()) {
            return;
        }
        H5NavBarPlugin plugin = new H5NavBarPlugin();
        ArrayList<H5NavBarPlugin.NavBarItem> items = new ArrayList<H5NavBarPlugin.NavBarItem>();
        H5NavBarPlugin.NavBarItem home = plugin.new NavBarItem();
        home.title = "火车票首页";
        home.tagName = "home";
        items.add(home);
        H5NavBarPlugin.NavBarItem orders = plugin.new NavBarItem();
        orders.title = "我的订单";
        orders.tagName = "order_list";
        items.add(orders);
        CtripSideBar.loadCtripSideBar(items, getActivity(), new CtripSideBar.SideItemClickEvent() {
            @Override
            public void navigateTo(String tagName) {
                if ("home".equals(tagName)) {
                    goHome(0);
                } else if ("order_list".equals(tagName)) {
                    gotoTrainOrder();
                }
            }
        });
    }

    /**
     * The query suffix that hands the 12306 registration page the account and the member's mobile
     * ("&userName=...&mobile=...").
     */
    public String getUserRegistCtripData(Train6LoginViewModel loginModel) {
        String userName = loginModel == null || loginModel.userName == null ? "" : loginModel.userName;
        String mobile = "";
        if (isLoginCtrip()) {
            UserInfoViewModel user = SessionCache.getInstance().getUserInfoViewModel();
            mobile = user == null || user.mobilephone == null ? "" : user.mobilephone;
        }
        return "&userName=" + encode(userName) + "&mobile=" + encode(mobile);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ request sessions

    /**
     * Keeps only the request token under the session tag: requests sent earlier under the same
     * tag are cancelled, so their answers are dropped.
     */
    public void cancelOtherSession(String sessionTag, String token) {
        ArrayList<String> tokens = sessions.get(sessionTag);
        if (tokens != null) {
            for (String old : tokens) {
                if (old != null && !old.equals(token)) {
                    ThreadStateManager.setThreadState(old, ThreadStateEnum.cancel);
                }
            }
        }
        ArrayList<String> kept = new ArrayList<String>();
        kept.add(token);
        sessions.put(sessionTag, kept);
    }

    // ------------------------------------------------------------------ transfer hints

    /**
     * Lists the transfer hints kept in the dictionary for the arrival station (section
     * ctrip.config.train.transfer, key the station, value "text|url" entries separated by ";")
     * in the layout; a hint with a URL opens it.
     */
    public void getTransferInfoFromDB(String departStation, String arriveStation, String departDate, String departTime,
                                      String trainNumber, LinearLayout layout) {
        if (layout == null || getActivity() == null) {
            return;
        }
        layout.removeAllViews();
        String config = TrainDBUtil.getDictConfigValue("ctrip.config.train.transfer", arriveStation == null ? "" : arriveStation);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (String entry : config.split(";")) {
            if (entry.trim().length() == 0) {
                continue;
            }
            String[] parts = entry.split("\\|", 2);
            TextView hint = new TextView(getActivity());
            hint.setText(parts[0].trim());
            hint.setTextColor(Color.parseColor("#333333"));
            hint.setPadding(padding, padding, padding, padding);
            if (parts.length == 2 && parts[1].trim().length() > 0) {
                final String url = parts[1].trim();
                hint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PubFun.jumpByUrl(url);
                    }
                });
            }
            layout.addView(hint);
        }
        layout.setVisibility(layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------------------------------------ order-form hooks

    /** The sale packages (combos) the order form offers; none here. */
    public ArrayList<TrainSalePackageInfoViewModel> getComboListData() {
        return new ArrayList<TrainSalePackageInfoViewModel>();
    }

    /** The chosen sale package; none here. */
    public TrainSalePackageInfoViewModel getSelectedCombo() {
        return null;
    }

    /** Takes the chosen sale package; order forms override. */
    public void setSelectedCombo(TrainSalePackageInfoViewModel salePackage) {
    }

    /** Whether the sale package may be chosen; with no rules here, any is. */
    public boolean isSelectedSalePackageOK(TrainSalePackageInfoViewModel salePackage) {
        return true;
    }

    /** Shows or hides the order form's combo area; order forms override. */
    public void setComboLayoutVisibility(boolean visible) {
    }

    /** Takes the invoice choice; order forms override. */
    public void setWriteInvoice(boolean selectedInvoiceTitle, boolean writeInvoice, CustomerAddressItemModel address) {
    }

    /** The invoice address; none here. */
    public CustomerAddressItemModel getInvoiceAddress() {
        return null;
    }

    /** The number of passengers chosen; none here. */
    public int getSelectPassengerCount() {
        return 0;
    }

    /** The insurance price of the order (in the price's smallest unit); none here. */
    public int getInsuranceMoneyValue() {
        return 0;
    }
}
