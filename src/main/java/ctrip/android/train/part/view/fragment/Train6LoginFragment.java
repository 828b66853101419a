package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.business.basic.model.TrainAccountPassengerModel;
import ctrip.android.train.lua.TrainLuaContext;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.helper.TrainNoticeHelper;
import ctrip.android.train.part.view.widget.Train6RefreshCodeView;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.database.model.DictConfigModel;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.Train6OrderSender;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.model.Train6AccoutModel;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActionLogUtil;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainImageUtil;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.commonview.sidebar.CtripSideBar;
import ctrip.base.logical.component.widget.CtripDropdownListView;
import ctrip.base.logical.component.widget.CtripEditText;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Train6LoginFragment extends Train6ServiceFragment implements View.OnClickListener, CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack, Train6RefreshCodeView.Train6RefreshCodeListener {

    private Train6LoginViewModel viewModel;
    private Button loginButton;
    private CtripEditText usernameEdit;
    private CtripInfoBar usernameInfoBar;
    private CtripEditText passwordEdit;
    private CtripEditableInfoBar codeEditBar;
    private TextView registerText;
    private CtripInfoBar noticeBar;
    private Button ctripBuyButton;
    private boolean addAccountMode = false;
    private LinearLayout closeButtonLayout;
    public static int screenWidth = 0;

    private TextView serviceLogToggle; // 用于开启/关闭日志上报
    private TextView hintTextView;
    private String userName;
    private String userPwd;

    private LinearLayout codeContainer;

    private Button codeImageButton;
    private LinearLayout usernameTextLayout;
    private LinearLayout usernameEditLayout;
    private LinearLayout passwordEditLayout;
    private RelativeLayout randCodeLayout;
    private LinearLayout randCodeLine;
    private final String changeAccountDialogTag = "changer_user_name_dialog";
    private final String menuDialogTag = "tag_nemu_show_view";
    private ProgressBar loadingBar;
    private AutoGetCodeState codeState = AutoGetCodeState.Get_notstart;
    private String loginHint = "";
    private String noticeTitle = "";
    private String noticeUrl = "";
    private int titleClickCount = 0;
    private long lastClickTime = 0;
    private boolean serviceLogEnabled = !TrainDBUtil.getDictConfigValue("ctrip.config.train",
            "print.slog").equalsIgnoreCase("false");

    private String checkCode;
    private String mobileNo;
    private String checkStatus;

    public Train6LoginFragment() {
    }

    /**
     * 创建登录fragment
     */
    public static Train6LoginFragment newInstance(Bundle bundle) {
        Train6LoginFragment fragment = new Train6LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View.OnClickListener toggleLogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            titleClickCount += 1;
            if (titleClickCount == 1) {
                lastClickTime = currentTime();
            } else {
                if (titleClickCount == 10) {
                    if (currentTime() - lastClickTime < 5000) {
                        if (serviceLogEnabled) {
                            boolean enabled = TrainDBUtil.getValueByKey("service_log").equalsIgnoreCase("true");
                            if (enabled) {
                                TrainDBUtil.saveKeyValue("service_log", "false");
                                CommonUtil.showToast("芝麻关门");
                            } else {
                                TrainDBUtil.saveKeyValue("service_log", "true");
                                CommonUtil.showToast("芝麻开门");
                            }
                        }
                    }
                    lastClickTime = 0;
                    titleClickCount = 0;
                }
            }
        }
    };

    private View.OnClickListener changeAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TrainDialogUtil.showConfirmCancleDialog(Train6LoginFragment.this, PubFun.
                    getMyString(getActivity(), 1359413589),
                    changeAccountDialogTag);
        }

    };

    private long currentTime() {
        return System.currentTimeMillis();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedViewInstance) {
        PageCode = "train6_login";
        View mainView = inflater.inflate(R.layout.train_fragment_train6_login, null);
        mainView.findViewById(R.id.close_train_login_btn).setOnClickListener(this);
        menuButton = mainView.findViewById(R.id.train_menu_btn);
        menuButton.setOnClickListener(this);

        usernameInfoBar = (CtripInfoBar) mainView.findViewById(R.id.train_login_username_infoBar);
        usernameEdit = (CtripEditText) mainView.findViewById(R.id.user_edInfoBar);
        int labelWidth = DeviceInfoUtil.getPixelFromDip(40);
        codeEditBar = (CtripEditableInfoBar) mainView.findViewById(R.id.code_edInfoBar);
        codeEditBar.setLabelWidth(labelWidth);
        codeEditBar.setOnClickListener(this);
        passwordEdit = (CtripEditText) mainView.findViewById(R.id.passwordButton);
        loginButton = (Button) mainView.findViewById(R.id.train6_login_btn);
        loginButton.setOnClickListener(loginClickListener);
        registerText = (TextView) mainView.findViewById(R.id.train6_register_btn);
        registerText.setOnClickListener(this);
        loadingBar = (ProgressBar) mainView.findViewById(R.id.train6_code_loading);
        codeImageButton = (Button) mainView.findViewById(R.id.train6_login_code);
        codeImageButton.setOnClickListener(refreshClickListener);
        usernameTextLayout = (LinearLayout) mainView.findViewById(R.id.train_login_username_textview_layout);
        usernameEditLayout = (LinearLayout) mainView.findViewById(R.id.train_login_username_edittext_layout);
        passwordEditLayout = (LinearLayout) mainView.findViewById(R.id.train_login_userpass_edittext_layout);
        randCodeLayout = (RelativeLayout) mainView.findViewById(R.id.train_login_randcode_layout);
        randCodeLine = (LinearLayout) mainView.findViewById(R.id.train_login_randcode_line);
        closeButtonLayout = (LinearLayout) mainView.findViewById(R.id.close_button_layout);
        closeButtonLayout.setOnClickListener(this);
        hintTextView = (TextView) mainView.findViewById(R.id.train6_login_hint_textview);
        codeContainer = (LinearLayout) mainView.findViewById(R.id.train6_login_code_container);
        noticeBar = (CtripInfoBar) mainView.findViewById(R.id.train6_bottom_layout);
        noticeBar.setOnClickListener(this);
        ctripBuyButton = (Button) mainView.findViewById(R.id.train6_ctrip_buy_btn);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = DeviceInfoUtil.getScreenSize(metrics)[0];

        if (Train6Util.getCheckCodeRule() == 0) { // 验证码为自动填入型
            showCodeLayout();
        } else if (Train6Util.getCheckCodeRule() == 1) { // 验证码为需刷新型
            hideCodeLayout();
            refreshCodeView = new Train6RefreshCodeView(getActivity());
            refreshCodeView.setTrain6RefreshCodeListener(this);
            refreshCodeView.setLayoutParams(TrainViewUtils.getRefreshCodeParams(getActivity(),
                    293, 192));
            refreshCodeView.setScreenWidth(screenWidth);
            refreshCodeView.setBitmapEx(TrainImageUtil.zoomBitmap(
                    BitmapFactory.decodeResource(getResources(), 1359085699),
                    293, 192));
            codeContainer.addView(refreshCodeView);
        }

        if (!Train6Util.isShowCheckCode()) {
            hideCodeLayout();
            codeContainer.setVisibility(View.GONE);
        }

        serviceLogToggle = (TextView) mainView.findViewById(R.id.train_login_title_layout);
        serviceLogToggle.setOnClickListener(toggleLogClickListener);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            viewModel = (Train6LoginViewModel) getArguments().getSerializable("train_login_model");
        }
        if (viewModel == null) {
            viewModel = new Train6LoginViewModel();
        }
        userName = viewModel.userName;
        userPwd = viewModel.userPwd;
        if (viewModel.isShowCtripBuy) {
            ctripBuyButton.setVisibility(View.VISIBLE);
            ctripBuyButton.setOnClickListener(this);
        } else {
            ctripBuyButton.setVisibility(View.GONE);
        }

        if (viewModel.isShowLitterCtripBuy) {
            registerText.setText(getMyString(1359413580));
        }
        String localUserName = Train6Util.getLogin12306UserName();
        String localUserPass = Train6Util.getLogin12306UserPass();
        if (StringUtil.emptyOrNull(loginHint)) {
            loginHint = TrainDBUtil.getDictConfigValue("ctrip.config.train.12306", "login.top.hint.v2");
        }
        if (!StringUtil.emptyOrNull(userName) && !StringUtil.emptyOrNull(localUserName)
                && !StringUtil.emptyOrNull(localUserPass) && localUserName.equals(userName)) {
            userName = localUserName;
            userPwd = localUserPass;
        } else if (StringUtil.emptyOrNull(userName)) {
            hintTextView.setText(getLoginHint());
        }

        if (viewModel.isEditUserAccount) { // 可编辑用户名
            usernameEditLayout.setVisibility(View.VISIBLE);
            usernameTextLayout.setVisibility(View.GONE);
            usernameInfoBar.setOnClickListener(changeAccountClickListener);
            usernameInfoBar.setHasArrow(true);
        } else {
            usernameEditLayout.setVisibility(View.GONE);
            usernameTextLayout.setVisibility(View.VISIBLE);
            usernameEdit.setEnabled(false);
            usernameInfoBar.setHasArrow(false);
        }
        usernameEdit.setEditorText(userName);
        usernameInfoBar.setLabelText(userName);
        passwordEdit.setEditorText(userPwd);
        String rule = TrainDBUtil.getDictConfigValue("ctrip.config.train.12306", "randcode.rule");
        if (!StringUtil.emptyOrNull(rule) && !rule.equals("1")) {
            randCodeLayout.setVisibility(View.VISIBLE);
            codeContainer.setVisibility(View.GONE);
        } else {
            codeContainer.setVisibility(View.VISIBLE);
            randCodeLayout.setVisibility(View.GONE);
        }
        if (!Train6Util.isShowCheckCode()) {
            hideCodeLayout();
            codeContainer.setVisibility(View.GONE);
        }
        if (addAccountMode || viewModel.isAddAccout) {
            usernameTextLayout.setVisibility(View.GONE);
            usernameEditLayout.setVisibility(View.VISIBLE);
            passwordEditLayout.setVisibility(View.VISIBLE);
            usernameEdit.setEditorText("");
            passwordEdit.setEditorText("");
            codeEditBar.setEditorText("");
            hintTextView.setText(getLoginHint());
        }

        refreshRandCode();
        loadHomeHint();
        registerReceiver2();
        if (TrainLuaContext.getInstance().isWapPlatform()) {
            codeContainer.setVisibility(View.GONE);
            isShowValidateCode = false;
        }
    }

    private void loadHomeHint() {
        DictConfigModel config = TrainDBUtil.getDictConfigModel("ctrip.config.train.note", "home.hint");
        noticeTitle = config.dictDesc;
        if (!StringUtil.emptyOrNull(noticeTitle)) {
            if (!StringUtil.emptyOrNull(config.dictSeq) && config.dictSeq.equals("-1")) { // 本版本 关闭
                noticeBar.setVisibility(View.GONE);
            } else {
                noticeUrl = config.dictValue;
                if (StringUtil.emptyOrNull(noticeUrl)) {
                    noticeUrl = noticeTitle;
                }
                noticeBar.setLabelText(noticeTitle);
                noticeBar.setVisibility(View.VISIBLE);
            }
        } else {
            noticeBar.setVisibility(View.GONE);
        }
    }

    private String getLoginHint() {
        if (StringUtil.emptyOrNull(loginHint)) {
            if (viewModel.isFromMore) {
                loginHint = "登录12306买票、退票、改签都非常方便";
            } else {
                loginHint = PubFun.getMyString(getActivity(), 1359413593);
            }
        }
        return loginHint;
    }

    private void logoutAccount() {
        usernameTextLayout.setVisibility(View.GONE);
        usernameEditLayout.setVisibility(View.VISIBLE);
        passwordEditLayout.setVisibility(View.VISIBLE);

        try {
            TrainLuaUserSender.getInstance(this).loginOut(new TrainLuaSenderCallback() {
                @Override
                public void onStart(Object param) {
                }

                @Override
                public void onComplete(Object param) {
                    if (checkActivity()) {
                        Train6Util.logOutLocal12306();
                        refreshRandCode();
                        if (checkActivity())
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    CtripInputMethodManager.showSoftInput(usernameEdit.getmEditText());
                                }
                            });
                    }
                }

                @Override
                public void onError(Object param) {
                }

                @Override
                public void showProgressMessage(
                        CtripProcessDialogFragmentV2 fragment, Object param) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        usernameEdit.setEditorText("");
        passwordEdit.setEditorText("");
        codeEditBar.setEditorText("");
        hintTextView.setText(getLoginHint());
    }

    void requestRandCode(boolean showLoading) {
        try {
            TrainLuaUserSender.getInstance(this).autoGetLoginRandCode(codeCallback, showLoading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TrainLuaSenderCallback codeCallback = new TrainLuaSenderCallback() {
        @Override
        public void onStart(Object param) {
            loadingBar.setVisibility(View.VISIBLE);
            codeState = AutoGetCodeState.Get_ing;
            codeEditBar.setEditorText("");
        }

        @Override
        public void onComplete(Object param) {
            if (!checkActivity()) {
                return;
            }
            LogUtil.e("onComplete---");
            loadingBar.setVisibility(View.GONE);
            if (param != null && param instanceof JSONObject) {
                JSONObject json = (JSONObject) param;

                String dataString = json.optString("dataString");

                checkCode = json.optString("checkCode");
                if (isShowValidateCode(json.optString("unShowFlag"))) {
                    codeContainer.setVisibility(View.VISIBLE);
                    isShowValidateCode = true;
                } else {
                    codeContainer.setVisibility(View.GONE);
                    isShowValidateCode = false;
                }
                codeEditBar.setEditorText(checkCode);
                if (StringUtil.emptyOrNull(checkCode)) {
                    CtripActionLogUtil.logCode("c_code_fail");
                    codeState = AutoGetCodeState.Get_fail;
                } else {
                    codeState = AutoGetCodeState.Get_success;
                }
                Bitmap bitmap = Train6Util.getBitmap(dataString);
                Drawable codeDrawable = new BitmapDrawable(bitmap);

                TrainViewUtils.setViewBackground(codeImageButton, codeDrawable);
                codeImageButton.setText("");


                if (Train6Util.getCheckCodeRule() == 0) {
                    showCodeLayout();
                } else if (Train6Util.getCheckCodeRule() == 1 && bitmap != null) {
                    int offY = json.optInt("offY");
                    showRefreshCodeView(bitmap, offY);
                }
                if (!Train6Util.isShowCheckCode()) {
                    hideCodeLayout();
                    codeContainer.setVisibility(View.GONE);
                }
            } else if (param != null && param instanceof AgentResponseModel) {
                AgentResponseModel rep = (AgentResponseModel) param;
                if (rep.code == -91) {
                    refreshCodeView.hideProgress();
                    TrainDialogUtil.showIKnowDialog(Train6LoginFragment.this, rep.message, "");
                }
            } else {
                CtripActionLogUtil.logCode("c_code_fail");
                if (Train6Util.getCheckCodeRule() == 0) {
                    showCodeLayout();
                    codeState = AutoGetCodeState.Get_fail;
                    codeImageButton.setBackgroundColor(Color.parseColor("#C8C8C8"));
                    codeImageButton.setText("点击刷新");
                } else {
                    refreshCodeView.hideProgress();
                    CommonUtil.showToast("加载验证码失败，点击刷新");
                }
                if (!Train6Util.isShowCheckCode()) {
                    hideCodeLayout();
                    codeContainer.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onError(Object param) {
            codeState = AutoGetCodeState.Get_fail;
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 fragment,
                                        Object param) {
            if (fragment == null) {
                return;
            }
            if (param == null) {
                return;
            }
            fragment.setContentText(param.toString());
        }
    };

    void refreshRandCode() {
        requestRandCode(true);
    }

    private void doLogin() {
        progressDialog = TrainDialogUtil.buildDialog(this, true, "正在登录...");
        progressDialog.singleClickCallBack = this;
        try {
            request12306Token = TrainLuaUserSender.getInstance(this).login(userName, userPwd, checkCode, progressDialog, loginCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    CtripProcessDialogFragmentV2 progressDialog = null;
    TrainLuaSenderCallback loginCallback = new TrainLuaSenderCallback() {
        @Override
        public void onStart(Object param) {
        }

        @Override
        public void onComplete(Object param) {
            if (!checkActivity()) {
                dismissProgress();
            } else {
                try {
                    if (param != null && param instanceof AgentResponseModel) {
                        AgentResponseModel rep = (AgentResponseModel) param;

                        if (rep.isOk()) {
                            CtripActionLogUtil.logCode("c_login_success");//登录成功
                            Train6Util.isLogin12306 = true;
                            JSONObject infoJson = (JSONObject) rep.dataInfo;
                            if (infoJson != null) {
                                JSONObject userJson = infoJson.optJSONObject("user");
                                if (userJson != null) {
                                    Train6Util.mobileNo = userJson.optString("mobileNo");
                                    Train6Util.checkStatus = userJson.optString("revSm_code").equals("Y");
                                    mobileNo = Train6Util.mobileNo;
                                    checkStatus = Train6Util.checkStatus ? "A" : "N";
                                } else {
                                    Train6Util.remove12306UserInfo(Train6LoginFragment.this);
                                    Train6Util.logOut12306(Train6LoginFragment.this);
                                }
                            } else {
                                Train6Util.remove12306UserInfo(Train6LoginFragment.this);
                                Train6Util.logOut12306(Train6LoginFragment.this);
                            }

                            Train6Util.setLogin12306UserName(userName);
                            Train6Util.setLogin12306UserPass(userPwd);
                            Train6Util.saveAccout(userName, userPwd);

                            TrainDBUtil.saveKeyValue("NON12306ACCOUNT", "false");
                            Train6Util.trainCookieStore2H5CookieStore();
                            checkAccountBind();
                        } else {
                            if (rep.code == -91) {
                                dismissProgress();
                                showIPChangeNetworkDialog();
                                return;
                            }
                            CtripActionLogUtil.logCode("c_login_fail");//登录失败
                            dismissProgress();
                            if (rep.code == AgentResponseModel.CODE_NEED_LOGIN) {
                                if (usernameEditLayout.getVisibility() == View.GONE) {
                                    usernameTextLayout.setVisibility(View.GONE);
                                    usernameEditLayout.setVisibility(View.VISIBLE);
                                    passwordEditLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            if (!StringUtil.emptyOrNull(rep.message)) {
                                if (getActivity() != null) {
                                    TrainDialogUtil.showIKnowDialog(Train6LoginFragment.this, rep.message, "");
                                }
                            }
                            Train6Util.isLogin12306 = false;
                            refreshRandCode();
                        }
                    } else {
                        dismissProgress();
                        CtripActionLogUtil.logCode("c_login_fail");
                    }
                } catch (Exception e) {
                    dismissProgress();
                    TrainActionLogUtil.logTrace("o_train_login_fail", e);//登录失败异常
                    CtripActionLogUtil.logCode("c_login_fail");
                }
            }
        }

        @Override
        public void onError(Object param) {
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 fragment,
                                        Object param) {
            if (fragment == null) {
                return;
            }
            if (param == null) {
                return;
            }
            fragment.setContentText(param.toString());
        }
    };

    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase(changeAccountDialogTag)) {
                CtripActionLogUtil.logCode("c_change_account");//修改用户名dialog确定
                logoutAccount();
            }
            super.onPositiveBtnClick(tag);
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        super.onNegtiveBtnClick(tag);
    }

    @Override
    public View getCustomerView(String tag) {
        return dropdownView;
    }

    private View menuButton;
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_refresh_code");
            requestRandCode(true);
        }
    };
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_login");//点击登录
            userName = usernameEdit.getEditorText();
            userPwd = passwordEdit.getEditorText();
            checkCode = "";
            if (Train6Util.getCheckCodeRule() == 0) {
                checkCode = codeEditBar.getEditorText();
            } else if (Train6Util.getCheckCodeRule() == 1
                    && refreshCodeView != null) {
                checkCode = refreshCodeView.getCodeString();
            }

            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder;
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.SINGLE, "TrainInqure_ErrorDlg");

            builder.setSingleText(getMyString(1359413274));
            builder.setDialogTitle(getMyString(1359413273));

            if (StringUtil.emptyOrNull(userName)) {
                CommonUtil.showToast(getMyString(1359413590));
            } else if (StringUtil.emptyOrNull(userPwd)) {
                CommonUtil.showToast(getMyString(1359413591));
            } else {
                CtripInputMethodManager.hideSoftInput(Train6LoginFragment.this);
                LogUtil.e("start login");
                if (isShowValidateCode && StringUtil.emptyOrNull(checkCode)) {
                    CommonUtil.showToast(getMyString(1359413592));
                } else {
                    doLogin();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.code_edInfoBar) {
            CtripActionLogUtil.logCode("c_input_code");
        } else if (id == R.id.close_train_login_btn) {
            try {
                if (usernameEdit.getmEditText() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(usernameEdit.getmEditText().getWindowToken(), 0);
                }
            } catch (Exception e) {
                LogUtil.e("searchHideSoftInput softInput null pointer", e.getMessage());
            }
            getActivity().finish();
        } else if (id == R.id.train6_register_btn) {
            if (viewModel.isShowLitterCtripBuy) {
                CtripActionLogUtil.logCode("c_ctrip_buy2");
                TrainDBUtil.saveKeyValue("first.ctrip.bug", "false");
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else { // 注册12306
                CtripActionLogUtil.logCode("c_register");
                openRegister();
            }
        } else if (id == R.id.train6_bottom_layout) { // 点击公告
            CtripActionLogUtil.logCode("c_notice");
            if (!StringUtil.emptyOrNull(noticeUrl) && noticeUrl.startsWith("http")) {
                PubFun.jumpByUrl(noticeUrl, noticeTitle);
            } else {
                TrainNoticeHelper.showNotice(getActivity(), noticeTitle, noticeUrl);
            }
        } else if (id == R.id.train6_ctrip_buy_btn) {
            CtripActionLogUtil.logCode("c_ctrip_buy");
            if (viewModel.isShowCtripBuy) {
                TrainDBUtil.saveKeyValue("first.ctrip.bug", "false");
            }
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (id == R.id.train_menu_btn) {
            CtripActionLogUtil.logCode("c_menu");
            CtripInputMethodManager.hideSoftInput(this);
            showAccountMenu();
        }
    }

    private void openRegister() {
        String url = TrainDBUtil.getDictConfigValue("ctrip.config.train.12306", "train6.register");
        if (StringUtil.emptyOrNull(url)) {
            url = "http://pages.travel.example/commerce/promote/201511/train/register12306/register12306.html?channel=app&type=2";
        }
        PubFun.jumpByUrl(url);
    }

    private void showSideBar() {
        ArrayList<H5NavBarPlugin.NavBarItem> itemList = new ArrayList<H5NavBarPlugin.NavBarItem>();
        H5NavBarPlugin plugin = new H5NavBarPlugin();
        H5NavBarPlugin.NavBarItem item = plugin.new NavBarItem();
        item.imageResId = 1359085808;
        item.title = "注册12306";
        item.tagName = "register_12306";
        itemList.add(item);

        if (viewModel.isEditUserAccount && accountNames != null && accountNames.size() > 0) {
            item = plugin.new NavBarItem();
            item.imageResId = 1359085617;
            item.title = "切换帐号";
            item.tagName = "change_account";
            itemList.add(item);
        }

        item = plugin.new NavBarItem();
        item.imageResId = 1359085680;
        item.title = "忘记密码";
        item.tagName = "forget_pass";
        itemList.add(item);

        CtripSideBar.loadCtripSideBar(itemList, getActivity(), new CtripSideBar.SideItemClickEvent() {
            @Override
            public void navigateTo(String tagName) {
                if (!StringUtil.emptyOrNull(tagName)) {
                    if ("register_12306".equals(tagName)) {
                        CtripActionLogUtil.logCode("c_register_12306");
                        openRegister();
                    } else if ("change_account".equals(tagName)) {
                        CtripActionLogUtil.logCode("c_change_account");
                        showAccountDropdown();
                    } else if ("forget_pass".equals(tagName)) {
                        CtripActionLogUtil.logCode("c_forget_pass");
                        PubFun.jumpByUrl("train/index.html#common/forgetaccount");
                    }
                }
            }
        });
    }

    private View dropdownView;
    private ArrayList<String> accountNames = new ArrayList<String>();

    private void showAccountMenu() {
        accountNames = new ArrayList<String>();
        ArrayList<Train6AccoutModel> accouts = Train6Util.getAccouts();
        if (accouts != null && !accouts.isEmpty() || accouts.size() > 0) {
            for (Train6AccoutModel accout : accouts) {
                if (!accout.userName.equals(Train6Util.getLogin12306UserName())) {
                    accountNames.add(accout.userName);
                }
            }
        }
        showSideBar();
    }

    private void showAccountDropdown() {
        if (getActivity() == null || accountNames == null || accountNames.size() == 0) {
            return;
        }

        CtripDropdownListView dropdownList = new CtripDropdownListView(getActivity());
        dropdownList.setDatas(accountNames);
        dropdownList.setTitleText(null);
        for (int i = 0; i < dropdownList.getChildCount(); i++) {
            if (!(dropdownList.getChildAt(i) instanceof ListView)) {
                dropdownList.getChildAt(i).setVisibility(View.GONE);
            }
        }
        dropdownList.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {
            @Override
            public void onDropdownItemClick(int location, Object owner) {
                CtripActionLogUtil.logCode("c_choose_account");
                disMissDlg(menuDialogTag);
                if (owner != null && owner instanceof String) {
                    String accountName = (String) owner;
                    ArrayList<Train6AccoutModel> accouts = Train6Util.getAccouts();
                    if (accouts != null && !accouts.isEmpty() || accouts.size() > 0) {
                        for (Train6AccoutModel accout : accouts) {
                            if (accout.userName.equals(accountName)) {
                                userName = accout.userName;
                                userPwd = accout.userPwd;
                                usernameEdit.setEditorText(userName);
                                passwordEdit.setEditorText(userPwd);
                            }
                        }
                    }
                }
            }
        });
        dropdownList.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dropdownView = dropdownList;
        showCustomeDialog(menuDialogTag);
    }


    private void showCodeLayout() {
        randCodeLayout.setVisibility(View.VISIBLE);
        randCodeLine.setVisibility(View.VISIBLE);
    }

    private void hideCodeLayout() {
        randCodeLayout.setVisibility(View.GONE);
        randCodeLine.setVisibility(View.GONE);
    }

    private Train6RefreshCodeView refreshCodeView = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver2();
    }

    private void showRefreshCodeView(Bitmap bm, int offY) {
        if (refreshCodeView != null) {
            codeContainer.removeView(refreshCodeView);
        }
        refreshCodeView = new Train6RefreshCodeView(getActivity());
        refreshCodeView.setTrain6RefreshCodeListener(this);
        refreshCodeView.setPaddingY(offY);
        refreshCodeView.setLayoutParams(TrainViewUtils.getRefreshCodeParams(getActivity(),
                bm.getWidth(), bm.getHeight()));
        if (refreshCodeView.isFirst()) {
            codeContainer.addView(refreshCodeView);
        }
        refreshCodeView.setScreenWidth(screenWidth);
        refreshCodeView.setBitmap(bm);
    }

    @Override
    public void refreshClick() {
        refreshRandCode();
    }

    private void checkAccountBind() {
        String accountBind = TrainDBUtil.getDictConfigValue("ctrip.config.train", "account.bind");
        if (StringUtil.emptyOrNull(accountBind)) {
            accountBind = "true";
        }
        if (accountBind.equalsIgnoreCase("true")) {
            getPassengerList();
            return;
        }

        onLoginSuccess();
    }

    TrainLuaSenderCallback passengerCallback = new TrainLuaSenderCallback() {
        @Override
        public void onStart(Object param) {
        }

        @Override
        public void onComplete(Object param) {
            if (getActivity() == null) {
                onLoginSuccess();
            } else {
                try {

                    if (param != null && param instanceof AgentResponseModel) {
                        AgentResponseModel rep = (AgentResponseModel) param;
                        if (rep.isOk()) {
                            if (rep.dataInfo instanceof JSONArray) {
                                ArrayList<TrainAccountPassengerModel> allPassengers = new ArrayList<TrainAccountPassengerModel>();
                                ArrayList<TrainPassengerViewModel> trainPassengers = new ArrayList<TrainPassengerViewModel>();
                                JSONArray psgJson = (JSONArray) rep.dataInfo;
                                for (int index = 0; index < psgJson.length(); index++) {
                                    JSONObject psgTmpJson = psgJson.optJSONObject(index);
                                    TrainAccountPassengerModel psg = new TrainAccountPassengerModel();
                                    psg.passengerName = psgTmpJson.optString("passengerName");
                                    psg.iDCardTypeName = psgTmpJson.optString("passportType");
                                    psg.iDCardNumber = psgTmpJson.optString("passportCode");
                                    psg.checkStatus = Integer.parseInt(psgTmpJson.optString("buyFlag"));
                                    allPassengers.add(psg);

                                    TrainPassengerViewModel trainPsg = new TrainPassengerViewModel();
                                    trainPsg.nameCN = psgTmpJson.optString("passengerName");
                                    trainPsg.ticketType = psgTmpJson.optString("passengerType");
                                    if (StringUtil.emptyOrNull(trainPsg.ticketType) || !trainPsg.ticketType.equals("儿童票")) {
                                        trainPsg.ticketType = "成人票";
                                    }
                                    trainPsg.passportType = TrainPassengerUtil.passportTypeNameToCtrip(psgTmpJson.optString("passportType"));
                                    trainPsg.passportValue = psgTmpJson.optString("passportCode");
                                    trainPsg.buyFlagDesc = psgTmpJson.optString("buyFlagDesc");
                                    trainPsg.buyNote = psgTmpJson.optString("buyNote");
                                    trainPsg.buyFlag = psgTmpJson.optString("buyFlag");
                                    trainPsg.buyColor = psgTmpJson.optString("buyColor");
                                    trainPsg.isUserSelf = psgTmpJson.optString("isUserSelf").equalsIgnoreCase("y");
                                    trainPsg.passengerID = psgTmpJson.optInt("passengerID");
                                    trainPsg.birthday = Train6Util.get12306PassengerBirthday(trainPsg);
                                    if (trainPsg.isUserSelf) {
                                        trainPassengers.add(0, trainPsg);
                                    } else {
                                        trainPassengers.add(trainPsg);
                                    }
                                }


                                if (!StringUtil.emptyOrNull(userName) && !StringUtil.emptyOrNull
                                        (userPwd) && allPassengers != null && (psgJson.length() == 0 || (psgJson.length() > 0 && !allPassengers.isEmpty()))) {
                                    TrainSessionCache.getInstance().put
                                            (TrainSessionCache.TrainSessionCacheEnum.train6PassengerList, trainPassengers);
                                    sendAccountBind(userName, userPwd, allPassengers);
                                } else {
                                    onLoginSuccess();
                                }

                            } else {
                                onLoginSuccess();
                            }
                        } else {
                            onLoginSuccess();
                        }
                    } else {
                        onLoginSuccess();
                    }
                } catch (Exception ex) {
                    onLoginSuccess();
                    LogUtil.e("ex.....=>" + ex.getMessage());
                }
            }

        }

        @Override
        public void onError(Object param) {
            onLoginSuccess();
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 fragment, Object param) {
        }
    };

    public void getPassengerList() {
        try {
            CtripProcessDialogFragmentV2 dialog = new CtripProcessDialogFragmentV2() {
            };
            TrainLuaUserSender.getInstance(this).getPassengerList(dialog, passengerCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAccountBind(String userName, String password, ArrayList<TrainAccountPassengerModel> passengerModels) {
        SenderResultModel resultModel = Train6OrderSender.getInstance().sendAccountBindService(userName, password, mobileNo, checkStatus, passengerModels);
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        sendModelBuilder.setJumpFirst(false).setbShowProcess(false).setbIsCancleable(true);
        CtripBussinessExchangeModel businessModel = sendModelBuilder.create();
        businessModel.addServerInterface(bindServerCallback);
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(businessModel, this, (CtripBaseActivityV2) getActivity());
        }

    }

    private final BaseServerInterface bindServerCallback = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String businessType, ResponseModel resultModel, boolean isLocalData) {
            TrainDBUtil.saveKeyValue("bind.account.success", "1");
            onLoginSuccess();
        }

        @Override
        public void bussinessStar(SenderResultModel reqModel) {
        }

        @Override
        public void bussinessFail(String businessType, ResponseModel resultModel, boolean isLocalData) {
            onLoginSuccess();
            if (getActivity() != null) {
                CtripDialogManager.processErrorDialog(resultModel, Train6LoginFragment.this, (CtripBaseActivityV2) getActivity(), true);
            }
        }

        @Override
        public void bussinessCancel(String businessType, ResponseModel resultModel) {
            onLoginSuccess();
        }
    };

    private void onLoginSuccess() {
        if (!checkActivity()) {
            return;
        }
        if (viewModel.isShowCtripBuy) {
            TrainDBUtil.saveKeyValue("first.ctrip.bug", "false");
        }

        CommonUtil.showToast("登录成功!");
        dismissProgress();
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissSelf();
            progressDialog = null;
        }
    }

    // 广播通知
    private void registerReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TAG_UPDATE_NATIVE_PAGE");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).
                registerReceiver(nativePageReceiver, filter);
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).
                unregisterReceiver(nativePageReceiver);
    }

    private BroadcastReceiver nativePageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TAG_UPDATE_NATIVE_PAGE".equals(intent.getAction())) {
                String info = intent.getStringExtra("info");
                if (!StringUtil.emptyOrNull(info)) {
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        String pageName = jsonObject.optString("pageName");
                        if (!StringUtil.emptyOrNull(pageName) &&
                                pageName.equalsIgnoreCase("train6_register_success")) {
                            String jsonStr = jsonObject.optString("jsonStr");
                            JSONObject userJson = new JSONObject(jsonStr);
                            Train6Util.setLogin12306UserName(userJson.optString("name"));
                            Train6Util.setLogin12306UserPass(userJson.optString("password"));
                            Train6Util.mobileNo = userJson.optString("mobile");
                            Train6Util.h5CookieStore2TrainCookieStore();
                            if (!StringUtil.emptyOrNull(Train6Util.getLogin12306UserName())
                                    && !StringUtil.emptyOrNull(Train6Util.getLogin12306UserPass())) {
                                CtripActionLogUtil.logCode("c_regist_success");
                                usernameEdit.setEditorText(Train6Util.getLogin12306UserName());
                                passwordEdit.setEditorText(Train6Util.getLogin12306UserPass());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public static enum AutoGetCodeState {
        Get_notstart,
        Get_ing,
        Get_success,
        Get_fail
    }

}
