package ctrip.base.logical.component.commonview.address;

import ctrip.android.view.R;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.foundation.util.StringUtil;

/**
 * Stand-in for the host app's address check.
 */
public class AddressVarify {
    /**
     * -1 when the address is complete (recipient, province, city, district, street, six-digit post
     * code), else the string resource id of the message naming the first missing part.
     */
    public static int isAddressDataValidate(CustomerAddressItemModel address) {
        if (StringUtil.emptyOrNull(address.recipient)) {
            return R.string.address_recipient_empty;
        }
        if (StringUtil.emptyOrNull(address.provinceName) || StringUtil.emptyOrNull(address.cityName)
                || StringUtil.emptyOrNull(address.cantonName)) {
            return R.string.address_region_empty;
        }
        if (StringUtil.emptyOrNull(address.address)) {
            return R.string.address_detail_empty;
        }
        if (address.postCode == null || !address.postCode.matches("\\d{6}")) {
            return R.string.address_postcode_invalid;
        }
        return -1;
    }
}
