/*
 * Shows a modal tip dialog with a title and subtitle and with close, cancel and continue controls;
 * only continue notifies a caller-supplied listener, after dismissing. newInstance stores the
 * listener on the instance and the text in the arguments bundle. onCreate copies the arguments
 * into a field that onCreateView reads when it styles the window, binds the controls and fills in
 * the text. Touches outside the dialog and the back key are both blocked, so the three controls
 * are the only way to close it.
 */
package ctrip.android.train.part.view.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.train.R;
import ctrip.foundation.util.StringUtil;

public class TrainBookTrainInfoTipsDialogFragment extends DialogFragment {

    /**
     * Arguments copied in onCreate. When this is null, onCreateView binds no controls and leaves
     * the layout's own text.
     */
    private Bundle bundle = null;

    /**
     * Held only on this instance, not in the arguments, and may be null, which the continue
     * handler checks before calling it.
     */
    private onClickContinuesBtnListener listener = null;

    public static TrainBookTrainInfoTipsDialogFragment newInstance(Bundle args, onClickContinuesBtnListener listener) {
        TrainBookTrainInfoTipsDialogFragment f = new TrainBookTrainInfoTipsDialogFragment();
        f.listener = listener;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Moves the window 35dp up from its default centered position. The dialog already exists
        // here because DialogFragment creates it before onCreateView.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.y = -ResoucesUtils.dipToPixels(35);
        getDialog().getWindow().setAttributes(lp);
        // A transparent window background means only the inflated layout's own shapes are drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        // swallow the back key so the dialog can only be closed by its buttons
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both the down and the up event of the back key, so neither
                // reaches the dialog's default cancel handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });



        View rootView =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_train_book_train_info_tips_layout, null);

        if (bundle != null){
            String title = bundle.getString("title");
            String subTitle = bundle.getString("subTitle");


            View closeImageView = rootView.findViewById(R.id.train_book_title_subtitle_dialog_close);
            View continueBtnView = rootView.findViewById(R.id.train_title_subtitle_dialog_continue_btn);
            View cancelBtnView = rootView.findViewById(R.id.train_title_subtitle_dialog_cancel_btn);
            TextView titleTv = rootView.findViewById(R.id.train_title_subtitle_dialog_main_title_tv);
            TextView subTitleTv = rootView.findViewById(R.id.train_title_subtitle_dialog_subtitle_title_tv);

            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
            continueBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, so the listener runs with the dialog
                    // already closing.
                    getDialog().dismiss();
                    if (listener != null){
                        listener.onClickContinuesBtn();
                    }
                }
            });
            cancelBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });

            // Both strings must be non-empty. If either is missing, neither is set and the
            // layout's default text stays.
            if (!StringUtil.emptyOrNull(title) && !StringUtil.emptyOrNull(subTitle)){
                titleTv.setText(title);
                subTitleTv.setText(subTitle);
            }
        }

        return rootView;
    }

    /**
     * Callback for the continue button, invoked once per tap after the dialog has been dismissed.
     */
    public interface onClickContinuesBtnListener{
        void onClickContinuesBtn();

    }
}
