/*
 * Shows the result screen after a train order is placed. onCreate takes the
 * TrainOrderResultCacheBean out of the exchange model in the arguments. onCreateView binds the
 * widgets and applies the config-driven coupon button and coupon price. onActivityCreated then
 * builds the title text, picks resultType, loads the banner, the transfer info and the train
 * recommendations. When recommendations finish loading, checkCouponDialog may send a red-bag
 * request, and its success callback shows the coupon dialog a second later through
 * getCustomerView. resultType must be set in bindResultMessage before loadResultBanner runs,
 * because the config banner is chosen by that key.
 */
package ctrip.android.train.part.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripHandleDialogFragmentEvent;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.business.basic.model.CouponInfoModel;
import ctrip.android.train.net.TrainSOACallBack;
import ctrip.android.train.net.TrainSOARequestUtil;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainOrderDetailActivity;
import ctrip.android.train.part.view.widget.TrainRedBagItemView;
import ctrip.android.train.sender.TrainOrderDetailSender;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderResultCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train.help.TrainGatewayUrl;
import ctrip.android.train.view.activity.TrainInquireActivity;
import ctrip.android.train.view.activity.TrainListActivity;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainInfoModelHelper;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * {@link TrainOrderResultFragment}
 * <p/>
 * 预定结果页
 *
 */
public class TrainOrderResultFragment extends TrainRecommendFragment implements View.OnClickListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent {

    /**
     * Returned by getTagName so the hosting framework can identify this fragment.
     */
    public static final String TAG = "TrainOrderResultFragment";
    // 页面控件
    private CtripTextView titleView; // 标题
    private CtripTextView subTitleView; // 提示信息
    private RelativeLayout detailLayout; // 查看订单
    private LinearLayout backtrackLayout; // 预定下途
    private FrameLayout recommendContainer; //车次推荐容器
    private ImageView couponImageView; // 优惠券领取按钮
    private ImageView bannerImageView; //banner
    private LinearLayout couponPriceLayout; // 优惠券金额展示
    private TextView couponPriceText; // 优惠券金额展示
    private LinearLayout transferLayout; //转乘信息
    private View recommendDivider; //推荐分隔线

    /**
     * Holds one of "NORMAL", "DIRECT", "DELIVERY" or "ROBTICKET" once bindResultMessage has run;
     * showConfigBanner uses it as the key into the banner config and falls back to "NORMAL" when
     * that key is empty.
     */
    private String resultType = ""; // 结果页类型，用于控制不同类型的banner展示
    /**
     * Gates checkCouponDialog; loadTransferInfo sets it to false whenever transferLayout exists,
     * and that happens before the recommendation callbacks can read it.
     */
    private boolean needCouponCheck = true; //是否需要新人红包弹窗

    /**
     * Stays null if onCreate finds no exchange model in the arguments; onActivityCreated then
     * replaces null with an empty bean so later reads don't need null checks.
     */
    private TrainOrderResultCacheBean orderResult = null;

    /**
     * Set by showRedBagDialog just before the dialog is shown, and returned by getCustomerView for
     * any tag.
     */
    protected View mCustomDialogView; // 通用Custom弹窗展示view


