package ctrip.foundation.util;

/**
 * Stand-in for the host app's string helpers.
 */
public class StringUtil {
    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The display symbol of a currency code: "¥" for RMB (or CNY), else the code itself. */
    public static String getFormatCurrency(String currency) {
        if ("RMB".equalsIgnoreCase(currency) || "CNY".equalsIgnoreCase(currency)) {
            return "¥";
        }
        return currency;
    }

    /** Parses a float; -1 when the text is not a number. */
    public static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return -1f;
        }
    }

    /** Parses an int; -1 when the text is not a number. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** An amount in fen as yuan without trailing zeros: 7000 gives "70", 1250 gives "12.5". */
    public static String toDecimalString(int fen) {
        return new java.math.BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** A picked date (month 1 to 12) as yyyyMMdd. */
    public static String formatDateString(int year, int month, int day) {
        return String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day);
    }
}
