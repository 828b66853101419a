package ctrip.business.system.model;

import java.io.Serializable;

/**
 * Stand-in for the host app's postal address of a customer.
 */
public class CustomerAddressItemModel implements Serializable, Cloneable {
    /** The address's id in the customer's list. */
    public int inforID;
    public String recipient = "";
    public String provinceName = "";
    public String cityName = "";
    public String cantonName = "";
    public String address = "";
    public String postCode = "";

    @Override
    public CustomerAddressItemModel clone() {
        try {
            return (CustomerAddressItemModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
