package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.CouponInfoModel;
import ctrip.android.train.business.basic.model.JLKeepTimeInfoModel;
import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.business.viewmodel.CityModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of the order result page: the order (Ctrip id, 12306 number, whether it went straight
 * to 12306: isDirect 1), the train, seat, stations and dates, the passengers, the kind of order
 * (delivery, rob-ticket with its keep time or start time), the message to show ("title|text"),
 * the title when opened from a URL, the coupons won and whether free insurance is offered.
 */
public class TrainOrderResultCacheBean extends PageCacheBean {
    public long orderID = 0;
    public String electronicOrderNo = "";
    public int isDirect = 0;
    public TrainBookingInfoV2Model trainItemModel = new TrainBookingInfoV2Model();
    public TrainSeatInfoV2Model seatItemModel = new TrainSeatInfoV2Model();
    public CityModel departStationModel = new CityModel();
    public CityModel arriveStationModel = new CityModel();
    public String departDate = "";
    public String arriveDate = "";
    public String trainPassengerListStr = "";
    public ArrayList<TrainPassengerViewModel> trainPassengerViewModels = new ArrayList<>();
    public boolean isDeliveryTicket = false;
    public boolean isSubscribeRob = false;
    public String robExpireTime = "";
    public JLKeepTimeInfoModel selectedJKKTIModel = null;
    public boolean changStatusText2TicketSuccess = false;
    public String orderResultMessage = "";
    public boolean isFromOrderInput = false;
    public boolean isFromUrl = false;
    public String title = "";
    public String subTitle = "";
    public ArrayList<CouponInfoModel> mCoupomList = new ArrayList<>();
    public boolean showFreeInsurance = false;
}
