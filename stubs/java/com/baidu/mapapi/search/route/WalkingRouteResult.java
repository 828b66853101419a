package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK (native, not served): walking routes (never searched here).
 */
public class WalkingRouteResult extends SearchResult {
}
