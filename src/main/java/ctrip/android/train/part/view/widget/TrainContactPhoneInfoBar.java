/*
 * Builds a phone-number input row by inflating a layout into this bar, then switches between a
 * mainland mode and an overseas mode that also shows a tip and a "+code" label. The chosen code is
 * stored in countryCode. Tapping the title or the code label opens a selector through Bus. The
 * selection comes back into showCountryCode, which sets the mode from the code, updates the label
 * and notifies PhoneTitleCallBack. Tapping the code icon or its container only forwards the tap to
 * the callback, so the host decides what happens.
 */
package ctrip.android.train.part.view.widget;

import ctrip.android.train.part.R;
import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.bus.Bus;
import ctrip.android.train.utils.TrainExceptionLogUtil;
import ctrip.android.train.view.widget.TrainIconFont;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.imm.CtripInputMethodManager;

/**
 * Contact phone input bar with mainland / overseas mode and country code selection.
 */
public class TrainContactPhoneInfoBar extends LinearLayout implements View.OnClickListener {


    private RelativeLayout branchView;
    private TextView phoneTitle;
    private View overseaTip;
    private LinearLayout phoneContainer;
    private TextView countryCodeText;
    private CtripEditText phoneEditText;
    /**
     * Starts true and is read by setVisibleOverseaLayout to pick the title text and whether the
     * tip and code label show.
     */
    private boolean inland = true;
    /**
     * Zero means no code has been chosen yet; selectCountryCode replaces it with 86 before opening
     * the selector.
     */
    private int countryCode = 0;
    private RelativeLayout countryCodeContainer;
    private TrainIconFont countryCodeIcon;
    /**
     * Optional listener, checked for null before each use.
     */
    private PhoneTitleCallBack callBack;

    public interface PhoneTitleCallBack {
        void onCountryCodeClick();

        /**
         * Receives the newly chosen code together with whatever phone text is currently in the
         * editor.
         */
        void onCountryCodeChanged(int code, String phoneNumber);
    }

    public TrainContactPhoneInfoBar(Context context) {
        super(context);
        initView(context, null);
    }

    public TrainContactPhoneInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void setIsInland(boolean isInland) {
        inland = isInland;
        setVisibleOverseaLayout();
    }

    /**
     * Colour goes to the inflated row rather than to this outer LinearLayout.
     */
    @Override public void setBackgroundColor(int color) {
        branchView.setBackgroundColor(color);
    }

    public RelativeLayout getBranchView() {
        return branchView;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Both dimensions are MATCH_PARENT so the inflated row fills this bar.
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Inflating with a null parent drops the XML root's layout params, so llp supplies them in
        // addView below.
        branchView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_train_contact_phone_info_bar, (ViewGroup) null);
        phoneTitle = (TextView) branchView
                .findViewById(R.id.train_contact_phone_info_bar_title);
        // The title has no special case in onClick, so a tap on it opens the country selector.
        phoneTitle.setOnClickListener(this);
        overseaTip = branchView
                .findViewById(R.id.train_contact_phone_info_oversea_tip);
        phoneContainer = (LinearLayout) branchView
                .findViewById(R.id.train_contact_phone_info_container);
        countryCodeText = (TextView) branchView
                .findViewById(R.id.train_contact_phone_info_bar_country_code);
        countryCodeText.setOnClickListener(this);
        phoneEditText = (CtripEditText) branchView
                .findViewById(R.id.train_contact_phone_info_bar_phone_edit);
        countryCodeContainer = (RelativeLayout) branchView.findViewById(R.id.train_contact_country_code_container_edti);
        countryCodeIcon = (TrainIconFont) branchView.findViewById(R.id.train_contact_country_code_container);
        // The icon and its container are the two ids that onClick routes to the callback instead
        // of the selector.
        countryCodeIcon.setOnClickListener(this);
        countryCodeContainer.setOnClickListener(this);
        // Must run after every view above is looked up, because setVisibleOverseaLayout touches
        // the title, tip, label and editor.
        setIsInland(true);

