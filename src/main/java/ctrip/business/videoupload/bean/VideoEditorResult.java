package ctrip.business.videoupload.bean;

/**
 * Outcome of a video edit (compression) job of {@link ctrip.business.videoupload.manager.VideoUploadEditorManager}.
 */
public enum VideoEditorResult {
    /** Done; the data is the output file path. */
    VIDEO_EDITOR_RESULT_SUCCESS,
    /** Failed; the data is the error text. */
    VIDEO_EDITOR_RESULT_FAILED,
    /** The input could not be used (missing file, SDK not available); the data is the error text. */
    VIDEO_EDITOR_RESULT_PARAM_ERROR,
    /** The job was cancelled. */
    VIDEO_EDITOR_RESULT_CANCEL
}
