/*
 * Most members are plain fields with getters and setters that other watch code fills in while a
 * page loads; the logic sits in a few methods. Values not yet known hold sentinels (-1 for
 * finishTime, drawTime, postAndDrawTime, the memory readings, the edges and the activity hash
 * code; "" for errorType), and resetScanInfo and reset put the same sentinels back. startTimeout
 * and clearTimeout keep at most one delayed check of this entry posted on a handler that all
 * entries share. reset clears a page's state in two layers: the run state every time, the page's
 * identity only when ignoreProvider is false.
 */
package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The state of one page's UI watch (the white-screen / render-time check): which page it is (type,
 * class, url, CRN/H5 details), the timings measured while its content is scanned, the scan results
 * and the report being sent. Watch keeps one entry per activity and reset() starts it over for a
 * new page.
 */
public class WatchEntry {

    /** Told when the check of a page has finished. */
    public interface WatchEntryEvent {
        /**
         * The entry itself is passed along with the render time, so the listener can read every
         * other measured field from it.
         */
        void onCheckFinish(double pageRenderTime, WatchEntry watchEntry);
    }

    /**
     * One handler on the main looper, shared by every WatchEntry, so timeout checks run on the UI
     * thread; removeCallbacks removes pending posts of the exact Runnable given, which is why each
     * entry keeps its own timeoutTask.
     */
    private static final Handler TIMEOUT_HANDLER = new Handler(Looper.getMainLooper());

    /** How many scans of the page content were made; Watch counts it up directly. */
    public int checkTimes;

    /**
     * Written by both setCustomWatch and setUseCustomWatch; reset clears it for either value of
     * ignoreProvider.
     */
    private boolean customWatch;
    /**
     * Raised when either edge setter gets a value of 0 or more; only reset with ignoreProvider
     * false lowers it again.
     */
    private boolean customerEdgeIgnore;
    /**
     * -1 is the no-edge sentinel that reset restores; 0 is a real value (leave nothing out) and
     * still counts as the page's own choice.
     */
    private float edgeIgnoreTop = -1;
    private float edgeIgnoreBottom = -1;
    /**
     * The Runnable last posted on TIMEOUT_HANDLER, held so clearTimeout can remove that same
     * instance.
     */
    private Runnable timeoutTask;
    private JSONObject h5Options;

    private String className;
    private String pageType;
    private String pageId;
    private String pageName;
    private String productName;
    private String url;
    private String targetPageRef;
    /**
     * Starts as "" rather than null, and resetScanInfo restores "" as well.
     */
    private String errorType = "";
    private String exceptionPage;
    private String viewTreeRecord;
    private Map<String, String> extParams;
    /**
     * -1 means no activity is bound; reset restores it together with currentActivityRef.
     */
    private int currentActivityHashCode = -1;
    /**
     * Held weakly so the entry does not keep the activity from being garbage-collected; get()
     * returns null once it has been.
     */
    private WeakReference<Activity> currentActivityRef;
    private boolean active;
    private boolean background;
    private boolean success;
    /**
     * Starts true and is the one field reset leaves untouched, so once set to false it stays false
     * across resets until set again.
     */
    private boolean firstPage = true;
    private boolean ignoredWatcher;
    private boolean byNativeChange;
    private boolean newPixelCheckPlan;
    private boolean ignorePixelReCheck;
    private boolean ignoreOnlyPicInH5;
    private boolean recordPageRefDelay;
    private boolean interruptWhenAppInBackground;
    /**
     * reset zeroes startTime, but resetScanInfo does not, so a new round of scans of the same page
     * keeps its start.
     */
    private long startTime;
    private long resumedTime;
    private long startRenderTime;
    /**
     * -1 until a finish time is recorded; resetScanInfo sets it back to -1, as it does for
     * drawTime and postAndDrawTime.
     */
    private long finishTime = -1;
    private long timeOffset;
    private long drawTime = -1;
    private long postAndDrawTime = -1;
    private long ttiStartScanTime;
    private long ttiCheckEndTime;
    private long preRenderDelayMs;
    private long realPreRenderDelayMs;
    /**
     * -1 means no memory reading was taken for the page; reset restores it for both heaps.
     */
    private long currentUsedMemForJavaHeap = -1;
    private long currentUsedMemForNativeHeap = -1;
    /**
     * The two view counts are written only together, through setViewsCount, and zeroed together by
     * resetScanInfo.
     */
    private int textViewsCount;
    private int directViewsCount;
    /**
     * Grows only through increaseUserReloadCount; resetScanInfo keeps it and reset zeroes it, so
     * it can count reloads across several scan rounds of one page.
     */
    private int userReloadCount;
    /**
     * Results of the pixel re-check; resetScanInfo zeroes both this and detectPixAreaPercent.
     */
    private int pixelReCheckPixCount;
    private double detectPixAreaPercent;
    /**
     * Per-page callbacks; reset drops them whatever ignoreProvider says, so a later page is not
     * handled through the previous page's sender or collector.
     */
    private CTUIWatch.LogRenderSender logRenderSender;
    private CTUIWatch.LogRenderMemCollector logRenderMemCollector;
    private WatchEntryEvent watchEvent;
    private String crnLoadStep;
    private String crnInstanceID;
    private String crnInstanceState;
    private String instanceUnionID;
    /**
     * Starts at 0, and reset with ignoreProvider false puts it back to 0, unlike the scan timings,
     * which use -1.
     */
    private double crnFCPTime;
    private int crnFetchFailCount;
    private boolean crnIsRequestNewPkg;
    private String CRNLoadBusinessType;
    private String CRNPreloadType;
    private boolean CRNHadPreloaded;
    private boolean CRNPreloadVersion2;
    private boolean preRenderCRN;
    private boolean fromCRNTimeoutError;
    private String businessZipType;
    private String downloadSource;
    private long pkgLoadTime;
    private boolean hasPkgInstallOrDownload;
    private boolean hasDeletePkg;
    private boolean fetchFromCache;
    private boolean ignoreRNRes;
    private String mainServerUrl;
    private long mainServerFetchTime;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetPageRef() {
        return targetPageRef;
    }

