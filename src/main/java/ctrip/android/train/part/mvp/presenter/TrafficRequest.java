package ctrip.android.train.part.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;

/**
 * A request of a traffic list page, run through the host's request path without a progress
 * dialog; the presenter hears how it ended (on the main thread) through {@link #onAnswer}.
 */
public abstract class TrafficRequest implements BaseServerInterface {

    /** Sends the sender's request for the screen; returns its token (to cancel it). */
    public static String run(SenderResultModel model, FragmentActivity activity, TrafficRequest callback) {
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
        builder.setJumpFirst(false).setbShowProcess(false).addServerInterface(callback);
        CtripServerManager.getTargetNow(builder.create(), null, activity);
        return model.getToken();
    }

    /** The request ended: success, else the service's message (a cancelled request is not told). */
    public abstract void onAnswer(boolean success, String errorInfo);

    @Override
    public void bussinessStar(SenderResultModel resultModel) {
    }

    @Override
    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
        onAnswer(true, "");
    }

    @Override
    public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
        onAnswer(false, responseModel == null ? "" : responseModel.getErrorInfo());
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
