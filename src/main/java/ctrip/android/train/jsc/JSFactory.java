package ctrip.android.train.jsc;

/**
 * The 12306 JS engine: runs the installed script package; reLoadJS takes up a newly installed
 * version.
 */
public class JSFactory {

    private static final JSFactory INSTANCE = new JSFactory();

    /** Version of the package the engine runs. */
    private String loadedVersion = "";

    public static JSFactory instance() {
        return INSTANCE;
    }

    /** Runs the installed package version from now on. */
    public void reLoadJS() {
        loadedVersion = JSDownLoadManager.getInstance().getJSVersion();
    }
}
