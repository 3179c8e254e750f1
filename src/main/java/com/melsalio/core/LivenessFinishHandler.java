/*
 * On a finished check, reports code 1000 with LIVENESS_FINISH to the session, then starts the
 * liveness activity for the response's type, using the session's config and no token.
 */
package com.melsalio.core;

public class LivenessFinishHandler implements ValueCallback2 {
    public final BuildInfo session;

    public LivenessFinishHandler(BuildInfo session) {
        this.session = session;
    }

    @Override
    public void onValue(String detectType, LivenessResponse response) {
        this.session.notifyResult(1000, "LIVENESS_FINISH");
        LivenessSdkBase.startLivenessActivity(this.session.context, response.livenessType, session.config, null);
    }
}
