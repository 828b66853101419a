/*
 * Shows the refund screen of a train order: cached refund data reaches it through the inherited
 * mViewData, and the screen fills in tips and contact lines, lists the order's passengers as
 * tappable rows, and on the return button shows a dialog with the ticket count and the computed
 * refund amount. The selectedPassengers list is the shared state: row clicks change it,
 * canSelectPassenger can veto a change, and refreshReturnButton, getReturnAmount and the row
 * checkmarks all read it. onCreate must set refundCacheBean before onActivityCreated and onResume
 * use it, and the views bound in onCreateView must already exist when those callbacks run.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.cachebean.TrainRefundTicketCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.ReturnTicketInfoViewModel;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.core.util.CallUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainOrderReturnTicketFragment extends TrainServiceFragment implements CtripExcuteDialogFragmentCallBack{
    public static final String TAG = "TrainOrderReturnTicketFragment";
    private CtripTextView warmTipsText;
    private CtripTextView refundFailText;
    private LinearLayout passengerListLayout;

    private CtripTextView contactNameText;
    private CtripTextView contactPhoneText;
    private Button returnButton;

    /**
     * Passengers currently chosen for refund, matched with contains and equals against the items
     * of refundCacheBean.trainPassengerItemList; it lives on the fragment, so the choice survives
     * each rebuild of the rows in onResume.
     */
    ArrayList<TrainTicketPassengerInfoModel> selectedPassengers = new ArrayList<TrainTicketPassengerInfoModel>();

    /**
     * Stays null unless onCreate found the exchange-model argument; onActivityCreated and onResume
     * then skip all rendering.
     */
    private TrainRefundTicketCacheBean refundCacheBean;

    /**
     * Only reacts to the return button; it logs the click, then builds a confirmation text from
     * the selection and shows it under TAG_RETURN_TICKET_DIALOG, whose answers come back through
     * onPositiveBtnClick and onNegtiveBtnClick.
     */
    private View.OnClickListener returnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.return_ticket_button) {
                CtripActionLogUtil.logCode("c_return_click");
                // Skips the work when the fragment is detached or hidden, since the dialog needs a
                // live activity.
                if (getActivity() == null || !isVisible())
                    return;
                String returnAmount = getReturnAmount(selectedPassengers.size());
                String errorMsg;
                errorMsg = getReturnTicketInfo(selectedPassengers.size(), returnAmount);
                TrainDialogUtil.showErrorDialog(TrainOrderReturnTicketFragment.this, errorMsg, TAG_RETURN_TICKET_DIALOG);
            }
        }
    };

    public static final String TAG_RETURN_TICKET_DIALOG = "TAG_RETURN_TICKET_DIALOG";

    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        public void onTitleClick(View view) {
        }

        public void onLogoClick(View view) {
            TrainOrderReturnTicketFragment.this.sendKeyBackEvent();
        }

        public void onButtonClick(View view) {
            CtripActionLogUtil.logCode("c_side_home");
            TrainOrderReturnTicketFragment.this.goHome(0);
        }
    };

    /**
     * A positive answer from a dialog tagged "error dialog with call" starts a phone call to the
     * channel's service number before the superclass handles the click; other tags go only to the
     * superclass, and a null or empty tag does nothing.
     */
    @Override
    public void onPositiveBtnClick(String btnName) {
        if (!StringUtil.emptyOrNull(btnName)) {
            if (btnName.equalsIgnoreCase("error dialog with call") && getActivity() != null)
                CallUtil.makeCall((CtripBaseActivityV2) getActivity(), ChannelManageUtil.getTelNumberStr(),null, null);
            super.onPositiveBtnClick(btnName);
        }
    }

    /**
     * The TAG_RETURN_TICKET_DIALOG branch adds no behaviour, so every non-empty tag is just passed
     * on to the superclass.
     */
    @Override
    public void onNegtiveBtnClick(String btnName) {
        if (!StringUtil.emptyOrNull(btnName)) {
            if (btnName.equalsIgnoreCase(TAG_RETURN_TICKET_DIALOG)) {
            }
            super.onNegtiveBtnClick(btnName);
        }
    }

    /**
     * Stores the caller's bundle as the fragment arguments, which onCreate later checks for the
     * "CtripBaseExchangeModel" entry.
     */
    public static TrainOrderReturnTicketFragment newInstance(Bundle bundle) {
        TrainOrderReturnTicketFragment instance = new TrainOrderReturnTicketFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PageCode is set here and reused by the order log call in onActivityCreated.
        PageCode = "train_orderReturn";
        View view = inflater.inflate(R.layout.train_order_return_ticket, null);
        ((CtripTitleView) view.findViewById(R.id.return_title)).setOnTitleClickListener(titleClickListener);
        warmTipsText = (CtripTextView) view.findViewById(R.id.warm_tips);
        refundFailText = (CtripTextView) view.findViewById(R.id.refund_fail_info);
        returnButton = (Button) view.findViewById(R.id.return_ticket_button);
        // The button starts disabled with the disabled text style; refreshReturnButton enables it
        // once a passenger is selected.
        returnButton.setEnabled(false);
        returnButton.setTextAppearance(getActivity(), R.style.text_bigbutton_disable);
        returnButton.setOnClickListener(returnClickListener);
        contactNameText = (CtripTextView) view.findViewById(R.id.contact_name_text);
        contactPhoneText = (CtripTextView) view.findViewById(R.id.contact_phone_text);
        passengerListLayout = (LinearLayout) view.findViewById(R.id.passenger_list_layout);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache bean is taken from mViewData only when the arguments carry a
        // "CtripBaseExchangeModel" parcelable; otherwise refundCacheBean stays null and the screen
        // stays empty.
        if (getArguments() != null && getArguments().getParcelable("CtripBaseExchangeModel") != null)
            refundCacheBean = (TrainRefundTicketCacheBean) mViewData;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (refundCacheBean != null) {
            ReturnTicketInfoViewModel returnModel = refundCacheBean.returnTicketInfoViewModel;
            if (returnModel != null) {
                // Each tip text is shown when it has content and hidden with GONE when it is null
                // or empty, so no blank line takes space.
                if (!StringUtil.emptyOrNull(returnModel.warmTips))
                    warmTipsText.setText(returnModel.warmTips);
                else
                    warmTipsText.setVisibility(View.GONE);
                if (!StringUtil.emptyOrNull(returnModel.refundFailInfo))
                    refundFailText.setText(returnModel.refundFailInfo);
                else
                    refundFailText.setVisibility(View.GONE);
            }
            // The contact name is hidden when empty, but the phone line is always set, prefixed by
            // its label, even when the number is empty.
            if (getActivity() != null && getResources() != null) {
                if (StringUtil.emptyOrNull(refundCacheBean.contactName))
                    contactNameText.setVisibility(View.GONE);
                else
                    contactNameText.setText(getResources().getString(R.string.string_in_train_return_contact_name) + refundCacheBean.contactName);
                contactPhoneText.setText(getResources().getString(R.string.string_in_train_return_contact_phone_number) + refundCacheBean.contactMobilePhone);
            }
            // Builds the rows and sets the button state once; onResume repeats both, so the rows
            // are rebuilt every time the page comes back.
            renderPassengerList();
            refreshReturnButton();
            if (refundCacheBean != null) {
                HashMap extendInfos = new HashMap();
                CtripActionLogUtil.logOrder(String.valueOf(refundCacheBean.orderIdForDetail), PageCode, extendInfos);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refundCacheBean != null) {
            renderPassengerList();
            refreshReturnButton();
        }
    }

    /**
     * Sums, for each selected passenger, the ticket price minus a fee; the fee is price times
     * refundPercentage (negative values become 0), raised to lowestRefundFee when it is smaller.
     * Example: price 100, percentage 0.2, lowest fee 5 gives fee 20 and 80 back; with lowest fee
     * 30 the fee becomes 30 and 70 comes back. The ticketNumber argument is not read.
     */
    public String getReturnAmount(int ticketNumber) {
        String returnAmount = "0";
        ReturnTicketInfoViewModel returnModel = refundCacheBean.returnTicketInfoViewModel;
        int amount = 0;
        for (TrainTicketPassengerInfoModel input : selectedPassengers) {
            int price = input.ticketPrice.priceValue;
            float percent = StringUtil.toFloat(returnModel.refundPercentage);
            if (percent < 0)
                percent = 0;
            int lowestPrice = returnModel.lowestRefundFee.priceValue;
            // The cast truncates toward zero, so a fee of 100 × 0.15 = 15.0 stays 15, and 99 ×
            // 0.15 = 14.85 becomes 14.
            int refundPrice = (int) (price * percent);
            if (lowestPrice > refundPrice)
                refundPrice = lowestPrice;
            int returnTicketAmount = price - refundPrice;
            amount = amount + returnTicketAmount;
        }
        // A negative total, which happens when a fee is larger than its price, is reported as "0".
        if (amount >= 0) {
            returnAmount = StringUtil.toDecimalString(amount);
        }
        return returnAmount;
    }

    /**
     * Prefers the configured hint template and substitutes its {count} and {amount} placeholders;
     * without a template it formats a string resource with num and amount, and returns "" when no
     * activity is attached.
     */
    public String getReturnTicketInfo(int num, String amount)
    {
        String returnInfo = TrainDBUtil.getDictConfigValue("ctrip.config.train.note","refund.hint");
        if (!StringUtil.emptyOrNull(returnInfo)) {
            returnInfo = returnInfo.replace("{count}", String.valueOf(num)).replace("{amount}", amount);
        } else {
            if (getActivity() != null && getResources() != null)
                returnInfo = getResources().getString(R.string.string_in_train_return_return_info_message_without_config, num, amount);
            else
                returnInfo = "";
        }
        return returnInfo;
    }

    /**
     * Fakes a key-down of the Android back key (action 0, key code 4) on the hosting activity, so
     * the logo behaves like the back button.
     */
    public void sendKeyBackEvent() {
        KeyEvent event = new KeyEvent(0, 4);
        ((CtripBaseActivityV2) getActivity()).onKeyDown(4, event);
    }

    /**
     * Enabled state and text style follow selectedPassengers: empty means disabled with the
     * disabled style, anything else means enabled.
     */
    private void refreshReturnButton() {
        if (selectedPassengers.isEmpty()) {
            returnButton.setEnabled(false);
            returnButton.setTextAppearance(getActivity(), R.style.text_bigbutton_disable);
        } else {
            returnButton.setEnabled(true);
            returnButton.setTextAppearance(getActivity(), R.style.text_bigbutton);
        }
    }
    /**
     * Called after the click handler has already added or removed the passenger, so "unselected"
     * below reflects the proposed selection; a false result makes the caller undo the change.
     */
    private boolean canSelectPassenger(TrainTicketPassengerInfoModel currentPassenger){
        if(currentPassenger!=null){
            List<TrainTicketPassengerInfoModel>students=new ArrayList<TrainTicketPassengerInfoModel>();
            List<TrainTicketPassengerInfoModel>noSelecedPassenger=new ArrayList<TrainTicketPassengerInfoModel>();
            boolean hasDadult=false;
            // Only unselected passengers with ticketStatus 0 or 3 count, and students are those
            // with ticketType 2.
            for(TrainTicketPassengerInfoModel model:refundCacheBean.trainPassengerItemList){//剩余没有选择的乘客
                if(!selectedPassengers.contains(model)&&(model.ticketStatus==0||model.ticketStatus==3)){
                    if(model.ticketType==2){
                        students.add(model);
                        // The flag is set only when a remaining student ticket has the same ID
                        // number as the passenger being toggled.
                        if(model.iDCardNumber.equalsIgnoreCase(currentPassenger.iDCardNumber)){
                            hasDadult=true;
                        }
                    }
                    noSelecedPassenger.add(model);
                }
            }
            // Rejects any selection that would leave only student tickets among the remaining
            // countable passengers. Example: adult A and student S, both status 0; selecting A
            // leaves only S, 1 student of 1 remaining, so the error is shown and A is not
            // selected.
            if(students.size()>0){
                if(students.size()==noSelecedPassenger.size()){
                    //不允许全部学生票退票退票
                    TrainDialogUtil.showErrorDialog(this, getMyString(R.string.string_in_string_in_train_exchange_can_not_return_full_student_ticket_msg));
                    return false;
                }

            }
            // For an adult ticket (type 1) whose ID matches a remaining student ticket, a
            // single-button dialog with the cascade tip is shown, which cannot be dismissed by
            // back or by tapping outside; the selection is still accepted.
            if(currentPassenger.ticketType==1){//成人票退票，剩余未选的乘客有学生票，且跟被选作退票的成人票同一个身份证，需要连带退票
                if(hasDadult){
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder sbuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, "");
                    sbuilder.setSingleText(CtripBaseApplication.getInstance().getString(R.string.string_in_train_Confirm_Exchange_Info))
                            .setDialogContext(
                                    CtripBaseApplication.getInstance().getString(
                                            R.string.string_in_train_order_detail_refund_cascade_tips));
                    sbuilder.setBackable(false).setSpaceable(false);
                    CtripDialogManager.showDialogFragment(getFragmentManager(), sbuilder.creat(),
                            this, (CtripBaseActivityV2) getActivity());
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Rebuilds every row from trainPassengerItemList, marking as checked those found in
     * selectedPassengers, and puts a 1 dp divider between rows.
     */
    private void renderPassengerList() {
        passengerListLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<TrainTicketPassengerInfoModel> passengerList = refundCacheBean.trainPassengerItemList;
        int len = passengerList.size();
        for (int i = 0; i < len; i++) {
            View passengerItem = inflater.inflate(R.layout.train_order_return_passenger_list_item, null);
            ImageView checkBox = (ImageView) passengerItem.findViewById(R.id.selected_icon);
            TextView passengerName = (TextView) passengerItem.findViewById(R.id.passenger_name_text);
            TextView passengerStatus = (TextView) passengerItem.findViewById(R.id.passenger_status_text);
            TextView passengerId = (TextView) passengerItem.findViewById(R.id.passenger_id_text);
            TextView seatType = (TextView) passengerItem.findViewById(R.id.status_text);
            TrainTicketPassengerInfoModel passengerInfo = (TrainTicketPassengerInfoModel) passengerList.get(i);
            passengerName.setText(passengerInfo.passengerName);
            seatType.setText(passengerInfo.ticketTypeName);
            // Student tickets show the student label before the ID number; all others show their
            // ID card name.
            if (passengerInfo.ticketType == 2)
                passengerId.setText((new StringBuilder()).append(getMyString(R.string.string_in_train_return_student_id)).append(" ").append(passengerInfo.iDCardNumber).toString());
            else
                passengerId.setText((new StringBuilder()).append(passengerInfo.iDCardName).append(" ").append(passengerInfo.iDCardNumber).toString());
            // The background depends on position: a lone row gets the fully rounded shape,
            // otherwise the first, middle and last rows get their own shapes. For three rows:
            // index 0 middle1, index 1 middle2, index 2 the bottom shape.
            if (len == 1)
                passengerItem.setBackgroundResource(R.drawable.passenger_item_shape_corner);
            else if (i == 0)
                passengerItem.setBackgroundResource(R.drawable.select_passenger_middle1);
            else if (i < len - 1)
                passengerItem.setBackgroundResource(R.drawable.select_passenger_middle2);
            else if (i == len - 1)
                passengerItem.setBackgroundResource(R.drawable.passenger_item_bottom_shape_corner);
            for(TrainTicketPassengerInfoModel model:selectedPassengers){
                if(model.equals(passengerInfo)){
                    checkBox.setSelected(true);
                }
            }
            // The row's tag carries its passenger, and the click handler reads it back from the
            // tag.
            passengerItem.setTag(passengerInfo);
            passengerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeated taps are ignored, so one quick double tap cannot toggle a row
                    // twice.
                    if(!CheckDoubleClick.isFastDoubleClick())
                    {
                        if (!(v.getTag() instanceof TrainTicketPassengerInfoModel))
                        {
                        }else{
                            TrainTicketPassengerInfoModel currentPassenger=(TrainTicketPassengerInfoModel) v.getTag();
                            // The selection is toggled first and checked afterwards; a rejected
                            // change is undone and the checkmark and button are left alone.
                            if(selectedPassengers.contains(currentPassenger)){
                                selectedPassengers.remove(currentPassenger);
                                if(!canSelectPassenger(currentPassenger)){//移除后判断是否允许  不允许则重新加入
                                    selectedPassengers.add((TrainTicketPassengerInfoModel) v.getTag());
                                    return;
                                }
                            } else {
                                selectedPassengers.add((TrainTicketPassengerInfoModel) v.getTag());
                                if(!canSelectPassenger(currentPassenger)){//添加进去判断是否能选择  不能选择则移除
                                    selectedPassengers.remove((TrainTicketPassengerInfoModel) v.getTag());
                                    return;
                                }

                            }
                            refreshReturnButton();
                            // The checkmark is flipped directly rather than read back from
                            // selectedPassengers, so it stays in step only because it runs after
                            // an accepted toggle.
                            checkBox.setSelected(!checkBox.isSelected());
                        }
                    }
                }
            });
            // Passengers whose ticket cannot be returned get disabled rows and muted text styles;
            // a disabled row does not deliver clicks, so it cannot enter the selection.
            if (passengerInfo.ticketCanReturn) {
                checkBox.setEnabled(true);
                passengerItem.setEnabled(true);
                passengerName.setTextAppearance(CtripBaseApplication.getInstance().getApplicationContext(), R.style.text_list_content);
                passengerStatus.setTextAppearance(CtripBaseApplication.getInstance().getApplicationContext(), R.style.text_list_content);
                passengerId.setTextAppearance(CtripBaseApplication.getInstance().getApplicationContext(), R.style.text_content);
            } else {
                passengerItem.setEnabled(false);
                checkBox.setEnabled(false);
                passengerName.setTextAppearance(CtripBaseApplication.getInstance().getApplicationContext(), R.style.text_content_light);
                passengerStatus.setTextAppearance(CtripBaseApplication.getInstance().getApplicationContext(), R.style.text_list_tips);
                passengerId.setTextAppearance(CtripBaseApplication.getInstance().getApplicationContext(), R.style.text_tips);
            }
            passengerListLayout.addView(passengerItem);
            // A divider is added after every row except the last, so n rows get n − 1 lines.
            if (i < len - 1) {
                View bottomView = new View(getActivity());
                bottomView.setBackgroundColor(getResources().getColor(R.color.train_inset_line_color));
                passengerListLayout.addView(bottomView, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 1)));
            }
        }

    }
}
