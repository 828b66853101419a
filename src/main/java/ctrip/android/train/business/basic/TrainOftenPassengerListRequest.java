package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The user's frequent passengers.
 */
public class TrainOftenPassengerListRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
