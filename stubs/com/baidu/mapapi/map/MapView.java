// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
// Draws no tiles: an empty view that owns a BaiduMap (status, overlays, listeners).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A map view. */
public class MapView extends FrameLayout {
    private static boolean customEnable;
    private static String customStylePath;

    final BaiduMap map;
    private boolean loaded;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    private Point scaleControlPosition;
    private boolean showScaleControl = true;
    private boolean showZoomControls = true;
    private final GestureDetector gestureDetector;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.dispatchClick(new Point((int) e.getX(), (int) e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.dispatchLongClick(new Point((int) e.getX(), (int) e.getY()));
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public static void setMapCustomEnable(boolean enable) {
        customEnable = enable;
    }

    public static void setCustomMapStylePath(String path) {
        customStylePath = path;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customEnable = enable;
    }

    public void setMapCustomStylePath(String path) {
        customStylePath = path;
    }

    public void setMapCustomStyle(MapCustomStyleOptions options, CustomMapStyleCallBack callBack) {
        if (callBack == null) return;
        String path = options == null ? null : options.getLocalCustomStyleFilePath();
        if (path != null && new java.io.File(path).exists()) {
            customStylePath = path;
            callBack.onCustomMapStyleLoadSuccess(false, path);
        } else {
            callBack.onCustomMapStyleLoadFailed(-1, "no Baidu map SDK in this build", path);
        }
    }

    public void setLogoPosition(LogoPosition position) {
        if (position != null) logoPosition = position;
    }

    public LogoPosition getLogoPosition() {
        return logoPosition;
    }

    public void showScaleControl(boolean show) {
        showScaleControl = show;
    }

    public void showZoomControls(boolean show) {
        showZoomControls = show;
    }

    public void setScaleControlPosition(Point point) {
        scaleControlPosition = point;
    }

    /**
     * Fixed at 0 here, and so is the height below; the SDK reports the measured size of its scale
     * control, which this stub never draws.
     */
    public int getScaleControlViewWidth() {
        return 0;
    }

    public int getScaleControlViewHeight() {
        return 0;
    }

    public int getMapLevel() {
        return (int) map.getMapStatus().zoom;
    }

    /**
     * Empty, like onResume and onPause; in the SDK these calls drive the map's own lifecycle,
     * while here only onDestroy acts, by clearing the map.
     */
    public void onCreate(Context context, android.os.Bundle bundle) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(map::dispatchMapLoaded);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps and long presses are detected, so dragging or pinching does not move or zoom
        // the map as it does in the SDK.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
