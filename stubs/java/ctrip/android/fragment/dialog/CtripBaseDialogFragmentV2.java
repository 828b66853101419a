package ctrip.android.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.model.CtripDialogType;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;

/**
 * Stand-in for the host app's dialog (support DialogFragment), shown by CtripDialogManager from a
 * CtripDialogExchangeModel: a title, a text and one button (SINGLE) or two (EXCUTE), or the view of
 * the screen's own (CUSTOMER). A button closes the dialog and tells the callback fragment, else the
 * Activity, with the dialog's tag. bIsBackable says whether back closes it.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {
    public boolean bIsBackable = true;

    private CtripDialogExchangeModel dialogModel;
    private Fragment callbackFragment;
    private Activity callbackActivity;

    /** What the dialog shows, and whom its buttons tell (the fragment first, else the Activity). */
    public void setDialogModel(CtripDialogExchangeModel model, Fragment fragment, Activity activity) {
        dialogModel = model;
        callbackFragment = fragment;
        callbackActivity = activity;
        if (model != null) {
            bIsBackable = model.getDialogType() == CtripDialogType.PROGRESS ? model.isBussinessCancleable() : model.isBackable();
        }
    }

    public CtripDialogExchangeModel getDialogModel() {
        return dialogModel;
    }

    /** The tag handed to the callbacks: the model's, else the fragment's. */
    public String getDialogTag() {
        if (dialogModel != null && dialogModel.getTag() != null) {
            return dialogModel.getTag();
        }
        return getTag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(bIsBackable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        CtripDialogType type = dialogModel == null ? CtripDialogType.SINGLE : dialogModel.getDialogType();
        if (type == CtripDialogType.CUSTOMER) {
            CtripCustomerFragmentCallBack callBack = findCallBack(CtripCustomerFragmentCallBack.class);
            View customerView = callBack == null ? null : callBack.getCustomerView(getDialogTag());
            if (customerView != null) {
                if (customerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customerView.getParent()).removeView(customerView);
                }
                return customerView;
            }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dip(context, 20);
        root.setPadding(padding, padding, padding, dip(context, 8));
        CharSequence title = dialogModel == null ? null : dialogModel.getDialogTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, dip(context, 12));
            root.addView(titleView);
        }
        TextView textView = new TextView(context);
        textView.setText(dialogModel == null ? null : dialogModel.getDialogContext());
        textView.setTextSize(15);
        root.addView(textView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dip(context, 12), 0, 0);
        if (type == CtripDialogType.EXCUTE) {
            buttons.addView(button(context, textOr(dialogModel.getNegativeText(), "取消"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    CtripExcuteDialogFragmentCallBack callBack = findCallBack(CtripExcuteDialogFragmentCallBack.class);
                    if (callBack != null) {
                        callBack.onNegtiveBtnClick(getDialogTag());
                    }
                }
            }));
            buttons.addView(button(context, textOr(dialogModel.getPostiveText(), "确定"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    CtripExcuteDialogFragmentCallBack callBack = findCallBack(CtripExcuteDialogFragmentCallBack.class);
                    if (callBack != null) {
                        callBack.onPositiveBtnClick(getDialogTag());
                    }
                }
            }));
        } else {
            CharSequence single = dialogModel == null ? null : dialogModel.getSingleText();
            buttons.addView(button(context, textOr(single, "知道了"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    CtripSingleDialogFragmentCallBack callBack = findCallBack(CtripSingleDialogFragmentCallBack.class);
                    if (callBack != null) {
                        callBack.onSingleBtnClick(getDialogTag());
                    }
                }
            }));
        }
        root.addView(buttons);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(bIsBackable && dialogModel != null && dialogModel.isSpaceable());
        }
    }

    /** Closes the dialog (on the main thread); a dialog never shown is left alone. */
    public void dismissSelf() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissSelf();
                }
            });
            return;
        }
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    /** The callback fragment if it has the type, else the Activity if it has it, else null. */
    protected <T> T findCallBack(Class<T> type) {
        if (type.isInstance(callbackFragment)) {
            return type.cast(callbackFragment);
        }
        Activity activity = callbackActivity != null ? callbackActivity : getActivity();
        if (type.isInstance(activity)) {
            return type.cast(activity);
        }
        return null;
    }

    protected static int dip(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static CharSequence textOr(CharSequence text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    private static Button button(Context context, CharSequence text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
