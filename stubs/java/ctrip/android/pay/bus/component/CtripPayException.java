package ctrip.android.pay.bus.component;

/**
 * Stand-in for the host app's payment error: the payment request could not start.
 */
public class CtripPayException extends Exception {
    public CtripPayException(String message) {
        super(message);
    }
}
