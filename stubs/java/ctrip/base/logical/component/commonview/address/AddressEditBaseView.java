package ctrip.base.logical.component.commonview.address;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.base.core.util.CommonUtil;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * Stand-in for the host app's address edit page: a form for one address of the session's address
 * list. Save checks it (AddressVarify), stores it in the list (a new one gets the next id; the
 * default address goes first), tells both callbacks (added or edited) and closes.
 */
public class AddressEditBaseView extends CtripBaseFragmentV2 {
    private static final String[] HINTS = {"收件人", "省份", "城市", "区县", "详细地址", "邮编"};

    private final CustomerAddressItemModel address;
    private final boolean isDefaultAddress;
    private OnAddressOperateInterface onAddressOperateInterface;
    private OnAddressOperateInterface onInnerAddressOperateInterface;

    public AddressEditBaseView() {
        this(new CustomerAddressItemModel(), false);
    }

    /** Edits address (inforID 0: a new one); isDefaultAddress puts it first in the list. */
    public AddressEditBaseView(CustomerAddressItemModel address, boolean isDefaultAddress) {
        this.address = address;
        this.isDefaultAddress = isDefaultAddress;
    }

    /** The caller's callback. */
    public void setOnAddressOperateInterface(OnAddressOperateInterface callback) {
        onAddressOperateInterface = callback;
    }

    /** The callback of the address list that opened this page. */
    public void setOnInnerAddressOperateInterface(OnAddressOperateInterface callback) {
        onInnerAddressOperateInterface = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundColor(Color.WHITE);
        form.setClickable(true);
        String[] values = {address.recipient, address.provinceName, address.cityName, address.cantonName,
                address.address, address.postCode};
        final EditText[] fields = new EditText[HINTS.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(getActivity());
            fields[i].setHint(HINTS[i]);
            fields[i].setText(values[i]);
            form.addView(fields[i]);
        }
        Button save = new Button(getActivity());
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(fields);
            }
        });
        form.addView(save);
        return form;
    }

    private void save(EditText[] fields) {
        CustomerAddressItemModel edited = address.clone();
        edited.recipient = fields[0].getText().toString().trim();
        edited.provinceName = fields[1].getText().toString().trim();
        edited.cityName = fields[2].getText().toString().trim();
        edited.cantonName = fields[3].getText().toString().trim();
        edited.address = fields[4].getText().toString().trim();
        edited.postCode = fields[5].getText().toString().trim();
        int error = AddressVarify.isAddressDataValidate(edited);
        if (error != -1) {
            CommonUtil.showToast(getString(error));
            return;
        }
        ArrayList<CustomerAddressItemModel> list = SessionCache.getInstance().getAddressList();
        boolean added = edited.inforID == 0;
        int index = list.size();
        if (added) {
            for (CustomerAddressItemModel item : list) {
                edited.inforID = Math.max(edited.inforID, item.inforID);
            }
            edited.inforID++;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).inforID == edited.inforID) {
                    index = i;
                    list.remove(i);
                    break;
                }
            }
        }
        list.add(isDefaultAddress ? 0 : index, edited);
        report(onAddressOperateInterface, edited, added);
        report(onInnerAddressOperateInterface, edited, added);
        dismissSelf();
    }

    private static void report(OnAddressOperateInterface callback, CustomerAddressItemModel address, boolean added) {
        if (callback == null) {
            return;
        }
        if (added) {
            callback.onAddressAddClicked(address);
        } else {
            callback.onAddressEditClicked(address);
        }
    }
}
