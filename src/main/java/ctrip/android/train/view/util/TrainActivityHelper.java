package ctrip.android.train.view.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.train.part.view.activity.Train6OrderDetailActivity;
import ctrip.android.train.part.view.activity.TrainPassengerEditActivity;
import ctrip.android.train.part.view.activity.TrainStationInfoActivity;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.widget.TrainCalendarViewCommon;
import ctrip.android.train.view.widget.TrainCalendarViewForRob;
import ctrip.base.logical.component.commonview.ctcalendar.CtripCalendarManager;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.foundation.util.DateUtil;
import ctrip.sender.SenderResultModel;

/**
 * Opens the module's next screens: a screen handed its data through the host's request path, the
 * calendar, the timetable, the 12306 order detail, the child-passenger editor, the address book,
 * customer service.
 */
public class TrainActivityHelper {

    /** Request code of the 12306 login screen; its result comes back to the calling Activity. */
    public static final int LOGIN_REQUEST_CODE = 4101;

    /** Request code of the calendar; the picked day comes back as "key_calendar_single_date". */
    private static final int CALENDAR_REQUEST_CODE = 12292;

    /** Request code of the child-passenger editor. */
    private static final int ADD_CHILD_REQUEST_CODE = 1;

    /**
     * Opens the screen with that activity code through the host's request path: the view data
     * becomes the next screen's mViewData, and model (when given) carries the extra data.
     */
    public static void goNext(int activityCode, Object viewData, CtripBussinessExchangeModel model,
                              CtripBaseFragmentV2 fragment, CtripBaseActivityV2 activity) {
        if (activity == null) {
            return;
        }
        CtripServerManager.goNext(activityCode, viewData, model, fragment, activity);
    }

    /** Opens the screen of that class through the host's request path. */
    public static void goNext(Class<?> activityClass, Object viewData, CtripBussinessExchangeModel model,
                              CtripBaseFragmentV2 fragment, CtripBaseActivityV2 activity) {
        goNext(ActivityInfoConfig.getInstance().getActivityCode(activityClass), viewData, model, fragment, activity);
    }

    // ------------------------------------------------------------------ timetable

    private static void openTimetable(Activity activity, String trainNumber, String departStation, String arriveStation) {
        if (activity == null) {
            return;
        }
        Train6TrainModel train = new Train6TrainModel();
        train.stationTrainCode = trainNumber;
        train.fromStationName = departStation;
        train.toStationName = arriveStation;
        Bundle viewData = new Bundle();
        viewData.putSerializable("TRAININFO_TRAIN", train);
        Intent intent = new Intent(activity, TrainStationInfoActivity.class);
        intent.putExtra("viewData", viewData);
        activity.startActivity(intent);
    }

    /** Opens the timetable of the train between the two stations (the day does not change the stops). */
    public static void showStationInfos(Activity activity, String trainNumber, String departStation, String arriveStation,
                                        String departDate) {
        openTimetable(activity, trainNumber, departStation, arriveStation);
    }

    /** Opens the timetable of the train; the stops already loaded are read again by the timetable. */
    public static void showStationInfos(Activity activity, String trainNumber, String departStation, String arriveStation,
                                        List<?> stops) {
        openTimetable(activity, trainNumber, departStation, arriveStation);
    }

    // ------------------------------------------------------------------ calendars

    private static int monthsBetween(Calendar min, Calendar max) {
        int months = (max.get(Calendar.YEAR) - min.get(Calendar.YEAR)) * 12 + max.get(Calendar.MONTH) - min.get(Calendar.MONTH);
        return months + 1;
    }

    private static void openCalendar(Activity activity, String departDate, Calendar maxDate, boolean showHolidayBar,
                                     Class<?> calendarView, String title) {
        if (activity == null) {
            return;
        }
        Calendar min = TrainDateUtil.today();
        Calendar selected = departDate == null || departDate.length() == 0 ? null
                : DateUtil.getCalendarByDateStr(departDate.replace("-", ""));
        if (selected == null || selected.before(min) || selected.after(maxDate)) {
            selected = (Calendar) min.clone();
        }
        CtripCalendarModel.CalendarSelectExchangeModelBuilder builder =
                new CtripCalendarModel.CalendarSelectExchangeModelBuilder(CALENDAR_REQUEST_CODE);
        builder.setCalendarType(CALENDAR_REQUEST_CODE);
        builder.setCalendarFragment(calendarView);
        builder.setShowHolidayBar(showHolidayBar);
        builder.setmSelectedDate(selected);
        builder.setmMinDate(min);
        builder.setmMaxDate(maxDate);
        builder.setnTotalMonth(monthsBetween(min, maxDate));
        if (title != null && title.length() > 0) {
            builder.setmDepartText(title);
        }
        CtripCalendarManager.goCalendar(activity, builder.creat());
    }

    /**
     * Opens the train calendar on the departure day ("yyyyMMdd"): today up to the last bookable
     * day, or with canRob up to the last day a rob-ticket task may target.
     */
    public static void goChooseCalender(Activity activity, String departDate, boolean canRob) {
        Calendar max = TrainDateUtil.today();
        int days = Train6Util.getTrainBookDays() + (canRob ? Train6Util.getRobTicketDays() : 0);
        max.add(Calendar.DATE, days - 1);
        openCalendar(activity, departDate, max, true, canRob ? TrainCalendarViewForRob.class : TrainCalendarViewCommon.class, "");
    }

