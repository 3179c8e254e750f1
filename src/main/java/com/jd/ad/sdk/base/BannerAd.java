/*
 * Drives one banner ad placement from a load request to a rendered view, and reports each step
 * along the way. doLoad checks and normalizes the requested size, then passes loading to
 * cacheManager with this object as the listener. The result comes back through onLoadSuccess or
 * onError, and success builds the BannerAdDelegate that both initAd and doShow require. initAd
 * attaches a BannerEventListener to the delegate, wraps the created view in a container and starts
 * rendering; the listener's callbacks then trigger the notify calls and the ErrorReporter and
 * ReportManager reports. Timestamps are stored on adRequest as events happen, so each report
 * measures time elapsed since earlier timestamps.
 */
package com.jd.ad.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.banner.BannerAdDelegate;
import com.jd.ad.sdk.config.AdConstants;
import com.jd.ad.sdk.core.AdSize;
import com.jd.ad.sdk.core.AdSizeHelper;
import com.jd.ad.sdk.core.AdViewEvents;
import com.jd.ad.sdk.core.CacheEntry;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.log.LogBuilder;
import com.jd.ad.sdk.model.AdResponse;
import com.jd.ad.sdk.params.AdEventParams;
import com.jd.ad.sdk.params.AdLoadParams;
import com.jd.ad.sdk.report.ErrorReporter;
import com.jd.ad.sdk.report.ReportManager;
import com.jd.ad.sdk.util.AdLog;
import com.jd.ad.sdk.util.DelayedTaskScheduler;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

/**
 * Banner 封装层，回调交互处理
 */

