package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainGetRecommendListRequest: the best other way to travel ("A" flight, "B" bus), empty when there is none.
 */
public class TrainGetRecommendListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String recommendType = "";
    public String title = "";
    public String subTitle = "";
    public String content = "";
    /** Price in yuan as text. */
    public String remark = "";
    /** Page that books it. */
    public String urlSchema = "";
}
