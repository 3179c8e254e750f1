/*
 * Abstract callback for requests sent through VoicePitcher.addTask that turns task events into
 * onSuccess, onError or onCancel, with the response body decoded as UTF-8. Each instance is keyed
 * by its requestId in the helper's map. On result or error it first removes that entry, then drops
 * the event if interrupt() was called, so an interrupted request gets no onSuccess or onError.
 */
package com.lantalio.react.atom.qmi.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ProxyConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.TaskCode;
import com.cyvabex.core.log.Timber;

import java.nio.charset.Charset;

public abstract class QPitcherCallBack implements TaskCallback {

    /**
     * Set by VoicePitcher.cancelAll; once true, result and error events stop after the map
     * cleanup.
     */
    private boolean isInterrupt = false;

    private static final String MSG_PITCHER_UNKNOWN_ERROR = "Pitcher has occurred unknown error.";
    
    private static final String MSG_PITCHER_ERROR_WIDTH_CODE = "Pitcher has occurred error, errCode: %s.";

    private String requestId;

    private VoicePitcher pitcherHelper;

    public QPitcherCallBack(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setHelper(VoicePitcher pitcherHelper) {
        this.pitcherHelper = pitcherHelper;
    }

    public void interrupt() {
        isInterrupt = true;
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean fromCache) {

    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromCache) {
        // Runs before the interrupt check, so the map entry is dropped even for an interrupted
        // request.
        removeSelfFromMap();
        if (isInterrupt) {
            return;
        }
        if (!(conductor instanceof ProxyConductor)) {
            onError(MSG_PITCHER_UNKNOWN_ERROR);
            return;
        }

        // A delivered result can still carry TASK_CANCEL as its status; that case goes to onCancel
        // rather than being decoded.
        if (conductor.getStatus() == TaskCode.TASK_CANCEL) {
            QPitcherCallBack.this.onCancel();
            return;
        }

        try {
            byte[] result = (byte[]) conductor.getResult();
            String parseResult = new String(result, Charset.forName("UTF-8"));
            onSuccess(parseResult);
        } catch (Exception e) {
            // Catches a null or non-byte[] result (NullPointerException or ClassCastException) and
            // reports the generic unknown-error text.
            Timber.e(e);
            onError(MSG_PITCHER_UNKNOWN_ERROR);
        }
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromCache) {

    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromCache) {

        removeSelfFromMap();


        if (isInterrupt) {
            return;
        }


        try {

            // On error the response body itself is passed to onError as the message; a missing
            // body falls through to the generic text below.
            byte[] result = (byte[]) conductor.getResult();
            String parseResult = new String(result, Charset.forName("UTF-8"));

            onError(parseResult);

        } catch (Exception e) {
            Timber.e(e);
            onError(MSG_PITCHER_UNKNOWN_ERROR);
        }

    }


    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromCache) {

    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromCache) {
        // Calls onCancel directly, without the map removal or interrupt check used by the result
        // and error paths.
        QPitcherCallBack.this.onCancel();
    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean fromCache) {

    }

    public void removeSelfFromMap() {

        // Null after VoicePitcher.cancel clears it, and in that case cancel has already removed
        // the entry.
        if (pitcherHelper != null) {

            pitcherHelper.removeFromMap(requestId);

        }

    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean fromCache) {

    }

    public abstract void onSuccess(String r);
    
    public abstract void onError(String r);

    public abstract void onCancel();


}
