package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * A saved 12306 account: user name and password.
 */
public class Train6AccoutModel implements Serializable {
    public String userName = "";
    public String userPwd = "";
}
