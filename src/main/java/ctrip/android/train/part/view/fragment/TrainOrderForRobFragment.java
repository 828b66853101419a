/*
 * Fills in a ticket-grab order on top of TrainOrderFragment, with every choice stored in the
 * shared mTrainOrderCacheBean. The user can add alternative trains and alternative seats. Seat
 * names from the main train and the chosen trains are merged, each keeping its highest price, and
 * that price sets the amount collected in advance and an extra price-detail row. After the
 * superclass's service callback, hourly deadline slots are built from the server's begin/end
 * window for a time picker, and the chosen slot is turned into a grab duration in hours. A
 * success-rate panel asks the server for a rate only once the service has finished and passengers
 * are selected. onActivityCreated must run bindListeners before showOrderContent, because the
 * price maths reads oldPrice, which bindListeners sets.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainOtherSeatListActivity;
import ctrip.android.train.part.view.callback.SelectCallback;
import ctrip.android.train.part.view.widget.TrainTimePickerDialog;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.model.TrainOrderPriceDetailModel;
import ctrip.android.train.view.model.TrainTwoLevelModel;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.handle.PriceType;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TrainOrderForRobFragment extends TrainOrderFragment {

  public static final String TAG = "TrainOrderForRobFragment";
  private TextView cloudSuccessContent = null;
  private LinearLayout cloudSuccessContentLayout = null;
  private TextView cloudSuccessRate = null;
  private TextView improveSuccessButton = null;
  /**
   * Set to true only in serviceOver; until then refreshSuccessRate never sends the success-rate
   * request.
   */
  private boolean serviceFinished = false;
  /**
   * Clones of the alternative trains last returned by the train list; their seat lists feed both
   * showOrderContent and handleOrderSuccess.
   */
  private ArrayList<TrainInfoModel> selectedOtherTrains = new ArrayList<>();
  /**
   * Distinct seat names offered in the alternative-seat picker, rebuilt by every showOrderContent
   * call.
   */
  private ArrayList<String> seatNameList = new ArrayList<>();
  /**
   * Seat names the user picked as alternatives; showOrderContent resets this to empty, so changing
   * the trains drops any earlier seat choice.
   */
  private ArrayList<String> selectedSeatNames = new ArrayList<>();
  /**
   * Seat name to the highest priceValue seen for that name on the main train or any chosen
   * alternative train.
   */
  private HashMap<String, Integer> seatPriceMap = new HashMap<>();
  private FragmentManager fragmentManager = null;
  private LinearLayout vipRobLayout = null;//配送取票开关所在layout
  private LinearLayout vipDeliveryDetailLayout;// 配送取票信息所在layout
  private CtripCommonInfoBar vipDeliveryAddressBar;// 配送取票地址所在layout
  private LinearLayout acceptRecLayout = null;
  private TrainSettingSwitchBar acceptRecSwitchBar = null;
  /**
   * Non-null only while the alternative-train list is open; onSortBack forwards to it, and the
   * selection callback clears it.
   */
  public TrainListFromServiceFragment robTicketTrainListFragment = null;
  // 选择其它车次回调
  public SelectCallback selectTrainListCallBack = new SelectCallback() {

    @Override
    public void onSelect(Object result) {
      // Cleared first so that a later onSortBack is no longer forwarded to a list that has closed.
      robTicketTrainListFragment = null;
      // 回调之后渲染数据
      ArrayList<TrainInfoModel> tempList = (ArrayList<TrainInfoModel>) result;
      // A null or empty result resets the alternatives and shows the prompt text again, just as an
      // empty selection would.
      if (tempList != null && tempList.size() > 0) {
        selectedOtherTrains = new ArrayList<>();
        mTrainOrderCacheBean.otherTrain = "";
        for (int i = 0; i < tempList.size(); i++) {
          TrainInfoModel item = tempList.get(i);
          selectedOtherTrains.add(item.clone());
          // The first train number is added without a comma, so three trains T1, T2, T3 give
          // "T1,T2,T3".
          if (i == 0) {
            mTrainOrderCacheBean.otherTrain += item.trainNumber + "";
          }else {
            mTrainOrderCacheBean.otherTrain += "," + item.trainNumber;
          }

        }
        otherTrainBar.setValueText(mTrainOrderCacheBean.otherTrain);
      } else {
        selectedOtherTrains = new ArrayList<>();
        mTrainOrderCacheBean.otherTrain = "";
        otherTrainBar.setValueText("建议选择");
      }
      // The seat list is about to be rebuilt for the new trains, so the stored alternative-seat
      // text is cleared as well.
      if (selectedSeatNames != null && !selectedSeatNames.isEmpty()) {
        mTrainOrderCacheBean.otherSeat = "";
      }
      // Rebuilds seatNameList and seatPriceMap from the new train set and recomputes the maximum
      // price.
      showOrderContent();
    }
  };
  private View.OnClickListener otherTrainClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      CtripActionLogUtil.logCode("c_other_train");
      isClickedOtherChoose = true;
      // fragmentManager is assigned in onCreateView, so clicks that come before it do nothing.
      if (fragmentManager != null) {
        Bundle bundle = new Bundle();
        bundle.putString("departCityName", mTrainOrderCacheBean.trainItemModel.departStation);
        bundle.putString("arriveCityName", mTrainOrderCacheBean.trainItemModel.arriveStation);
        bundle.putString("departDate", mTrainOrderCacheBean.departDate);
        // Multi-select mode, with trains filtered by station and the main train number passed so
        // the list can tell it apart.
        bundle.putBoolean("isSingle", false);//是否单选车次
        bundle.putBoolean("is12306", true);//是否是12306车次
        bundle.putSerializable("selectTrain", selectedOtherTrains);
        bundle.putString("mainTrainNumber", mTrainOrderCacheBean.trainItemModel.trainNumber);//主车次编码
        bundle.putBoolean("stationNameScreen", true);//站筛是否选中
        robTicketTrainListFragment = TrainListFromServiceFragment.newInstance(bundle);
        robTicketTrainListFragment.setCallback(selectTrainListCallBack);
        // getId() makes the list use the same container as this fragment.
        CtripFragmentExchangeController.addFragment(fragmentManager, robTicketTrainListFragment, getId(), robTicketTrainListFragment.getTagName());
      }
    }
  };

  private View.OnClickListener otherSeatClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      CtripActionLogUtil.logCode("c_other_seat");
      isClickedOtherChoose = true;
      // The picker is launched only after onCreateView has set fragmentManager, even though this
      // branch never uses it.
      if (fragmentManager != null) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("seatList", seatNameList);
        bundle.putStringArrayList("selectorSeat", selectedSeatNames);
        bundle.putSerializable("trainSeatPrice", seatPriceMap);// 每种坐席的最高价格列表，Map<坐席名,坐席价格>
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), TrainOtherSeatListActivity.class);
        // Started from the host activity with request code 101, so the result goes to the activity
        // and not to this fragment.
        getActivity().startActivityForResult(intent,
            101);
        getActivity().overridePendingTransition(2130968644, 2130968643);
      }
    }
  };

  private View.OnClickListener addRateClickListener = new View.OnClickListener() {
    // Selects the first sale package, then refreshes the success rate so the panel reflects the
    // new package.
    @Override
    public void onClick(View view) {
      CtripActionLogUtil.logCode("c_add_rate");
      // A null or empty package list makes the click do nothing.
      if (mTrainOrderCacheBean.salePackageList != null &&
          mTrainOrderCacheBean.salePackageList.size() > 0) {
        CommonUtil.showToast("已为您选择套餐");
        mTrainOrderCacheBean.salePackageSelected = mTrainOrderCacheBean.salePackageList.get(0);
        setSelectedCombo(mTrainOrderCacheBean.salePackageSelected);
        refreshSuccessRate(serviceFinished);
      }
    }
  };

  private View.OnClickListener cloudExplainClickListener = new View.OnClickListener() {
    // Shows the help text for grabbing tickets, rendered from simple HTML tags.
    @Override
    public void onClick(View view) {
      CtripActionLogUtil.logCode("c_cloud_explain");
      String explain = "<big>云抢票说明</big><font color=#CCCCCC><br><br>"
          + "1.我们将在收到您的票款后，立即为您抢票。<br><br>"
          + "2.抢票所需时间较长，请您耐心等待，示例旅行云数据显示，开车前1-2天抢到余票概率特别高哦！<br><br>"
          + "3.抢票成功或失败后，我们会立即短信告知您。<br><br>"
          + "4.我们会在抢票时效到期或您取消抢票后立即为您发起退款，但是退款到您的原支付账户可能需要1-3个工作日的时间。<br><br>"
          + "5.选择备选车次后，暂收最高票价，出票后根据情况退还差额。<br><br>"
          + "</font><br><br>"
          + "<big>购票说明：<br></big>"
          + "<font color=#CCCCCC><br>我司通过铁路官方网站或授权代售点为客户提供火车票代购服务。<br>"
          + "您可自由选择保险、礼品卡等套餐服务，也可以只选择火车票代购服务。<br>因受全国各铁路局的不同规定与要求，无法承诺百分之百代购成功，"
          + "我司预先收取您的票款，如果代购失败，退款会原渠道返回您支付的账户。<br><br></font>"
          + "<big>取票说明：<br></big>"
          + "<font color=#CCCCCC><br>发车前凭订票时登记的证件和电子订单号，可在全国任意火车站或代售点取票。<br>"
          + "部分高铁动车组列车可持二代居民身份证直接检票进站<br>（配送票订单由顺丰快递送票上门，不需要去车站取票）<br><br></font>"
          + "<big>退票说明：<br></big>"
          + "<font color=#CCCCCC><br>在线退票时间：07:00-22:00（其他时间须去火车站窗口办理。）<br>"
          + "发车前35分钟，且未取票可在示例旅行“订单详情”中申请退票<br>"
          +"（配送票订单若需退票，在收到车票后去车站窗口办理）<br><br></font>"
          +"<big>退票手续费：<br></big>"
          +"<font color=#CCCCCC><br>每张火车票按梯次收取退票手续费：<br>开车前15天（不含）以上，不收取退票费；<br>"
          +"开车前49小时以上，手续费5%；<br>开车前25-49小时，手续费10%；<br>"
          +"开车前25小时内，手续费20%；<br>最终退款以铁路局实退为准。<br>"
          +"选择保险的订单在退票成功后会退保险。<br><br></font>"
          +"<big>改签说明：<br></big>"
          +"<font color=#CCCCCC><br>1.在线改签时间：08:00-22:00，其他时间须去火车站窗口办理。目前暂不提供变更到站服务及新车票价格高于原车票价格的改签服务。<br>"
          +"2.发车前35分钟，且未取票的订单可在示例旅行“订单详情”中申请改签。已经取票或距离发车时间不足35分钟的用户若需改签，请在车站窗口办理。<br>"
          +"(已配送票用户请在收到车票后前往车站窗口办理)<br>"
          +"3.开车前48小时（不含）以上，可改签预售期内的其他列车；开车前48小时以内的，可改签至票面日期当日24:00之间的列车，不办理票面日期次日即以后的改签。<br>"
          +"4.一张车票只能办理一次改签。车票改签后，可以按规定退票。<br>"
          +"5.铁路部门规定，对于改签后新车票价格低于原车票价格的，退还差额，并对差额部分收取改签手续费：新票距发车时间15天以上的，差额不收改签费；48小时-15天（含）的，收取差额5%的改签费；24-48小时（含）的收取10%；不足24小时（含）的，收取20%。</font>";
      // A non-empty dictionary entry replaces the built-in text completely; an empty or missing
      // entry keeps the default.
      String dictExplain = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "cloud.explain");
      if (!StringUtil.emptyOrNull(dictExplain)){
        explain = dictExplain;
      }
      showExplainView(Html.fromHtml(explain));
    }
  };

  private CompoundButton.OnCheckedChangeListener vipSwitchListener = new CompoundButton.OnCheckedChangeListener() {
    // Toggles delivered tickets for the all-day grab and refreshes insurance, grab time and
    // success rate through fillInsuranceInfo.
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
      if (b) {
        CtripActionLogUtil.logCode("c_vip_open");
        mTrainOrderCacheBean.isVipRobDeliveryTicket = true;
        vipDeliveryDetailLayout.setVisibility(View.VISIBLE);
        fillInsuranceInfo();
        // A deliveryAreaID of 0 means no delivery area is stored yet, so the web page for entering
        // it opens instead of filling the address bar.
        if (mTrainOrderCacheBean.deliveryAreaID == 0) {
          gotoTrainVipRobDeliveryH5Page();
        } else {
          fillDeliveryInfo();
        }
      } else {
        CtripActionLogUtil.logCode("c_vip_close");
        mTrainOrderCacheBean.isVipRobDeliveryTicket = false;
        vipDeliveryDetailLayout.setVisibility(View.GONE);
        fillInsuranceInfo();
      }
    }
  };

  private CompoundButton.OnCheckedChangeListener acceptRecSwitchListener = new CompoundButton.OnCheckedChangeListener() {
    // Mirrors the switch into isAcceptRec and does nothing else.
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
      if (b) {
        CtripActionLogUtil.logCode("c_rec_open");
        mTrainOrderCacheBean.isAcceptRec = true;
      } else {
        CtripActionLogUtil.logCode("c_rec_close");
        mTrainOrderCacheBean.isAcceptRec = false;
      }
    }
  };

  /**
   * Handles the success-rate request; only success updates the panel.
   */
  private BaseServerInterface successServerInterface = new BaseServerInterface() {
    @Override
    public void bussinessStar(SenderResultModel sender) {

    }

    @Override
    public void bussinessSuccess(String PageId, ResponseModel response, boolean isSuccessData) {
      // State 2 shows the rate and report from trainJLSuccessRateResponse. On failure or cancel
      // the panel keeps the "analyzing" state set before the request.
      deletePassenger(2);
    }

    @Override
    public void bussinessFail(String PageId, ResponseModel response, boolean isSuccessData) {

    }

    @Override
    public void bussinessCancel(String s, ResponseModel responseModel) {

    }
  };


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // PageCode is assigned before the superclass builds the view.
    PageCode = "train_rob_order";
    View mContentView = super.onCreateView(inflater, container, savedInstanceState);
    // The title's right button opens the grab explanation instead of whatever the superclass set.
    titleRightBtn.setText("抢票说明");
    titleRightBtn.setOnClickListener(cloudExplainClickListener);
    fragmentManager = getActivity().getSupportFragmentManager();
    vipRobLayout = (LinearLayout)mContentView.findViewById(R.id.train_order_cloud_rob_vip_layout);
    vipSwitchBar = (TrainSettingSwitchBar)mContentView.findViewById(R.id.train_order_cloud_rob_vip_switch);
    // vipSwitchBar is an inherited field; the listener is attached before the switch is forced
    // off.
    vipSwitchBar.setOnCheckdChangeListener(vipSwitchListener);
    vipSwitchBar.setSwitchChecked(false);

    vipDeliveryDetailLayout = (LinearLayout)mContentView.findViewById(R.id.train_order_delivery_detail_for_vip_layout);
    vipDeliveryAddressBar = (CtripCommonInfoBar)mContentView.findViewById(R.id.train_order_delivery_address_for_vip);
    // Clicks on the address bar go to this fragment's onClick, which opens the delivery web page.
    vipDeliveryAddressBar.setOnClickListener(this);

    acceptRecLayout = (LinearLayout)mContentView.findViewById(R.id.train_order_cloud_rob_accept_rec_layout);
    acceptRecSwitchBar = (TrainSettingSwitchBar)mContentView.findViewById(R.id.train_order_cloud_rob_accept_rec_switch);
    acceptRecSwitchBar.setOnCheckdChangeListener(acceptRecSwitchListener);
    acceptRecSwitchBar.setSwitchChecked(false);
    return mContentView;
  }


  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.train_order_robticket_layout) {
      // 可以抢票时间点击
      CtripActionLogUtil.logCode("c_roblessticket_time");
      // Despite the name, this opens the grab-deadline picker with the current slot preselected.
      savePassengerRecord();
    } else if (id == R.id.train_order_delivery_address_for_vip) {
      // 登记配送信息
      gotoTrainVipRobDeliveryH5Page();
    }

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    bindListeners();
    showOrderContent();
  }

  /**
   * 初始化页面初始状态
   */
  private void initPageState() {
    // The dictionary switch decides whether the success-rate panel appears. A missing or empty
    // value counts as "true", and any value other than "true" (in any case) hides the panel.
    String cloudSuccessSwitch = TrainDBUtil.getDictConfigValue("ctrip.config.train", "cloud.success");
    //默认为true
    if (StringUtil.emptyOrNull(cloudSuccessSwitch)) {
      cloudSuccessSwitch = "true";
    }
    //如果开关为开，则切换状态
    if (cloudSuccessSwitch.equalsIgnoreCase("true")) {
      onDeliverySwitchChanged(true);
    } else {
      onDeliverySwitchChanged(false);
    }
  }

  /**
   * Shows the alternative train and seat rows and records the main seat's price as oldPrice, the
   * floor for every later maximum-price calculation.
   */
  private void bindListeners() {
    otherTrainLayout.setVisibility(View.VISIBLE);
    otherTrainBar.setValueText("建议选择");
    otherTrainBar.setOnClickListener(otherTrainClickListener);

    otherSeatLayout.setVisibility(View.VISIBLE);
    otherSeatBar.setValueText("建议选择");
    otherSeatBar.setOnClickListener(otherSeatClickListener);

    // The price is boxed through its string form. The result equals seatPrice.priceValue of the
    // selected seat.
    mTrainOrderCacheBean.oldPrice = new Integer(mTrainOrderCacheBean.seatItemModel.seatPrice.priceValue + "");
  }

  /**
   * Takes the seat names returned by the seat picker, joins them with commas into otherSeat and
   * recomputes the maximum price.
   */
  public void dealSelectorSeatData(ArrayList<String> selectList) {
    selectedSeatNames = selectList;
    // A null or empty list resets to an empty selection and the prompt text, so handleOrderSuccess
    // falls back to the train-based rule.
    if (selectedSeatNames != null && selectedSeatNames.size() != 0) {
      mTrainOrderCacheBean.otherSeat = "";
      for (int i = 0; i < selectedSeatNames.size(); i++) {
        if (i == 0) {
          mTrainOrderCacheBean.otherSeat += selectedSeatNames.get(i);
        } else {
          mTrainOrderCacheBean.otherSeat += "," + selectedSeatNames.get(i);
        }
      }
      otherSeatBar.setValueText(mTrainOrderCacheBean.otherSeat);
    } else {
      selectedSeatNames = new ArrayList<>();
      mTrainOrderCacheBean.otherSeat = "";
      otherSeatBar.setValueText("建议选择");
    }
    // Only the price is recomputed; seatNameList is kept, unlike after a train change.
    handleOrderSuccess();
  }

  /**
   * 汇总可选坐席及各坐席的最高价格
   */
  private void showOrderContent() {

    // All three collections are replaced rather than cleared, so selectedSeatNames is empty after
    // this call.
    seatNameList = new ArrayList<>();
    selectedSeatNames = new ArrayList<>();
    seatPriceMap = new HashMap<>();
    ArrayList<TrainSeatInfoV2Model> currentTrainSeatList = mTrainOrderCacheBean.trainItemModel.seatList;
    // Seat names repeat across seat entries, so each name is added once and keeps its highest
    // price. For example, entries of 100 and 120 for the same name store 120.
    for (TrainSeatInfoV2Model temp : currentTrainSeatList) {
      if (!seatNameList.contains(temp.seatName)) {
        seatNameList.add(temp.seatName);
        seatPriceMap.put(temp.seatName, temp.seatPrice.priceValue);
      } else {
        int maxPrice = seatPriceMap.get(temp.seatName) > temp.seatPrice.priceValue
            ? seatPriceMap.get(temp.seatName) : temp.seatPrice.priceValue;
        seatPriceMap.put(temp.seatName, maxPrice);
      }
    }

    // The alternative trains' seats are merged by the same rule. A seat of 150 on another train
    // raises a main-train price of 120 to 150, and a new seat name is added to the list.
    if (selectedOtherTrains != null && selectedOtherTrains.size() > 0) {
      for (TrainInfoModel infoModel : selectedOtherTrains) {
        ArrayList<TrainSeatInfoModel> eachTrainSeatList = infoModel.seatList;
        for (TrainSeatInfoModel seatInfo : eachTrainSeatList) {
          if (!seatNameList.contains(seatInfo.seatName)) {
            seatNameList.add(seatInfo.seatName);
            seatPriceMap.put(seatInfo.seatName, seatInfo.seatPrice.priceValue);
          } else {
            int maxPrice = seatPriceMap.get(seatInfo.seatName) > seatInfo.seatPrice.priceValue
                ? seatPriceMap.get(seatInfo.seatName) : seatInfo.seatPrice.priceValue;
            seatPriceMap.put(seatInfo.seatName, maxPrice);
          }
        }
      }
    }
    //座位选择
    if (seatNameList != null && seatNameList.size() >= 1) {
      otherSeatBar.setValueText("建议选择");
      otherSeatBar.setEnabled(true);
    } else {
      otherSeatBar.setValueText("暂无可选坐席");
      otherSeatBar.setEnabled(false);
    }
    handleOrderSuccess();
  }

  private void handleOrderSuccess() {
    // 计算最高票价
    if (seatPriceMap != null) {
      int maxPrice = mTrainOrderCacheBean.oldPrice;

      // Chosen seats take priority. With oldPrice 100 and chosen seats priced 80 and 150, the
      // result is 150; seats missing from the map are skipped.
      if (selectedSeatNames != null && selectedSeatNames.size() > 0) {
        for (String seatName : selectedSeatNames) {
          if (seatPriceMap.containsKey(seatName) && seatPriceMap.get(seatName) > maxPrice) {
            maxPrice = seatPriceMap.get(seatName);
          }
        }
      } else if (selectedOtherTrains != null && selectedOtherTrains.size() > 0) {
        // 坐席未选择，取其它选择车次的相同的主坐席价格
        for (TrainInfoModel infoModel1 : selectedOtherTrains) {
          ArrayList<TrainSeatInfoModel> eachTrainSeatList = infoModel1.seatList;
          for (TrainSeatInfoModel seatInfo : eachTrainSeatList) {
            if (seatInfo.seatName.equals(mTrainOrderCacheBean.seatItemModel.seatName) && maxPrice <= seatInfo.seatPrice.priceValue) {
              maxPrice = seatInfo.seatPrice.priceValue;
            }
          }
        }
      } else {
        maxPrice = mTrainOrderCacheBean.oldPrice;
      }

      // A result of 0 leaves the stored maxPrice and insurance untouched.
      if (maxPrice != 0) {
        mTrainOrderCacheBean.maxPrice.priceValue = maxPrice;
        // fillInsuranceInfo also refreshes the grab-time text and the success rate.
        fillInsuranceInfo();
      }
    }
  }

  public static TrainOrderForRobFragment newInstance(Bundle bundle) {
    TrainOrderForRobFragment robFragment = new TrainOrderForRobFragment();
    robFragment.setArguments(bundle);
    return robFragment;
  }

  @Override
  public String getTagName() {
    return TAG;
  }

  /**
   * Shows the success panel and inflates a fresh one, or hides it; refreshSuccessRate checks this
   * visibility.
   */
  private void onDeliverySwitchChanged(boolean checked) {
    if (checked) {//如果开关为开
      mTrainCloudSuccessLayout.setVisibility(View.VISIBLE);
      // Visibility is set before the inflate because refreshAccountBindBar calls
      // refreshSuccessRate, which only acts when the layout is not GONE.
      mTrainCloudSuccessLayout.removeAllViews();
      mTrainCloudSuccessLayout.addView(refreshAccountBindBar());
    } else {
      mTrainCloudSuccessLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Inflates the success-rate view and stores its parts in fields before the first refresh,
   * because deletePassenger writes to them.
   */
  private View refreshAccountBindBar() {
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.train_cloud_rob_success_view, null);
    cloudSuccessContent = (TextView) view.findViewById(R.id.train_cloud_success_content);
    cloudSuccessContentLayout = (LinearLayout) view.findViewById(R.id.train_cloud_success_content_layout);
    cloudSuccessRate = (TextView) view.findViewById(R.id.train_cloud_success_rate);
    improveSuccessButton = (TextView) view.findViewById(R.id.train_cloud_improve_success_bt);
    improveSuccessButton.setOnClickListener(addRateClickListener);
    refreshSuccessRate(serviceFinished);
    return view;
  }

  /**
   * Passes sort results on to the open alternative-train list; nothing happens once the list has
   * closed.
   */
  public void onSortBack(Serializable selectedTrain, Serializable robOtherTrainList) {
    if (robTicketTrainListFragment != null) {
      robTicketTrainListFragment.onSortBack(selectedTrain, robOtherTrainList);
    }
  }

  /**
   * Chooses the panel state. With no passengers it shows the add-passenger prompt. With passengers
   * it sends the request, but only after the service has finished. With passengers and an
   * unfinished service it does nothing.
   */
  private void refreshSuccessRate(boolean serviceFinished) {
    if (mTrainCloudSuccessLayout.getVisibility() != View.GONE) {
      if (mTrainOrderCacheBean.selectPassengerList != null && mTrainOrderCacheBean.selectPassengerList.size() > 0) {
        if (serviceFinished) {
          //调用成功率接口
          isNotBind12306();
        }
      } else {
        // 成功率提示
        deletePassenger(0);

      }
    }
  }

  /**
   * Shows "analyzing" and then sends the success-rate request with no progress dialog; the reply
   * comes back through successServerInterface.
   */
  private void isNotBind12306() {
    if (mTrainOrderCacheBean != null) {
      deletePassenger(1);
      SenderResultModel senderResultModel = TrainOrderSender.getInstance().sendTrainCloudSuccessRateService(mTrainOrderCacheBean);
      CtripBussinessExchangeModel.BussinessSendModelBuilder exchangeModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
      exchangeModelBuilder.setJumpFirst(false).setbShowProcess(false);
      CtripBussinessExchangeModel exchangeModel = exchangeModelBuilder.create();
      exchangeModel.addServerInterface(successServerInterface);
      // The request is dispatched only while the fragment is attached to an activity.
      if (getActivity() != null) {
        CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivityV2) getActivity());
      }
    }
  }

  /**
   * Draws the success panel for state 0 (add passengers), 1 (analyzing) or 2 (show the server's
   * rate and report). It returns early when checkActivity fails.
   */
  private void deletePassenger(int statue) {
    if (!checkActivity()) {
      return;
    }
    // The improve button is shown only when the selected package has a unit price of 0 and the
    // last response says the rate can be raised.
    if (mTrainOrderCacheBean.salePackageSelected != null && (mTrainOrderCacheBean.salePackageSelected == null || mTrainOrderCacheBean.salePackageSelected.unitPrice.priceValue == 0)) {
      //已选免费套餐且可提升成功率时显示
      if (mTrainOrderCacheBean.trainJLSuccessRateResponse.isUpRate) {
        improveSuccessButton.setVisibility(View.VISIBLE);
      } else {
        improveSuccessButton.setVisibility(View.GONE);
      }
    } else {
      improveSuccessButton.setVisibility(View.GONE);
    }
    // Clickability is reset here each time, and states 0 and 1 then turn it off.
    improveSuccessButton.setClickable(true);
    // 0、请添加乘客，1、分析中，2、成功率显示
    if (statue == 0) {
      cloudSuccessRate.setText("请添加乘客");
      cloudSuccessRate.setTextAppearance(getActivity(), 1359544367);
      improveSuccessButton.setBackgroundResource(1359085687);
      improveSuccessButton.setClickable(false);
      // The report area stays hidden until a rate exists.
      cloudSuccessContentLayout.setVisibility(View.GONE);
    } else if (statue == 1) {
      cloudSuccessRate.setText("分析中...");
      cloudSuccessRate.setTextAppearance(getActivity(), 1359544355);
      improveSuccessButton.setBackgroundResource(1359085687);
      improveSuccessButton.setClickable(false);
    } else if (statue == 2) {
      cloudSuccessRate.setTextAppearance(getActivity(), 1359544374);
      cloudSuccessRate.setText(Html.fromHtml(mTrainOrderCacheBean.trainJLSuccessRateResponse.successRate));
      improveSuccessButton.setBackgroundResource(1359085615);
      cloudSuccessContentLayout.setVisibility(View.VISIBLE);
      // The report text comes from HTML in the response and is set again only when non-empty.
      cloudSuccessContent.setText(Html.fromHtml(mTrainOrderCacheBean.trainJLSuccessRateResponse.successRateReport));
      if (!StringUtil.emptyOrNull(mTrainOrderCacheBean.trainJLSuccessRateResponse.successRateReport)) {
        cloudSuccessContent.setText(Html.fromHtml(mTrainOrderCacheBean.trainJLSuccessRateResponse.successRateReport));
      }
    }
  }

  @Override
  protected ArrayList<TrainOrderPriceDetailModel> getOrderPriceDetailList() {
    ArrayList<TrainOrderPriceDetailModel> priceDetailList = super.getOrderPriceDetailList();
    // Only the first row labelled "火车票" is rewritten; the loop stops there.
    for (TrainOrderPriceDetailModel detailItem : priceDetailList) {
      if (detailItem.labelStr.equals("火车票")) {
        detailItem.valueStr = PubFun.getShortDateString(this, StringUtil.getFormatCurrency("RMB") + new PriceType(mTrainOrderCacheBean.oldPrice).getPriceValueForDisplay(), "X" + (mTrainOrderCacheBean.selectPassengerList.size()) + "张", 2131166097, 2131165874);
        break;
      }
    }
    // With oldPrice 100, maxPrice 150 and two passengers, a row is added showing 50 per ticket ×
    // 2, formatted through PriceType.
    if (mTrainOrderCacheBean.maxPrice.priceValue > mTrainOrderCacheBean.oldPrice) {
      TrainOrderPriceDetailModel bookingPrice = new TrainOrderPriceDetailModel();
      bookingPrice.countStr = mTrainOrderCacheBean.selectPassengerList.size() + "";
      bookingPrice.labelStr = "备选座席预收";
      bookingPrice.valueStr = PubFun.getShortDateString(this, StringUtil.getFormatCurrency("RMB") + new PriceType(mTrainOrderCacheBean.maxPrice.priceValue - mTrainOrderCacheBean.oldPrice).getPriceValueForDisplay(), "X" + mTrainOrderCacheBean.selectPassengerList.size() + "张", 2131166097, 2131165874);
      priceDetailList.add(bookingPrice);
    }

    return priceDetailList;
  }

  /**
   * Called after a new deadline is picked: it recomputes the hour count from jLExpireDateTime,
   * then refreshes the label and success rate.
   */
  protected void setRobTicketValueTV(boolean resetHours) {
    mTrainOrderCacheBean.jLTimeForHours = dealHours();
    setRobTicketValueTV();
    refreshSuccessRate(serviceFinished);
  }

  @Override
  protected void serviceOver() {
    super.serviceOver();
    serviceFinished = true;
    isSeatPriceValid();
    refreshSuccessRate(serviceFinished);
  }

  @Override
  protected void fillInsuranceInfo() {
    super.fillInsuranceInfo();
    setRobTicketValueTV();
    refreshSuccessRate(serviceFinished);
  }

  // 可抢票时间
  protected void setRobTicketValueTV() {
    if (mTrainOrderCacheBean.isRobTicket) {
      if (mTrainOrderCacheBean.twoLevelDataList == null ||
          mTrainOrderCacheBean.twoLevelDataList.size() == 0) {
        robTicketValue.setText(PubFun.getShortDateString(this, "", "暂无可选时间", 2131166017, 1359544354));
        robTicketLayout.setClickable(false);
      } else {
        String ticketTxt = "    抢" + formatDuration(dealHours());
        robTicketValue.setText(PubFun.getShortDateString(this, mTrainOrderCacheBean.jLShowTime, ticketTxt, 2131166017, 1359544354));
        robTicketLayout.setClickable(true);
      }
    }
  }

  @Override
  protected void serviceCallBackDealData() {
    super.serviceCallBackDealData();
    if (!StringUtil.emptyOrNull(mTrainOrderCacheBean.jlTimeLineInfoModel.beginDateTime) &&
        !StringUtil.emptyOrNull(mTrainOrderCacheBean.jlTimeLineInfoModel.endDateTime) &&
        mTrainOrderCacheBean.isRobTicket) {
      robTicketLayout.setVisibility(View.VISIBLE);
      robTicketLayout.setOnClickListener(this);
      // Builds the deadline slots from the window, which is needed before the row can be clicked.
      fillContactPhone();
    } else {
      robTicketLayout.setVisibility(View.GONE);
    }
    initPageState();
  }

  /**
   * Formats for the server's compact timestamps, the day label and the hour, shared by the
   * slot-building and picker code.
   */
  private SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
  private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
  private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");

  private void fillContactPhone() {
    // Builds the slot list only once, while twoLevelDataList is still empty.
    if (!StringUtil.emptyOrNull(mTrainOrderCacheBean.jlTimeLineInfoModel.beginDateTime) &&
        !StringUtil.emptyOrNull(mTrainOrderCacheBean.jlTimeLineInfoModel.endDateTime) &&
        mTrainOrderCacheBean.twoLevelDataList.size() == 0) {
      Date dateBefore12Hours = new Date();
      Date dateExpired = new Date();
      Date recDate = new Date();
      String beginDateTime = mTrainOrderCacheBean.jlTimeLineInfoModel.beginDateTime;
      String endDateTime = mTrainOrderCacheBean.jlTimeLineInfoModel.endDateTime;
      String recTimeStr;
      // The default deadline is recDateTime, or the window's start when recDateTime is empty.
      if (StringUtil.emptyOrNull(mTrainOrderCacheBean.jlTimeLineInfoModel.recDateTime)) {
        recTimeStr = mTrainOrderCacheBean.jlTimeLineInfoModel.beginDateTime;
      } else {
        recTimeStr = mTrainOrderCacheBean.jlTimeLineInfoModel.recDateTime;
      }
      // A ParseException stops the parsing there, and the dates not yet parsed keep the current
      // time.
      try {
        dateExpired = fullDateTimeFormat.parse(beginDateTime);
        dateBefore12Hours = fullDateTimeFormat.parse(endDateTime);
        recDate = fullDateTimeFormat.parse(recTimeStr);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      long expiredMillis = dateExpired.getTime();
      long before12HoursMillis = dateBefore12Hours.getTime();
      long beforeNow15MinutesMillis = recDate.getTime();
      ArrayList<String> allSecondLevel = new ArrayList<>();

      // Creates one slot per hour from the start to the end, inclusive; a window from 08:00 to
      // 11:00 gives four slots, 08, 09, 10 and 11.
      for (long i = expiredMillis; i <= before12HoursMillis; i = i + 60 * 60 * 1000) {
        allSecondLevel.add(i + "");
      }
      // Shown as day label plus hour and ":00"; with the colon removed, the same text is the key
      // into twoLevelDataMap.
      mTrainOrderCacheBean.jLShowTime = monthDayFormat.format(new Date(beforeNow15MinutesMillis))
          + hourFormat.format(new Date(beforeNow15MinutesMillis)) + ":00";
      mTrainOrderCacheBean.jLExpireDateTime = recTimeStr;
      mTrainOrderCacheBean.jLTimeForHours = dealHours();
      // Maps each display key (day label plus HH plus 00) to its full timestamp, so a chosen
      // picker string can be turned back into a deadline.
      mTrainOrderCacheBean.twoLevelDataMap.put(mTrainOrderCacheBean.jLShowTime.replace(":", ""), recTimeStr);
      for (String time : allSecondLevel) {
        long tempTime = Long.parseLong(time);
        boolean isContain = false;
        // Slots are grouped by day label; an hour goes under an existing day or starts a new day
        // entry.
        for (TrainTwoLevelModel secondLevelModel : mTrainOrderCacheBean.twoLevelDataList) {
          if (secondLevelModel.firstLevel.equals(monthDayFormat.format(new Date(tempTime)))) {
            isContain = true;
            secondLevelModel.secondLevel.add(hourFormat.format(new Date(tempTime)) + ":00");
            mTrainOrderCacheBean.twoLevelDataMap.put((secondLevelModel.firstLevel+hourFormat.format(new Date(tempTime)) + ":00").replace(":", ""),
                fullDateTimeFormat.format(new Date(tempTime)) + "");
          }
        }
        if (!isContain) {
          TrainTwoLevelModel firstLevelModel = new TrainTwoLevelModel();
          firstLevelModel.firstLevel = monthDayFormat.format(new Date(tempTime));
          firstLevelModel.secondLevel.add(hourFormat.format(new Date(tempTime)) + ":00");
          mTrainOrderCacheBean.twoLevelDataMap.put((firstLevelModel.firstLevel+hourFormat.format(new Date(tempTime)) + ":00").replace(":", ""),
              fullDateTimeFormat.format(new Date(tempTime)) + "");
          mTrainOrderCacheBean.twoLevelDataList.add(firstLevelModel);
        }
      }
      setRobTicketValueTV();
    }
  }

  /**
   * Day and hour preselected when the picker opens, taken from the current deadline.
   */
  private String selectedDate = "";
  private String selectedHourText = "";

  // 弹出抢票时间选择框
  TrainTimePickerDialog.OnTimeSelectedListener listener = new TrainTimePickerDialog.OnTimeSelectedListener() {

    @Override
    public void onTimeSelected(String timeString) {
      mTrainOrderCacheBean.jLShowTime = timeString;
      mTrainOrderCacheBean.jLExpireDateTime = mTrainOrderCacheBean.twoLevelDataMap.get(timeString.replace(":", "").replace("\t", ""));
      // Recomputes the hour count from the new deadline and refreshes the label and success rate.
      setRobTicketValueTV(true);
    }
  };

  /**
   * Works out the picker's preselection from the current deadline, then opens the picker over
   * twoLevelDataList.
   */
  private void savePassengerRecord() {
    try {
      // The key is made the same way as the map keys: jLShowTime with colons and tabs removed.
      String temp = mTrainOrderCacheBean.twoLevelDataMap.get(mTrainOrderCacheBean.jLShowTime.replace(":", "").replace("\t", ""));
      // If no timestamp is found, the previous preselection is kept.
      if (!StringUtil.emptyOrNull(temp)) {
        long time = fullDateTimeFormat.parse(temp).getTime();
        selectedDate = monthDayFormat.format(new Date(time));
        selectedHourText = hourFormat.format(new Date(time)) + ":00";
      }
    } catch (Exception e) {
      selectedDate = "";
      selectedHourText = "";
    }

    TrainTimePickerDialog timePickerDialog = new TrainTimePickerDialog(getActivity(), listener,
        mTrainOrderCacheBean.twoLevelDataList, selectedDate, selectedHourText);
    timePickerDialog.show();

  }

  /**
   * Returns the whole hours from the window's start to the deadline, rounded up, plus one. For
   * example, 90 minutes gives ceil(1.5) = 2, so 3 is returned.
   */
  protected int dealHours() {
    int result = 0;
    long timeInterval;
    SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    try {
      Date originalDate = fullDateTimeFormat.parse(mTrainOrderCacheBean.jlTimeLineInfoModel.beginDateTime);
      Date expireDate = fullDateTimeFormat.parse(mTrainOrderCacheBean.jLExpireDateTime);
      timeInterval = expireDate.getTime() - originalDate.getTime();
      // A deadline before the start counts as zero, which still returns 1.
      if (timeInterval <= 0) {
        timeInterval = 0;
      }
      int times = (int) Math.ceil(timeInterval / 3600000f);
      result = times;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    result += 1;
    return result;
  }

  /**
   * @param hours 纯正小时数
   * @return formatted string
   * 4天5时、5小时
   */
  private String formatDuration(int hours) {
    // Splits hours into days and remaining hours. 29 gives "1天5时", 5 gives "5小时", 24 gives "1天",
    // and 0 gives an empty string.
    String result = "";
    if (hours / 24 > 0) {
      result = (hours / 24) + "天";
    }
    if (StringUtil.emptyOrNull(result)) {
      result += (hours % 24 > 0 ? ((hours % 24) + "小时") : "");
    } else {
      result += (hours % 24 > 0 ? ((hours % 24) + "时") : "");
    }
    return result;
  }

  /**
   * Opens the web page for registering delivery details, handing over the shared cache bean.
   */
  protected void gotoTrainVipRobDeliveryH5Page() {
    CtripActionLogUtil.logCode("c_vip_delivery");
    H5JumpModel.H5JumpModelBuilder h5ModelBuilder = new H5JumpModel.H5JumpModelBuilder();
    h5ModelBuilder.type = "train";
    h5ModelBuilder.modelType = 3;
    h5ModelBuilder.trainActionType = 25;
    h5ModelBuilder.cacheBean = mTrainOrderCacheBean;

    H5JumpModel h5Model = h5ModelBuilder.creator();
    CtripH5Manager.goToH5Container(getActivity(), h5Model);
  }

  /**
   * 收到接口回复后需要隐藏某些布局并添加提示
   */
  private void isSeatPriceValid() {
    // Hides the ordinary delivery section. The all-day delivery row and the accept-rec row appear
    // only when the response enables them, each with the server's title or a fallback string.
    mTrainOrderDeliveryLayout.setVisibility(View.GONE);
    if (mTrainOrderCacheBean.isOpenAllDayJL) {
      vipRobLayout.setVisibility(View.VISIBLE);
      // SwitchBar添加提示
      if (!StringUtil.emptyOrNull(mTrainOrderCacheBean.openAllDayJLDesc)) {
        // The server's description is attached as a tag on the switch when it is present.
        vipSwitchBar.addTagView(mTrainOrderCacheBean.openAllDayJLDesc);
      }
      if (!StringUtil.emptyOrNull(mTrainOrderCacheBean.openAllDayJLTitle)) {
        vipSwitchBar.setLabelText(mTrainOrderCacheBean.openAllDayJLTitle);
      } else {
        vipSwitchBar.setLabelText(getMyString(1359413834));
      }
    } else {
      vipRobLayout.setVisibility(View.GONE);
    }

    if (mTrainOrderCacheBean.isOpenAcceptRecTrainJL) {
      acceptRecLayout.setVisibility(View.VISIBLE);
      if (!StringUtil.emptyOrNull(mTrainOrderCacheBean.openAcceptRecTrainJLTitle)) {
        acceptRecSwitchBar.setLabelText(mTrainOrderCacheBean.openAcceptRecTrainJLTitle);
      } else {
        acceptRecSwitchBar.setLabelText(getMyString(1359413835));
      }
    } else {
      acceptRecLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected void fillDeliveryInfo() {
    if (!vipSwitchBar.isSwitchChecked() || !mTrainOrderCacheBean.isVipRobDeliveryTicket) {
      return;
    }
    // The area and address are joined, and the receiver's name goes on the line above them.
    String addressValue = mTrainOrderCacheBean.deliveryAreaDesc + mTrainOrderCacheBean.deliveryAddress;
    if (!StringUtil.emptyOrNull(addressValue)) {
      vipDeliveryAddressBar.setValueText(PubFun.getShortDateString(this, mTrainOrderCacheBean.deliveryReceiverName + "\n", addressValue, 2131165762, 2131165762));
    } else {
      vipDeliveryAddressBar.setValueText(getString(1359413383));
    }
  }

  @Override
  protected void deliveryInfoBack(String jumpkey) {
    // After the superclass handles the result, the ordinary delivery flag is forced off, because
    // this screen uses isVipRobDeliveryTicket instead.
    super.deliveryInfoBack(jumpkey);
    mTrainOrderCacheBean.isDeliveryTicket = false;
  }

  @Override
  public void onPositiveBtnClick(String tag) {
    // A null or empty tag is ignored, and the superclass is not called either.
    if (!StringUtil.emptyOrNull(tag)) {
      // The incomplete-address dialog sends the user back to the delivery page; every other tag
      // goes to the superclass.
      if (tag.equalsIgnoreCase("Tag_Address_Not_Complete")) {
        CtripActionLogUtil.logCode("c_vip_complete");
        gotoTrainVipRobDeliveryH5Page();
      } else {
        super.onPositiveBtnClick(tag);
      }
    }
  }

  @Override
  public void onNegtiveBtnClick(String tag) {
    // The superclass always runs first; this class only adds logging for the incomplete-address
    // dialog.
    super.onNegtiveBtnClick(tag);
    if (tag.equalsIgnoreCase("Tag_Address_Not_Complete")) {
      CtripActionLogUtil.logCode("c_vip_uncomplete");
    }
  }


}
