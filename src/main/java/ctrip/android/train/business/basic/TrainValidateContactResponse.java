package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainValidateContactResultModel;

/**
 * Answer of TrainValidateContactRequest: one result per passenger.
 */
public class TrainValidateContactResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainValidateContactResultModel> resultList = new ArrayList<TrainValidateContactResultModel>();
    public String message = "";
}
