/** Stand-in for the train booking service (not reachable here): a small working replacement, reached in process through the host's request path. */
package standin.booking;

import ctrip.android.train.business.basic.Train6AccountBindRequest;
import ctrip.android.train.business.basic.Train6AccountUnbindRequest;
import ctrip.android.train.business.basic.Train6OrderCancelRequest;
import ctrip.android.train.business.basic.Train6OrderResignRequest;
import ctrip.android.train.business.basic.Train6OrderReturnRequest;
import ctrip.android.train.business.basic.Train6OrderSavePayRequest;
import ctrip.android.train.business.basic.TrainAppInitConfigListRequest;
import ctrip.android.train.business.basic.TrainBookingByTrainNameRequest;
import ctrip.android.train.business.basic.TrainBusListRequest;
import ctrip.android.train.business.basic.TrainBusCouponInfoRequest;
import ctrip.android.train.business.basic.TrainCheckBookingRequest;
import ctrip.android.train.business.basic.TrainCheckCodeRequest;
import ctrip.android.train.business.basic.TrainCheckPrePayRequest;
import ctrip.android.train.business.basic.TrainFlightListRequest;
import ctrip.android.train.business.basic.TrainGetPaymentIdRequest;
import ctrip.android.train.business.basic.TrainGetPaymentResultForZLRequest;
import ctrip.android.train.business.basic.TrainGetRecommendListRequest;
import ctrip.android.train.business.basic.TrainGrabTicketReBookingDetailRequest;
import ctrip.android.train.business.basic.TrainGrabTicketRecommendRequest;
import ctrip.android.train.business.basic.TrainIsCanCancelOrderForZLRequest;
import ctrip.android.train.business.basic.TrainIsCanPayOrderForZLRequest;
import ctrip.android.train.business.basic.TrainJLSuccessRateRequest;
import ctrip.android.train.business.basic.TrainJLTaskListRequest;
import ctrip.android.train.business.basic.TrainJLTaskRemoveRequest;
import ctrip.android.train.business.basic.TrainModifyPassengerRequest;
import ctrip.android.train.business.basic.TrainOftenPassengerListRequest;
import ctrip.android.train.business.basic.TrainOrderCancelRequest;
import ctrip.android.train.business.basic.TrainOrderCreateBy12306Request;
import ctrip.android.train.business.basic.TrainOrderCreateRequest;
import ctrip.android.train.business.basic.TrainOrderDetailForZLRequest;
import ctrip.android.train.business.basic.TrainOrderDetailRequest;
import ctrip.android.train.business.basic.TrainOrderRecommendRequest;
import ctrip.android.train.business.basic.TrainPreHoldSeatResultRequest;
import ctrip.android.train.business.basic.TrainPrePayActionRequest;
import ctrip.android.train.business.basic.TrainPrePayInfoRequest;
import ctrip.android.train.business.basic.TrainPushPaymentInfoForZLRequest;
import ctrip.android.train.business.basic.TrainReceiveCouponsRequest;
import ctrip.android.train.business.basic.TrainRedBagsRequest;
import ctrip.android.train.business.basic.TrainRefundInfoRequest;
import ctrip.android.train.business.basic.TrainRefundTicketRequest;
import ctrip.android.train.business.basic.TrainSearchTrainListRequest;
import ctrip.android.train.business.basic.TrainStationSearchRequest;
import ctrip.android.train.business.basic.TrainStopStationListRequest;
import ctrip.android.train.business.basic.TrainTimetableListSearchV2Request;
import ctrip.android.train.business.basic.TrainTrafficConditionRequest;
import ctrip.android.train.business.basic.TrainUserActionRequest;
import ctrip.android.train.business.basic.TrainValidateContactRequest;
import ctrip.business.BusinessServer;
import ctrip.business.commhttpclient.CtripHTTPClient;
import standin.data.TrainData;

/**
 * The train booking service, in process: a BusinessServer.Handler that answers each request bean
 * of the module's senders by its class, from the data file (stubs/data/standin/trains.json) and
 * what earlier requests created (orders, passengers, rob tasks, coupons claimed, seats sold), kept
 * for the life of the process. A request it cannot serve fails with the service's message (the
 * exception's text, which the screen shows). {@link #install()} points the host's request path and
 * HTTP client at it.
 */
