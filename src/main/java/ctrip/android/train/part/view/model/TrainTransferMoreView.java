package ctrip.android.train.part.view.model;

import java.io.Serializable;

/**
 * The "more transfer plans" item of a traffic list; tapping it expands the list through the
 * adapter's action.
 */
public class TrainTransferMoreView implements Serializable {
}
