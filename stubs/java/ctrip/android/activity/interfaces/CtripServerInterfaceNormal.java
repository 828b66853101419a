package ctrip.android.activity.interfaces;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;

/**
 * Stand-in for the host app's request callback that only cares about the result: start and cancel
 * are ignored, success and fail are left to the subclass.
 */
public abstract class CtripServerInterfaceNormal implements BaseServerInterface {
    @Override
    public void bussinessStar(SenderResultModel resultModel) {
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
