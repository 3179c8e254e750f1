package ctrip.base.ui.videoeditorv2.player.tx;

/**
 * Preview events of the editor player core.
 */
public interface IPlayerEventListener {
    /** Preview reached the end. */
    void onCompletion();

    void onError();

    /** Current preview position in milliseconds. */
    void onPreviewProgress(long progress);
}
