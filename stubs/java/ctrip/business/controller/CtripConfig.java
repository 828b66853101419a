package ctrip.business.controller;

/**
 * Stand-in for the host app's environment settings: the stand-in runs as the production build
 * (the servers are answered in process anyway).
 */
public class CtripConfig {
    public static boolean isTestEnv() {
        return false;
    }
}
