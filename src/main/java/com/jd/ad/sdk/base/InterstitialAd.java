/*
 * Loads, renders and shows an interstitial ad and reports each stage through ErrorReporter. doLoad
 * checks and snaps the requested size, then hands the request to cacheManager with this object as
 * listener. onAdLoaded wraps the response in an AdRenderer held in the ad field, which initAd uses
 * to build and attach the view and doShow uses to display it. Interaction, close, click and render
 * callbacks report timing spans computed from timestamps kept on adRequest. The destroyed flag
 * makes most callbacks return early, and destroy releases the renderer and clears ad.
 */
package com.jd.ad.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.common.LogBuilder;
import com.jd.ad.sdk.config.AdConstants;
import com.jd.ad.sdk.core.AdSize;
import com.jd.ad.sdk.core.AdSizeHelper;
import com.jd.ad.sdk.core.AdView;
import com.jd.ad.sdk.core.CacheEntry;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.model.AdResponse;
import com.jd.ad.sdk.params.AdEventParams;
import com.jd.ad.sdk.params.AdLoadParams;
import com.jd.ad.sdk.render.AdBinder;
import com.jd.ad.sdk.render.AdRenderer;
import com.jd.ad.sdk.report.ErrorReporter;
import com.jd.ad.sdk.report.track.ClickTracker;
import com.jd.ad.sdk.util.AdLog;
import com.jd.ad.sdk.work.JadPlacementParams;

/**
 * Ad Interstitial
 */
public class InterstitialAd extends AbstractAd implements CacheEntry.AdInteractionListener, AdView.AdViewListener {


    /**
     * Built in onAdLoaded from the response; null before a load completes and after destroy, and
     * initAd and doShow throw when it is null.
     */
    public AdRenderer ad;

    public InterstitialAd(Activity activity, JadPlacementParams placementParams, JadListener listener) {
        super(activity, placementParams, listener);
    }

    @Override
    public void doLoad(Context context, AdLoadParams loadParams) {

        AdLog.info("[load] JadInterstitial load ");
        // height/width
        float height = loadParams.getHeight();
        float width = loadParams.getWidth();
        // A zero or negative dimension fails the load with code -700 before any size lookup; width
        // 320 with height 0 stops here.
        if (height <= 0 || width <= 0) {
            AdLog.warn("[load] err JadInterstitial height or width " + "(" + height + " , " + width + ")");
            notifyLoadFailed(-700, "Jad wrong height or width");
            return;
        }
        AdSize adSize = AdSize.fromSize(width, height);
        // fromSize yields ILLEGAL_SIZE when the pair matches no supported size; this path also
        // sends an error report, unlike the check above.
        if (AdSize.ILLEGAL_SIZE == adSize) {
            AdLog.warn("[load] JadInterstitial Ad Size is illegal");
            notifyLoadFailed(-700, "Jad wrong height or width");
            // 上报错误码-700
            reportLoadError((int) width, (int) height);
            return;
        }
        // The request goes out with the matched size's dimensions, while the ad type below is
        // still chosen from the caller's original width and height.
        loadParams.setWidth(adSize.getWidth());
        loadParams.setHeight(adSize.getHeight());
        setAdType(AdSizeHelper.getAdTypeForSize(width, height));
        // cacheManager answers through this object's onAdLoaded or onError callbacks.
        cacheManager.load(context, loadParams, this);
        // Runs as soon as the load is issued, not when it completes, and sends adRequest's height
        // and width.
        reportReady();
    }

