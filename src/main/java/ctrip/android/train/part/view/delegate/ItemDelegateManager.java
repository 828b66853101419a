package ctrip.android.train.part.view.delegate;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.TrainBusInfoModel;
import ctrip.android.train.business.basic.model.TrainFlightInfoModel;
import ctrip.android.train.otsmobile.model.Train6TrainModel;
import ctrip.android.train.part.view.model.TrainTransferMoreView;
import ctrip.android.train.sender.cachebean.TrainGetRecommendListCacheBean;
import ctrip.android.train.sender.train6.model.Train6SeatModel;
import ctrip.business.handle.PriceType;
import ctrip.business.util.DeviceInfoUtil;

/**
 * Builds the rows of the traffic lists from their mixed items: a text (tip) row for a String, a
 * "more transfer plans" row for a TrainTransferMoreView, and a row with the item's text for any
 * other item (a train, flight or bus with its times, stations and fare).
 */
public class ItemDelegateManager {

    public static final int TYPE_TIP = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_ITEM = 2;

    private static ItemDelegateManager instance;

    public static synchronized ItemDelegateManager getInstance() {
        if (instance == null) {
            instance = new ItemDelegateManager();
        }
        return instance;
    }

    /**
     * The row type of item.
     */
    public int getItemViewType(Object item) {
        if (item instanceof String) {
            return TYPE_TIP;
        }
        if (item instanceof TrainTransferMoreView) {
            return TYPE_MORE;
        }
        return TYPE_ITEM;
    }

    /**
     * A new row of the given type.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_TIP) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.parseColor("#FF7D13"));
            textView.setBackgroundColor(Color.parseColor("#FFF8E5"));
        } else if (viewType == TYPE_MORE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#0086F6"));
            textView.setBackgroundColor(Color.WHITE);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundColor(Color.WHITE);
        }
        return new TextHolder(textView);
    }

    /**
     * Shows item in its row.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        if (!(holder instanceof TextHolder)) {
            return;
        }
        TextView textView = ((TextHolder) holder).textView;
        if (item instanceof TrainTransferMoreView) {
            textView.setText("更多中转方案");
        } else {
            textView.setText(rowText(item));
        }
    }

    /**
     * The text of a row: a train, flight or bus with its times, stations and lowest fare; another
     * way to travel with its title; any other item as it is.
     */
    private static String rowText(Object item) {
        if (item instanceof Train6TrainModel) {
            Train6TrainModel train = (Train6TrainModel) item;
            double lowest = -1;
            for (Train6SeatModel seat : train.seats) {
                lowest = lowest < 0 ? seat.price : Math.min(lowest, seat.price);
            }
            return train.stationTrainCode + "  " + train.startTime + " " + train.fromStationName + " → " + train.arriveTime + " "
                    + train.toStationName + "  " + train.getLishiDesc() + (lowest < 0 ? "" : "  ¥" + new PriceType(Math.round(lowest * 100)).getPriceValueForDisplay() + "起");
        }
        if (item instanceof TrainFlightInfoModel) {
            TrainFlightInfoModel flight = (TrainFlightInfoModel) item;
            return flight.flightNumber + "  " + flight.departTime + " " + flight.departCity + " → " + flight.arriveTime + " "
                    + flight.arriveCity + "  ¥" + flight.price.getPriceValueForDisplay();
        }
        if (item instanceof TrainBusInfoModel) {
            TrainBusInfoModel bus = (TrainBusInfoModel) item;
            return bus.departTime + " " + bus.departStation + " → " + bus.arriveTime + " " + bus.arriveCity
                    + "  ¥" + bus.price.getPriceValueForDisplay();
        }
        if (item instanceof TrainGetRecommendListCacheBean) {
            TrainGetRecommendListCacheBean recommend = (TrainGetRecommendListCacheBean) item;
            return recommend.title + "  " + recommend.subTitle + "  ¥" + recommend.remark;
        }
        return String.valueOf(item);
    }

    /** A row that is one text. */
    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TextHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
