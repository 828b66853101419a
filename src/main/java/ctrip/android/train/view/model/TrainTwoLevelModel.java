package ctrip.android.train.view.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One column entry of a two-level picker: the first-level label (a day) and its second-level
 * labels (the hours of that day).
 */
public class TrainTwoLevelModel implements Serializable {
    public String firstLevel = "";
    public ArrayList<String> secondLevel = new ArrayList<>();
}
