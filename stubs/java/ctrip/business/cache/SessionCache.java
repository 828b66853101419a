package ctrip.business.cache;

import java.util.ArrayList;

import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.viewmodel.UserInfoViewModel;

/**
 * Stand-in for the host app's session cache: really keeps the signed-in user's details and the
 * user's address list (which callers change in place).
 */
public class SessionCache {
    private static final SessionCache INSTANCE = new SessionCache();

    private final ArrayList<CustomerAddressItemModel> addressList = new ArrayList<CustomerAddressItemModel>();
    private UserInfoViewModel userInfoViewModel;

    public static SessionCache getInstance() {
        return INSTANCE;
    }

    public ArrayList<CustomerAddressItemModel> getAddressList() {
        return addressList;
    }

    /** The signed-in user's details; null until the host sets them. */
    public UserInfoViewModel getUserInfoViewModel() {
        return userInfoViewModel;
    }

    public void setUserInfoViewModel(UserInfoViewModel userInfoViewModel) {
        this.userInfoViewModel = userInfoViewModel;
    }
}
