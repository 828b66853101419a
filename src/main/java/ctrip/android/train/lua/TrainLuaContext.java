package ctrip.android.train.lua;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.activity.task.TaskController;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;

/**
 * The 12306 engine: runs each railway-site request off the main thread and hands its steps and
 * its answer to the request's callback on the main thread. Every request has a token; a request
 * cancelled by its token calls nothing back any more. The scripts that the server hands out are
 * not used: the senders ask the railway site directly.
 */
public class TrainLuaContext {

    private static final TrainLuaContext INSTANCE = new TrainLuaContext();

    /** Tokens of the requests still running (and not cancelled). */
    private final Map<String, Boolean> running = new ConcurrentHashMap<String, Boolean>();
    private final AtomicInteger count = new AtomicInteger();

    /** The work of one request, run off the main thread; its result goes to onComplete. */
    public interface Request {
        Object run(Progress progress) throws Exception;
    }

    /** Reports a step of a running request to showProgressMessage. */
    public interface Progress {
        void show(Object message);
    }

    public static TrainLuaContext getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the request and returns its token. The callback hears onStart at once (on the main
     * thread), then the steps, then onComplete (or onError); the dialog, if any, is handed to
     * showProgressMessage and closed when the request ends.
     */
    public String send(final Request request, final CtripProcessDialogFragmentV2 dialog, final TrainLuaSenderCallback callback) {
        final String token = "train6_" + count.incrementAndGet();
        running.put(token, Boolean.TRUE);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (running.containsKey(token)) {
                    callback.onStart(token);
                }
            }
        });
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean failed = false;
                try {
                    result = request.run(new Progress() {
                        @Override
                        public void show(final Object message) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (running.containsKey(token)) {
                                        callback.showProgressMessage(dialog, message);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    result = e;
                    failed = true;
                }
                final Object answer = result;
                final boolean error = failed;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (running.remove(token) == null) {
                            return;
                        }
                        if (dialog != null) {
                            dialog.dismissSelf();
                        }
                        if (error) {
                            callback.onError(answer);
                        } else {
                            callback.onComplete(answer);
                        }
                    }
                });
            }
        });
        return token;
    }

    /** Cancels the request of that token: it calls nothing back any more. */
    public void cancelRequest(String token) {
        if (token != null) {
            running.remove(token);
        }
    }

    /** False: the railway site in use is its web platform, whose login asks for a captcha. */
    public boolean isWapPlatform() {
        return false;
    }

    /**
     * Forgets the script text read so far. No script text is read (the senders ask the railway
     * site directly), so there is nothing to forget.
     */
    public void clearLuaFileContentCache() {
    }

    /** Runs the work on the main thread: at once when already on it, else posted. */
    private void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            post(work);
        }
    }

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
