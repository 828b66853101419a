package ctrip.android.train.part.sender;

import java.util.ArrayList;

import ctrip.android.train.business.basic.TrainStopStationListRequest;
import ctrip.android.train.business.basic.TrainStopStationListResponse;
import ctrip.android.train.sender.TrainBaseSender;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.train6.model.StopStation;
import ctrip.sender.SenderResultModel;

/**
 * The train module part's own requests: the timetable of a train when the railway site gave none.
 */
public class TrainPartSender extends TrainBaseSender {
    private static TrainPartSender instance;

    private TrainPartSender() {
    }

    public static synchronized TrainPartSender getInstance() {
        if (instance == null) {
            instance = new TrainPartSender();
        }
        return instance;
    }

    /** The stops of the train with their times; the answer replaces the contents of {@code stations}. */
    public SenderResultModel sendStationList(Train6TrainModel train, final ArrayList<StopStation> stations) {
        TrainStopStationListRequest request = new TrainStopStationListRequest();
        request.trainNumber = firstOf(train.stationTrainCode);
        return send("sendStationList", request.trainNumber.length() == 0 ? "缺少车次" : null, request, TrainStopStationListResponse.class,
                new ResponseReader<TrainStopStationListResponse>() {
                    @Override
                    public boolean read(TrainStopStationListResponse response) {
                        stations.clear();
                        stations.addAll(response.stationList);
                        return true;
                    }
                });
    }
}
