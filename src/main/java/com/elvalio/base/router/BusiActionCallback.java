package com.elvalio.base.router;

/**
 * Told how a business action started by {@link RouterManager#executeAction} ended: its result
 * extras as JSON (or null) on RESULT_OK, otherwise on cancel.
 */
public interface BusiActionCallback {

    void onActionResult(String data);

    void onActionCancel(String data);
}