    @Override
    public void initAd(Context context) {
        try {
            AdLog.info("[load] JadInterstitial b & w, " + this);
            // A destroyed ad skips rendering silently, with no failure callback.
            if (this.destroyed) {
                return;
            }

            AdRenderer adRenderer = this.ad;
            if (adRenderer == null) {
                throw new Throwable("Ad is null");
            } else {
                // Binding comes before createView so the renderer already has this object as its
                // listener, and type 4 ads already have a download listener, when the view is
                // built.
                this.bindDownloadListener(adRenderer);
                View adView = this.ad.createView(context, this.adType, this.adRequest);
                if (adView != null) {
                    // A view that already has a parent is taken out, wrapped in the new container,
                    // and the container is appended to that same parent; a view with no parent
                    // leaves the container unattached here.
                    ViewGroup parentForAd = (ViewGroup) adView.getParent();
                    if (parentForAd != null) {
                        parentForAd.removeView(adView);
                    }

                    ViewGroup container = this.ad.createContainer(context);
                    if (container == null) {
                        this.notifyRenderFailed(20039, "create ad view failed");
                        return;
                    }

                    container.addView(adView);
                    if (parentForAd != null) {
                        parentForAd.addView(container);
                    }

                    this.ad.attachContainer(container);
                    // Impression tracking runs only after the container is attached, so a null
                    // view or container reports a render failure instead.
                    this.ad.trackImpression(context, this.adRequest);
                } else {
                    this.notifyRenderFailed(20023, "ad view is null");
                }
            }
        } catch (Throwable throwable) {
            // Checked throwables, including the null-ad one above, leave this method without a
            // throws clause.
            throw sneakyThrow(throwable);
        }
    }

