package ctrip.android.train.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;

/**
 * Depart city, a swap button and arrive city in one row. Tapping a city calls its listener;
 * tapping swap slides the two names past each other and reports the animation to the
 * AnimationListener, whose owner swaps the names at its end and calls refreshAnimView. Call
 * buildListener after setting the listeners.
 */
public class TrainRobTicketInfoCityChangeView extends LinearLayout {

    private static final long SWAP_DURATION = 300;

    private TextView departView;
    private TextView swapView;
    private TextView arriveView;

    private View.OnClickListener departListener;
    private View.OnClickListener arriveListener;
    private Animation.AnimationListener animationEndListener;
    /** False while a swap runs: further swap taps are ignored. */
    private boolean clickSwitch = true;
    /** True when the cities are fixed: no tap does anything. */
    private boolean locked = false;

    public TrainRobTicketInfoCityChangeView(Context context) {
        this(context, null);
    }

    public TrainRobTicketInfoCityChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        setPadding(padding, padding, padding, padding);

        departView = buildCityText(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(departView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        swapView = new TextView(context);
        swapView.setText("⇌");
        swapView.setGravity(Gravity.CENTER);
        swapView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        swapView.setTextColor(Color.parseColor("#0086F6"));
        swapView.setPadding(padding, 0, padding, 0);
        addView(swapView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arriveView = buildCityText(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(arriveView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private TextView buildCityText(Context context, int gravity) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    public void setDepartText(String text) {
        departView.setText(text);
    }

    public void setArriveText(String text) {
        arriveView.setText(text);
    }

    public void setDepartListener(View.OnClickListener listener) {
        this.departListener = listener;
    }

    public void setArriverListener(View.OnClickListener listener) {
        this.arriveListener = listener;
    }

    /** Told when the swap animation starts and ends. */
    public void setAnimationEndListener(Animation.AnimationListener listener) {
        this.animationEndListener = listener;
    }

    /** Allows (true) or blocks (false) swap taps. */
    public void setCLickSwitch(boolean clickable) {
        this.clickSwitch = clickable;
    }

    /** Locks (true) the cities: taps on the cities and on swap do nothing. */
    public void setLockView(boolean lock) {
        this.locked = lock;
        swapView.setTextColor(Color.parseColor(lock ? "#CCCCCC" : "#0086F6"));
    }

    /**
     * Wires the taps to the listeners set before.
     */
    public void buildListener() {
        departView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked && departListener != null) {
                    departListener.onClick(v);
                }
            }
        });
        arriveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked && arriveListener != null) {
                    arriveListener.onClick(v);
                }
            }
        });
        swapView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked && clickSwitch) {
                    startSwapAnimation();
                }
            }
        });
    }

    /** Slides each name to the other's place; the listener hears the depart name's animation. */
    private void startSwapAnimation() {
        TranslateAnimation departAnimation = new TranslateAnimation(0, arriveView.getRight() - departView.getRight(), 0, 0);
        departAnimation.setDuration(SWAP_DURATION);
        TranslateAnimation arriveAnimation = new TranslateAnimation(0, departView.getLeft() - arriveView.getLeft(), 0, 0);
        arriveAnimation.setDuration(SWAP_DURATION);
        departAnimation.setAnimationListener(animationEndListener);
        departView.startAnimation(departAnimation);
        arriveView.startAnimation(arriveAnimation);
    }

    /** Puts both names back in place after a swap. */
    public void refreshAnimView() {
        departView.clearAnimation();
        arriveView.clearAnimation();
    }
}
