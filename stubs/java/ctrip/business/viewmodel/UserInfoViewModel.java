package ctrip.business.viewmodel;

import java.io.Serializable;

/**
 * Stand-in for the host app's signed-in member: the mobile phone and the login ticket.
 */
public class UserInfoViewModel implements Serializable {
    public String mobilephone = "";
    public String authentication = "";
}
