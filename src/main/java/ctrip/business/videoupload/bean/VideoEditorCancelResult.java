package ctrip.business.videoupload.bean;

/**
 * Outcome of cancelling a video edit job, with a readable message.
 */
public enum VideoEditorCancelResult {
    VIDEO_EDITOR_CANCEL_SUCCESS("cancelled"),
    VIDEO_EDITOR_CANCEL_NO_TASK("no running job for this video");

    public final String message;

    VideoEditorCancelResult(String message) {
        this.message = message;
    }
}
