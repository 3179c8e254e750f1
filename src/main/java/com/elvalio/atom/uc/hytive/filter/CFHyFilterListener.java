package com.elvalio.atom.uc.hytive.filter;

import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;

/**
 * Receiver of a CFHyFilterModel request: onFilterResponse gets the filter answer, onFilterFailed
 * the url whose request failed.
 */
public interface CFHyFilterListener {

    void onFilterResponse(CFHyFilterConfigResponse response);

    void onFilterFailed(String oriUrl);
}
