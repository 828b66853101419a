/*
 * Bundles a tip text, a pre-sale time string and a Train6TrainModel reference; the constructor
 * stores all three as given, so the model may be null.
 */
package ctrip.android.train.part.view.model;

import ctrip.android.train.otsmobile.model.Train6TrainModel;

public class TrainTrafficNearByModel {
    public String TipText = "";
    public String PreSaleTime = "";
    public Train6TrainModel model = null;

    public TrainTrafficNearByModel(String TipText, String PreSaleTime, Train6TrainModel model) {
        this.model = model;
        this.PreSaleTime = PreSaleTime;
        this.TipText = TipText;
    }

}
