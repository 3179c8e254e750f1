/*
 * Starts a background video cut on a new VideoCutThread and keeps a reference to that thread so
 * the cut can be cancelled later.
 */
package ctrip.base.ui.videoeditor.videocompress;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VideoCutOperation {
    public static ChangeQuickRedirect changeQuickRedirect;
    private VideoCutThread videoCutThread;

    /**
     * Stops the running cut and clears the reference, so repeated calls do nothing.
     */
    public void cancelCutVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34474, new Class[0]).isSupported) {
            return;
        }
        VideoCutThread videoCutThread = this.videoCutThread;
        if (videoCutThread != null) {
            videoCutThread.cancelVideoCutAction();
            this.videoCutThread = null;
        }
    }

    public void startCutVideo(String videoPath, Object coverImage, long startMs, long endMs, VideoCutVideoListener videoCutVideoListener) {
        if (PatchProxy.proxy(new Object[]{videoPath, coverImage, new Long(startMs), new Long(endMs), videoCutVideoListener}, this, changeQuickRedirect, false, 34473, new Class[]{String.class, Object.class, Long.TYPE, Long.TYPE, VideoCutVideoListener.class}).isSupported) {
            return;
        }
        // onStartCut runs on the caller's thread before the worker starts.
        if (videoCutVideoListener != null) {
            videoCutVideoListener.onStartCut();
        }
        VideoCutThread videoCutThread = new VideoCutThread(videoPath, coverImage, startMs, endMs, videoCutVideoListener);
        // Only the newest thread is kept, so cancelCutVideo reaches just the most recent cut.
        this.videoCutThread = videoCutThread;
        videoCutThread.start();
    }
}
