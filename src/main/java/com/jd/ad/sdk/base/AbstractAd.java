/*
 * Base class for one ad object: it checks the placement parameters, builds a load request, hands
 * it to a subclass's doLoad, and relays load, render, exposure, click and close events to a
 * JadListener. The public notify methods do nothing once the ad is destroyed; otherwise they log
 * and post a task through DelayedTaskScheduler. The static helpers give other classes a way into
 * the private load, dispatch and show steps. The destroyed flag, the listener and the optional
 * reportHandler are shared by every step, and onClose and destroy both clear the listener so later
 * events reach no one.
 */
package com.jd.ad.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.config.AdConstants;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.network.NetworkUtil2;
import com.jd.ad.sdk.adcache.CacheEntry;
import com.jd.ad.sdk.adcache.manager.CacheManager2;
import com.jd.ad.sdk.error.ErrorReporter;
import com.jd.ad.sdk.report.AdReporter;
import com.jd.ad.sdk.request.AdLoadParams;
import com.jd.ad.sdk.request.EventTracker;
import com.jd.ad.sdk.cache.AdInstanceCache;
import com.jd.ad.sdk.util.AdLog;
import com.jd.ad.sdk.util.AppContext;
import com.jd.ad.sdk.util.DelayedTaskScheduler;
import com.jd.ad.sdk.util.IdGenerator;
import com.jd.ad.sdk.log.LogBuilder;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

public abstract class AbstractAd {

    /**
     * Set only by destroy(); read by checkAvailability, showAd and every notify method, and
     * volatile so a destroy on one thread is seen by the others.
     */
    public volatile boolean destroyed;
    /**
     * Held weakly so the ad does not keep the activity alive; the reference itself may hold null
     * when the constructor got a null activity.
     */
    @NonNull
    public final WeakReference<Activity> activityRef;
    /**
     * Application context, not the activity; destroy() sets it to null, so getContext() returns
     * null afterwards.
     */
    public Context context;
    /**
     * Cleared by onClose() and destroy(); every dispatch checks it for null, so events after
     * either call are dropped.
     */
    public JadListener listener;
    public int adType;
    public final JadPlacementParams placementParams;
    public String placementId;
    public String requestId;
    /**
     * Null unless a subclass's createTolerateTimer returns one, so every use is null-checked.
     */
    public AdReporter reportHandler;
    public String requestInfo;
    public int loadIndex = -1;
    public final EventTracker eventTracker = new EventTracker();


    /**
     * A null placementParams is only logged here, with no reporter created; the failure surfaces
     * later as error 20033 from loadAd or loadInternal.
     */
    public AbstractAd(Activity activity, JadPlacementParams placementParams, JadListener listener) {
        this.placementParams = placementParams;
        this.context = activity != null ? activity.getApplicationContext() : AppContext.get();
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;

        if (placementParams == null) {
            AdLog.error("error input  parameter JadPlacementParams ! please check");
        } else {
            // The reporter's tolerance comes from the placement's tolerate time and is created
            // once per ad object.
            reportHandler = createTolerateTimer(placementParams.getTolerateTime());
            AdInstanceCache.saveDefault(placementParams);
        }

    }

    /**
     * Hook that returns null here, leaving the ad without a reporter unless a subclass overrides
     * it.
     */
    public AdReporter createTolerateTimer(float tolerateTime) {
        return null;
    }


    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Built fresh by each loadInternal run; null before the first load.
     */
    public AdLoadParams adRequest;
    /**
     * Filled from CacheManager2 on the first load only, then reused by later loads of the same
     * object.
     */
    public CacheEntry cacheManager;

    public static WeakReference getActivityRef(AbstractAd abstractAd) {
        return abstractAd.activityRef;
    }

    /**
     * Static bridges like this one let code outside the class run the private steps without
     * widening their access.
     */
    public static void startLoad(AbstractAd abstractAd) {
        abstractAd.loadInternal();
    }

