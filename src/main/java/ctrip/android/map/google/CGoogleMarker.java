/*
 * Places, updates and removes a marker on a script-driven Google map view. It turns the marker's
 * model into a JSON parameter object and passes it to script calls through the bound view's
 * executeJS. MarkerBuilder gathers the view, info text, model, callback and extras, copies the
 * view's product name onto the model, and hands everything to the private constructor.
 * createGoogleMarkerParams does the core work: it renders the marker view to a bitmap, encodes it
 * as a base64 PNG data URL, scales its size to dp, converts the coordinate to Google's system and
 * computes a pixel anchor from offsets and direction. Script calls are paired with the view's own
 * marker bookkeeping, and a marker with no bound view does nothing in most operations.
 */
package ctrip.android.map.google;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapMarkerCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.model.MapType;
import ctrip.android.map.util.GeoUtils;
import ctrip.foundation.util.BitmapUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.Serializable;

public class CGoogleMarker extends CMapMarker {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Info window text, sent as the infoWindow field of every parameter object this marker builds.
     */
    private String mInfoContent;
    private Object object;

    /**
     * Anchor point in the same dp units as the size sent with it, measured from the icon's
     * top-left.
     */
    public static class Anchor implements Serializable {
        public float x;
        public float y;
    }

    /**
     * Payload serialized with fastjson into the addMarker and updateMarker calls; the public field
     * names become the JSON keys, so renaming a field changes the payload.
     */
    public static class MapMarkerParams implements Serializable {
        public String id;
        public Anchor anchor;
        public String infoWindow;
        public String data;
        public CGoogleMapView.MapSizeParams size;
        public CGoogleMapView.MapLatLngParams coordinate;
        public int zIndex;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Setters return the builder so calls can be chained before build.
     */
    public static class MarkerBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private CGoogleMapView mBindedView;
        private String mInfoWindowContent;
        private CMapMarkerCallback<CGoogleMarker> mCallback;
        private CtripMapMarkerModel mParamsModel;
        private Bundle mExtraInfo;


        public MarkerBuilder setBindedMapView(CGoogleMapView mapView) {
            mBindedView = mapView;
            return this;
        }

        public MarkerBuilder setInfoWindowContent(String content) {
            mInfoWindowContent = content;
            return this;
        }

        public MarkerBuilder setMarkerCallback(CMapMarkerCallback<CGoogleMarker> callback) {
            mCallback = callback;
            return this;
        }

        public MarkerBuilder setMapMarkerModel(CtripMapMarkerModel markerModel) {
            this.mParamsModel = markerModel;
            return this;
        }

        public MarkerBuilder setExtraInfo(Bundle bundle) {
            mExtraInfo = bundle;
            return this;
        }

