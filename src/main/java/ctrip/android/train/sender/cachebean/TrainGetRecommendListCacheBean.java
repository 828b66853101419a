package ctrip.android.train.sender.cachebean;

import ctrip.viewdata.PageCacheBean;

/**
 * A recommendation shown next to a train (another way to travel): its type ("A" flight, "B" bus,
 * ...), titles, content, the price remark and where it leads.
 */
public class TrainGetRecommendListCacheBean extends PageCacheBean {
    public String recommendType = "";
    public String title = "";
    public String subTitle = "";
    public String content = "";
    public String subContent = "";
    public String remark = "";
    public String urlSchema = "";
}
