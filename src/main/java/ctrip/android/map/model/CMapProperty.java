/*
 * Bundles one snapshot of map view state (centre point, zoom level, visible bounds and a screen
 * radius) that is filled through the constructor or setters and read back unchanged.
 */
package ctrip.android.map.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;

public class CMapProperty {
  public static ChangeQuickRedirect changeQuickRedirect;

  private CtripMapLatLng centerLatLng;

  /**
   * Both doubles default to 0.0 under the no-argument constructor, so 0.0 can mean either unset or
   * a real zero.
   */
  private double zoomLevel;

  private CtripMapLatLngBounds visibleBound;

  private double screenRadius;

  public CMapProperty() {
    super();
  }

  /**
   * Stores the given references as passed; centerLatLng and visibleBound are not checked and may
   * be null.
   */
  public CMapProperty(CtripMapLatLng centerLatLng, double zoomLevel, CtripMapLatLngBounds visibleBound, double screenRadius) {
    this.centerLatLng = centerLatLng;
    this.zoomLevel = zoomLevel;
    this.visibleBound = visibleBound;
    this.screenRadius = screenRadius;
  }

  public CtripMapLatLng getCenterLatLng() {
    return centerLatLng;
  }

  public double getScreenRadius() {
    return screenRadius;
  }

  public CtripMapLatLngBounds getVisibleBound() {
    return visibleBound;
  }

  public double getZoomLevel() {
    return zoomLevel;
  }

  public void setCenterLatLng(CtripMapLatLng centerLatLng) {
    this.centerLatLng = centerLatLng;
  }

  public void setScreenRadius(double screenRadius) {
    this.screenRadius = screenRadius;
  }

  public void setVisibleBound(CtripMapLatLngBounds visibleBound) {
    this.visibleBound = visibleBound;
  }

  public void setZoomLevel(double zoomLevel) {
    this.zoomLevel = zoomLevel;
  }
}