    public static void loadSucceeded(AbstractAd abstractAd) {
        abstractAd.dispatchLoadSuccess();
    }

    public static void loadFailed(AbstractAd abstractAd, int i, String s) {
        abstractAd.dispatchLoadFailed(i, s);
    }

    public static void renderAd(AbstractAd abstractAd, View view) {
        abstractAd.dispatchRenderSuccess(view);

    }
    public static void showAdIn(AbstractAd abstractAd,Context context,ViewGroup container){
        abstractAd.showAd( context, container);
    }

    /**
     * Returns null when loading may go on; the network is checked first, so an offline ad that is
     * also destroyed reports 20020 rather than 20022.
     */
    private JadError checkAvailability() {

        if (!NetworkUtil2.isNetworkAvailable(getContext())) {
            return JadErrorBuilder.buildError(20020, "Network is not available,please check network");
        }


        // Also catches a destroy() that arrives after load was requested but before this step
        // runs.
        if (destroyed) {
            return JadErrorBuilder.buildError(20022, "This ad object has been destroyed ");
        }
        return null;
    }


    /**
     * Runs the checks in order (params, placement id, network, destroyed) and stops at the first
     * failure via notifyLoadFailed, which itself does nothing if the ad is destroyed.
     */
    @UiThread
    private void loadInternal() {

        if (placementParams == null) {
            notifyLoadFailed(20033, "params is null");
            return;
        }
        placementId = placementParams.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            notifyLoadFailed(20011, "placement id is null");
            return;
        }
        AdLog.info("================= Start ============== ");
        JadError jadError = checkAvailability();
        if (jadError != null) {

            // Availability failures are sent to ErrorReporter as well as to the listener; the two
            // earlier parameter failures go only to the listener.
            ErrorReporter.report(ErrorReporter.REPORT_TYPE, ErrorReporter.REPORT_SOURCE, jadError.getCode(), jadError.getMessage());
            notifyLoadFailed(jadError.getCode(), jadError.getMessage());
            return;
        }

        // A new id for every load, so two loads of the same object carry different request ids.
        requestId = IdGenerator.generate();

        adRequest = new AdLoadParams.AdRequestBuilder()
                .setAppId(JadYunSdk.getAppId())
                .setPlacementId(placementId)
                .setSize(placementParams.getWidth(), placementParams.getHeight())
                .setSkipTime(placementParams.getSkipTime())
                .setHideClose(placementParams.isHideClose())
                .setAdType(getAdType())
                .setRequestId(requestId)
                .setLoadTime(placementParams.getLoadTime())
                .setClickAreaType(placementParams.getClickAreaType())
                .build();

        // The request info is read before the instance state is set on the request.
        requestInfo = adRequest.getRequestInfo();
        adRequest.setInstanceState(AdInstanceCache.checkInstanceState(placementId));

        //缓存检测
        if (cacheManager == null) {
            cacheManager = CacheManager2.INSTANCE.getCache();
        }

