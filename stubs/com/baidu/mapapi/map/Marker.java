// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

/** A point marker. */
public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1f;
    boolean draggable;
    String title;
    float rotate;
    float alpha = 1f;
    boolean flat;
    boolean perspective;
    Animation animation;
    InfoWindow infoWindow;
    int xOffset;
    int yOffset;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getRotate() {
        return rotate;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setToTop() {
        if (map != null) {
            zIndex = map.topZIndex() + 1;
        }
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the animation set on this marker: with no renderer its end state is applied at once. */
    public void startAnimation() {
        if (animation != null) {
            animation.runOn(this);
        }
    }

    public void cancelAnimation() {
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Only stored; nothing is drawn, whereas the SDK shows the window above the marker.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
    }

    public boolean isInfoWindowEnabled() {
        return infoWindow != null;
    }
}
