/*
 * Lets the user pick seats for a set number of passengers on two rows of five seat checkboxes,
 * then returns the choice to the calling activity. onActivityCreated reads the seat list, seat
 * type and required count from the arguments. It pads the list to two TrainSeatChooseModel entries
 * (index 0 for the first row, index 1 for the row marked next), sets which boxes and rows are
 * visible for the seat type, and copies the model flags into the boxes. After that, each toggle
 * flips the matching model flag, recounts, and locks the unchecked boxes once the count reaches
 * the required number. Confirming returns the list; cancelling or tapping the backdrop finishes
 * without a result.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.part.view.model.TrainSeatChooseModel;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.util.CtripActionLogUtil;

import java.util.ArrayList;

/**
 * 选座
 */
public class TrainChooseSeatFragment extends TrainServiceFragment implements View.OnClickListener{

    public final static String TAG = "TrainChooseSeatFragment";
    private Button cancelButton;
    private Button sureButton;
    private TextView titleView;
    private TextView seatNumHint;
    private CheckBox seatACheckBox;
    private CheckBox seatBCheckBox;
    private CheckBox seatCCheckBox;
    private CheckBox seatDCheckBox;
    private CheckBox seatFCheckBox;

    private CheckBox nextSeatACheckBox;
    private CheckBox nextSeatBCheckBox;
    private CheckBox nextSeatCCheckBox;
    private CheckBox nextSeatDCheckBox;
    private CheckBox nextSeatFCheckBox;

    private LinearLayout nextPassengerLayout;
    private RelativeLayout spaceLayout;

    /**
     * The required seat count comes from the should_choose_num argument. A missing key reads as 0,
     * which makes the total always reach the limit, so every unchecked box is locked from the
     * start.
     */
    private int shouldChooseNum;

    /**
     * After setupSeatType this holds at least two entries. Only indices 0 and 1 are read or
     * written here; any further entries pass through untouched.
     */
    private ArrayList<TrainSeatChooseModel> seatChooseModels = null;
    /**
     * Stays false until the first refreshCheckStates has pushed the model flags into the boxes.
     * The listener therefore ignores those programmatic setChecked calls, and afterwards every
     * change flips a flag.
     */
    private boolean initialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        PageCode = "train_choose_seat";

