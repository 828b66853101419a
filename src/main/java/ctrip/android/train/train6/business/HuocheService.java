package ctrip.android.train.train6.business;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.activity.task.TaskController;
import ctrip.android.train.jsc.business.ZTCallbackBase;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.train6.model.StopStation;
import standin.railway.RailwaySite;

/**
 * The 12306 timetable lookup: the stops of a train, asked from the railway site off the main
 * thread and handed to the callback on the main thread.
 */
public class HuocheService {

    private static final HuocheService INSTANCE = new HuocheService();

    public static HuocheService getInstance() {
        return INSTANCE;
    }

    /** The stops of the train (an empty list when the site does not know it). */
    public void stationsByTrain(Train6TrainModel train, final ZTCallbackBase<List<StopStation>> callback) {
        final String number = train == null ? null : train.getStationTrainCode();
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                JSONArray stops = (JSONArray) RailwaySite.get().stops(number).data;
                final List<StopStation> list = new ArrayList<StopStation>();
                for (int i = 0; i < stops.length(); i++) {
                    JSONObject json = stops.optJSONObject(i);
                    StopStation stop = new StopStation();
                    stop.name = json.optString("name");
                    stop.stationSequence = json.optInt("stationSequence");
                    stop.arrival_time = json.optString("arrival_time");
                    stop.departure_time = json.optString("departure_time");
                    stop.duration = json.optString("duration");
                    list.add(stop);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list);
                    }
                });
            }
        });
    }
}
