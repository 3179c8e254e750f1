package com.elvalio.atom.crn.router;

import android.content.Intent;

/**
 * Receives the result of a page opened through {@link CRNRouter}.
 */
public interface CRNRouteCallback {

    /**
     * The page opened for {@code url} closed; {@code data} and {@code resultCode} are what it set
     * (null and 0 when it set nothing).
     */
    void onResult(String url, Intent data, int resultCode);
}