        addView(branchView, llp);
    }

    public void setTitleStyle(int styleId) {
        phoneTitle.setTextAppearance(phoneTitle.getContext(), styleId);
    }

    /**
     * Public so callers can reapply the mode; it also resets the editor's clean image and hint
     * colour on every call.
     */
    public void setVisibleOverseaLayout() {
        if (inland) {
            phoneTitle.setText("大陆手机");
            overseaTip.setVisibility(View.GONE);
            countryCodeText.setVisibility(View.GONE);
        } else {
            phoneTitle.setText("境外手机");
            overseaTip.setVisibility(View.VISIBLE);
            countryCodeText.setVisibility(View.VISIBLE);
        }
        phoneEditText.setCleanImg(2130837854);
        phoneEditText.getmEditText().setHintTextColor(Color.parseColor("#cccccc"));
    }

    public void requestEditFocus() {
        if (phoneEditText != null) {
            phoneEditText.requestFocus();
            phoneEditText.requestFocus();
            CtripInputMethodManager.showSoftInput(phoneEditText.getmEditText());
        }
    }

    public TextView getPhoneTitle() {
        return phoneTitle;
    }

    public String getPhoneText() {
        return phoneEditText.getEditorText();
    }

    public CtripEditText getPhoneTextView() {
        return phoneEditText;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setInlandPhone(String phoneCode) {
        phoneEditText.setEditorText(phoneCode);
    }

    /**
     * Parses the trimmed text: a null, unparsable or zero value switches to mainland mode and
     * leaves countryCode unchanged. For example, " 852 " becomes 852 and the label reads "+852",
     * while the mode stays as it was.
     */
    public void setCountryCode(String code) {
        int parsedCode = 0;
        try {
            try {
                parsedCode = Integer.parseInt(code.trim());
            } catch (Exception e) {
                TrainExceptionLogUtil.logException(getClass().getName(), "setCountryCode", e);
                parsedCode = 0;
            }
            if (parsedCode == 0) {
                setIsInland(true);
            } else {
                // Sets only the code and label; the mode is not switched to overseas here.
                setCountryCode(parsedCode);
            }

        } catch (Exception e) {
            // Catches failures thrown while applying the mode or label and falls back to mainland
            // mode.
            TrainExceptionLogUtil.logException(getClass().getName(), "setCountryCode", e);
            setIsInland(true);
        }

    }

    /**
     * Does not change the mode or notify the callback; showCountryCode does both.
     */
    public void setCountryCode(int code) {
        countryCode = code;
        countryCodeText.setText("+" + countryCode);
    }

    public void setOverseaPhoneCode(String phoneCode) {
        phoneEditText.setEditorText(phoneCode);
    }

    public void hideInputMethod() {
        CtripInputMethodManager.hideSoftInput(phoneEditText.getmEditText());
    }


    @Override public void onClick(View v) {
        // Repeated fast taps are dropped before any dispatch.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // The country code icon and its container notify the callback; every other view opens the selector
        switch (v.getId()) {
            case R.id.train_contact_country_code_container:
            case R.id.train_contact_country_code_container_edti:
                if (callBack != null) {
                    callBack.onCountryCodeClick();
                }
                break;
            default:
                selectCountryCode();
                break;

        }

    }

    private void selectCountryCode() {
        GetCountryCode.CountryCodeInfoModel code = new GetCountryCode.CountryCodeInfoModel();
        // Writes 86 back to the field, so getCountryCode returns 86 after the selector opens even
        // if nothing is picked.
        if (countryCode == 0) {
            countryCode = 86;
        }
        code.code = countryCode;
        // Passes the current code as the preselection and a callback whose onItemClick feeds the
        // picked code into showCountryCode.
        Bus.callData(getContext(), "login/selectCountryCode",
                new Object[]{code, new CtripLoginManager.CountryCodeSelCallBack() {
                    @Override
                    public void onItemClick(GetCountryCode.CountryCodeInfoModel info) {
                        showCountryCode(info.code);
                    }
                }});
        CtripActionLogUtil.logCode("c_phone_select");
    }

    public void showCountryCode(int countryCode) {
        // Codes 0 and 86 count as mainland; for example, 44 turns the mode to overseas and shows
        // "+44".
        setIsInland(countryCode == 0 || countryCode == 86);
        setCountryCode(countryCode);
        if (callBack != null) {
            // Called after the views are updated, so the listener sees the new mode and label.
            callBack.onCountryCodeChanged(countryCode, getPhoneText());
        }
    }

    public void setEditorWatchListener(TextWatcher editTextChange, boolean isChinese) {
        phoneEditText.setEditorWatchListener(editTextChange);
    }

    public boolean isInland() {
        return inland;
    }

    public void setPhoneTitleOnSelectCallBack(PhoneTitleCallBack callBack) {
        this.callBack = callBack;
    }

}
