package ctrip.android.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the host app's progress dialog: a spinner and a text (the model's text until
 * setContentText changes it). When the user cancels it (back, if the model allows), it calls
 * singleClickCallBack.
 */
public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
    public ExcuteCallback singleClickCallBack;

    private String contentText;
    private TextView contentView;

    /** Changes the text, at once if the dialog is showing. */
    public void setContentText(final String text) {
        contentText = text;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (contentView != null) {
                        contentView.setText(contentText);
                    }
                }
            });
        } else if (contentView != null) {
            contentView.setText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip(context, 20);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        contentView = new TextView(context);
        contentView.setPadding(dip(context, 16), 0, 0, 0);
        contentView.setTextSize(15);
        if (contentText != null) {
            contentView.setText(contentText);
        } else if (getDialogModel() != null && getDialogModel().getDialogContext() != null) {
            contentView.setText(getDialogModel().getDialogContext());
        } else {
            contentView.setText("加载中...");
        }
        root.addView(contentView);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (singleClickCallBack != null) {
            singleClickCallBack.callBack();
        }
    }
}
