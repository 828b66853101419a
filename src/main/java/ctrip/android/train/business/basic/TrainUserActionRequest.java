package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Reports what the user did on a page.
 */
public class TrainUserActionRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String action = "";
}
