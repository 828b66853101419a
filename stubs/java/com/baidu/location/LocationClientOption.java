package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (native, not served): how often to report. GPS use and
 * the coordinate type do not apply to the fixed position.
 */
public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 there is a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
