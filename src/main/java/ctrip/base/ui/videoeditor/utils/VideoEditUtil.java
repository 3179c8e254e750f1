/*
 * Turns videos and bitmaps into what the editor shows or saves: single frames, evenly spaced
 * timeline thumbnails, square centre crops, downsampled copies, PNG cover files and plain file
 * copies. Frames are read with MediaMetadataRetriever, and getFirstFrameBitmap is the shared way
 * to read the opening frame. asynFetchVideoFirstFrameFilePath chains getFrameBitmapByTimeMs and
 * bitmap2File on a background thread and passes the path back on the UI thread.
 * getFrameBitmapsWithWidth runs on the caller's thread and reports progress by calling its
 * callback several times with one growing list. Each method first lets PatchProxy take the call
 * and returns the proxy's result when it reports isSupported.
 */
package ctrip.base.ui.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoeditor.model.VideoEditVideoInfo;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class VideoEditUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The filter and dither flags smooth the scaled drawing in resizeAndCropCenter. This Paint is
     * the only state shared across calls.
     */
    private static Paint paintBitmap = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * getFrameBitmapsWithWidth passes the same list instance on every call, so a receiver holding
     * an earlier delivery also sees frames added later.
     */
    public interface BitmapCallback {
        void callback(ArrayList<Bitmap> bitmaps);
    }

    /**
     * Receives the saved cover path, or null when no frame could be read.
     */
    public interface OnFetchVideoFirstFrameFileCallback {
        void onComplected(String videoCoverPath);
    }

    public static void asynFetchVideoFirstFrameFilePath(final String videoPath, final OnFetchVideoFirstFrameFileCallback callback) {
        if (PatchProxy.proxy(new Object[]{videoPath, callback}, null, changeQuickRedirect, true, 34455, new Class[]{String.class, OnFetchVideoFirstFrameFileCallback.class}).isSupported) {
            return;
        }

        // Frame extraction and PNG encoding run off the UI thread; only the callback is posted
        // back to it.
        ThreadUtils.runOnBackgroundThread(
                new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34457, new Class[0]).isSupported) {
                            return;
                        }
                        // A time of 0 makes getFrameBitmapByTimeMs fall through to
                        // getFirstFrameBitmap.
                        Bitmap bitmap = getFrameBitmapByTimeMs(videoPath, 0);

                        // bitmap2File returns null for a null bitmap, so a failed extraction
                        // reaches the callback as a null path.
                        final String videoCoverPath= bitmap2File(bitmap);

                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34458, new Class[0]).isSupported) {
                                    return;
                                }
                                // With a null callback the result is dropped, but any file already
                                // written stays on disk.
                                if (callback != null) {
                                    callback.onComplected(videoCoverPath);
                                }
                            }
                        });
                    }
                });
    }


    public static String bitmap2File(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 34451, new Class[]{Bitmap.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (bitmap == null) {
            return null;
        }
        FileOutputStream outputStream = null;
        File file = null;
        try {
            // The folder is created on demand. The file name appends "ctrip_" plus a millisecond
            // timestamp directly to the folder constant, so that constant has to end with a path
            // separator.
            File dir = new File(VideoEditConst.VIDEO_COVER_IMAGE_FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(VideoEditConst.VIDEO_COVER_IMAGE_FOLDER + "ctrip_" + System.currentTimeMillis() + ".png");
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The path is returned whenever the File object was created, even if opening the stream or
        // compressing threw afterwards. Null comes back only for a null bitmap or an earlier
        // exception.
        if (file != null) {
            return file.getAbsolutePath();
        }

        return null;
    }

    /**
     * getConfig can report null for some bitmaps; falling back to ARGB_8888 guarantees
     * createBitmap always receives a config.
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 34450, new Class[]{Bitmap.class});
        if (result.isSupported) {
            return (Bitmap.Config) result.result;
        }
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    /**
     * Any exception from the retriever is logged and turned into a null result, so callers only
     * need a null check.
     */
    public static Bitmap getFirstFrameBitmap(MediaMetadataRetriever media) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{media}, null, changeQuickRedirect, true, 34453, new Class[]{MediaMetadataRetriever.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap bitmap0 = null;
        try {
            bitmap0 = media.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap0;
    }

    public static Bitmap compBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, reqWidth, reqHeight}, null, changeQuickRedirect, true, 34447, new Class[]{Bitmap.class, int.class, int.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // A null bitmap or a zero request size gives null instead of a sample size.
        if (bitmap == null || reqWidth == 0 || reqHeight == 0) return null;
        int simpleSize = 1;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The sample size is the integer ratio of the longer side to its request. For example,
        // 1920x1080 with reqWidth 480 gives 4, which decodes to about 480x270. Square bitmaps are
        // compared with reqWidth, and a side already within its request keeps a size of 1.
        if (w >= h && w > reqWidth) {
            simpleSize = (int) (w / (float) (reqWidth));
        } else if (h > w && h > reqHeight) {
            simpleSize = (int) (h / (float) (reqHeight));
        }
        // Only a negative request size can push the ratio to zero or below; that case falls back
        // to no downsampling.
        if (simpleSize <= 0) {
            simpleSize = 1;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // If the JPEG at quality 100 exceeds 1024 KiB, it is re-encoded at quality 80, and only
        // that smaller stream is decoded.
        if ((baos.toByteArray().length / 1024) > 1024) {
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);//以80的质量重新压缩，把压缩后的数据存放到baos中
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = simpleSize;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
    }

    /**
     * 获取视频剪辑时间编辑轴上的帧
     *
     * @param frameCount    帧数量
     * @param callback      回调
     */
    public static void getFrameBitmapsWithWidth(int width, final String videoFilePath, final int frameCount, final BitmapCallback callback) {
        if (PatchProxy.proxy(new Object[]{width, videoFilePath, frameCount, callback}, null, changeQuickRedirect, true, 34448, new Class[]{int.class, String.class, int.class, BitmapCallback.class}).isSupported) {
            return;
        }
        // Frames are extracted synchronously on the calling thread, and every bitmap added here is
        // handed to the callback.
        final ArrayList<Bitmap> framebitmaps = new ArrayList<>();
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        long videoLength;
        double spacMs;
        try {
            // The duration is read in milliseconds, and spacMs is the step in microseconds,
            // divided by frameCount - 1 so that the first and last frames fall at the two ends.
            // For example, a 10000 ms video with 11 frames gives a step of 1,000,000 µs. A missing
            // duration makes parseLong throw, and the callback then gets one empty list.
            media.setDataSource(videoFilePath);
            //视频时长 毫秒数
            videoLength = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            //保证间隔合理
            spacMs = (double) videoLength / (frameCount - 1) * 1000.0;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.callback(new ArrayList<Bitmap>());
            return;
        }
        // Frame 0 always comes from getFirstFrameBitmap. With frameCount 1, the loop runs only
        // that step and the spacing is never used.
        for (int i = 0; i < frameCount; i++) {
            Bitmap bitmapSrc = null;
            if (i == 0) {
                bitmapSrc = getFirstFrameBitmap(media);
            } else {
                // Later frames are taken at i times the step. The last one is pinned to the full
                // duration in microseconds so that truncation to long cannot stop short of the
                // end. OPTION_CLOSEST_SYNC takes the nearest sync frame to that time.
                long spacUs = (long) (i * spacMs);
                if (i == frameCount - 1) {
                    spacUs = videoLength * 1000;
                }
                try {
                    bitmapSrc = media.getFrameAtTime(spacUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Unreadable frames are skipped, so the list can hold fewer than frameCount bitmaps.
            if (bitmapSrc != null) {
                Bitmap bitmap = null;
                try {
                    // Portrait and square frames are scaled to the given width. Landscape frames
                    // have the width multiplied by their aspect ratio, so their height comes out
                    // near the given width. For example, width 100 and a 1920x1080 frame give
                    // 177x99.
                    int bitmapMiniWidth = width;
                    if (bitmapSrc.getWidth() > bitmapSrc.getHeight()) {
                        bitmapMiniWidth = (int) (bitmapMiniWidth * ((float) bitmapSrc.getWidth() / bitmapSrc.getHeight()));
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmapSrc, bitmapMiniWidth, (bitmapMiniWidth * bitmapSrc.getHeight()) / bitmapSrc.getWidth(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If scaling threw, the unscaled frame is kept instead.
                if (bitmap != null) {
                    framebitmaps.add(bitmap);
                } else {
                    framebitmaps.add(bitmapSrc);
                }
            }

            // The callback fires after indexes 1 and 3 and after the last index, each time with
            // the same list. With frameCount 4, index 3 is also the last, so it fires twice in a
            // row; with frameCount 2, index 1 does the same.
            if (callback != null) {
                //第一次获取完返回一次给客户端，显示
                if (i == 1) {
                    callback.callback(framebitmaps);
                }
                //获取到三个时去返回，UI上可直接显示
                if (i == 3) {
                    callback.callback(framebitmaps);
                }
                //全部获取完毕后返回
                if (i == frameCount - 1) {
                    callback.callback(framebitmaps);
                }
            }
        }

        // Release errors are ignored; by this point every frame has already been delivered.
        try {
            media.release();
        } catch (Exception e) {
        }
    }

    public static Bitmap
    resizeAndCropCenter(Bitmap originalImage, int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originalImage, size}, null, changeQuickRedirect, true, 34449, new Class[]{Bitmap.class, int.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        if (originalImage == null) {
            return null;
        }
        int w = originalImage.getWidth();
        int h = originalImage.getHeight();
        // An exact-size input is returned as the same instance, not as a copy.
        if (w == size && h == size) return originalImage;

        // scale the image so that the shorter side equals to the target;
        // the longer side will be center-cropped.
        float scale = (float) (size) / Math.min(w, h);

        // The shorter side is scaled to size, and the translate centres the longer side. For
        // example, a 200x100 image with size 50 gives scale 0.5, a 100x50 drawing and an x shift
        // of (50 - 100) / 2 = -25, so the middle 50x50 lands in the target.
        Bitmap target = Bitmap.createBitmap(size, size, getConfig(originalImage));

        int width = Math.round(originalImage.getWidth() * scale);
        int height = Math.round(originalImage.getHeight() * scale);
        Canvas canvas = new Canvas(target);
        canvas.translate((size - width) / 2f, (size - height) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(originalImage, 0, 0, paintBitmap);
        return target;
    }

    /**
     * A missing source or a failed create throws; otherwise the method returns true. The body
     * itself never returns false.
     */
    public static boolean videoEditCopyFile(String fromFile, String toFile) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fromFile, toFile}, null, changeQuickRedirect, true, 34456, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        FileChannel inChannel = null, outChannel = null;
        try {
            File fileSrc = new File(fromFile);
            if (!fileSrc.exists()) {
                throw new Exception("src file not exists");
            }
            File fileDest = new File(toFile);
            // An existing destination is deleted first so that createNewFile can succeed.
            if (fileDest.exists()) {
                fileDest.delete();
            }

            if (!fileDest.createNewFile()) {
                throw new Exception("createNewFile dest fail");
            }

            inChannel = new FileInputStream(fileSrc).getChannel();
            outChannel = new FileOutputStream(fileDest).getChannel();
            // Bytes are copied between the channels in a single transferTo call, starting at
            // offset 0 for the source's full size.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            try {
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Fields not reached before an exception keep whatever the new VideoEditVideoInfo started
     * with. For example, a file with a readable frame but no duration metadata keeps the frame and
     * the default length.
     */
    public static VideoEditVideoInfo getVideoEditVideoInfo(String videoFilePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoFilePath}, null, changeQuickRedirect, true, 34454, new Class[]{String.class});
        if (result.isSupported) {
            return (VideoEditVideoInfo) result.result;
        }
        VideoEditVideoInfo videoInfo = new VideoEditVideoInfo();
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoFilePath);
            videoInfo.firstFrameBitmap = getFirstFrameBitmap(media);
            videoInfo.videoLength = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoInfo;
    }


    /**
     * @param sec           从第几毫秒取图片
     */
    public static Bitmap getFrameBitmapByTimeMs(String videoFilePath, int sec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoFilePath, sec}, null, changeQuickRedirect, true, 34452, new Class[]{String.class, int.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever media = null;
        try {
            media = new MediaMetadataRetriever();
            media.setDataSource(videoFilePath);

            // The value is in milliseconds, and values up to 1 use getFirstFrameBitmap. Larger
            // values are multiplied by 1000 to get microseconds, so 2500 becomes 2,500,000. The
            // product is computed as an int, so inputs above 2,147,483 ms wrap around.
            if (sec <= 1) {
                bitmap = getFirstFrameBitmap(media);
            } else {
                bitmap = media.getFrameAtTime(sec * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }

            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
