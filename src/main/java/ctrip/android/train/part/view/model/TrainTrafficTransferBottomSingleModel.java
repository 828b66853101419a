package ctrip.android.train.part.view.model;

import java.io.Serializable;

/**
 * The list item shown at the bottom of a traffic page that leads to the transfer plans; tapping it
 * is handled by the page's presenter.
 */
public class TrainTrafficTransferBottomSingleModel implements Serializable {
}
