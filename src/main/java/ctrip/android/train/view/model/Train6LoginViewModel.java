package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * What the 12306 login page is opened with: the account to fill in and the flags that shape the
 * page (account editable, adding an account, changing account, the "buy through Ctrip" offers,
 * opened from the "more" page).
 */
public class Train6LoginViewModel implements Serializable {
    public String userName = "";
    public String userPwd = "";
    public boolean isEditUserAccount = true;
    public boolean isAddAccout = false;
    public boolean isChanageAccount = false;
    public boolean isShowCtripBuy = false;
    public boolean isShowLitterCtripBuy = false;
    public boolean isFromMore = false;
}