    public void reportLoad(AdLoadParams params) {
        params.setLoadEndTime(System.currentTimeMillis());
        // Load duration is end minus the params' start time: start at 1000 ms and end at 1800 ms
        // gives 800.
        long loadDuration = params.getLoadEndTime() - params.getLoadStartTime();
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN, AdConstants.AdType.INTERSTITIAL, adRequest.getRequestId(), 1, loadDuration);
    }

    @Override
    public void onAdLoaded(AdResponse response, AdLoadParams params) {
        // Responses arriving after destroy are dropped, so no renderer is created for a dead ad.
        if (destroyed) {
            return;
        }
        // The renderer must exist first because the event tracker reads its ad type; then come the
        // success callback, the load report and dispatch.
        ad = new AdRenderer(response);
        getEventTracker().setAdType(ad.getAdType());
        notifyLoadSuccess();
        reportLoad(params);
        dispatchLoad();
    }

    @Override
    public void doShow(Context context, ViewGroup container) {
        try {
            AdRenderer adRenderer = this.ad;
            // Showing before onAdLoaded, or after destroy nulls the renderer, throws out of
            // doShow.
            if (adRenderer == null) {
                throw new Throwable("Interstitial showAdImpl error");
            }

            adRenderer.show(context, container);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        AdLog.info(LogBuilder.start("[load] JadInterstitial load error, pid: ")
                .append(placementId).append(", code: ").append(errCode).append(", message: ").append(errMsg).toString());
        // The error is logged even when destroyed, but listeners hear of it only while the ad is
        // alive.
        if (destroyed) {
            return;
        }
        notifyLoadFailed(errCode, errMsg);
    }

    @Override
    public AdConstants.AdType getAdType() {
        return AdConstants.AdType.INTERSTITIAL;
    }

    /**
     * 上报客户端错误码
     */
    public void reportLoadError(int errorCode, int bid) {
        // The -700 code is passed here directly; errorCode and bid fill later fields of the
        // report, and doLoad passes width and height into them.
        ErrorReporter.report(requestId, ErrorReporter.LOAD_MODULE, -700, adRequest.getRequestId(), requestInfo, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.INTERSTITIAL, bid, errorCode, adType);
    }

    public void reportReady() {
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN, AdConstants.AdType.INTERSTITIAL, adRequest.getRequestId(), (int) adRequest.getHeight(), (int) adRequest.getWidth(), adType, 1);
    }


    @Override
    public void onAdInteractionResult(View view, AdResponse response, boolean interacted, AdEventParams params, int loadIndex) {
        // interacted true means a click result; false counts as a display, which is also passed to
        // listeners as an exposure.
        if (interacted) {
            reportClickResult(params, loadIndex);
        } else {
            reportDisplay(params);
            notifyExposure();
        }
    }

    public void reportClickResult(AdEventParams params, int loadIndex) {
        adRequest.setClickTime(System.currentTimeMillis());
        // Both periods use the click time just stored: request at 1000 ms, load at 1500 and click
        // at 4000 give 3000 and 2500.
        long clickPeriod = adRequest.getClickTime() - adRequest.getRequestTime();
        long clickPeriodInner = adRequest.getClickTime() - adRequest.getLoadTime();
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.INTERSTITIAL, adType, adRequest.getRequestId(), 1, loadIndex,
                clickPeriod, clickPeriodInner, 0, 100, params.getTrackUrls());
        ClickTracker.instance.track(getClickUrls());
    }

    public void reportDisplay(AdEventParams params) {
        // Stores the show time that reportClose and reportAdClick later subtract from.
        adRequest.setShowTime(System.currentTimeMillis());
        long showPeriod = adRequest.getShowTime() - adRequest.getRequestTime();
        long showPeriodInner = adRequest.getShowTime() - adRequest.getLoadTime();
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.INTERSTITIAL, adType, adRequest.getRequestId(), 1, 0,
                showPeriod, showPeriodInner,
                0, 100, params.getTrackUrls());
    }


    @Override
    public void onAdClosed(View view, AdResponse response) {
        // The close is reported only when the renderer says it is closeable, but listeners get
        // notifyClose either way.
        if (ad.isCloseable()) {
            reportClose();
        }
        notifyClose();
    }

    public void reportClose() {
        adRequest.setActionTime(System.currentTimeMillis());
        long showPeriod = adRequest.getActionTime() - adRequest.getRequestTime();
        long showPeriodInner = adRequest.getActionTime() - adRequest.getLoadTime();
        // Counts from the show time stored in reportDisplay: shown at 5000 ms and closed at 9000
        // gives 4000.
        long showPeriodSdk = adRequest.getActionTime() - adRequest.getShowTime();
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.INTERSTITIAL, adType, AdConstants.AdAction.CLOSE,
                adRequest.getRequestId(), 1, -1, showPeriod, showPeriodInner, showPeriodSdk, 0, 100);
    }

    @Override
    public void onAdClicked(View view, AdResponse response, int loadIndex) {
        // Stored before reporting because reportAdClick reads the loadIndex field, not this
        // parameter.
        this.loadIndex = loadIndex;
        reportAdClick();
        notifyClick();
    }

    @Override
    public void onRenderSuccess(View view, AdResponse response) {
        // Render results after destroy are ignored, so neither success handling nor a failure
        // callback reaches listeners.
        if (destroyed) {
            return;
        }
        doRenderSuccess(view);
    }

    @Override
    public void onRenderFailed(int errCode, String errMsg) {
        if (destroyed) {
            return;
        }
        notifyRenderFailed(errCode, errMsg);
    }

    // 上报点击
    public void reportAdClick() {
        adRequest.setActionTime(System.currentTimeMillis());
        // The same three spans as reportClose, measured up to this click.
        long showPeriod = adRequest.getActionTime() - adRequest.getRequestTime();
        long showPeriodInner = adRequest.getActionTime() - adRequest.getLoadTime();
        long showPeriodSdk = adRequest.getActionTime() - adRequest.getShowTime();
        ErrorReporter.report(requestInfo, requestId, placementId, AdConstants.EventType.AN,
                AdConstants.AdType.INTERSTITIAL, adType, AdConstants.AdAction.AD,
                adRequest.getRequestId(), 1, loadIndex, showPeriod, showPeriodInner, showPeriodSdk, 0, 100);
        ClickTracker.instance.track(getImpressionUrls());
    }

    /**
     * Both URL getters return null when no renderer exists, such as before load or after destroy.
     */
    private String[] getImpressionUrls() {
        return ad != null ? ad.getImpressionUrls() : null;
    }

    private String[] getClickUrls() {
        return ad != null ? ad.getClickUrls() : null;
    }

    @Override
    public void destroy() {
        AdLog.info("[load] JadInterstitial destroy ");
        // super.destroy runs first, then the renderer is released and cleared so later calls see
        // null.
        super.destroy();

        AdRenderer adRenderer = this.ad;
        if (adRenderer != null) {
            adRenderer.destroy();
        }
        this.ad = null;
    }

    private int getAdTypeId() {
        return adType;
    }

    private void bindDownloadListener(AdBinder adBinder) {
        adBinder.bindAd(this);
        // Only type 4 gets an AdDownloadListener; every other type keeps just the bindAd link.
        switch (adBinder.getType()) {
            default:
                return;
            case 4:
                adBinder.setDownloadListener(new AdDownloadListener(this));
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // is; the RuntimeException return type lets callers write throw so Java sees the branch
        // end.
        throw (T) thrown;
    }

}
