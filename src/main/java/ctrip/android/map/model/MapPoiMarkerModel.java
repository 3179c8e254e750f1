/*
 * Holds one map POI marker, made up of its coordinate, display title, content text and the
 * matching Google address title and place id. Three text fields also have encoded forms, each
 * computed on demand by passing the raw field to MapPoiMarkerUtil.URLEncodeForPoi. Before that,
 * the Robust patch hook gets the first chance to return a result. Encoding never alters the stored
 * raw fields.
 */
package ctrip.android.map.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.util.MapPoiMarkerUtil;

/**
 * 地图POI标注点的Model
 */
public class MapPoiMarkerModel {
  public static ChangeQuickRedirect changeQuickRedirect;
  private CtripMapLatLng ctripMapLatLng;
  // 地址名称
  private String addressTitle;
  // POI显示内容
  private String content;
  // Poi标注点google地图上对应的名称
  private String googleAddressTitle;
  // Poi标注点在Google地图上对应的PlaceId
  private String googlePlaceId;

  public MapPoiMarkerModel() {
  }

  /**
   * Sets four of the five fields; googlePlaceId stays null until setGooglePlaceId is called.
   */
  public MapPoiMarkerModel(CtripMapLatLng ctripMapLatLng, String addressTitle, String content, String googleAddressTitle) {
    this.ctripMapLatLng = ctripMapLatLng;
    this.addressTitle = addressTitle;
    this.content = content;
    this.googleAddressTitle = googleAddressTitle;
  }

  /**
   * 获取encode后的 addressTitle
   */
  public String addressTitleEncode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12165, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    // Recomputed on every call, so it reflects any later setAddressTitle; what a null title yields
    // is decided by URLEncodeForPoi.
    return MapPoiMarkerUtil.URLEncodeForPoi(addressTitle);
  }

  /**
   * 获取encode后的 content
   */
  public String contentEncode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12167, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    return MapPoiMarkerUtil.URLEncodeForPoi(content);
  }

  public String getAddressTitle() {
    return addressTitle;
  }

  public String getContent() {
    return content;
  }

  public CtripMapLatLng getCtripMapLatLng() {
    return ctripMapLatLng;
  }

  public String getGoogleAddressTitle() {
    return googleAddressTitle;
  }

  /**
   * googlePlaceId has no encoded counterpart and is returned exactly as stored.
   */
  public String getGooglePlaceId() {
    return googlePlaceId;
  }

  /**
   * 获取encode后的 googleAddressTitle
   */
  public String googleAddressTitleEncode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12166, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    // Encodes googleAddressTitle, not googlePlaceId, in the same way as the other two encoders.
    return MapPoiMarkerUtil.URLEncodeForPoi(googleAddressTitle);
  }

  public void setAddressTitle(String addressTitle) {
    this.addressTitle = addressTitle;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setCtripMapLatLng(CtripMapLatLng ctripMapLatLng) {
    this.ctripMapLatLng = ctripMapLatLng;
  }

  public void setGoogleAddressTitle(String googleAddressTitle) {
    this.googleAddressTitle = googleAddressTitle;
  }

  public void setGooglePlaceId(String googlePlaceId) {
    this.googlePlaceId = googlePlaceId;
  }
}