    // 页面控件点击事件处理
    @TargetApi(11)
    @Override
    public void onClick(View v) {
        // The double-click filter runs before the activity check, so a rapid second tap is dropped
        // even if the activity is still alive.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return; // 过滤短时间内的重复点击
        }
        if (!checkActivity()) {
            return;
        }
        // Dispatches on the clicked view id; ids not listed here, such as the coupon button, have
        // their own listeners and never reach this switch.
        switch (v.getId()) {
            // 关闭按钮
            case R.id.train_result_title_close: {
                CtripActionLogUtil.logCode("c_close");
                returnToInquire();
            }
            break;
            // 客服图标
            case R.id.train_result_title_server: {
                CtripActionLogUtil.logCode("c_servicer");
                // The service page only opens when an order bean exists, and it receives the order
                // id as a string.
                if (orderResult != null)
                    TrainActivityHelper.goToH5KefuPage("ctripAZC", getMyString(1359544429), String.valueOf(orderResult.orderID));
            }
            break;
            // 预定下途
            case R.id.train_result_backtrack_layout: {
                CtripActionLogUtil.logCode("c_backtrack");
                // A return-trip booking needs a depart date and both station names from the
                // original train; if any of them is missing, the user is sent back to the inquiry
                // page instead.
                if (StringUtil.emptyOrNull(orderResult.departDate) || orderResult.trainItemModel == null || StringUtil.emptyOrNull(orderResult.trainItemModel.arriveStation) || StringUtil.emptyOrNull(orderResult.trainItemModel.departStation)) {
                    returnToInquire();
                } else {
                    TrainActivityHelper.goChooseCalender(this.getActivity(), "", true);
                }
            }
            break;
            //查看订单
            case R.id.train_result_detail_layout: {
                // 直连12306的订单跳转到12306订单详情
                if (orderResult.isDirect == 1) {
                    CtripActionLogUtil.logCode("c_order_detail6");
                    // A direct order can only be opened by its electronic order number; if there
                    // is none, this falls back to the inquiry page.
                    if (StringUtil.emptyOrNull(orderResult.electronicOrderNo)) {
                        returnToInquire();
                    } else {
                        // The bean only carries the number here; gotoOrderDetail is passed the
                        // number itself.
                        Train6OrderDetailCacheBean bean = new Train6OrderDetailCacheBean();
                        bean.electronicOrderNo = orderResult.electronicOrderNo;
                        TrainActivityHelper.gotoOrderDetail(this, bean.electronicOrderNo, true);
                    }
                } else { //其他流程直接跳转到订单详情展示
                    CtripActionLogUtil.logCode("c_order_detail");
                    TrainOrderDetailCacheBean bean = new TrainOrderDetailCacheBean();
                    bean.orderIdForDetail = orderResult.orderID;
                    // Builds the detail request for orderID and wraps it in an exchange model that
                    // carries the bean as view data and jumps to TrainOrderDetailActivity first.
                    SenderResultModel resultModel = TrainOrderDetailSender.getInstance().sendTrainOrderDetail(bean, orderResult.orderID);
                    CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_finish_go_home", true); // 订单详情页点击返回，返回到查询首页
                    builder.setExtraData(bundle);
                    builder.setJumpClass(TrainOrderDetailActivity.class);
                    builder.setJumpFirst(true).setViewData(bean);
                    CtripBussinessExchangeModel exchangeModel = builder.create();
                    // The jump only fires when the host is a CtripBaseActivityV2, because
                    // getTargetNow needs that type; otherwise the click does nothing.
                    if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                        CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivityV2) getActivity());
                    }
                }
            }
            break;
        }
    }

    /**
     * Used as the fallback exit whenever the result data is incomplete; callers first pass
     * checkActivity, since getActivity is used without a null check.
     */
    private void returnToInquire() {
        Intent intent = new Intent(getActivity(), TrainInquireActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing inquiry activity and clears every activity
        // above it; finish() then removes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAG_ISFINISH_GOHOME", true);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * 免费保险分享弹窗点击事件
     *
     * @param tag
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        // An empty tag returns before super is called, so the base class never sees such clicks.
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        // Only the free-insurance tag is logged here; every non-empty tag still reaches super.
        if (tag.equalsIgnoreCase("TAG_FREE_INSURANCE")) {
            CtripActionLogUtil.logCode("free_insurance_accpet");
        }
        super.onPositiveBtnClick(tag);
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Mirrors onPositiveBtnClick: an empty tag is ignored, and the refusal of the
        // free-insurance dialog gets its own log code.
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (tag.equalsIgnoreCase("TAG_FREE_INSURANCE")) {
            CtripActionLogUtil.logCode("free_insurance_refuse");
        }
        super.onNegtiveBtnClick(tag);
    }

    /**
     * Arguments must contain a parcelable "CtripBaseExchangeModel" for onCreate to load the order
     * result.
     */
    public static TrainOrderResultFragment newInstance(Bundle bundle) {
        TrainOrderResultFragment fragment = new TrainOrderResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //创建页面基础数据
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view data is cast straight to TrainOrderResultCacheBean, so the exchange model must
        // carry that type.
        if (getArguments() != null && getArguments().getParcelable("CtripBaseExchangeModel") != null) {
            mViewData = ((CtripPageExchangeModel) getArguments().getParcelable("CtripBaseExchangeModel")).getViewData();
            orderResult = (TrainOrderResultCacheBean) mViewData;
        }
    }

    /**
     * Only a successful red-bag request does anything; failure, start and cancel are ignored, so
     * no dialog appears on error.
     */
    private BaseServerInterface serverCallback = new BaseServerInterface() {

        @Override
        public void bussinessFail(String arg0, ResponseModel arg1, boolean arg2) {
        }

        @Override
        public void bussinessSuccess(String arg0, ResponseModel arg1, boolean arg2) {
            // The Handler is bound to the thread running this callback; after 1000 ms
            // showRedBagDialog re-checks the activity and the coupon list before showing anything.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRedBagDialog();
                }
            }, 1000);
        }

        @Override
        public void bussinessStar(SenderResultModel arg0) {
        }

        @Override
        public void bussinessCancel(String arg0, ResponseModel arg1) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PageCode must be set here, because onActivityCreated logs the order under it.
        PageCode = "train_orderResult";
        // The layout is inflated without a parent, so its root layout params are not taken from
        // the container.
        View view = inflater.inflate(1359151162, null);
        // 初始化标题相关的事件
        view.findViewById(R.id.train_result_title_close).setOnClickListener(this);
        view.findViewById(R.id.train_result_title_server).setOnClickListener(this);

        // 结果页标题
        titleView = (CtripTextView) view.findViewById(R.id.train_result_title_tip);
        subTitleView = (CtripTextView) view.findViewById(R.id.train_result_title_tip_detail);
        //下途事件
        backtrackLayout = (LinearLayout) view.findViewById(R.id.train_result_backtrack_layout);
        backtrackLayout.setOnClickListener(this);

        //查看订单
        detailLayout = (RelativeLayout) view.findViewById(R.id.train_result_detail_layout);
        detailLayout.setOnClickListener(this);

        recommendContainer = (FrameLayout) view.findViewById(R.id.recommend_container);
        couponImageView = (ImageView) view.findViewById(R.id.train_result_title_coupon);
        couponPriceLayout = (LinearLayout) view.findViewById(R.id.coupon_price_layout);
        couponPriceText = (TextView) view.findViewById(R.id.coupon_price_text);

        recommendDivider = view.findViewById(R.id.train_result_bottom_divider);
        // The divider starts visible; only an empty recommendation result hides it.
        recommendDivider.setVisibility(View.VISIBLE);

        bannerImageView = (ImageView) view.findViewById(R.id.train_order_result_banner);
        transferLayout = (LinearLayout) view.findViewById(R.id.train_order_result_list);

        // Both coupon widgets are configured from dictionary config before the fragment's activity
        // is created.
        setupCouponButton(couponImageView);
        refreshCouponPrice();
        //拉免费保险分享弹窗
        if (orderResult != null && orderResult.showFreeInsurance && !"0".equalsIgnoreCase(TrainDBUtil.getDictConfigValue("ctrip.config.train", "show_free_insurance")))
            TrainDialogUtil.showCommonExcuteDialog(this, getMyString(1359544442), getMyString(1359544443), getMyString(1359544444), "TAG_FREE_INSURANCE");

        return view;
    }

    // 加载预定结果推荐产品Banner
    private void loadResultBanner() {
        // A config value of "0" skips the network and goes straight to the config banners.
        if ("0".equalsIgnoreCase(TrainDBUtil.getDictConfigValue("ctrip.config.train", "train.result.netbanner"))) {
            showConfigBanner();
        } else {
            JSONObject jsonObject = new JSONObject();
            String url = TrainGatewayUrl.getUrl(TrainGatewayUrl.TrainGatewayRequestType.Train_GetTrainRESULTBANNER);
            // Sends an empty JSON body; the callback shows the returned banner only when code is 0
            // and both ImgUrl and JumpUrl are non-empty, and every other outcome, including a
            // parse failure, falls back to showConfigBanner.
            TrainSOARequestUtil.doRequest(url, jsonObject, new TrainSOACallBack() {
                @Override
                public void onBack(int code, String result) {
                    if (code == 0) { // 成功
                        try {
                            JSONObject jo = new JSONObject(result);
                            String imgUrl = jo.optString("ImgUrl");
                            String jumpUrl = jo.optString("JumpUrl");
                            String actionCode = jo.optString("ActionCode");
                            LogUtil.e("hm---- " + imgUrl + "  " + jumpUrl + "   " + actionCode);
                            if (!StringUtil.emptyOrNull(imgUrl) && !StringUtil.emptyOrNull(jumpUrl)) {
                                setBanner(imgUrl, jumpUrl, actionCode);
                            } else {
                                showConfigBanner();
                            }
                        } catch (Exception e) {
                            showConfigBanner();
                        }
                    } else {
                        showConfigBanner();
                    }
                }
            });
        }
    }

    // 通过配置加载预定结果推荐Banner
    private void showConfigBanner() {
        // The config holds a JSON object whose values are "image|jumpUrl|actionCode"; for example
        // {"DIRECT":"a|b|c"} with resultType "DIRECT" calls setBanner("a","b","c").
        if (checkActivity()) {
            String json = TrainDBUtil.getDictConfigValue("ctrip.config.train", "train.result.banners");
            if (StringUtil.emptyOrNull(json)) {
                bannerImageView.setVisibility(View.GONE);
            }
            try {
                // Turns each backslash-quote pair into a plain quote, so an escaped JSON string
                // from config can be parsed.
                json = json.replaceAll("\\\\\"", "\"");
                JSONObject object = new JSONObject(json);
                String val = object.optString(resultType);
                if (StringUtil.emptyOrNull(val)) {
                    val = object.optString("NORMAL");
                }
                if (!StringUtil.emptyOrNull(val)) {
                    // Only a value with exactly three pipe-separated parts is used; any other
                    // count, or any exception, leaves the banner as it was.
                    String[] info = val.split("\\|");
                    if (info.length == 3)
                        setBanner(info[0], info[1], info[2]);
                }
            } catch (Exception e) {
            }
        }
    }

    // 设置预定结果推荐banner
    private void setBanner(String imageUrl, final String jumpUrl, final String actionCode) {
        // Shows the banner and loads the image; the last argument is a resource id that
        // TrainViewUtils receives with the url.
        bannerImageView.setVisibility(View.VISIBLE);
        TrainViewUtils.displayImage(getActivity(), bannerImageView, imageUrl, 1359085831);
        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click logs the action code before jumping, so an empty code still leads to
                // the jump.
                CtripActionLogUtil.logCode(actionCode);
                PubFun.jumpByUrl(jumpUrl);
            }
        });
    }

    // 设置优惠券按钮样式
    private void setupCouponButton(ImageView button) {
        if (checkActivity()) {
            // The config format is "image|jumpUrl|logCode|visibleFlag"; the default below is used
            // only when the config is empty.
            String json = TrainDBUtil.getDictConfigValue("ctrip.config.train", "orderresult.couponbutton");
            if (StringUtil.emptyOrNull(json)) {
                json = "train_orderresult_coupon|/rn_train/main.js?CRNModuleName=TrainCRN&CRNType=1&initialPage=CouponList|c_coupon_click|1";
            }
            final String[] info = json.split("\\|");
            // Only exactly four fields configure the button; any other count leaves it untouched.
            // A last field of "1" makes it visible and any other value hides it.
            if (info.length == 4) {
                button.setVisibility("1".equalsIgnoreCase(info[3]) ? View.VISIBLE : View.GONE);
                TrainViewUtils.displayImage(this.getActivity(), button, info[0]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode(info[2]);
                        PubFun.jumpByUrl(info[1]);
                    }
                });
            }
        }
    }

    // 根据配置刷新红包金额
    private void refreshCouponPrice() {
        // The price badge is shown only for new guests while Train6Util.needShowCount is true; in
        // every other case it is hidden.
        if (Train6Util.getIsNewGuest() && Train6Util.needShowCount) {
            couponPriceLayout.setVisibility(View.VISIBLE);
            String json = TrainDBUtil.getDictConfigValue("ctrip.config.train", "orderresult.couponpreice");
            // The format is "amountText|visibleFlag"; with the default "5元|1" the text reads 5元
            // and the layout is visible.
            if (StringUtil.emptyOrNull(json)){
                json = "5元|1";
            }
            // A value without exactly two parts hides the badge rather than showing partial text.
            if (json.split("\\|").length != 2) {
                couponPriceLayout.setVisibility(View.GONE);
            } else {
                couponPriceLayout.setVisibility("1".equalsIgnoreCase(json.split("\\|")[1]) ? View.VISIBLE : View.GONE);
                couponPriceText.setText(json.split("\\|")[0]);
            }
        } else {
            couponPriceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Guarantees a non-null bean for every later step, although an empty bean still lacks
        // nested models such as trainItemModel.
        if (orderResult == null) {
            orderResult = new TrainOrderResultCacheBean();
        }

        // Must run before loadRecommend and traceResultBasic, because it sets resultType and the
        // title text and starts the banner load.
        bindResultMessage();//结果页标题文案
        Map<String, String> extMap = new HashMap<String, String>();
        CtripActionLogUtil.logOrder(String.valueOf(orderResult.orderID), PageCode, extMap);

        // Runs before the recommendation load, and clears needCouponCheck whenever transferLayout
        // exists.
        loadTransferInfo(); // 加载转乘信息

        //加载车次推荐
        if (recommendContainer != null) {
            recommendContainer.setVisibility(View.VISIBLE);
            // Both outcomes lead to checkCouponDialog; an empty result also hides the divider
            // above the recommendations.
            loadRecommend(R.id.recommend_container, recommendContainer, orderResult, new TrainRecommendFragment.RecommendLoadListener() {
                @Override
                public void onRecommendLoaded() {
                    checkCouponDialog();
                }

                @Override
                public void onRecommendEmpty() {
                    recommendDivider.setVisibility(View.GONE);
                    checkCouponDialog();
                }
            });
        }

        traceResultBasic();
    }

    //检查是否需要显示红包弹窗
    private void checkCouponDialog() {
        //如果可以弹出，则请求红包接口，根据接口返回结果判断是否可以弹窗
        if (needCouponCheck) {
            // The flags are stored per user; a request is considered when the list-view config is
            // "1" or the user has never seen the dialog.
            String couponShowValue = TrainDBUtil.getValueByKey(PubFun.getUidForSave() + "_couponshow");
            if ("1".equalsIgnoreCase(TrainDBUtil.getDictConfigValue("ctrip.config.train", "orderresult.couponlistview"))
                    || StringUtil.emptyOrNull(couponShowValue)) {
                couponShowValue = TrainDBUtil.getValueByKey(PubFun.getUidForSave() + "_couponshowtoday");
                // Compares the stored date with today's date, so the dialog is requested at most
                // once per day; showRedBagDialog writes that date.
                if (!DateUtil.getCurrentDate().equalsIgnoreCase(couponShowValue)) {
                    sendRedBagRequest();
                }
            }
        }
    }

    /**
     * 发起红包请求
     */
    private void sendRedBagRequest() {
        // Builds the red-bag request from the order; the builder disables the progress view and
        // the cover, allows cancel and does not jump pages.
        SenderResultModel resultModel = TrainOrderSender.getInstance().sendGetRedBagsInfo(orderResult);
        if (getActivity() != null) { // getActivity()可能为空
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
            builder.setbShowProcess(false).setJumpFirst(false).setbShowCover(false).setbIsCancleable(true);
            CtripBussinessExchangeModel exchangeModel = builder.create();
            // Attaching serverCallback is what makes a successful response show the red-bag
            // dialog.
            exchangeModel.addServerInterface(serverCallback);
            // Casts the activity without an instanceof check, so this relies on checkActivity and
            // on the host being a CtripBaseActivityV2.
            if (checkActivity()) {
                CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivityV2) getActivity());
            }
        }
    }


    private void traceResultBasic() {
        // Any missing station model, city, train or seat data throws, and the catch drops the
        // whole trace without logging.
        try {
            CityModel departCity = TrainDBUtil.getTrainCityModelByStationName(orderResult.departStationModel.cityName);
            CityModel arriveCity = TrainDBUtil.getTrainCityModelByStationName(orderResult.arriveStationModel.cityName);
            JSONObject departJson = new JSONObject();
            departJson.put("cityname", departCity.cityName);
            departJson.put("cityid", departCity.cityID);

            JSONObject arriveJson = new JSONObject();
            arriveJson.put("cityname", arriveCity.cityName);
            arriveJson.put("cityid", arriveCity.cityID);

            Map<String, String> extMap = new HashMap<String, String>();
            // The travel type is always one-way here, whatever the order contains.
            extMap.put("traveltype", "单程");//行程类型
            extMap.put("from", departJson.toString());//出发城市
            extMap.put("to", arriveJson.toString());//到达城市
            // Formats departDate with date pattern 7 from DateUtil.
            extMap.put("starttime", DateUtil.CalendarStrBySimpleDateFormat(orderResult.departDate, 7));//出发时间
            extMap.put("shiptype", TrainInfoModelHelper.getTrainTypeName(orderResult.trainItemModel));//车次类型
            extMap.put("grade", orderResult.seatItemModel.seatName);//座席
            // The amount is the seat price's priceValue turned into a string by concatenation.
            extMap.put("amount", orderResult.seatItemModel.seatPrice.priceValue + "");//产品总价格
            extMap.put("orderid", orderResult.orderID + "");//订单号

            LogUtil.logRealtimeTrace("o_train_result_basic", extMap);
        } catch (Exception e) {

        }
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据跳转来源，设置标题文案
     */
    private void bindResultMessage() {
        // Results opened from a url with both a title and a subtitle show those texts as given and
        // use the NORMAL banner type.
        if (orderResult.isFromUrl && !StringUtil.emptyOrNull(orderResult.subTitle) && !StringUtil.emptyOrNull(orderResult.title)) {
            titleView.setText(orderResult.title);
            subTitleView.setText(orderResult.subTitle);
            resultType = "NORMAL";
            loadResultBanner(); //加载预定结果页banner
        } else {

            //直接去12306
            if (orderResult.isDirect == 1) {
                // Messages use the format "title|subtitle"; later branches overwrite earlier ones,
                // so for example a direct order that is also a delivery ticket ends with the
                // delivery text and the DELIVERY type.
                orderResult.orderResultMessage = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "orderresult.zl");
                //文案格式为：标题|副标题
                if (StringUtil.emptyOrNull(orderResult.orderResultMessage)) {
                    orderResult.orderResultMessage = "您的订单已在处理中！|稍候将收到订票结果短信通知！";
                }
                resultType = "DIRECT";
            }

            //配送票
            if (orderResult.isDeliveryTicket) {
                orderResult.orderResultMessage = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "orderresult.dgps");
                if (StringUtil.emptyOrNull(orderResult.orderResultMessage)) {
                    orderResult.orderResultMessage = "您的订单已经成功提交！|收到票款后会为您尽快出票。";
                }
                resultType = "DELIVERY";
            }
            // 订阅抢票
            if (orderResult.isSubscribeRob && !StringUtil.emptyOrNull(orderResult.robExpireTime)) {
                resultType = "ROBTICKET";
                orderResult.orderResultMessage = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "orderresult.dgyyqp");
                if (StringUtil.emptyOrNull(orderResult.orderResultMessage)) {
                    orderResult.orderResultMessage = "支付成功|我们将在#startTime#前开始为您抢票。若抢票失败，票款预计在3个工作日内退回";
                }
            } else if (orderResult.selectedJKKTIModel != null) { // 支持抢票的下单流程
                resultType = "ROBTICKET";
                // The dgqp2 text is chosen when no keepTimeName exists and dgqp when one does;
                // both carry the #keepTime# placeholder.
                if (StringUtil.emptyOrNull(orderResult.selectedJKKTIModel.keepTimeName)) {
                    orderResult.orderResultMessage = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "orderresult.dgqp2");
                    if (StringUtil.emptyOrNull(orderResult.orderResultMessage)) {
                        orderResult.orderResultMessage = "支付成功|我们将为您持续抢票#keepTime#。若抢票失败，票款预计在3个工作日内退回";
                    }
                } else {
                    orderResult.orderResultMessage = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "orderresult.dgqp");
                    if (StringUtil.emptyOrNull(orderResult.orderResultMessage)) {
                        orderResult.orderResultMessage = "支付成功|我们将为您抢票至#keepTime#。若抢票失败，票款预计在3个工作日内退回";
                    }
                }
            }
            // 抢票成功转购票成功的订单
            if (orderResult.changStatusText2TicketSuccess) {
                // This overrides the message but leaves resultType as it was set above.
                orderResult.orderResultMessage = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "orderresult.dgqz");
                if (StringUtil.emptyOrNull(orderResult.orderResultMessage)) {
                    orderResult.orderResultMessage = "出票成功|请携带购票时有效证件到火车站或代售点取票后乘车";
                }
            }
            //默认文案
            if (StringUtil.emptyOrNull(orderResult.orderResultMessage)) {
                orderResult.orderResultMessage = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", Train6Util.canDirectBook() ? "orderresult.dg" : "orderresult.dg2");
                if (StringUtil.emptyOrNull(orderResult.orderResultMessage)) {
                    orderResult.orderResultMessage = Train6Util.canDirectBook() ? "支付成功！|我们会尽快处理。" : "支付成功！|预计7：30前为您出票，若出票失败全额退款";
                }
                resultType = "NORMAL";
            }
            // Called only now, so showConfigBanner sees the final resultType.
            loadResultBanner();
            // Two or more parts give a title and a subtitle; a single part is shown as HTML in the
            // title alone.
            String[] info = orderResult.orderResultMessage.split("\\|");
            if (info != null && info.length > 0) {
                if (info.length > 1) {
                    String title = info[0];
                    titleView.setText(title);
                    String subTitle = info[1];
                    if (!StringUtil.emptyOrNull(subTitle))
                        subTitle = subTitle.replace("；", ";").replace("，", ",").replace("。", "。 ").replace(";", "; ").replace(",", ",");
                    //#startTime#抢票开始时间替换
                    if (orderResult.isSubscribeRob && !StringUtil.emptyOrNull(orderResult.robExpireTime)) {
                        // Replaces placeholders in the same precedence as the branches above:
                        // #startTime# for subscription orders, otherwise #keepTime#, with an empty
                        // string when there is no keepTimeName.
                        subTitle = subTitle.replace("#startTime#", orderResult.robExpireTime);
                        // # keepTime #抢票截止时间替换
                    } else if (orderResult.selectedJKKTIModel != null) {
                        subTitle = subTitle.replace("#keepTime#", StringUtil.emptyOrNull(orderResult.selectedJKKTIModel.keepTimeName) ? "" : orderResult.selectedJKKTIModel.keepTimeName);
                    }
                    // The subtitle goes through Html.fromHtml, so config text may contain markup.
                    subTitleView.setText(Html.fromHtml(subTitle));
                } else {
                    titleView.setText(Html.fromHtml(info[0]));
                }
            } else {
                // Used only when split yields no parts; the title falls back to a string resource.
                titleView.setText(getMyString(1359544753));
            }
        }
    }

    /**
     * 显示红包弹窗
     */
    private void showRedBagDialog() {
        if (checkActivity()) {
            // Returns before any flag is saved, so an empty coupon list doesn't use up the daily
            // showing.
            if (orderResult.mCoupomList == null || orderResult.mCoupomList.isEmpty()) {
                return;
            }
            //设置弹窗标志
            TrainDBUtil.saveKeyValue(PubFun.getUidForSave() + "_couponshow", "true");

            TrainDBUtil.saveKeyValue(PubFun.getUidForSave() + "_couponshowtoday", DateUtil.getCurrentDate());

            // Index 0 of the red-bag config is the bottom link text and index 1 is the url it
            // opens.
            final String[] redBagConfig = PubFun.getRedBagConfig();
            String bottomButtonTitle = redBagConfig[0];
            final String buttonUrl = redBagConfig[1];

            CtripActionLogUtil.logCode("c_show_coupon");

            View redBagView = LayoutInflater.from(getActivity()).inflate(R.layout.train_result_redbag_dialog_view, null);
            redBagView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            redBagView.findViewById(R.id.renbag_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    CtripActionLogUtil.logCode("c_couwin_close");
                    // Both buttons remove the dialog by the same tag that showCustomDialog uses
                    // below; the bottom button then opens buttonUrl.
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "train_result_redbag_dialog");
                }
            });
            TextView bottomTv = (TextView) redBagView.findViewById(R.id.renbag_bottom_tv);
            bottomTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            bottomTv.getPaint().setAntiAlias(true);
            bottomTv.setText(bottomButtonTitle);
            redBagView.findViewById(R.id.renbag_bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    CtripActionLogUtil.logCode("c_couwin_bottom");
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "train_result_redbag_dialog");
                    PubFun.jumpByUrl(buttonUrl);
                }
            });

            TrainRedBagItemView itemView;
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // At most three coupons are drawn, even when the list is longer.
            int MaxCouponCount = 3;
            LinearLayout container = (LinearLayout) redBagView.findViewById(R.id.renbag_container);
            //只有一个红包时，需要调整一下顶部间距
            if (orderResult.mCoupomList.size() == 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, DeviceInfoUtil.getPixelFromDip(60), 0, DeviceInfoUtil.getPixelFromDip(15));
                container.setLayoutParams(layoutParams);
            }
            for (int i = 0; i < MaxCouponCount && i < orderResult.mCoupomList.size(); i++) {
                itemView = new TrainRedBagItemView(getContext());
                // Each list entry is cast to CouponInfoModel, so the list must hold that type.
                itemView.setCouponInfo((CouponInfoModel) orderResult.mCoupomList.get(i));
                itemView.setLayoutParams(ll);
                container.addView(itemView);
            }
            // The view must be stored before showCustomDialog, because the dialog fetches it
            // through getCustomerView.
            setmCustomDialogView(redBagView);
            TrainDialogUtil.showCustomDialog(this, "train_result_redbag_dialog");
        }
    }

    /**
     * 拉取转乘站接口信息
     */
    private void loadTransferInfo() {
        // needCouponCheck is cleared whenever the layout exists, which stops the later coupon
        // check.
        if (transferLayout != null) {
            transferLayout.removeAllViews();
            needCouponCheck = false;
            // The date loses its dashes, so "yyyy-MM-dd" becomes "yyyyMMdd"; trainItemModel must
            // be non-null at this point or the call throws.
            this.getTransferInfoFromDB(orderResult.trainItemModel.departStation, orderResult.trainItemModel.arriveStation, StringUtil.emptyOrNull(orderResult.departDate) ? "" : orderResult.departDate.replace("-", ""),
                    orderResult.trainItemModel.departTime, orderResult.trainItemModel.trainNumber, transferLayout);
        }
    }

    public void setmCustomDialogView(View customDialogView) {
        this.mCustomDialogView = customDialogView;
    }

    @Override
    public View getCustomerView(String s) {
        return mCustomDialogView;
    }

    /**
     * 点击车次推荐下途车次中的购买车票按钮后，跳转时间选择列表，为回程购票准备
     *
     * @param date
     */
    public void goBuyBackTrackTicket(Calendar date) {
        // Builds the return trip by swapping stations: the original arrival station becomes the
        // new departure, and the reverse.
        if (checkActivity()) {
            if (orderResult.trainItemModel != null) {
                TrainListCacheBean trainListCache = new TrainListCacheBean();
                // Formats the chosen date with date pattern 6 from DateUtil for the list cache.
                trainListCache.departDate = DateUtil.getCalendarStrBySimpleDateFormat(date, 6);
                trainListCache.departStationModel = TrainDBUtil.getTrainStationByStationName(orderResult.trainItemModel.arriveStation);
                trainListCache.arriveStationModel = TrainDBUtil.getTrainStationByStationName(orderResult.trainItemModel.departStation);
                // Navigation happens only when the host is a CtripBaseActivityV2; otherwise the
                // call does nothing.
                if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                    TrainActivityHelper.goNext(TrainListActivity.class, trainListCache, null, this, (CtripBaseActivityV2) getActivity());
                }
            }
        }
    }
}
