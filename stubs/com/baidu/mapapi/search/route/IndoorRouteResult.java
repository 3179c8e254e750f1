// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Result of a Indoor route search. */
public class IndoorRouteResult extends SearchResult {
    public IndoorRouteResult() {
    }

    public IndoorRouteResult(ERRORNO error) {
        super(error);
    }
}
