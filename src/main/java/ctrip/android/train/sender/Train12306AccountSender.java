package ctrip.android.train.sender;

import ctrip.android.train.business.basic.Train6AccountUnbindRequest;
import ctrip.android.train.business.basic.TrainResultResponse;

/**
 * The railway-site account requests of the host member.
 */
public class Train12306AccountSender extends TrainBaseSender {
    private static Train12306AccountSender instance;

    private Train12306AccountSender() {
    }

    public static synchronized Train12306AccountSender getInstance() {
        if (instance == null) {
            instance = new Train12306AccountSender();
        }
        return instance;
    }

    /** Unbinds the railway-site account from the member, at once (the page does not wait). */
    public void sendTrain6AccoutUnbind(String userName) {
        Train6AccountUnbindRequest request = new Train6AccountUnbindRequest();
        request.userName = firstOf(userName);
        sendNow(send("sendTrain6AccoutUnbind", request.userName.length() == 0 ? "缺少12306账号" : null, request, TrainResultResponse.class,
                new ResponseReader<TrainResultResponse>() {
                    @Override
                    public boolean read(TrainResultResponse response) {
                        return true;
                    }
                }));
    }
}
