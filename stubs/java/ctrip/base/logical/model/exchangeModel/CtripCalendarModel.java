package ctrip.base.logical.model.exchangeModel;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Stand-in for the host app's calendar request: which calendar to open (its type, which is also the
 * request code it answers with, and its fragment class), the selected, first and last dates, the
 * month count and the texts. Built with CalendarSelectExchangeModelBuilder.
 */
public class CtripCalendarModel implements Serializable {
    private final int calendarType;
    private final Class<?> calendarFragment;
    private final Calendar selectedDate;
    private final Calendar minDate;
    private final Calendar maxDate;
    private final int totalMonth;
    private final String departText;
    private final String codeTitle;
    private final boolean showHolidayBar;

    private CtripCalendarModel(CalendarSelectExchangeModelBuilder builder) {
        calendarType = builder.calendarType;
        calendarFragment = builder.calendarFragment;
        selectedDate = builder.selectedDate;
        minDate = builder.minDate;
        maxDate = builder.maxDate;
        totalMonth = builder.totalMonth;
        departText = builder.departText;
        codeTitle = builder.codeTitle;
        showHolidayBar = builder.showHolidayBar;
    }

    public int getCalendarType() {
        return calendarType;
    }

    public Class<?> getCalendarFragment() {
        return calendarFragment;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    public int getTotalMonth() {
        return totalMonth;
    }

    public String getDepartText() {
        return departText;
    }

    public String getCodeTitle() {
        return codeTitle;
    }

    public boolean isShowHolidayBar() {
        return showHolidayBar;
    }

    /** Collects the calendar's settings; each setter returns the builder. */
    public static class CalendarSelectExchangeModelBuilder {
        private int calendarType;
        private Class<?> calendarFragment;
        private Calendar selectedDate;
        private Calendar minDate;
        private Calendar maxDate;
        private int totalMonth;
        private String departText;
        private String codeTitle;
        private boolean showHolidayBar;

        public CalendarSelectExchangeModelBuilder(int calendarType) {
            this.calendarType = calendarType;
        }

        public CalendarSelectExchangeModelBuilder setCalendarType(int calendarType) {
            this.calendarType = calendarType;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCalendarFragment(Class<?> calendarFragment) {
            this.calendarFragment = calendarFragment;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmSelectedDate(Calendar selectedDate) {
            this.selectedDate = selectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMinDate(Calendar minDate) {
            this.minDate = minDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMaxDate(Calendar maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setnTotalMonth(int totalMonth) {
            this.totalMonth = totalMonth;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmDepartText(String departText) {
            this.departText = departText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmCodeTitle(String codeTitle) {
            this.codeTitle = codeTitle;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowHolidayBar(boolean showHolidayBar) {
            this.showHolidayBar = showHolidayBar;
            return this;
        }

        public CtripCalendarModel creat() {
            return new CtripCalendarModel(this);
        }
    }
}
