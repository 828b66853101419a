/*
 * Renders a clickable two-state toggle that shows one of two configured sets of texts, image URLs
 * and image width ratios, chosen by a boolean state. initData reads both sets from a JSON object,
 * stores the listener and draws the current state. setSwitchStatus changes the state from outside
 * and redraws without notifying anyone. A click on the container flips the state, logs an action
 * event, tells the listener and redraws, but clicks do nothing until a non-null listener has been
 * supplied.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.R;
import ctrip.android.train.utils.AppUtil;
import ctrip.android.train.utils.TrainViewUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import org.json.JSONObject;

public class TrainListHotelSwitchView extends LinearLayout implements View.OnClickListener {
    private Context context = null;
    private boolean switchStatus = false;
    private LinearLayout container;
    private ImageView statusImage;
    private TextView leftText;
    private TextView rightText;
    private ImageView scaleImage;
    private TextView buttonText;
    private OnSwitchListener listener;

    private String unselectedTextLeft = "";
    private String unselectedTextRight = "";
    private String unselectedImageUrl = "";
    /**
     * Width-to-height ratio for the right-hand image; it stays 0 until initData runs, which falls
     * back to 17.3 when the key is missing.
     */
    private double unselectedImageScale = 0d;
    private String unselectedButtonName = "";
    private String unselectedStatusImageUrl = "";
    private String selectedTextLeft = "";
    private String selectedTextRight = "";
    private String selectedImageUrl = "";
    private double selectedImageScale = 0d;
    private String selectedButtonName = "";
    private String selectedStatusImageUrl = "";

    public TrainListHotelSwitchView(Context context) {
        super(context);
        init(context, null);
    }

    public TrainListHotelSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflating with this view as the parent attaches the layout to this LinearLayout, so root is
     * this view and the lookups find its children. These lookups must run before refreshViews or
     * onClick use the fields. attrs is accepted but not read.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View root = View.inflate(context, R.layout.train_part_list_hotel_switch_view, this);
        container = root.findViewById(R.id.train_list_hotel_switch_container);
        statusImage = root.findViewById(R.id.train_list_hotel_switch_image_left);
        leftText = root.findViewById(R.id.train_list_hotel_switch_text_left);
        rightText = root.findViewById(R.id.train_list_hotel_switch_text_right);
        scaleImage = root.findViewById(R.id.train_list_hotel_switch_image_right);
        buttonText = root.findViewById(R.id.train_list_hotel_switch_text_button);
        container.setOnClickListener(this);
    }

    /**
     * A null data object keeps the strings already stored (empty at first) but still replaces the
     * listener and redraws. A null listener leaves clicks inert. Missing string keys become "" and
     * missing scale keys become 17.3.
     */
    public void initData(JSONObject data, OnSwitchListener listener) {
        if (data != null) {
            unselectedTextLeft = data.optString("unselectedTextLeft", "");
            unselectedTextRight = data.optString("unselectedTextRight", "");
            unselectedImageUrl = data.optString("unselectedImageUrl", "");
            unselectedImageScale = data.optDouble("unselectedImageScale", 17.3d);
            unselectedButtonName = data.optString("unselectedButtonName", "");
            unselectedStatusImageUrl = data.optString("unselectedStatusImageUrl", "");
            selectedTextLeft = data.optString("selectedTextLeft", "");
            selectedTextRight = data.optString("selectedTextRight", "");
            selectedImageUrl = data.optString("selectedImageUrl", "");
            selectedImageScale = data.optDouble("selectedImageScale", 17.3d);
            selectedButtonName = data.optString("selectedButtonName", "");
            selectedStatusImageUrl = data.optString("selectedStatusImageUrl", "");
        }
        this.listener = listener;
        refreshViews();
    }

    /**
     * Each branch sets the visibility of every child, so nothing from the previous state is left
     * behind after a toggle. A part whose string is null or empty is set to GONE so it takes no
     * space. Nothing is drawn while getContext() returns null.
     */
    private void refreshViews() {
        if (getContext() != null) {
            // The right-hand image is always 15dp tall, and its width is that height times the
            // scale. For example, at a density of 2 the height is 30px, and a scale of 17.3 gives
            // a width of (int) 519.0, which is 519px.
            int finalHeight = AppUtil.dip2px(getContext(), 15.0);
            if (switchStatus) {
                // 选中态
                container.setBackgroundResource(R.drawable.train_part_background_1);
                if (StringUtil.emptyOrNull(selectedStatusImageUrl)) {
                    statusImage.setVisibility(GONE);
                } else {
                    statusImage.setVisibility(VISIBLE);
                    TrainViewUtils.displayImage(getContext(), statusImage, selectedStatusImageUrl);
                }
                if (StringUtil.emptyOrNull(selectedImageUrl)) {
                    scaleImage.setVisibility(GONE);
                } else {
                    scaleImage.setVisibility(VISIBLE);
                    ViewGroup.LayoutParams layoutParams = scaleImage.getLayoutParams();
                    layoutParams.width = (int) (finalHeight * selectedImageScale);
                    layoutParams.height = finalHeight;
                    scaleImage.setLayoutParams(layoutParams);
                    TrainViewUtils.displayImage(getContext(), scaleImage, selectedImageUrl);
                }
                if (StringUtil.emptyOrNull(selectedTextLeft)) {
                    leftText.setVisibility(GONE);
                } else {
                    leftText.setVisibility(VISIBLE);
                    leftText.setText(selectedTextLeft);
                }
                if (StringUtil.emptyOrNull(selectedTextRight)) {
                    rightText.setVisibility(GONE);
                } else {
                    rightText.setVisibility(VISIBLE);
                    rightText.setText(selectedTextRight);
                }
                if (StringUtil.emptyOrNull(selectedButtonName)) {
                    buttonText.setVisibility(GONE);
                } else {
                    buttonText.setVisibility(VISIBLE);
                    buttonText.setText(selectedButtonName);
                }
                // Text styles are reapplied on every redraw because each state sets its own style,
                // and the other state would otherwise keep its colour.
                leftText.setTextAppearance(getContext(), R.style.train_sth_12_cbg9017);
                rightText.setTextAppearance(getContext(), R.style.train_sth_12_cbg9017);
            } else {
                // 未选中态
                container.setBackgroundResource(R.drawable.train_part_background_11);
                if (StringUtil.emptyOrNull(unselectedStatusImageUrl)) {
                    statusImage.setVisibility(GONE);
                } else {
                    statusImage.setVisibility(VISIBLE);
                    TrainViewUtils.displayImage(getContext(), statusImage, unselectedStatusImageUrl);
                }
                if (StringUtil.emptyOrNull(unselectedImageUrl)) {
                    scaleImage.setVisibility(GONE);
                } else {
                    scaleImage.setVisibility(VISIBLE);
                    ViewGroup.LayoutParams layoutParams = scaleImage.getLayoutParams();
                    layoutParams.width = (int) (finalHeight * unselectedImageScale);
                    layoutParams.height = finalHeight;
                    scaleImage.setLayoutParams(layoutParams);
                    TrainViewUtils.displayImage(getContext(), scaleImage, unselectedImageUrl);
                }
                if (StringUtil.emptyOrNull(unselectedTextLeft)) {
                    leftText.setVisibility(GONE);
                } else {
                    leftText.setVisibility(VISIBLE);
                    leftText.setText(unselectedTextLeft);
                }
                if (StringUtil.emptyOrNull(unselectedTextRight)) {
                    rightText.setVisibility(GONE);
                } else {
                    rightText.setVisibility(VISIBLE);
                    rightText.setText(unselectedTextRight);
                }
                if (StringUtil.emptyOrNull(unselectedButtonName)) {
                    buttonText.setVisibility(GONE);
                } else {
                    buttonText.setVisibility(VISIBLE);
                    buttonText.setText(unselectedButtonName);
                }
                leftText.setTextAppearance(getContext(), R.style.train_sth_12_c333333);
                rightText.setTextAppearance(getContext(), R.style.train_sth_12_c333333);
            }
        }
    }

    /**
     * Changes the state without logging and without calling onSwitchChanged, so it only syncs what
     * is shown.
     */
    public void setSwitchStatus(boolean status) {
        switchStatus = status;
        refreshViews();
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the container count, since it is the only view given this listener in
        // init.
        if (view.getId() == R.id.train_list_hotel_switch_container) {
            // Without a listener the click is ignored entirely and the state is not flipped.
            if (listener != null) {
                // The state is flipped first so that the log event, the listener and the redraw
                // all see the new value.
                switchStatus = !switchStatus;
                // A new state of true logs c_tra_hjdb_lbychoose and false logs
                // c_tra_hjdb_lbycancel.
                UBTLogUtil.logAction(switchStatus ? "c_tra_hjdb_lbychoose": "c_tra_hjdb_lbycancel", null);
                listener.onSwitchChanged(switchStatus);
                refreshViews();
            }
        }
    }

    /**
     * Receives the new state after a user click only, not after setSwitchStatus.
     */
    public interface OnSwitchListener {
        void onSwitchChanged(boolean status);
    }

}
