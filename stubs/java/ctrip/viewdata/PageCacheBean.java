package ctrip.viewdata;

import java.io.Serializable;

/**
 * Stand-in for the host app's page cache bean: the base of a screen's data bean.
 */
public class PageCacheBean implements Serializable {
}
