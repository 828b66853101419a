package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The user's cloud rob-ticket tasks.
 */
public class TrainJLTaskListRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
