package ctrip.android.train.part.view.helper;

import ctrip.base.logical.component.commonview.address.AddressVarify;
import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * Checks a mailing address with the host's address rules.
 */
public class AddressValidator {

    /**
     * Returns -1 when the address is valid, otherwise the id of the string that names the problem.
     */
    public static int checkAddress(CustomerAddressItemModel address) {
        return AddressVarify.isAddressDataValidate(address);
    }
}
