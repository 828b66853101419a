package ctrip.android.activity.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host app's screen registry: gives each Activity class a number (the jump code of
 * a CtripBussinessExchangeModel) and finds the class again by that number.
 */
public class ActivityInfoConfig {
    private static final ActivityInfoConfig INSTANCE = new ActivityInfoConfig();

    private final Map<Class<?>, Integer> codes = new HashMap<Class<?>, Integer>();
    private final Map<Integer, Class<?>> classes = new HashMap<Integer, Class<?>>();

    public static ActivityInfoConfig getInstance() {
        return INSTANCE;
    }

    /** The class's code; a class asked for the first time gets the next free one. */
    public synchronized int getActivityCode(Class<?> activityClass) {
        Integer code = codes.get(activityClass);
        if (code == null) {
            code = codes.size() + 1;
            codes.put(activityClass, code);
            classes.put(code, activityClass);
        }
        return code;
    }

    /** The class registered under the code, or null. */
    public synchronized Class<?> getActivityClass(int code) {
        return classes.get(code);
    }
}
