/*
 * Callback that reports the editor player's current playback time, total time and buffered time,
 * each in milliseconds.
 */
package ctrip.base.ui.videoeditorv2.player;

public interface EditorPlayerCallback {
    public void onPlayProgressChanged(long currentTimeMs,long totalTimeMs,long bufferTimeMs);
}
