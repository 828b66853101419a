package ctrip.business.util;

/**
 * Stand-in for the host app's double-click guard under its newer package name: the same guard as
 * ctrip.base.core.util.CheckDoubleClick.
 */
public class CheckDoubleClick extends ctrip.base.core.util.CheckDoubleClick {
}