    public void setTargetPageRef(String targetPageRef) {
        this.targetPageRef = targetPageRef;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getExceptionPage() {
        return exceptionPage;
    }

    public void setExceptionPage(String exceptionPage) {
        this.exceptionPage = exceptionPage;
    }

    public String getViewTreeRecord() {
        return viewTreeRecord;
    }

    public void setViewTreeRecord(String viewTreeRecord) {
        this.viewTreeRecord = viewTreeRecord;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }

    public int getCurrentActivityHashCode() {
        return currentActivityHashCode;
    }

    public void setCurrentActivityHashCode(int currentActivityHashCode) {
        this.currentActivityHashCode = currentActivityHashCode;
    }

    public WeakReference<Activity> getCurrentActivityRef() {
        return currentActivityRef;
    }

    public void setCurrentActivityRef(WeakReference<Activity> currentActivityRef) {
        this.currentActivityRef = currentActivityRef;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isIgnoredWatcher() {
        return ignoredWatcher;
    }

    public void setIgnoredWatcher(boolean ignoredWatcher) {
        this.ignoredWatcher = ignoredWatcher;
    }

    public boolean isByNativeChange() {
        return byNativeChange;
    }

    public void setByNativeChange(boolean byNativeChange) {
        this.byNativeChange = byNativeChange;
    }

    public boolean isNewPixelCheckPlan() {
        return newPixelCheckPlan;
    }

    public void setNewPixelCheckPlan(boolean newPixelCheckPlan) {
        this.newPixelCheckPlan = newPixelCheckPlan;
    }

    public boolean isIgnorePixelReCheck() {
        return ignorePixelReCheck;
    }

    public void setIgnorePixelReCheck(boolean ignorePixelReCheck) {
        this.ignorePixelReCheck = ignorePixelReCheck;
    }

    public boolean isIgnoreOnlyPicInH5() {
        return ignoreOnlyPicInH5;
    }

    public void setIgnoreOnlyPicInH5(boolean ignoreOnlyPicInH5) {
        this.ignoreOnlyPicInH5 = ignoreOnlyPicInH5;
    }

    public boolean isRecordPageRefDelay() {
        return recordPageRefDelay;
    }

    public void setRecordPageRefDelay(boolean recordPageRefDelay) {
        this.recordPageRefDelay = recordPageRefDelay;
    }

    public boolean isInterruptWhenAppInBackground() {
        return interruptWhenAppInBackground;
    }

    public void setInterruptWhenAppInBackground(boolean interruptWhenAppInBackground) {
        this.interruptWhenAppInBackground = interruptWhenAppInBackground;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getResumedTime() {
        return resumedTime;
    }

    public void setResumedTime(long resumedTime) {
        this.resumedTime = resumedTime;
    }

    public long getStartRenderTime() {
        return startRenderTime;
    }

    public void setStartRenderTime(long startRenderTime) {
        this.startRenderTime = startRenderTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    public long getPostAndDrawTime() {
        return postAndDrawTime;
    }

    public void setPostAndDrawTime(long postAndDrawTime) {
        this.postAndDrawTime = postAndDrawTime;
    }

    public long getTtiStartScanTime() {
        return ttiStartScanTime;
    }

    public void setTtiStartScanTime(long ttiStartScanTime) {
        this.ttiStartScanTime = ttiStartScanTime;
    }

    public long getTtiCheckEndTime() {
        return ttiCheckEndTime;
    }

    public void setTtiCheckEndTime(long ttiCheckEndTime) {
        this.ttiCheckEndTime = ttiCheckEndTime;
    }

    public long getPreRenderDelayMs() {
        return preRenderDelayMs;
    }

    public void setPreRenderDelayMs(long preRenderDelayMs) {
        this.preRenderDelayMs = preRenderDelayMs;
    }

    public long getRealPreRenderDelayMs() {
        return realPreRenderDelayMs;
    }

    public void setRealPreRenderDelayMs(long realPreRenderDelayMs) {
        this.realPreRenderDelayMs = realPreRenderDelayMs;
    }

    public long getCurrentUsedMemForJavaHeap() {
        return currentUsedMemForJavaHeap;
    }

    public void setCurrentUsedMemForJavaHeap(long currentUsedMemForJavaHeap) {
        this.currentUsedMemForJavaHeap = currentUsedMemForJavaHeap;
    }

    public long getCurrentUsedMemForNativeHeap() {
        return currentUsedMemForNativeHeap;
    }

    public void setCurrentUsedMemForNativeHeap(long currentUsedMemForNativeHeap) {
        this.currentUsedMemForNativeHeap = currentUsedMemForNativeHeap;
    }

    public int getTextViewsCount() {
        return textViewsCount;
    }

    public int getDirectViewsCount() {
        return directViewsCount;
    }

    public int getUserReloadCount() {
        return userReloadCount;
    }

    public int getPixelReCheckPixCount() {
        return pixelReCheckPixCount;
    }

    public void setPixelReCheckPixCount(int pixelReCheckPixCount) {
        this.pixelReCheckPixCount = pixelReCheckPixCount;
    }

    public double getDetectPixAreaPercent() {
        return detectPixAreaPercent;
    }

    public void setDetectPixAreaPercent(double detectPixAreaPercent) {
        this.detectPixAreaPercent = detectPixAreaPercent;
    }

    public CTUIWatch.LogRenderSender getLogRenderSender() {
        return logRenderSender;
    }

    public void setLogRenderSender(CTUIWatch.LogRenderSender logRenderSender) {
        this.logRenderSender = logRenderSender;
    }

    public CTUIWatch.LogRenderMemCollector getLogRenderMemCollector() {
        return logRenderMemCollector;
    }

    public void setLogRenderMemCollector(CTUIWatch.LogRenderMemCollector logRenderMemCollector) {
        this.logRenderMemCollector = logRenderMemCollector;
    }

    public WatchEntryEvent getWatchEvent() {
        return watchEvent;
    }

    public void setWatchEvent(WatchEntryEvent watchEvent) {
        this.watchEvent = watchEvent;
    }

    public String getCrnLoadStep() {
        return crnLoadStep;
    }

    public void setCrnLoadStep(String crnLoadStep) {
        this.crnLoadStep = crnLoadStep;
    }

    public String getCrnInstanceID() {
        return crnInstanceID;
    }

    public void setCrnInstanceID(String crnInstanceID) {
        this.crnInstanceID = crnInstanceID;
    }

    public String getCrnInstanceState() {
        return crnInstanceState;
    }

    public void setCrnInstanceState(String crnInstanceState) {
        this.crnInstanceState = crnInstanceState;
    }

    public String getInstanceUnionID() {
        return instanceUnionID;
    }

    public void setInstanceUnionID(String instanceUnionID) {
        this.instanceUnionID = instanceUnionID;
    }

    public double getCrnFCPTime() {
        return crnFCPTime;
    }

    public void setCrnFCPTime(double crnFCPTime) {
        this.crnFCPTime = crnFCPTime;
    }

    public int getCrnFetchFailCount() {
        return crnFetchFailCount;
    }

    public void setCrnFetchFailCount(int crnFetchFailCount) {
        this.crnFetchFailCount = crnFetchFailCount;
    }

    public boolean isCrnIsRequestNewPkg() {
        return crnIsRequestNewPkg;
    }

    public void setCrnIsRequestNewPkg(boolean crnIsRequestNewPkg) {
        this.crnIsRequestNewPkg = crnIsRequestNewPkg;
    }

    public String getCRNLoadBusinessType() {
        return CRNLoadBusinessType;
    }

    public void setCRNLoadBusinessType(String CRNLoadBusinessType) {
        this.CRNLoadBusinessType = CRNLoadBusinessType;
    }

    public String getCRNPreloadType() {
        return CRNPreloadType;
    }

    public void setCRNPreloadType(String CRNPreloadType) {
        this.CRNPreloadType = CRNPreloadType;
    }

    public boolean isCRNHadPreloaded() {
        return CRNHadPreloaded;
    }

    public void setCRNHadPreloaded(boolean CRNHadPreloaded) {
        this.CRNHadPreloaded = CRNHadPreloaded;
    }

    public boolean isCRNPreloadVersion2() {
        return CRNPreloadVersion2;
    }

    public void setCRNPreloadVersion2(boolean CRNPreloadVersion2) {
        this.CRNPreloadVersion2 = CRNPreloadVersion2;
    }

    public boolean isPreRenderCRN() {
        return preRenderCRN;
    }

    public void setPreRenderCRN(boolean preRenderCRN) {
        this.preRenderCRN = preRenderCRN;
    }

    public boolean isFromCRNTimeoutError() {
        return fromCRNTimeoutError;
    }

    public void setFromCRNTimeoutError(boolean fromCRNTimeoutError) {
        this.fromCRNTimeoutError = fromCRNTimeoutError;
    }

    public String getBusinessZipType() {
        return businessZipType;
    }

    public void setBusinessZipType(String businessZipType) {
        this.businessZipType = businessZipType;
    }

    public String getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(String downloadSource) {
        this.downloadSource = downloadSource;
    }

    public long getPkgLoadTime() {
        return pkgLoadTime;
    }

    public void setPkgLoadTime(long pkgLoadTime) {
        this.pkgLoadTime = pkgLoadTime;
    }

    public boolean isHasPkgInstallOrDownload() {
        return hasPkgInstallOrDownload;
    }

    public void setHasPkgInstallOrDownload(boolean hasPkgInstallOrDownload) {
        this.hasPkgInstallOrDownload = hasPkgInstallOrDownload;
    }

    public boolean hasDeletePkg() {
        return hasDeletePkg;
    }

    public void setHasDeletePkg(boolean hasDeletePkg) {
        this.hasDeletePkg = hasDeletePkg;
    }

    public boolean fetchFromCache() {
        return fetchFromCache;
    }

    public void setFetchFromCache(boolean fetchFromCache) {
        this.fetchFromCache = fetchFromCache;
    }

    public boolean ignoreRNRes() {
        return ignoreRNRes;
    }

    public void setIgnoreRNRes(boolean ignoreRNRes) {
        this.ignoreRNRes = ignoreRNRes;
    }

    public String mainServerUrl() {
        return mainServerUrl;
    }

    public void setMainServerUrl(String mainServerUrl) {
        this.mainServerUrl = mainServerUrl;
    }

    public long mainServerFetchTime() {
        return mainServerFetchTime;
    }

    public void setMainServerFetchTime(long mainServerFetchTime) {
        this.mainServerFetchTime = mainServerFetchTime;
    }

    /** Options an H5 page gave for its check. */
    public JSONObject getH5Options() {
        return h5Options;
    }

    /**
     * Cleared only by reset with ignoreProvider false.
     */
    public void setH5Options(JSONObject h5Options) {
        this.h5Options = h5Options;
    }

    /** True when the page reports its render end itself instead of being scanned. */
    public boolean isCustomWatch() {
        return customWatch;
    }

    public void setCustomWatch(boolean customWatch) {
        this.customWatch = customWatch;
    }

    /**
     * Writes the same field as setCustomWatch, so whichever of the two is called last wins.
     */
    public void setUseCustomWatch(boolean useCustomWatch) {
        this.customWatch = useCustomWatch;
    }

    public float getEdgeIgnoreTop() {
        return edgeIgnoreTop;
    }

    /** Height at the top of the page (px) the scan leaves out; a value of 0 or more is the page's own choice. */
    public void setEdgeIgnoreTop(float edgeIgnoreTop) {
        this.edgeIgnoreTop = edgeIgnoreTop;
        // The flag is only ever raised here: setEdgeIgnoreTop(0) followed by setEdgeIgnoreTop(-1)
        // leaves edgeIgnoreTop at -1 while hasSetCustomerEdgeIgnore() still returns true.
        if (edgeIgnoreTop >= 0) {
            customerEdgeIgnore = true;
        }
    }

    public float getEdgeIgnoreBottom() {
        return edgeIgnoreBottom;
    }

    public void setEdgeIgnoreBottom(float edgeIgnoreBottom) {
        this.edgeIgnoreBottom = edgeIgnoreBottom;
        // Same rule as the top edge; both edges raise the one shared flag, so it does not tell
        // which edge was set.
        if (edgeIgnoreBottom >= 0) {
            customerEdgeIgnore = true;
        }
    }

    /** True once the page has set its own top or bottom edge to leave out of the scan. */
    public boolean hasSetCustomerEdgeIgnore() {
        // To see which edge was given, read each getter and treat a value below 0 as none.
        return customerEdgeIgnore;
    }

    public int getCheckTimes() {
        // The same value as the public checkTimes field, which other code may count up directly.
        return checkTimes;
    }

    public void setViewsCount(int directViewsCount, int textViewsCount) {
        // Both counts are replaced at once and zeroed at once, so they always come from the same
        // scan.
        this.directViewsCount = directViewsCount;
        this.textViewsCount = textViewsCount;
    }

    public void increaseUserReloadCount() {
        userReloadCount++;
    }

    public void clearTargetPageRef() {
        // Same effect as setTargetPageRef(null); reset also clears it.
        targetPageRef = null;
    }

    /** The url without query and fragment, as H5 ignore lists name pages. */
    public String getFormatUrl() {
        // A null url stays null here, while getInitialPage turns it into "".
        if (url == null) {
            return null;
        }
        String formatUrl = url;
        // Cutting at '#' and then at '?' keeps the part before whichever comes first:
        // "a/b?x=1#top" becomes "a/b?x=1" and then "a/b".
        int index = formatUrl.indexOf('#');
        if (index >= 0) {
            formatUrl = formatUrl.substring(0, index);
        }
        index = formatUrl.indexOf('?');
        // A url with neither character comes back unchanged, and an empty url gives "".
        if (index >= 0) {
            formatUrl = formatUrl.substring(0, index);
        }
        return formatUrl;
    }

    /** The CRN page's initialPage url parameter, or "" when it has none. */
    public String getInitialPage() {
        if (url == null) {
            return "";
        }
        try {
            // getQueryParameter throws UnsupportedOperationException for a non-hierarchical uri
            // such as "mailto:x", and the catch turns that into "". For
            // "main.js?initialPage=home&x=1" the result is "home"; "initialPage=" with no value
            // also yields "".
            String initialPage = Uri.parse(url).getQueryParameter("initialPage");
            return initialPage == null ? "" : initialPage;
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs the check after timeoutMillis unless cleared first; replaces an earlier timeout. */
    public void startTimeout(long timeoutMillis, Runnable check) {
        // Clearing first keeps at most one pending check per entry: startTimeout(3000, a) followed
        // by startTimeout(5000, b) leaves only b, due 5000 ms after the second call.
        clearTimeout();
        timeoutTask = check;
        // A null check only cancels the earlier timeout; nothing is posted and timeoutTask stays
        // null.
        if (check != null) {
            TIMEOUT_HANDLER.postDelayed(check, timeoutMillis);
        }
    }

    public void clearTimeout() {
        // timeoutTask is not cleared when the check runs on its own, so after it has fired this
        // finds nothing pending and only drops the reference; once the field is null, later calls
        // do nothing.
        if (timeoutTask != null) {
            TIMEOUT_HANDLER.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /** Clears what the content scans found, for a new round of scans of the same page. */
    public void resetScanInfo() {
        // Puts only the per-scan results back to the values the fields start with (-1 times, ""
        // errorType, zero counts); page identity, startTime, resumedTime, the edges and
        // userReloadCount stay.
        checkTimes = 0;
        directViewsCount = 0;
        textViewsCount = 0;
        drawTime = -1;
        postAndDrawTime = -1;
        finishTime = -1;
        success = false;
        errorType = "";
        viewTreeRecord = null;
        pixelReCheckPixCount = 0;
        detectPixAreaPercent = 0;
        ttiStartScanTime = 0;
        ttiCheckEndTime = 0;
    }

    /**
     * Starts the entry over for a new page. The page's own settings (type, url, names, CRN
     * details, edges) are cleared too unless ignoreProvider is set, in which case what a page
     * info provider already filled in stays.
     */
    public void reset(boolean autoClose, boolean ignoreProvider) {
        // The pending check is removed first, so a timeout posted for the previous page cannot
        // fire after the entry has been reset.
        clearTimeout();
        // resetScanInfo covers the scan results; the lines after it clear the page's run state,
        // which is cleared whatever ignoreProvider says.
        resetScanInfo();
        active = false;
        background = false;
        ignoredWatcher = false;
        byNativeChange = false;
        newPixelCheckPlan = false;
        ignorePixelReCheck = false;
        ignoreOnlyPicInH5 = false;
        recordPageRefDelay = false;
        interruptWhenAppInBackground = false;
        // customWatch is cleared in both cases, unlike h5Options and the edges further down, which
        // only go when ignoreProvider is false.
        customWatch = false;
        startTime = 0;
        resumedTime = 0;
        startRenderTime = 0;
        timeOffset = 0;
        preRenderDelayMs = 0;
        realPreRenderDelayMs = 0;
        currentUsedMemForJavaHeap = -1;
        currentUsedMemForNativeHeap = -1;
        userReloadCount = 0;
        exceptionPage = null;
        targetPageRef = null;
        logRenderSender = null;
        logRenderMemCollector = null;
        watchEvent = null;
        // The activity binding is cleared in both cases, so the entry must be bound again for the
        // next page.
        currentActivityHashCode = -1;
        currentActivityRef = null;
        // With ignoreProvider false, every field that describes the page returns to its initial
        // value: null strings, 0 or false, -1 edges. After reset(false, true), a CRN page's url,
        // crnInstanceID and edges survive, while startTime, success and the activity binding are
        // cleared.
        if (!ignoreProvider) {
            className = null;
            pageType = null;
            pageId = null;
            pageName = null;
            productName = null;
            url = null;
            extParams = null;
            h5Options = null;
            // The flag goes together with the edges, so hasSetCustomerEdgeIgnore does not report a
            // choice once both edges are back at -1.
            customerEdgeIgnore = false;
            edgeIgnoreTop = -1;
            edgeIgnoreBottom = -1;
            crnLoadStep = null;
            crnInstanceID = null;
            crnInstanceState = null;
            instanceUnionID = null;
            crnFCPTime = 0;
            crnFetchFailCount = 0;
            crnIsRequestNewPkg = false;
            CRNLoadBusinessType = null;
            CRNPreloadType = null;
            CRNHadPreloaded = false;
            CRNPreloadVersion2 = false;
            preRenderCRN = false;
            fromCRNTimeoutError = false;
            businessZipType = null;
            downloadSource = null;
            pkgLoadTime = 0;
            hasPkgInstallOrDownload = false;
            hasDeletePkg = false;
            fetchFromCache = false;
            ignoreRNRes = false;
            mainServerUrl = null;
            mainServerFetchTime = 0;
        }
    }

    @Override
    public String toString() {
        // Sums up identity, outcome, timing and view counts; the CRN, package, memory and pixel
        // fields are left out, and url is the raw one, not getFormatUrl.
        return "WatchEntry{className=" + className + ", pageType=" + pageType + ", pageId=" + pageId
                + ", url=" + url + ", active=" + active + ", success=" + success + ", errorType=" + errorType
                + ", startTime=" + startTime + ", finishTime=" + finishTime + ", timeOffset=" + timeOffset
                + ", checkTimes=" + checkTimes + ", textViews=" + textViewsCount + ", directViews=" + directViewsCount + "}";
    }
}
