// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Result of a Transit route search. */
public class TransitRouteResult extends SearchResult {
    public TransitRouteResult() {
    }

    public TransitRouteResult(ERRORNO error) {
        super(error);
    }
}
