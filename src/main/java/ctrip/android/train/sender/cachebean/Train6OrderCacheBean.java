package ctrip.android.train.sender.cachebean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainStopInfoModel;
import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.business.viewmodel.CityModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of a 12306 order being placed: the train, seat, stations, date and stops, the
 * passengers, the 12306 account, the phone check code, the order 12306 created while waiting for
 * payment (with its number and the message when it cannot be cancelled), the Ctrip order id once
 * the order is registered with Ctrip, and where the booking came from (result page, monitor list).
 */
public class Train6OrderCacheBean extends PageCacheBean {
    public TrainBookingInfoV2Model trainItemModel = new TrainBookingInfoV2Model();
    public TrainSeatInfoV2Model seatItemModel = new TrainSeatInfoV2Model();
    public CityModel departStationModel = new CityModel();
    public CityModel arriveStationModel = new CityModel();
    public String departDate = "";
    public ArrayList<TrainStopInfoModel> trainStopInfoList = new ArrayList<>();
    /** The stops of the train, as the booking page lists them. */
    public String trainStations = "";
    public ArrayList<TrainPassengerViewModel> newSelectPassengerList = new ArrayList<>();
    public String t6UserName = "";
    public String t6UserPass = "";
    public String phoneCode = "";
    public boolean phoneCodeFlag = false;
    public Train6OrderModel mWaitPayOrderModel = null;
    public String electronicNum = "";
    public String canCancelResponseMessage = "";
    public long orderID = 0;
    public boolean bBookFromResult = false;
    public boolean isFromMonitorList = false;

    /**
     * Fills this order from its JSON form (a Train6OrderCacheBean written with fastjson, as it is
     * stored locally until the order is registered with Ctrip). Bad JSON leaves the order as it
     * is.
     */
    public void pushOrderToModel(String orderJson) {
        Train6OrderCacheBean stored;
        try {
            stored = JSON.parseObject(orderJson, Train6OrderCacheBean.class);
        } catch (RuntimeException e) {
            return;
        }
        if (stored == null) {
            return;
        }
        trainItemModel = stored.trainItemModel;
        seatItemModel = stored.seatItemModel;
        departStationModel = stored.departStationModel;
        arriveStationModel = stored.arriveStationModel;
        departDate = stored.departDate;
        trainStopInfoList = stored.trainStopInfoList;
        trainStations = stored.trainStations;
        newSelectPassengerList = stored.newSelectPassengerList;
        t6UserName = stored.t6UserName;
        t6UserPass = stored.t6UserPass;
        phoneCode = stored.phoneCode;
        phoneCodeFlag = stored.phoneCodeFlag;
        mWaitPayOrderModel = stored.mWaitPayOrderModel;
        electronicNum = stored.electronicNum;
        canCancelResponseMessage = stored.canCancelResponseMessage;
        orderID = stored.orderID;
        bBookFromResult = stored.bBookFromResult;
        isFromMonitorList = stored.isFromMonitorList;
    }
}
