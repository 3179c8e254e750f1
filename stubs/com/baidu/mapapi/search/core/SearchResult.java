// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.core;

/** Base of a search result: its error code. */
public class SearchResult {
    /** Error codes of a search. */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY,
        ST_EN_TOO_NEAR, KEY_ERROR, PERMISSION_UNFINISHED, NETWORK_TIME_OUT, NETWORK_ERROR, POIINDOOR_BID_ERROR,
        POIINDOOR_FLOOR_ERROR, POIINDOOR_SERVER_ERROR, INDOOR_ROUTE_NO_IN_BUILDING, INDOOR_ROUTE_NO_IN_SAME_BUILDING,
        MASS_TRANSIT_SERVER_ERROR, MASS_TRANSIT_OPTION_ERROR, MASS_TRANSIT_NO_POI_ERROR, SEARCH_SERVER_INTERNAL_ERROR,
        SEARCH_OPTION_ERROR, REQUEST_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{error=" + error + "}";
    }
}
