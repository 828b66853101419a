package ctrip.android.train.sender.cachebean;

import java.util.HashMap;

import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of the train inquiry page: the stations and date searched and the personal custom
 * kind (null for a normal search). The date and stations are kept in the user's records (page
 * "TrainInquireCacheBean": "departDate" as text, "departStationId" and "arriveStationId" as
 * CityModel), so the next inquiry starts from them.
 */
public class TrainInquireCacheBean extends PageCacheBean {
    private static final String RECORD_PAGE = "TrainInquireCacheBean";

    public String departDate = "";
    public CityModelForCityList departStationModel = newCity();
    public CityModelForCityList arriveStationModel = newCity();
    public TrainPersonalCustomEnum personalCustomOrderType = null;

    private static CityModelForCityList newCity() {
        CityModelForCityList city = new CityModelForCityList();
        city.cityModel = new CityModel();
        return city;
    }

    /** True when the search is for a personal custom order. */
    public boolean isPersonalCustomOrder() {
        return personalCustomOrderType != null;
    }

    /** True when the personal custom kind asks for a berth (lower, middle or upper). */
    public boolean isBedPersonalCustomOrder() {
        return personalCustomOrderType == TrainPersonalCustomEnum.DownSeat
                || personalCustomOrderType == TrainPersonalCustomEnum.MiddleSeat
                || personalCustomOrderType == TrainPersonalCustomEnum.UpSeat;
    }

    /** Records the departure date. */
    public void saveToRecordByDepartDate() {
        TrainRecordStore.put(RECORD_PAGE, "departDate", departDate);
    }

    /** Records the departure station. */
    public void saveToRecordByDepartCity() {
        TrainRecordStore.put(RECORD_PAGE, "departStationId",
                departStationModel == null ? null : departStationModel.cityModel);
    }

    /** Records the arrival station. */
    public void saveToRecordByArriveCity() {
        TrainRecordStore.put(RECORD_PAGE, "arriveStationId",
                arriveStationModel == null ? null : arriveStationModel.cityModel);
    }

    /** Records the date and both stations. */
    public void saveToRecordAll() {
        saveToRecordByDepartDate();
        saveToRecordByDepartCity();
        saveToRecordByArriveCity();
    }

    /** The recorded inquiry (keys as in the class comment); empty when nothing was recorded. */
    public HashMap<String, Object> getAllRecordData() {
        return TrainRecordStore.getPageMap(RECORD_PAGE);
    }

    /**
     * Hands the search on to the train list cache (tag names the step): the date, the two
     * stations and the personal custom kind.
     */
    public void saveViewData(String tag, Object target) {
        if (target instanceof TrainListCacheBean) {
            TrainListCacheBean list = (TrainListCacheBean) target;
            list.departDate = departDate;
            if (departStationModel != null && departStationModel.cityModel != null) {
                list.departStationModel = departStationModel.cityModel;
            }
            if (arriveStationModel != null && arriveStationModel.cityModel != null) {
                list.arriveStationModel = arriveStationModel.cityModel;
            }
            list.personalCustomOrderType = personalCustomOrderType;
        }
    }
}
