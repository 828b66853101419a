package ctrip.android.pay.bus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.pay.bus.component.CtripPayException;
import ctrip.android.pay.bus.initpay.ICtripPayCallBack;
import standin.booking.BookingServer;

/**
 * Stand-in for the host app's payment (billing, not served). There is no pay screen: the
 * payment answers unpaid (ctripPayCancel) unless {@link #paid} is set, which only a test may do;
 * then it tells the booking service that the order ("order_id") is paid and answers
 * ctripPaySuccess with the request's values. Answers come later on the main thread, as from a
 * screen.
 */
public class CtripPayProxy {
    /** Test setting: the user pays. Off in the app. */
    public static boolean paid = false;

    private final Bundle request;
    private final ICtripPayCallBack callBack;

    private CtripPayProxy(Bundle request, ICtripPayCallBack callBack) {
        this.request = request;
        this.callBack = callBack;
    }

    public static CtripPayProxy initPay(Bundle request, ICtripPayCallBack callBack) {
        return new CtripPayProxy(request, callBack);
    }

    /** Starts the payment; a request without "order_id" cannot start. */
    public void commit(final Activity activity) throws CtripPayException {
        if (!request.containsKey("order_id")) {
            throw new CtripPayException("no order_id in the payment request");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    BookingServer.orderPaid(request.getLong("order_id"));
                    callBack.ctripPaySuccess(activity, new Bundle(request));
                } else {
                    callBack.ctripPayCancel(activity, 0);
                }
            }
        });
    }
}
