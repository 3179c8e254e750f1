package com.melsalio.core;

public class LivenessFinishHandler implements ValueCallback2 {
    public final BuildInfo session;

    public LivenessFinishHandler(BuildInfo session) {
        this.session = session;
    }

    @Override
    public void onValue(String detectType, LivenessResponse response) {
        this.session.notifyResult(1000, "LIVENESS_FINISH");
        LivenessSdkBase.deliverResult(this.session.context, response.sessionInfo.requestId, session.resultData, null);
    }
}