public class BookingServer implements BusinessServer.Handler {
    private static BookingServer instance;

    final TrainDesk trains;
    final OrderDesk orders;
    final MemberDesk members;
    final TrafficDesk traffic;

    private BookingServer(TrainData data) {
        BookingRules rules = new BookingRules(data);
        SeatStock stock = new SeatStock();
        trains = new TrainDesk(data, rules, stock);
        members = new MemberDesk(data, rules);
        orders = new OrderDesk(data, rules, stock, trains, members);
        traffic = new TrafficDesk(data, rules, trains);
    }

    /** The one service of the process. */
    public static synchronized BookingServer get() {
        if (instance == null) {
            instance = new BookingServer(TrainData.get());
        }
        return instance;
    }

    /** Answers the host's requests from now on: the request beans (BusinessServer) and the gateway's JSON posts (CtripHTTPClient). */
    public static void install() {
        BusinessServer.setHandler(get());
        CtripHTTPClient.setHandler(new GatewayServer(get()));
    }

    /**
     * Tells the service that the host's payment of the order went through: a ticket order is
     * ticketed, a rob-ticket order starts robbing. For the payment stand-in (the app itself never
     * pays).
     */
    public static void orderPaid(long orderId) {
        BookingServer server = get();
        synchronized (server) {
            server.orders.paid(orderId);
        }
    }

