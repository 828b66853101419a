/*
 * Train-specific address editor that reuses the base address edit view unchanged; it only passes
 * constructor arguments through and supplies its own business type value.
 */
package ctrip.android.train.part.view.commonview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.base.logical.component.commonview.address.AddressEditBaseView;
import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * 火车票专用的地址编辑
 */
public class AddressEditForTrain extends AddressEditBaseView {

    public AddressEditForTrain() {
        super();
    }
    public AddressEditForTrain(CustomerAddressItemModel customeraddressitemmodel,
                               boolean isDefaultAddress) {
        super(customeraddressitemmodel, isDefaultAddress);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container,savedInstanceState);
    }

    /**
     * Returns the constant 150, the same value AddressListForTrain returns, so the list and the
     * editor it opens report one business type.
     */
    public int getBussinessType() {
        return 150;
    }
}
