package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK (native, not served): details of one place.
 */
public class PoiDetailResult extends SearchResult {
}
