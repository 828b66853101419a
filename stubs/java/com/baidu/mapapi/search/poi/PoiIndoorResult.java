package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK (native, not served): places inside a building.
 */
public class PoiIndoorResult extends SearchResult {
}
