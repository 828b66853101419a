package ctrip.android.train.part.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.helper.AddressValidator;
import ctrip.android.train.part.view.interfaces.AddressOperateListener;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

/**
 * Page for writing one mailing address into the user's address book (the host session's address
 * list): recipient, province, city, district, street and post code. Save checks the address
 * (AddressValidator), stores it (a new one gets the next inforID), tells the
 * AddressOperateListener and closes the page; an existing address can also be deleted.
 */
public class TrainAddressEditBaseView extends CtripBaseFragmentV2 {

    private final CustomerAddressItemModel addressModel;
    private final boolean isNewAddress;
    private AddressOperateListener addressOperateListener;

    private EditText recipientEdit;
    private EditText provinceEdit;
    private EditText cityEdit;
    private EditText cantonEdit;
    private EditText addressEdit;
    private EditText postCodeEdit;
    private TextView errorView;

    public TrainAddressEditBaseView() {
        this(new CustomerAddressItemModel(), true);
    }

    /**
     * isNewAddress: true adds addressModel to the address book, false edits the stored address
     * with its inforID.
     */
    public TrainAddressEditBaseView(CustomerAddressItemModel addressModel, boolean isNewAddress) {
        this.addressModel = addressModel == null ? new CustomerAddressItemModel() : addressModel;
        this.isNewAddress = isNewAddress;
    }

    public void setOnAddressOperateInterface(AddressOperateListener listener) {
        this.addressOperateListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundColor(Color.WHITE);
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        form.setPadding(padding, padding, padding, padding);
        form.addView(buildText(isNewAddress ? "新增地址" : "编辑地址", 18, "#333333"));

        recipientEdit = addField(form, "收件人", addressModel.recipient, InputType.TYPE_CLASS_TEXT);
        provinceEdit = addField(form, "省份", addressModel.provinceName, InputType.TYPE_CLASS_TEXT);
        cityEdit = addField(form, "城市", addressModel.cityName, InputType.TYPE_CLASS_TEXT);
        cantonEdit = addField(form, "区县", addressModel.cantonName, InputType.TYPE_CLASS_TEXT);
        addressEdit = addField(form, "详细地址", addressModel.address, InputType.TYPE_CLASS_TEXT);
        postCodeEdit = addField(form, "邮编", addressModel.postCode, InputType.TYPE_CLASS_NUMBER);

        errorView = buildText("", 13, "#FF4646");
        errorView.setVisibility(View.GONE);
        form.addView(errorView);

        TextView saveButton = buildButton("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        form.addView(saveButton);
        if (!isNewAddress) {
            TextView deleteButton = buildButton("删除");
            deleteButton.setBackgroundColor(Color.parseColor("#99A3B5"));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress();
                }
            });
            form.addView(deleteButton);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.setClickable(true);
        scrollView.addView(form);
        return scrollView;
    }

    /** Checks the form, stores the address, tells the listener and closes. */
    private void saveAddress() {
        addressModel.recipient = textOf(recipientEdit);
        addressModel.provinceName = textOf(provinceEdit);
        addressModel.cityName = textOf(cityEdit);
        addressModel.cantonName = textOf(cantonEdit);
        addressModel.address = textOf(addressEdit);
        addressModel.postCode = textOf(postCodeEdit);
        int cause = AddressValidator.checkAddress(addressModel);
        if (cause != -1) {
            errorView.setText(getResources().getString(cause));
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        List<CustomerAddressItemModel> addressList = SessionCache.getInstance().getAddressList();
        if (isNewAddress) {
            if (addressList != null) {
                int maxId = 0;
                for (CustomerAddressItemModel item : addressList) {
                    maxId = Math.max(maxId, item.inforID);
                }
                addressModel.inforID = maxId + 1;
                addressList.add(addressModel.clone());
            }
            if (addressOperateListener != null) {
                addressOperateListener.onAddressAdded(addressModel.clone());
            }
        } else {
            if (addressList != null) {
                for (int i = 0; i < addressList.size(); i++) {
                    if (addressList.get(i).inforID == addressModel.inforID) {
                        addressList.set(i, addressModel.clone());
                    }
                }
            }
            if (addressOperateListener != null) {
                addressOperateListener.onAddressUpdated(addressModel.clone());
            }
        }
        close();
    }

    /** Removes the address from the address book, tells the listener and closes. */
    private void deleteAddress() {
        List<CustomerAddressItemModel> addressList = SessionCache.getInstance().getAddressList();
        if (addressList != null) {
            for (int i = addressList.size() - 1; i >= 0; i--) {
                if (addressList.get(i).inforID == addressModel.inforID) {
                    addressList.remove(i);
                }
            }
        }
        if (addressOperateListener != null) {
            addressOperateListener.onAddressDeleted(addressModel.inforID);
        }
        close();
    }

    private void close() {
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
        }
    }

    private EditText addField(LinearLayout form, String label, String value, int inputType) {
        form.addView(buildText(label, 13, "#999999"));
        EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        editText.setText(value);
        form.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private TextView buildText(String text, int sizeSp, String color) {
        return buildText(getActivity(), text, sizeSp, color);
    }

    /** A text of the address pages: the size in sp, the colour as "#RRGGBB", 6dp above and below. */
    static TextView buildText(Context context, String text, int sizeSp, String color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(Color.parseColor(color));
        int padding = DeviceInfoUtil.getPixelFromDip(6);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    private TextView buildButton(String text) {
        TextView button = buildText(text, 16, "#FFFFFF");
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.parseColor("#0086F6"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceInfoUtil.getPixelFromDip(44));
        params.topMargin = DeviceInfoUtil.getPixelFromDip(12);
        button.setLayoutParams(params);
        return button;
    }

    private static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }
}
