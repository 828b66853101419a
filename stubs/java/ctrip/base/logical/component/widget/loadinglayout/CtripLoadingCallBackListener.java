package ctrip.base.logical.component.widget.loadinglayout;

import ctrip.business.viewmodel.ResponseModel;

/**
 * Stand-in for the host app's loading layout listener: told how the request that a
 * CtripLoadingLayout follows ended.
 */
public interface CtripLoadingCallBackListener {
    void businessSuccess(String token, ResponseModel responseModel, boolean isGoback);

    void businessFail(String token, ResponseModel responseModel, boolean isGoback);

    void businessCancel(String token, ResponseModel responseModel);
}
