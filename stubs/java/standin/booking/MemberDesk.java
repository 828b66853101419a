/** Stand-in for the train booking service (not reachable here): the member's passengers, bound accounts and coupons, kept in memory for the process. */
package standin.booking;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import ctrip.android.train.business.basic.Train6AccountBindRequest;
import ctrip.android.train.business.basic.Train6AccountUnbindRequest;
import ctrip.android.train.business.basic.TrainBusCouponInfoRequest;
import ctrip.android.train.business.basic.TrainBusCouponInfoResponse;
import ctrip.android.train.business.basic.TrainCheckCodeRequest;
import ctrip.android.train.business.basic.TrainCheckCodeResponse;
import ctrip.android.train.business.basic.TrainModifyPassengerRequest;
import ctrip.android.train.business.basic.TrainModifyPassengerResponse;
import ctrip.android.train.business.basic.TrainOftenPassengerListResponse;
import ctrip.android.train.business.basic.TrainReceiveCouponsRequest;
import ctrip.android.train.business.basic.TrainReceiveCouponsResponse;
import ctrip.android.train.business.basic.TrainResultResponse;
import ctrip.android.train.business.basic.TrainUserActionRequest;
import ctrip.android.train.business.basic.TrainValidateContactRequest;
import ctrip.android.train.business.basic.TrainValidateContactResponse;
import ctrip.android.train.business.basic.model.TrainBusCouponModel;
import ctrip.android.train.business.basic.model.TrainValidateContactModel;
import ctrip.android.train.business.basic.model.TrainValidateContactResultModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import standin.data.TrainData;
import standin.railway.RailwayCaptcha;

/**
 * The member side of the booking service: frequent passengers (starting with those of the data
 * file), identity checks of passengers, order check codes, the railway-site accounts bound to the
 * member, bus coupons claimed and the page actions reported.
 */
final class MemberDesk {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private final BookingRules rules;
    private final List<TrainPassengerViewModel> passengers = new ArrayList<TrainPassengerViewModel>();
    private int nextPassengerId = 1;
    private final Map<String, Train6AccountBindRequest> bindings = new LinkedHashMap<String, Train6AccountBindRequest>();
    private final Set<String> claimedCoupons = new HashSet<String>();
    private final Set<String> issuedCodes = new HashSet<String>();
    private final Map<String, Integer> actions = new HashMap<String, Integer>();
    private int nextCode = 1;
    private final Random random = new Random();
    /** The check code image last handed out. */
    private RailwayCaptcha captcha;

    MemberDesk(TrainData data, BookingRules rules) {
        this.rules = rules;
        for (TrainData.Passenger p : data.oftenPassengers()) {
            TrainPassengerViewModel model = new TrainPassengerViewModel();
            model.nameCN = p.name;
            model.passportType = "1".equals(p.idType) ? "身份证" : "护照";
            model.passportTypeValue = p.idType;
            model.passportValue = p.idNo;
            model.ticketType = "2".equals(p.type) ? "儿童票" : "3".equals(p.type) ? "学生票" : "成人票";
            add(model);
        }
    }

    private void add(TrainPassengerViewModel passenger) {
        passenger.passengerID = nextPassengerId++;
        passenger.isOftenPassenger = true;
        fillFromId(passenger);
        passengers.add(passenger);
    }

    /** The birthday of an identity card holder, from the card number. */
    private static void fillFromId(TrainPassengerViewModel passenger) {
        if ("身份证".equals(passenger.passportType) && validId(passenger.passportValue)) {
            String id = passenger.passportValue;
            passenger.birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        }
    }

