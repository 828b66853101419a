package ctrip.business;

/**
 * Stand-in for the host app's request thread states. cancel drops a request: no callback follows.
 */
public enum ThreadStateEnum {
    cancel
}
