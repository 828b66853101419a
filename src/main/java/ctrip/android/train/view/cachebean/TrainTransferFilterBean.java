package ctrip.android.train.view.cachebean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import ctrip.android.train.business.basic.model.TrainTransferLineRecommendInfoModel;
import ctrip.android.train.view.model.TrainTrafficFilterDateModel;

/**
 * The filter and sort of the recommended transfer lines of a traffic page: the transfer cities,
 * the transfer, departure and arrival time slots, the departure and arrival stations (each a list
 * of options that can be chosen), the "only flight / only train / same station" switches and the
 * sort orders. The city and station options are rebuilt from the lines found, keeping what was
 * chosen.
 */
public class TrainTransferFilterBean implements Serializable {
    public ArrayList<TrainTrafficFilterDateModel> mTransferCityFilter = new ArrayList<>();
    public ArrayList<TrainTrafficFilterDateModel> mTransferTimeFilter = options("1小时以内", "1-2小时", "2-4小时", "4小时以上");
    public ArrayList<TrainTrafficFilterDateModel> mDepartTimeFilter = options("00:00-06:00", "06:00-12:00", "12:00-18:00", "18:00-24:00");
    public ArrayList<TrainTrafficFilterDateModel> mArriveTimeFilter = options("00:00-06:00", "06:00-12:00", "12:00-18:00", "18:00-24:00");
    public ArrayList<TrainTrafficFilterDateModel> mDepartStationFilter = new ArrayList<>();
    public ArrayList<TrainTrafficFilterDateModel> mArriveStationFilter = new ArrayList<>();
    public ArrayList<TrainTrafficFilterDateModel> mSortTypes = options("出发早-晚", "耗时短-长", "价格低-高");
    public boolean onlyFlightTransfer = false;
    public boolean onlyTrainTransfer = false;
    public boolean onlySameStationTransfer = false;

    /**
     * Rebuilds the departure and arrival station options from the lines (each station once, in
     * the order met); a station chosen before stays chosen.
     */
    public void preStationData(List<TrainTransferLineRecommendInfoModel> lines) {
        LinkedHashSet<String> departs = new LinkedHashSet<>();
        LinkedHashSet<String> arrives = new LinkedHashSet<>();
        if (lines != null) {
            for (TrainTransferLineRecommendInfoModel line : lines) {
                if (line == null) {
                    continue;
                }
                addName(departs, line.departStation);
                addName(arrives, line.arriveStation);
            }
        }
        mDepartStationFilter = rebuild(mDepartStationFilter, departs);
        mArriveStationFilter = rebuild(mArriveStationFilter, arrives);
    }

    /**
     * Rebuilds the transfer city options from the lines (each city once, in the order met); a
     * city chosen before stays chosen.
     */
    public void rePrepareCityData(List<TrainTransferLineRecommendInfoModel> lines) {
        LinkedHashSet<String> cities = new LinkedHashSet<>();
        if (lines != null) {
            for (TrainTransferLineRecommendInfoModel line : lines) {
                if (line != null) {
                    addName(cities, line.transferCity);
                }
            }
        }
        mTransferCityFilter = rebuild(mTransferCityFilter, cities);
    }

    /** True when a transfer city is chosen. */
    public boolean isCityFilter() {
        return anyChosen(mTransferCityFilter);
    }

    /**
     * True when a time slot or a station is chosen, or one of the "only" switches is on.
     */
    public boolean isMoreFilter() {
        return anyChosen(mTransferTimeFilter) || anyChosen(mDepartTimeFilter) || anyChosen(mArriveTimeFilter)
                || anyChosen(mDepartStationFilter) || anyChosen(mArriveStationFilter)
                || onlyFlightTransfer || onlyTrainTransfer || onlySameStationTransfer;
    }

    private static ArrayList<TrainTrafficFilterDateModel> options(String... names) {
        ArrayList<TrainTrafficFilterDateModel> list = new ArrayList<>();
        for (String name : names) {
            list.add(new TrainTrafficFilterDateModel(name));
        }
        return list;
    }

    private static void addName(LinkedHashSet<String> names, String name) {
        if (name != null && name.trim().length() > 0) {
            names.add(name.trim());
        }
    }

    private static ArrayList<TrainTrafficFilterDateModel> rebuild(List<TrainTrafficFilterDateModel> old, LinkedHashSet<String> names) {
        ArrayList<TrainTrafficFilterDateModel> list = new ArrayList<>();
        for (String name : names) {
            TrainTrafficFilterDateModel model = new TrainTrafficFilterDateModel(name);
            if (old != null) {
                for (TrainTrafficFilterDateModel before : old) {
                    if (before != null && before.isChoosed && name.equals(before.filterName)) {
                        model.isChoosed = true;
                        break;
                    }
                }
            }
            list.add(model);
        }
        return list;
    }

    private static boolean anyChosen(List<TrainTrafficFilterDateModel> list) {
        if (list == null) {
            return false;
        }
        for (TrainTrafficFilterDateModel model : list) {
            if (model != null && model.isChoosed) {
                return true;
            }
        }
        return false;
    }
}
