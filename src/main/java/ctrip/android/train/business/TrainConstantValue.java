package ctrip.android.train.business;

/**
 * Constants of the train business shared with the host app.
 */
public class TrainConstantValue {

    /** Business type of train orders, handed to the host's pay page as "order_businesstype". */
    public static final int TRAIN_BUSINESSTYPE = 5;
}
