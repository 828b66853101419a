package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainGetPaymentIdRequest.
 */
public class TrainGetPaymentIdResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String payGuid = "";
}
