package ctrip.android.train.sender.cachebean;

import ctrip.viewdata.PageCacheBean;

/**
 * The check code (验证码) step of an order: the image and its vertical offset, the code the user
 * picked, the code accepted for the order, and the error of the last try (retry when isRetry).
 */
public class TrainCheckCodeCacheBean extends PageCacheBean {
    public byte[] byteCheckCodeImage = new byte[0];
    public int offsetY = 0;
    public String checkCodeValue = "";
    public String orderCheckCode = "";
    public String errorMessage = "";
    public boolean isRetry = false;
}
