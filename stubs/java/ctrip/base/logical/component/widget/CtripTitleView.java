package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the host app's title bar: a back logo, the title and a button, each reported to the
 * OnTitleClickListener. In a layout, android:text gives the title and android:hint the button's
 * text; the button shows when it has text (or when setTitleBtnVisibleIfNull(true) was called).
 */
public class CtripTitleView extends LinearLayout {
    public interface OnTitleClickListener {
        void onTitleClick(View v);

        void onLogoClick(View v);

        void onButtonClick(View v);
    }

    private final TextView logo;
    private final TextView title;
    private final Button button;
    private OnTitleClickListener listener;
    private boolean buttonVisibleIfNull;

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logo = new TextView(context);
        logo.setText("<");
        logo.setPadding(24, 16, 24, 16);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        button = new Button(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLogoClick(v);
                }
            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(v);
                }
            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text, android.R.attr.hint});
        title.setText(a.getText(0));
        button.setText(a.getText(1));
        a.recycle();
        updateButtonVisibility();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v);
                }
            }
        });
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /** Sets the button's text; an empty text hides the button unless setTitleBtnVisibleIfNull(true). */
    public void setTitleButtonText(String text) {
        button.setText(text);
        updateButtonVisibility();
    }

    /** Whether the button shows even when it has no text. */
    public void setTitleBtnVisibleIfNull(boolean visible) {
        buttonVisibleIfNull = visible;
        updateButtonVisibility();
    }

    /** Enables or disables the button (a disabled button does not report clicks). */
    public void setTitleButtonEnable(boolean enable) {
        button.setEnabled(enable);
    }

    private void updateButtonVisibility() {
        boolean hasText = button.getText() != null && button.getText().length() > 0;
        button.setVisibility(hasText || buttonVisibleIfNull ? VISIBLE : GONE);
    }
}
