package ctrip.sender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;

/**
 * Stand-in for the host app's sender base. A sender checks its input and gets a SenderResultModel
 * (checkValueAndGetSenderResul), then keeps its request entities with senderService. Nothing is sent
 * yet: CtripServerManager.getTargetNow takes the task by the model's token and runs it.
 */
public class Sender {
    private static final Map<String, SenderTask> TASKS = new ConcurrentHashMap<String, SenderTask>();

    /** The sender's input check: false fails the request with the text left in logTag. */
    public interface CheckValueInterface {
        boolean checkValue(String errorTip, StringBuilder logTag);
    }

    /** Runs the check and returns a new result model with a unique token. */
    public SenderResultModel checkValueAndGetSenderResul(CheckValueInterface checkValue, String serviceName) {
        SenderResultModel resultModel = new SenderResultModel();
        if (checkValue != null) {
            StringBuilder logTag = new StringBuilder();
            if (!checkValue.checkValue("", logTag)) {
                String info = logTag.length() > 0 ? logTag.toString() : serviceName + ": invalid request";
                resultModel.setCheckFailed(info);
            }
        }
        return resultModel;
    }

    /** Keeps the request entities and their callback under the model's token until it is run. */
    public void senderService(SenderResultModel resultModel, SenderCallBack callBack, BusinessRequestEntity[] entities) {
        if (resultModel == null) {
            return;
        }
        TASKS.put(resultModel.getToken(), new SenderTask(resultModel.getToken(), callBack, entities));
    }

    /** Hands out (and forgets) the task kept for the token, or null when there is none. */
    public static SenderTask takeSenderTask(String token) {
        return token == null ? null : TASKS.remove(token);
    }
}
