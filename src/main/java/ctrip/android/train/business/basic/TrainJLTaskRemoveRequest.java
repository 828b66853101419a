package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Removes a rob-ticket task from the list.
 */
public class TrainJLTaskRemoveRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orderId = 0;
}
