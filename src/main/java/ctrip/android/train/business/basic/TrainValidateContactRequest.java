package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainValidateContactModel;

/**
 * Checks passengers' names against their identity cards.
 */
public class TrainValidateContactRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainValidateContactModel> contactList = new ArrayList<TrainValidateContactModel>();
}