public class BannerAd
        extends AbstractAd implements CacheEntry.AdInteractionListener {

    /**
     * Static, so every BannerAd shares it: 120000 ms is 120 seconds. It is only read back through
     * getTimeout.
     */
    public static long timeoutMillis = 120000L;
    /**
     * Static like timeoutMillis: 30000 ms is 30 seconds, exposed through getRetryInterval.
     */
    public static long retryIntervalMillis = 30000L;
    /**
     * Created in onLoadSuccess from the ad response and cleared in destroy. While it is null,
     * initAd and doShow throw and the URL helpers return null.
     */
    public BannerAdDelegate adDelegate;
    /**
     * Set by the listener's onAdRendered or by setAdView, and cleared in destroy.
     */
    public View adView;

    /**
     * Static setter that stores the view on the given ad and returns that same view, so a caller
     * can assign and use it in one expression.
     */
    public static View setAdView(BannerAd bannerAd, View adView) {
        bannerAd.adView = adView;
        return adView;
    }

    public BannerAd(Activity activity,
                    JadPlacementParams placementParams,
                    JadListener adListener) {

        super(activity, placementParams, adListener);
    }

    /**
     * Returns the adType that doLoad chose through setAdType; nothing is computed here.
     */
    private int checkAvailability() {
        return adType;
    }

    /**
     * Returns null when no delegate exists yet or after destroy. Otherwise the delegate supplies
     * the exposure URLs for this response, which getActivityRef forwards to ReportManager.
     */
    private String[] getExposureUrls(AdResponse adResponse) {
        String[] unused = null;
        if (adDelegate != null) {
            unused = adDelegate.getExposureUrls(adResponse);
        }
        return unused;
    }

    /**
     * Follows the same null rule as getExposureUrls; these click URLs are sent out by
     * reportIndexedClick.
     */
    private String[] getClickUrls(AdResponse adResponse) {
        String[] unused = null;
        if (adDelegate != null) {
            unused = adDelegate.getClickUrls(adResponse);
        }
        return unused;
    }

    @Override
    public AdConstants.AdType getAdType() {
        return AdConstants.AdType.BANNER;
    }

    public static long getRetryInterval() {
        return retryIntervalMillis;
    }

    public static long getTimeout() {
        return timeoutMillis;
    }

    @Override
    public void doLoad(Context context, AdLoadParams adLoadParams) {

        float adHeight = adLoadParams.getHeight();
        float adWidth = adLoadParams.getWidth();

        // Both sides must be positive. A zero or negative side fails at once without an
        // ErrorReporter entry, unlike the illegal-size branch below, which also calls
        // reportLoadError.
        if (adHeight <= 0 || adWidth <= 0) {
            AdLog.warn("[load]  JadBanner err height or width (" + adHeight + " , " + adWidth + ")");
            notifyLoadFailed(-700, "Jad wrong height or width");
            return;
        }

        // ILLEGAL_SIZE is a sentinel compared by identity, so only that exact instance counts as
        // rejected. The floats are cast to int for the report, so a width of 320.7 is reported as
        // 320.
        AdSize adSize = AdSize.createBannerSize(adWidth, adHeight);
        if (AdSize.ILLEGAL_SIZE == adSize) {
            AdLog.warn("[load] JadBanner Ad Size is illegal");
            notifyLoadFailed(-700, "Jad wrong height or width");
            reportLoadError((int) adWidth, (int) adHeight);
            return;
        }

        // The normalized size replaces the caller's values before loading. The banner type is
        // still resolved from the original float width and height.
        adLoadParams.setWidth(adSize.getWidth());
        adLoadParams.setHeight(adSize.getHeight());
        setAdType(AdSizeHelper.resolveBannerType(adWidth, adHeight));
        adLoadParams.setLoadState(0);
        // Because this object is passed as the listener, the outcome returns through onLoadSuccess
        // or onError.
        cacheManager.load(context, adLoadParams, this);
        // Alongside the cache load, a DelayedLoadTask for the same params and context is queued to
        // run 500 ms later.
        DelayedTaskScheduler.schedule(new DelayedLoadTask(this, adLoadParams, context), 500L);

        // Runs right after the load starts, before any result arrives, and takes its sizes from
        // adRequest rather than from adLoadParams.
        reportShowResult();
    }


    @Override
    public void doShow(Context context, ViewGroup container) {

        // A delegate from onLoadSuccess is required. Otherwise the Throwable is rethrown unchecked
        // through sneakyThrow, so callers receive it without a throws clause.
        try {
            if (null == adDelegate) {
                throw new Throwable("Banner showAdImpl error");
            }
            adDelegate.show(context, container);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onError(int error_code, String error_msg) {

        // Errors that arrive after destroy are dropped without logging or notifying the listener.
        if (destroyed) {
            return;
        }

        AdLog.info(LogBuilder.start("[load] JadBanner load error, pid: ").append(placementId)
                .append(", code: ").append(error_code).append(", message: ").append(error_msg).toString());
        notifyLoadFailed(error_code, error_msg);
    }

    /**
     * 加载ad
     */
    @Override
    public void initAd(Context context) {
        try {
            if (destroyed) {
                return;
            }
            // Without a delegate from onLoadSuccess this throws, and the catch rethrows the
            // Throwable unchanged through sneakyThrow.
            if (null == adDelegate) {
                throw new Throwable("Ad is null");
            }
            // The listener reaches this ad only through a WeakReference. Its callbacks route
            // render, exposure, click and close events back to the report methods below.
            final BannerEventListener
                    bannerEventListener = new BannerEventListener(this);
            adDelegate.setEventListener(bannerEventListener);
            View ad = adDelegate.createAdView(context, adType, adRequest);

            // Both a null view and a null container end in notifyRenderFailed with the same code,
            // and render is never called.
            if (ad == null) {
                notifyRenderFailed(20039,
                        "create ad view failed");
                return;
            }
            // An Android View can have only one parent, so the ad view is detached before going
            // into the container. If it had a parent, the container is added to that parent in its
            // place.
            ViewGroup parent = (ViewGroup) ad.getParent();
            if (parent != null) {
                parent.removeView(ad);
            }

            ViewGroup container = adDelegate.createContainer(context);

            if (container == null) {
                notifyRenderFailed(20039,
                        "create ad view failed");
                return;
            }

            container.addView(ad);
            if (parent != null) {
                parent.addView(container);
            }

            // Rendering starts only after the container is bound to the delegate.
            adDelegate.bindContainer(container);
            adDelegate.render(context, adRequest);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void destroy() {
        // The base cleanup runs first. The view, cacheManager and delegate references are then
        // dropped, and the delegate is destroyed before its reference is cleared.
        super.destroy();

        AdLog.info("[load] JadBanner destroy ");
        adView = null;
        cacheManager = null;
        if (null != adDelegate)
            adDelegate.destroy();
        adDelegate = null;
    }

    /**
     * Stamps the load time on the params and reports the time elapsed since the request. For
     * example, a request at 1000 ms and a load at 1450 ms report 450.
     */
    public void reportLoadSuccess(AdLoadParams adLoadParams) {
        adLoadParams.setLoadTime(System.currentTimeMillis());
        long time = adLoadParams.getLoadTime() - adLoadParams.getRequestTime();

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.BANNER, adRequest.getRequestSeq(), 1, time);
    }

    /**
     * Stamps eventTime on adRequest and reports three durations ending there: since the request,
     * since the load and since the last subClickTime. The CLOSE action is sent with index -1.
     */
    public void reportCloseAd() {
        adRequest.setEventTime(System.currentTimeMillis());
        long time = adRequest.getEventTime() - adRequest.getRequestTime();
        long sendLoadTime = adRequest.getEventTime() - adRequest.getLoadTime();
        long sendSubClickTime = adRequest.getEventTime() - adRequest.getSubClickTime();

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.BANNER, adType,
                AdConstants.AdAction.CLOSE, adRequest.getRequestSeq(), 1, -1, time, sendLoadTime, sendSubClickTime, 0, 100);
    }

    /**
     * Uses the same timing as reportCloseAd but sends the AD action with loadIndex, which
     * onItemClick sets just before. The delegate's exposure URLs for the response then go out
     * through ReportManager.
     */
    public void getActivityRef(AdResponse adResponse) {
        adRequest.setEventTime(System.currentTimeMillis());
        long time = adRequest.getEventTime() - adRequest.getRequestTime();
        long sendLoadTime = adRequest.getEventTime() - adRequest.getLoadTime();
        long sendSubClickTime = adRequest.getEventTime() - adRequest.getSubClickTime();
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.BANNER, adType,
                AdConstants.AdAction.AD, adRequest.getRequestSeq(), 1,
                loadIndex, time, sendLoadTime, sendSubClickTime, 0, 100);
        ReportManager.Holder.manager.reportUrls(getExposureUrls(adResponse));
    }

    /**
     * Stamps clickTime and reports the time since the request and since the load, with index 0 and
     * the event's extra data. No URLs are sent.
     */
    public void reportClick(AdResponse adResponse, AdEventParams mAdEventParams) {
        adRequest.setClickTime(System.currentTimeMillis());
        long time = adRequest.getClickTime() - adRequest.getRequestTime();

        long sendLoadTime = this.adRequest.getClickTime() - this.adRequest.getLoadTime();

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.BANNER, adType,
                adRequest.getRequestSeq(), 1, 0, time, sendLoadTime, 0,
                100, mAdEventParams.getExtra());
    }

    /**
     * Only reached from doLoad's illegal-size branch. The report takes height before width.
     */
    public void reportLoadError(int width, int height) {
        ErrorReporter.report(requestId, ErrorReporter.LOAD_FAILURE, -700,
                adRequest.getRequestSeq(), requestInfo, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.BANNER,
                height, width, adType);
    }

    public void reportShowResult() {

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.BANNER, adRequest.getRequestSeq(), (int) adRequest.getHeight(), (int) adRequest.getWidth(), adType, 1);
    }

    /**
     * Stamps subClickTime, which reportCloseAd and getActivityRef later measure against. It
     * reports the given index, then sends the click URLs.
     */
    public void reportIndexedClick(AdResponse adResponse, AdEventParams mAdEventParams, int index) {
        adRequest.setSubClickTime(System.currentTimeMillis());
        long time = adRequest.getSubClickTime() - adRequest.getRequestTime();
        long sendLoadTime = this.adRequest.getSubClickTime() - this.adRequest.getLoadTime();

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.BANNER, adType, adRequest.getRequestSeq(), 1,
                index, time, sendLoadTime, 0,
                100, mAdEventParams.getExtra());

        ReportManager.Holder.manager.reportUrls(getClickUrls(adResponse));
    }

    /**
     * Each callback first checks that the referenced ad still exists and is not destroyed, so view
     * events that arrive after collection or destroy are ignored.
     */
    public class BannerEventListener implements AdViewEvents.AdViewListener {

        public WeakReference<BannerAd> adRef;

        public BannerEventListener(BannerAd _ad) {
            this.adRef = new WeakReference<>(_ad);
        }

        @Override
        public void onDislike(View adView, AdResponse adResponse,
                              boolean isIndexClick, AdEventParams mAdEventParams, int index) {
            if (null == adRef || null == adRef.get()) return;

            BannerAd bannerAd = adRef.get();
            if (bannerAd.destroyed) return;

            // An index click goes only to reportIndexedClick. Otherwise the listener is told of an
            // exposure and reportClick records the event.
            if (isIndexClick) {
                bannerAd.reportIndexedClick(adResponse, mAdEventParams, index);
            } else {
                bannerAd.notifyExposure();
                bannerAd.reportClick(adResponse, mAdEventParams);
            }
        }

        @Override
        public void onItemClick(View adView, AdResponse adResponse, int index) {
            if (null == adRef || null == adRef.get()) return;

            BannerAd bannerAd = adRef.get();
            if (bannerAd.destroyed) return;

            // loadIndex must be written before getActivityRef, because that method reads it into
            // its report.
            BannerAd.this.loadIndex = index;
            bannerAd.notifyClick();
            bannerAd.getActivityRef(adResponse);
        }

        @Override
        public void onAdExposed(View adView, AdResponse adResponse) {
            if (null == adRef || null == adRef.get()) return;

            BannerAd bannerAd = adRef.get();
            if (bannerAd.destroyed) return;

            // The CLOSE report is sent before the listener is notified.
            bannerAd.reportCloseAd();
            bannerAd.notifyClose();
        }

        @Override
        public void onAdError(int errorCode, String msg) {
            if (null == adRef || null == adRef.get()) return;

            BannerAd bannerAd = adRef.get();
            if (bannerAd.destroyed) return;

            bannerAd.notifyRenderFailed(errorCode, msg);
        }

        @Override
        public void onAdRendered(View adView, AdResponse adResponse) {
            if (null == adRef || null == adRef.get()) return;

            BannerAd bannerAd = adRef.get();
            if (bannerAd.destroyed) return;

            // The view is stored before onRenderSuccess, so it is already available during that
            // call.
            bannerAd.adView = adView;
            bannerAd.onRenderSuccess(adView);
        }
    }

    @Override
    public void onLoadSuccess(AdResponse adResponse, AdLoadParams adLoadParams) {

        // A result that arrives after destroy is ignored, so no delegate is created for a
        // destroyed ad.
        if (destroyed) {
            return;
        }

        // Creating the delegate here is what lets initAd and doShow proceed; the event tracker
        // receives the ad type read from the response.
        adDelegate = new BannerAdDelegate(adResponse);
        getEventTracker().setAdType(AdResponse.getAdType(adResponse));

        // The listener hears of success first, then the load report is sent and dispatchLoad runs.
        notifyLoadSuccess();
        reportLoadSuccess(adLoadParams);
        dispatchLoad();
    }

    // Rethrows a checked Throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast has no effect and the original Throwable is thrown
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(th); the method never returns normally.
        throw (T) thrown;
    }
}
