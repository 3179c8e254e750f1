package com.elvalio.atom.uc.common.listener;

import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;

/**
 * Outcome of fetching the hybrid jump-filter config (CFHyCommonModel.fetchFilterConfig): the
 * config, or failure with the url to fall back to.
 */
public interface CFHyCommonListener {

    void onConfigLoaded(CFHyFilterConfigResponse response);

    void onConfigFailed(String failJumpUrl);
}
