/*
 * Shrinks a batch of images in parallel and reports each result through OnThumbnailResult.
 * thumbnailImage submits one ThumbnailTask per image to a fixed pool. A separate thread then waits
 * on the futures in list order and calls finish once each has completed, failed or timed out.
 * Callbacks therefore run on pool threads and on that waiting thread, not on the caller's.
 */
package com.lantalio.hy.media.utils;

import android.content.Context;

import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.plugin.photo.utils.ThumbnailUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ThumbnailASyncHelper {
    private static final int DEFAULT_MAX_THREAD_NUM = 3;
    private static final int DEFAULT_MAX_THREAD_NUM_BIG_BITMAP = 2;
    //超过该尺寸为大bitmap
    private static final int BIG_BITMAP_SIZE = 2600;
    private static final int DEFAULT_TIME_OUT_TIME = 10 * 1000;

    /**
     * 输出文件最大宽高
     */
    private int maxSize;
    /**
     * 压缩质量
     */
    private int quality;
    private int timeout = DEFAULT_TIME_OUT_TIME;
    private Context context;
    private OnThumbnailResult onThumbnailResult;

    public ThumbnailASyncHelper(Context context, OnThumbnailResult onThumbnailResult) {
        this.context = context;
        this.onThumbnailResult = onThumbnailResult;
    }

    /**
     * @param maxSize 输出文件最大宽高
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * @param quality 压缩质量
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void thumbnailImage(final List<ImageDataInfo> imageInfos) {
        if (imageInfos == null || imageInfos.isEmpty()) {
            // A null or empty list calls finish at once on the calling thread, without starting
            // any thread.
            onThumbnailResult.finish();
            return;
        }
        ExecutorService pool = Executors.newFixedThreadPool(getThreadNum());
        final List<Future<String>> futureList = new ArrayList<>(imageInfos.size());
        for (ImageDataInfo imageDataInfo : imageInfos) {
            Future<String> future = pool.submit(
                    new ThumbnailTask(imageDataInfo));
            futureList.add(future);
        }
        // shutdown accepts no further tasks but lets the submitted ones run, so the pool's threads
        // end once the batch is done.
        pool.shutdown();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < futureList.size(); i++) {
                    try {
                        // The timeout applies to each wait separately, so the whole batch can take
                        // longer than timeout; a timed-out task is not cancelled and may still
                        // report its own result afterwards.
                        futureList.get(i).get(timeout, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // futureList holds one future per image in the same order, so index i
                        // names the image whose task failed, and its original path is reported in
                        // place of a thumbnail.
                        if (i < imageInfos.size()) {
                            //发生异常，使用原图
                            onThumbnailResult.handlerThumbnailResult(imageInfos.get(i), imageInfos.get(i).getPath());
                        }
                        e.printStackTrace();
                    }
                }
                onThumbnailResult.finish();
            }
        }).start();
    }

    private int getThreadNum() {
        // Large or unbounded output sizes get fewer threads: maxSize 3000 or -1 gives 2, while
        // 1080 or the unset default 0 gives 3.
        return maxSize > BIG_BITMAP_SIZE || maxSize == -1 ? DEFAULT_MAX_THREAD_NUM_BIG_BITMAP : DEFAULT_MAX_THREAD_NUM;
    }

    private class ThumbnailTask implements Callable<String> {
        private ImageDataInfo imageDataInfo;

        public ThumbnailTask(ImageDataInfo imageDataInfo) {
            this.imageDataInfo = imageDataInfo;
        }

        @Override
        public String call() {
            String thumbnailImagePath = ThumbnailUtil.getThumbnailImagePath(context, imageDataInfo.getPath(), maxSize, quality);
            // Reported from the pool thread as soon as this image finishes, before the waiting
            // thread reaches its future.
            onThumbnailResult.handlerThumbnailResult(imageDataInfo, thumbnailImagePath);
            return thumbnailImagePath;
        }
    }

    public interface OnThumbnailResult {
        void handlerThumbnailResult(ImageDataInfo imageDataInfo, String thumbnailImagePath);

        void finish();
    }
}
