/*
 * Judges whether an Activity's screen has finished loading by sampling its window's pixels. start
 * queues a RealWatch on a cached thread pool, which polls up to 97 times, 100 ms apart. Each
 * round, doCheck reads the decor view's drawing cache on the main thread through ThreadUtils.post
 * and a latch, samples 60 pixels with collectPixel, and passes only if planA, planB and planC all
 * accept. A passing round on a still-active entry is logged through the Watch singleton under the
 * Activity's hashCode and ends polling; the entry turning inactive also ends it.
 */
package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 终页判断的算法实现
 **/
public class UIWatchExecutor {

    private static final int LOADING_PIXEL_COLOR = 0xFFEBEBEB;
    /**
     * Sample count of collectPixel (40 + 20) and the base of the planA and planB thresholds.
     */
    private static final int SIZE = 60;
    /**
     * With SLEEP_TIME this allows at most 97 rounds of 100 ms sleep, about 9.7 s plus the time
     * spent checking.
     */
    private static final long LOOP_SIZE = 97L;
    private static final long SLEEP_TIME = 100L;

    static final long TIMOUT = 10000L;

    static final long H5_TIMEOUT = 15000L;

    /**
     * Each start reuses an idle thread or creates one, so watches for several Activities run in
     * parallel.
     */
    ExecutorService uiwatchExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "UIWatchExecutor uiwatchExecutor:" + UIWatchExecutor.this);
        }
    });

    /**
     * 在收集区域内等距收集像素点,分两部分收集:第一部分40个点,第二部分20个点
     *
     * @param bitmap              待收集的图片
     * @param heightTopPercent    顶部高度百分比
     * @param heightBottomPercent 底部高度百分比
     *
     * @return 收集的像素颜色值数组
     */
    public static int[] collectPixel(Bitmap bitmap, float heightTopPercent, float heightBottomPercent) {
        // 等距收集, 分两部分进行收集
        int[] pixelArray = new int[SIZE];
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        // 收集区域起始点
        float offsetTop = bitmapHeight * heightTopPercent;
        // doCheck passes 0 for both percents, so the whole bitmap height is sampled.
        float offsetBottom = bitmapHeight * (1 - heightBottomPercent);
        // 收集的高度
        int collectHeight = (int) (offsetBottom - offsetTop);
        // 收集区域分为两部分, 故求面积后, 除2
        int collectArea = bitmapWidth * collectHeight / 2;
        // 在收集区域，每次收集最小单元大小，第一部分除以 40
        int collectStep = collectArea / 40;
        // 在收集区域，每次收集最小单元大小，第二部分除以 20
        int collectStep2 = collectArea / 20;

        // 计算起跑线
        int collectStartPixel = (int) (bitmapWidth * offsetTop + (Math.random() * 0.5 * collectStep2));
        // 收集第一部分
        for (int i = 0; i < 40; i++) {
            // The index is a row-major offset: x = index % width, y = index / width. For a
            // 1080x1920 bitmap, collectArea is 1036800 and collectStep is 25920, one sample every
            // 24 rows of the upper half. If collectArea is below 40 pixels, the step is 0 and
            // every sample hits one pixel.
            int collectPixel = collectStartPixel + (i * collectStep);
            pixelArray[i] = bitmap.getPixel(collectPixel % bitmapWidth, collectPixel / bitmapWidth);
        }

        // 计算起跑线
        collectStartPixel = collectStartPixel + collectArea;

        // 收集第二部分
        for (int i = 0; i < 20; i++) {
            // Part two starts one collectArea after part one and spans the lower half at double
            // spacing. The jitter stays under half a collectStep2, so the last index is at most
            // 25920 + 1036800 + 19 × 51840 = 2047680, below 2073600.
            int collectPixel = collectStartPixel + (i * collectStep2);
            pixelArray[i + 40] =
                    bitmap.getPixel(collectPixel % bitmapWidth, collectPixel / bitmapWidth);
        }

        return pixelArray;
    }

    /**
     * Same sampling as collectPixel, but with caller-chosen part sizes; a size of 0 makes the step
     * division throw ArithmeticException.
     */
    public static int[] collectPixelV2(Bitmap bitmap, int sizePartA, int sizePartB, float heightTopPercent, float heightBottomPercent) {
        int[] pixelArray = new int[sizePartA + sizePartB];
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        //收集区域起始点
        float offsetTop = bitmapHeight * heightTopPercent;
        float offsetBottom = bitmapHeight * (1 - heightBottomPercent);
        //收集区域分为两部分
        int collectArea = bitmapWidth * (int) (offsetBottom - offsetTop) / 2;
        int collectStep = collectArea / sizePartA;
        int collectStep2 = collectArea / sizePartB;
        //计算起跑线
        int collectStartPixel = (int) (bitmapWidth * offsetTop + Math.random() * 0.5 * collectStep2);
        for (int i = 0; i < sizePartA; i++) {
            int collectPixel = collectStartPixel + (i * collectStep);
            pixelArray[i] = bitmap.getPixel(collectPixel % bitmapWidth, collectPixel / bitmapWidth);
        }
        //计算起跑线
        collectStartPixel = collectStartPixel + collectArea;
        for (int i = 0; i < sizePartB; i++) {
            int collectPixel = collectStartPixel + (i * collectStep2);
            pixelArray[i + sizePartA] =
                    bitmap.getPixel(collectPixel % bitmapWidth, collectPixel / bitmapWidth);
        }

        return pixelArray;
    }

    /**
     * Blocks the watch thread on the main thread twice: once to enable and read the drawing cache,
     * and later to disable it. Returns true only when a usable bitmap passes planA, planB and
     * planC; any exception yields false.
     */
    private static boolean doCheck(WatchEntry watchEntry, View window) {

        try {
            final CountDownLatch latchStart = new CountDownLatch(1);
            final DrawCacheHolder drawCacheHolder = new DrawCacheHolder();

            // Drawing cache calls run on the main thread; a failure leaves the holder null, which
            // skips the check below.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        window.setDrawingCacheEnabled(true);
                        drawCacheHolder.bitmap = window.getDrawingCache();
                    } catch (Exception e) {
                        drawCacheHolder.bitmap = null;
                    }
                    latchStart.countDown();
                }
            });
            // Waits with no timeout; the latch also makes the bitmap written on the main thread
            // visible here.
            latchStart.await();

            Bitmap bitmap = drawCacheHolder.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                boolean result = false;
                try {
                    watchEntry.isBackground();
                    // A sampling exception leaves result false, and the cache is still disabled
                    // below.
                    int[] pixels = collectPixel(bitmap, 0, 0);
                    if (planA(pixels) && planB(pixels) && planC(pixels)) {
                        result = true;
                    }
                } catch (Exception e) {

                }
                watchEntry.checkTimes++;
                final CountDownLatch latchEnd = new CountDownLatch(1);

                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            window.setDrawingCacheEnabled(false);
                        } catch (Exception e) {
                            drawCacheHolder.bitmap = null;
                        }
                        latchEnd.countDown();
                    }
                });
                latchEnd.await();

                return result;
            }
        } catch (Exception e) {
        }

        return false;
    }

    private static final String LoadingPage = "LoadingPage";
    private static final String CRNBlankPage = "CRNBlankPage";
    private static final String ErrorCodePage = "ErrorCodePage";

    /**
     * Scans direct children in order. A child whose lowercased fully qualified class name contains
     * loadingview or loadinglayout gives LoadingPage, and one containing crn (package included)
     * gives CRNBlankPage. The first other child that is a ViewGroup ends the search with its
     * recursive result, so later siblings are skipped. Returns an empty string for null, a
     * non-ViewGroup or no match.
     */
    static String getExceptionPageName(View contentView) {
        if (contentView != null && contentView instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) (contentView)).getChildCount(); i++) {

                View childView = ((ViewGroup) contentView).getChildAt(i);
                if (childView != null) {

                    if (childView.getClass().getName().toLowerCase().contains("loadingview")
                            || childView.getClass().getName().toLowerCase().contains("loadinglayout")) {

                        return LoadingPage;
                    } else if (childView.getClass().getName().toLowerCase().contains("crn")) {
                        return CRNBlankPage;
                    } else if (childView instanceof ViewGroup) {
                        return getExceptionPageName(childView);
                    }

                }
            }

        }
        return "";
    }

    /**
     * Lets the anonymous Runnable in doCheck hand the bitmap back, since captured locals must be
     * effectively final.
     */
    public static class DrawCacheHolder {
        Bitmap bitmap;
    }

    /**
     * 判断方案一
     * 不取任何等于loading色的终页算法 - 终页Loading算法
     * 目标页面中为loading颜色的点位不应过多
     *
     * @param pixels 颜色数组
     *
     * @return 判断终页结果
     */
    private static boolean planA(int[] pixels) {
        boolean result = false;
        int numOfLoadingPix = 0;
        for (int pix : pixels) {
            if (pix == LOADING_PIXEL_COLOR) {
                numOfLoadingPix++;
            }
        }
        // 暂定loading像素值数量小于一定时, 认为进入目标页
        int numOfLoadingCompare = 2 * (SIZE / 5);
        // Threshold is 2 × (60 / 5) = 24, so 23 exact loading-color samples pass and 24 fail.
        if (numOfLoadingPix < numOfLoadingCompare) {
            result = true;
        }
        return result;
    }

    /**
     * 判断方案二
     * 适用一般的loading场景
     * 目标页面的颜色数据不能大量重复
     *
     * @param pixels 颜色数组
     *
     * @return 判断终页结果
     */
    public static boolean planB(int[] pixels) {
        boolean result = false;
        SparseIntArray sia = new SparseIntArray();
        int mostIndex = 0;
        for (int pix : pixels) {
            int count = sia.get(pix);
            count++;
            sia.put(pix, count);
            if (count > mostIndex) {
                mostIndex = count;
            }
        }
        // get returns 0 for unseen colors, so mostIndex is the highest exact-color count. The
        // threshold is 7 × (60 / 10) = 42, so 45 samples of one background color fail.
        int countCompare = 7 * (SIZE / 10);
        if (mostIndex < countCompare) {
            result = true;
        }
        return result;
    }

    /**
     * 判断方案三
     * 适用于CRN类似的loading场景
     *
     * @param pixels 颜色数组
     *
     * @return 判断终页结果
     */
    public static boolean planC(int[] pixels) {
        if (null == pixels) {
            return false;
        }

        boolean result = false;
        Set set = new HashSet();
        for (int pix : pixels) {
            set.add(pix);
        }
        final String TAG = Watch.TAG;

        // At least 4 distinct exact colors are needed to pass.
        if (set.size() > 3) {
            result = true;
        }

        return result;
    }

    /**
     * 判断方案四
     * 图片数量降权
     *
     * @param pixelArray      输入的像素数组
     * @param numOfLoadingPix 允许的色值数量
     * @param numOfCheckPix   统计占比最高的颜色种数
     * @param watchEntry      Watch Entry，用于记录性能埋点信息
     *
     * @return true/false
     */
    public static boolean planD(int[] pixelArray, int numOfLoadingPix, int numOfCheckPix, @Nullable WatchEntry watchEntry) {
        boolean result = false;
        SparseIntArray sia = new SparseIntArray();
        int numOfPix = 0;
        //每个颜色通道只保留高6位后统计颜色数量
        for (int pix : pixelArray) {
            // & binds tighter than |, so each channel keeps its top 6 bits and alpha is dropped.
            // For example, 0xFF1234FF becomes 0x1034FC, which merges near shades before counting.
            pix = (pix & 0xFC | (pix & 0xFC00 | pix & 0xFC0000));
            int count = sia.get(pix);
            count++;
            sia.put(pix, count);
        }
        numOfPix = sia.size();

        if (watchEntry != null) {
            watchEntry.setPixelReCheckPixCount(numOfPix);
        }

        if (numOfPix <= numOfLoadingPix) {
            return result;
        }

        // Min-heap of {color, count} holding the numOfCheckPix largest counts, with the smallest
        // at its head; a capacity below 1 makes the constructor throw IllegalArgumentException.
        PriorityQueue<int[]> maxSameColorNumQueue = new PriorityQueue<int[]>(numOfCheckPix,
                new Comparator<int[]>() {
                    @Override
                    public int compare(int[] lhs, int[] rhs) {
                        return lhs[1] - rhs[1];
                    }

                });
        int maxSize = numOfCheckPix;
        for (int i = 0; i < numOfPix; i++) {
            int pixDepth8Color = sia.keyAt(i);
            int numOfPixWithSameColor = sia.get(pixDepth8Color);
            if (maxSameColorNumQueue.size() == maxSize) {
                int[] pixArray = maxSameColorNumQueue.peek();
                // Replaces the head only on a strictly larger count, so among ties the color met
                // first stays.
                if (pixArray != null && pixArray[1] < numOfPixWithSameColor) {
                    maxSameColorNumQueue.poll();
                    maxSameColorNumQueue.offer(new int[]{pixDepth8Color, numOfPixWithSameColor});
                }
            } else {
                maxSameColorNumQueue.offer(new int[]{pixDepth8Color, numOfPixWithSameColor});
            }
        }

        int sumOfPixWithSameColor = 0;
        for (int j = 0; j < maxSize; j++) {
            int[] pixArray = maxSameColorNumQueue.poll();
            if (pixArray != null) {
                sumOfPixWithSameColor += pixArray[1];
            }
        }

        if (watchEntry != null) {
            watchEntry.setDetectPixAreaPercent(sumOfPixWithSameColor * 1.0 / pixelArray.length);
        }

        // Passes when the top colors cover under 70% of samples. For 60 samples with top counts
        // 30, 10 and 5, the sum 45 is at least 42 and fails; it is recorded above as 0.75.
        if (sumOfPixWithSameColor < pixelArray.length * 0.7) {
            result = true;
        }

        return result;
    }

    void start(Activity activity) {

        uiwatchExecutor.submit(new RealWatch(activity));
    }

    /**
     * The weak reference only keeps a queued task from holding the Activity; run keeps a strong
     * local for its whole loop.
     */
    public static class RealWatch implements Runnable {

        private final WeakReference<Activity> activityRef;

        public RealWatch(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            int identifier = activity.hashCode();

            WatchEntry watchEntry = Watch.getInstance().getCurrentEntry(identifier);
            if (watchEntry == null) {
                return;
            }
            for (int i = 0; i < LOOP_SIZE; i++) {
                boolean isFinish = false;
                try {
                    Thread.sleep(SLEEP_TIME);
                    View drawView = activity.getWindow().getDecorView();
                    isFinish = doCheck(watchEntry, drawView);
                } catch (InterruptedException e) {
                    // An interrupted sleep counts as an unfinished round, and the loop goes on.
                    e.printStackTrace();
                }
                // Inactivity is checked first, so a passing check on an inactive entry is not
                // logged.
                if (!watchEntry.isActive()) {
                    break;
                } else if (isFinish) {
                    Watch.getInstance().log(identifier);
                    break;
                }
            }

        }

    }

}
