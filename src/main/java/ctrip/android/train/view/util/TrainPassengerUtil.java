package ctrip.android.train.view.util;

import java.util.Calendar;

import ctrip.android.train.part.R;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.sender.widget.DataVeryResult;

/**
 * Passenger rules of the module: ticket kinds, document kinds and their ids, the 18-digit
 * resident ID (birthday and check digit), name checks and the validation of an edited passenger.
 */
public class TrainPassengerUtil {

    private static final String ID_CARD = "身份证";

    /** True for a child ticket. */
    public static boolean isChildTicket(TrainPassengerViewModel passenger) {
        return passenger != null && "儿童票".equals(passenger.ticketType);
    }

    /** True for an adult ticket. */
    public static boolean isAdultTicket(TrainPassengerViewModel passenger) {
        return passenger != null && "成人票".equals(passenger.ticketType);
    }

    /** The module's document name for a 12306 document name ("二代身份证" gives "身份证"). */
    public static String passportTypeNameToCtrip(String name12306) {
        if (name12306 == null) {
            return "";
        }
        String name = name12306.trim();
        if (name.contains("身份证") && !name.contains("外国人")) {
            return ID_CARD;
        }
        if (name.contains("港澳居民来往内地通行证") || name.equals("回乡证")) {
            return "回乡证";
        }
        if (name.contains("台湾居民来往大陆通行证") || name.equals("台胞证")) {
            return "台胞证";
        }
        if (name.contains("护照")) {
            return "护照";
        }
        return name;
    }

    /** The document kind's id: 身份证 1, 护照 2, 回乡证 7, 台胞证 8, 港澳通行证 10, 台湾通行证 22, others 99. */
    public static int getPassportTypeIDByName(String name) {
        if (name == null) {
            return 99;
        }
        String n = name.trim();
        if (n.equals(ID_CARD) || n.equals("二代身份证")) {
            return 1;
        } else if (n.equals("护照")) {
            return 2;
        } else if (n.equals("回乡证")) {
            return 7;
        } else if (n.equals("台胞证")) {
            return 8;
        } else if (n.equals("港澳通行证")) {
            return 10;
        } else if (n.equals("台湾通行证")) {
            return 22;
        }
        return 99;
    }

    /** True when the text has only Latin letters (and spaces when allowSpace). */
    public static boolean isEnglishString(String text, boolean allowSpace) {
        if (text == null) {
            return true;
        }
        return text.matches(allowSpace ? "[A-Za-z ]*" : "[A-Za-z]*");
    }

    /** The text with everything but Latin letters removed; kind 1 (first names) keeps spaces. */
    public static String replaceAllSpec(String text, int kind) {
        if (text == null) {
            return "";
        }
        return text.replaceAll(kind == 1 ? "[^A-Za-z ]" : "[^A-Za-z]", "");
    }

    /** True when the text has a lower-case Latin letter. */
    public static boolean isContainLower(String text) {
        return text != null && text.matches(".*[a-z].*");
    }

