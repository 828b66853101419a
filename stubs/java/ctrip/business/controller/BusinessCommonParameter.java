package ctrip.business.controller;

/**
 * Stand-in for the host app's common request parameters: the app version.
 */
public class BusinessCommonParameter {
    public static final String VERSION = "1.0";
}
