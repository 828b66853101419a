package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Unbinds a railway-site account from the user.
 */
public class Train6AccountUnbindRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userName = "";
}
