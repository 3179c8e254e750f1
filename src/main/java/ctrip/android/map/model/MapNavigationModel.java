/*
 * Carries the inputs for a navigation request from one place to another: coordinates and names for
 * both ends, a navigation type string, and whether to start from the user's own location. It can
 * also hold a coordinate system and, for each end, a Google address title and place id. It holds
 * data only: every method is a plain getter or setter, and nothing checks that the fields agree
 * with each other.
 */
package ctrip.android.map.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.map.CtripMapLatLng;

public class MapNavigationModel {
  public static ChangeQuickRedirect changeQuickRedirect;
  // 起始地的坐标
  private CtripMapLatLng fromCoordinate;
  // 起始地的名称
  private String fromWhere;
  // 导航目的地坐标
  private CtripMapLatLng toCoordinate;
  // 目的地的名称
  private String toWhere;
  // 导航类型
  private String navigationType;
  // 是否是从我的位置开始导航, false则代表从指定位置开始导航
  private boolean navigateFromUserLocation;
  // 地图使用的坐标系
  private CtripLatLng.CTLatLngType coordinateType;
  // 出发地的googleAddress
  private String fromGoogleAddressTitle;
  // 目的地的googleAddress
  private String toGoogleAddressTitle;
  // 出发地的googlePlaceId
  private String fromGooglePlaceId;
  // 目的地的GooglePlaceId
  private String toGooglePlaceId;

  /**
   * Leaves every reference field null and navigateFromUserLocation false.
   */
  public MapNavigationModel() {
  }

  /**
   * Leaves coordinateType and the four Google fields null; only their setters can fill them.
   */
  public MapNavigationModel(CtripMapLatLng fromCoordinate,
      String fromWhere, CtripMapLatLng toCoordinate,
      String toWhere, String navigationType, boolean navigateFromUserLocation) {
    this.fromCoordinate = fromCoordinate;
    this.fromWhere = fromWhere;
    this.toCoordinate = toCoordinate;
    this.toWhere = toWhere;
    this.navigationType = navigationType;
    this.navigateFromUserLocation = navigateFromUserLocation;
  }

  /**
   * Returns null unless setCoordinateType was called, since neither constructor sets it.
   */
  public CtripLatLng.CTLatLngType getCoordinateType() {
    return coordinateType;
  }

  public CtripMapLatLng getFromCoordinate() {
    return fromCoordinate;
  }

  public String getFromGoogleAddressTitle() {
    return fromGoogleAddressTitle;
  }

  public String getFromGooglePlaceId() {
    return fromGooglePlaceId;
  }

  public String getFromWhere() {
    return fromWhere;
  }

  public String getNavigationType() {
    return navigationType;
  }

  public CtripMapLatLng getToCoordinate() {
    return toCoordinate;
  }

  public String getToGoogleAddressTitle() {
    return toGoogleAddressTitle;
  }

  public String getToGooglePlaceId() {
    return toGooglePlaceId;
  }

  public String getToWhere() {
    return toWhere;
  }

  /**
   * When this is true, fromCoordinate and fromWhere can still hold values; nothing in this class
   * clears them.
   */
  public boolean isNavigateFromUserLocation() {
    return navigateFromUserLocation;
  }

  /**
   * 设置坐标系
   */
  @Deprecated
  public void setCoordinateType(CtripLatLng.CTLatLngType coordinateType) {
    // This is the only setter for coordinateType; the deprecation mark does not change what it
    // stores.
    this.coordinateType = coordinateType;
  }

  public void setFromCoordinate(CtripMapLatLng fromCoordinate) {
    this.fromCoordinate = fromCoordinate;
  }

  public void setFromGoogleAddressTitle(String fromGoogleAddressTitle) {
    this.fromGoogleAddressTitle = fromGoogleAddressTitle;
  }

  public void setFromGooglePlaceId(String fromGooglePlaceId) {
    this.fromGooglePlaceId = fromGooglePlaceId;
  }

  public void setFromWhere(String fromWhere) {
    this.fromWhere = fromWhere;
  }

  public void setNavigateFromUserLocation(boolean navigateFromUserLocation) {
    this.navigateFromUserLocation = navigateFromUserLocation;
  }

  /**
   * navigationType is a free-form string, and no set of allowed values is enforced here.
   */
  public void setNavigationType(String navigationType) {
    this.navigationType = navigationType;
  }

  public void setToCoordinate(CtripMapLatLng toCoordinate) {
    this.toCoordinate = toCoordinate;
  }

  public void setToGoogleAddressTitle(String toGoogleAddressTitle) {
    this.toGoogleAddressTitle = toGoogleAddressTitle;
  }

  public void setToGooglePlaceId(String toGooglePlaceId) {
    this.toGooglePlaceId = toGooglePlaceId;
  }

  public void setToWhere(String toWhere) {
    this.toWhere = toWhere;
  }
}
