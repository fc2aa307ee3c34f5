// Stand-in for the Baidu Map SDK's SearchResult (not served by any registry): the error code that
// every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
