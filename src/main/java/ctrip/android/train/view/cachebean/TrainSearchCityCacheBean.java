package ctrip.android.train.view.cachebean;

import java.util.ArrayList;

import ctrip.android.train.view.model.TrainSerachCityModel;
import ctrip.viewdata.PageCacheBean;

/**
 * What the quick city search is opened with: every entry that can be found and the placeholder of
 * the search box.
 */
public class TrainSearchCityCacheBean extends PageCacheBean {
    public ArrayList<TrainSerachCityModel> allData = new ArrayList<>();
    public String searchPlaceholder = "";
}
