package ctrip.android.service.abtest;

import java.util.ArrayList;

/**
 * Stand-in for the host app's A/B test service: keeps the list of experiment results (none
 * until set).
 */
public class CtripABTestingManager {
    /** One experiment and the version this user is in. */
    public static class CtripABTestResultModel {
        public String expCode;
        public String expVersion;
        /** The service's state of the experiment. */
        public String state;
    }

    private static final CtripABTestingManager INSTANCE = new CtripABTestingManager();

    private ArrayList<CtripABTestResultModel> abtestResultList = new ArrayList<CtripABTestResultModel>();

    public static CtripABTestingManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<CtripABTestResultModel> getAbtestResultList() {
        return abtestResultList;
    }

    public void setAbtestResultList(ArrayList<CtripABTestResultModel> list) {
        abtestResultList = list;
    }
}
