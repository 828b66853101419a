package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * Stand-in for the host app's request callback under its newer package name, with the newer model
 * names as parameters. It extends the older interface, so one list of callbacks holds both kinds;
 * the older methods hand their models on to the newer ones (the older models extend the newer).
 */
public interface BaseServerInterface extends ctrip.android.activity.interfaces.BaseServerInterface {
    void bussinessStar(SenderResultModel resultModel);

    void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback);

    void bussinessFail(String token, ResponseModel responseModel, boolean isGoback);

    void bussinessCancel(String token, ResponseModel responseModel);

    @Override
    default void bussinessStar(ctrip.sender.SenderResultModel resultModel) {
        bussinessStar((SenderResultModel) resultModel);
    }

    @Override
    default void bussinessSuccess(String token, ctrip.business.viewmodel.ResponseModel responseModel, boolean isGoback) {
        bussinessSuccess(token, (ResponseModel) responseModel, isGoback);
    }

    @Override
    default void bussinessFail(String token, ctrip.business.viewmodel.ResponseModel responseModel, boolean isGoback) {
        bussinessFail(token, (ResponseModel) responseModel, isGoback);
    }

    @Override
    default void bussinessCancel(String token, ctrip.business.viewmodel.ResponseModel responseModel) {
        bussinessCancel(token, (ResponseModel) responseModel);
    }
}
