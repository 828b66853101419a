package ctrip.android.train.view.util;

import com.alibaba.fastjson.JSON;

import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.business.system.model.CustomerAddressItemModel;

/**
 * Keeps the invoice address last used on the order screens: itemSetup() takes itemMode as the
 * record, save() stores it, clean() drops unsaved changes and reads the stored address back.
 */
public class TrainInvoiceRecordUtil {

    private static final String KEY = "train_invoice_address";
    private static TrainInvoiceRecordUtil instance;

    /** The invoice address (the stored one after clean()). */
    public CustomerAddressItemModel itemMode = new CustomerAddressItemModel();

    /** The record prepared by itemSetup(), written by save(). */
    private String pendingRecord;

    public static synchronized TrainInvoiceRecordUtil getInstance() {
        if (instance == null) {
            instance = new TrainInvoiceRecordUtil();
            instance.clean();
        }
        return instance;
    }

    /** Takes itemMode as the record to save. */
    public void itemSetup() {
        pendingRecord = itemMode == null ? "" : JSON.toJSONString(itemMode);
    }

    /** Stores the prepared record for the user ("" for the current one). */
    public void save(String userKey) {
        if (pendingRecord == null) {
            itemSetup();
        }
        TrainDBUtil.saveKeyValue(KEY + (userKey == null ? "" : userKey), pendingRecord);
        pendingRecord = null;
    }

    /** Drops unsaved changes and reads the stored address into itemMode (empty when none). */
    public void clean() {
        pendingRecord = null;
        String stored = TrainDBUtil.getValueByKey(KEY);
        CustomerAddressItemModel model = null;
        if (stored.length() > 0) {
            try {
                model = JSON.parseObject(stored, CustomerAddressItemModel.class);
            } catch (RuntimeException e) {
                model = null;
            }
        }
        itemMode = model != null ? model : new CustomerAddressItemModel();
    }
}
