/*
 * Bundles a marker model, a bubble model, a click callback for each and three display switches
 * into one value that is fixed once built. The constructor stores each argument as given, with no
 * null check, and each getter hands back the stored field unchanged.
 */
package ctrip.android.map;

/**
 * What CtripUnitedMapView needs to add one marker with its bubble: the two models, their click
 * callbacks and how the marker is shown.
 */
public class CMapMarkerBean {
    private final CtripMapMarkerModel markerModel;
    private final CtripMapMarkerModel bubbleModel;
    /**
     * Both callbacks are held as raw CMapMarkerCallback, so the marker type they expect is not
     * checked when the bean is built.
     */
    private final CMapMarkerCallback markerCallback;
    private final CMapMarkerCallback bubbleCallback;
    private final boolean addWithAnimation;
    private final boolean needShowBubbleImmediately;
    private final boolean disableResetBubbleWhileMarkerUpdate;

    /**
     * The three booleans come last and share one type, so swapped arguments still compile; callers
     * must keep the declared order.
     */
    public CMapMarkerBean(CtripMapMarkerModel markerModel, CtripMapMarkerModel bubbleModel,
                          CMapMarkerCallback markerCallback, CMapMarkerCallback bubbleCallback,
                          boolean addWithAnimation, boolean needShowBubbleImmediately,
                          boolean disableResetBubbleWhileMarkerUpdate) {
        this.markerModel = markerModel;
        this.bubbleModel = bubbleModel;
        this.markerCallback = markerCallback;
        this.bubbleCallback = bubbleCallback;
        this.addWithAnimation = addWithAnimation;
        this.needShowBubbleImmediately = needShowBubbleImmediately;
        this.disableResetBubbleWhileMarkerUpdate = disableResetBubbleWhileMarkerUpdate;
    }

    public CtripMapMarkerModel getMarkerModel() {
        return markerModel;
    }

    public CtripMapMarkerModel getBubbleModel() {
        return bubbleModel;
    }

    public CMapMarkerCallback getMarkerCallback() {
        return markerCallback;
    }

    public CMapMarkerCallback getBubbleCallback() {
        return bubbleCallback;
    }

    public boolean isAddWithAnimation() {
        return addWithAnimation;
    }

    public boolean isNeedShowBubbleImmediately() {
        return needShowBubbleImmediately;
    }

    public boolean isDisableResetBubbleWhileMarkerUpdate() {
        return disableResetBubbleWhileMarkerUpdate;
    }
}
