// Stand-in for the Baidu map SDK (not served by any registry): a reverse geocode, never made here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
