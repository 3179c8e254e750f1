/* Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc), which no registry serves: called members only. Its native editor is absent here, so generateVideo reports failure. */
package com.tencent.ugc;

import android.content.Context;

public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private String videoPath;
    private TXVideoGenerateListener generateListener;

    public TXVideoEditer(Context context) {
    }

    /** 0 when the path is set. */
    public int setVideoPath(String path) {
        this.videoPath = path;
        return 0;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.generateListener = listener;
    }

    /** Without the native editor nothing is generated: the listener gets a failed result. */
    public void generateVideo(int videoCompressed, String videoOutputPath) {
        if (generateListener != null) {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
            result.descMsg = "LiteAV UGC SDK not available";
            generateListener.onGenerateComplete(result);
        }
    }

    public void cancel() {
    }

    public void release() {
        generateListener = null;
    }
}
