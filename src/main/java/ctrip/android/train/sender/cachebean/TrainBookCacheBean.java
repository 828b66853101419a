package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainStopInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketVendorTypeModel;
import ctrip.android.train.view.model.Train6OrderResignInfoModel;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.business.viewmodel.CityModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of the booking page: the train chosen (as the list had it and as the booking request
 * returned it, null until then), its stops, the stations and date, the seat chosen and the
 * vendors, the hints to show, the seat and vendor asked for by a URL (seatIndexForUrl -1 until
 * matched), the personal custom kind (null for a normal booking) and the 12306 resign in progress
 * (null when not resigning).
 */
public class TrainBookCacheBean extends PageCacheBean {
    public TrainInfoModel trainItemModel = new TrainInfoModel();
    public TrainBookingInfoV2Model trainItemModelV2 = null;
    public ArrayList<TrainStopInfoModel> trainStopInfoList = new ArrayList<>();
    public CityModel departStationModel = new CityModel();
    public CityModel arriveStationModel = new CityModel();
    public String departDate = "";
    public TrainSeatInfoV2Model seatInfoV2Model = null;
    public ArrayList<TrainTicketVendorTypeModel> vendorTypeModels = new ArrayList<>();
    public String seatNameForTrend = "";
    public String seatNameForUrl = "";
    public int seatIndexForUrl = -1;
    public String vendorIdForUrl = "";
    public String sBookingHint = "";
    public String zhongtuBookHint = "";
    public boolean isChangeArrive = false;
    public TrainPersonalCustomEnum personalCustomOrderType = null;
    public Train6OrderResignInfoModel train6OrderResignInfoModel = null;

    /** True when the booking is a personal custom order. */
    public boolean isPersonalCustomOrder() {
        return personalCustomOrderType != null;
    }

    /** True when the booking is the new train of a 12306 resign. */
    public boolean is12306OrderResign() {
        return train6OrderResignInfoModel != null;
    }

    /**
     * Hands the booking on to the order cache of the next step (tag names the step): the train
     * as booked (when the booking request returned it), its stops, the stations and the date. A
     * 12306 resign cache also gets the resign and whether the arrival changes. The seat is set by
     * the caller.
     */
    public void saveViewData(String tag, Object target) {
        if (target instanceof TrainOrderCacheBean) {
            TrainOrderCacheBean order = (TrainOrderCacheBean) target;
            if (trainItemModelV2 != null) {
                order.trainItemModel = trainItemModelV2;
            }
            order.trainStopInfoList = trainStopInfoList;
            order.departStationModel = departStationModel;
            order.arriveStationModel = arriveStationModel;
            order.departDate = departDate;
        } else if (target instanceof Train6OrderCacheBean) {
            Train6OrderCacheBean order = (Train6OrderCacheBean) target;
            if (trainItemModelV2 != null) {
                order.trainItemModel = trainItemModelV2;
            }
            order.trainStopInfoList = trainStopInfoList;
            order.departStationModel = departStationModel;
            order.arriveStationModel = arriveStationModel;
            order.departDate = departDate;
            if (target instanceof Train6OrderResignCacheBean) {
                Train6OrderResignCacheBean resign = (Train6OrderResignCacheBean) target;
                resign.train6OrderResignInfoModel = train6OrderResignInfoModel;
                resign.isChangeArrive = isChangeArrive;
            }
        }
    }
}
