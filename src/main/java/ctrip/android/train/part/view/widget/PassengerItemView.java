package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Row of a chosen passenger on the order page: name and ticket type, the document on a second
 * line, and a delete button at the right end.
 */
public class PassengerItemView extends LinearLayout {

    private TextView nameView;
    private TextView ticketTypeView;
    private TextView documentView;
    private TextView deleteView;

    public PassengerItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(VERTICAL);
        LinearLayout nameLine = new LinearLayout(context);
        nameLine.setOrientation(HORIZONTAL);
        nameLine.setGravity(Gravity.CENTER_VERTICAL);
        nameView = buildText(context, 16, "#333333");
        nameLine.addView(nameView);
        ticketTypeView = buildText(context, 12, "#FF7D13");
        ticketTypeView.setPadding(padding / 2, 0, 0, 0);
        nameLine.addView(ticketTypeView);
        infoLayout.addView(nameLine);
        documentView = buildText(context, 13, "#999999");
        infoLayout.addView(documentView);
        addView(infoLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        deleteView = buildText(context, 14, "#0086F6");
        deleteView.setText("删除");
        deleteView.setPadding(padding, padding / 2, 0, padding / 2);
        addView(deleteView);
    }

    private TextView buildText(Context context, int sizeSp, String color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(Color.parseColor(color));
        return textView;
    }

    /**
     * Shows the passenger with his own document.
     */
    public void setText(TrainPassengerViewModel passenger) {
        nameView.setText(passenger.getShowName());
        setTicketType(passenger.ticketType);
        documentView.setText(documentText(passenger));
    }

    /**
     * Shows a child passenger, who travels on the document of adult.
     */
    public void setChildPassenger(TrainPassengerViewModel child, TrainPassengerViewModel adult) {
        nameView.setText(child.getShowName());
        setTicketType(child.ticketType);
        documentView.setText("使用" + adult.getShowName() + "的证件 " + documentText(adult));
    }

    /**
     * The delete button of the row at position (the row's index is kept as its tag).
     */
    public View getDeleteView(int position) {
        deleteView.setTag(position);
        return deleteView;
    }

    private void setTicketType(String ticketType) {
        ticketTypeView.setText(ticketType);
        ticketTypeView.setVisibility(StringUtil.emptyOrNull(ticketType) ? View.GONE : View.VISIBLE);
    }

    private static String documentText(TrainPassengerViewModel passenger) {
        String type = passenger.passportType == null ? "" : passenger.passportType;
        String value = passenger.passportValue == null ? "" : passenger.passportValue;
        return (type + " " + value).trim();
    }
}
