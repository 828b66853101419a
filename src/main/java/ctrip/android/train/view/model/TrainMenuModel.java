package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * One entry of a service menu: title, tag and icon shown, the group it belongs to, where it leads
 * (a URL or a key path) and the action code logged when it is tapped.
 */
public class TrainMenuModel implements Serializable {
    public String title = "";
    public String tag = "";
    public String icon_a = "";
    public int groupIndex = 0;
    public String url = "";
    public String keyPath = "";
    public String action_code = "";
}
