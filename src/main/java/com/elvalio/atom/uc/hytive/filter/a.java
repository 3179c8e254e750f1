package com.elvalio.atom.uc.hytive.filter;

import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;

/**
 * Receiver of a CFHyFilterModel request (the name is kept as the callers use it): k gets the
 * filter answer, l the url whose request failed.
 */
public interface a {

    void k(CFHyFilterConfigResponse response);

    void l(String oriUrl);
}
