package ctrip.android.train.part.view.commonview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.interfaces.AddressOperateListener;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

/**
 * Page listing the user's mailing addresses (the host session's address list) to pick one. A
 * tap picks an address, "编辑" opens it in TrainAddressEditBaseView, "新增地址" adds one, and
 * "确定" hands the picked address to the SaveClickListener. What the edit page does is passed on
 * to the AddressOperateListener.
 */
public class TrainAddressListFragment extends CtripBaseFragmentV2 {

    private CustomerAddressItemModel selectedAddress;
    private SaveClickListener saveClickListener;
    private AddressOperateListener addressOperateListener;
    private LinearLayout listLayout;

    /**
     * Told which address was picked when "确定" is tapped.
     */
    public interface SaveClickListener {
        void onSaveClick(CustomerAddressItemModel addressItemModel);
    }

    public TrainAddressListFragment() {
    }

    /**
     * selectedAddress is shown as picked (matched by inforID); it may be null.
     */
    public TrainAddressListFragment(CustomerAddressItemModel selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setOnSaveButtonClickListener(SaveClickListener listener) {
        this.saveClickListener = listener;
    }

    public void setOnAddressOperateInterface(AddressOperateListener listener) {
        this.addressOperateListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.parseColor("#F4F4F4"));
        page.setClickable(true);
        TextView titleView = buildText("选择地址", 18, "#333333");
        titleView.setGravity(Gravity.CENTER);
        page.addView(titleView);

        listLayout = new LinearLayout(getActivity());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(listLayout);
        page.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView addButton = buildButton("新增地址", "#FFFFFF", "#0086F6");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditView(new CustomerAddressItemModel(), true);
            }
        });
        page.addView(addButton);
        TextView saveButton = buildButton("确定", "#0086F6", "#FFFFFF");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAddress != null && saveClickListener != null) {
                    saveClickListener.onSaveClick(selectedAddress.clone());
                }
            }
        });
        page.addView(saveButton);
        refreshList();
        return page;
    }

    /** One row per stored address; the picked one is marked. */
    private void refreshList() {
        if (listLayout == null) {
            return;
        }
        listLayout.removeAllViews();
        List<CustomerAddressItemModel> addressList = SessionCache.getInstance().getAddressList();
        if (addressList == null) {
            return;
        }
        for (final CustomerAddressItemModel item : addressList) {
            listLayout.addView(buildRow(item));
        }
    }

    private View buildRow(final CustomerAddressItemModel item) {
        boolean picked = selectedAddress != null && selectedAddress.inforID == item.inforID;
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        row.setPadding(padding, padding, padding, padding);

        TextView markView = buildText(picked ? "●" : "○", 16, picked ? "#0086F6" : "#CCCCCC");
        markView.setPadding(0, 0, padding, 0);
        row.addView(markView);
        TextView infoView = buildText(item.recipient + "\n" + item.provinceName + item.cityName + item.cantonName
                + item.address + "\n" + item.postCode, 14, "#333333");
        row.addView(infoView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView editView = buildText("编辑", 14, "#0086F6");
        editView.setPadding(padding, 0, 0, 0);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditView(item.clone(), false);
            }
        });
        row.addView(editView);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAddress = item.clone();
                refreshList();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        row.setLayoutParams(params);
        return row;
    }

    /** Opens the edit page over this one; its result refreshes the list and goes on to the listener. */
    private void openEditView(CustomerAddressItemModel model, boolean isNewAddress) {
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }
        TrainAddressEditBaseView editView = new TrainAddressEditBaseView(model, isNewAddress);
        editView.setOnAddressOperateInterface(new AddressOperateListener() {
            @Override
            public void onAddressUpdated(CustomerAddressItemModel addressItemModel) {
                if (selectedAddress != null && selectedAddress.inforID == addressItemModel.inforID) {
                    selectedAddress = addressItemModel.clone();
                }
                refreshList();
                if (addressOperateListener != null) {
                    addressOperateListener.onAddressUpdated(addressItemModel);
                }
            }

            @Override
            public void onAddressDeleted(int addressId) {
                if (selectedAddress != null && selectedAddress.inforID == addressId) {
                    selectedAddress = null;
                }
                refreshList();
                if (addressOperateListener != null) {
                    addressOperateListener.onAddressDeleted(addressId);
                }
            }

            @Override
            public void onAddressAdded(CustomerAddressItemModel addressItemModel) {
                selectedAddress = addressItemModel.clone();
                refreshList();
                if (addressOperateListener != null) {
                    addressOperateListener.onAddressAdded(addressItemModel);
                }
            }
        });
        CtripFragmentExchangeController.addFragment(getFragmentManager(), editView, getId(), "Train_mail_address_edit");
    }

    private TextView buildText(String text, int sizeSp, String color) {
        return TrainAddressEditBaseView.buildText(getActivity(), text, sizeSp, color);
    }

    private TextView buildButton(String text, String textColor, String backgroundColor) {
        TextView button = buildText(text, 16, textColor);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.parseColor(backgroundColor));
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getPixelFromDip(48)));
        return button;
    }
}
