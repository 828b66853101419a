/*
 * Shows the saved 12306 accounts as an expandable list, and sends the screen's other entries to
 * registration, password recovery, identity-check notes, the passenger list, login and a hidden
 * configuration update. refreshAccounts reloads the accounts from Train6Util and rebuilds the
 * list. renderAccounts inflates one row per account, and bindAccountItem attaches that row's
 * action panel. Both append to accountLayouts and checkIcons as they walk accounts, so the index
 * stored in a row's tag looks up all three lists. Delete and logout ask for confirmation first,
 * and the dialog tags are handled in onPositiveBtnClick. onResume and a local broadcast about the
 * verify-code page both trigger a refresh, and onResume also completes a passenger visit that was
 * put off until login.
 */
package ctrip.android.train.part.view.fragment;

import ctrip.android.train.part.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.CtripCommonInfoBar;
import ctrip.android.bus.Bus;
import ctrip.android.train.jsc.JSDownLoadManager;
import ctrip.android.train.jsc.JSFactory;
import ctrip.android.train.part.view.activity.Train6PassengersActivity;
import ctrip.android.train.sender.Train12306AccountSender;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.Train6AccoutModel;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 12306 账号中心
 */
public class Train6AccoutFragment extends TrainServiceFragment implements View.OnClickListener {

    CtripCommonInfoBar registerBar;
    CtripCommonInfoBar forgetBar;
    CtripCommonInfoBar idExplainBar;
    CtripCommonInfoBar passengerBar;
    RelativeLayout addAccountLayout;
    LinearLayout accountListLayout;
    View accountSectionView;
    /**
     * Assigned in onActivityCreated; renderAccounts and bindAccountItem inflate every row with it,
     * so refreshAccounts recreates it if it is still null.
     */
    private LayoutInflater inflater;
    private CtripCommonInfoBar updateBar;

    /**
     * 12306账号list
     */
    ArrayList<Train6AccoutModel> accounts = new ArrayList<Train6AccoutModel>();
    /**
     * Each entry is the expandable body of a row, appended in list order so index i matches
     * accounts.get(i); the tap handler shows or hides these.
     */
    ArrayList<LinearLayout> accountLayouts = new ArrayList<LinearLayout>();
    /**
     * Arrow icons, one per row, in the same index order as accountLayouts; the arrow points up
     * when the row is expanded.
     */
    ArrayList<ImageView> checkIcons = new ArrayList<ImageView>();

    /**
     * 标识是否在账号绑定前是否点击了乘客信息
     */
    boolean pendingPassengers = false;
    /**
     * 当前登陆的12306账号
     */
    Train6AccoutModel loggedInAccount = null;

    /**
     * 当前删除的12306账号
     */
    Train6AccoutModel accountToDelete = null;

    /**
     * User name of the expanded row, or empty when none is expanded; renderAccounts and
     * bindAccountItem read it so a rebuild keeps the same row open.
     */
    private String selectedUserName = "";