    /** True for a Chinese name: 2 to 30 characters, Chinese (with "·" and Latin letters allowed), at least one Chinese. */
    public static boolean checkCNName(String name) {
        if (name == null) {
            return false;
        }
        String n = name.trim();
        return n.matches("[\\u4e00-\\u9fa5·•.A-Za-z ]{2,30}") && n.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** True for a valid 18-digit resident ID (date and ISO 7064 check digit) or a 15-digit one. */
    private static boolean isValidIDCard(String id) {
        if (id == null) {
            return false;
        }
        String value = id.trim().toUpperCase();
        if (value.matches("\\d{15}")) {
            return isDate("19" + value.substring(6, 12));
        }
        if (!value.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (value.charAt(i) - '0') * weights[i];
        }
        return checks[sum % 11] == value.charAt(17) && isDate(value.substring(6, 14));
    }

    private static boolean isDate(String yyyyMMdd) {
        if (yyyyMMdd == null || !yyyyMMdd.matches("\\d{8}")) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(false);
        calendar.clear();
        try {
            calendar.set(Integer.parseInt(yyyyMMdd.substring(0, 4)), Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
                    Integer.parseInt(yyyyMMdd.substring(6, 8)));
            calendar.getTimeInMillis();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The birthday ("yyyy-MM-dd") in a resident ID, or "" when it is not one. */
    public static String getBirthdayFromIDCard(String id) {
        if (id == null) {
            return "";
        }
        String value = id.trim();
        String date;
        if (value.length() == 18) {
            date = value.substring(6, 14);
        } else if (value.length() == 15) {
            date = "19" + value.substring(6, 12);
        } else {
            return "";
        }
        if (!isDate(date)) {
            return "";
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /** A birthday as shown ("yyyy-MM-dd") in the model's form "yyyyMMdd". */
    public static String viewBirthDayToModelBirthDay(String viewBirthday) {
        return viewBirthday == null ? "" : viewBirthday.replace("-", "").trim();
    }

    /** A copy of the passenger whose missing birthday is taken from the resident ID. */
    public static TrainPassengerViewModel convertCardInfoToBirthday(TrainPassengerViewModel passenger) {
        if (passenger == null) {
            return null;
        }
        TrainPassengerViewModel copy = passenger.clone();
        if ((copy.birthday == null || copy.birthday.length() == 0) && ID_CARD.equals(copy.passportType)) {
            copy.birthday = getBirthdayFromIDCard(copy.passportValue);
        }
        return copy;
    }

    /** True when the passenger has a document number or, without one, a birthday. */
    public static boolean isHaveCardOrBirthday(TrainPassengerViewModel passenger) {
        if (passenger == null) {
            return false;
        }
        if (passenger.passportValue != null && passenger.passportValue.trim().length() > 0) {
            return true;
        }
        return passenger.birthday != null && passenger.birthday.trim().length() > 0;
    }

    private static DataVeryResult result(boolean pass, int errorResId) {
        return new DataVeryResult(pass, errorResId);
    }

    /**
     * Checks an edited passenger: a name, a document kind and number (a valid resident ID for
     * 身份证), and for other documents a birthday that is not after today. A child ticket needs no
     * document. The error is one of the module's string ids.
     */
    public static DataVeryResult isTrainPassengerDataValid(TrainPassengerViewModel passenger) {
        boolean hasEnglishName = passenger.isENName && passenger.lastName != null && passenger.lastName.trim().length() > 0
                && passenger.firstName != null && passenger.firstName.trim().length() > 0;
        String nameCN = passenger.nameCN == null ? "" : passenger.nameCN.trim();
        if (!hasEnglishName) {
            // The edit page reads train_name_cnname_check_failed as "请填写乘客姓名" and
            // train_name_empty_error as "姓名输入不合法".
            if (nameCN.length() == 0) {
                return result(false, R.string.train_name_cnname_check_failed);
            }
            if (!checkCNName(nameCN)) {
                return result(false, R.string.train_name_empty_error);
            }
        }
        boolean child = isChildTicket(passenger);
        String type = passenger.passportType == null ? "" : passenger.passportType.trim();
        String number = passenger.passportValue == null ? "" : passenger.passportValue.trim();
        if (!child) {
            if (type.length() == 0) {
                return result(false, R.string.train_cardno_select_error);
            }
            if (number.length() == 0) {
                return result(false, R.string.train_cardno_empty_error);
            }
        }
        if (ID_CARD.equals(type) && number.length() > 0 && !isValidIDCard(number)) {
            return result(false, R.string.train_cardno_invalid);
        }
        if (!ID_CARD.equals(type) || child) {
            String birthday = passenger.birthday == null ? "" : passenger.birthday.replace("-", "").trim();
            if (birthday.length() == 0) {
                return result(false, R.string.passenger_birthday_select_error);
            }
            if (!isDate(birthday)) {
                return result(false, R.string.passenger_birthday_select_illegal);
            }
            String today = String.format(java.util.Locale.US, "%1$tY%1$tm%1$td", Calendar.getInstance());
            if (birthday.compareTo(today) > 0) {
                return result(false, R.string.passenger_birthday_select_illegal);
            }
        }
        return result(true, 0);
    }
}
