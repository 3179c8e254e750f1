package ctrip.base.ui.videoeditorv2.callback;

/**
 * Receives the result of the multiple video editor.
 */
public interface CTMultipleVideoEditorCallback {
    void onResultCallback(CTMultipleVideoEditorResultCallbackModel resultModel);
}
