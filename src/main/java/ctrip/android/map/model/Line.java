/*
 * Describes a polyline to draw, as points with colour, width, dash style and priority plus an
 * identifier. Every accessor reads or writes its field directly except getIdentify. That method
 * gives the Robust patch hook the first chance to answer and otherwise supplies an id when none
 * was set.
 */
package ctrip.android.map.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.foundation.util.StringUtil;

import java.util.List;
import java.util.UUID;

public class Line {
  public static ChangeQuickRedirect changeQuickRedirect;
  private List<CtripMapLatLng> points;

  private int lineColor;
  private int width;

  private boolean isDash;

  private int priority;

  private String identify;

  public List<CtripMapLatLng> getPoints() {
    return points;
  }

  public void setPoints(List<CtripMapLatLng> points) {
    this.points = points;
  }

  public int getLineColor() {
    return lineColor;
  }

  public int getWidth() {
    return width;
  }

  public void setLineColor(int lineColor) {
    this.lineColor = lineColor;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public boolean isDash() {
    return isDash;
  }

  public void setDash(boolean dash) {
    isDash = dash;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public String getIdentify() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12164, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    // If StringUtil.emptyOrNull(identify) is true, a fresh random UUID is returned on every call
    // and never saved, so repeated calls can return different ids until setIdentify stores one.
    return StringUtil.emptyOrNull(identify) ? UUID.randomUUID().toString() : identify;
  }

  public void setIdentify(String identify) {
    this.identify = identify;
  }
}
