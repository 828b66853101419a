package ctrip.base.logical.component.commonview.address;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * Stand-in for the host app's address list page: the session's addresses (the first is the default
 * one) and a button to add one. A tap on an address or on the button opens the subclass's edit page
 * (goToAddressEditView); refreshAdapter redraws the list after a change.
 */
public abstract class AddressListBaseFragment extends CtripBaseFragmentV2 {
    /** The callback that the edit pages report to. */
    protected OnAddressOperateInterface onAddressOperateInterface;
    /** The address in use when the list opened (may be null): its row is checked. */
    private CustomerAddressItemModel selectedAddress;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    public AddressListBaseFragment() {
    }

    public AddressListBaseFragment(CustomerAddressItemModel selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    /** Opens the edit page for address; isDefaultAddress when it is (or will be) the default one. */
    protected abstract void goToAddressEditView(CustomerAddressItemModel address, boolean isDefaultAddress);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Button add = new Button(getActivity());
        add.setText("新增地址");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddressEditView(new CustomerAddressItemModel(), addresses().isEmpty());
            }
        });
        listView.addFooterView(add);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < addresses().size()) {
                    goToAddressEditView(addresses().get(position), position == 0);
                }
            }
        });
        refreshAdapter();
        return listView;
    }

    /** Redraws the list from the session's addresses. */
    public void refreshAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        ArrayList<CustomerAddressItemModel> list = addresses();
        for (int i = 0; i < list.size(); i++) {
            CustomerAddressItemModel item = list.get(i);
            adapter.add(item.recipient + "\n" + item.provinceName + item.cityName + item.cantonName + item.address
                    + " " + item.postCode);
            if (selectedAddress != null && selectedAddress.inforID == item.inforID) {
                listView.setItemChecked(i, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static ArrayList<CustomerAddressItemModel> addresses() {
        return SessionCache.getInstance().getAddressList();
    }
}
