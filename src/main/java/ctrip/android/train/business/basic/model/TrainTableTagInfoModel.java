package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A tab of the traffic page (train, flight, bus) with its tag.
 */
public class TrainTableTagInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Position of the tab. */
    public int index = 0;
    /** "火车", "飞机" or "汽车". */
    public String name = "";
    /** Tag beside the name, e.g. a lowest price. */
    public String tag = "";
    /** "0" plain, "1" highlighted. */
    public String tagColor = "";
}
