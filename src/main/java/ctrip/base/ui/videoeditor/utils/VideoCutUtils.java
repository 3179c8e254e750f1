/*
 * Pulls evenly spaced frames from a video on a background task, scales them to a thumbnail width
 * and hands them to a ShootVideoCallback in batches of at most three. The frame count and spacing
 * come from the video length against maxCutTime, so the thumbnails of one maxCutTime span fill
 * userAbleWidth. The method first lets PatchProxy take over through changeQuickRedirect.
 */
package ctrip.base.ui.videoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.videoeditor.interfaces.ShootVideoCallback;

import java.util.ArrayList;

public class VideoCutUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Extracts thumbnails in the background and delivers them three at a time
     */
    public static void backgroundShootVideoThumb(final Context context, final Uri uri, final ShootVideoCallback<ArrayList<Bitmap>, Integer> callback,
                                                 final int userAbleWidth, final int maxCutTime) {
        if (PatchProxy.proxy(new Object[]{context, uri, callback, new Integer(userAbleWidth), new Integer(maxCutTime)}, null,
                changeQuickRedirect, true, 34421,
                new Class[]{Context.class, Uri.class, ShootVideoCallback.class, int.class, int.class}).isSupported) {
            return;
        }
        // Shared by the background task and reused for every batch; it is cleared after each
        // callback.
        final ArrayList<Bitmap> thumbnailList = new ArrayList<>();

        // The frame work runs through VideoEditBackgroundExecutor, so this method returns before
        // any thumbnail is made and callbacks arrive from that task.
        VideoEditBackgroundExecutor.execute(new VideoEditBackgroundExecutor.Task("", 0L, "") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void execute() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34422, new Class[0]).isSupported) {
                    return;
                }
                try {
                    MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                    mRetriever.setDataSource(context, uri);
                    // The duration is in milliseconds; if it is missing, parseLong throws and the
                    // outer catch ends the task with no callback.
                    String mVideoLenMs = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long totalVideoLen = Long.parseLong(mVideoLenMs);
                    // 视频时长不超过maxCutTime时生成10张图,超过时按maxCutTime/10的间隔截取
                    float time;
                    double count;
                    int width;
                    double thumbSize;
                    // For a video of 8000 ms with maxCutTime 10000 and userAbleWidth 1000: count
                    // 10, thumbSize 100, and time = 800 ms times 1000 = 800000, since
                    // getFrameAtTime takes microseconds.
                    if (totalVideoLen <= maxCutTime) {
                        count = 10;
                        thumbSize = Math.ceil((float) userAbleWidth / 10);
                        time = (long) (totalVideoLen / count) * 1000;
                        width = (int) thumbSize;
                    } else {
                        // 总时长*每屏下可截取的张数/（总时长/最大时长）/总截取张数)
                        float maxDurationCutTime = maxCutTime / 10;                                     // 10张图中每张图间隔时间
                        int maxDuration = (int) Math.ceil((float) totalVideoLen / maxDurationCutTime);  // 视频总时长可以截取成的图片数
                        float px = (float) totalVideoLen * userAbleWidth / (maxDurationCutTime * 10);   // 视频被截掉的像素/最终截取的张数视频所取出来的图片的宽
                        thumbSize = Math.ceil(px / maxDuration);
                        width = (int) thumbSize;
                        // For a video of 25000 ms with maxCutTime 10000 and userAbleWidth 1000:
                        // the interval is 1000 ms, maxDuration and count are 25, px is 2500 and
                        // thumbSize 100, so one 100-pixel frame is taken each second.
                        count = Math.ceil((float) totalVideoLen / maxDurationCutTime);
                        // 每张图之间的间隔时间
                        time = (long) (totalVideoLen / count) * 1000;
                    }

                    for (int j = 0; j < count; j++) {
                        Bitmap bitmap = mRetriever.getFrameAtTime((long) (time * j), MediaMetadataRetriever.OPTION_CLOSEST);
                        try {
                            int tempTargetWidth = width;
                            // For landscape frames the width is stretched by the aspect ratio so
                            // the height ends near the target: a 1920x1080 frame with width 100
                            // becomes 177 by 99.
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                float tempWidth = (float) bitmap.getWidth() / (float) bitmap.getHeight() * tempTargetWidth;
                                tempTargetWidth = (int) tempWidth;
                            }
                            int tempTargetHeight = tempTargetWidth * bitmap.getHeight() / bitmap.getWidth();
                            bitmap = Bitmap.createScaledBitmap(bitmap, tempTargetWidth, tempTargetHeight, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        thumbnailList.add(bitmap);
                        if (thumbnailList.size() == 3) {
                            // A clone is passed so that clearing the list afterwards does not
                            // empty what the callback received; time is the frame spacing in
                            // microseconds cast to int.
                            callback.onSingleCallback((ArrayList<Bitmap>) thumbnailList.clone(), (int) time, width);
                            thumbnailList.clear();
                        }
                    }
                    // Sends the leftover frames, so 10 frames arrive as batches of 3, 3, 3 and 1.
                    if (thumbnailList.size() > 0) {
                        callback.onSingleCallback((ArrayList<Bitmap>) thumbnailList.clone(), (int) time, width);
                        thumbnailList.clear();
                    }
                    mRetriever.release();
                } catch (Exception e) {
                    // Any failure, such as a bad uri, is only logged and no further batches are
                    // sent.
                    e.printStackTrace();
                }
            }
        });

    }

}
