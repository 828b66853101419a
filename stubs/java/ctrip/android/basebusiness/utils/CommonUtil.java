package ctrip.android.basebusiness.utils;

/**
 * Stand-in for the host app's common helpers under their newer package name: the same toasts as
 * ctrip.base.core.util.CommonUtil.
 */
public class CommonUtil extends ctrip.base.core.util.CommonUtil {
}
