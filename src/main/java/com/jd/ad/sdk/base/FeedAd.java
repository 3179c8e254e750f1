/*
 * Drives one feed ad placement through size checks, cache loading, view creation and event
 * reporting. doLoad fills in a missing height, normalizes the size, picks a feed template from the
 * placement and size, and hands loading to cacheManager with this object as the listener.
 * onLoadSuccess builds the FeedAdDelegate that initAd and doShow require. initAd then wraps the
 * delegate's view in a container and renders it, and FeedEventListener turns view events into
 * notify calls and timed reports. Timestamps stored on adRequest by earlier events feed the
 * durations in later reports.
 */
package com.jd.ad.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.config.AdConstants;
import com.jd.ad.sdk.core.AdSize;
import com.jd.ad.sdk.core.AdSizeHelper;
import com.jd.ad.sdk.core.AdViewEvents;
import com.jd.ad.sdk.core.CacheEntry;
import com.jd.ad.sdk.feed.FeedAdDelegate;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.log.LogBuilder;
import com.jd.ad.sdk.model.AdResponse;
import com.jd.ad.sdk.params.AdEventParams;
import com.jd.ad.sdk.params.AdLoadParams;
import com.jd.ad.sdk.report.ErrorReporter;
import com.jd.ad.sdk.report.ReportManager;
import com.jd.ad.sdk.util.AdLog;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