    /**
     * The traffic list's calendar: as goChooseCalender(activity, date, canRob), with the holiday
     * bar as asked, an optional last day and title. Student, region and train-tab flags leave the
     * day range as it is (the host calendar has no such options).
     */
    public static void goChooseCalender(Activity activity, String departDate, boolean canRob, boolean showHolidayBar,
                                        boolean isStudent, Calendar maxDate, boolean regionAllowed, boolean isTrainTab,
                                        String title) {
        Calendar max = maxDate;
        if (max == null) {
            max = TrainDateUtil.today();
            max.add(Calendar.DATE, Train6Util.getTrainBookDays() + (canRob ? Train6Util.getRobTicketDays() : 0) - 1);
        }
        openCalendar(activity, departDate, max, showHolidayBar,
                canRob ? TrainCalendarViewForRob.class : TrainCalendarViewCommon.class, title);
    }

    /**
     * The flight calendar of a route (airport codes): today up to a year ahead, titled with the
     * route.
     */
    public static void goChooseCalenderForFlight(Activity activity, String departDate, String departCode, String arriveCode) {
        Calendar max = TrainDateUtil.today();
        max.add(Calendar.DATE, 364);
        String title = (departCode == null ? "" : departCode) + "-" + (arriveCode == null ? "" : arriveCode);
        openCalendar(activity, departDate, max, true, TrainCalendarViewCommon.class, title);
    }

    // ------------------------------------------------------------------ orders and passengers

    /**
     * Opens the 12306 order detail of the order number, for the logged-in 12306 account.
     * fromOrderInput marks a screen reached right after ordering (back then goes home).
     */
    public static void gotoOrderDetail(CtripBaseFragmentV2 fragment, String electronicOrderNo, boolean fromOrderInput) {
        if (fragment == null || !(fragment.getActivity() instanceof CtripBaseActivityV2)) {
            return;
        }
        Train6OrderDetailCacheBean cacheBean = new Train6OrderDetailCacheBean();
        cacheBean.electronicOrderNo = electronicOrderNo == null ? "" : electronicOrderNo;
        cacheBean.eAccount = Train6Util.getLogin12306UserName();
        Bundle extra = new Bundle();
        extra.putBoolean("isFromOrderInput", fromOrderInput);
        SenderResultModel senderResultModel = new SenderResultModel();
        senderResultModel.setCanSender(false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        int code = ActivityInfoConfig.getInstance().getActivityCode(Train6OrderDetailActivity.class);
        builder.setJumpCode(code);
        builder.setJumpFirst(true);
        builder.setViewData(cacheBean);
        builder.setExtraData(extra);
        goNext(code, cacheBean, builder.create(), fragment, (CtripBaseActivityV2) fragment.getActivity());
    }

    /**
     * Opens the passenger editor on a new child ticket; the passenger comes back to the calling
     * Activity under request code 1. oftenPassenger picks the member's passenger list, otherwise
     * the 12306 list.
     */
    public static void addChild(Activity activity, boolean oftenPassenger) {
        if (activity == null) {
            return;
        }
        TrainPassengerViewModel child = new TrainPassengerViewModel();
        child.ticketType = "儿童票";
        Bundle bundle = new Bundle();
        bundle.putSerializable("PersonModel", child);
        bundle.putBoolean("isAdd", true);
        bundle.putBoolean("is_often_passenger_list", oftenPassenger);
        Intent intent = new Intent(activity, TrainPassengerEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ADD_CHILD_REQUEST_CODE);
    }

    /** Opens the 12306 mobile verification page (dictionary ctrip.config.train.12306 / train6.verifymobile). */
    public static void doVeryMobile(Activity activity) {
        String url = TrainDBUtil.getDictConfigValue("ctrip.config.train.12306", "train6.verifymobile",
                "/rn_train_main/main.js?CRNModuleName=TrainCRN&CRNType=1&isHideNavBar=yes&initialPage=VerifyMobile12306");
        PubFun.jumpByUrl(url);
    }

    /**
     * Opens the customer-service page of the channel for the order (dictionary
     * ctrip.config.train / kefu.url is the page's address).
     */
    public static void goToH5KefuPage(String channel, String title, String orderId) {
        String base = TrainDBUtil.getDictConfigValue("ctrip.config.train", "kefu.url",
                "https://m.train.example/webapp/servicechat/index.html");
        StringBuilder url = new StringBuilder(base);
        url.append(base.contains("?") ? "&" : "?");
        url.append("channel=").append(encode(channel));
        url.append("&orderId=").append(encode(orderId));
        PubFun.jumpByUrl(url.toString(), title);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ address book

    /**
     * Opens the phone's address book; the number picked is written into the bar. A hidden
     * fragment on the screen receives the pick.
     */
    public static void goSystemAddressBook(Fragment fragment, CtripEditableInfoBar phoneBar) {
        if (fragment == null || fragment.getActivity() == null || phoneBar == null) {
            return;
        }
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        Fragment old = manager.findFragmentByTag(ContactPickFragment.TAG);
        if (old != null) {
            manager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        ContactPickFragment picker = new ContactPickFragment();
        picker.phoneBar = phoneBar;
        manager.beginTransaction().add(picker, ContactPickFragment.TAG).commitNowAllowingStateLoss();
        picker.pick();
    }

    /** Starts the contact picker and writes the picked phone number into the bar. */
    public static class ContactPickFragment extends Fragment {
        static final String TAG = "train_contact_pick";
        private static final int PICK_REQUEST = 7;
        CtripEditableInfoBar phoneBar;

        void pick() {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, PICK_REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == PICK_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    && getActivity() != null) {
                String number = readNumber(data.getData());
                if (number != null && phoneBar != null) {
                    // The number without spaces, dashes or the +86 prefix.
                    String digits = number.replaceAll("[^0-9+]", "");
                    if (digits.startsWith("+86")) {
                        digits = digits.substring(3);
                    }
                    phoneBar.setEditorText(digits);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        private String readNumber(Uri uri) {
            Cursor cursor = getActivity().getContentResolver().query(uri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
    }
}
