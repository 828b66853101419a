package ctrip.business.ubt;

/**
 * Stand-in for the host app's action log under its newer package name: the same log as
 * ctrip.base.logical.util.CtripActionLogUtil (keeps nothing).
 */
public class CtripActionLogUtil extends ctrip.base.logical.util.CtripActionLogUtil {
}