        // Receives getContext(), which is null if destroy() ran before this point.
        doLoad(getContext(), adRequest);
    }

    public abstract void doLoad(Context context, AdLoadParams adLoadParams);

    public abstract void initAd(Context context);

    /**
     * Only posts a ShowTask, so the show itself happens later on the scheduler rather than within
     * this call.
     */
    @Deprecated
    public final void show(ViewGroup container) {
        DelayedTaskScheduler.post(new ShowTask(this, container));
    }

    /**
     * A destroyed ad is not shown; any Throwable from doShow is logged, turned into a close
     * request and reported to ErrorReporter as 20030 rather than being thrown to the caller.
     */
    private void showAd(Context context, ViewGroup container) {
        if (this.destroyed) {
            AdLog.error("当前广告实例已经销毁，请重新创建");
            this.notifyClose();
        } else {
            try {
                this.doShow(context, container);
            } catch (Throwable e) {
                AdLog.error("error for show ad: " + e.getMessage());
                Log.getStackTraceString(e);
                this.notifyClose();
                ErrorReporter.report(ErrorReporter.REPORT_TYPE, ErrorReporter.REPORT_SOURCE, 20030, e.getMessage());
            }
        }
    }

    public abstract void doShow(Context context, ViewGroup container);

    /**
     * Hands the load result to the listener if one is still set; nothing is reported to
     * reportHandler on success.
     */
    @UiThread
    private void dispatchLoadSuccess() {

        LogBuilder.create("seven_back=====onAdLoadCallback====TYPE=")
                .append(getAdType());
        Looper mainLooper = Looper.getMainLooper();
        Looper looper = Looper.myLooper();
        if (listener != null) {
            listener.onAdLoadSuccess();
        }
    }

    @UiThread
    private void dispatchLoadFailed(int errorCode, String errorMsg) {

        LogBuilder.create("seven_back=====onAdLoadFailedCallback====TYPE=")
                .append(getAdType()).append(",code=")
                .append(errorCode).append(",error=")
                .append(errorMsg);

        Looper mainLooper = Looper.getMainLooper();
        Looper looper = Looper.myLooper();
        // The failure is reported before the listener is called, so it is counted even when no
        // listener is set.
        if (reportHandler != null) {
            reportHandler.reportEvent(6);
        }
        if (listener != null) {
            listener.onAdLoadFailed(errorCode, errorMsg);
        }
    }
    /**
     * Only logs when called off the main thread and still carries on. With no listener it returns
     * before any reporting; a null view becomes a render failure with code 20023.
     */
    @UiThread
    private void dispatchRenderSuccess(View adView) {
        LogBuilder.create("seven_back=====onAdRenderCallback====TYPE=")
                .append(getAdType());
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AdLog.error("seven_back===thread error!!");
        }

        if (listener == null) {
            return;
        }
        if (adView == null) {
            if (reportHandler != null) {
                reportHandler.reportEvent(7);
            }
            listener.onAdRenderFailed(20023, "ad view is null");
            return;
        }

        // Detaching from any current parent lets the listener add the view to its own container,
        // since Android's addView throws when the child already has a parent.
        if (adView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeView(adView);
        }
        if (reportHandler != null) {
            reportHandler.reportEvent(2);
        }
        listener.onAdRenderSuccess(adView);

    }



    /**
     * Reports the render failure even when no listener is set, then passes code and message on
     * unchanged.
     */
    @UiThread
    public void onRenderFailed(int errorCode, String errorMsg) {

        LogBuilder.create("seven_back=====onAdRenderFailedCallback====TYPE=")
                .append(getAdType()).append(",code=")
                .append(errorCode).append(",error=")
                .append(errorMsg);

        Looper mainLooper = Looper.getMainLooper();
        Looper looper = Looper.myLooper();
        if (reportHandler != null) {
            reportHandler.reportEvent(7);
        }
        if (listener != null) {
            listener.onAdRenderFailed(errorCode, errorMsg);
        }
    }

    @UiThread
    public void onExposure() {

        LogBuilder.create("seven_back=====onAdShowedCallback====TYPE=")
                .append(getAdType());
        Looper mainLooper = Looper.getMainLooper();
        Looper looper = Looper.myLooper();
        if (listener != null) {
            listener.onAdExposure();
        }

    }

    @UiThread
    public void onClick() {

        LogBuilder.create("seven_back=====onAdClickCallback====TYPE=")
                .append(getAdType());
        Looper mainLooper = Looper.getMainLooper();
        Looper looper = Looper.myLooper();
        if (listener != null) {
            listener.onAdClicked();
        }

    }

    /**
     * Nulls the listener after onAdDismissed, so any later callback on this object reaches no one.
     */
    @UiThread
    public void onClose() {

        LogBuilder.create("seven_back=====onAdCloseCallback====TYPE=")
                .append(getAdType());
        Looper mainLooper = Looper.getMainLooper();
        Looper looper = Looper.myLooper();
        if (reportHandler != null) {
            reportHandler.reportEvent(5);
        }
        if (listener != null) {
            listener.onAdDismissed();
        }
        this.listener = null;

    }

    public abstract AdConstants.AdType getAdType();

    public Context getContext() {
        return context;
    }

    /**
     * Each notify method follows the same pattern: return if destroyed, log with the placement id,
     * then post a task so the callback runs later rather than inside this call.
     */
    public void notifyClick() {
        if (destroyed) {
            return;
        }
        AdLog.info("[AdCallback] clicked, placementId: " + placementId);
        DelayedTaskScheduler.post(new ClickTask(this));
    }

    public void notifyClose() {
        if (destroyed) {
            return;
        }
        AdLog.info("[AdCallback] close, placementId: " + placementId);
        DelayedTaskScheduler.post(new CloseTask(this));
    }

    /**
     * Also used by loadInternal and loadAd for their own failures, so a destroyed ad reports none
     * of them.
     */
    public void notifyLoadFailed(final int errorCode, final String errorMsg) {
        if (destroyed) {
            return;
        }
        AdLog.info("[AdCallback] load failed, placementId:" + placementId + ", " + errorCode + ", " + errorMsg);
        DelayedTaskScheduler.post(new LoadTask(this, errorCode, errorMsg));
    }

    public void notifyRenderFailed(final int errorCode, final String errorMsg) {
        if (destroyed) {
            return;
        }
        AdLog.info("[AdCallback] render failed,  placementId:" + placementId + ", " + " " + errorCode + ", " + errorMsg);
        DelayedTaskScheduler.post(new RenderFailedTask(this, errorCode, errorMsg));
    }

    /**
     * The view is passed to RenderSuccessTask as is; detaching it from an old parent happens later
     * in dispatchRenderSuccess.
     */
    public void onRenderSuccess(final View adView) {
        if (destroyed) {
            return;
        }
        AdLog.info("[AdCallback] render success, placementId: " + placementId);
        DelayedTaskScheduler.post(new RenderSuccessTask(this, adView));
    }

    public void notifyLoadSuccess() {
        if (destroyed) {
            return;
        }
        AdLog.info("[AdCallback] load success, placementId: " + placementId);
        DelayedTaskScheduler.post(new LoadSuccessTask(this));
    }

    public void notifyExposure() {
        if (destroyed) {
            return;
        }
        AdLog.info("[AdCallback] exposure, placementId: " + placementId);
        DelayedTaskScheduler.post(new ExposureTask(this));
    }

    /**
     * Defaults to true; subclasses may override it.
     */
    public boolean isAutoReport() {
        return true;
    }


    /**
     * Does not remove tasks already posted; it only makes later notify calls return early and
     * drops the listener and context.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
        context = null;
    }


    @NonNull
    public final EventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * Posts a RenderTask carrying the given activity, not the one held in activityRef.
     */
    public final void load(final Activity activity) {
        DelayedTaskScheduler.post(new RenderTask(this, activity));
    }

    /**
     * Starts the reporter even when placementParams is null and the load then fails with 20033. On
     * success it records the load time and posts the next step, and the catch turns a failure of
     * that post into error 20029.
     */
    public final void loadAd() {
        if (reportHandler != null) {
            reportHandler.start();
        }
        if (placementParams == null) {
            notifyLoadFailed(20033, "params is null");
            return;
        }
        placementParams.setLoadTime(System.currentTimeMillis());
        try {

            DelayedTaskScheduler.post(new LoadFailTask(this));

        } catch (Throwable e) {
            notifyLoadFailed(20029, e.getMessage());
            ErrorReporter.report(ErrorReporter.REPORT_TYPE, ErrorReporter.REPORT_SOURCE, 20029, e.getMessage());
            AdLog.error("loadAd error :" + e.getMessage());

        }

    }
    /**
     * Posts a LoadStartTask without checking destroyed.
     */
    public void dispatchLoad() {
        DelayedTaskScheduler.post(new LoadStartTask(this));

    }

}
