/*
 * Measures how long each activity takes to show meaningful content, then reports the result. The
 * singleton keeps one WatchEntry per activity, keyed by the activity's hashCode in the collector,
 * and a static set of hash codes for pages still being scanned. startWatch picks a page type and
 * arms a timeout. It then either polls the view tree every 60 ms for visible text, starts
 * UIWatchExecutor's pixel scan after the first layout, or starts no scan. Whichever reaches log
 * first finalizes the entry: a successful scan, the timeout, a load-error callback or leaving the
 * page. log deactivates the entry, so later calls for the same activation are ignored. Screenshot
 * helpers capture the window on failure, or on success at configured percentages, and can run a
 * pixel check that turns a failed entry into a success.
 */
package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.upload.CTCurrentWindowImageManager;
import ctrip.android.service.upload.CTUploadFileImageCallback;
import ctrip.android.service.upload.CTUploadFileImageModel;
import ctrip.android.whitescreen.WhiteScreenUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

public class Watch {
    public final static String TAG = "CTUIWatch";
    /**
     * Limits used by findTextViewWithText: a page counts as showing content once one valid text is
     * found, or three texts of exactly the minimum length.
     */
    private static final int invalidMinLengthTextViewCount = 3;
    private static final int maxTextViewsCount = 5;
    private static final int middleTextViewsCount = 5;
    private static final int minTextViewsCount = 2;
    private static final int invalidTextViewCount = 1;

    /**
     * Eagerly created singleton; the constructor is private, so every caller shares this
     * instance's entries and settings.
     */
    private final static Watch instance = new Watch();
    public static boolean DEBUG = false;
    /**
     * With these defaults, texts of 2 characters go to the minimum-length bucket, longer ones are
     * valid unless they contain a blacklisted word, and texts of 20 or more characters are valid
     * regardless of the word blacklist.
     */
    public static int DEFAULT_MIN_VALID_TEXT_LENGTH = 2;
    public static int DEFAULT_VALID_TEXT_LENGTH = 20;
    /**
     * Optional hook that changes the order in which reOrderSubViews visits children; an exception
     * it throws is swallowed and the child's own index is used.
     */
    private static Watch.ReOrderProvider reOrderProvider;
    /**
     * An activity class assignable to any class in one of these sets gets that page type, unless
     * the activity declares a known type itself; null sets and null members are skipped.
     */
    static Set<Class> h5BaseClassSet;
    static Set<Class> crnBaseClassSet;
    static Set<Class> flutterBaseClassSet;

    private boolean showRefreshWidget;

    private boolean nativePixelReCheck;

    /**
     * Hash codes of activities with a scan in progress: enableWatch(true) adds one in startWatch
     * and log removes it, which also stops the scanWithContent polling loop for that activity.
     */
    static Set<Integer> watchCodes = new HashSet<>();
    private WatchCallback handle;
    /**
     * Boundary in milliseconds between the lower and the higher sampling percent used when
     * deciding whether to screenshot a successful page.
     */
    private long successScreenShotThreshold;
    private int higherSuccessShotPercent;
    private int lowerSuccessShotPercent;
    private int ignoreOnlyPicInH5ShotPercent;
    private boolean newPixelCheckPlan;

    public static List<Class> directShowViewClass = new ArrayList<>();

    public static List<String> ignoreText = Arrays.asList("精彩即将呈现", "再试一次", "请检查网络设置后再试", "网络不给力_正在加载中");

    /**
     * Maps an activity's hashCode to its WatchEntry; setCurrentEntry must register an entry before
     * startWatch does anything for that activity.
     */
    private WatchEntryCollector collector = new WatchEntryCollector();
    /**
     * URL substrings excluded from reporting; setBlackList only ever adds to this set.
     */
    private final CopyOnWriteArraySet<String> watchBlackList = new CopyOnWriteArraySet<>();
    private int mMinValidTextLength = DEFAULT_MIN_VALID_TEXT_LENGTH;
    private int mValidTextLength = DEFAULT_VALID_TEXT_LENGTH;
    private boolean screenShotOpen;

    /**
     * Words that disqualify short texts; setTextWordBlackList replaces the whole set.
     */
    private final CopyOnWriteArraySet<String> mTextWordBlackList = new CopyOnWriteArraySet<>();
    UIWatchExecutor uiWatchExecutor;


    private Watch() {
        // Native pixel recheck starts enabled; screenshots stay off and the sampling percents stay
        // 0 until the setters below run, so success screenshots are never sampled by default.
        nativePixelReCheck = true;
        uiWatchExecutor = new UIWatchExecutor();
    }

    public static Watch getInstance() {
        return instance;
    }


    public boolean isNewPixelCheckPlan() {
        return newPixelCheckPlan;
    }

    boolean isNativePixelReCheck() {
        return nativePixelReCheck;
    }