public class FeedAd
        extends AbstractAd implements CacheEntry.AdInteractionListener {

    /**
     * Set by the listener's onAdRendered or by setFeedView, returned by getAdView and cleared in
     * destroy.
     */
    public View feedView;
    /**
     * Created in onLoadSuccess and cleared in destroy. initAd and doShow throw while it is null.
     */
    public FeedAdDelegate feedAdDelegate;

    /**
     * Static setter that stores the view on the given ad and returns the same view.
     */
    public static View setFeedView(FeedAd feedAd, View feedView) {
        feedAd.feedView = feedView;
        return feedView;
    }

    public FeedAd(Activity activity,
                  JadPlacementParams placementParams,
                  JadListener adListener) {
        super(activity, placementParams, adListener);
    }

    /**
     * Returns the delegate's exposure URLs, or null before onLoadSuccess or after destroy;
     * reportAdExposure sends them.
     */
    private String[] checkAvailability() {

        String[] unused = null;
        if (feedAdDelegate != null) {
            unused = feedAdDelegate.getExposureUrls();
        }
        return unused;
    }

    /**
     * Follows the same null rule; returns the click URLs that reportIndexedClick sends.
     */
    private String[] loadInternal() {

        String[] unused = null;
        if (feedAdDelegate != null) {
            unused = feedAdDelegate.getClickUrls();
        }
        return unused;
    }

    @Override
    public AdConstants.AdType getAdType() {

        return AdConstants.AdType.FEED;
    }

    public Object getAdView() {
        return feedView;
    }

    @Override
    public void doLoad(Context context, AdLoadParams adLoadParams) {
        AdLog.info("[load] JadFeed load ");
        float adHeight = adLoadParams.getHeight();
        float adWidth = adLoadParams.getWidth();

        // A missing height is derived from the width at a 720:1280 ratio. For example, a width of
        // 640 gives 720 × 640 / 1280 = 360. A width of 0 still yields 0, which the next check
        // rejects.
        if (adHeight <= 0) {
            adHeight = 720.0F * adWidth / 1280.0F;
            adLoadParams.updateHeight(adHeight);
        }
        if (adHeight <= 0 || adWidth <= 0) {
            AdLog.warn("[load] JadFeed err height or width (" + adHeight + " , " + adWidth + ")");
            notifyLoadFailed(-700, "Jad wrong height or width");
            return;
        }

        // ILLEGAL_SIZE is matched by identity. Only this branch also calls reportLoadError, with
        // the sizes truncated to int.
        AdSize adSize = AdSize.createFeedSize(adWidth, adHeight);
        if (AdSize.ILLEGAL_SIZE == adSize) {
            AdLog.warn("[load] JadFeed Ad Size is illegal");
            notifyLoadFailed(-700, "Jad wrong height or width");
            reportLoadError((int) adWidth, (int) adHeight);
            return;
        }

        adLoadParams.setWidth(adSize.getWidth());
        adLoadParams.setHeight(adSize.getHeight());

        // The template is resolved from the normalized size written just above, not from the
        // caller's original values.
        int resolveFeedType = AdSizeHelper.resolveFeedType(placementId, adLoadParams.getWidth(), adLoadParams.getHeight());

        setAdType(resolveFeedType);
        // -1 means no template matched. The load fails here without reportLoadError.
        if (adType == -1) {
            AdLog.warn("[load] JadFeed template is illegal");
            notifyLoadFailed(-700, "Jad wrong height or width");
            return;
        }
        // The chosen template type is stored on the params before they go to cacheManager, which
        // calls back onLoadSuccess or onError.
        adLoadParams.setViewType(adType);
        cacheManager.load(context, adLoadParams, this);

        // Runs right after the load starts and takes its sizes from adRequest.
        reportShowResult();
    }

    @Override
    public void initAd(Context context) {
        AdLog.info(LogBuilder.start("[load] JadFeed b & w, pid: ")
                .append(placementId).toString());
        try {
            if (destroyed) {
                return;
            }

            // Without a delegate from onLoadSuccess this throws, and sneakyThrow rethrows the
            // Throwable unchanged.
            if (null == feedAdDelegate) {
                throw new Throwable("Ad is null");
            }
            final FeedEventListener
                    feedEventListener = new FeedEventListener(this);
            feedAdDelegate.setEventListener(feedEventListener);

            View ad = feedAdDelegate.createAdView(context, adType, adRequest);
            // Both a null view and a null container end in notifyRenderFailed, and render is never
            // called.
            if (ad == null) {
                notifyRenderFailed(20039,
                        "create ad view failed");
                return;
            }
            // A View can have only one parent, so it is detached first. When it had one, the
            // container takes its place in that parent.
            ViewGroup parent = (ViewGroup) ad.getParent();
            if (parent != null) {
                parent.removeView(ad);
            }

            ViewGroup container = feedAdDelegate.createContainer(context);

            if (container == null) {
                notifyRenderFailed(20039,
                        "create ad view failed");
                return;
            }

            container.addView(ad);
            if (parent != null) {
                parent.addView(container);
            }

            feedAdDelegate.bindContainer(container);
            feedAdDelegate.render(context, adRequest);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void destroy() {
        // This logs before the base cleanup, and unlike BannerAd it leaves cacheManager set; the
        // delegate is destroyed before its reference is dropped.
        AdLog.info("[load] JadFeed destroy ");
        super.destroy();

        feedView = null;
        if (feedAdDelegate != null) {
            feedAdDelegate.destroy();
        }
        feedAdDelegate = null;
    }

    @Override
    public void doShow(Context context, ViewGroup container) {
        // The delegate is required, and a missing one is rethrown unchecked through sneakyThrow.
        try {
            if (null == feedAdDelegate) {
                throw new Throwable("Feed showAdImpl error");
            }
            feedAdDelegate.show(context, container);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Every callback returns early when the weakly held ad is gone or destroyed.
     */
    public class FeedEventListener implements AdViewEvents.AdViewListener {

        public WeakReference<FeedAd> adRef;

        public FeedEventListener(FeedAd _ad) {
            this.adRef = new WeakReference<>(_ad);
        }

        @Override
        public void onDislike(View adView, AdResponse adResponse,
                              boolean isIndexClick, AdEventParams mAdEventParams, int index) {
            if (null == adRef || null == adRef.get()) return;

            FeedAd feedAd = adRef.get();
            if (feedAd.destroyed) return;

            // An index click goes only to reportIndexedClick. Otherwise an exposure is notified
            // and reportExposure records it.
            if (isIndexClick) {
                feedAd.reportIndexedClick(mAdEventParams, index);
            } else {
                feedAd.notifyExposure();
                feedAd.reportExposure(mAdEventParams);
            }
        }

        @Override
        public void onItemClick(View adView, AdResponse adResponse, int index) {
            if (null == adRef || null == adRef.get()) return;

            FeedAd feedAd = adRef.get();
            if (feedAd.destroyed) return;

            // Set before reportAdExposure, which sends loadIndex in its report.
            FeedAd.this.loadIndex = index;
            feedAd.notifyClick();

            feedAd.reportAdExposure();
        }

        @Override
        public void onAdExposed(View adView, AdResponse adResponse) {
            if (null == adRef || null == adRef.get()) return;

            FeedAd feedAd = adRef.get();
            if (feedAd.destroyed) return;

            // Here the listener is notified before the CLOSE report, the reverse of the banner
            // order.
            feedAd.notifyClose();
            feedAd.reportCloseAd();
        }

        @Override
        public void onAdError(int errorCode, String msg) {
            if (null == adRef || null == adRef.get()) return;

            FeedAd feedAd = adRef.get();
            if (feedAd.destroyed) return;

            feedAd.notifyRenderFailed(errorCode, msg);
        }

        @Override
        public void onAdRendered(View adView, AdResponse adResponse) {

            if (null == adRef || null == adRef.get()) return;

            FeedAd feedAd = adRef.get();
            if (feedAd.destroyed) return;

            // Stored first, so the view is already available while onRenderSuccess runs.
            feedAd.feedView = adView;
            feedAd.onRenderSuccess(adView);
        }
    }

    @Override
    public void onError(int error_code, String error_msg) {
        // The log line is written even after destroy; only the listener notification is skipped.
        AdLog.info(LogBuilder.start("[load] JadFeed load error, pid: ").append(placementId)
                .append(", code: ").append(error_code).append(", message: ").append(error_msg).toString());
        if (destroyed) {
            return;
        }

        notifyLoadFailed(error_code, error_msg);
    }

    /**
     * Stamps loadTime on the params and reports loadTime minus requestTime, for example 1450 -
     * 1000 = 450 ms.
     */
    public void reportLoadSuccess(AdLoadParams adLoadParams) {
        adLoadParams.setLoadTime(System.currentTimeMillis());
        long time = adLoadParams.getLoadTime() - adLoadParams.getRequestTime();

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.FEED, adRequest.getRequestSeq(), 1, time);
    }

    /**
     * Stamps eventTime and reports the time since the request, the load and the last subClickTime,
     * as a CLOSE action with index -1.
     */
    public void reportCloseAd() {

        adRequest.setEventTime(System.currentTimeMillis());
        long time = adRequest.getEventTime() - adRequest.getRequestTime();
        long sendLoadTime = adRequest.getEventTime() - adRequest.getLoadTime();
        long sendSubClickTime = adRequest.getEventTime() - adRequest.getSubClickTime();

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.FEED, adType,
                AdConstants.AdAction.CLOSE, adRequest.getRequestSeq(), 1, -1, time, sendLoadTime, sendSubClickTime, 0, 100);
    }

    /**
     * Sends the AD action with loadIndex and the same three durations, then reports the exposure
     * URLs from checkAvailability.
     */
    public void reportAdExposure() {

        adRequest.setEventTime(System.currentTimeMillis());
        long time = adRequest.getEventTime() - adRequest.getRequestTime();
        long sendLoadTime = adRequest.getEventTime() - adRequest.getLoadTime();
        long sendSubClickTime = adRequest.getEventTime() - adRequest.getSubClickTime();
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.FEED, adType,
                AdConstants.AdAction.AD, adRequest.getRequestSeq(), 1, loadIndex, time, sendLoadTime, sendSubClickTime, 0, 100);

        ReportManager.Holder.manager.reportUrls(checkAvailability());
    }

    /**
     * Stamps subClickTime, which later close and exposure reports measure against, and reports
     * index 0 with the event's extra data.
     */
    public void reportExposure(AdEventParams mAdEventParams) {
        adRequest.setSubClickTime(System.currentTimeMillis());
        long time = adRequest.getSubClickTime() - adRequest.getRequestTime();
        long sendLoadTime = this.adRequest.getSubClickTime() - this.adRequest.getLoadTime();
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.FEED, adType,
                adRequest.getRequestSeq(), 1, 0, time, sendLoadTime,
                0, 100, mAdEventParams.getExtra());
    }

    /**
     * Stamps clickTime rather than subClickTime, reports the given index, and then sends the click
     * URLs from loadInternal.
     */
    public void reportIndexedClick(AdEventParams mAdEventParams, int index) {
        adRequest.setClickTime(System.currentTimeMillis());
        long time = adRequest.getClickTime() - adRequest.getRequestTime();
        long sendLoadTime = this.adRequest.getClickTime() - this.adRequest.getLoadTime();

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.FEED, adType, adRequest.getRequestSeq(), 1,
                index, time, sendLoadTime, 0, 100, mAdEventParams.getExtra());

        ReportManager.Holder.manager.reportUrls(loadInternal());
    }

    public void reportShowResult() {

        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.FEED, adRequest.getRequestSeq(), (int) adRequest.getHeight(), (int) adRequest.getWidth(), adType, 1);
    }

    /**
     * Only called from doLoad's illegal-size branch. Height is passed before width.
     */
    public void reportLoadError(int width, int height) {
        ErrorReporter.report(requestId, ErrorReporter.LOAD_FAILURE, -700,
                adRequest.getRequestSeq(), requestInfo, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.FEED, height, width, adType);
    }

    @Override
    public void onLoadSuccess(AdResponse adResponse, AdLoadParams adLoadParams) {

        // A late result after destroy creates no delegate.
        if (destroyed) {
            return;
        }

        feedAdDelegate = new FeedAdDelegate(adResponse);

        // Unlike BannerAd, the tracker's ad type comes from the new delegate rather than straight
        // from the response.
        getEventTracker().setAdType(feedAdDelegate.getAdType());

        notifyLoadSuccess();
        reportLoadSuccess(adLoadParams);
        dispatchLoad();
    }

    // Rethrows a checked Throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the original Throwable propagates unchanged. The
        // declared return type exists only so callers can write throw in front of the call.
        throw (T) thrown;
    }
}
