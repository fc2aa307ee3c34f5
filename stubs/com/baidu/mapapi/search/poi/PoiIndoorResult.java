// Stand-in for the Baidu Map SDK's PoiIndoorResult (not served by any registry): never produced,
// since this stand-in offers no indoor search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
