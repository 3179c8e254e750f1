/* Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc), which no registry serves: called members only. Its native editor is absent here, so generateVideo reports failure. */
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {

    /** The SDK's code for "generate failed". */
    public static final int GENERATE_RESULT_FAILED = -1;

    /** The SDK's render mode that fills the view (crops the video). */
    public static final int PREVIEW_RENDER_MODE_FILL_SCREEN = 1;
    /** The SDK's render mode that fits the whole video into the view. */
    public static final int PREVIEW_RENDER_MODE_FILL_EDGE = 2;

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    /** Where and how the editor renders its preview. */
    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    /** A preview error reported to TXVideoPreviewListenerEx. */
    public static class TXPreviewError {
        public int errorCode;
        public String errorMsg;
    }

    /** A rectangle on the video, in view pixels (height follows the image's aspect). */
    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    /** A still image laid over the video from startTime to endTime (ms). */
    public static class TXPaster {
        public Bitmap pasterImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }

    /** Metadata of a video file, as TXVideoInfoReader reads it. */
    public static class TXVideoInfo {
        public Bitmap coverImage;
        public long duration;
        public long fileSize;
        public float fps;
        public int bitrate;
        public int width;
        public int height;
        public int audioSampleRate;
    }
}
