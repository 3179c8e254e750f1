/*
 * Wraps one Baidu map marker: renders its icon, adds it as an overlay to the BaiduMap of the bound
 * CBaiduMapView, and keeps that view's marker registries in step. MarkerBuilder creates instances;
 * add() goes through add(boolean), which picks or caches a BitmapDescriptor, and then
 * add(BitmapDescriptor, boolean), which places the overlay, tags it with the marker key and sets
 * its z-order. Updates remove the current overlay and re-add it through doUpdate, sometimes after
 * a shrink animation, and removal can likewise wait for a disappear animation. Bubbles are
 * separate CBaiduMarker instances added beside this one, and every public method first lets
 * PatchProxy answer the call, returning its result when isSupported is true.
 */
package ctrip.android.map.baidu;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapMarkerCallback;
import ctrip.android.map.CMapMarkerUnSelectedCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.HotelSmallIconMarkerHolder;
import ctrip.android.map.model.MapType;
import ctrip.android.map.util.GeoUtils;
import ctrip.android.map.util.MapUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CBaiduMarker extends CMapMarker {

    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When true, add(boolean) reuses the shared normal and selected descriptors kept in
     * HotelSmallIconMarkerHolder instead of rendering an icon per marker, so all caching markers
     * show the same two icons.
     */
    private boolean canCacheBitmap;
    /**
     * View whose BaiduMap receives the overlay and whose marker lists are updated; when null,
     * add() returns false before anything is drawn.
     */
    private CBaiduMapView mCMapView;

    /**
     * Entry point for first placement; delegates with onlyUpdate false, so the marker is also
     * registered with the view through addMarker.
     */
    public boolean add() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11688, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this.mCMapView == null) {
            return false;
        }
        // The empty-bizType toast shows only on the view's first add, only in the test environment
        // and only when this marker has a coordinate.
        if (this.mCMapView.isFirstAddMarker() && this.mParamsModel != null && this.mParamsModel.mCoordinate != null && StringUtil.isEmpty(this.mCMapView.getBizType()) && Env.isTestEnv()) {
            Toast.makeText(this.mCMapView.getContext(), "bizType is empty", Toast.LENGTH_SHORT).show();
        }
        // Cleared whether or not the toast showed, so the check runs once per view.
        this.mCMapView.setFirstAddMarker(false);
        return add(false);
    }

    @Override
    public void showBubble() {
        // Shows the bubble without panning the map.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11691, new Class[0]).isSupported) {
            showBubble(false);
        }
    }

    /**
     * Places another marker on the map as this marker's bubble shadow, reusing its icon and this
     * marker's coordinate, and records it in mCMapMarkerShadow so update() and hideBubble() can
     * redraw or remove it.
     */
    public void showBubbleForCRNMap(CMapMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11694, new Class[]{CMapMarker.class}).isSupported || marker == null) {
            return;
        }
        BitmapDescriptor iconBitmapDescriptor = marker.createBitmapView();
        if (iconBitmapDescriptor == null) {
            return;
        }
        if (this.mCMapView == null || this.mCMapView.getBaiduMap() == null) {
            return;
        }
        MarkerOptions markerOption = new MarkerOptions();
        // The shadow's anchor Y is set to markerHeight and serves as the base for the vertical
        // lift computed below.
        marker.mAnchorY = markerHeight;
        float drawableOffsetY = 0.0f;
        int defaultOffsetY = 0;
        // Any yOffset other than -19762 is converted from dip to pixels and added to the lift;
        // -19762 leaves the extra offset at 0.
        if (marker.mParamsModel.yOffset != -19762) {
            defaultOffsetY = DeviceUtil.getPixelFromDip(marker.mParamsModel.yOffset);
        }
        if (marker.mParamsModel.mCardType == CtripMapMarkerModel.MarkerCardType.MULTI_POI_HEAT) {
            // Horizontal anchor for heat cards: at density 2, 7 dp is 14 px, so a 200 px wide
            // bitmap gives 0.5 - 0.07 + 0.035 = 0.465, with the bottom edge (1.0) on the point.
            drawableOffsetY = 0.5f - ((float) DeviceUtil.getPixelFromDip(7.0f)) / iconBitmapDescriptor.getBitmap().getWidth() + 0.035f;
            markerOption.anchor(drawableOffsetY, 1.0f);
        }
        // A coordinate that cannot be converted to Baidu's coordinate type abandons the bubble
        // before any overlay exists.
        CtripMapLatLng geoCoordinate = GeoUtils.convertGeoTypeV2(this.mParamsModel.mCoordinate, MapType.BAIDU);
        if (geoCoordinate == null) {
            return;
        }
        LatLng latLng = new LatLng(geoCoordinate.getLatitude(), geoCoordinate.getLongitude());
        // Selected markers lift the bubble by 58% of the anchor Y, others by 33%; with anchor 100
        // px, unselected, and yOffset 10 dp at density 2, the offset is round(-33 + 20) = -13.
        float defalutOffsetY = isSelected() ? (-marker.mAnchorY) * 0.58f : (-marker.mAnchorY) * 0.33f;
        markerOption.icon(iconBitmapDescriptor).position(latLng).extraInfo(this.mExtraInfo).yOffset(Math.round(defalutOffsetY + defaultOffsetY));
        // Start and destination icons always use the 58% lift and ignore the dip offset.
        if (this.mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.START_POS || this.mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.DEST_POS) {
            markerOption.yOffset(Math.round((-marker.mAnchorY) * 0.58f));
        }
        Marker mapMarker = (Marker) this.mCMapView.getBaiduMap().addOverlay(markerOption);
        if (mapMarker == null) {
            return;
        }
        // Raised above other overlays, then tagged with the shadow's key the same way add() tags
        // markers; mIsBubbleShowing lets update() redraw it later.
        mapMarker.setToTop();
        marker.mIsShowing = true;
        marker.setMapMarker(mapMarker);
        this.mCMapMarkerShadow = marker;
        Bundle bundle = new Bundle();
        bundle.putString("extar_marker_key", marker.mMapMarkerKey);
        marker.getMapMarker().setExtraInfo(bundle);
        this.mCMapView.addMarker((CBaiduMarker) marker);
        this.mIsBubbleShowing = true;
    }

    @Override
    public void showBubble(boolean needPanMap) {
        // Lets the base class set up the bubble, then adds it to the map if it is a Baidu marker.
        if (!PatchProxy.proxy(new Object[]{new Byte(needPanMap ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11693, new Class[]{Boolean.TYPE}).isSupported) {
            super.showBubble();
            if (getBubble() instanceof CBaiduMarker) {
                ((CBaiduMarker) getBubble()).add();
                // Panning happens only when requested and after the map has loaded.
                if (!needPanMap || !this.mCMapView.hasMapLoaded()) {
                    return;
                }
                // Posted through ThreadUtils, so the pan runs after the bubble has been added.
                ThreadUtils.post(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11708, new Class[0]).isSupported && CBaiduMarker.this.mCMapView != null && CBaiduMarker.this.mCMapView.getBaiduMap() != null) {
                            int rectTop = 0;
                            // rectBottom is the bottom of the nav bar when it is visible,
                            // otherwise 0.
                            int rectBottom = (CBaiduMarker.this.mCMapView.getMapNavBarView() == null || !CBaiduMarker.this.mCMapView.getMapNavBarView().isShown()) ? 0 : CBaiduMarker.this.mCMapView.getMapNavBarView().getBottom();
                            if (CBaiduMarker.this.mCMapView.getSlidingUpPanelLayout() != null && CBaiduMarker.this.mCMapView.getSlidingUpPanelLayout().isShown()) {
                                // With a visible sliding panel, rectTop is the anchor fraction of
                                // screen height; on a 2000 px screen an anchor of 0.4 gives 800,
                                // and an anchor of 1.0 is treated as 0.5, giving 1000.
                                rectTop = Math.round((CBaiduMarker.this.mCMapView.getAnchorPoint() == 1.0f ? 0.5f : CBaiduMarker.this.mCMapView.getAnchorPoint()) * ((float) DeviceUtil.getScreenHeight()));
                            }
                            LogUtil.d("CMapMarker", "mCMapView.getMapNavBarView().getBottom()=" + rectBottom + "paddingBottom =" + rectTop);
                            CBaiduMarker cBaiduMarker = CBaiduMarker.this;
                            // The two values are passed to moveMapIfNeed in the order rectBottom,
                            // rectTop.
                            cBaiduMarker.moveMapIfNeed(cBaiduMarker.mCMapView.getBaiduMap(), CBaiduMarker.this.mMapMarker, rectBottom, rectTop);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the view and flags; the animation flags go to fields declared in CMapMarker.
     */
    private CBaiduMarker(CBaiduMapView mapView, CtripMapMarkerModel model, CMapMarkerCallback<CBaiduMarker> callback, Bundle extraInfo, boolean canCacheBitmap2, boolean addWithAnimation2, boolean updateWithAnimation2) {
        super(model, callback, extraInfo);
        this.mCMapView = mapView;
        this.canCacheBitmap = canCacheBitmap2;
        this.addWithAnimation = addWithAnimation2;
        this.updateWithAnimation = updateWithAnimation2;
    }

    /**
     * Used by MarkerBuilder.buildV2 to also attach the callback for deselection.
     */
    private CBaiduMarker(CBaiduMapView mapView, CtripMapMarkerModel model, CMapMarkerCallback<CBaiduMarker> callback, CMapMarkerUnSelectedCallback<CBaiduMarker> unSelectedCallback, Bundle extraInfo, boolean canCacheBitmap2, boolean addWithAnimation2, boolean updateWithAnimation2) {
        this(mapView, model, callback, extraInfo, canCacheBitmap2, addWithAnimation2, updateWithAnimation2);
        this.mMapMarkerUnSelectedCallback = unSelectedCallback;
    }

    /**
     * Chooses the icon for the current selected state. With caching on, the first marker that
     * needs a slot renders it and stores it, and later markers reuse it; if createBitmapView
     * returns null, null is stored and the next call renders again.
     */
    private boolean add(boolean onlyUpdate) {
        BitmapDescriptor iconBitmapDescriptor;
        BitmapDescriptor iconBitmapSelected;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(onlyUpdate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11689, new Class[]{Boolean.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this.canCacheBitmap) {
            if (this.mParamsModel.isSelected) {
                iconBitmapSelected = HotelSmallIconMarkerHolder.getIconBitmapSelected();
                if (iconBitmapSelected == null) {
                    iconBitmapSelected = createBitmapView();
                    HotelSmallIconMarkerHolder.setIconBitmapSelected(iconBitmapSelected);
                }
            } else {
                iconBitmapSelected = HotelSmallIconMarkerHolder.getIconBitmapNormal();
                if (iconBitmapSelected == null) {
                    iconBitmapSelected = createBitmapView();
                    HotelSmallIconMarkerHolder.setIconBitmapNormal(iconBitmapSelected);
                }
            }
            iconBitmapDescriptor = iconBitmapSelected;
        } else {
            iconBitmapDescriptor = createBitmapView();
        }
        return add(iconBitmapDescriptor, onlyUpdate);
    }

    /**
     * Returns false only for a null descriptor; a missing view, map or overlay returns true even
     * though nothing was placed.
     */
    private boolean add(BitmapDescriptor iconBitmapDescriptor, boolean onlyUpdate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{iconBitmapDescriptor, new Byte(onlyUpdate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11690, new Class[]{BitmapDescriptor.class, Boolean.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (iconBitmapDescriptor == null) {
            return false;
        }
        if (this.mCMapView == null || this.mCMapView.getBaiduMap() == null) {
            return true;
        }
        this.mMapMarker = addToMap(this.mCMapView.getBaiduMap(), iconBitmapDescriptor);
        if (this.mMapMarker == null) {
            return true;
        }
        Bundle bundle = new Bundle();
        // The key under extar_marker_key links the overlay back to this marker.
        bundle.putString("extar_marker_key", this.mMapMarkerKey);
        this.mMapMarker.setExtraInfo(bundle);
        // Only the first add registers through addMarker; updates skip it.
        if (!onlyUpdate) {
            this.mCMapView.addMarker(this);
        }
        // The key is removed and the marker re-added to mMapMarkerSet on every call, so repeated
        // adds keep one entry per key.
        this.mCMapView.removeMarker(this.mMapMarkerKey);
        this.mCMapView.mMapMarkerSet.add(this);
        // Forced-bottom markers keep the default order. Otherwise an explicit displayLevel (not
        // -1) wins over the layer level, and DEFAULT-layer or selected markers are raised to the
        // top.
        if (!isForceBottom()) {
            if (this.mParamsModel.displayLevel != -1) {
                this.mMapMarker.setZIndex(this.mParamsModel.displayLevel);
            } else {
                this.mMapMarker.setZIndex(this.mParamsModel.mLayerLevel.getLevel());
                if (this.mParamsModel.mLayerLevel == CtripMapMarkerModel.LayerLevel.DEFAULT) {
                    setToTop();
                }
            }
            if (this.mParamsModel.isSelected) {
                setToTop();
            }
        }
        return true;
    }

    /**
     * Re-adds without re-registering and then notifies the view; callers remove the old overlay
     * first so two overlays do not coexist.
     */
    private void doUpdate() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11698, new Class[0]).isSupported) {
            add(true);
            this.mCMapView.updateMarker(this);
        }
    }

    /**
     * After removal mParamsModel is nulled, so updateSelectedStatus becomes a no-op from then on.
     */
    public void destory() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11703, new Class[0]).isSupported) {
            remove();
            this.mShowingCallout = false;
            this.mParamsModel = null;
        }
    }

    public Marker getMarker() {
        return this.mMapMarker;
    }

    /**
     * Null when the marker is not on the map.
     */
    public LatLng getPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11704, new Class[0]);
        if (result.isSupported) {
            return (LatLng) result.result;
        }
        if (this.mMapMarker != null) {
            return this.mMapMarker.getPosition();
        }
        return null;
    }

    @Override
    public void hideBubble() {
        // Hides any info window on the map, not only this marker's, and removes the shadow marker.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11699, new Class[0]).isSupported) {
            super.hideBubble();
            if (!(this.mCMapView == null || this.mCMapView.getBaiduMap() == null)) {
                this.mCMapView.getBaiduMap().hideInfoWindow();
            }
            if (this.mCMapMarkerShadow != null && (this.mCMapMarkerShadow instanceof CBaiduMarker)) {
                ((CBaiduMarker) this.mCMapMarkerShadow).remove();
            }
        }
    }

    @Override
    public void hideBubbleV2() {
        // Hides only the bubble's own info window and leaves the shadow marker in place.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11700, new Class[0]).isSupported) {
            super.hideBubbleV2();
            if (!(this.mCMapView == null || this.mCMapView.getBaiduMap() == null || getBubble() == null || getBubble().mInfoWindow == null)) {
                this.mCMapView.getBaiduMap().hideInfoWindow(getBubble().mInfoWindow);
            }
        }
    }

    @Override
    public void hideCustaomCallout() {
        // Clears the callout by rebuilding the icon through a full update with the current model.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11696, new Class[0]).isSupported) {
            update(this.mParamsModel);
        }
    }

    @Override
    public void remove() {
        // No-op when not on the map; when the view animates annotations, the overlay stays until
        // the disappear animation ends.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11701, new Class[0]).isSupported && this.mMapMarker != null) {
            if (this.mCMapView.isAddAnnotationWithAnimation()) {
                MapUtil.disappearWithAnimation(this.mMapMarker, new MapUtil.SimpleAnimationListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAnimationEnd() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11710, new Class[0]).isSupported) {
                            CBaiduMarker.this.removeInner();
                        }
                    }
                });
            } else {
                removeInner();
            }
        }
    }

    /**
     * Removes the overlay and shadow, resets every showing flag and drops the marker from the
     * view's selected list.
     */
    void removeInner() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11702, new Class[0]).isSupported) {
            if (this.mMapMarker != null) {
                this.mMapMarker.remove();
            }
            if (this.mCMapMarkerShadow != null && (this.mCMapMarkerShadow instanceof CBaiduMarker)) {
                this.mCMapMarkerShadow.remove();
            }
            this.mMapMarker = null;
            this.mShowingCallout = false;
            this.mIsShowing = false;
            this.mIsBubbleShowing = false;
            this.mCMapView.removeSelectedMarker(this);
        }
    }

    /**
     * Replaces the overlay reference without touching the map.
     */
    public void setMarker(Marker marker) {
        this.mMapMarker = marker;
    }

    @Override
    public void setToTop() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11706, new Class[0]).isSupported && this.mMapMarker != null) {
            this.mMapMarker.setToTop();
        }
    }

    @Override
    public void showBubbleV2(boolean needPanMap) {
        // Like showBubble(boolean) but never pans the map itself.
        if (!PatchProxy.proxy(new Object[]{new Byte(needPanMap ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11692, new Class[]{Boolean.TYPE}).isSupported) {
            super.showBubbleV2(needPanMap);
            if (getBubble() instanceof CBaiduMarker) {
                ((CBaiduMarker) getBubble()).add();
            }
        }
    }

    /**
     * Three paths: not on the map means a plain re-add; with updateWithAnimation, the marker
     * shrinks first unless it is selected; otherwise it is replaced at once and its bubble
     * redrawn.
     */
    public void update(CtripMapMarkerModel updateNewModel) {
        if (!PatchProxy.proxy(new Object[]{updateNewModel}, this, changeQuickRedirect, false, 11697, new Class[]{CtripMapMarkerModel.class}).isSupported && updateNewModel != null && this.mCMapView != null) {
            if (this.mMapMarker == null) {
                doUpdate();
            } else if (this.updateWithAnimation) {
                // Selected markers skip the shrink and are replaced immediately with
                // updateFromSelect false.
                if (isSelected()) {
                    if (this.mMapMarker != null) {
                        this.mMapMarker.remove();
                    }
                    this.updateFromSelect = false;
                    doUpdate();
                    return;
                }
                // Scales from 1 to 0 over 250 ms, once; the re-add happens only in onAnimationEnd,
                // with updateFromSelect true.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f);
                scaleAnimation.setDuration(250);
                scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
                scaleAnimation.setRepeatCount(0);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onAnimationCancel() {
                    }

                    public void onAnimationEnd() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11709, new Class[0]).isSupported) {
                            if (CBaiduMarker.this.mMapMarker != null) {
                                CBaiduMarker.this.mMapMarker.remove();
                            }
                            CBaiduMarker.this.updateFromSelect = true;
                            CBaiduMarker.this.doUpdate();
                        }
                    }

                    public void onAnimationRepeat() {
                    }

                    public void onAnimationStart() {
                    }
                });
                this.mMapMarker.setAnimation(scaleAnimation);
                this.mMapMarker.startAnimation();
            } else {
                this.mMapMarker.remove();
                // A showing shadow is removed and placed again so it follows the new icon.
                if (this.mCMapMarkerShadow != null && this.mIsBubbleShowing) {
                    if (this.mCMapMarkerShadow.getMapMarker() != null) {
                        this.mCMapMarkerShadow.getMapMarker().remove();
                    }
                    showBubbleForCRNMap(this.mCMapMarkerShadow);
                }
                doUpdate();
                // When disableResetBubbleWhileMarkerUpdate is set and a bubble is showing, its
                // info window is hidden and showBubble runs again.
                if (getBubble() != null && this.mIsBubbleShowing && disableResetBubbleWhileMarkerUpdate) {
                    if (!(this.mCMapView == null || this.mCMapView.getBaiduMap() == null)) {
                        this.mCMapView.getBaiduMap().hideInfoWindow(getBubble().mInfoWindow);
                    }
                    showBubble();
                }
            }
        }
    }

    @Override
    public void updateMarkerWithCallout(View customView) {
        // Renders customView as the new icon; if rendering returns null, the current overlay is
        // kept.
        if (!PatchProxy.proxy(new Object[]{customView}, this, changeQuickRedirect, false, 11695, new Class[]{View.class}).isSupported && customView != null) {
            BitmapDescriptor iconBitmapDescriptor = createBitmapView(customView);
            if (iconBitmapDescriptor != null) {
                if (this.mMapMarker != null) {
                    this.mMapMarker.remove();
                }
                // Replaces the overlay without re-registering, then notifies the view as doUpdate
                // does.
                add(iconBitmapDescriptor, true);
                this.mCMapView.updateMarker(this);
            }
        }
    }

    @Override
    public void updateSelectedStatus(boolean selected) {
        // Works only while the model exists and the marker is on the map; writing the flag before
        // update lets the icon, cache slot and z-order follow the new state.
        if (!PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11705, new Class[]{Boolean.TYPE}).isSupported && this.mParamsModel != null && this.mMapMarker != null) {
            this.mParamsModel.isSelected = selected;
            update(this.mParamsModel);
        }
    }

    /**
     * Collects constructor arguments without validating them; build and buildV2 differ only in
     * passing the deselection callback.
     */
    public static class MarkerBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean addWithAnimation;
        private boolean canCacheBitmap;
        private CBaiduMapView mBindedView;
        private CMapMarkerCallback<CBaiduMarker> mCallback;
        private Bundle mExtraInfo;
        private CtripMapMarkerModel mParamsModel;
        private CMapMarkerUnSelectedCallback<CBaiduMarker> mUnSelectedCallback;
        private boolean updateWithAnimation;

        public MarkerBuilder addWithAnimation(boolean addWithAnimation2) {
            this.addWithAnimation = addWithAnimation2;
            return this;
        }

        public CBaiduMarker build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11711, new Class[0]);
            if (result.isSupported) {
                return (CBaiduMarker) result.result;
            }
            // Copies the product name into the model before construction.
            setExtParams();
            return new CBaiduMarker(this.mBindedView, this.mParamsModel, this.mCallback, this.mExtraInfo, this.canCacheBitmap, this.addWithAnimation, this.updateWithAnimation);
        }

        public CBaiduMarker buildV2() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11712, new Class[0]);
            if (result.isSupported) {
                return (CBaiduMarker) result.result;
            }
            setExtParams();
            return new CBaiduMarker(this.mBindedView, this.mParamsModel, this.mCallback, this.mUnSelectedCallback, this.mExtraInfo, this.canCacheBitmap, this.addWithAnimation, this.updateWithAnimation);
        }

        public MarkerBuilder canCacheBitmap(boolean canCacheBitmap2) {
            this.canCacheBitmap = canCacheBitmap2;
            return this;
        }

        private void setExtParams() {
            // Needs both the model and the view; the model object itself is changed, so anyone
            // else holding it sees the new productName.
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11713, new Class[0]).isSupported && this.mParamsModel != null && this.mBindedView != null) {
                this.mParamsModel.productName = this.mBindedView.getProductName();
            }
        }

        public MarkerBuilder setBindedMapView(CBaiduMapView baiduMapView) {
            this.mBindedView = baiduMapView;
            return this;
        }

        public MarkerBuilder setExtraInfo(Bundle extraInfo) {
            this.mExtraInfo = extraInfo;
            return this;
        }

        public MarkerBuilder setMapMarkerModel(CtripMapMarkerModel model) {
            this.mParamsModel = model;
            return this;
        }

        public MarkerBuilder setMarkerCallback(CMapMarkerCallback<CBaiduMarker> callback) {
            this.mCallback = callback;
            return this;
        }

        public MarkerBuilder setUnSelectedCallback(CMapMarkerUnSelectedCallback<CBaiduMarker> callback) {
            this.mUnSelectedCallback = callback;
            return this;
        }

        public MarkerBuilder updateWithAnimation(boolean updateWithAnimation2) {
            this.updateWithAnimation = updateWithAnimation2;
            return this;
        }
    }
}