        View layout = inflater.inflate(R.layout.train_fragment_train_choose_seat, null);
        cancelButton = (Button) layout.findViewById(R.id.train_choose_seat_cancel);
        sureButton = (Button) layout.findViewById(R.id.train_choose_seat_sure);
        titleView = (TextView) layout.findViewById(R.id.train_choose_seat_title);
        seatNumHint = (TextView)layout.findViewById(R.id.train_choose_seat_num_hint);
        seatACheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_a);
        seatBCheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_b);
        seatCCheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_c);
        seatDCheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_d);
        seatFCheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_f);

        nextSeatACheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_a_next);
        nextSeatBCheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_b_next);
        nextSeatCCheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_c_next);
        nextSeatDCheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_d_next);
        nextSeatFCheckBox = (CheckBox) layout.findViewById(R.id.train_choose_seat_f_next);
        nextPassengerLayout = (LinearLayout)layout.findViewById(R.id.train_choose_seat_layout_next);
        spaceLayout = (RelativeLayout)layout.findViewById(R.id.train_choose_seat_sapce_layout);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        spaceLayout.setOnClickListener(this);
        // One shared listener serves all ten boxes and tells them apart by view id.
        seatACheckBox.setOnCheckedChangeListener(seatCheckedListener);
        seatBCheckBox.setOnCheckedChangeListener(seatCheckedListener);
        seatCCheckBox.setOnCheckedChangeListener(seatCheckedListener);
        seatDCheckBox.setOnCheckedChangeListener(seatCheckedListener);
        seatFCheckBox.setOnCheckedChangeListener(seatCheckedListener);

        nextSeatACheckBox.setOnCheckedChangeListener(seatCheckedListener);
        nextSeatBCheckBox.setOnCheckedChangeListener(seatCheckedListener);
        nextSeatCCheckBox.setOnCheckedChangeListener(seatCheckedListener);
        nextSeatDCheckBox.setOnCheckedChangeListener(seatCheckedListener);
        nextSeatFCheckBox.setOnCheckedChangeListener(seatCheckedListener);
        // The backdrop tint is posted to run 300 ms after the view is built, rather than applied
        // here.
        Message msg = new Message();
        animationHandler.sendMessageDelayed(msg, 300);
        return layout;
    }

    /**
     * Handles that delayed message: it tints spaceLayout semi-transparent black and fades it in
     * from alpha 0 to 1 over 200 ms.
     */
    Handler animationHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            spaceLayout.setBackgroundColor(Color.parseColor("#99000000"));
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            spaceLayout.startAnimation(alphaAnimation);
        }
    };

    /**
     * Sets the backdrop to fully transparent, clearing the tint the handler applied.
     */
    public void setSpaceLayoutColor(){
        spaceLayout.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must not be null here. A missing list arrives as null, and setupSeatType
        // then replaces it with two empty models.
        seatChooseModels = (ArrayList<TrainSeatChooseModel>) bundle.get("seat_choose_list");
        String seatString = bundle.getString("seat_type");
        shouldChooseNum = bundle.getInt("should_choose_num");
        setupSeatType(seatString);
    }

    private void setupSeatType(String seatType){

        // The title text embeds the required count.
        titleView.setText("请选择" + shouldChooseNum + "个座位");

        // A null or empty list is replaced by two new models, and a one-entry list gets one more,
        // so index 1 always exists afterwards.
        if(seatChooseModels == null || seatChooseModels.size() == 0 || seatChooseModels.isEmpty()){
            seatChooseModels = new ArrayList<>();
            seatChooseModels.add(new TrainSeatChooseModel());
            seatChooseModels.add(new TrainSeatChooseModel());

        }else if(seatChooseModels.size() < 2){
            seatChooseModels.add(new TrainSeatChooseModel());
        }

        // A null seat type, or any type other than the three below, leaves visibility as the
        // layout set it.
        if(seatType != null){
            if(seatType.equals("二等座")) {
                seatBCheckBox.setVisibility(View.VISIBLE);
                seatDCheckBox.setVisibility(View.VISIBLE);
                // For 二等座 the second row is hidden whatever the count. Of the first row, only the
                // B and D boxes are changed.
                nextPassengerLayout.setVisibility(View.GONE);

            }else if(seatType.equals("一等座")){
                seatBCheckBox.setVisibility(View.GONE);
                seatDCheckBox.setVisibility(View.VISIBLE);
                nextSeatBCheckBox.setVisibility(View.GONE);
                nextSeatDCheckBox.setVisibility(View.VISIBLE);
                // For 一等座 the second row appears only above four passengers. With exactly 4
                // passengers it stays hidden; with 5 it shows.
                if(shouldChooseNum > 4){
                    nextPassengerLayout.setVisibility(View.VISIBLE);
                }else{
                    nextPassengerLayout.setVisibility(View.GONE);
                }

            }else if(seatType.equals("商务座")){
                seatBCheckBox.setVisibility(View.GONE);
                seatDCheckBox.setVisibility(View.GONE);
                nextSeatBCheckBox.setVisibility(View.GONE);
                nextSeatDCheckBox.setVisibility(View.GONE);
                // For 商务座 the threshold is three: 4 passengers show the second row, 3 do not.
                if(shouldChooseNum > 3){
                    nextPassengerLayout.setVisibility(View.VISIBLE);
                }else{
                    nextPassengerLayout.setVisibility(View.GONE);
                }
            }
        }
        refreshCheckStates();
    }

    /**
     * Copies both models into the boxes, applies the lock, writes the count hint, and then enables
     * the listener. It must run before any user input, since it is what sets initialized.
     */
    private void refreshCheckStates(){
        // init checkbox
        seatACheckBox.setChecked(seatChooseModels.get(0).seatAChoosed);
        seatBCheckBox.setChecked(seatChooseModels.get(0).seatBChoosed);
        seatCCheckBox.setChecked(seatChooseModels.get(0).seatCChoosed);
        seatDCheckBox.setChecked(seatChooseModels.get(0).seatDChoosed);
        seatFCheckBox.setChecked(seatChooseModels.get(0).seatFChoosed);

        nextSeatACheckBox.setChecked(seatChooseModels.get(1).seatAChoosed);
        nextSeatBCheckBox.setChecked(seatChooseModels.get(1).seatBChoosed);
        nextSeatCCheckBox.setChecked(seatChooseModels.get(1).seatCChoosed);
        nextSeatDCheckBox.setChecked(seatChooseModels.get(1).seatDChoosed);
        nextSeatFCheckBox.setChecked(seatChooseModels.get(1).seatFChoosed);

        int currentSeatChooseNum = seatChooseModels.get(0).getSeatChooseNum();
        int nextSeatChooseNum = seatChooseModels.get(1).getSeatChooseNum();
        int allChooseNum = currentSeatChooseNum + nextSeatChooseNum;
        // Example: with shouldChooseNum 2 and seats A and C set in model 0, the total is 2. Only A
        // and C stay clickable, and the hint reads 2/2.
        if(allChooseNum >= shouldChooseNum){
            setSeatsClickable(false);
        }else{
            setSeatsClickable(true);
        }
        seatNumHint.setText(allChooseNum+"/"+shouldChooseNum);
        initialized = true;
    }


    /**
     * The bundle supplies the keys read in onActivityCreated: seat_choose_list, seat_type and
     * should_choose_num.
     */
    public static TrainChooseSeatFragment getInstance(Bundle data) {

        TrainChooseSeatFragment chooseSeatFragment = new TrainChooseSeatFragment();
        chooseSeatFragment.setArguments(data);
        return chooseSeatFragment;
    }

    @Override
    public void onClick(View v) {

        // Quick repeated taps are dropped, so finish or the error dialog is not triggered twice.
        if(CheckDoubleClick.isFastDoubleClick()){
            return;
        }

        int id = v.getId();
        if (id == R.id.train_choose_seat_cancel || id == R.id.train_choose_seat_sapce_layout) {
            // 取消
            CtripActionLogUtil.logCode("c_cancel");
            // Finishes without setting any result.
            getActivity().finish();
        } else if (id == R.id.train_choose_seat_sure) {
            //确定
            CtripActionLogUtil.logCode("c_choose_ok");
            int currentSeatChooseNum = seatChooseModels.get(0).getSeatChooseNum();
            int nextSeatChooseNum = seatChooseModels.get(1).getSeatChooseNum();
            int allChooseNum = currentSeatChooseNum + nextSeatChooseNum;
            // Only an exact match or an empty selection passes. Example: with 3 passengers and 2
            // seats ticked, the error dialog shows and the screen stays open; with 0 ticked, the
            // list is returned with no seats marked.
            if(allChooseNum != shouldChooseNum && allChooseNum != 0){
                TrainDialogUtil.showErrorDialog(this, "您选择了"+shouldChooseNum+"位乘客，请选择"+shouldChooseNum+"个座位。");
                return;
            }else{
                Bundle bundle = new Bundle();
                // The whole list is returned, including the second-row model even when that row
                // was hidden.
                bundle.putSerializable("seat_choose_list_result", seatChooseModels);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * A box stays clickable when selection is open or when it is already checked, so at the limit
     * the user can only deselect. With clickable true, every box is enabled.
     */
    private void setSeatsClickable(boolean clickable) {
        seatACheckBox.setClickable(clickable || seatACheckBox.isChecked());
        seatBCheckBox.setClickable(clickable || seatBCheckBox.isChecked());
        seatCCheckBox.setClickable(clickable || seatCCheckBox.isChecked());
        seatDCheckBox.setClickable(clickable || seatDCheckBox.isChecked());
        seatFCheckBox.setClickable(clickable || seatFCheckBox.isChecked());

        nextSeatACheckBox.setClickable(clickable || nextSeatACheckBox.isChecked());
        nextSeatBCheckBox.setClickable(clickable || nextSeatBCheckBox.isChecked());
        nextSeatCCheckBox.setClickable(clickable || nextSeatCCheckBox.isChecked());
        nextSeatDCheckBox.setClickable(clickable || nextSeatDCheckBox.isChecked());
        nextSeatFCheckBox.setClickable(clickable || nextSeatFCheckBox.isChecked());
    }

    /**
     * Ignores changes until initialized, then flips the model flag for the toggled id instead of
     * copying isChecked. Box and model stay in step only because refreshCheckStates made them
     * equal to begin with.
     */
    private CompoundButton.OnCheckedChangeListener seatCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(!initialized){
                return;
            }
            int id = buttonView.getId();
            if(id == R.id.train_choose_seat_a){
                seatChooseModels.get(0).seatAChoosed = !seatChooseModels.get(0).seatAChoosed;
            }
            if(id == R.id.train_choose_seat_b){
                seatChooseModels.get(0).seatBChoosed = !seatChooseModels.get(0).seatBChoosed;
            }
            if(id == R.id.train_choose_seat_c){
                seatChooseModels.get(0).seatCChoosed = !seatChooseModels.get(0).seatCChoosed;
            }
            if(id == R.id.train_choose_seat_d){
                seatChooseModels.get(0).seatDChoosed = !seatChooseModels.get(0).seatDChoosed;
            }
            if(id == R.id.train_choose_seat_f){
                seatChooseModels.get(0).seatFChoosed = !seatChooseModels.get(0).seatFChoosed;
            }

            if(id == R.id.train_choose_seat_a_next){
                seatChooseModels.get(1).seatAChoosed = !seatChooseModels.get(1).seatAChoosed;
            }
            if(id == R.id.train_choose_seat_b_next){
                seatChooseModels.get(1).seatBChoosed = !seatChooseModels.get(1).seatBChoosed;
            }
            if(id == R.id.train_choose_seat_c_next){
                seatChooseModels.get(1).seatCChoosed = !seatChooseModels.get(1).seatCChoosed;
            }
            if(id == R.id.train_choose_seat_d_next){
                seatChooseModels.get(1).seatDChoosed = !seatChooseModels.get(1).seatDChoosed;
            }
            if(id == R.id.train_choose_seat_f_next){
                seatChooseModels.get(1).seatFChoosed = !seatChooseModels.get(1).seatFChoosed;
            }

            // This repeats the count, lock and hint logic of refreshCheckStates, so keep both in
            // step if the rule changes.
            int currentSeatChooseNum = seatChooseModels.get(0).getSeatChooseNum();
            int nextSeatChooseNum = seatChooseModels.get(1).getSeatChooseNum();
            int allChooseNum = currentSeatChooseNum + nextSeatChooseNum;
            if(allChooseNum >= shouldChooseNum){
                setSeatsClickable(false);
            }else{
                setSeatsClickable(true);
            }
            seatNumHint.setText(allChooseNum+"/"+shouldChooseNum);
        }
    };

}
