package ctrip.android.train.part.view.bus.util;

/**
 * Formats route times and distances for the bus map.
 */
public class TimeFormatter {

    /**
     * The minutes as four digits {hour tens, hour ones, minute tens, minute ones}; 125 gives
     * {0, 2, 0, 5}. Hours above 99 show as 99.
     */
    public static Integer[] toTimeDigits(int minutes) {
        int total = Math.max(0, minutes);
        int hours = Math.min(99, total / 60);
        int mins = total % 60;
        return new Integer[]{hours / 10, hours % 10, mins / 10, mins % 10};
    }

    /**
     * The distance with the prefix and suffix: metres below 1 km ("距800米"), kilometres with one
     * decimal from 1 km on ("距1.2公里").
     */
    public static String formatDistance(int meters, String prefix, String suffix) {
        String pre = prefix == null ? "" : prefix;
        String post = suffix == null ? "" : suffix;
        int m = Math.max(0, meters);
        if (m < 1000) {
            return pre + m + "米" + post;
        }
        double km = Math.round(m / 100.0) / 10.0;
        String text = km == Math.floor(km) ? String.valueOf((long) km) : String.valueOf(km);
        return pre + text + "公里" + post;
    }
}