    /**
     * Substring match: an entry "pay" matches any URL containing "pay". A null URL is never
     * blacklisted and null list entries are skipped.
     */
    public boolean isBlackListUrl(String url) {
        if (url == null) {
            return false;
        }
        for (String black : watchBlackList) {
            if (black != null && url.contains(black)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers the retry widget only when the widget is enabled, the activity implements
     * CTUIWatchRefreshConfig and the entry timed out. Even then it returns true only if a
     * depth-first search of the decor view finds no valid view inside the scan rect.
     */
    synchronized boolean ifNeedShowRefreshLayout(WatchEntry entry) {
    	if (entry == null) {
    		return false;
    	}
    	
    	if (!showRefreshWidget) {
    		return false;
    	}
    	
    	Activity currentActivity = (Activity) entry.getCurrentActivityRef().get();
    	if (currentActivity == null) {
    		return false;
    	}
    	
    	if (!(currentActivity instanceof CTUIWatchRefreshConfig)) {
    		return false;
    	}
    	
    	if (!"check-time-out".equalsIgnoreCase(entry.getErrorType())) {
    		return false;
    	}
    	
    	 // The rect is recalculated so that custom edge-ignore values set on the entry after
    	 // scanning began are honoured.
    	 Rect scanRect = reCalcScanRect(entry, getScanRect(entry));
    	 return !tryFindValidView(scanRect, getScanRootView(currentActivity));
    }
    
    /**
     * Adds a centred CTUIWatchRetryView on top of the decor view, which is cast to FrameLayout,
     * when the activity supports refresh and the entry timed out.
     */
    synchronized void showRefreshLayout(final WatchEntry entry, final boolean useContentPlan, final boolean useJSContent) {
    	 if (entry == null) {
         	return;
         }
         
         final Activity currentActivity = (Activity) entry.getCurrentActivityRef().get();
         
    	 if (currentActivity == null) {
    		 return;
    	 }
    	 
    	 if (!(currentActivity instanceof CTUIWatchRefreshConfig)) {
    		 return;
    	 }
    	 
    	 if (!"check-time-out".equalsIgnoreCase(entry.getErrorType())) {
    		 return;
    	 }
    	 
    	 final FrameLayout parent = (FrameLayout) currentActivity.getWindow().getDecorView();
    	 final CTUIWatchRetryView retryView = new CTUIWatchRetryView(currentActivity);
    	 retryView.initView("加载未成功", "再试一次", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry view is removed before refreshPage is asked, so it disappears even
				// when the page declines to refresh; watching restarts only when refreshPage
				// returns true.
				parent.removeView(retryView);
				if (((CTUIWatchRefreshConfig)currentActivity).refreshPage()) {
					refreshWatch(currentActivity, useContentPlan, useJSContent);	
				}
			}
		});
    	 
    	 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    	 params.gravity = Gravity.CENTER;
    	 parent.addView(retryView, params);
    }

    /**
     * Requests an upload of the current window and returns its generated file name. It returns
     * null when screenshots are off, the activity is gone, or the entry lacks a class name, has a
     * blacklisted URL or has a non-positive start time. No upload callback is passed, so the
     * upload's outcome is not observed here.
     */
    synchronized String getActivityScreenCaptureDrawableNameInner(WatchEntry entry) {
        if (entry == null || entry.getCurrentActivityRef() == null) {
            return null;
        }

        if (!screenShotOpen) {
            return null;
        }

        Activity currentActivity = (Activity) entry.getCurrentActivityRef().get();
        if (currentActivity == null) {
            return null;
        }

        if (TextUtils.isEmpty(entry.getClassName()) || isBlackListUrl(entry.getUrl()) || entry.getStartTime() <= 0) {
            return null;
        }

        CTUploadFileImageModel uploadFileImageModel = new CTUploadFileImageModel();
        uploadFileImageModel.filename = CTCurrentWindowImageManager.createFileNameWithTag("tti");
        uploadFileImageModel.channel = "bbz_baseframework";
        CTCurrentWindowImageManager.uploadCurrentWindowImage(currentActivity, uploadFileImageModel, null);
        return uploadFileImageModel.filename;
    }

    /**
     * Captures a failed page and may re-judge it from pixels. Each early exit reports (null,
     * false). After a capture, the file name is reported with true only when a pixel check
     * actually ran; the verdict itself is left in entry.isSuccess().
     */
    synchronized void captureScreenDrawableAndAnalyze(final WatchEntry entry, @NotNull final CaptureAndAnalyzeDrawableCallback captureAndAnalyzeDrawableCallback) {
        if (entry == null || entry.getCurrentActivityRef() == null) {
            captureAndAnalyzeDrawableCallback.onResult(null, false);
            return;
        }

        if (!screenShotOpen) {
            captureAndAnalyzeDrawableCallback.onResult(null, false);
            return;
        }

        if (entry.isSuccess()) {
            captureAndAnalyzeDrawableCallback.onResult(null, false);
            return;
        }

        String errorType = entry.getErrorType();
        // Elapsed seconds including the entry's offset; for example, start 10000, finish 12500 and
        // offset 300 give (12500 − 10000 + 300) / 1000 = 2.8.
        double ttiSeconds = (entry.getFinishTime() - entry.getStartTime() + entry.getTimeOffset())/1.0d/1000;
        // A successful entry already returned above, so the left conjunct is false unless success
        // changed in between. Capture therefore normally proceeds only when ttiSeconds is at least
        // 2.0; faster failures report (null, false).
        if (!"user-leave-page".equalsIgnoreCase(errorType) && entry.isSuccess() || !(ttiSeconds < 2.0d)) {
            Activity currentActivity = (Activity) entry.getCurrentActivityRef().get();
            if (currentActivity == null) {
                captureAndAnalyzeDrawableCallback.onResult(null, false);
                return;
            }

            if (TextUtils.isEmpty(entry.getClassName()) || isBlackListUrl(entry.getUrl()) || entry.getStartTime() <= 0) {
                captureAndAnalyzeDrawableCallback.onResult(null, false);
                return;
            }

            final CTUploadFileImageModel uploadFileImageModel = new CTUploadFileImageModel();
            uploadFileImageModel.filename = CTCurrentWindowImageManager.createFileNameWithTag("tti");
            uploadFileImageModel.channel = "bbz_baseframework";
            CTCurrentWindowImageManager.uploadCurrentWindowImage(currentActivity, uploadFileImageModel, new CTUploadFileImageCallback() {
                @Override
                public void onResult(ResultStatus status, org.json.JSONObject message) {
                }

                @Override
                public void onCaptureResult(final Bitmap bitmap) {
                    // Analysis runs off the capture callback on a background thread. Success is
                    // re-checked because the entry may have succeeded meanwhile; in that case the
                    // file name is reported with false and no pixels are examined.
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            if (entry.isSuccess()) {
                                captureAndAnalyzeDrawableCallback.onResult(uploadFileImageModel.filename, false);
                                return;
                            }

                            // With no usable bitmap or with recheck disabled, the capture still
                            // happened, so the file name is passed on, but false marks that no
                            // analysis ran.
                            if (bitmap == null || bitmap.isRecycled() || !isNativePixelReCheck()) {
                                captureAndAnalyzeDrawableCallback.onResult(uploadFileImageModel.filename, false);
                                return;
                            }

                            // New plan: the bitmap is turned into a pixel array trimmed by the top
                            // and bottom edge fractions, and WhiteScreenUtil judges it. A
                            // non-white result marks the entry successful and changed natively.
                            // Both outcomes record that the new plan was used.
                            if (isNewPixelCheckPlan()) {
                                float edgeIgnoreTop = entry.getEdgeIgnoreTop();
                                float edgeIgnoreBottom = entry.getEdgeIgnoreBottom();
                                boolean isWhiteScreen = WhiteScreenUtil.isWhiteScreen(CTUIWatchUtil.convertBitmapToIntArray(bitmap, edgeIgnoreTop, edgeIgnoreBottom), bitmap.getWidth(), bitmap.getHeight(), edgeIgnoreTop, edgeIgnoreBottom);
                                if (!isWhiteScreen) {
                                    LogUtil.d(TAG, "New Pixel check result: true");
                                    entry.setByNativeChange(true);
                                    entry.setNewPixelCheckPlan(true);
                                    entry.setSuccess(true);
                                } else {
                                    entry.setNewPixelCheckPlan(true);
                                    LogUtil.d(TAG, "New Pixel check result: false");
                                }
                            } else {
                                // Old plan: CTUIWatchUtil.pixelReCheck, which receives the entry,
                                // decides; a pass marks success and native change, and both
                                // outcomes record that the old plan was used.
                                if (CTUIWatchUtil.pixelReCheck(bitmap, entry.getEdgeIgnoreTop(), entry.getEdgeIgnoreBottom(), entry)) {
                                    entry.setByNativeChange(true);
                                    entry.setNewPixelCheckPlan(false);
                                    entry.setSuccess(true); // 置为白屏检测成功
                                } else {
                                    entry.setNewPixelCheckPlan(false);
                                }
                            }
                            // True here means the pixel check ran, whatever it concluded; callers
                            // read the verdict from the entry.
                            captureAndAnalyzeDrawableCallback.onResult(uploadFileImageModel.filename, true);
                        }
                    });
                }
            });
        } else {
            captureAndAnalyzeDrawableCallback.onResult(null, false);
        }
    }

    /**
     * Screenshots a successful page only when random sampling selects it, then applies the same
     * checks as the failure path through getActivityScreenCaptureDrawableNameInner.
     */
    synchronized String getSuccessActivityScreenCaptureDrawableName(WatchEntry entry) {
        if (entry == null || entry.getCurrentActivityRef() == null) {
            return null;
        }

        if (!screenShotOpen) {
            return null;
        }

        // 随机一定比例快速返回的page
        boolean needCapture = needScreenCaptureWhenSuccess(entry);

        if (!needCapture) {
            return null;
        }


        return getActivityScreenCaptureDrawableNameInner(entry);
    }

    /**
     * Returns the activity's own business error code only for a failed entry whose activity is
     * alive and implements CTUIWatchScanContentConfig; every other case yields 0.
     */
    synchronized int getBusinessErrorCode(WatchEntry entry) {
        if (entry == null || entry.getCurrentActivityRef() == null) {
            return 0;
        }
        if (entry.isSuccess()) {
            return 0;
        }

        Activity activity = (Activity) entry.getCurrentActivityRef().get();
        if (activity == null) {
            return 0;
        }

        if (activity instanceof CTUIWatchScanContentConfig) {
            return ((CTUIWatchScanContentConfig) activity).getBusinessErrorCode();
        }

        return 0;
    }

    /**
     * H5 pages that ignore picture-only content are sampled first with their own percent.
     * Otherwise the elapsed time picks the lower percent (at or below successScreenShotThreshold)
     * or the higher one.
     */
    private boolean needScreenCaptureWhenSuccess(WatchEntry entry) {
        if (entry == null) {
            return false;
        }

        if (needScreenCaptureWhenH5IgnorePic(entry)) {
            return true;
        }

        long ttiMillis = (entry.getFinishTime() - entry.getStartTime() + entry.getTimeOffset());

        // randomPercent is uniform over 1..100, and "> 100 − p" holds for exactly p of those
        // values when p is 0..100. For example, with lower percent 5 and 800 ms under a 1000 ms
        // threshold, only 96..100 capture, so 5%; 0 never captures and 100 always does.
        int randomPercent = new Random().nextInt(100) + 1;
        if (ttiMillis <= successScreenShotThreshold) {
            return randomPercent > (100 - lowerSuccessShotPercent);
        } else { // 大于某个阈值
            return randomPercent > (100 - higherSuccessShotPercent);
        }
    }

    /**
     * Independent draw for H5 entries flagged as ignoring picture-only content; a true result
     * bypasses the time-based sample in needScreenCaptureWhenSuccess.
     */
    private boolean needScreenCaptureWhenH5IgnorePic(WatchEntry entry) {
        if (entry == null) {
            return false;
        }

        if ("H5".equalsIgnoreCase(entry.getPageType()) && entry.isIgnoreOnlyPicInH5()) {
            int randomPercent = new Random().nextInt(100) + 1;
            return randomPercent > (100 - ignoreOnlyPicInH5ShotPercent);
        }

        return false;
    }

    /**
     * Counts scan passes; the entry must already be registered, since the result of the lookup is
     * used without a null check.
     */
    void addCheckTimes(int hashcode) {
        WatchEntry watchEntry = getCurrentEntry(hashcode);
        watchEntry.checkTimes++;
    }

    public WatchEntry getCurrentEntry(int hashcode) {
        return collector.get(hashcode);
    }

    void recycleWatchEntry(int hashcode) {
        collector.remove(Integer.valueOf(hashcode));
    }


    /**
     * Starts one watch cycle. In order, it looks up the entry, honours UIWatchIgnore, refuses a
     * second concurrent watch, marks the activity as watched, classifies the page, arms the
     * timeout, notifies the start callback, and then launches the scan that fits the page type.
     */
    void startWatch(Activity activity, Object fragment, boolean isCustomWatch, boolean useContentPlan, boolean useAsyncDraw, boolean useJSContent, CTUIWatch.StartWatchCallback startWatchCallback) {
        if (collector == null) {
            return;
        }
        // Without a registered entry nothing happens, not even the ignore check.
        final WatchEntry entry = collector.get(activity.hashCode());
        if (entry == null) {
            return;
        }
        if (watchIgnoreAnnotationCheck(activity, fragment, entry)) {
            LogUtil.i(TAG, activity.getClass().getName() + " is UIWatchIgnore");
            return;
        }
        // Prevents a second scan loop and a second timeout for an activity whose previous cycle
        // has not yet reached log.
        if (isWatching(activity)) {
            LogUtil.i(TAG, activity.getClass().getName() + " is watching");
            return;
        }
        // The activity is marked as watched before the custom-watch return below, so a custom
        // watch also blocks restarts until log removes the mark.
        enableWatch(activity.hashCode(), true);
        final String pageType = getPageType(activity, activity.getClass());
        entry.setPageType(pageType);
        // Drops any render-log sender left from an earlier cycle, so the doLog calls on timeout or
        // error do not reuse it.
        entry.setLogRenderSender(null);
        if ("CRN".equals(pageType)) {
            entry.setCrnLoadStep("crn_create_view");
        }
        // Custom watches only flag the entry; no timeout is armed and no scan is started here.
        if (isCustomWatch) {
            entry.setUseCustomWatch(true);
            return;
        }
        final Activity finalActivity = activity;
        // Scan choice: H5 with JS content uses the JS path, any other H5 page and CRN without the
        // content plan use pixels, and the rest use the view-tree content scan. For example, CRN
        // with useContentPlan true scans content.
        final boolean isScanJs = StringUtil.equalsIgnoreCase(pageType, "H5") && useJSContent;
        final boolean isScanPix = StringUtil.equalsIgnoreCase(pageType, "H5") || (StringUtil.equalsIgnoreCase(pageType, "CRN") && !useContentPlan);

        if (handle != null) {
            handle.startCheck();
        }
        // Any earlier timeout on the entry is cleared before a new one is armed.
        entry.clearTimeout();
        // H5 pages get 15000 ms and all others 10000 ms before TimeoutCheck calls timeout.
        if (StringUtil.equalsIgnoreCase(pageType, "H5")) {
            entry.startTimeout(15000, new TimeoutCheck(finalActivity, uiWatchExecutor));
        } else {
            entry.startTimeout(10000, new TimeoutCheck(finalActivity, uiWatchExecutor));
        }

        // The scan start is stamped before the start callback and the first scan pass run.
        entry.setTtiStartScanTime(System.currentTimeMillis());
        // 前置监听
        if (startWatchCallback != null) {
            startWatchCallback.startWatch();
        }
        if (isScanJs) {
            scanWithJS();
        } else if (isScanPix) {
            scanWithPix(finalActivity);
        } else {
            final boolean finalUseContentPlan = useContentPlan;
            // Flutter pages get no scanner here, so only the timeout or another finalizing call
            // ends their cycle.
            if (!"Flutter".equals(pageType)) {
                scanWithContent(entry, activity, useAsyncDraw, finalUseContentPlan);
            }
        }

    }

    void setHigherSuccessShotPercent(int higherSuccessShotPercent) {
        this.higherSuccessShotPercent = higherSuccessShotPercent;
    }

    void setIgnoreOnlyPicInH5ShotPercent(int ignoreOnlyPicInH5ShotPercent) {
        this.ignoreOnlyPicInH5ShotPercent = ignoreOnlyPicInH5ShotPercent;
    }

    void setLowerSuccessShotPercent(int lowerSuccessShotPercent) {
        this.lowerSuccessShotPercent = lowerSuccessShotPercent;
    }

    /**
     * An activity's own declaration wins only if it is exactly "CRN", "H5", "Native" or "Flutter"
     * (case-sensitive); "h5", for instance, falls through to the class sets. Anything unmatched is
     * "Native".
     */
    String getPageType(Activity activity, Class<?> cls) {
        String pageType = "Native";
        if (activity instanceof CTUIWatchConfigInterface) {
            CTUIWatchConfigInterface uiConfig = (CTUIWatchConfigInterface) activity;
            if (!TextUtils.isEmpty(uiConfig.uiWatchPageType())) {
                pageType = uiConfig.uiWatchPageType();
                boolean isCanUse = false;
                if ("CRN".equals(pageType)) {
                    isCanUse = true;
                } else if ("H5".equals(pageType)) {
                    isCanUse = true;
                } else if ("Native".equals(pageType)) {
                    isCanUse = true;
                }else if ("Flutter".equals(pageType)){
                    isCanUse = true;
                }
                if (isCanUse) {
                    return pageType;
                }
            }
        }

        // The sets are tried in the order H5, CRN, Flutter, and the first set containing the class
        // or one of its supertypes decides.
        if (h5BaseClassSet != null) {
            boolean isH5 = false;
            for (Class cls2 : h5BaseClassSet) {
                if (cls2 != null) {
                    if (cls2.isAssignableFrom(cls)) {
                        isH5 = true;
                        break;
                    }
                }
            }
            if (isH5) {
                pageType = "H5";
                return pageType;
            }
        }

        if (crnBaseClassSet != null) {
            boolean isCRN = false;
            for (Class<?> cls3 : crnBaseClassSet) {
                if (cls3 != null) {
                    if (cls3.isAssignableFrom(cls)) {
                        isCRN = true;
                        break;
                    }
                }
            }
            if (isCRN) {
                pageType = "CRN";
                return pageType;
            }
        }
        if (flutterBaseClassSet != null) {
            boolean isFlutter = false;
            for (Class<?> cls3 : flutterBaseClassSet) {
                if (cls3 != null) {
                    if (cls3.isAssignableFrom(cls)) {
                        isFlutter = true;
                        break;
                    }
                }
            }
            if (isFlutter) {
                pageType = "Flutter";
                return pageType;
            }
        }

        return pageType;
    }

    /**
     * Accumulates: earlier blacklist entries stay, and null is ignored.
     */
    void setBlackList(Set<String> blackList) {
        if (blackList != null) {
            watchBlackList.addAll(blackList);
        }
    }

    void setMinValidTextLength(int minValidTextLength) {
        this.mMinValidTextLength = minValidTextLength;
    }

    void setValidTextLength(int validTextLength) {
        this.mValidTextLength = validTextLength;
    }

    /**
     * Replaces the whole word list; null leaves it empty.
     */
    void setTextWordBlackList(Set<String> wordBlackList) {
        mTextWordBlackList.clear();
        if (wordBlackList != null) {
            mTextWordBlackList.addAll(wordBlackList);
        }
    }

    void setNativePixelReCheck(boolean nativePixelReCheck) {
        this.nativePixelReCheck = nativePixelReCheck;
    }

    void setScreenShotOpen(boolean screenShotOpen) {
        this.screenShotOpen = screenShotOpen;
    }

    void setSuccessScreenShotThreshold(long successScreenShotThreshold) {
        this.successScreenShotThreshold = successScreenShotThreshold;
    }

    void setShowRefreshWidget(boolean showRefreshWidget) {
        this.showRefreshWidget = showRefreshWidget;
    }

    /**
     * Every text, including the last, is followed by "_,_", so ["a","b"] gives "a_,_b_,_"; null or
     * empty input gives "".
     */
    public String appendTextList(List<String> textList) {
        StringBuilder builder = new StringBuilder();
        if (textList != null && !textList.isEmpty()) {
            for (String s : textList) {
                builder.append(s).append("_,_");
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Keeps at most the first 10 characters; for example, "Hotel search results" becomes "Hotel
     * sear". Null is returned unchanged.
     */
    public String filter(String text) {
        if (text != null && text.length() > 10) {
            text = text.substring(0, 10);
        }
        return text;
    }

    /**
     * Returns the rect moved one pixel right and down with its size unchanged; for example,
     * (0,200,1080,1900) becomes (1,201,1081,1901). Only inRegion uses it.
     */
    private Rect combineEffectiveScanRect(Rect edgeIgnoreRect) {
        if (edgeIgnoreRect == null) {
            return null;
        }

        Rect temp = new Rect();
        temp.left = edgeIgnoreRect.left + 1;
        temp.right = edgeIgnoreRect.right + 1;
        temp.bottom = edgeIgnoreRect.bottom + 1;
        temp.top = edgeIgnoreRect.top + 1;
        return temp;
    }

    /**
     * Counts a text only if its length equals the minimum exactly and it contains no blacklisted
     * word. A blacklisted word also flags the entry to skip the pixel recheck.
     */
    private boolean isMinLengthValidWordText(WatchEntry entry, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (text.length() != mMinValidTextLength) {
            return false;
        }

        for (String word : mTextWordBlackList) {
            if (text.contains(word)) {
                if (entry != null) {
                    entry.setIgnorePixelReCheck(true);
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Texts no longer than the minimum are rejected, texts at least mValidTextLength long are
     * always accepted, and those in between are accepted unless they contain a blacklisted word.
     * With defaults, "OK" fails, "Hello" passes, and a 25-character text passes even with a
     * blacklisted word.
     */
    private boolean isTextValid(WatchEntry entry, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (text.length() <= mMinValidTextLength) {
            return false;
        }

        if (text.length() >= mValidTextLength) {
            return true;
        }

        if (mTextWordBlackList.isEmpty()) {
            return true;
        }

        for (String word : mTextWordBlackList) {
            if (text.contains(word)) {
                if (entry != null) {
                    entry.setIgnorePixelReCheck(true);
                }
                return false;
            }
        }

        return true;
    }

    /**
     * drawableName is null when no capture was made; the boolean is true only when pixel analysis
     * ran after the capture.
     */
    public interface CaptureAndAnalyzeDrawableCallback {
        void onResult(String drawableName, boolean errorCode);
    }

    /**
     * Uses the raw scan rect, not the shifted one, and also requires the view to be shown with
     * some part on screen; Rect.intersects needs an overlap of positive area.
     */
    private boolean inRegionAndShow(Rect scanRect, View textView) {
        Rect rect = new Rect();
        textView.getGlobalVisibleRect(rect);
        return Rect.intersects(rect, scanRect) && visible(textView);
    }

    /**
     * isShown checks this view and every ancestor for visibility; getGlobalVisibleRect then
     * returns false when no part of the view is visible.
     */
    private boolean visible(View textView) {
        if (!textView.isShown()) {
            return false;
        }

        return textView.getGlobalVisibleRect(new Rect());
    }

    /**
     * A view whose visible rect misses the shifted scan rect is pruned together with its whole
     * subtree by both tree searches.
     */
    private boolean inRegion(Rect scanRect, View textVIew) {
        Rect rect = new Rect();
        textVIew.getGlobalVisibleRect(rect);
        Rect temp = combineEffectiveScanRect(scanRect);
        return Rect.intersects(rect, temp);
    }

    private boolean specialTransparentCheck(Activity activity, View currentView) {
        return false;
    }


    /**
     * Depth-first search for any view that CTUIWatchUtil.validViewCheck accepts. Children are
     * visited in reOrderSubViews order, topmost first, and are skipped when an opaque sibling
     * already visited covers them.
     */
    private boolean tryFindValidView(Rect scanRect, View current) {
        if (!inRegion(scanRect, current)) {
            return false;
        }

        if (current instanceof ViewGroup) {
            List<Rect> ignoreRects = new ArrayList<>();

            List<OrderViewModel> list = reOrderSubViews((ViewGroup) current);
            for (OrderViewModel model : list) {
                if (model == null) {
                    continue;
                }

                View view = model.mTargetView;
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                boolean isIgnore = false;
                if (!ignoreRects.isEmpty()) {
                    for (Rect ignoreRect : ignoreRects) {
                        if (ignoreRect.contains(rect)) {
                            isIgnore = true;
                            break;
                        }
                    }
                }

                if (isIgnore) {
                    continue;
                }

                if (tryFindValidView(scanRect, view)) {
                    return true;
                }

                // When a child fails and is shown with a fully opaque background (alpha 255), its
                // rect masks any later, lower siblings lying entirely inside it.
                if (view.getBackground() != null && view.getBackground().getAlpha() == 255 && view.isShown()) {
                    ignoreRects.add(rect);
                }

            }

        } else { //如果非ViewGroup类
            // Leaves are judged solely by CTUIWatchUtil.validViewCheck; a group with no accepted
            // descendant returns false.
            return CTUIWatchUtil.validViewCheck(current);
        }

        return false;
    }


    /**
     * The decor view is the root for every scan. It is null when the activity or its window is
     * missing or when reading the window throws.
     */
    private View getScanRootView(Activity activity) {
        if (activity == null) {
            return null;
        }

        try {
            Window window = activity.getWindow();
            if (window != null) {
                return window.getDecorView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A custom edge-ignore setting forces a fresh rect computed from the entry. Otherwise a copy
     * of the given rect is returned, so callers can change it without touching the original.
     */
    private static Rect reCalcScanRect(WatchEntry entry, Rect rect) {
        Rect newRect = new Rect(rect);
        if (entry != null && entry.hasSetCustomerEdgeIgnore()) {
            return getScanRect(entry);
        }
        return newRect;
    }

    /**
     * The test runnable is one scan pass. It reposts itself every 60 ms until text is found, or
     * until the activity's hash code leaves watchCodes because log ran. In async mode the first
     * pass waits for the view to be drawn and posted; otherwise it is posted at once.
     */
    public void scanWithContent(final WatchEntry entry, final Activity activity, final boolean isAsyn, final boolean isUseContentPlan) {
        Rect boxRect = getScanRect(entry);

        final Rect finalRect = boxRect;
        final Runnable test = new Runnable() {
            @Override
            public void run() {
                // Guard for every pass: it stops once log has removed the activity from
                // watchCodes, or if the entry became a custom watch.
                if (watchCodes.contains(activity.hashCode()) && !entry.isCustomWatch()) {
                    List<View> contentViews = new ArrayList<>();
                    List<View> showViews = new ArrayList<>();
                    List<View> validTextViews = new ArrayList<>();
                    List<View> minLengthValidWordTextViews = new ArrayList<>();
                    Watch.getInstance().addCheckTimes(activity.hashCode());
                    Rect scanRect = reCalcScanRect(entry, finalRect);

                    View root = getScanRootView(activity);
                    if (root == null) {
                        // The window is not ready yet, so the pass is retried after 60 ms.
                        ThreadUtils.postDelayed(this, 60);
                        return;
                    }
                    // Diagnostic tree: each node maps a class name to an array of children and
                    // attribute objects such as {"visible":false} or {"content":text}; it is
                    // stored on the entry when the pass fails.
                    JSONObject node = new JSONObject();
                    JSONArray children = new JSONArray();
                    node.put(root.getClass().getName(), children);
                    if (!root.isShown()) {
                        addChildViewAttr(children, "visible", false);
                    }
                    boolean isPageOk = findTextViewWithText(entry, activity, scanRect, root, contentViews, showViews, validTextViews, minLengthValidWordTextViews, node, children);
                    // Counts are overwritten on each pass, so the entry keeps those from the last
                    // pass; it receives the number of text-bearing views and the number of
                    // direct-show views.
                    recordViewCount(activity.hashCode(), contentViews.size(), showViews.size());
                    //文本控件存在
                    if (contentViews.size() > 0) {
                        // Builds the scanTexts value: custom scan views add all their texts joined
                        // by "_,_", and ordinary views add their text cut to 10 characters. For
                        // example, "Hotel search results" and "Beijing" give "Hotel
                        // sear_,_Beijing_,_".
                        final Map<String, String> logInfo = new ConcurrentHashMap<>();
                        StringBuilder builder = new StringBuilder();
                        for (View v : contentViews) {
                            if (CTUIWatchUtil.isCTUIWatchCustomerScanInfo(v)) {
                                builder.append(appendTextList(CTUIWatchUtil.getScanTextFromCTUIWatchCustomerScanInfo((CTUIWatchCustomerScanInfo) v)));
                            } else if (CTUIWatchUtil.viewNeedScan(v)) {
                                builder.append(filter(CTUIWatchUtil.getScanViewText(v)));
                                builder.append("_,_");
                            }
                        }

                        String viewsInfo = builder.toString();
                        LogUtil.i(TAG, "scanTextViews:" + viewsInfo);

                        logInfo.put("scanTexts", viewsInfo);
                        entry.setExtParams(logInfo);
                    } else {
                        LogUtil.i(TAG, "not found any valid text..");
                        // Drops any scanTexts left by a previous pass that no longer finds text.
                        removeScanTextInfo(entry);
                    }

                    // On success the provider's extra info is also passed to setExtParams, the end
                    // time is stamped, and log finalizes the entry, which ends the polling.
                    if (isPageOk) {
                        if (activity instanceof CTUIWatchInfoProvider) {
                            CTUIWatchInfoProvider provider = (CTUIWatchInfoProvider) activity;
                            entry.setExtParams(provider.getWatchPageExtUserInfo());
                        }
                        entry.setTtiCheckEndTime(System.currentTimeMillis());
                        Watch.getInstance().log(activity.hashCode());
                    } else {
                        // On failure the latest tree is saved and another pass is scheduled; this
                        // repeats until success or until the timeout's log clears watchCodes.
                        entry.setViewTreeRecord(node.toJSONString());
                        ThreadUtils.postDelayed(this, 60);
                    }
                }

            }

        };

        // The async branch waits for a real draw before the first pass, so content still being
        // drawn is not judged too early.
        if (isAsyn) {
            //如果是异步动画，最终探测会在draw后延迟触发
            if (getScanRootView(activity) == null) {
                ThreadUtils.postDelayed(test, 60);
                return;
            }

            // Records draw time for every frame until the listener is gone. Removal is posted
            // because ViewTreeObserver does not allow removing an OnDrawListener from inside
            // onDraw.
            final ViewTreeObserver.OnDrawListener onDrawListener = new ViewTreeObserver.OnDrawListener() {

                @Override
                public void onDraw() {
                    LogUtil.e("UIWatch", "onDrawListener");
                    Watch.getInstance().recordDrawTime(activity.hashCode());
                    // 通过post延后移除该Listener
                    final ViewTreeObserver.OnDrawListener onDrawListenerTmp = this;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(onDrawListenerTmp);
                        }
                    });

                }
            };

            activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(onDrawListener);
            // The double post runs after work already queued on the view and on the main thread.
            // With the content plan it stamps post-draw time and runs one pass, which reposts
            // itself on failure; without it, log finalizes right away and takes the current time
            // as finish if none is set.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isUseContentPlan) {
                                recordPostDrawTime(activity.hashCode());
                                test.run();
                            } else {
                                Watch.getInstance().log(activity.hashCode());
                            }
                        }
                    });
                }
            });

        } else {
            // Synchronous mode posts the first pass directly.
            ThreadUtils.post(test);
        }
    }


    /**
     * Starts the pixel executor on the first global layout only, then removes the listener so
     * later layouts do not start it again.
     */
    public void scanWithPix(final Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                uiWatchExecutor.start(activity);
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void scanWithJS() {
    }


    /**
     * 判断Activity是否正在运行测试
     */
    public static boolean isWatching(Activity activity) {
        // Membership is by hashCode alone, so two activities with equal hash codes would be
        // treated as the same page.
        if (watchCodes.contains(activity.hashCode())) {
            LogUtil.i(TAG, activity.getClass().getName() + " is watching");
            return true;
        }
        return false;
    }

    /**
     * The annotation is read from the fragment when it is a platform or androidx Fragment, and
     * from the activity otherwise; a fragment's class fully replaces the activity lookup. A null
     * activity counts as ignored. Without the annotation the entry's ignored flag is left
     * unchanged.
     */
    private boolean watchIgnoreAnnotationCheck(Activity activity, Object fragment, WatchEntry entry) {
        if (activity == null) {
            return true;
        }
        UIWatchIgnore annotation;

        if (fragment instanceof Fragment) {
            annotation = fragment.getClass().getAnnotation(UIWatchIgnore.class);
        } else if (fragment instanceof androidx.fragment.app.Fragment) {
            annotation = fragment.getClass().getAnnotation(UIWatchIgnore.class);
        } else {
            annotation = activity.getClass().getAnnotation(UIWatchIgnore.class);
        }
        if (annotation != null) {
            if (annotation.ignore()) {
                entry.setIgnoredWatcher(true);
                return true;
            } else {
                entry.setIgnoredWatcher(false);
            }
        }
        return false;
    }

    /**
     * Registers or replaces the entry for an activity hash code; startWatch does nothing for an
     * activity without one.
     */
    void setCurrentEntry(int hashCode, WatchEntry entry) {
        collector.put(hashCode, entry);
    }

    /**
     * Called by TimeoutCheck. It finalizes a still-active entry as "check-time-out", stores the
     * exception page name and notifies the render-log sender.
     */
    void timeout(int hashcode, String errorPage) {
        WatchEntry entry = getCurrentEntry(hashcode);
        if (entry == null) {
            return;
        }
        // An inactive Flutter entry is only unmarked and its timer cleared, with no report.
        if ("Flutter".equals(entry.getPageType()) && !entry.isActive()) {
            enableWatch(hashcode, false);
            entry.setActive(false);
            entry.clearTimeout();
            return;
        }
        entry.setErrorType("check-time-out");
        entry.setTtiCheckEndTime(System.currentTimeMillis());
        entry.setExceptionPage(errorPage);
        Watch.getInstance().log(hashcode);
        // 超时了通知服务端
        if (entry.getLogRenderSender() != null) {
            // Runs after log, so the render-log sender sees the entry already finalized.
            entry.getLogRenderSender().doLog(true);
        }
    }

    /**
     * Reports "user-leave-page" only for an active entry, so leaving after a success or timeout
     * adds nothing.
     */
    void onLeavePage(Activity activity) {
        if (activity == null) {
            return;
        }
        int hashcode = activity.hashCode();
        WatchEntry entry = getCurrentEntry(hashcode);
        if (entry == null) {
            return;
        }
        if (!entry.isActive()) {
            return;
        }
        entry.setErrorType("user-leave-page");
        entry.setTtiCheckEndTime(System.currentTimeMillis());
        Watch.getInstance().log(hashcode);
        if (entry.getLogRenderSender() != null) {
            entry.getLogRenderSender().doLog(true);
        }
    }


    /**
     * Single finalization point: the first call per activation wins, because it unmarks the
     * activity and deactivates the entry before invoking the callback. Entries without a class
     * name, with a blacklisted URL or with a non-positive start are never reported.
     */
    synchronized void log(int hashcode) {
        WatchEntry entry = getCurrentEntry(hashcode);
        if (entry == null || !entry.isActive() || TextUtils.isEmpty(entry.getClassName()) || isBlackListUrl(entry.getUrl()) || entry.getStartTime() <= 0) {
            return;
        }
        enableWatch(hashcode, false);
        entry.setActive(false);
        entry.clearTimeout();
        // A finish time that is unset (-1) or not after the start is replaced with now; for
        // example, start 5000 and finish 4000 become now.
        if (entry.getFinishTime() == -1 || entry.getFinishTime() <= entry.getStartTime()) {
            entry.setFinishTime(System.currentTimeMillis());
        }

        if (handle != null) {
            handle.callback(entry);
        }
        LogUtil.i(TAG, entry.toString());
    }

    /**
     * Same finalization as log, but the caller's finish time is always used, even one earlier than
     * the start.
     */
    public synchronized void logH5New(int hashcode, long finishTime) {
        WatchEntry entry = getCurrentEntry(hashcode);
        if (entry == null || !entry.isActive() || TextUtils.isEmpty(entry.getClassName()) || isBlackListUrl(entry.getUrl()) || entry.getStartTime() <= 0) {
            return;
        }
        enableWatch(hashcode, false);
        entry.setActive(false);
        entry.clearTimeout();
        entry.setFinishTime(finishTime);
        if (handle != null) {
            handle.callback(entry);
        }
        LogUtil.i(TAG, entry.toString());
    }


    /**
     * Restarts measurement after a retry tap. Unless a cycle is still running, it reactivates the
     * entry, counts the reload, clears the error and restarts the clock before posting startWatch.
     */
    private void refreshWatch(final Activity activity, final boolean useContentPlan, final boolean useJSContent) {
        if (activity == null) {
            return;
        }
        
        if (isWatching(activity)) {
            return;
        }

        final WatchEntry entry = Watch.getInstance().getCurrentEntry(activity.hashCode());
        if (entry == null) {
            return;
        }
        entry.setActive(true);
        entry.increaseUserReloadCount();
        entry.setErrorType("");
        // Draw times of -1 mark "not yet recorded" for the new cycle.
        entry.checkTimes = 0;
        entry.setStartTime(System.currentTimeMillis());
        entry.setDrawTime(-1);
        entry.setPostAndDrawTime(-1);

        recordCurrentMemory(entry);
        // Posted so the new cycle starts after the click handler and the page refresh have
        // returned.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                Watch.getInstance().startWatch(activity, null, false, useContentPlan, false, useJSContent, null);
            }
        });
    }

    /**
     * Captures current native and Java heap usage on the entry.
     */
    public void recordCurrentMemory(WatchEntry entry) {
        entry.setCurrentUsedMemForNativeHeap(DeviceUtil.getUsedNativeHeapMem());
        entry.setCurrentUsedMemForJavaHeap(DeviceUtil.getUsedJavaHeapMem());
        // Only replaces an existing memory collector with a fresh one bound to this entry; none is
        // created when none is set.
        if (entry.getLogRenderMemCollector() != null) {
            entry.setLogRenderMemCollector(new CTUIWatch.LogRenderMemCollector(entry));
        }
    }

    void setWatchCallback(WatchCallback cb) {
        this.handle = cb;
    }

    /**
     * Marks a CRN load failure. log ignores an entry that is already inactive, but the render-log
     * sender below is still called.
     */
    void crnErrorCallback(Activity activity) {
        if (activity == null) {
            return;
        }
        int hashcode = activity.hashCode();
        WatchEntry entry = getCurrentEntry(hashcode);
        if (entry == null) {
            return;
        }
        entry.setErrorType("crn-load-fail");
        entry.setTtiCheckEndTime(System.currentTimeMillis());
        Watch.getInstance().log(hashcode);
        if (entry.getLogRenderSender() != null) {
            entry.getLogRenderSender().doLog(true);
        }
    }

    /**
     * Marks an H5 load failure the same way as crnErrorCallback.
     */
    void h5ErrorCallback(Activity activity) {
        if (activity == null) {
            return;
        }
        int hashcode = activity.hashCode();
        WatchEntry entry = getCurrentEntry(hashcode);
        // 清除DecorView上的标记
        try {
            // The decor view's tag is cleared before the entry check, so it is cleared even when
            // no entry exists.
            activity.getWindow().getDecorView().setTag(8686975, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (entry == null) {
            return;
        }
        entry.setErrorType("h5-load-fail");
        entry.setTtiCheckEndTime(System.currentTimeMillis());
        Watch.getInstance().log(hashcode);
        if (entry.getLogRenderSender() != null) {
            entry.getLogRenderSender().doLog(true);
        }
    }

    /**
     * Like recordPostDrawTime and recordViewCount, this only updates an entry that passes the same
     * checks log applies, so a finalized entry keeps its values.
     */
    void recordDrawTime(int hashcode) {
        WatchEntry entry = getCurrentEntry(hashcode);
        if (entry != null && entry.isActive() && !TextUtils.isEmpty(entry.getClassName()) && !isBlackListUrl(entry.getUrl()) && entry.getStartTime() > 0) {
            entry.setDrawTime(System.currentTimeMillis());
        }
    }

    void recordPostDrawTime(int hashcode) {
        WatchEntry entry = getCurrentEntry(hashcode);
        if (entry != null && entry.isActive() && !TextUtils.isEmpty(entry.getClassName()) && !isBlackListUrl(entry.getUrl()) && entry.getStartTime() > 0) {
            entry.setPostAndDrawTime(System.currentTimeMillis());
        }
    }

    void recordViewCount(int hashcode, int validViewCount, int validTextCount) {
        WatchEntry entry = getCurrentEntry(hashcode);
        if (entry != null && entry.isActive() && !TextUtils.isEmpty(entry.getClassName()) && !isBlackListUrl(entry.getUrl()) && entry.getStartTime() > 0) {
            entry.setViewsCount(validViewCount, validTextCount);
        }
    }

    /**
     * Adds or removes the activity's hash code in the shared watched set.
     */
    void enableWatch(int hashcode, boolean enable) {
        if (enable) {
            watchCodes.add(hashcode);
        } else {
            watchCodes.remove(hashcode);
        }
    }

    /**
     * Full-width band of the screen, less the edge-ignore fractions. For example, height 2000 with
     * top 0.1 and bottom 0.05 gives top 200 and bottom 2000 − 100 = 1900. It needs a non-null
     * entry.
     */
    public static Rect getScanRect(WatchEntry entry) {
        DisplayMetrics metrics = FoundationContextHolder.getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        int realBottomInside = (int) (height * entry.getEdgeIgnoreBottom());
        int realTopInside = (int) (height * entry.getEdgeIgnoreTop());

        Rect screenHighLightRectInside = new Rect();
        screenHighLightRectInside.top = realTopInside;
        screenHighLightRectInside.bottom = (int) (height - realBottomInside);
        screenHighLightRectInside.left = 0;
        screenHighLightRectInside.right = width;
        return screenHighLightRectInside;
    }

    /**
     * findTextViewWithText matches these classes exactly, so subclasses of a listed class do not
     * count.
     */
    public static void addDirectShowViewClass(Class clazz) {
        directShowViewClass.add(clazz);
    }

    /**
     * Replaces the whole list with the given one.
     */
    public static void setIgnoreText(List<String> ignoreText) {
        Watch.ignoreText = ignoreText;
    }

    public static void setReOrderProvider(ReOrderProvider _reOrderProvider) {
        reOrderProvider = _reOrderProvider;
    }

    /**
     * Returns a sort key for the child at originalIndex; null keeps the index itself, and a higher
     * key is visited earlier.
     */
    public static interface ReOrderProvider {
        Integer getReOrder(ViewGroup viewGroup, int originalIndex);
    }

    public void setNewPixelCheckPlan(boolean newPixelCheckPlan) {
        this.newPixelCheckPlan = newPixelCheckPlan;
    }

    /**
     * Orders children for the tree searches: higher keys first, and ties by higher original index.
     * Without a provider the order is the reverse of drawing order; for three children it is 2, 1,
     * 0. If the provider maps child 2 to key 0, the order becomes 1, 2, 0.
     */
    @NonNull
    private List<OrderViewModel> reOrderSubViews(ViewGroup viewGroup) {
        if (viewGroup == null || viewGroup.getChildCount() == 0) {
            return Collections.emptyList();
        }

        int childCount = viewGroup.getChildCount();
        List<OrderViewModel> list = new ArrayList<>(childCount);
        // Without a provider each key equals the child's index, so the last child drawn, the
        // topmost, comes first.
        for (int i = childCount - 1; i >= 0; i--) {
            int reOrder = i;
            if (reOrderProvider != null) {
                Integer orderFromProvider = null;
                try {
                    orderFromProvider = reOrderProvider.getReOrder(viewGroup, i);
                } catch (Exception e) {
                    // could be user code
                }
                if (orderFromProvider != null) {
                    reOrder = orderFromProvider;
                }
            }

            OrderViewModel model = new OrderViewModel();
            model.mOriginalIndex = i;
            model.mReOrderIndex = reOrder;
            model.mTargetView = viewGroup.getChildAt(i);
            list.add(model);
        }

        if (list.isEmpty()) {
            return Collections.emptyList();
        }

        // Sorts keys in descending order and breaks ties by descending original index, keeping
        // later-drawn children ahead of earlier ones that share a key.
        Collections.sort(list, new Comparator<OrderViewModel>() {
            @Override
            public int compare(OrderViewModel t, OrderViewModel t1) {
                if (t1 == null || t1.mReOrderIndex == null) {
                    return 1;
                }

                if (t == null || t.mReOrderIndex == null) {
                    return -1;
                }

                if (t.mReOrderIndex.equals(t1.mReOrderIndex)) {
                    return t1.mOriginalIndex.compareTo(t.mOriginalIndex);
                } else {
                    return t1.mReOrderIndex.compareTo(t.mReOrderIndex);
                }
            }
        });
        return list;
    }

    /**
     * Removes only the scanTexts key; any exception during removal is printed and otherwise
     * ignored.
     */
    private static void removeScanTextInfo(WatchEntry entry) {
        if (entry == null) {
            return;
        }
        try {
            Map<?, ?> params = entry.getExtParams();
            if (params != null) {
                params.remove("scanTexts");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search of the view tree that collects text views and records a JSON picture of
     * the tree. It returns true once the text limits are reached or a direct-show view is found in
     * region, and it stops at the first success.
     */
    private boolean findTextViewWithText(WatchEntry entry, Activity activity, Rect scanRect, View current, List<View> contentViews, List<View> showViews,
                                 List<View> validTextViews, List<View> minLengthValidWordTextViews, JSONObject node, JSONArray children) {
        if (!inRegion(scanRect, current)) {
            return false;
        }

        // 判断文本数量，直接超过文本总数
        if (validTextViews.size() >= invalidTextViewCount || minLengthValidWordTextViews.size() >= invalidMinLengthTextViewCount) {
            return true;
        }

        // A custom scan view's texts are recorded even when it is hidden, but they are counted
        // only when the view is shown in region.
        if (CTUIWatchUtil.isCTUIWatchCustomerScanInfo(current)) {
            List<String> texts = CTUIWatchUtil.getScanTextFromCTUIWatchCustomerScanInfo((CTUIWatchCustomerScanInfo) current);
            addChildViewAttr(children, "content", texts != null ? JSON.toJSONString(texts) : "");
            if (texts != null && !texts.isEmpty() && inRegionAndShow(scanRect, current)) {
                contentViews.add(current);
                for (String t : texts) {
                    // Each text is judged separately and may add the same view again. With the
                    // default minimum of 2, one view holding three 2-character texts reaches the
                    // minimum-length limit by itself.
                    if (!TextUtils.isEmpty(t) && t.length() > 1) {
                        if (isTextValid(entry, t)) {
                            validTextViews.add(current);
                        } else if (isMinLengthValidWordText(entry, t)) {
                            minLengthValidWordTextViews.add(current);
                        }
                    }
                    if (validTextViews.size() >= invalidTextViewCount || minLengthValidWordTextViews.size() >= invalidMinLengthTextViewCount) {
                        return true; // 已经找到了，退出循环
                    }
                }
            }
        } else if (CTUIWatchUtil.viewNeedScan(current)) {
            // Ordinary scannable views need text longer than one character and must be shown in
            // region to be counted.
            String text = CTUIWatchUtil.getScanViewText(current);
            addChildViewAttr(children, "content", text != null ? text : "");
            if (inRegionAndShow(scanRect, current)) {
                if (!TextUtils.isEmpty(text) && text.length() > 1) {
                    contentViews.add(current);
                    if (isTextValid(entry, text)) {
                        validTextViews.add(current);
                    } else if (isMinLengthValidWordText(entry, text)) {
                        minLengthValidWordTextViews.add(current);
                    }
                }
            }

            if (validTextViews.size() >= invalidTextViewCount || minLengthValidWordTextViews.size() >= invalidMinLengthTextViewCount) {
                return true; // 已经找到了，退出循环
            }
        } else if (current instanceof ViewGroup) {
            // Groups keep a list of opaque rects, as in tryFindValidView, so that fully covered
            // lower siblings are skipped.
            List<Rect> ignoreRects = new ArrayList<>();

            List<OrderViewModel> list = reOrderSubViews((ViewGroup) current);
            JSONArray childArray = new JSONArray();
            // The group's child array is stored under its class name in the node the caller passed
            // in.
            node.put(current.getClass().getName(), childArray);
            if (!current.isShown()) {
                addChildViewAttr(childArray, "visible", false);
            }
            for (OrderViewModel model : list) {
                if (model == null) {
                    continue;
                }

                View view = model.mTargetView;
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                boolean isIgnore = false;
                if (!ignoreRects.isEmpty()) {
                    for (Rect ignoreRect : ignoreRects) {
                        if (ignoreRect.contains(rect)) {
                            isIgnore = true;
                            break;
                        }
                    }
                }

                if (isIgnore) {
                    continue;
                }

                JSONObject childOject = new JSONObject();
                JSONArray childArray2 = new JSONArray();
                if (!view.isShown()) {
                    addChildViewAttr(childArray2, "visible", false);
                }
                childOject.put(view.getClass().getName(), childArray2);
                boolean success = findTextViewWithText(entry, activity, scanRect, view, contentViews, showViews, validTextViews, minLengthValidWordTextViews, childOject, childArray2);
                // The child's record is added before success is checked, so the saved tree
                // includes the path to the hit.
                childArray.add(childOject);
                if (success) {
                    return true;
                }

                // A failed, shown child with a fully opaque background masks later siblings lying
                // entirely inside its visible rect.
                if (view.getBackground() != null && view.getBackground().getAlpha() == 255 && view.isShown()) {
                    ignoreRects.add(rect);
                }
            }
        }
    
        // A direct-show class counts as content by itself when shown in region; this check also
        // runs for views the branches above did not accept.
        if (directShowViewClass.contains(current.getClass())) {
            if (inRegionAndShow(scanRect, current)) {
                showViews.add(current);
                return true;
            }
        }

        return false;
    }

    /**
     * Appends {key: value} to the array; a null array is ignored.
     */
    private void addChildViewAttr(JSONArray children, String clazz, Object value) {
        if (children == null) {
            return;
        }

        JSONObject o = new JSONObject();
        o.put(clazz, value);
        children.add(o);
    }

    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream stream = null;
        try {
            if (bitmap != null) {
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                result = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Timeout task for startWatch. It holds the activity weakly, so a pending timeout does not
     * keep a finished activity alive; if the activity is gone, nothing is reported.
     */
    public static class TimeoutCheck implements Runnable {
        private final WeakReference<Activity> activityRef;
        private UIWatchExecutor uiWatchExecutor;

        public TimeoutCheck(Activity activity, UIWatchExecutor executor) {
            activityRef = new WeakReference<Activity>(activity);
            uiWatchExecutor = executor;
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            if (activity != null) {
                // The exception page name is read from the decor view at timeout time and stored
                // on the entry by timeout.
                String exceptionPage = UIWatchExecutor.getExceptionPageName(activity.getWindow().getDecorView());
                Watch.getInstance().timeout(activity.hashCode(), exceptionPage);
            }
        }
    }

    /**
     * One child to visit, with its sort key and original index. As a non-static inner class, each
     * instance is tied to the Watch instance.
     */
    public class OrderViewModel {
        View mTargetView;
        Integer mReOrderIndex;
        Integer mOriginalIndex;

        private OrderViewModel() {
        }
    }
}
