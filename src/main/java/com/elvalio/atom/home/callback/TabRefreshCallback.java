package com.elvalio.atom.home.callback;

import com.elvalio.atom.home.model.RefreshTabResponse;

/**
 * Receives the reply of a tab refresh sent through UCHomeModel.
 */
public interface TabRefreshCallback {

    /** Called with each non-null reply. */
    void onTabRefreshed(RefreshTabResponse response);
}
