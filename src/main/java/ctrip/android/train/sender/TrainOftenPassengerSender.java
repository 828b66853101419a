package ctrip.android.train.sender;

import ctrip.android.train.business.basic.TrainModifyPassengerRequest;
import ctrip.android.train.business.basic.TrainModifyPassengerResponse;
import ctrip.android.train.business.basic.TrainOftenPassengerListRequest;
import ctrip.android.train.business.basic.TrainOftenPassengerListResponse;
import ctrip.android.train.sender.cachebean.TrainPassengerListCacheBean;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.sender.SenderResultModel;

/**
 * The member's frequent passengers: the list (kept in TrainSessionCache) and adding or changing
 * one.
 */
public class TrainOftenPassengerSender extends TrainBaseSender {
    private static TrainOftenPassengerSender instance;

    private TrainOftenPassengerSender() {
    }

    public static synchronized TrainOftenPassengerSender getInstance() {
        if (instance == null) {
            instance = new TrainOftenPassengerSender();
        }
        return instance;
    }

    /** Fetches the frequent passengers at once into the session cache (no screen waits for them). */
    public void sendGetPassengerList() {
        sendNow(sendGetPassengerList(new TrainPassengerListCacheBean()));
    }

    /** Fetches the frequent passengers; the answer replaces the session cache's list. */
    public SenderResultModel sendGetPassengerList(TrainPassengerListCacheBean cacheBean) {
        return send("sendGetPassengerList", null, new TrainOftenPassengerListRequest(), TrainOftenPassengerListResponse.class,
                new ResponseReader<TrainOftenPassengerListResponse>() {
                    @Override
                    public boolean read(TrainOftenPassengerListResponse response) {
                        TrainSessionCache.getInstance().put(TrainSessionCache.TrainSessionCacheEnum.trainOftenPassengerList, response.passengerList);
                        return true;
                    }
                });
    }

    /** Adds (passengerID 0) or changes the passenger; the answer sets its passengerID and replaces the session cache's list. */
    public SenderResultModel sendModifyPassenger(final TrainPassengerViewModel passenger) {
        TrainModifyPassengerRequest request = new TrainModifyPassengerRequest();
        request.passenger = passenger;
        return send("sendModifyPassenger", passenger == null ? "请填写乘客信息" : null, request, TrainModifyPassengerResponse.class,
                new ResponseReader<TrainModifyPassengerResponse>() {
                    @Override
                    public boolean read(TrainModifyPassengerResponse response) {
                        passenger.passengerID = response.passengerID;
                        TrainSessionCache.getInstance().put(TrainSessionCache.TrainSessionCacheEnum.trainOftenPassengerList, response.passengerList);
                        return true;
                    }
                });
    }
}
