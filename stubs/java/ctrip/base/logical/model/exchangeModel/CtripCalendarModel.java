package ctrip.base.logical.model.exchangeModel;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Stand-in for the host app's calendar request: which calendar to open (its type, which is also the
 * request code it answers with), the selected, first and last dates and the departure text. Built with CalendarSelectExchangeModelBuilder.
 */
public class CtripCalendarModel implements Serializable {
    private final int calendarType;
    private final Calendar selectedDate;
    private final Calendar minDate;
    private final Calendar maxDate;
    private final String departText;

    private CtripCalendarModel(CalendarSelectExchangeModelBuilder builder) {
        calendarType = builder.calendarType;
        selectedDate = builder.selectedDate;
        minDate = builder.minDate;
        maxDate = builder.maxDate;
        departText = builder.departText;
    }

    public int getCalendarType() {
        return calendarType;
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

    public String getDepartText() {
        return departText;
    }

    /**
     * Collects the calendar's settings; each setter returns the builder. The stand-in calendar has
     * one page and no holiday bar, so the fragment, month count, code title and holiday bar are
     * taken and not kept.
     */
    public static class CalendarSelectExchangeModelBuilder {
        private int calendarType;
        private Calendar selectedDate;
        private Calendar minDate;
        private Calendar maxDate;
        private String departText;

        public CalendarSelectExchangeModelBuilder(int calendarType) {
            this.calendarType = calendarType;
        }

        public CalendarSelectExchangeModelBuilder setCalendarType(int calendarType) {
            this.calendarType = calendarType;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCalendarFragment(Class<?> calendarFragment) {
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
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmDepartText(String departText) {
            this.departText = departText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmCodeTitle(String codeTitle) {
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowHolidayBar(boolean showHolidayBar) {
            return this;
        }

        public CtripCalendarModel creat() {
            return new CtripCalendarModel(this);
        }
    }
}
