/*
 * Lets the user choose between a mailed invoice and no invoice, pick a mailing address, and hand
 * the choice back to the order fragment set as target. Arguments give the initial choice and
 * title; onActivityCreated resolves the target into orderFragment, takes a starting address from
 * the target's invoice address when complete or else from the stored invoice record, and shows the
 * target's insurance price. The address bar opens an edit view when the session holds no addresses
 * and a list otherwise, and their callbacks keep selectedAddress and the order's address in step.
 * The confirm button validates only when an invoice is wanted, then calls setWriteInvoice and
 * closes.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.helper.AddressValidator;
import ctrip.android.train.part.view.commonview.TrainAddressEditBaseView;
import ctrip.android.train.part.view.commonview.TrainAddressListFragment;
import ctrip.android.train.part.view.interfaces.AddressOperateListener;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainInvoiceRecordUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.CtripSpannableUtil;
import ctrip.business.cache.SessionCache;
import ctrip.business.handle.PriceType;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.foundation.util.StringUtil;

public class TrainOrderInsuranceFragment extends CtripBaseFragmentV2 {

    /**
     * Argument key for the initial choice; a missing value means no invoice.
     */
    public static final String IS_NEED_INVOICE = "IS_NEED_INVOICE";
    /**
     * Argument key for the title bar text; when it is empty or missing, the title from the layout
     * is kept.
     */
    public static final String INVOICE_TITLE = "invoice_title";

    private LinearLayout invoiceContainer;
    private CtripTitleView titleView;
    private CheckedTextView mailInvoiceView;
    private CheckedTextView noInvoiceView;
    private CtripCommonInfoBar insurancePriceBar;
    private CtripCommonInfoBar addressBar;
    /**
     * Its itemMode holds the stored address that loadInvoiceAddress reads and the save paths
     * overwrite.
     */
    private TrainInvoiceRecordUtil invoiceRecordUtil;
    /**
     * Null until loaded or picked; after a delete it can be a blank model rather than null.
     */
    private CustomerAddressItemModel selectedAddress = null;
    private boolean needInvoice = false;
    private String invoiceTitle = "";
    private String addressText = "";
    /**
     * Set in onActivityCreated from the target; it stays null for any other target, and the screen
     * is then dismissed.
     */
    private TrainServiceFragment orderFragment;
    protected CtripSpannableUtil ctripSpannableUtil;

    public static TrainOrderInsuranceFragment newInstance(Bundle bundle){
        TrainOrderInsuranceFragment fragment = new TrainOrderInsuranceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PageCode = "train_insuranceinvoice";
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            needInvoice = getArguments().getBoolean(IS_NEED_INVOICE, false);
            // May be null when the key is absent; the title is applied only when non-empty.
            invoiceTitle = getArguments().getString(INVOICE_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.train_fragment_order_invoice, null);

        // Obtained here so that loadInvoiceAddress, called later in onActivityCreated, finds it
        // set.
        invoiceRecordUtil = TrainInvoiceRecordUtil.getInstance();

        titleView = (CtripTitleView) contentView.findViewById(R.id.train_order_write_invoice_title_bar);
        titleView.setOnTitleClickListener(titleClickListener);
        titleView.setTitleButtonEnable(true);

        mailInvoiceView = (CheckedTextView) contentView.findViewById(R.id.train_order_write_invoice_mail);
        noInvoiceView = (CheckedTextView) contentView.findViewById(R.id.train_order_write_invoice_none);
        invoiceContainer = (LinearLayout) contentView.findViewById(R.id.llt_train_add_invoidce);
        // Both bars are looked up inside invoiceContainer, so they are hidden with it whenever no
        // invoice is chosen.
        insurancePriceBar = (CtripCommonInfoBar) invoiceContainer.findViewById(R.id.train_insurance_price_view);
        addressBar = (CtripCommonInfoBar) invoiceContainer.findViewById(R.id.train_mail_invoice_address_view);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The two order fragment types and the package overlay (which hands the choice on to its
        // order fragment) are accepted as target. Any other target closes this screen.
        if(getTargetFragment() instanceof TrainOrderFragment){
            orderFragment = (TrainOrderFragment) getTargetFragment();
        }else if(getTargetFragment() instanceof Train6OrderFragment){
            orderFragment = (Train6OrderFragment) getTargetFragment();
        }else if(getTargetFragment() instanceof TrainOrderComboFragment){
            orderFragment = (TrainOrderComboFragment) getTargetFragment();
        }
        // Setup still runs after dismissSelf; loadInvoiceAddress reaches orderFragment only when
        // the target is one of the three types, which is exactly when it was set.
        if(orderFragment == null){
            dismissSelf();
        }

        ctripSpannableUtil = new CtripSpannableUtil(getActivity());
        addressBar.setOnClickListener(clickListener);
        mailInvoiceView.setOnClickListener(clickListener);
        noInvoiceView.setOnClickListener(clickListener);

        if(!StringUtil.emptyOrNull(invoiceTitle)){
            titleView.setTitleText(invoiceTitle);
        }

        // The address must be loaded before it is shown; showAddress leaves the bar unchanged for
        // a null address.
        loadInvoiceAddress();
        showAddress(selectedAddress);

        // getInsurancePrice reads the amount from the same three target types and yields zero for
        // any other.
        insurancePriceBar.setValueText(ctripSpannableUtil.getSpannableString(
                "￥ ", getInsurancePrice(), 2131428191, 2131428433));

        mailInvoiceView.setChecked(needInvoice);
        noInvoiceView.setChecked(!needInvoice);
        invoiceContainer.setVisibility(needInvoice ? View.VISIBLE : View.GONE);

        // refreshState repeats the checks above and also applies the text styles, which only it
        // sets.
        refreshState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the bar from selectedAddress each time the fragment resumes.
        showAddress(selectedAddress);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped before the id is inspected.
            if (CheckDoubleClick.isFastDoubleClick())
                return;

            int id = v.getId();
            if(id == R.id.train_order_write_invoice_none){
                CtripActionLogUtil.logCode("c_no_voice");
                needInvoice = false;
                refreshState();
            }else if(id == R.id.train_order_write_invoice_mail){
                CtripActionLogUtil.logCode("c_mail_invoice");
                needInvoice = true;
                refreshState();
            }else if(id == R.id.train_mail_invoice_address_view){
                CtripActionLogUtil.logCode("c_address");
                showAddressPicker();
            }
        }
    };

    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View v) {

        }

        @Override
        public void onLogoClick(View v) {
            dismissSelf();
        }

        @Override
        public void onButtonClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick())
                return;
            // Only the invoice path is validated; with no invoice the current selection, possibly
            // null, is passed on as it is and the screen closes at once.
            if(needInvoice){
                checkDataIsValid();
            }else{
                orderFragment.setWriteInvoice(true, needInvoice, selectedAddress);
                dismissSelf();
            }
        }
    };

    @Override
    public boolean onSaveUserRecord() {
        // When the superclass saved nothing, the selected address is written to the invoice record
        // instead; false is still returned, so the result always equals isSaved.
        boolean isSaved = super.onSaveUserRecord();
        if(!isSaved){
            if(invoiceRecordUtil != null && selectedAddress != null){
                invoiceRecordUtil.itemMode = selectedAddress;
                invoiceRecordUtil.itemSetup();
                invoiceRecordUtil.save("");
            }
            return false;
        }
        return isSaved;
    }

    protected void checkDataIsValid(){
        // A missing selection or an empty address bar shows the same error as an incomplete
        // address.
        if(selectedAddress == null || StringUtil.emptyOrNull(addressBar.getmValueText().toString())){
            TrainDialogUtil.showErrorDialog(this, 1359544754);
            return;
        }

        if(selectedAddress != null){
            // Same six fields as isAddressComplete; any empty one blocks confirmation.
            if(StringUtil.emptyOrNull(selectedAddress.recipient) ||
                    StringUtil.emptyOrNull(selectedAddress.address) ||
                    StringUtil.emptyOrNull(selectedAddress.postCode) ||
                    StringUtil.emptyOrNull(selectedAddress.provinceName) ||
                    StringUtil.emptyOrNull(selectedAddress.cityName) ||
                    StringUtil.emptyOrNull(selectedAddress.cantonName)){
                TrainDialogUtil.showErrorDialog(this, 1359544754);
                return;
            }
        }

        // -1 means the address passed validation, anything else is the error message id
        int cause = AddressValidator.checkAddress(selectedAddress);
        if(cause != -1){
            TrainDialogUtil.showErrorDialog(this, cause);
            return;
        }else{
            // Reached only when every check passes; each error path returns early and keeps this
            // screen open.
            orderFragment.setWriteInvoice(true, needInvoice, selectedAddress);
        }
        this.dismissSelf();
    }

    public void refreshState(){
        mailInvoiceView.setChecked(needInvoice);
        // The two options always get opposite checks and styles, so exactly one looks selected.
        mailInvoiceView.setTextAppearance(getActivity(), needInvoice ? 2131428618 : 2131428634);

        noInvoiceView.setTextAppearance(getActivity(), !needInvoice ? 2131428618 : 2131428634);
        noInvoiceView.setChecked(!needInvoice);
        invoiceContainer.setVisibility(needInvoice ? View.VISIBLE : View.GONE);
    }

    private void showAddressPicker(){
        if(getActivity() == null){
            return;
        }

        boolean hasAddress = true;
        // A null or empty address list in the session opens the edit view with a blank model;
        // otherwise the list opens with the current selection.
        if(SessionCache.getInstance().getAddressList() == null || SessionCache.getInstance().getAddressList().isEmpty()){
            hasAddress = false;
        }

        if(!hasAddress){
            TrainAddressEditBaseView addressEditFragment = new TrainAddressEditBaseView(new CustomerAddressItemModel(), true);
            addressEditFragment.setOnAddressOperateInterface(new AddressOperateListener() {
                @Override
                public void onAddressUpdated(CustomerAddressItemModel addressItemModel) {

                }

                @Override
                public void onAddressDeleted(int addressId) {

                }

                @Override
                public void onAddressAdded(CustomerAddressItemModel addressItemModel) {
                    // The new address is adopted only if the session list is non-empty once the
                    // add is reported; updates and deletes need no handling here.
                    if(SessionCache.getInstance().getAddressList() != null && !SessionCache.getInstance().getAddressList().isEmpty()){
                        selectedAddress = addressItemModel.clone();
                        showAddress(selectedAddress);
                    }
                }
            });

            if(getActivity() != null && getActivity().getSupportFragmentManager() != null){
                // Added into this fragment's own container id under a tag, and only when the
                // activity and its fragment manager exist.
                CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(),
                        addressEditFragment, getId(), "Train_mail_edit");
            }

        }else{
            TrainAddressListFragment addressListFragment = new TrainAddressListFragment(selectedAddress);
            addressListFragment.setOnSaveButtonClickListener(new TrainAddressListFragment.SaveClickListener() {
                @Override
                public void onSaveClick(CustomerAddressItemModel addressItemModel) {
                    // A saved choice becomes the selection as given, and the list is then removed
                    // by its tag.
                    selectedAddress = addressItemModel;
                    showAddress(selectedAddress);

                    if(getActivity() != null && getActivity().getSupportFragmentManager() != null){
                        CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), "Train_mail_list");
                    }
                }
            });
            addressListFragment.setOnAddressOperateInterface(new AddressOperateListener() {
                @Override
                public void onAddressUpdated(CustomerAddressItemModel addressItemModel) {
                    // Editing the selected address, matched by inforID, refreshes the selection
                    // with a clone.
                    if(selectedAddress != null && selectedAddress.inforID == addressItemModel.inforID){
                        selectedAddress = addressItemModel.clone();
                        showAddress(selectedAddress);
                    }

                    CustomerAddressItemModel invoiceAddress = orderFragment.getInvoiceAddress();
                    if(invoiceAddress != null && invoiceAddress.inforID == addressItemModel.inforID){
                        // The order's invoice address is replaced too when it has the edited id;
                        // the first argument is false here, unlike the confirm path.
                        orderFragment.setWriteInvoice(false, needInvoice, addressItemModel);
                    }
                }

                @Override
                public void onAddressDeleted(int addressId) {
                    // This guard runs first so selectedAddress is non-null before its inforID is
                    // read below; with no selection the invoice choice is also turned off.
                    if(selectedAddress == null){
                        needInvoice = false;
                        selectedAddress = new CustomerAddressItemModel();
                        showAddress(selectedAddress);
                    }
                    if(selectedAddress.inforID == addressId){
                        selectedAddress = new CustomerAddressItemModel();
                        showAddress(selectedAddress);
                    }

                    // The stored record is overwritten with the current selection after each
                    // delete, even when that selection is blank.
                    invoiceRecordUtil.itemMode = selectedAddress;
                    invoiceRecordUtil.itemSetup();
                    invoiceRecordUtil.save("");

                    CustomerAddressItemModel invoiceAddress = orderFragment.getInvoiceAddress();
                    // The order's address is cleared only when it was the deleted one.
                    if(invoiceAddress != null && invoiceAddress.inforID == addressId){
                        orderFragment.setWriteInvoice(false, needInvoice, null);
                    }
                }

                @Override
                public void onAddressAdded(CustomerAddressItemModel addressItemModel) {
                    // An address added from the list becomes the selection, and the list screen is
                    // removed.
                    selectedAddress = addressItemModel;
                    showAddress(selectedAddress);

                    if(getActivity() != null && getActivity().getSupportFragmentManager() != null){
                        CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), "Train_mail_list");
                    }
                }
            });

            if(getActivity() != null && getActivity().getSupportFragmentManager() != null){
                CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(),
                        addressListFragment, getId(), "Train_mail_list");
            }

        }
    }

    private String getInsurancePrice(){
        // Stays 0 for any other target, so the price shows as zero.
        long value = 0l;
        if(getTargetFragment() instanceof Train6OrderFragment){
            Train6OrderFragment fragment = (Train6OrderFragment) getTargetFragment();
            value = fragment.getInsuranceMoneyValue();
        }else if(getTargetFragment() instanceof TrainOrderComboFragment){
            value = ((TrainOrderComboFragment) getTargetFragment()).getInsuranceMoneyValue();
        }else{
            if(getTargetFragment() instanceof TrainOrderFragment){
                TrainOrderFragment fragment = (TrainOrderFragment) getTargetFragment();
                value = fragment.getInsuranceMoneyValue();
            }
        }
        // The long amount read from the target is formatted by PriceType for display.
        return new PriceType(value).getPriceValueForDisplay();
    }

    private void loadInvoiceAddress(){
        // The target's own invoice address is preferred, but only when it passes
        // isAddressComplete.
        if(getTargetFragment() != null){
            if(getTargetFragment() instanceof Train6OrderFragment || getTargetFragment() instanceof TrainOrderFragment
                    || getTargetFragment() instanceof TrainOrderComboFragment){
                CustomerAddressItemModel invoiceAddress = orderFragment.getInvoiceAddress();
                if(isAddressComplete(invoiceAddress)){
                    selectedAddress = invoiceAddress;
                    return;
                }
            }
        }

        if(invoiceRecordUtil != null){
            // clean runs before itemMode is read; a complete stored address becomes the selection,
            // otherwise selectedAddress keeps its earlier value.
            invoiceRecordUtil.clean();
            if(isAddressComplete(invoiceRecordUtil.itemMode)){
                selectedAddress = invoiceRecordUtil.itemMode;
            }
        }
    }


    /**
     * True only when the model is non-null and all six fields are non-empty, so an address missing
     * just the post code counts as incomplete.
     */
    private boolean isAddressComplete(CustomerAddressItemModel address) {
        return (address != null && !StringUtil.emptyOrNull(address.recipient)
                && !StringUtil.emptyOrNull(address.address)
                && !StringUtil.emptyOrNull(address.postCode)
                && !StringUtil.emptyOrNull(address.provinceName)
                && !StringUtil.emptyOrNull(address.cityName)
                && !StringUtil.emptyOrNull(address.cantonName)
        );
    }

    private void showAddress(CustomerAddressItemModel address){
        // A null address leaves the bar and addressText unchanged.
        if(address != null){
            // Parts are joined with no separator: provinceName A, cityName B, cantonName C and
            // address D give ABCD.
            addressText = address.provinceName + address.cityName + address.cantonName + address.address;
            String[] strArray = new String[]{
                    address.recipient, addressText, address.postCode
            };
            // The bar receives recipient, the combined line and post code, in that order.
            addressBar.setValueText(strArray);
        }
    }

}
