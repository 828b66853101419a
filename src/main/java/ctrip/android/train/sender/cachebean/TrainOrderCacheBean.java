package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainStopInfoModel;
import ctrip.android.train.business.basic.model.TrainValidateContactModel;
import ctrip.android.train.business.basic.model.TrainValidateContactResultModel;
import ctrip.android.train.view.model.TrainCancelOrderResultModel;
import ctrip.android.train.view.model.TrainJLSuccessRateModel;
import ctrip.android.train.view.model.TrainJLTimeLineInfoModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.android.train.view.model.TrainTwoLevelModel;
import ctrip.business.handle.PriceType;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.viewmodel.CityModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of the order page (Ctrip booking): the train, seat, stations and date booked, the
 * passengers and contact, the kind of order (normal, delivery, rob-ticket, personal custom), the
 * packages, delivery, invoice and coupon chosen, the prices, what the booking check and the order
 * creation answered, and the rob-ticket (捡漏) choices. The contact phone, the passengers, the
 * package and the delivery address are kept in the user's records (page "TrainOrderCacheBean")
 * and come back through {@link #getAllRecordData()}.
 */
public class TrainOrderCacheBean extends PageCacheBean {
    private static final String RECORD_PAGE = "TrainOrderCacheBean";
    private static final String KEY_CONTACT = "KEY_COMMON_CONTACT";
    private static final String KEY_PASSENGER = "KEY_PASSENGER";
    private static final String KEY_PACKAGE = "KEY_PACKAGE_ID";
    private static final String KEY_DELIVERY_NAME = "KEY_DELIVERY_RECEIVER_NAME";
    private static final String KEY_DELIVERY_ADDRESS = "KEY_DELIVERY_ADDRESS";
    private static final String KEY_DELIVERY_AREA_ID = "KEY_DELIVERY_AREA_ID";
    private static final String KEY_DELIVERY_AREA_DESC = "KEY_DELIVERY_AREA_DESC";
    private static final String KEY_DELIVERY_TYPE_ID = "KEY_DELIVERY_TYPE_ID";

    // the train booked
    public TrainBookingInfoV2Model trainItemModel = new TrainBookingInfoV2Model();
    public TrainSeatInfoV2Model seatItemModel = new TrainSeatInfoV2Model();
    public ArrayList<TrainStopInfoModel> trainStopInfoList = new ArrayList<>();
    public CityModel departStationModel = new CityModel();
    public CityModel arriveStationModel = new CityModel();
    public String departDate = "";
    public String arriveDate = "";
    public int selectedVendorID = 0;

    // the kind of order
    public TrainPersonalCustomEnum personalCustomOrderType = null;
    public boolean isRobTicket = false;
    public boolean isDeliveryTicket = false;
    public boolean isVipRobDeliveryTicket = false;
    public boolean isGuiderDelievyTicket = false;
    public boolean isOffsetTicket = false;
    public boolean isPreHoldSeat = false;
    public boolean isOpenRealTimePay = false;

    // passengers and contact
    public ArrayList<TrainPassengerViewModel> selectPassengerList = new ArrayList<>();
    public String contactPhone = "";
    public String childExplainNote = "";
    public ArrayList<TrainValidateContactModel> validateContactModelList = new ArrayList<>();
    public ArrayList<TrainValidateContactResultModel> validateContactResultModelList = new ArrayList<>();
    public String validateContactMessage = "";

    // packages
    public ArrayList<TrainSalePackageInfoViewModel> salePackageList = new ArrayList<>();
    public TrainSalePackageInfoViewModel salePackageSelected = null;
    public int lastSelectPackageID = 0;
    public String PackagePrompt = "";

    // delivery and invoice
    public boolean isSaleDelivery = false;
    public boolean isCanDelivery = false;
    public boolean isSaveDelivery = true;
    public String deliveryReceiverName = "";
    public String deliveryAddress = "";
    public int deliveryAreaID = 0;
    public String deliveryAreaDesc = "";
    public int deliveryTypeID = 0;
    public String deliveryDesc = "";
    public String deliveryRemark = "";
    public PriceType deliveryFee = new PriceType(0);
    public PriceType deliveryServiceFee = new PriceType(0);
    public boolean isSelectInvoice = false;
    public CustomerAddressItemModel selectInvoiceAddressModel = null;

    // prices and coupon
    public int oldPrice = 0;
    public PriceType maxPrice = new PriceType(0);
    public PriceType totalPrice = new PriceType(0);
    public boolean isUseCoupon = false;
    public String couponCode = "";
    public String couponDesc = "";
    public PriceType couponPrice = new PriceType(0);
    public boolean isAcceptSeat = false;
    public String alternativeSeat = "";
    public String alternativeSeatDesc = "";

    // booking check and order creation
    public boolean isBookable = false;
    public String checkBookingResultMessage = "";
    public boolean isNeedBind12306Account = false;
    public boolean isShowRobTicket = false;
    public boolean isRobTicketFree = false;
    public String robTicketTips = "";
    public String slogan = "";
    public boolean isSendCheckCodeService = false;
    public String orderCheckCode = "";
    public boolean showConfirmMessage = false;
    public long orderID = 0;
    public long rishOrderId = 0;
    public int result = 0;
    public int riskCode = 0;
    public String resultUrl = "";
    public String orderResultMessage = "";
    public TrainCancelOrderResultModel cancelOrderResponse = new TrainCancelOrderResultModel();
    public String payGuid = "";
    public int payTypeList = 0;
    public int subTypeList = 0;

    // rob-ticket (捡漏)
    public String otherTrain = "";
    public String otherSeat = "";
    public boolean isAcceptRec = false;
    public boolean isSubscribeRob = false;
    public boolean isOpenAllDayJL = false;
    public String openAllDayJLTitle = "";
    public String openAllDayJLDesc = "";
    public boolean isOpenAcceptRecTrainJL = false;
    public String openAcceptRecTrainJLTitle = "";
    public String trainRobBeginDateTime = "";
    public String jLShowTime = "";
    public String jLExpireDateTime = "";
    public int jLTimeForHours = 0;
    public TrainJLTimeLineInfoModel jlTimeLineInfoModel = new TrainJLTimeLineInfoModel();
    public TrainJLSuccessRateModel trainJLSuccessRateResponse = new TrainJLSuccessRateModel();
    public ArrayList<TrainTwoLevelModel> twoLevelDataList = new ArrayList<>();
    public HashMap<String, String> twoLevelDataMap = new HashMap<>();
    public String recommendTrain = "";
    public String recommendSeat = "";
    public ArrayList<String> recommendTrainTypeModel = new ArrayList<>();
    public ArrayList<String> recommendSeatTypeModel = new ArrayList<>();
    public String smartRecommendTitle = "";
    public String smartRecommendSubTitle = "";
    public String minRate = "";
    public String maxRate = "";

    /** True when the order is a personal custom order. */
    public boolean isPersonalCustomOrder() {
        return personalCustomOrderType != null;
    }

    /** The order type code: "JL" for a rob-ticket order, "D" for delivered paper tickets, else "E". */
    public String getOrderType() {
        if (isRobTicket) {
            return "JL";
        }
        if (isDeliveryTicket) {
            return "D";
        }
        return "E";
    }

    /** True when a passenger travels on a ticket other than a child ticket. */
    public boolean whetherHaveAdult() {
        if (selectPassengerList == null) {
            return false;
        }
        for (TrainPassengerViewModel passenger : selectPassengerList) {
            if (passenger != null && !"儿童票".equals(passenger.ticketType)) {
                return true;
            }
        }
        return false;
    }

    /** Records the contact phone. */
    public void saveToRecordByContactPhone() {
        TrainRecordStore.put(RECORD_PAGE, KEY_CONTACT, contactPhone);
    }

    /** Records copies of the passengers chosen. */
    public void savePassenger() {
        ArrayList<TrainPassengerViewModel> copy = new ArrayList<>();
        if (selectPassengerList != null) {
            for (TrainPassengerViewModel passenger : selectPassengerList) {
                if (passenger != null) {
                    copy.add(passenger.clone());
                }
            }
        }
        TrainRecordStore.put(RECORD_PAGE, KEY_PASSENGER, copy);
    }

    /** Records the package chosen (nothing when none is chosen). */
    public void saveToRecordByPackage() {
        if (salePackageSelected != null) {
            TrainRecordStore.put(RECORD_PAGE, KEY_PACKAGE, salePackageSelected.packageID);
        }
    }

    /** Records the delivery address when the user asked to keep it (isSaveDelivery). */
    public void saveToRecordByDelivery() {
        if (!isSaveDelivery) {
            return;
        }
        TrainRecordStore.put(RECORD_PAGE, KEY_DELIVERY_NAME, deliveryReceiverName);
        TrainRecordStore.put(RECORD_PAGE, KEY_DELIVERY_ADDRESS, deliveryAddress);
        TrainRecordStore.put(RECORD_PAGE, KEY_DELIVERY_AREA_ID, deliveryAreaID);
        TrainRecordStore.put(RECORD_PAGE, KEY_DELIVERY_AREA_DESC, deliveryAreaDesc);
        TrainRecordStore.put(RECORD_PAGE, KEY_DELIVERY_TYPE_ID, deliveryTypeID);
    }

    /**
     * Returns the user's order records ("KEY_COMMON_CONTACT" is the contact phone) and fills what
     * this order does not have yet from them: the contact phone, the passengers (copies), the
     * package chosen last and the delivery address.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getAllRecordData() {
        HashMap<String, Object> records = TrainRecordStore.getPageMap(RECORD_PAGE);
        Object phone = records.get(KEY_CONTACT);
        if (isEmpty(contactPhone) && phone instanceof String) {
            contactPhone = (String) phone;
        }
        Object passengers = records.get(KEY_PASSENGER);
        if ((selectPassengerList == null || selectPassengerList.isEmpty()) && passengers instanceof ArrayList) {
            selectPassengerList = new ArrayList<>();
            for (TrainPassengerViewModel passenger : (ArrayList<TrainPassengerViewModel>) passengers) {
                selectPassengerList.add(passenger.clone());
            }
        }
        Object packageID = records.get(KEY_PACKAGE);
        if (packageID instanceof Integer) {
            lastSelectPackageID = (Integer) packageID;
        }
        if (isEmpty(deliveryAddress) && records.get(KEY_DELIVERY_ADDRESS) instanceof String) {
            deliveryReceiverName = stringOf(records.get(KEY_DELIVERY_NAME));
            deliveryAddress = stringOf(records.get(KEY_DELIVERY_ADDRESS));
            deliveryAreaDesc = stringOf(records.get(KEY_DELIVERY_AREA_DESC));
            deliveryAreaID = intOf(records.get(KEY_DELIVERY_AREA_ID));
            deliveryTypeID = intOf(records.get(KEY_DELIVERY_TYPE_ID));
        }
        return records;
    }

    /**
     * Hands the order on to the result page's cache (tag names the step): the order id, the
     * stations, the kind of order and when robbing starts.
     */
    public void saveViewData(String tag, Object target) {
        if (target instanceof TrainOrderResultCacheBean) {
            TrainOrderResultCacheBean resultCache = (TrainOrderResultCacheBean) target;
            resultCache.orderID = orderID;
            resultCache.departStationModel = departStationModel;
            resultCache.arriveStationModel = arriveStationModel;
            resultCache.isDeliveryTicket = isDeliveryTicket || isVipRobDeliveryTicket;
            resultCache.isSubscribeRob = isSubscribeRob;
            resultCache.robExpireTime = trainRobBeginDateTime;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private static String stringOf(Object value) {
        return value instanceof String ? (String) value : "";
    }

    private static int intOf(Object value) {
        return value instanceof Integer ? (Integer) value : 0;
    }
}
