package ctrip.base.ui.videoeditorv2.cover;

/**
 * Receives the cover picked on the video cover page.
 */
public interface CTVideoCoverSelectCallback {
    void onCoverSelectResult(CTVideoCoverSelectResult result);
}
