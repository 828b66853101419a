package ctrip.android.train.view.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The products recommended below an order (filled by the recommend request); empty when there is
 * nothing to recommend.
 */
public class TrainOrderRecommendViewModel implements Serializable {
    public ArrayList<Object> recommendItemModels = new ArrayList<>();
}
