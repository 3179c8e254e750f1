/*
 * Draws routes and polylines on a CGoogleMapView by turning parameters into JSON with fastjson and
 * running JavaScript calls through executeJS. These calls are drawRouteLine, calculateRouteLine,
 * drawPolyLine and removeRouteLine. Callers build an instance with RouterBuilder and then call
 * draw or calculate. Both read the start and end points from the CtripMapRouterModel through
 * getMapRouterParams, which tags the request with this router's random key. remove later clears
 * the line by that key, and destory calls remove before dropping the view. After that, every
 * method that runs JavaScript returns without effect. The methods that build or run JavaScript
 * first ask PatchProxy, and when it reports the call as supported, its result replaces the body.
 */
package ctrip.android.map.google;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.BaseRouter;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.ICtripRouter;
import ctrip.android.map.google.model.CGooglePolylineParams;
import ctrip.android.map.google.model.CGoogleSimpleCoordinate;
import ctrip.android.map.model.PathInfo;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class CGoogleRouter extends BaseRouter implements ICtripRouter {
    /**
     * Static hook passed to each PatchProxy.proxy call in this class, together with a numeric id
     * that differs per method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Target of all JavaScript calls; destory sets it to null, and each method that runs
     * JavaScript checks it first.
     */
    private CGoogleMapView mBindedView;
    /**
     * Sent as the second argument, in double quotes, to calculateRouteLine and drawRouteLine, but
     * not to drawPolyLine or removeRouteLine.
     */
    private String mListenerKey;

    private CtripMapRouterModel mParamsModel;
    private Bundle mExtraInfo;

    /**
     * Random UUID fixed for the life of the instance; it is sent as the route id when drawing and
     * reused by remove, so removeRouteLine names the same id the draw request carried.
     */
    private String mRouterKey = UUID.randomUUID().toString();

    /**
     * Stays null until setPathInfo is called from within the package; getPathInfo only returns it.
     */
    private PathInfo mPathInfo = null;

    /**
     * Only stores its arguments; nothing reaches the view until draw or calculate runs.
     */
    public CGoogleRouter(CGoogleMapView mapView, CtripMapRouterModel model,
                          CMapRouterCallback<CGoogleRouter> callback, Bundle extraInfo, String listenerKey) {
        this.mBindedView = mapView;
        this.mParamsModel = model;
        this.mExtraInfo = extraInfo;
        this.mListenerKey = listenerKey;
    }

    public void calculate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12137, new Class[0]).isSupported) {
            return;
        }
        // Without a view or both endpoints there is nothing to send, so the call does nothing; the
        // check also guards getMapRouterParams, which dereferences these fields.
        if (mBindedView == null || mParamsModel == null
                || mParamsModel.mStartLatLng == null || mParamsModel.mEndLatLng == null) {
            return;
        }

        MapRouterParams mapRouterParams = getMapRouterParams();

        // With listener key k the script reads calculateRouteLine({...},"k"); with the params
        // object emitted as JSON and the key wrapped in quotes by string concatenation.
        mBindedView.executeJS("calculateRouteLine("
                + JSON.toJSONString(mapRouterParams)
                + ",\"" + mListenerKey + "\")"
                + ";");
    }

    public void destory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12139, new Class[0]).isSupported) {
            return;
        }
        // remove must run before the view is cleared because it needs mBindedView to send
        // removeRouteLine; afterwards the null view makes later calls return early.
        remove();
        mBindedView = null;
    }

    @Override
    public void draw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12134, new Class[0]).isSupported) {
            return;
        }
        if (null == mBindedView || mParamsModel == null
                || mParamsModel.mStartLatLng == null || mParamsModel.mEndLatLng == null) {
            return;
        }

        MapRouterParams mapRouterParams = getMapRouterParams();

        // Sends the same request as calculate, but to drawRouteLine instead of calculateRouteLine.
        mBindedView.executeJS("drawRouteLine("
                + JSON.toJSONString(mapRouterParams)
                + ",\"" + mListenerKey + "\")"
                + ";");
    }

    @Override
    public void drawWithPadding(boolean isSetCenter, int topPaddingInDp, int rightPaddingInDp, int bottomPaddingInDp, int leftPaddingInDp) {
        // The boolean is boxed as a Byte 1 or 0 while cs records boolean.class, so PatchProxy
        // receives both the values and the declared parameter types.
        Object[] os = {new Byte(isSetCenter ? (byte) 1 : (byte) 0), new Integer(topPaddingInDp), new Integer(rightPaddingInDp),
                new Integer(bottomPaddingInDp), new Integer(leftPaddingInDp)};
        Class[] cs = new Class[5];
        cs[0] = boolean.class;
        cs[1] = int.class;
        cs[2] = int.class;
        cs[3] = int.class;
        cs[4] = int.class;
        if (PatchProxy.proxy(os, this, changeQuickRedirect, false, 12135, cs).isSupported) {
            return;
        }
        /* 忽略内边距参数，直接绘制 */
        draw();
    }

    public void drawPolyline(List<CGoogleSimpleCoordinate> coords, int strokeColor, int strokeWeight, boolean isDashLine) {
        Object[] os = {coords, new Integer(strokeColor), new Integer(strokeWeight), new Byte(isDashLine ? (byte) 1 : (byte) 0)};
        Class[] cs = new Class[4];
        cs[0] = List.class;
        cs[1] = int.class;
        cs[2] = int.class;
        cs[3] = boolean.class;
        if (PatchProxy.proxy(os, this, changeQuickRedirect, false, 12136, cs).isSupported) {
            return;
        }
        if (mBindedView == null) {
            return;
        }

        // The colour is turned from an Android int into a hex string by CGoogleMapUtil, and the
        // caller's list is serialized as given; no route id or listener key is attached.
        CGooglePolylineParams polylineParams = new CGooglePolylineParams();
        polylineParams.coords = coords;
        polylineParams.strokeColor = CGoogleMapUtil.colorToGoogleHexString(strokeColor);
        polylineParams.strokeWeight = strokeWeight;
        polylineParams.isDashLine = isDashLine;

        mBindedView.executeJS("drawPolyLine("
                + JSON.toJSONString(polylineParams)
                + ")"
                + ";");
    }

    public Bundle getExtraInfo() {
        return this.mExtraInfo;
    }

    @Override
    public List<LatLng> getLinePoints() {
        return null;
    }

    public CtripMapRouterModel getMapRouterModel() {
        return mParamsModel;
    }

    @Override
    public PathInfo getPathInfo() {
        return mPathInfo;
    }

    public String getRouterKey() {
        return mRouterKey;
    }

    public void remove() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12138, new Class[0]).isSupported) {
            return;
        }
        if (mBindedView == null) {
            return;
        }

        // The key is set from a UUID at construction, so this check passes unless the field is
        // changed; the script takes the form removeRouteLine('<key>'); with single quotes around
        // the id.
        if (!TextUtils.isEmpty(mRouterKey)) {
            mBindedView.executeJS("removeRouteLine('"+ mRouterKey +"')"
                    + ";");
        }
    }

    public void setExtraInfo(final Bundle extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    void setPathInfo(PathInfo pathInfo) {
        this.mPathInfo = pathInfo;
    }

    /**
     * Callers must already have checked mParamsModel and both endpoints for null; mRouterType is
     * dereferenced without a check.
     */
    private MapRouterParams getMapRouterParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12133, new Class[0]);
        if (result.isSupported) {
            return (MapRouterParams) result.result;
        }
        MapRouterParams mapRouterParams = new MapRouterParams();

        CGoogleMapView.MapLatLngParams startParams = new CGoogleMapView.MapLatLngParams();
        // The result of convertWGS84LatLng is discarded, and the coordinates are read back from
        // the same start object afterwards; the end point below follows the same steps.
        mParamsModel.mStartLatLng.convertWGS84LatLng();
        startParams.lat = mParamsModel.mStartLatLng.getLatitude();
        startParams.lng = mParamsModel.mStartLatLng.getLongitude();
        mapRouterParams.start = startParams;
        CGoogleMapView.MapLatLngParams endParams = new CGoogleMapView.MapLatLngParams();
        mParamsModel.mEndLatLng.convertWGS84LatLng();
        endParams.lat = mParamsModel.mEndLatLng.getLatitude();
        endParams.lng = mParamsModel.mEndLatLng.getLongitude();
        mapRouterParams.end = endParams;

        // type comes from the router type's mName, and id is mRouterKey, which remove later uses
        // to target this line.
        mapRouterParams.type = mParamsModel.mRouterType.mName;
        mapRouterParams.id = mRouterKey;
        mapRouterParams.routeColor = CGoogleMapUtil.colorToGoogleHexString(mParamsModel.color);
        mapRouterParams.routeWidth = mParamsModel.width;

        return mapRouterParams;
    }

    /**
     * Payload that fastjson turns into the first argument of the route scripts; the public field
     * names become the JSON keys start, end, type, id, routeColor and routeWidth.
     */
    public static class MapRouterParams implements Serializable{
        public CGoogleMapView.MapLatLngParams start;
        public CGoogleMapView.MapLatLngParams end;
        public String type;
        public String id;
        public String routeColor;
        public int routeWidth;
    }

    /**
     * Each setter stores one value and returns the builder for chaining; any value left unset is
     * passed as null by build, and an unset view or router model makes draw and calculate return
     * early.
     */
    public static class RouterBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private CMapRouterCallback<CGoogleRouter> mMapRouterCallback;
        private Bundle mExtraInfo;

        private CGoogleMapView mBindedView;
        private String mListenerKey;
        private CtripMapRouterModel mParamsModel;

        public CGoogleRouter build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12140, new Class[0]);
            if (result.isSupported) {
                return (CGoogleRouter) result.result;
            }
            return new CGoogleRouter(this.mBindedView, this.mParamsModel, this.mMapRouterCallback, this.mExtraInfo, this.mListenerKey);
        }

        public RouterBuilder setBindedView(CGoogleMapView bindedView) {
            this.mBindedView = bindedView;
            return this;
        }

        public RouterBuilder setExtraInfo(Bundle extraInfo) {
            this.mExtraInfo = extraInfo;
            return this;
        }

        public RouterBuilder setListenerKey(String listenerKey) {
            this.mListenerKey = listenerKey;
            return this;
        }

        public RouterBuilder setRouterModel(CtripMapRouterModel paramsModel) {
            this.mParamsModel = paramsModel;
            return this;
        }
    }
}
