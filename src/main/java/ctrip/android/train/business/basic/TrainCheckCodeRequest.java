package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Asks for (or answers) the order check code.
 */
public class TrainCheckCodeRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The points picked in the image, "x1,y1,x2,y2,..."; empty asks for a new image. */
    public String checkCodeValue = "";
}
