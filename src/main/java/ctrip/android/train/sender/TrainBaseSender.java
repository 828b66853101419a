package ctrip.android.train.sender;

import ctrip.android.activity.manager.CtripServerManager;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

/**
 * Base of the train module's senders. Each call builds one request bean and keeps it with the
 * host's request path (senderService); once the server answered, a reader copies the answer into
 * the cache bean that the screen reads. The screen runs the call with CtripServerManager.getTargetNow;
 * a call that no screen waits for is run at once with {@link #sendNow}.
 */
public abstract class TrainBaseSender extends Sender {

    /** Copies the server's answer into the caller's cache bean; false rejects the answer. */
    protected interface ResponseReader<T> {
        boolean read(T response);
    }

    /**
     * Returns the SenderResultModel of the request: its check fails with {@code invalid} when that
     * is not null; an answer that is not a {@code responseClass} fails the request.
     */
    protected <T> SenderResultModel send(String serviceName, final String invalid, Object request, final Class<T> responseClass,
                                         final ResponseReader<T> reader) {
        SenderResultModel senderResultModel = checkValueAndGetSenderResul(new Sender.CheckValueInterface() {
            @Override
            public boolean checkValue(String errorTip, StringBuilder logTag) {
                if (invalid != null) {
                    logTag.append(invalid);
                    return false;
                }
                return true;
            }
        }, serviceName);
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int entityIndex) {
                Object answer = senderTask.getResponseEntityArr()[entityIndex].getResponseBean();
                return responseClass.isInstance(answer) && reader.read(responseClass.cast(answer));
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int entityIndex) {
                return false;
            }
        };
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(senderResultModel, callBack, new BusinessRequestEntity[]{requestEntity});
        return senderResultModel;
    }

    /** Runs the request at once through the host's request path, with no screen and no progress. */
    protected static SenderResultModel sendNow(SenderResultModel senderResultModel) {
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        builder.setJumpFirst(false).setbShowProcess(false);
        CtripServerManager.getTargetNow(builder.create(), null, null);
        return senderResultModel;
    }

    /** The check of an order id: null when it is above 0, else the message that rejects it. */
    protected static String checkOrderId(long orderId) {
        return orderId > 0 ? null : "订单号不正确";
    }

    /** The first text that is not empty, else "". */
    protected static String firstOf(String... texts) {
        for (String text : texts) {
            if (text != null && text.trim().length() > 0) {
                return text.trim();
            }
        }
        return "";
    }
}
