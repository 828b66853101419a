package ctrip.android.train.part.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;

/**
 * Head of the cloud rob page when the train is already chosen: the route, the date, the train
 * with its depart and arrive times (with "+N天" when it arrives N days later) and the seat.
 */
public class TrainRobEditTopInfoView extends LinearLayout {

    /**
     * type says which page builds the head (0: cloud rob edit page, the only one); it does not
     * change the head.
     */
    public TrainRobEditTopInfoView(Activity activity, int type, String departCity, String arriveCity, String departDate,
                                   String departTime, String arriveTime, String trainNumber, String seatName, int takeDays) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        setPadding(padding, padding, padding, padding);

        addView(buildText(activity, departCity + " - " + arriveCity, 18, "#333333"));
        addView(buildText(activity, departDate, 14, "#666666"));

        LinearLayout trainLine = new LinearLayout(activity);
        trainLine.setOrientation(HORIZONTAL);
        trainLine.setGravity(Gravity.CENTER_VERTICAL);
        trainLine.addView(buildText(activity, departTime, 20, "#333333"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView trainView = buildText(activity, trainNumber, 14, "#0086F6");
        trainView.setGravity(Gravity.CENTER);
        trainLine.addView(trainView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arriveView = buildText(activity, takeDays > 0 ? arriveTime + " +" + takeDays + "天" : arriveTime, 20, "#333333");
        arriveView.setGravity(Gravity.RIGHT);
        trainLine.addView(arriveView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(trainLine);

        addView(buildText(activity, seatName, 14, "#666666"));
    }

    private TextView buildText(Activity activity, String text, int sizeSp, String color) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(Color.parseColor(color));
        int padding = DeviceInfoUtil.getPixelFromDip(3);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }
}