    public static Train6AccoutFragment newInstance(Bundle bundle) {
        Train6AccoutFragment fragment = new Train6AccoutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train6_accouts";
        // 150dp converted to pixels; used as the label width of the register, forget and
        // identity-note bars.
        int padding = DeviceInfoUtil.getPixelFromDip(150);
        View view = inflater.inflate(R.layout.train6_accout_fragment, null);
        registerBar = (CtripCommonInfoBar) view.findViewById(R.id.register_info_layout);
        forgetBar = (CtripCommonInfoBar) view.findViewById(R.id.forget_info_layout);
        idExplainBar = (CtripCommonInfoBar) view.findViewById(R.id.id_explain_layout);
        passengerBar = (CtripCommonInfoBar) view.findViewById(R.id.loginpassenger_info_layout);
        addAccountLayout = (RelativeLayout) view.findViewById(R.id.addcount_list_item);
        accountListLayout = (LinearLayout) view.findViewById(R.id.account_list_layout);
        updateBar = (CtripCommonInfoBar) view.findViewById(R.id.train12306_update_info_layout);
        updateBar.setOnClickListener(this);
        idExplainBar.setLabelWidth(padding);
        registerBar.setLabelWidth(padding);

        view.findViewById(R.id.and_accout_title_layout).setOnClickListener(this);
        // 长按标题进入12306订单列表
        view.findViewById(R.id.and_accout_title_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PubFun.jumpByUrl("ctrip://wireless/train_12306orderlist");
                // Returning false leaves the long press unconsumed, so on release the click
                // listener also runs and counts as one title tap.
                return false;
            }
        });

        registerBar.setOnClickListener(this);
        forgetBar.setLabelWidth(padding);
        forgetBar.setOnClickListener(this);
        idExplainBar.setOnClickListener(this);
        passengerBar.setOnClickListener(this);
        addAccountLayout.setOnClickListener(this);
        accountSectionView = view.findViewById(R.id.accout_section_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerReceiver2();
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver2();
    }

    /**
     * 查询是否要隐藏内部配置改动点的入口
     */
    private int backdoorClickCount = 0;
    /**
     * Time of the first tap in the current title-tap run; the 15th tap must come within 20000 ms
     * of it.
     */
    private long firstBackdoorClickTime = 0;
    /**
     * Fixed once in the constructor; it only gates the settings jump on the 15th tap, while the
     * 8th-tap reveal of the update bar ignores it.
     */
    private boolean backdoorEnabled ;

    public Train6AccoutFragment() {
        // True unless the train config value "train6.backdoor" equals "0", ignoring case.
        backdoorEnabled = !TrainDBUtil.getDictConfigValue("ctrip.config.train", "train6.backdoor").equalsIgnoreCase("0");
    }


    @Override
    public void onPositiveBtnClick(String tagName) {
        super.onPositiveBtnClick(tagName);
        // Tags are the ones passed to showCommonExcuteDialog in bindAccountItem. accountToDelete
        // was stored when the delete panel was tapped.
        if (tagName.equalsIgnoreCase("TAG_DELACCOUT")) {
            CtripActionLogUtil.logCode("c_del_yes");
            deleteAccount(accountToDelete);
        } else if (tagName.equalsIgnoreCase("TAG_LOGINOUTACCOUT")) {
            CtripActionLogUtil.logCode("c_out_yes");
            // The logout callback rebuilds the list only if checkActivity still passes, so a
            // callback after the page is gone touches no views.
            Train6Util.loginOut12306(new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    if (checkActivity()) {
                        refreshAccounts();
                    }
                }
            });
        }
    }

    @Override
    public void onNegtiveBtnClick(String tagName) {
        super.onNegtiveBtnClick(tagName);
        if (tagName.equalsIgnoreCase("TAG_DELACCOUT")) {
            CtripActionLogUtil.logCode("c_del_no");
        } else if (tagName.equalsIgnoreCase("TAG_LOGINOUTACCOUT")) {
            CtripActionLogUtil.logCode("c_out_no");
        }
    }

    /**
     * Views and both parallel lists are cleared before the reload; without this, stale entries
     * would shift the indices that the row tags rely on.
     */
    private void refreshAccounts() {
        if (!checkActivity()) return;
        accountListLayout.removeAllViews();
        accountLayouts.clear();
        checkIcons.clear();
        accounts = Train6Util.getAccouts();
        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }
        renderAccounts();
    }

    private void renderAccounts() {
        // Compared case-sensitively below to find the current account, while the expanded-row
        // check uses equalsIgnoreCase.
        String username = Train6Util.getLogin12306UserName();
        // When there are no accounts, both the list and its section view are hidden and no rows
        // are built.
        if (accounts == null || accounts.isEmpty()) {
            accountListLayout.setVisibility(View.GONE);
            accountSectionView.setVisibility(View.GONE);
            return;
        }
        accountSectionView.setVisibility(View.VISIBLE);
        accountListLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < accounts.size(); i++) {
            Train6AccoutModel model = accounts.get(i);
            View itemView = inflater.inflate(R.layout.train6_accounts_item, null);
            LinearLayout bodyLayout = (LinearLayout) itemView.findViewById(R.id.and_accout_item_body);
            LinearLayout titleLayout = (LinearLayout) itemView.findViewById(R.id.and_accout_item_title);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.and_accout_login_text);
            TextView statusTextView = (TextView) itemView.findViewById(R.id.and_accout_login_statu);
            ImageView checkView = (ImageView) itemView.findViewById(R.id.and_accout_item_icon);


            // Only the row matching selectedUserName gets the up arrow, which matches the body
            // visibility set in bindAccountItem.
            boolean isSelected = model.userName.equalsIgnoreCase(selectedUserName);
            TrainViewUtils.setViewBackground(getActivity(), checkView, isSelected ? R.drawable.arrow_up : R.drawable.arrow_down_black);
            checkIcons.add(checkView);

            boolean isCurrentAccout = username.equals(model.userName);
            // Train6Util.checkStatus decides the status text and color shown on the current
            // account; the verify-code broadcast sets it to true.
            boolean isCheckSuccess = Train6Util.checkStatus;
            if (isCurrentAccout) {
                // Remembered so deleteAccount can tell whether the account being removed is the
                // logged-in one.
                loggedInAccount = model;
                if (Train6Util.isLogin12306) {
                    statusTextView.setVisibility(View.VISIBLE);
                    // 已登录
                    int white_color = isCheckSuccess ? R.color.text_label : R.color.c_666666;
                    statusTextView.setTextColor(this.getResources().getColor(white_color));

                    int resId = isCheckSuccess ? R.string.login_status_success : R.string.login_status_fail;
                    statusTextView.setText(getMyString(resId));
                    // The current account's name line is built by PubFun.getShortDateString from
                    // the user name and the logged-in label; the branch below passes the
                    // not-logged-in label instead.
                    nameTextView.setText(PubFun.getShortDateString(getActivity(), model.userName, getMyString(R.string.login_user_account), 1359544357, 1359544355));
                } else {
                    statusTextView.setVisibility(View.GONE);
                    nameTextView.setText(PubFun.getShortDateString(getActivity(), model.userName, getMyString(R.string.login_user_unaccount), 1359544357, 1359544355));
                }
            } else {
                // 非当前账号
                nameTextView.setText(model.userName);
                statusTextView.setVisibility(View.GONE);
            }
            // 列表第一个不显示横线
            if (i == 0) {
                itemView.findViewById(R.id.and_accout_item_line).setVisibility(View.GONE);
            }
            // The row index is stored as the tag; accountItemClickListener parses it back to pick
            // the matching entry of accountLayouts, checkIcons and accounts.
            titleLayout.setTag(i);
            titleLayout.setOnClickListener(accountItemClickListener);
            // isCheckSuccess is passed along but bindAccountItem's shown body never reads it.
            bindAccountItem(bodyLayout, model, isCurrentAccout, isCheckSuccess);
            accountListLayout.addView(itemView);
        }
    }

    /**
     * 绑定每个账号列表里面的每个item的操作
     */
    private void bindAccountItem(LinearLayout accountItem, Train6AccoutModel model, boolean isCurrent, boolean isCheckSuccess) {

        // Returning here skips the accountLayouts append, so nothing is added for this row.
        if (accountItem == null || model == null) {
            return;
        }
        View itemView = inflater.inflate(R.layout.train6_accounts_info, null);
        RelativeLayout checkInfoLayout = (RelativeLayout) itemView.findViewById(R.id.and_accout_item_info_check);
        RelativeLayout checkExistLayout = (RelativeLayout) itemView.findViewById(R.id.and_accout_item_exist_check);
        RelativeLayout deleteInfoLayout = (RelativeLayout) itemView.findViewById(R.id.and_accout_item_delete);
        RelativeLayout reloginInfoLayout = (RelativeLayout) itemView.findViewById(R.id.and_accout_item_relogin);
        RelativeLayout loginOutinfoLayout = (RelativeLayout) itemView.findViewById(R.id.and_accout_item_info_logout);

        // The model rides on the view tag and is read back in the click handler into
        // accountToDelete, which the TAG_DELACCOUT confirmation then deletes.
        deleteInfoLayout.setTag(model);

        deleteInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_12306_del_accout");
                accountToDelete = (Train6AccoutModel) v.getTag();
                TrainDialogUtil.showCommonExcuteDialog(Train6AccoutFragment.this,
                        getMyString(R.string.train_12306_issure_del_account),
                        getMyString(R.string.train_Issure),
                        getMyString(R.string.train_Cancel),
                        "TAG_DELACCOUT");
            }
        });

        // Panels for the current account: delete always; check and logout when logged in; relogin
        // instead of check and logout when the session is not logged in.
        if (isCurrent) {
            checkInfoLayout.setVisibility(View.VISIBLE);
            checkInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_12306_gocheck");
                    TrainActivityHelper.doVeryMobile(getActivity());
                }
            });

            checkExistLayout.setVisibility(View.GONE);
            deleteInfoLayout.setVisibility(View.VISIBLE);
            if (Train6Util.isLogin12306) {
                reloginInfoLayout.setVisibility(View.GONE);
                loginOutinfoLayout.setVisibility(View.VISIBLE);
                loginOutinfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_loginout");
                        TrainDialogUtil.showCommonExcuteDialog(Train6AccoutFragment.this,
                                getMyString(R.string.train_12306_issure_logout_account),
                                getMyString(R.string.train_Issure),
                                getMyString(R.string.train_Cancel),
                                "TAG_LOGINOUTACCOUT");
                    }
                });
            } else {
                loginOutinfoLayout.setVisibility(View.GONE);
                // Overrides the VISIBLE set above, so an account that is current but not logged in
                // offers only delete and relogin.
                checkInfoLayout.setVisibility(View.GONE);
                reloginInfoLayout.setVisibility(View.VISIBLE);
                reloginInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_12306_relogin");
                        goto12306LoginActivity();
                    }
                });
            }
        } else {
            // Other accounts show a switch panel; the delete panel keeps its layout-default
            // visibility here.
            checkInfoLayout.setVisibility(View.GONE);
            checkExistLayout.setVisibility(View.VISIBLE);
            reloginInfoLayout.setVisibility(View.GONE);
            checkExistLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_12306_checkthis");
                    // Prefills the login page with this account's stored name and password so the
                    // user can switch to it.
                    Train6LoginViewModel loginModel = new Train6LoginViewModel();
                    loginModel.userName = model.userName;
                    loginModel.userPwd = model.userPwd;
                    goto12306LoginActivity(loginModel);
                }
            });
        }
        accountItem.addView(itemView);
        // A rebuilt list keeps the previously expanded row open, because selectedUserName survives
        // refreshAccounts.
        if (model.userName.equalsIgnoreCase(selectedUserName)) {
            accountItem.setVisibility(View.VISIBLE);
        } else {
            accountItem.setVisibility(View.GONE);
        }
        accountLayouts.add(accountItem);
    }

    View.OnClickListener accountItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_12306_accout");
            // Stays -1 when the tag is not numeric, and the range check below then ignores the
            // tap.
            int clickIndex = -1;
            try {
                clickIndex = Integer.valueOf(v.getTag().toString());
            } catch (NumberFormatException e) {

            }

            // Guards the index against the lists built by the last render, for example a tag of 3
            // when only two bodies exist.
            if (clickIndex < 0 || clickIndex >= accountLayouts.size()) {
                return;
            }

            // Accordion behavior: the tapped row toggles and every other row collapses with a down
            // arrow. Example: tapping row 1 while hidden sets selectedUserName to
            // accounts.get(1).userName, shows it and turns its arrow up; tapping it again clears
            // selectedUserName and hides it.
            for (int i = 0; i < accountLayouts.size(); i++) {
                LinearLayout ll = accountLayouts.get(i);
                if (i == clickIndex) {
                    boolean isVisible = ll.getVisibility() == View.VISIBLE;

                    selectedUserName = isVisible ? "" : accounts.get(i).userName;
                    ll.setVisibility(isVisible ? View.GONE : View.VISIBLE);

                    TrainViewUtils.setViewBackground(getActivity(), checkIcons.get(i), isVisible ? R.drawable.arrow_down_black : R.drawable.arrow_up);

                } else {
                    ll.setVisibility(View.GONE);
                    TrainViewUtils.setViewBackground(getActivity(), checkIcons.get(i), R.drawable.arrow_down_black);
                }
            }
        }
    };

    /**
     * Called from the TAG_DELACCOUT confirmation; a null model, such as no delete panel tapped
     * yet, is ignored.
     */
    private void deleteAccount(Train6AccoutModel accountModel) {
        if (accountModel == null) {
            return;
        }
        // 删除的是当前账号，这里需要手动清理
        if (loggedInAccount != null && accountModel.userName.equals(loggedInAccount.userName)) {
            // Stored login data is removed and the session logged out before the account record
            // goes, so the deleted name is no longer the login user.
            Train6Util.remove12306UserInfo(this);
            Train6Util.loginOut12306(null);
        }

        Train6Util.deleteAccout(accountModel.userName);
        // 刷新
        accounts = Train6Util.getAccouts();
        // When the last account has been deleted, the "first.ctrip.bug" key is saved as "true".
        if (accounts == null || accounts.size() < 1) {
            TrainDBUtil.saveKeyValue("first.ctrip.bug", "true");
        }
        // Tells the server the account is unbound, then rebuilds the list. refreshAccounts reloads
        // accounts again, so the assignment above only feeds the empty check.
        Train12306AccountSender.getInstance().sendTrain6AccoutUnbind(accountModel.userName);
        refreshAccounts();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, for example after the login activity, so login state
        // changes made elsewhere show up in the list.
        refreshAccounts();
        // 处理绑定成功后需要跳转的情况
        if (Train6Util.isLogin12306 && pendingPassengers) {
            getActivity().startActivity(new Intent(getActivity(), Train6PassengersActivity.class));
        }
        // Cleared whether or not the passenger page opened, so a failed or cancelled login does
        // not redirect on a later resume.
        pendingPassengers = false;
    }


    @Override
    public void onClick(View v) {
        // Title taps are handled before the double-click guard, so rapid taps all count toward the
        // hidden entry.
        if (v.getId() == R.id.and_accout_title_layout) {
            String value = TrainDBUtil.getDictConfigValue("ctrip.config.train", "setting.switch");
            // A "setting.switch" value of "0" disables the tap counter entirely.
            if ("0".equalsIgnoreCase(value)) {
                return;
            }
            backdoorClickCount++;

            // Counting is not reset by time: taps 1 to 14 keep adding up however slowly they come,
            // and only the 15th tap checks the window.
            if (backdoorClickCount == 1) {
                firstBackdoorClickTime = System.currentTimeMillis();
            } else if (backdoorClickCount == 8) {
                // The 8th tap reveals the manual configuration update bar; it stays visible for
                // this view's lifetime.
                updateBar.setVisibility(View.VISIBLE);
            } else if (backdoorClickCount == 15) {
                // Example: 15 taps within 12 s with the backdoor enabled open the settings page;
                // 15 taps over 25 s open nothing. Either way the counter resets below.
                if ((System.currentTimeMillis() - firstBackdoorClickTime < 20000) && backdoorEnabled) {
                    try {
                        // The settings class name comes from the Bus data call
                        // "train_part/setting" and is loaded by reflection; any failure is only
                        // printed.
                        String className = (String) Bus.callData(getActivity(), "train_part/setting");
                        Intent intent = new Intent(getActivity(), Class.forName(className));
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                firstBackdoorClickTime = 0;
                backdoorClickCount = 0;

            }

            return;
        }

        // Drops a second tap that arrives too soon on the remaining entries.
        if (CheckDoubleClick.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.register_info_layout) {
            CtripActionLogUtil.logCode("c_register");
            final String key = "train6.register";
            final String section = "ctrip.config.train.12306";
            String configuredUrl = TrainDBUtil.getDictConfigValue(section, key);
            String url;
            // A configured register URL overrides the built-in CRN path.
            if (StringUtil.emptyOrNull(configuredUrl)) {
                url = "/rn_train_main/main.js?CRNModuleName=TrainCRN&CRNType=1&isHideNavBar=yes&initialPage=Register12306&isUseCtripData=1";
            } else {
                url = configuredUrl;
            }
            // Appends the text built by getUserRegistCtripData for an empty login model to
            // whichever URL was chosen.
            url += getUserRegistCtripData(new Train6LoginViewModel());
            PubFun.jumpByUrl(url);
        } else if (id == R.id.id_explain_layout) {
            CtripActionLogUtil.logCode("c_12306_idexplain");
            String key = "train.checktip";
            String section = "ctrip.config.train";
            String url = TrainDBUtil.getDictConfigValue(section, key);
            // Falls back to the built-in notice page when the "train.checktip" config is empty;
            // the page opens with a fixed title.
            if (StringUtil.emptyOrNull(url)) {
                url = "http://pages.example/commerce/promote/201512/train/app/identitynotice.html";
            }
            String title = "身份核验须知";
            PubFun.jumpByUrl(url, title);
        } else if (id == R.id.addcount_list_item) {
            CtripActionLogUtil.logCode("c_addaccount");
            // Clearing the selection means no row is expanded when the list is rebuilt after
            // adding an account.
            selectedUserName = "";
            Train6LoginViewModel addLoginModel = new Train6LoginViewModel();
            addLoginModel.isAddAccout = true;
            goto12306LoginActivity(addLoginModel);
        } else if (id == R.id.loginpassenger_info_layout) {
            CtripActionLogUtil.logCode("c_12306_passenger");
            // Without a stored user name or an active login, the visit is deferred: the flag is
            // set and onResume opens the passenger page once login succeeds.
            if (StringUtil.emptyOrNull(Train6Util.getLogin12306UserName()) || !Train6Util.isLogin12306) {
                pendingPassengers = true;
                goto12306LoginActivity();
            } else {
                getActivity().startActivity(new Intent(getActivity(), Train6PassengersActivity.class));
            }
        } else if (id == R.id.forget_info_layout) {
            CtripActionLogUtil.logCode("c_forgetpsd");
            final String key = "train6.forget";
            final String section = "ctrip.config.train.12306";
            String configuredUrl = TrainDBUtil.getDictConfigValue(section, key);
            String url;
            if (StringUtil.emptyOrNull(configuredUrl)) {
                url = "/rn_train_main/main.js?CRNModuleName=TrainCRN&CRNType=1&isHideNavBar=yes&initialPage=Forgot12306Password";
            } else {
                url = configuredUrl;
            }
            PubFun.jumpByUrl(url);
        }
        // 手动更新配置包
        else if (id == R.id.train12306_update_info_layout) {
            // A progress dialog stays up until the package install callback dismisses it.
            final CtripProcessDialogFragmentV2 dialog = TrainDialogUtil.buildDialog(this, true, "配置更新中...");
            // Version captured before the install so the callback can tell whether anything
            // changed.
            final String oldVersion = JSDownLoadManager.getInstance().getJSVersion();
            JSDownLoadManager.getInstance().installPrePublishPackagesForHttp(
                    CtripBaseApplication.getInstance(),
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            // A null activity means the fragment is detached, so the result is
                            // dropped instead of touching views.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            // Dismissing the dialog and showing the result are posted to the UI
                            // thread through runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismissSelf();
                                    String message = "配置更新成功！版本号:" + JSDownLoadManager.getInstance().getJSVersion();
                                    // Same version, compared ignoring case: reports already up to
                                    // date. A changed version reloads the JS through JSFactory
                                    // before reporting the new number.
                                    if (oldVersion.equalsIgnoreCase(JSDownLoadManager.getInstance().getJSVersion())) {
                                        message = "配置已是最新! 版本号：" + oldVersion;
                                    } else {
                                        JSFactory.instance().reLoadJS();
                                    }
                                    TrainDialogUtil.showErrorDialog(Train6AccoutFragment.this, message);
                                }
                            });
                        }
                    }
            );
        }
    }

    private void registerReceiver2() {
        if (!checkActivity())
            return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
        // Registered on the application context's LocalBroadcastManager in onActivityCreated;
        // unregisterReceiver2 removes it in onDestroy.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(pageUpdateReceiver, intentFilter);
    }

    private void unregisterReceiver2() {
        // If the activity is already gone, unregistering is skipped.
        if (!checkActivity())
            return;
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(pageUpdateReceiver);
    }

    /**
     * Reacts to "TAG_UPDATE_NATIVE_PAGE" broadcasts whose "info" extra is JSON; empty or
     * unparsable info is ignored silently.
     */
    private BroadcastReceiver pageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("TAG_UPDATE_NATIVE_PAGE".equals(action)) {
                String info = intent.getStringExtra("info");
                if (!StringUtil.emptyOrNull(info)) {
                    try {
                        JSONObject json = new JSONObject(info);
                        String pageName = json.optString("pageName");
                        // Only the "train_book_verifycode" page name, ignoring case, counts; it
                        // marks the check as successful so the rebuilt current-account row shows
                        // the success status.
                        if (!StringUtil.emptyOrNull(pageName) && pageName.equalsIgnoreCase("train_book_verifycode")) {
                            Train6Util.checkStatus = true;
                            refreshAccounts();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    };

}
