package ctrip.android.train.part.view.interfaces;

import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * Told what the address pages did to the user's address book.
 */
public interface AddressOperateListener {

    /**
     * An existing address was saved with new values.
     */
    void onAddressUpdated(CustomerAddressItemModel addressItemModel);

    /**
     * The address with this inforID was deleted.
     */
    void onAddressDeleted(int addressId);

    /**
     * A new address was added to the address book.
     */
    void onAddressAdded(CustomerAddressItemModel addressItemModel);
}
