package ctrip.business.login;

/**
 * Stand-in for the host app's country calling code list: its item model.
 */
public class GetCountryCode {
    public static class CountryCodeInfoModel {
        /** The calling code, e.g. 86. */
        public int code;
    }
}
