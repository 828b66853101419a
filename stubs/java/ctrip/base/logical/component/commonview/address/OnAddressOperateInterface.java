package ctrip.base.logical.component.commonview.address;

import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * Stand-in for the host app's address callback: told when the user deleted, added or edited an
 * address.
 */
public interface OnAddressOperateInterface {
    void onAddressDelectClicked(int position);

    void onAddressAddClicked(CustomerAddressItemModel address);

    void onAddressEditClicked(CustomerAddressItemModel address);
}
