/*
 * Shows a confirmation panel for resigning train tickets and reports the user's choice to a
 * ResultCallback as a TrainResignTicketType. The owner sets the callback, and optionally
 * isOnlyResignOne, before the view is set up. onActivityCreated then hides the resign-all option
 * and its divider and relabels the single button when only one ticket may be resigned. Every
 * accepted click, including the back button and the root view, dismisses the panel.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.callback.ResultCallback;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.util.CtripActionLogUtil;

public class Train6OrderResignTicketConfirmFragment extends TrainServiceFragment implements View.OnClickListener, CtripExcuteDialogFragmentCallBack {

    public static final String TAG = "Train6OrderResignTicketConfirmFragment";
    /**
     * Not null-checked before use, so it must be set through setCallBackListener before any choice
     * button is clicked.
     */
    private ResultCallback callback;
    /**
     * Read only in onActivityCreated, so it must be set before that point to take effect.
     */
    public boolean isOnlyResignOne = false;

    private TextView resignAllButton;
    private TextView confirmButton;
    private TextView cancelButton;
    private View divider;

    public void setCallBackListener(ResultCallback callback){
        this.callback = callback;
    }

    public enum TrainResignTicketType {
        RESIGN_SINGLE_TICKET,
        RESIGN_ALL_TICKET,
        CANCEL,
    }

    public static Train6OrderResignTicketConfirmFragment newInstance(Bundle bundle) {
        Train6OrderResignTicketConfirmFragment fragment = new Train6OrderResignTicketConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train6_order_resign";
        View view = inflater.inflate(R.layout.train_fragment_order_resign_confirm, null);
        View backView = view.findViewById(R.id.train_fragment_order_resign_back);
        confirmButton = (TextView) view.findViewById(R.id.order_resign_confirm_single);
        resignAllButton = (TextView) view.findViewById(R.id.order_resign_confirm_all);
        cancelButton = (TextView) view.findViewById(R.id.order_resign_cancel);
        divider = view.findViewById(R.id.train_fragment_order_resign_divider);
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resignAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The root view listens too, so a tap outside the buttons dismisses the panel without
        // calling the callback.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isOnlyResignOne) {
            resignAllButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            confirmButton.setText("确定改签");
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one choice cannot fire the callback twice.
        if (!CheckDoubleClick.isFastDoubleClick()){
            int id = v.getId();
            if(id == R.id.train_fragment_order_resign_back){
                CtripActionLogUtil.logCode("c_back");
            }else if(id == R.id.order_resign_confirm_single){
                callback.onResult(TrainResignTicketType.RESIGN_SINGLE_TICKET);
            }else if(id == R.id.order_resign_confirm_all){
                callback.onResult(TrainResignTicketType.RESIGN_ALL_TICKET);
            }else if(id == R.id.order_resign_cancel){
                callback.onResult(TrainResignTicketType.CANCEL);
            }
            // Runs for every accepted click, after the callback when one of the three choices was
            // tapped.
            dismissSelf();

        }
    }
}
