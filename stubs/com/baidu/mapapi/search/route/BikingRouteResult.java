// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Result of a Biking route search. */
public class BikingRouteResult extends SearchResult {
    public BikingRouteResult() {
    }

    public BikingRouteResult(ERRORNO error) {
        super(error);
    }
}
