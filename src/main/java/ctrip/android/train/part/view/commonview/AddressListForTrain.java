/*
 * Train-specific address list fragment built on the base list fragment. Its one change is how an
 * address opens for editing: it creates an AddressEditForTrain, gives it the list's own operate
 * callback plus an inner callback that redraws this list, and places it in the container this list
 * occupies.
 */
package ctrip.android.train.part.view.commonview;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.component.commonview.address.AddressListBaseFragment;
import ctrip.base.logical.component.commonview.address.OnAddressOperateInterface;
import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * 火车票专用的地址列表
 */
public class AddressListForTrain extends AddressListBaseFragment {
    public AddressListForTrain() {
        super();
    }
    public AddressListForTrain(CustomerAddressItemModel customeraddressitemmodel) {
        super(customeraddressitemmodel);
    }

    public int getBussinessType() {
        return 150;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Overrides the base list's edit entry point so the train editor is used, with the same
     * address model and default flag.
     */
    protected void goToAddressEditView(CustomerAddressItemModel customeraddressitemmodel,
                                           boolean isDefaultAddress) {
        AddressEditForTrain aev = new AddressEditForTrain(customeraddressitemmodel, isDefaultAddress);
        //对当前使用的地址进行操作，业务处理结果需返回到当前使用地址列表
        aev.setOnAddressOperateInterface(onAddressOperateInterface);

        //对当前地址列表进行刷新，向地址列表刷新业务结果
        aev.setOnInnerAddressOperateInterface(new OnAddressOperateInterface() {
            // All three inner callbacks ignore their argument and only redraw the list through
            // refreshAdapter.
            public void onAddressEditClicked(CustomerAddressItemModel addressitem) {
                refreshAdapter();
            }

            public void onAddressDelectClicked(int position) {
                refreshAdapter();
            }

            public void onAddressAddClicked(CustomerAddressItemModel addressitem) {
                refreshAdapter();
            }
        });
        // With no attached activity there is no container view to look up, so nothing is shown.
        // The editor goes into the same container id as this fragment, under the editor's own tag
        // name.
        if (null != getActivity()) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), aev, getActivity().findViewById(getId()).getId(), aev.getTagName());
        }
    }
}
