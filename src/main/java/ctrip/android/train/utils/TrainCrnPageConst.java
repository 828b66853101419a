package ctrip.android.train.utils;

/**
 * Addresses of the train CRN (React Native) pages that the module opens.
 */
public class TrainCrnPageConst {
    /** The transfer (change of trains and flights) list page. */
    public static final String TransitListIndex = "/rn_train_transit/main.js?CRNModuleName=TrainTransit&CRNType=1&initialPage=TransitList";
}
