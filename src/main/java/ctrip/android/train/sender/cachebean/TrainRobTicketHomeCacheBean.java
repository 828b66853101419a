package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.train.business.basic.model.TrainBookingInfoV3Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV3Model;
import ctrip.android.train.view.model.TrainJLSuccessRateModel;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of the cloud rob-ticket (捡漏) edit page: the stations and date, the train and seat
 * (null until chosen) with the other trains and seats accepted (comma separated), the vendor, the
 * prices (old price and maximum prepaid), delivery and packages, the robbing window and its
 * options, the recommendations and the estimated success. The stations and date are kept in the
 * user's records (page "TrainRobTicketHomeCacheBean": "departDate" as text, "departStationId" and
 * "arriveStationId" as CityModel).
 */
public class TrainRobTicketHomeCacheBean extends PageCacheBean {
    private static final String RECORD_PAGE = "TrainRobTicketHomeCacheBean";

    public CityModelForCityList departStationModel = newCity();
    public CityModelForCityList arriveStationModel = newCity();
    public String departDate = "";
    public TrainBookingInfoV3Model trainItemModel = new TrainBookingInfoV3Model();
    public TrainSeatInfoV3Model seatItemModel = null;
    public String otherTrain = "";
    public String otherSeat = "";
    public int selectedVendorID = 0;
    public int oldPrice = 0;
    public PriceType maxPrice = new PriceType(0);
    public PriceType deliveryFee = new PriceType(0);
    public PriceType deliveryServiceFee = new PriceType(0);
    public int deliveryTypeID = 0;
    public ArrayList<TrainSalePackageInfoViewModel> salePackageList = new ArrayList<>();
    public TrainSalePackageInfoViewModel salePackageSelected = null;
    public String PackagePrompt = "";
    public String trainRobBeginDateTime = "";
    public String trainRobEndDateTime = "";
    public String jLExpireDateTime = "";
    public boolean isOpenAllDayJL = false;
    public String openAllDayJLTitle = "";
    public String openAllDayJLDesc = "";
    public boolean isOpenAcceptRecTrainJL = false;
    public String openAcceptRecTrainJLTitle = "";
    public boolean isAcceptRec = false;
    public int recommendCode = -1;
    public ArrayList<String> recommendTrainTypeModel = new ArrayList<>();
    public ArrayList<String> recommendSeatTypeModel = new ArrayList<>();
    public String smartRecommendTitle = "";
    public String smartRecommendSubTitle = "";
    public String minRate = "";
    public String maxRate = "";
    public TrainJLSuccessRateModel trainJLSuccessRateResponse = new TrainJLSuccessRateModel();
    public String grabTicketLuck = "";
    public String grabTicketLuckUrl = "";
    public int reBookingCode = 0;
    public String reBookingMessage = "";

    private static CityModelForCityList newCity() {
        CityModelForCityList city = new CityModelForCityList();
        city.cityModel = new CityModel();
        return city;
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

    /** The recorded date and stations (keys as in the class comment); empty when nothing was recorded. */
    public HashMap<String, Object> getAllRecordData() {
        return TrainRecordStore.getPageMap(RECORD_PAGE);
    }
}
