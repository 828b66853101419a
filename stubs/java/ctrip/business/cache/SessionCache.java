package ctrip.business.cache;

import java.util.ArrayList;

import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.viewmodel.UserInfoViewModel;

/**
 * Stand-in for the host app's session cache: keeps the user's address list (which callers
 * change in place); there are no signed-in user's details.
 */
public class SessionCache {
    private static final SessionCache INSTANCE = new SessionCache();

    private final ArrayList<CustomerAddressItemModel> addressList = new ArrayList<CustomerAddressItemModel>();

    public static SessionCache getInstance() {
        return INSTANCE;
    }

    public ArrayList<CustomerAddressItemModel> getAddressList() {
        return addressList;
    }

    /** The signed-in user's details: none, as the stand-in has no member account to sign in to. */
    public UserInfoViewModel getUserInfoViewModel() {
        return null;
    }
}
