package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK (native, not served): name suggestions.
 */
public class SuggestionResult extends SearchResult {
}
