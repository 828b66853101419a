package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainCheckCodeRequest: the code accepted, or the error and the image to pick from.
 */
public class TrainCheckCodeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderCheckCode = "";
    public String errorMessage = "";
    public boolean isRetry = false;
    /** The image to pick from (PNG), when no code was accepted. */
    public byte[] checkCodeImage = new byte[0];
    /** Height of the image's top band (the sample), above the part to pick in. */
    public int offsetY = 0;
}
