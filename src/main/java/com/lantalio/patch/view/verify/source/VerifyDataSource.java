/*
 * Defines the contract for a two-step check: first fetch the verify images for an org and session,
 * then post a checked position. Each step answers through its own success or failure callback.
 * getSessionId and clearSessionId expose the session state kept between those calls.
 */
package com.lantalio.patch.view.verify.source;

import com.lantalio.patch.view.verify.source.param.CheckPositionParam;
import com.lantalio.patch.view.verify.source.result.CheckPositionResult;
import com.lantalio.patch.view.verify.source.result.VerifyImageResult;

public interface VerifyDataSource {
    void getVerifyImages(String orgId, String sessionId, VerifyImagesCallback callback);
    void postCheckPosition(String orgId, String sessionId, CheckPositionParam param, CheckPositionCallback callback);
    String getSessionId();
    void clearSessionId();

    interface VerifyImagesCallback{
        void onSuccess(VerifyImageResult result);
        void onFaild();
    }

    interface CheckPositionCallback{
        void onSuccess(CheckPositionResult result);
        void onFaild();
    }
}
