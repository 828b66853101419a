/*
 * Shows the signed-in user's railway orders in a list and switches among loading, empty,
 * not-logged-in and filled states. Orders come from the train sender's searchOrderList, whose JSON
 * rows become order models that replace the shared orderList field on each successful load. The
 * adapter and every click listener read that field, and the adapter built in onActivityCreated
 * must exist before a load completes. After a successful load, pushOrderPayInfo checks each order
 * against a stored pay log and may send a pay-save request. Row buttons and item taps all open
 * order detail by short order number; the no-login button shows a timeout overlay or opens login.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.lua.sender.TrainLuaBookSender;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaTrainSender;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.Train6OrderSender;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.android.train.view.model.TrainOrderPayLogModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainOrderListFor12306Fragment extends Train6ServiceFragment implements View.OnClickListener,
        CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack {

  private CtripLoadingLayout loadingLayout;
  private CtripBottomRefreshListView orderListView;
  private RelativeLayout noOrderLayout, noLoginLayout;
  private LayoutInflater inflater;
  private OrderListAdapter orderListAdapter;
  /**
   * Starts as an empty list in the constructor so the adapter's getCount works before the first
   * load; a successful load assigns a new list rather than editing this one.
   */
  private ArrayList<Train6OrderModel> orderList;
  private TextView noLoginButton;

  /**
   * Static, so it is shared by every instance: onResume reads it, resets it to false and reloads
   * once, so setting it from elsewhere forces one refresh on the next resume.
   */
  public static boolean isNeedRefresh = false;
  /**
   * Holds the view built by showTimeoutDialog until getCustomerView hands it to the dialog under
   * its tag.
   */
  private View timeoutDialogView;
  private View backView;

  public static TrainOrderListFor12306Fragment newInstance(Bundle bundle) {
    TrainOrderListFor12306Fragment fragment = new TrainOrderListFor12306Fragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public TrainOrderListFor12306Fragment() {
    orderList = new ArrayList<Train6OrderModel>();
  }

  @Override
  public View onCreateView(LayoutInflater inflaterp, ViewGroup container, Bundle savedInstanceState) {
    super.PageCode = "train6_orderlist";
    View contentView = inflaterp.inflate(R.layout.train_fragment_train_order_list_for_12306, null);
    // Kept for the adapter, which inflates each row with it.
    inflater = LayoutInflater.from(getActivity());
    backView = contentView.findViewById(R.id.header_left_btn_back);
    backView.setOnClickListener(this);
    contentView.findViewById(R.id.header_right_btn_refresh).setOnClickListener(this);
    loadingLayout = (CtripLoadingLayout) contentView.findViewById(R.id.train_order_list_loading_content);
    loadingLayout.setRefreashClickListener(refreshClickListener);
    orderListView = (CtripBottomRefreshListView) contentView.findViewById(R.id.train_order_list);
    noOrderLayout = (RelativeLayout) contentView.findViewById(R.id.train_has_no_order_info_id);
    noLoginLayout = (RelativeLayout) contentView.findViewById(R.id.train_has_no_login_id);
    noLoginButton = (TextView) contentView.findViewById(R.id.train_no_login_btn);
    noLoginButton.setOnClickListener(this);
    contentView.findViewById(R.id.train_goto_ctrip_order_list).setOnClickListener(this);
    orderListView.setOnItemClickListener(itemClickListener);
    // Everything arrives in one request, so the paging footer is hidden and onComplete later calls
    // onAllLoaded.
    orderListView.hideDefaultFooterView();
    return contentView;
  }

  private View.OnClickListener refreshClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      loadOrderList();
    }
  };

  /**
   * Opens detail for the tapped row's order. The click is logged before the double-click guard, so
   * rapid repeat taps are still logged; positions past the end of orderList are ignored.
   */
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      CtripActionLogUtil.logCode("c_item");
      if (CheckDoubleClick.isFastDoubleClick()) return;
      if (orderList == null || position >= orderList.size()) return;
      Train6OrderModel orderModel = orderList.get(position);
      gotoOrderDetail(orderModel.shortOrderNo12306);
    }
  };

  /**
   * Shared by all five row buttons; getView stores the short order number in each button's tag, so
   * every button opens the same detail page.
   */
  private View.OnClickListener detailClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view == null || view.getTag() == null) return;
      gotoOrderDetail(view.getTag().toString());
    }
  };

  /**
   * Starts an order search and handles its result in the callback; an exception thrown while
   * starting the request is swallowed and leaves the screen unchanged.
   */
  private void loadOrderList() {
    if (!checkActivity()) return;
    try {
      TrainLuaTrainSender.getInstance(this).searchOrderList(new TrainLuaSenderCallback() {
        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 fragment, Object sender) {
        }

        @Override
        public void onStart(Object sender) {
          loadingLayout.showProcess();
        }

        @Override
        public void onError(Object sender) {
        }

        @Override
        public void onComplete(Object sender) {
          // The callback can arrive after the fragment has lost its activity, so it stops before
          // touching any view.
          if (!checkActivity()) return;
          boolean searchSuccess = false;
          ArrayList<Train6OrderModel> temp = new ArrayList<Train6OrderModel>();
          if (sender != null && sender instanceof AgentResponseModel) {
            AgentResponseModel response = (AgentResponseModel) sender;
            // Success depends only on isOk. If dataInfo is not a JSONArray, searchSuccess is still
            // true but orderList keeps its previous contents.
            searchSuccess = response.isOk();
            if (response.isOk() && response.dataInfo instanceof JSONArray) {
              Object item = response.dataInfo;
              JSONArray array = (JSONArray) item;
              if (array instanceof JSONArray) {
                for (int i = 0; i < array.length(); i++) {
                  JSONObject object = array.optJSONObject(i);
                  Train6OrderModel model = null;
                  try {
                    // A row that fails to convert is skipped, not fatal: with three rows where the
                    // second throws, temp holds two orders and the list shows two.
                    model = TrainLuaBookSender.jsonToTrain6OrderModel(object);
                    temp.add(model);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }
              orderList = temp;
            } else {
              // A login-required answer swaps in the no-login layout and returns, so the success
              // block and the error states below never run for it.
              if (response.needLogin() || response.code == AgentResponseModel.CODE_NEED_LOGIN) {
                noLoginLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                return;
              }
              // Code -91 shows the filtered no-data error and also opens the network-change
              // dialog, whose positive button is handled in onPositiveBtnClick.
              if (response.code == -91) {
                loadingLayout.removeProcess();
                loadingLayout.showFilterNoDataError();
                showIPChangeNetworkDialog();
              } else if (response.code == -1) {
                loadingLayout.removeProcess();
                loadingLayout.showNoDataError();
              } else if (response.code < 0) {
                loadingLayout.removeProcess();
                loadingLayout.showFilterNoDataError();
              }
            }
          }
          if (searchSuccess) {
            orderListAdapter.notifyDataSetChanged();
            orderListView.onAllLoaded();
            loadingLayout.hideError();
            loadingLayout.removeProcess();
            // An empty result shows the no-order layout in place of the loading layout; a
            // non-empty one makes the loading layout visible again and hides the empty notice.
            if (orderList == null || orderList.size() < 1) {
              noOrderLayout.setVisibility(View.VISIBLE);
              loadingLayout.setVisibility(View.GONE);
            } else {
              loadingLayout.setVisibility(View.VISIBLE);
              noOrderLayout.setVisibility(View.GONE);
            }
            // Pay reconciliation runs only after a successful search, on the list that was just
            // loaded.
            pushOrderPayInfo();
          }
        }
      });
    } catch (Exception e) {
    }
  }

  /**
   * For each order no longer waiting for payment, looks up a stored pay log keyed by short order
   * number, departure date, stations and train number. If that log needs pushing, it sends a
   * save-pay request and marks the stored log paid. Each order has its own try, so one bad order
   * does not stop the rest.
   */
  private void pushOrderPayInfo() {
    try {
      if (orderList != null && !orderList.isEmpty()) {
        for (Train6OrderModel order : orderList) {
          try {
          if (!order.waitPay()) {
            // Only the first ticket keys the pay log. An empty ticketInfos throws, and the catch
            // below then skips only this order.
            Train6TicketInfoModel ticketInfo = order.ticketInfos.get(0);
            TrainOrderPayLogModel logModel = new TrainOrderPayLogModel();
            logModel.electronicOrderNo = order.shortOrderNo12306;
            // The date key drops dashes, so a date in yyyy-MM-dd form becomes yyyyMMdd.
            logModel.orderDate = ticketInfo.fromDate.replace("-", "");
            logModel.fromStation = ticketInfo.fromStation;
            logModel.toStation = ticketInfo.toStation;
            logModel.trainNumber = ticketInfo.trainNo;
            TrainOrderPayLogModel payLogModel = TrainDBUtil.getTrain6OrderPayLog(logModel);
            if (payLogModel.isNeedPushOrderPayInfo()) {
              // A stored order id that PubFun.isInteger accepts is parsed, so "12345" gives 12345;
              // any other value is sent as 0.
              long ctripOrderId = PubFun.isInteger(payLogModel.ctripOrderId) ? Long.parseLong(payLogModel.ctripOrderId) : 0;
              Train6OrderSender.getInstance().sendTrain6OrderSavePay(order.realPay, logModel.electronicOrderNo, order.orderDate, "1", ctripOrderId);
              if (payLogModel != null) {
                // The update uses the key model with paySuccess set to "1", not the record that
                // was read back.
                logModel.paySuccess = "1";
                TrainDBUtil.updateTrain6OrderPayLog(logModel);
              }
            }
          }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sets the inherited isLoginSuccess flag so onResume no longer finishes the activity, then
   * brings back the loading layout and reloads.
   */
  public void onLoginSuccess() {
    isLoginSuccess = true;
    noLoginLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.VISIBLE);
    loadOrderList();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    orderListAdapter = new OrderListAdapter(getActivity());
    orderListView.setAdapter(orderListAdapter);
    loadOrderList();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!isLoginSuccess) {
      trainActivityFinish();
    }
    if (isNeedRefresh) {
      isNeedRefresh = false;
      loadOrderList();
    }
    if (changeNetworkBack) {
      changeNetworkBack = false;
      if (checkActivity()) {
        getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
      }
    }
  }

  @Override
  public void onPositiveBtnClick(String s) {
    if (!StringUtil.emptyOrNull(s)) {
      super.onPositiveBtnClick(s);
      if (s.equalsIgnoreCase("tag_ip_change_network_dialog")) {
        if (checkActivity()) {
          getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
      }
    }
  }

  @Override
  public void onNegtiveBtnClick(String s) {
    super.onNegtiveBtnClick(s);
  }

  @Override
  public void onClick(View v) {
    if (CheckDoubleClick.isFastDoubleClick())
      return;
    int id = v.getId();
    if (id == R.id.header_left_btn_back) {
      CtripActionLogUtil.logCode("c_back");
      getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
      return;
    }

    if (id == R.id.header_right_btn_refresh) {
      CtripActionLogUtil.logCode("c_refresh");
      loadOrderList();
      return;
    }
    if (id == R.id.train_goto_ctrip_order_list) {
      gotoTrainOrder();
      return;
    }
    if (id == R.id.train_no_login_btn) {
      // When Train6Util.canGoOrderAction is false, the user sees the timeout hint instead of the
      // login screen.
      if (!Train6Util.canGoOrderAction()) {
        showTimeoutDialog();
      } else {
        goto12306LoginActivity();
      }
    }
  }

  /**
   * Builds the overlay view, stores it in timeoutDialogView, then opens the custom dialog by tag;
   * the dialog fetches the stored view through getCustomerView, so the field must be set before
   * showCustomeDialog.
   */
  private void showTimeoutDialog() {
    if (getActivity() == null || getResources() == null) return;
    View contentView = LayoutInflater.from(getActivity()).inflate(1359151177, null);
    TextView txt_message = (TextView) contentView.findViewById(R.id.custom_alert_message);
    txt_message.setText(Train6Util.get12306OrderTimeHint());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
    contentView.setLayoutParams(layoutParams);
    contentView.setOnTouchListener(new View.OnTouchListener() {

      float touchDownX = 0;

      // Any touch on the overlay removes the dialog fragment; returning false does not consume the
      // event.
      @Override public boolean onTouch(View v, MotionEvent event) {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "key_train_order_time_out_dlg");
        return false;
      }
    });
    timeoutDialogView = contentView;
    showCustomeDialog("key_train_order_time_out_dlg");

  }

  @Override
  public View getCustomerView(String tag) {
    if (tag.equalsIgnoreCase("key_train_order_time_out_dlg")) {
      return timeoutDialogView;
    }
    return null;
  }

  /**
   * Reads the fragment's orderList on every call, so replacing that field and calling
   * notifyDataSetChanged is enough to refresh rows.
   */
  class OrderListAdapter extends BaseAdapter {

    private Context context;
    private String currencyText;

    public OrderListAdapter(Context context) {
      this.context = context;
      // The currency label is formatted once per adapter and reused for every row's amount.
      currencyText = StringUtil.getFormatCurrency("RMB");
    }

    @Override
    public int getCount() {
      return orderList.size();
    }

    @Override
    public Object getItem(int i) {
      return orderList.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parentView) {
      OrderViewHolder viewHolder;
      // A new row builds its view holder once and stores it in the view's tag; a recycled row
      // reuses that holder instead of calling findViewById again.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.train_order_list_item, null);
        viewHolder = new OrderViewHolder();
        viewHolder.statusText = (TextView) convertView.findViewById(R.id.train_order_list_item_status);
        viewHolder.stationText = (TextView) convertView.findViewById(R.id.train_order_list_item_station_info);
        viewHolder.trainInfoText = (TextView) convertView.findViewById(R.id.train_order_list_item_train_info);
        viewHolder.electronicNumberText = (TextView) convertView.findViewById(R.id.train_order_list_item_electronic_number);
        viewHolder.amountText = (TextView) convertView.findViewById(R.id.train_order_list_item_amount);
        viewHolder.payButton = (Button) convertView.findViewById(R.id.train_order_list_item_pay_btn);
        viewHolder.cancelButton = (Button) convertView.findViewById(R.id.train_order_list_item_cancel_btn);
        viewHolder.refundButton = (Button) convertView.findViewById(R.id.train_order_list_item_refund_btn);
        viewHolder.resignButton = (Button) convertView.findViewById(R.id.train_order_list_item_resign_btn);
        viewHolder.detailButton = (Button) convertView.findViewById(R.id.train_order_list_item_detail_btn);
        viewHolder.seatInfoText = (TextView) convertView.findViewById(R.id.train_order_list_item_seat_info);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (OrderViewHolder) convertView.getTag();
      }
      Train6OrderModel model = orderList.get(i);
      String orderStatus = model.orderStatus;
      // Route, times and train number come from the first ticket, so ticketInfos must hold at
      // least one entry.
      Train6TicketInfoModel ticketInfoModel = model.ticketInfos.get(0);
      // When the status contains that marker text, only its first three characters are shown.
      if (orderStatus.contains("业务流水号")) {
        orderStatus = orderStatus.substring(0, 3);
      }
      viewHolder.statusText.setText(orderStatus);
      viewHolder.stationText.setText(String.format("%s - %s", ticketInfoModel.fromStation, ticketInfoModel.toStation));
      viewHolder.trainInfoText.setText(String.format("%s  %s 至 %s   %s", ticketInfoModel.fromDate, ticketInfoModel.fromTime, ticketInfoModel.toTime, ticketInfoModel.trainNo));
      viewHolder.electronicNumberText.setText("窗口取票号:" + model.shortOrderNo12306);
      // Only a positive realPay is shown; zero or less blanks the field so a recycled row does not
      // keep an old amount.
      if (model.realPay > 0) {
        viewHolder.amountText.setText(PubFun.getShortDateString(context, currencyText, PubFun.subZeroAndDot(model.realPay), 1359544342, 2131166372));
      } else {
        viewHolder.amountText.setText("");
      }
      String seatInfo = "";
      // Joins carriage and seat for every ticket that has both, each followed by a full-width
      // space; for example, ticket A with both set and ticket B with an empty seat give only A's
      // pair. No seats are shown for the three listed statuses.
      for (Train6TicketInfoModel item : (ArrayList<Train6TicketInfoModel>) (ArrayList) model.ticketInfos) {
        if (!StringUtil.emptyOrNull(item.chexiang) && !StringUtil.emptyOrNull(item.zuoxihao) && !orderStatus.equals("已改签") && !orderStatus.equals("已变更到站") && !orderStatus.equals("已退票")) {
          seatInfo += item.chexiang + item.zuoxihao + "　";
        }
      }
      // An empty seat string hides the line, so a recycled row does not show stale seats.
      if (StringUtil.emptyOrNull(seatInfo)) {
        viewHolder.seatInfoText.setVisibility(View.GONE);
      } else {
        viewHolder.seatInfoText.setVisibility(View.VISIBLE);
        viewHolder.seatInfoText.setText(seatInfo);
      }
      viewHolder.cancelButton.setTag(model.shortOrderNo12306);
      viewHolder.payButton.setTag(model.shortOrderNo12306);
      viewHolder.refundButton.setTag(model.shortOrderNo12306);
      viewHolder.detailButton.setTag(model.shortOrderNo12306);
      viewHolder.resignButton.setTag(model.shortOrderNo12306);
      viewHolder.cancelButton.setOnClickListener(detailClickListener);
      viewHolder.payButton.setOnClickListener(detailClickListener);
      viewHolder.refundButton.setOnClickListener(detailClickListener);
      viewHolder.detailButton.setOnClickListener(detailClickListener);
      viewHolder.resignButton.setOnClickListener(detailClickListener);
      viewHolder.cancelButton.setVisibility(model.canCancel() ? View.VISIBLE : View.GONE);
      viewHolder.refundButton.setVisibility(model.canReturnTicket() ? View.VISIBLE : View.GONE);
      viewHolder.payButton.setVisibility(model.waitPay() ? View.VISIBLE : View.GONE);
      viewHolder.resignButton.setVisibility(model.canReisgn() ? View.VISIBLE : View.GONE);
      // The detail button appears only when pay, cancel and refund are all unavailable; resign
      // availability does not affect it.
      if (!model.waitPay() && !model.canCancel() && !model.canReturnTicket()) {
        viewHolder.detailButton.setVisibility(View.VISIBLE);
      } else {
        viewHolder.detailButton.setVisibility(View.GONE);
      }
      return convertView;
    }
  }

  /**
   * Caches one row's views so a recycled row is rebound without new lookups.
   */
  class OrderViewHolder {
    TextView statusText, stationText, trainInfoText, electronicNumberText, amountText, seatInfoText;
    Button payButton, cancelButton, refundButton, detailButton, resignButton;
  }
}
