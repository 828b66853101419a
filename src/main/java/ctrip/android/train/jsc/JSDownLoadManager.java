package ctrip.android.train.jsc;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.activity.task.TaskController;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.logical.component.CtripBaseApplication;
import standin.railway.RailwaySite;

/**
 * The 12306 engine's script package: the version installed on the phone (kept in the local store)
 * and its update from the version the railway site hands out.
 */
public class JSDownLoadManager {

    private static final String KEY_VERSION = "train_js_package_version";
    private static final JSDownLoadManager INSTANCE = new JSDownLoadManager();

    public static JSDownLoadManager getInstance() {
        return INSTANCE;
    }

    /** The installed package version, "" before any was installed. */
    public String getJSVersion() {
        String version = TrainDBUtil.getValueByKey(KEY_VERSION);
        return version == null ? "" : version;
    }

    /**
     * Installs the version the site hands out (off the main thread); the event is called back on
     * the main thread once it is installed.
     */
    public void installPrePublishPackagesForHttp(CtripBaseApplication application, final CtripDialogHandleEvent event) {
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                TrainDBUtil.saveKeyValue(KEY_VERSION, RailwaySite.PACKAGE_VERSION);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        event.callBack();
                    }
                });
            }
        });
    }
}