        /**
         * setBindedMapView and setMapMarkerModel must be called first, since the product name is
         * read from the view and written onto the model without null checks.
         */
        public CGoogleMarker build() {
            // When a redirect is registered on changeQuickRedirect, it supplies the result and the
            // method body is skipped; the same guard opens most methods below.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12132,
                    new Class[0]);
            if (result.isSupported) {
                return (CGoogleMarker) result.result;
            }
            mParamsModel.productName = mBindedView.getProductName();
            return new CGoogleMarker(mBindedView, mInfoWindowContent, mParamsModel, mCallback, mExtraInfo);
        }
    }

    private CGoogleMapView mBindedView;

    private CGoogleMarker(CGoogleMapView bindedView, String info, CtripMapMarkerModel markerModel,
                            CMapMarkerCallback<CGoogleMarker> mapMarkerCallback, Bundle extraInfo) {
        super(markerModel, mapMarkerCallback, extraInfo);
        mInfoContent = info;
        mBindedView = bindedView;
    }

    /**
     * A marker for the given model on the given view, keyed by the model's markerKey. autoLocate
     * is the caller's choice to move the map to it, which the caller does itself.
     */
    public CGoogleMarker(CGoogleMapView bindedView, CtripMapMarkerModel markerModel, boolean autoLocate) {
        // Callback, extras and info text stay null, and the key is taken from the model only when
        // a model is given.
        this(bindedView, null, markerModel, null, null);
        if (markerModel != null) {
            setMarkerKey(markerModel.markerKey);
        }
    }

    public CGoogleMapView getBindedView() {
        return mBindedView;
    }

    public void setBindedView(CGoogleMapView binedView) {
        mBindedView = binedView;
    }

    public String getInfoWindowContent() {
        return mInfoContent;
    }

    public void setInfoWindowContent(String content) {
        mInfoContent = content;
    }

    /**
     * After createGoogleMarkerParams has run, this coordinate has already been converted to
     * Google's system in place.
     */
    public CtripMapLatLng getPosition() {
        return mParamsModel != null ? mParamsModel.mCoordinate : null;
    }

    /**
     * Leaves the bound view, model and key unset, so most methods below return early until they
     * are set.
     */
    public CGoogleMarker() {
    }

    /**
     * Even when no parameters can be built, the marker is still registered with the view and
     * marked showing.
     */
    @Deprecated
    public void add() {

        if (mBindedView == null) {
            return;
        }
        // Clears the view's first-marker flag, so the logFirstAdd call inside createMarkerParams
        // finds it already false and does nothing.
        logFirstAdd();
        MapMarkerParams params = createMarkerParams();
        if (params != null) {
            mBindedView.executeJS("addMarker"
                    + "(" + JSON.toJSONString(params) + ");");
        }
        mBindedView.addMarker(this);
        mIsShowing = true;
    }

    /**
     * Only for the first marker added to a view, and only in a test environment with a coordinate
     * present, a toast warns that the view's bizType is empty; the flag is cleared afterward
     * either way.
     */
    private void logFirstAdd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12116, new Class[0]).isSupported) {
            return;
        }
        if (mBindedView.isFirstAddMarker()) {
            if (mParamsModel != null
                    && mParamsModel.mCoordinate != null
                    && StringUtil.isEmpty(mBindedView.getBizType())
                    && Env.isTestEnv()) {
                Toast.makeText(mBindedView.getContext(), "bizType is empty",
                        Toast.LENGTH_SHORT).show();
            }
        }
        mBindedView.setFirstAddMarker(false);
    }


    /**
     * Builds parameters from the model's own markerView, or from null when there is no model.
     */
    MapMarkerParams createMarkerParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12117, new Class[0]);
        if (result.isSupported) {
            return (MapMarkerParams) result.result;
        }
        logFirstAdd();
        View v = null;
        if (mParamsModel != null) {
            v = mParamsModel.markerView;
        }
        return createGoogleMarkerParams(v);
    }

    @Override
    public void updateMarkerWithCallout(View view) {
        // A null view is ignored; unlike update, this path does not re-register the marker in the
        // view's marker set.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 12119, new Class[]{View.class}).isSupported) {
            return;
        }

        if (view == null) {
            return;
        }

        MapMarkerParams params = createGoogleMarkerParams(view);
        if (params != null) {
            mBindedView.executeJS("updateMarker"
                    + "(" + JSON.toJSONString(params) + ");");
        }
        mBindedView.updateMarker(this);
    }

    /**
     * Returns null when the model or its coordinate is missing, when the view cannot be rendered
     * to a bitmap, or when coordinate conversion fails.
     */
    private MapMarkerParams createGoogleMarkerParams(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 12118,
                new Class[]{View.class});
        if (result.isSupported) {
            return (MapMarkerParams) result.result;
        }
        if (mParamsModel == null || mParamsModel.mCoordinate == null) {
            return null;
        }
        BitmapDescriptor bitmapDescriptor = createBitmapView(view);
        if (bitmapDescriptor == null) {
            LogUtil.d("CMapMarker", "BitmapDescriptor is null, return null");
            return null;
        }
        Bitmap bitmap = bitmapDescriptor.getBitmap();
        // Records the raw pixel size on the marker before it is scaled to dp.
        markerHeight = bitmap.getHeight();
        markerWidth = bitmap.getWidth();
        String base64Encoder = BitmapUtil.bitmapToBase64(bitmap);
        // The bitmap is needed only for the base64 string, so it is recycled right away; a failure
        // there is logged and does not stop the build.
        try {
            bitmapDescriptor.recycle();
        } catch (Exception e) {
            LogUtil.d("CMapMarker", "bitmapDescriptor recycle exception");
            e.printStackTrace();
        }
        MapMarkerParams googleParams = new MapMarkerParams();
        googleParams.id = mMapMarkerKey;
        googleParams.data = "data:image/png;base64," + base64Encoder;

        CGoogleMapView.MapSizeParams size = new CGoogleMapView.MapSizeParams();
        // Pixels are divided by the screen density and rounded, e.g. 90 px at density 3.0 becomes
        // 30.
        size.width = Math.round(markerWidth / mDensity);
        size.height = Math.round(markerHeight / mDensity);
        googleParams.size = size;
        googleParams.infoWindow = mInfoContent;

        CGoogleMapView.MapLatLngParams coordinate = new CGoogleMapView.MapLatLngParams();
        // The converted coordinate is written back onto the model, so later calls and getPosition
        // see Google coordinates.
        mParamsModel.mCoordinate = GeoUtils.convertGeoTypeV2(mParamsModel.mCoordinate, MapType.GOOGLE);
        CtripMapLatLng latLng =  mParamsModel.mCoordinate;
        if (latLng == null) {
            return null;
        }
        coordinate.lat = latLng.getLatitude();
        coordinate.lng = latLng.getLongitude();
        googleParams.coordinate = coordinate;
        // The model's display level becomes the stacking order on the map.
        googleParams.zIndex = mParamsModel.displayLevel;
        // the bubble is anchored relative to this marker's height
        if (getBubble() != null && getBubble() instanceof CGoogleMarker) {
            ((CGoogleMarker) getBubble()).mAnchorY = size.height;
        }
        // The horizontal offset is converted from px to dip here and subtracted from the anchor x
        // at the end, whichever anchor branch is taken.
        float sumXOffset = (float) CGoogleMapUtil.px2dip(mParamsModel.xOffset);
        int bottomHeight = 0;
        // A selected marker uses its own offset direction, so selecting it can move the icon
        // relative to its point.
        CtripMapMarkerModel.MarkerOffsetDirection sumOffsetDirection = !isSelected() ? mParamsModel.offsetDirection : mParamsModel.selectedOffsetDirection;

        // DOWN lifts the anchor by the full icon height and CENTER by half; any other direction
        // leaves bottomHeight at 0.
        switch (sumOffsetDirection) {
            case DOWN:
                bottomHeight = size.height;
                break;
            case CENTER:
                bottomHeight = size.height / 2;
                break;
        }
        int sumYOffset = mParamsModel.yOffset;
        // -19762 marks an unset offset
        if (mParamsModel.yOffset == -19762) {
            sumYOffset = 0;
        }
        // Model anchors are fractions of the icon size, e.g. [0.5, 1.0] is bottom-center.
        float[] anchor = null;
        if (mParamsModel.mCardType == CtripMapMarkerModel.MarkerCardType.COMPOUND) {
            if (mParamsModel.anchor != null && mParamsModel.anchor.length>=2) {
                anchor = new float[]{mParamsModel.anchor[0],mParamsModel.anchor[1]};
            }
        }
        if (mParamsModel.anchor != null && mParamsModel.anchor.length>=2) {
            anchor = new float[]{mParamsModel.anchor[0],mParamsModel.anchor[1]};
        }
        // Travel spot and ordered-point cards use bottom-center unless selected with an explicit
        // anchor of at least two values.
        if(mParamsModel.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_AGG_SPOT || mParamsModel.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT ){
            if(mParamsModel.isSelected && mParamsModel.anchor != null && mParamsModel.anchor.length>=2){
                anchor = new float[]{mParamsModel.anchor[0],mParamsModel.anchor[1]};
            }else{
                anchor = new float[]{0.5f,1.0f};
            }
        }

        Anchor googleAnchor = new Anchor();
        // Example: anchor [0.5, 1.0], size 30x40, direction DOWN, yOffset 0 gives x = 15 and y =
        // 40 - (40 + 0 + 6) = -6.
        if (anchor != null && anchor.length >= 2) {
            googleAnchor = new Anchor();
            googleAnchor.x = anchor[0] * size.width;
            googleAnchor.y = anchor[1] * size.height - (bottomHeight + sumYOffset + 6);
        } else {
            googleAnchor = new Anchor();
            // size.width / 2 is integer division, so a width of 31 gives 15.
            googleAnchor.x = size.width / 2;
            googleAnchor.y = size.height - (bottomHeight + sumYOffset + 6);
        }

        // mNeedAnchor overrides the anchor computed above and places this icon below a height
        // taken from mAnchorY, which the owning marker sets to its own dp height while building
        // its parameters.
        if (mNeedAnchor) {
            googleAnchor = new Anchor();
            googleAnchor.x = size.width / 2;
            // Example with mAnchorY 40: the IBU branch gives round(30 - 3) = 27, the other gives
            // round(26 - 5) = 21, and y becomes size.height plus that.
            int diffY = mParamsModel.isAppTypeIBU ? Math.round(mAnchorY * 0.75f - 3) : Math.round(mAnchorY * 0.65f - 5);
            googleAnchor.y = size.height + diffY;
        }

        googleAnchor.x -= sumXOffset;
        googleParams.anchor = googleAnchor;
        return googleParams;
    }

    @Override
    public void remove() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12124, new Class[0]).isSupported) {
            return;
        }
        if (mBindedView == null || TextUtils.isEmpty(mMapMarkerKey)) {
            return;
        }
        mBindedView.executeJS("removeMarker"
                + "('" + mMapMarkerKey + "');");
        mBindedView.removeSelectedMarker(this);
        mBindedView.removeMarkerFromMarkerSet(this);
        mShowingCallout = false;
        mIsShowing = false;
        mIsBubbleShowing = false;
    }

    /**
     * Same steps as remove, reached only from destory.
     */
    private void removeForDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12125, new Class[0]).isSupported) {
            return;
        }
        if (mBindedView == null || TextUtils.isEmpty(mMapMarkerKey)) {
            return;
        }
        mBindedView.executeJS("removeMarker"
                + "('" + mMapMarkerKey + "');");
        mBindedView.removeSelectedMarker(this);
        mBindedView.removeMarkerFromMarkerSet(this);
        mShowingCallout = false;
        mIsShowing = false;
        mIsBubbleShowing = false;
    }

    /**
     * After this, the bound view and model are null, so later calls return early, including update
     * with a new model.
     */
    public void destory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12126, new Class[0]).isSupported) {
            return;
        }
        removeForDestroy();
        mShowingCallout = false;
        mParamsModel = null;
        if (mBindedView != null) {
            mBindedView = null;
        }
    }

    /**
     * Shows the window whose text was sent as infoWindow when the marker was added or updated.
     */
    public void showInfowWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12128, new Class[0]).isSupported) {
            return;
        }
        if (mBindedView == null || TextUtils.isEmpty(mMapMarkerKey)) {
            return;
        }
        mBindedView.executeJS("showInfoWindow"
                + "('" + mMapMarkerKey + "');");
    }

    public void hideInfoWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12129, new Class[0]).isSupported) {
            return;
        }
        if (mBindedView == null || TextUtils.isEmpty(mMapMarkerKey)) {
            return;
        }
        mBindedView.executeJS("hideInfoWindow"
                + "('" + mMapMarkerKey + "');");
    }

    @Override
    public void setToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12130, new Class[0]).isSupported) {
            return;
        }
        bringMarkerToFront(mMapMarkerKey);
    }

    /**
     * Needs a bound view and a non-empty key, otherwise nothing is sent.
     */
    private void bringMarkerToFront(String mapMarkerKey) {
        if (PatchProxy.proxy(new Object[]{mapMarkerKey}, this, changeQuickRedirect, false, 12131, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mBindedView == null || TextUtils.isEmpty(mapMarkerKey)) {
            return;
        }
        mBindedView.executeJS("bringMarkerToFront"
                + "('" + mapMarkerKey + "');");
    }

    @Override
    public void showBubble() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12120, new Class[0]).isSupported) {
            return;
        }
        super.showBubble();
        if (getBubble() instanceof CGoogleMarker) {
            ((CGoogleMarker) getBubble()).add();
        }
    }

    @Override
    public void hideBubble() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12121, new Class[0]).isSupported) {
            return;
        }
        super.hideBubble();
        if (getBubble() instanceof CGoogleMarker) {
            ((CGoogleMarker) getBubble()).remove();
        }
    }

    @Override
    public void hideCustaomCallout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12122, new Class[0]).isSupported) {
            return;
        }
        update(mParamsModel);
    }

    @Override
    public void updateSelectedStatus(boolean isSelected) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                12127, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mParamsModel == null || mBindedView == null) {
            return;
        }
        mParamsModel.isSelected = isSelected;
        update(mParamsModel);
    }


    /**
     * Replaces the stored model, so later rebuilds and getPosition use the new one.
     */
    public void update(CtripMapMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 12123,
                new Class[]{CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        if (mBindedView == null || model == null) {
            return;
        }
        mParamsModel = model;
        MapMarkerParams googleParams;
        if (model.markerView != null) {
            googleParams = createGoogleMarkerParams(model.markerView);
        } else {
            googleParams = createGoogleMarkerParams(null);
        }
        if (googleParams != null) {
            mBindedView.executeJS("updateMarker"
                    + "(" + JSON.toJSONString(googleParams) + ");");
            // Removing by key and adding again refreshes this marker's entry in the view's marker
            // set after the update is sent.
            mBindedView.removeMarker(mMapMarkerKey);
            mBindedView.addMarkerToMarkerSet(this);
            if (this.mParamsModel.isSelected) {
                setToTop();
            }
        }
        // Runs even when no parameters could be built, so the view is told of the update either
        // way.
        mBindedView.updateMarker(this);
    }
}
