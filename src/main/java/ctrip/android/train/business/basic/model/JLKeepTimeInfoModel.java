package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A keep-time option of a rob-ticket (捡漏) order.
 */
public class JLKeepTimeInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Name of the option, e.g. "开车前2小时". */
    public String keepTimeName = "";
}
