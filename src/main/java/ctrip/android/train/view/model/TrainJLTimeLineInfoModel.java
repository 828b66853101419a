package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * The time line of a rob-ticket (捡漏) order: when robbing may begin and must end, and the
 * recommended end ("yyyy-MM-dd HH:mm:ss" texts, "" when unknown).
 */
public class TrainJLTimeLineInfoModel implements Serializable {
    public String beginDateTime = "";
    public String endDateTime = "";
    public String recDateTime = "";
}
