package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK (native, not served): receives name suggestions.
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
