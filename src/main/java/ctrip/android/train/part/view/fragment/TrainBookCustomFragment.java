/*
 * Shows the seat list for a personal-custom booking of one train and turns a seat tap into a
 * booking request. fillSeatList builds one row per entry of the cached train's seatList and tags
 * each row and its button with the row index. seatClickListener reads that index into seatIndex,
 * checks the seat's first vendor entry, and then either shows that entry's message or moves on to
 * showCalendar. showCalendar checks the cached custom order type against the seat and may offer a
 * dialog whose positive button sets mIsNeedChangeCustomType before booking. bookSelectedSeat asks
 * for login first, and sendCtripBookService fills a TrainCustomOrderCacheBean, sends it, and jumps
 * to TrainOrderForOtherActivity.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatVendorTypeModel;
import ctrip.android.train.part.R;
import ctrip.android.train.part.cachebean.TrainCustomOrderCacheBean;
import ctrip.android.train.part.view.activity.TrainOrderForOtherActivity;
import ctrip.android.train.sender.TrainListSender;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainInfoModelHelper;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.PageTagConstant;

import java.util.ArrayList;

public class TrainBookCustomFragment extends TrainBookFragment {
    /**
     * Holds the same text as the tag literal passed in seatClickListener and compared in
     * onSingleBtnClick.
     */
    private final String vendorCanBookDialogTag2 = "tag_custom_vendor_can_book_dialog";
    /**
     * Tag of the mismatch dialog from showCustomErrorDialog; onPositiveBtnClick and
     * onNegtiveBtnClick compare against it without regard to case.
     */
    private final String errorDialogTag = "TAG_train_custom_error_dlg";

    public static TrainBookCustomFragment newInstance(Bundle bundle) {
        TrainBookCustomFragment trainBookCustomFragment = new TrainBookCustomFragment();
        // The bundle becomes the fragment arguments, so it is still there when the framework
        // recreates the fragment.
        trainBookCustomFragment.setArguments(bundle);
        return trainBookCustomFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Assigned after super.onCreateView returns, so any value the superclass sets during that
        // call is replaced.
        PageCode = "train_book_custom";
        return view;
    }

    @Override
    protected int getDayCanChoose() {
        return Train6Util.getTrainBookDays();
    }

    @Override
    protected boolean canShowRobDay() {
        return false;
    }

    @Override
    protected void loadTrainInfoSuccess() {
        // The account block is hidden before the rows are built; the seat rows come only from
        // fillSeatList.
        this.mTrainBook12306AccountLayout.setVisibility(View.GONE);
        fillSeatList();
    }

    @Override
    protected void show12306Tip() {
    }

    @Override
    protected void fillSeatList() {
        // Old rows are cleared first, so calling this again never duplicates them; the clear runs
        // even when checkActivity fails.
        this.mTrainSeatListLy.removeAllViews();
        if (checkActivity()) {
            if (this.mTrainBookCacheBean.trainItemModelV2 == null) {
                // With no train model the list stays empty and the error dialog tagged
                // TAG_TRAIN_BOOK_GET_TRIAN_ERROR is shown.
                TrainDialogUtil.showErrorDialog(this, getMyString(1359413645), TAG_TRAIN_BOOK_GET_TRIAN_ERROR);
                return;
            }
            // Per-row lists are recreated on every fill, and seatButtonList, seatArrUpIconList and
            // itemLineList line up with row index i. moreBookTypeLayoutList and
            // seatVendorLayoutList stay empty in this fragment.
            this.moreBookTypeLayoutList = new ArrayList<>();
            this.seatButtonList = new ArrayList<>();
            this.seatVendorLayoutList = new ArrayList<>();
            this.seatArrUpIconList = new ArrayList<>();
            this.itemLineList = new ArrayList<>();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The fragment keeps this list reference; the click handlers index into it with the
            // tag set further down.
            this.trainSeatInfoV2Models = this.mTrainBookCacheBean.trainItemModelV2.seatList;
            for (int i = 0; i < this.trainSeatInfoV2Models.size(); i++) {
                TrainSeatInfoV2Model trainSeatInfoV2Model = this.trainSeatInfoV2Models.get(i);
                // Inflated without a parent; the row is attached by addView at the end of the
                // iteration.
                View seatItemView = layoutInflater.inflate(R.layout.train_book_seat_item_v2, null);
                RelativeLayout moreSeatLayout = (RelativeLayout) seatItemView.findViewById(R.id.seat_base);
                CtripTextView nameText = (CtripTextView) seatItemView.findViewById(R.id.seat_item_name_tv);
                CtripTextView priceText = (CtripTextView) seatItemView.findViewById(R.id.seat_item_price_tv);
                CtripTextView seatLeftNumberText = (CtripTextView) seatItemView.findViewById(R.id.seat_item_left_tv);
                Button bookButton = (Button) seatItemView.findViewById(R.id.seat_item_book_btn);
                LinearLayout bookLayout = (LinearLayout) seatItemView.findViewById(R.id.seat_item_book_ly);
                LinearLayout noSaleLayout = (LinearLayout) seatItemView.findViewById(R.id.seat_item_nosale_ly);
                LinearLayout greyArrView = (LinearLayout) seatItemView.findViewById(R.id.seat_item_grey_arr_up_view);
                this.seatArrUpIconList.add(greyArrView);
                View lineView = seatItemView.findViewById(R.id.seat_item_line);
                // the last row's divider spans the full width
                if (i == this.trainSeatInfoV2Models.size() - 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    lineView.setLayoutParams(layoutParams);
                }
                this.itemLineList.add(lineView);
                nameText.setText(trainSeatInfoV2Model.seatName);
                // The display price and the RMB symbol are formatted by PubFun.getShortDateString
                // with two style resources.
                priceText.setText(PubFun.getShortDateString(getActivity(), this.RMB, trainSeatInfoV2Model.seatPrice.getPriceValueForDisplay(), 2131165947, 2131166208));
                // A quantity text longer than five characters, for example six, gets the first
                // style; five characters or fewer get the second.
                if (trainSeatInfoV2Model.seatQtyShow.length() > 5) {
                    seatLeftNumberText.setTextAppearance(getActivity(), 2131165776);
                } else {
                    seatLeftNumberText.setTextAppearance(getActivity(), 2131166046);
                }
                seatLeftNumberText.setText(trainSeatInfoV2Model.seatQtyShow);
                // Every row is shown as bookable: the no-sale block and the more-type block are
                // always hidden here.
                bookLayout.setVisibility(View.VISIBLE);
                noSaleLayout.setVisibility(View.GONE);
                ((LinearLayout) seatItemView.findViewById(R.id.train_book_seat_more_type_layout)).setVisibility(View.GONE);
                // The row index is stored as an Integer tag on both the button and the whole row,
                // and seatClickListener parses it back through toString. Either view therefore
                // opens the same seat.
                bookButton.setTag(Integer.valueOf(i));
                bookButton.setOnClickListener(this.seatClickListener);
                moreSeatLayout.setOnClickListener(this.seatClickListener);
                moreSeatLayout.setTag(Integer.valueOf(i));
                // Only the first vendor entry decides how the button looks. Show styles 3, 4 and 6
                // all get the same background and fixed label. Otherwise, seat show style 2
                // changes only the text appearance. Rows with no vendor entries keep the layout
                // defaults.
                if (!trainSeatInfoV2Model.seatVendorList.isEmpty()) {
                    TrainSeatVendorTypeModel trainSeatVendorTypeModel = trainSeatInfoV2Model.seatVendorList.get(0);
                    if (trainSeatVendorTypeModel.showStyle == 3 || trainSeatVendorTypeModel.showStyle == 6) {
                        TrainViewUtils.setViewBackground(getActivity(), bookButton, 1359085653);
                        bookButton.setText("\u9884\u8ba2");
                    } else if (trainSeatVendorTypeModel.showStyle == 4) {
                        bookButton.setText("\u9884\u8ba2");
                        TrainViewUtils.setViewBackground(getActivity(), bookButton, 1359085653);
                    } else if (trainSeatInfoV2Model.seatShowStyle == 2) {
                        bookButton.setTextAppearance(getActivity(), 1359544325);
                    }
                }
                // Added in row order, so seatButtonList.get(i) is row i's button.
                this.seatButtonList.add(bookButton);
                this.mTrainSeatListLy.addView(seatItemView);
            }
        }
    }

    View.OnClickListener seatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logged before the double-click filter, so filtered taps are counted too.
            CtripActionLogUtil.logCode("c_custom_book");
            if (!CheckDoubleClick.isFastDoubleClick() && view.getTag() != null && !StringUtil.emptyOrNull(view.getTag().toString())) {
                // seatIndex is shared state: showCalendar, bookSelectedSeat and the dialog
                // callbacks all act on the seat chosen here.
                TrainBookCustomFragment.this.seatIndex = Integer.parseInt(view.getTag().toString());
                // A tag left over from a longer list does nothing. Tags start at 0, so the index
                // is never negative.
                if (TrainBookCustomFragment.this.seatIndex < TrainBookCustomFragment.this.trainSeatInfoV2Models.size()) {
                    TrainSeatInfoV2Model trainSeatInfoV2Model = TrainBookCustomFragment.this.trainSeatInfoV2Models.get(TrainBookCustomFragment.this.seatIndex);
                    if (trainSeatInfoV2Model != null && trainSeatInfoV2Model.seatVendorList.size() != 0) {
                        TrainSeatVendorTypeModel trainSeatVendorTypeModel = trainSeatInfoV2Model.seatVendorList.get(0);
                        // Branches on the first vendor entry. With no message, style 1 goes to
                        // showCalendar and any other style does nothing. With a message, style 1
                        // shows a dialog whose tag makes onSingleBtnClick continue to
                        // showCalendar. Any other style shows the message with an empty tag, and
                        // the flow stops there.
                        if (StringUtil.emptyOrNull(trainSeatVendorTypeModel.showMessage)) {
                            if (trainSeatVendorTypeModel.showStyle == 1) {
                                TrainBookCustomFragment.this.showCalendar();
                            }
                        } else if (trainSeatVendorTypeModel.showStyle != 1) {
                            TrainDialogUtil.showErrorDialog(TrainBookCustomFragment.this, trainSeatVendorTypeModel.showMessage, "");
                        } else {
                            TrainDialogUtil.showErrorDialog(TrainBookCustomFragment.this, trainSeatVendorTypeModel.showMessage, "tag_custom_vendor_can_book_dialog");
                        }
                    }
                }
            }
        }
    };

    /**
     * The flag lets bookSelectedSeat go on to booking after this callback, even if
     * isLoginCtrip() still reports false.
     */
    @Override
    public void getLoginback() {
        this.isCtripLoginSuccess = true;
        // Reuses the seatIndex stored by the last accepted click.
        bookSelectedSeat();
    }

    /**
     * Books seat seatIndex through its first vendor, always as a delivery ticket and never as a
     * rob or guider ticket. Without a login it calls gotoLoginCtrip instead.
     */
    private void bookSelectedSeat() {
        if (isLoginCtrip() || this.isCtripLoginSuccess) {
            try {
                // Any exception thrown here, for example from an empty seatVendorList, ends the
                // attempt without a dialog.
                sendCtripBookService(this.trainSeatInfoV2Models.get(this.seatIndex).seatVendorList.get(0).vendorID, this.seatIndex, true, false, false);
            } catch (Exception e) {
            }
        } else {
            gotoLoginCtrip();
        }
    }

    @Override
    protected void sendCtripBookService(int selectedVendorID, int seatIndex, boolean isDeliveryTicket, boolean isRobTicket, boolean isGuiderDelievyTicket) {
        // Seat seatIndex is stored as the selected seat even when a station is missing. The request is
        // built only when both the depart and the arrive stations are set.
        this.mTrainBookCacheBean.seatInfoV2Model = this.mTrainBookCacheBean.trainItemModelV2.seatList.get(seatIndex);
        if (!(this.mTrainBookCacheBean.departStationModel == null || this.mTrainBookCacheBean.arriveStationModel == null)) {
            // The new order bean takes the stop list, the train, the seat and the depart date from
            // the booking cache bean.
            TrainCustomOrderCacheBean trainCustomOrderCacheBean = new TrainCustomOrderCacheBean();
            trainCustomOrderCacheBean.trainStopInfoList = this.mTrainBookCacheBean.trainStopInfoList;
            trainCustomOrderCacheBean.trainItemModel = this.mTrainBookCacheBean.trainItemModelV2;
            trainCustomOrderCacheBean.seatItemModel = this.mTrainBookCacheBean.seatInfoV2Model;
            trainCustomOrderCacheBean.departDate = this.mTrainBookCacheBean.departDate;
            trainCustomOrderCacheBean.selectedVendorID = selectedVendorID;
            trainCustomOrderCacheBean.isDeliveryTicket = isDeliveryTicket;
            trainCustomOrderCacheBean.isRobTicket = isRobTicket;
            trainCustomOrderCacheBean.isGuiderDelievyTicket = isGuiderDelievyTicket;
            // A guider delivery forces isDeliveryTicket to true whatever the argument was. For
            // example, the arguments false, false, true are sent as a delivery.
            if (isGuiderDelievyTicket) {
                trainCustomOrderCacheBean.isDeliveryTicket = true;
            }
            // The custom type is set only for personal custom orders. After the user accepts the
            // default-type dialog, Classics is sent once and the flag is reset, so later bookings
            // use the cached type again.
            if (this.mTrainBookCacheBean.isPersonalCustomOrder()) {
                if (this.mIsNeedChangeCustomType) {
                    this.mIsNeedChangeCustomType = false;
                    trainCustomOrderCacheBean.personalCustomOrderType = TrainPersonalCustomEnum.Classics;
                } else {
                    trainCustomOrderCacheBean.personalCustomOrderType = this.mTrainBookCacheBean.personalCustomOrderType;
                }
            }
            // A non-empty zhongtuBookHint marks the order as an offset ticket; a null or empty
            // hint leaves the flag at its default.
            if (!StringUtil.emptyOrNull(this.mTrainBookCacheBean.zhongtuBookHint)) {
                trainCustomOrderCacheBean.isOffsetTicket = true;
            }
            // The bean is saved under fromTrainListToOrder, and getAllRecordData is called on it
            // before the sender builds the request from it.
            this.mTrainBookCacheBean.saveViewData(PageTagConstant.fromTrainListToOrder, trainCustomOrderCacheBean);
            trainCustomOrderCacheBean.getAllRecordData();
            SenderResultModel senderResultModel = TrainListSender.getInstance().sendTrainCheckBookingAndDetail(trainCustomOrderCacheBean);
            // The send model jumps to TrainOrderForOtherActivity first, cannot be cancelled, and
            // carries COMBO_BACK_REQUEST_CODE as its request code.
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainOrderForOtherActivity.class));
            builder.setJumpFirst(true).setViewData(trainCustomOrderCacheBean).setbIsCancleable(false).setRequestCode(COMBO_BACK_REQUEST_CODE);
            // The cast requires the host activity to be a CtripBaseActivityV2; any other host
            // throws ClassCastException.
            CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivityV2) getActivity());
        }
    }

    private void showCalendar() {
        // Checks the cached personal custom type against the chosen seat. For each listed type
        // whose test fails, the mismatch dialog is shown and nothing is booked; any other type, or
        // a passing test, books at once.
        TrainSeatInfoV2Model trainSeatInfoV2Model = this.trainSeatInfoV2Models.get(this.seatIndex);
        if (this.mTrainBookCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.WindowSeat && !TrainInfoModelHelper.isWindowSeat(trainSeatInfoV2Model)) {
            showCustomErrorDialog("\u8be5\u5ea7\u5e2d\u65e0\u6cd5\u6307\u5b9a\u9760\u7a97\u54e6\u3002\u8bd5\u8bd5\u7ecf\u5178\u9001\u7968\u4e0a\u95e8\u53ef\u597d\uff1f");
        } else if (this.mTrainBookCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.DownSeat && !TrainInfoModelHelper.isDownSeat(trainSeatInfoV2Model)) {
            showCustomErrorDialog("\u8be5\u5ea7\u5e2d\u65e0\u6cd5\u6307\u5b9a\u4e0b\u94fa\u54e6\u3002\u8bd5\u8bd5\u7ecf\u5178\u9001\u7968\u4e0a\u95e8\u53ef\u597d\uff1f");
        } else if (this.mTrainBookCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.MiddleSeat && !TrainInfoModelHelper.isDownSeat(trainSeatInfoV2Model)) {
            showCustomErrorDialog("\u8be5\u5ea7\u5e2d\u65e0\u6cd5\u6307\u5b9a\u4e2d\u94fa\u54e6\u3002\u8bd5\u8bd5\u7ecf\u5178\u9001\u7968\u4e0a\u95e8\u53ef\u597d\uff1f");
        } else if (this.mTrainBookCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.UpSeat && !TrainInfoModelHelper.isDownSeat(trainSeatInfoV2Model)) {
            showCustomErrorDialog("\u8be5\u5ea7\u5e2d\u65e0\u6cd5\u6307\u5b9a\u4e0a\u94fa\u54e6\u3002\u8bd5\u8bd5\u7ecf\u5178\u9001\u7968\u4e0a\u95e8\u53ef\u597d\uff1f");
        } else if (this.mTrainBookCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.GDSeat && !TrainInfoModelHelper.isGDC(this.mTrainBookCacheBean.trainItemModel)) {
            showCustomErrorDialog("\u8be5\u5ea7\u5e2d\u4e0d\u652f\u6301\u9009\u5ea7\u3002\u8bd5\u8bd5\u7ecf\u5178\u9001\u7968\u4e0a\u95e8\u53ef\u597d\uff1f");
        } else {
            bookSelectedSeat();
        }
    }

    private void showCustomErrorDialog(String str) {
        // A two-button dialog tagged errorDialogTag; its answers are handled in onPositiveBtnClick
        // and onNegtiveBtnClick.
        TrainDialogUtil.showCommonExcuteDialog(this, str, "\u6211\u613f\u610f", "\u4e0d\u597d", this.errorDialogTag);
    }

    @Override
    public void onSingleBtnClick(String str) {
        super.onSingleBtnClick(str);
        // Only the vendor message dialog for show style 1 carries this tag, so closing it
        // continues to the seat-type check.
        if (str.equalsIgnoreCase("tag_custom_vendor_can_book_dialog")) {
            showCalendar();
        }
    }

    @Override
    public void onNegtiveBtnClick(String str) {
        // Declining is only logged: nothing is booked, and the super handler still runs.
        if (str.equalsIgnoreCase(this.errorDialogTag)) {
            CtripActionLogUtil.logCode("c_custom_insist_choice");
        }
        super.onNegtiveBtnClick(str);
    }

    @Override
    public void onPositiveBtnClick(String str) {
        // Accepting switches this booking to the Classics type through mIsNeedChangeCustomType and
        // books at once, before the super handler runs.
        if (str.equalsIgnoreCase(this.errorDialogTag)) {
            CtripActionLogUtil.logCode("c_custom_default_choice");
            this.mIsNeedChangeCustomType = true;
            bookSelectedSeat();
        }
        super.onPositiveBtnClick(str);
    }
}
