package ctrip.android.train.view.util;

import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.view.model.TrainInfoViewModel;

/**
 * Rules read from trains and seats: train kinds by the train number's letter, sleeper and seat
 * classes, the seat a list row shows.
 */
public class TrainInfoModelHelper {

    private static String firstLetter(String trainNumber) {
        return trainNumber == null || trainNumber.length() == 0 ? "" : trainNumber.substring(0, 1).toUpperCase();
    }

    /** True when the seat can be booked and has tickets left. */
    public static boolean isBookable(TrainSeatInfoModel seat) {
        return seat != null && seat.seatBookable && seat.seatInventory > 0;
    }

    /** True for sleeper seats (the seat name contains "卧"). */
    public static boolean isBedSeat(TrainSeatInfoV2Model seat) {
        return seat != null && seat.seatName != null && seat.seatName.contains("卧");
    }

    /** True when a berth (lower, middle or upper) can be asked for: sleeper seats. */
    public static boolean isDownSeat(TrainSeatInfoV2Model seat) {
        return isBedSeat(seat);
    }

    /** True when a window seat can be asked for: sitting classes (not sleepers, not standing). */
    public static boolean isWindowSeat(TrainSeatInfoV2Model seat) {
        return seat != null && seat.seatName != null && seat.seatName.contains("座") && !seat.seatName.contains("无座");
    }

    /** True for high-speed and city trains (G, D and C numbers). */
    public static boolean isGDC(TrainInfoModel train) {
        String letter = train == null ? "" : firstLetter(train.trainNumber);
        return "G".equals(letter) || "D".equals(letter) || "C".equals(letter);
    }

    /** The train kind's name from its number: 高铁, 动车, 城际, 直达, 特快, 快速, else 普通. */
    public static String getTrainTypeName(TrainBookingInfoV2Model train) {
        String letter = train == null ? "" : firstLetter(train.trainNumber);
        if ("G".equals(letter)) {
            return "高铁";
        } else if ("D".equals(letter)) {
            return "动车";
        } else if ("C".equals(letter)) {
            return "城际";
        } else if ("Z".equals(letter)) {
            return "直达";
        } else if ("T".equals(letter)) {
            return "特快";
        } else if ("K".equals(letter)) {
            return "快速";
        }
        return "普通";
    }

    /** The seat a train row shows: the first bookable seat with tickets, else the first seat; null without seats. */
    public static TrainSeatInfoModel getShowSeatModel(TrainInfoViewModel train) {
        if (train == null || train.seatList == null || train.seatList.isEmpty()) {
            return null;
        }
        for (TrainSeatInfoModel seat : train.seatList) {
            if (isBookable(seat)) {
                return seat;
            }
        }
        return train.seatList.get(0);
    }
}
