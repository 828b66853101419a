package ctrip.business.login;

/**
 * Stand-in for the host app's sign-in manager: the types that the sign-in routes hand back.
 */
public class CtripLoginManager {
    /** Posted on the EventBus when a sign-in flow ends. */
    public static class CtripLoginEvent {
        public final boolean success;
        public final int loginType;

        public CtripLoginEvent(boolean success, int loginType) {
            this.success = success;
            this.loginType = loginType;
        }
    }

    /** Receives the country calling code picked in the selector. */
    public interface CountryCodeSelCallBack {
        void onItemClick(GetCountryCode.CountryCodeInfoModel info);
    }
}
