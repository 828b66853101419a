/*
 * Shows the seat list for changing an existing ticket to this train and passes the chosen seat to
 * the resign order screen. fillSeatList builds one tagged row per seat and records in
 * seatIndexForUrl the row whose name matches seatNameForUrl. A tap stores the row index in
 * seatIndex and calls bookSelectedSeat. That method fills a Train6OrderResignCacheBean and goes to
 * Train6OrderResignActivity through TrainActivityHelper.goNext, using a result model marked with
 * setCanSender(false). No login step runs in this flow.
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
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.Train6OrderResignActivity;
import ctrip.android.train.sender.cachebean.Train6OrderResignCacheBean;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;

public class TrainBookResignFragment extends TrainBookFragment {
    /**
     * A tag-driven listener shared by each row and its button; the tag is the row index set in
     * fillSeatList.
     */
    private View.OnClickListener seatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!CheckDoubleClick.isFastDoubleClick() && view.getTag() != null && !StringUtil.emptyOrNull(view.getTag().toString())) {
                // Unlike the custom flow, logging happens after the double-click and tag checks,
                // so only accepted taps are counted.
                CtripActionLogUtil.logCode("c_resign_book");
                TrainBookResignFragment.this.seatIndex = Integer.parseInt(view.getTag().toString());
                // A tag beyond the current list does nothing. Valid taps book at once, with no
                // vendor or custom-type checks.
                if (TrainBookResignFragment.this.seatIndex < TrainBookResignFragment.this.trainSeatInfoV2Models.size()) {
                    TrainBookResignFragment.this.bookSelectedSeat();
                }
            }
        }
    };

    public static TrainBookResignFragment newInstance(Bundle bundle) {
        TrainBookResignFragment trainBookResignFragment = new TrainBookResignFragment();
        // The bundle becomes the fragment arguments, so it is still there when the framework
        // recreates the fragment.
        trainBookResignFragment.setArguments(bundle);
        return trainBookResignFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Assigned after super.onCreateView returns, so any value the superclass sets during that
        // call is replaced.
        PageCode = "train_book_resign";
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
    public void getLoginback() {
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
                TrainDialogUtil.showErrorDialog(this, getMyString(1359413645), TAG_TRAIN_BOOK_GET_TRIAN_ERROR);
                return;
            }
            // Per-row lists are recreated on every fill and line up with row index i;
            // moreBookTypeLayoutList stays empty here.
            this.moreBookTypeLayoutList = new ArrayList<>();
            this.seatButtonList = new ArrayList<>();
            this.seatVendorLayoutList = new ArrayList<>();
            this.seatArrUpIconList = new ArrayList<>();
            this.itemLineList = new ArrayList<>();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.trainSeatInfoV2Models = this.mTrainBookCacheBean.trainItemModelV2.seatList;
            for (int i = 0; i < this.trainSeatInfoV2Models.size(); i++) {
                TrainSeatInfoV2Model trainSeatInfoV2Model = this.trainSeatInfoV2Models.get(i);
                // If several seats share the name, the last match wins. With no match,
                // seatIndexForUrl keeps its previous value. A null seatName throws here.
                if (trainSeatInfoV2Model.seatName.equals(this.mTrainBookCacheBean.seatNameForUrl)) {
                    this.mTrainBookCacheBean.seatIndexForUrl = i;
                }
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
                priceText.setText(PubFun.getShortDateString(getActivity(), this.RMB, trainSeatInfoV2Model.seatPrice.getPriceValueForDisplay(), 2131165947, 2131166208));
                // A quantity text longer than five characters gets the first style; five
                // characters or fewer get the second.
                if (trainSeatInfoV2Model.seatQtyShow.length() > 5) {
                    seatLeftNumberText.setTextAppearance(getActivity(), 2131165776);
                } else {
                    seatLeftNumberText.setTextAppearance(getActivity(), 2131166046);
                }
                seatLeftNumberText.setText(trainSeatInfoV2Model.seatQtyShow);
                bookLayout.setVisibility(View.VISIBLE);
                noSaleLayout.setVisibility(View.GONE);
                // Unlike the custom flow, the hidden more-type block is kept in
                // seatVendorLayoutList at index i.
                LinearLayout moreBookTypeLayout = (LinearLayout) seatItemView.findViewById(R.id.train_book_seat_more_type_layout);
                this.seatVendorLayoutList.add(moreBookTypeLayout);
                moreBookTypeLayout.setVisibility(View.GONE);
                // Both the button and the whole row carry the row index, so either view opens the
                // same seat.
                bookButton.setTag(Integer.valueOf(i));
                bookButton.setOnClickListener(this.seatClickListener);
                moreSeatLayout.setOnClickListener(this.seatClickListener);
                moreSeatLayout.setTag(Integer.valueOf(i));
                // Every row gets the same fixed label, whatever its vendor data.
                bookButton.setText("改签");
                // Show style 6 disables both the button and the row, so neither reaches
                // seatClickListener. The row is still added, so the indexes stay aligned.
                if (trainSeatInfoV2Model.seatShowStyle == 6) {
                    bookButton.setEnabled(false);
                    moreSeatLayout.setEnabled(false);
                }
                this.seatButtonList.add(bookButton);
                this.mTrainSeatListLy.addView(seatItemView);
            }
        }
    }

    @Override
    public void onPositiveBtnClick(String str) {
        // Only forwards to the superclass.
        super.onPositiveBtnClick(str);
    }

    @Override
    protected String getTitle() {
        // Appends a fixed suffix to the base title string.
        return getMyString(1359413654) + "(改签)";
    }

    private void bookSelectedSeat() {
        // The seat is stored even when a station is missing; in that case nothing further happens.
        this.mTrainBookCacheBean.seatInfoV2Model = this.mTrainBookCacheBean.trainItemModelV2.seatList.get(this.seatIndex);
        if (this.mTrainBookCacheBean.departStationModel != null && this.mTrainBookCacheBean.arriveStationModel != null) {
            Train6OrderResignCacheBean train6OrderResignCacheBean = new Train6OrderResignCacheBean();
            train6OrderResignCacheBean.trainStopInfoList = this.mTrainBookCacheBean.trainStopInfoList;
            train6OrderResignCacheBean.trainItemModel = this.mTrainBookCacheBean.trainItemModelV2;
            train6OrderResignCacheBean.seatItemModel = this.mTrainBookCacheBean.seatInfoV2Model;
            train6OrderResignCacheBean.departDate = this.mTrainBookCacheBean.departDate;
            // Unlike the custom order bean, this one also carries the resign info, the
            // change-arrive flag and the arrival station.
            train6OrderResignCacheBean.train6OrderResignInfoModel = this.mTrainBookCacheBean.train6OrderResignInfoModel;
            train6OrderResignCacheBean.isChangeArrive = this.mTrainBookCacheBean.isChangeArrive;
            train6OrderResignCacheBean.arriveStationModel = this.mTrainBookCacheBean.arriveStationModel;
            SenderResultModel senderResultModel = new SenderResultModel();
            // The result model is used only to build the jump model passed to goNext, and it is
            // marked with setCanSender(false).
            senderResultModel.setCanSender(false);
            // Without a CtripBaseActivityV2 host, for example when getActivity() returns null
            // after detach, the tap does nothing.
            if (getActivity() != null && (getActivity() instanceof CtripBaseActivityV2)) {
                TrainActivityHelper.goNext(ActivityInfoConfig.getInstance().getActivityCode(Train6OrderResignActivity.class), train6OrderResignCacheBean, new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel).setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(Train6OrderResignActivity.class)).setJumpFirst(true).setViewData(train6OrderResignCacheBean).create(), this, (CtripBaseActivityV2) getActivity());
            }
        }
    }
}
