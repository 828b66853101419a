package ctrip.android.activity.interfaces;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;

/**
 * Stand-in for the host app's request callback. CtripServerManager calls it on the main thread:
 * bussinessStar when the request starts, then one of bussinessSuccess, bussinessFail or
 * bussinessCancel. The newer name ctrip.android.basebusiness.sotp.BaseServerInterface extends it.
 */
public interface BaseServerInterface {
    void bussinessStar(SenderResultModel resultModel);

    void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback);

    void bussinessFail(String token, ResponseModel responseModel, boolean isGoback);

    void bussinessCancel(String token, ResponseModel responseModel);
}
