/*
 * Groups a title with an ordered list of TrainCommonDataModel entries; reset() blanks the title
 * and empties that list in place.
 */
package ctrip.android.train.part.view.model;

import java.util.ArrayList;

public class TrainFlightLowPriceInfoModel {

    public String title = "";
    public ArrayList<TrainCommonDataModel> priceInfoMap = new ArrayList<>();

    public void reset() {
        title = "";
        priceInfoMap.clear();
    }

}
