package ctrip.android.train.view.util;

import java.util.ArrayList;

import ctrip.android.train.view.model.TrainPassengerViewModel;

/**
 * Name checks over the passengers of an order.
 */
public class TrainPersonUtil {

    private static String nameOf(TrainPassengerViewModel passenger) {
        return passenger.nameCN == null ? "" : passenger.nameCN.trim();
    }

    /**
     * The Chinese names that contain a comma, each followed by "、" (so the caller drops the last
     * character); "" when there is none.
     */
    public static String isValidCNContainComma(ArrayList<TrainPassengerViewModel> passengers) {
        StringBuilder names = new StringBuilder();
        if (passengers != null) {
            for (TrainPassengerViewModel passenger : passengers) {
                String name = nameOf(passenger);
                if (name.contains(",") || name.contains("，")) {
                    names.append(name).append("、");
                }
            }
        }
        return names.toString();
    }

    /**
     * The Chinese names that fail the name check (English-name passengers without a Chinese name
     * are skipped), each followed by "、"; "" when there is none.
     */
    public static String isValidCN(ArrayList<TrainPassengerViewModel> passengers) {
        StringBuilder names = new StringBuilder();
        if (passengers != null) {
            for (TrainPassengerViewModel passenger : passengers) {
                String name = nameOf(passenger);
                if (name.length() == 0 && passenger.isENName) {
                    continue;
                }
                if (!TrainPassengerUtil.checkCNName(name)) {
                    names.append(name).append("、");
                }
            }
        }
        return names.toString();
    }
}
