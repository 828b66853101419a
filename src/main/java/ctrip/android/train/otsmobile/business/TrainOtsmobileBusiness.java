package ctrip.android.train.otsmobile.business;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import ctrip.android.activity.task.TaskController;
import ctrip.android.train.otsmobile.model.Train6TrainModel;
import standin.railway.RailwaySite;

/**
 * The 12306 "otsmobile" engine front used by the traffic pages: the booking check of a train
 * picked in a list, breaking a task's callback, and handing a selection back to the page that
 * asked for it.
 */
public class TrainOtsmobileBusiness {

    private static final TrainOtsmobileBusiness INSTANCE = new TrainOtsmobileBusiness();

    /** Tasks whose callback is still wanted. */
    private final Map<Long, Boolean> tasks = new ConcurrentHashMap<Long, Boolean>();
    private final AtomicLong count = new AtomicLong();

    public static TrainOtsmobileBusiness getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the railway site whether the train can be booked between its stations ("0" yes, "1" it
     * does not run so, "2" no student tickets on it); the callback gets the answer on the main
     * thread. source names the asking page. Returns the task id (for breakCallback).
     */
    public long checkTrainBooking(final boolean isStudent, String source, Train6TrainModel train, final ZTCallbackBase<String> callback) {
        final long taskId = count.incrementAndGet();
        tasks.put(taskId, Boolean.TRUE);
        final String number = train == null ? null : train.getStationTrainCode();
        final String from = train == null ? null : train.getFromStationName();
        final String to = train == null ? null : train.getToStationName();
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                final String result = RailwaySite.get().checkTrainBooking(number, from, to, isStudent);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (tasks.remove(taskId) != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
        return taskId;
    }

    /** The task's callback is not called any more. */
    public void breakCallback(long taskId) {
        tasks.remove(taskId);
    }

    /**
     * Hands the selection back to the page that asked for it: posts {event, data} on the host's
     * event bus.
     */
    public void callBackToCRN(String event, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("event", event);
            message.put("data", JSONObject.wrap(data));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        EventBus.getDefault().post(message);
    }
}
