package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK (native, not served): transit routes (never searched here).
 */
public class TransitRouteResult extends SearchResult {
}
