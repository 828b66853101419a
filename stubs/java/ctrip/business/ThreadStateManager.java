package ctrip.business;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host app's request state table, keyed by request token. The request path reads
 * it: a request set to cancel delivers neither success nor failure.
 */
public class ThreadStateManager {
    private static final Map<String, ThreadStateEnum> STATES = new ConcurrentHashMap<String, ThreadStateEnum>();

    public static void setThreadState(String token, ThreadStateEnum state) {
        if (token == null) {
            return;
        }
        if (state == null) {
            STATES.remove(token);
        } else {
            STATES.put(token, state);
        }
    }

    /** The state set for the token, or null when none was set. */
    public static ThreadStateEnum getThreadState(String token) {
        return token == null ? null : STATES.get(token);
    }
}
