/*
 * Lets the user type a train number on a custom numeric keyboard, pick a departure date and open a
 * train search page in an H5 container. The date comes from the fragment arguments, else from a
 * cached inquiry record, and is replaced when getCalendarBack receives a picked calendar;
 * updateDateViews renders it each time. On search, an empty input falls back to its hint, which is
 * the last searched number or G1, and searchTrain opens the page only when a date is set.
 * onCreateView must run before onActivityCreated, which writes to the views found there.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.widget.NumberKeyboardDialog;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDateUtil;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;

public class TrainNumberSearchFragment extends TrainServiceFragment implements View.OnClickListener{

    private TextView inputView;
    private TextView dateInfoView;
    private TextView weekdayView;

    /**
     * A new dialog is built on each tap of the input; keyListener dismisses whichever instance
     * this field points to when the close key arrives.
     */
    private NumberKeyboardDialog keyboard = null;

    /**
     * Empty means no date is chosen, and searchTrain then does nothing; any hyphens are removed
     * before the date is sent.
     */
    private String departDate = "";
    private String trainNumber = "";

    public static final String TAG = "train_number_search_fragment";

    public static TrainNumberSearchFragment getInstance(Bundle bundle){
        TrainNumberSearchFragment instance = new TrainNumberSearchFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == (R.id.train_number_input_txv)){
            CtripActionLogUtil.logCode("c_num_input");
            keyboard = new NumberKeyboardDialog(getActivity(), keyListener);
            keyboard.show();
        }else if (id == R.id.train_number_date_layout){
            CtripActionLogUtil.logCode("c_num_date");
            showCalendar();
        }else if (id == R.id.train_number_search_btn){
            CtripActionLogUtil.logCode("c_num_search");
            trainNumber = inputView.getText().toString();
            // An empty entry searches the hint, so pressing search at once repeats the last saved
            // number, or G1 when no history exists.
            if(StringUtil.emptyOrNull(trainNumber)){
                trainNumber = inputView.getHint().toString();
            }
            // History is saved before searchTrain checks the date, so the number becomes the next
            // hint even when no page is opened.
            TrainDBUtil.saveKeyValue("train_number_search_history", trainNumber);
            searchTrain();
        }else if (id == R.id.train_number_search_title_btn_left){
            CtripActionLogUtil.logCode("c_num_back");
            trainActivityFinish();
        }
    }

    private void searchTrain(){
        if(!StringUtil.emptyOrNull(departDate)){
            HashMap map = new HashMap<>();
            map.put("trainNumber", trainNumber);
            map.put("departDate", departDate.replace("-", ""));

            H5JumpModel.H5JumpModelBuilder modelBuilder = new H5JumpModel.H5JumpModelBuilder();
            modelBuilder.type = "train";
            modelBuilder.modelType = 3;
            modelBuilder.setAdditionalData(map);
            modelBuilder.trainActionType = 23;
            H5JumpModel jumpModel = modelBuilder.creator();
            CtripH5Manager.goToH5Container(getActivity(), jumpModel);
        }
    }

    /**
     * Dispatches on the key type: an empty type is a character key, close dismisses the dialog,
     * delete drops the last character, and any other type is ignored.
     */
    private NumberKeyboardDialog.KeyboardListener keyListener = new NumberKeyboardDialog.KeyboardListener() {
        @Override
        public void onKeyInput(String m, int i, String type) {
            String tempStr = inputView.getText().toString();
            if(type.equalsIgnoreCase("")){
                if(!m.equalsIgnoreCase("")){
                    // Both branches leave the text equal to m, so a non-empty m replaces whatever
                    // was typed rather than appending to it.
                    if(tempStr.equalsIgnoreCase("")){
                        tempStr+=m;
                    }else{
                        tempStr =m;
                    }
                    inputView.setText(tempStr);
                }else{
                    // A digit is appended only while the text has at most five characters: G1234
                    // takes a digit to become G12345, and the next digit shows the error dialog
                    // instead.
                    if(tempStr.length()>5){
                        TrainDialogUtil.showErrorDialog(TrainNumberSearchFragment.this, 1359544675, null);
                    }else{
                        tempStr += i;
                        inputView.setText(tempStr);
                    }
                }
            }else if(type.equalsIgnoreCase("close")){
                keyboard.dismiss();
            }else if(type.equalsIgnoreCase("delete")){
                // Delete on empty text does nothing.
                if(tempStr.length()>=1){
                    tempStr = tempStr.substring(0, tempStr.length()-1);
                    inputView.setText(tempStr);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train_number_search";
        View contentView = inflater.inflate(R.layout.train_fragment_train_number_search, null);

        inputView = (TextView) contentView.findViewById(R.id.train_number_input_txv);
        inputView.setOnClickListener(this);
        contentView.findViewById(R.id.train_number_date_layout).setOnClickListener(this);
        dateInfoView = (TextView) contentView.findViewById(R.id.train_date_info);
        weekdayView = (TextView) contentView.findViewById(R.id.train_date_weekday);
        contentView.findViewById(R.id.train_number_search_btn).setOnClickListener(this);
        contentView.findViewById(R.id.train_number_search_title_btn_left).setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing key yields null, which emptyOrNull treats the same as an empty string.
            departDate = (String) bundle.get("number_search_date");
            if(StringUtil.emptyOrNull(departDate)){
                // Fallback is the departDate saved in the cached inquiry record, converted through
                // getDateSince; without that record the value read from the arguments stays.
                HashMap hashMap = TrainDBUtil.getUserInfoPageMap("Ctrip&NonMember%Record", "TrainInquireCacheBean");
                if(hashMap != null && hashMap.containsKey("departDate")){
                    departDate = TrainDateUtil.getDateSince((String) hashMap.get("departDate"));
                }
            }
            updateDateViews(departDate);
        }

        String historyNumber = TrainDBUtil.getValueByKey("train_number_search_history");
        inputView.setHint(StringUtil.emptyOrNull(historyNumber) ? "G1" : historyNumber);
    }

    private void showCalendar(){
        // Passes the current date to the calendar; a chosen day is stored by getCalendarBack.
        TrainActivityHelper.goChooseCalender(getActivity(), this.departDate, true);
    }

    public void getCalendarBack(Calendar calendar) {
        // departDate is overwritten before the check, while the date views change only when the
        // formatted text is non-empty.
        departDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
        if(!StringUtil.emptyOrNull(departDate)){
            updateDateViews(departDate);
        }
    }

    private void updateDateViews(String date){
        Calendar calendar = DateUtil.getCalendarByDateTimeStr(date);
        // The views are filled only when the date string parses to a calendar; otherwise they keep
        // their previous text.
        if(calendar != null){
            String dateInfo = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 11);
            // The weekday label is the first non-empty result of getFiveDateStrCompareToDay,
            // getHolidayString and getShowWeekByCalendar2, each tried only when the one before it
            // returned empty.
            String weekInfo = DateUtil.getFiveDateStrCompareToDay(date);
            if(TextUtils.isEmpty(weekInfo)){
                weekInfo = DateUtil.getHolidayString(date);
                if(TextUtils.isEmpty(weekInfo)){
                    weekInfo = DateUtil.getShowWeekByCalendar2(calendar);
                }
            }
            dateInfoView.setText(dateInfo);
            weekdayView.setText(weekInfo);
        }
    }
}