    /** True for an 18-character identity card number whose check character is right. */
    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECKS.charAt(sum % 11);
    }

    // ---------------------------------------------------------------- passengers

    TrainOftenPassengerListResponse passengers() {
        TrainOftenPassengerListResponse response = new TrainOftenPassengerListResponse();
        response.passengerList = copies();
        return response;
    }

    /** Adds (id 0) or changes a passenger; a card number already on the list cannot be added twice. */
    TrainModifyPassengerResponse modify(TrainModifyPassengerRequest request) {
        TrainPassengerViewModel passenger = request.passenger;
        if (passenger == null || OrderDesk.empty(passenger.getShowName())) {
            throw new IllegalArgumentException("请填写乘客姓名");
        }
        if (OrderDesk.empty(passenger.passportValue)) {
            throw new IllegalArgumentException("请填写证件号码");
        }
        if ("身份证".equals(passenger.passportType) && !validId(passenger.passportValue)) {
            throw new IllegalArgumentException("身份证号码不正确");
        }
        TrainPassengerViewModel saved = passenger.clone();
        int index = -1;
        for (int i = 0; i < passengers.size(); i++) {
            TrainPassengerViewModel p = passengers.get(i);
            if (p.passengerID == passenger.passengerID && passenger.passengerID > 0) {
                index = i;
            } else if (p.passportValue.equalsIgnoreCase(passenger.passportValue)) {
                throw new IllegalArgumentException("证件号码" + passenger.passportValue + "已存在于常用旅客中");
            }
        }
        if (index >= 0) {
            saved.isOftenPassenger = true;
            fillFromId(saved);
            passengers.set(index, saved);
        } else if (passenger.passengerID > 0) {
            throw new IllegalArgumentException("该旅客已被删除");
        } else {
            add(saved);
        }
        TrainModifyPassengerResponse response = new TrainModifyPassengerResponse();
        response.passengerID = saved.passengerID;
        response.passengerList = copies();
        return response;
    }

    private ArrayList<TrainPassengerViewModel> copies() {
        ArrayList<TrainPassengerViewModel> list = new ArrayList<TrainPassengerViewModel>();
        for (TrainPassengerViewModel p : passengers) {
            list.add(p.clone());
        }
        return list;
    }

    /** Each identity card passenger passes when the card number is valid and a name is given. */
    TrainValidateContactResponse validate(TrainValidateContactRequest request) {
        TrainValidateContactResponse response = new TrainValidateContactResponse();
        StringBuilder failed = new StringBuilder();
        for (TrainValidateContactModel contact : request.contactList) {
            TrainValidateContactResultModel result = new TrainValidateContactResultModel();
            result.name = contact.name;
            result.passportNo = contact.passportNo;
            result.isPass = !"1".equals(contact.passportType) || (!OrderDesk.empty(contact.name) && validId(contact.passportNo));
            result.retCode = result.isPass ? 1 : 0;
            if (!result.isPass) {
                failed.append(failed.length() > 0 ? "," : "").append(contact.name);
            }
            response.resultList.add(result);
        }
        response.message = failed.length() > 0 ? "乘客" + failed + "的身份信息与证件号码不符，请核对" : "";
        return response;
    }

    /**
     * Check codes: an empty value asks for an image (a click captcha, of the railway site's kind);
     * the points picked ("x1,y1,x2,y2,...") that solve the last image give an order code, which one
     * order may use; wrong points give the error and a new image.
     */
    TrainCheckCodeResponse checkCode(TrainCheckCodeRequest request) {
        TrainCheckCodeResponse response = new TrainCheckCodeResponse();
        if (!OrderDesk.empty(request.checkCodeValue)) {
            if (captcha != null && captcha.check(request.checkCodeValue)) {
                String code = "CK" + (100000 + nextCode++);
                issuedCodes.add(code);
                response.orderCheckCode = code;
                captcha = null;
                return response;
            }
            response.errorMessage = "验证码错误，请重新选择";
            response.isRetry = true;
        }
        captcha = RailwayCaptcha.create(true, random);
        String image = captcha.image();
        response.checkCodeImage = Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1));
        response.offsetY = RailwayCaptcha.OFF_Y;
        return response;
    }

    /** True, once, for an order code that checkCode gave. */
    boolean useCheckCode(String code) {
        return code != null && issuedCodes.remove(code);
    }

    /** Counts the actions reported. */
    TrainResultResponse action(TrainUserActionRequest request) {
        String action = request.action == null ? "" : request.action;
        Integer count = actions.get(action);
        actions.put(action, count == null ? 1 : count + 1);
        return new TrainResultResponse();
    }

    // ---------------------------------------------------------------- railway-site accounts

    /** Keeps the binding of the account (its user name, phone, check state and passengers; no password). */
    TrainResultResponse bind(Train6AccountBindRequest request) {
        if (OrderDesk.empty(request.userName)) {
            throw new IllegalArgumentException("缺少12306账号");
        }
        bindings.put(request.userName, request);
        TrainResultResponse response = new TrainResultResponse();
        response.resultMessage = "已绑定12306账号" + request.userName;
        return response;
    }

    /** Drops the binding of the account (result 1 when it was not bound). */
    TrainResultResponse unbind(Train6AccountUnbindRequest request) {
        TrainResultResponse response = new TrainResultResponse();
        if (bindings.remove(request.userName) == null) {
            response.result = 1;
            response.resultMessage = "账号" + request.userName + "未绑定";
        }
        return response;
    }

    // ---------------------------------------------------------------- coupons

    /** The bus coupons of the data file, claimed (1) or not (0). */
    TrainBusCouponInfoResponse busCoupons(TrainBusCouponInfoRequest request) {
        TrainBusCouponInfoResponse response = new TrainBusCouponInfoResponse();
        for (JSONObject c : rules.busCoupons()) {
            TrainBusCouponModel coupon = new TrainBusCouponModel();
            coupon.couponKey = c.optString("key");
            coupon.name = c.optString("name");
            coupon.desc = c.optString("desc");
            coupon.price = c.optString("price");
            coupon.tag = c.optString("tag");
            coupon.status = claimedCoupons.contains(coupon.couponKey) ? 1 : 0;
            response.couponInfo.busCouponList.add(coupon);
        }
        return response;
    }

    /** Claims each key that names an unclaimed coupon; one result per key. */
    TrainReceiveCouponsResponse receive(TrainReceiveCouponsRequest request) {
        TrainReceiveCouponsResponse response = new TrainReceiveCouponsResponse();
        for (String key : request.couponKeys) {
            boolean known = false;
            for (JSONObject c : rules.busCoupons()) {
                known |= c.optString("key").equals(key);
            }
            response.resultList.add(known && claimedCoupons.add(key));
        }
        return response;
    }
}