    @Override
    public synchronized Object answer(Object request) throws Exception {
        orders.refreshAll();
        // Trains, booking detail and the booking check.
        if (request instanceof TrainSearchTrainListRequest) {
            return trains.search((TrainSearchTrainListRequest) request);
        } else if (request instanceof TrainBookingByTrainNameRequest) {
            return trains.booking((TrainBookingByTrainNameRequest) request);
        } else if (request instanceof TrainTimetableListSearchV2Request) {
            return trains.timetable((TrainTimetableListSearchV2Request) request);
        } else if (request instanceof TrainStopStationListRequest) {
            return trains.stops((TrainStopStationListRequest) request);
        } else if (request instanceof TrainCheckBookingRequest) {
            return trains.check((TrainCheckBookingRequest) request);
        } else if (request instanceof TrainGetRecommendListRequest) {
            return trains.recommend((TrainGetRecommendListRequest) request);
        } else if (request instanceof TrainStationSearchRequest) {
            return trains.stations((TrainStationSearchRequest) request);
        } else if (request instanceof TrainAppInitConfigListRequest) {
            return trains.config((TrainAppInitConfigListRequest) request);
        } else if (request instanceof TrainGrabTicketReBookingDetailRequest) {
            return trains.robOptions((TrainGrabTicketReBookingDetailRequest) request);
        } else if (request instanceof TrainGrabTicketRecommendRequest) {
            return trains.robRecommend((TrainGrabTicketRecommendRequest) request);
        } else if (request instanceof TrainJLSuccessRateRequest) {
            return trains.successRate((TrainJLSuccessRateRequest) request);
        }
        // The traffic list: kinds of traffic, flights, buses.
        if (request instanceof TrainTrafficConditionRequest) {
            return traffic.condition((TrainTrafficConditionRequest) request);
        } else if (request instanceof TrainFlightListRequest) {
            return traffic.flights((TrainFlightListRequest) request);
        } else if (request instanceof TrainBusListRequest) {
            return traffic.buses((TrainBusListRequest) request);
        }
        // Orders.
        if (request instanceof TrainOrderCreateRequest) {
            return orders.create((TrainOrderCreateRequest) request);
        } else if (request instanceof TrainOrderDetailRequest) {
            return orders.detail((TrainOrderDetailRequest) request);
        } else if (request instanceof TrainOrderCancelRequest) {
            return orders.cancel((TrainOrderCancelRequest) request);
        } else if (request instanceof TrainGetPaymentIdRequest) {
            return orders.paymentId((TrainGetPaymentIdRequest) request);
        } else if (request instanceof TrainPreHoldSeatResultRequest) {
            return orders.preHoldResult((TrainPreHoldSeatResultRequest) request);
        } else if (request instanceof TrainCheckPrePayRequest) {
            return orders.checkPrePay((TrainCheckPrePayRequest) request);
        } else if (request instanceof TrainPrePayInfoRequest) {
            return orders.prePayInfo((TrainPrePayInfoRequest) request);
        } else if (request instanceof TrainPrePayActionRequest) {
            return orders.prePayAction((TrainPrePayActionRequest) request);
        } else if (request instanceof TrainRefundInfoRequest) {
            return orders.refundInfo((TrainRefundInfoRequest) request);
        } else if (request instanceof TrainRefundTicketRequest) {
            return orders.refund((TrainRefundTicketRequest) request);
        } else if (request instanceof TrainJLTaskListRequest) {
            return orders.robTasks();
        } else if (request instanceof TrainJLTaskRemoveRequest) {
            return orders.removeRobTask((TrainJLTaskRemoveRequest) request);
        } else if (request instanceof TrainRedBagsRequest) {
            return orders.redBags((TrainRedBagsRequest) request);
        } else if (request instanceof TrainOrderRecommendRequest) {
            return orders.recommend((TrainOrderRecommendRequest) request);
        }
        // Railway-site orders paid through the host, and the railway site's reports.
        if (request instanceof TrainOrderCreateBy12306Request) {
            return orders.createFrom12306((TrainOrderCreateBy12306Request) request);
        } else if (request instanceof TrainOrderDetailForZLRequest) {
            return orders.zlDetail((TrainOrderDetailForZLRequest) request);
        } else if (request instanceof TrainIsCanCancelOrderForZLRequest) {
            return orders.zlCanCancel((TrainIsCanCancelOrderForZLRequest) request);
        } else if (request instanceof TrainIsCanPayOrderForZLRequest) {
            return orders.zlCanPay((TrainIsCanPayOrderForZLRequest) request);
        } else if (request instanceof TrainPushPaymentInfoForZLRequest) {
            return orders.zlPushPayment((TrainPushPaymentInfoForZLRequest) request);
        } else if (request instanceof TrainGetPaymentResultForZLRequest) {
            return orders.zlPaymentResult((TrainGetPaymentResultForZLRequest) request);
        } else if (request instanceof Train6OrderSavePayRequest) {
            return orders.report((Train6OrderSavePayRequest) request);
        } else if (request instanceof Train6OrderCancelRequest) {
            return orders.report((Train6OrderCancelRequest) request);
        } else if (request instanceof Train6OrderReturnRequest) {
            return orders.report((Train6OrderReturnRequest) request);
        } else if (request instanceof Train6OrderResignRequest) {
            return orders.report((Train6OrderResignRequest) request);
        }
        // The member: passengers, checks, accounts, coupons.
        if (request instanceof TrainOftenPassengerListRequest) {
            return members.passengers();
        } else if (request instanceof TrainModifyPassengerRequest) {
            return members.modify((TrainModifyPassengerRequest) request);
        } else if (request instanceof TrainValidateContactRequest) {
            return members.validate((TrainValidateContactRequest) request);
        } else if (request instanceof TrainCheckCodeRequest) {
            return members.checkCode((TrainCheckCodeRequest) request);
        } else if (request instanceof TrainUserActionRequest) {
            return members.action((TrainUserActionRequest) request);
        } else if (request instanceof Train6AccountBindRequest) {
            return members.bind((Train6AccountBindRequest) request);
        } else if (request instanceof Train6AccountUnbindRequest) {
            return members.unbind((Train6AccountUnbindRequest) request);
        } else if (request instanceof TrainBusCouponInfoRequest) {
            return members.busCoupons((TrainBusCouponInfoRequest) request);
        } else if (request instanceof TrainReceiveCouponsRequest) {
            return members.receive((TrainReceiveCouponsRequest) request);
        }
        throw new IllegalArgumentException("服务暂不支持该请求（" + (request == null ? "null" : request.getClass().getSimpleName()) + "）");
    }
}
