package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * One line of a price breakdown: its label, the count it applies to and the styled amount text.
 */
public class TrainOrderPriceDetailModel implements Serializable {
    public String labelStr = "";
    public String countStr = "";
    public CharSequence valueStr = "";
}
