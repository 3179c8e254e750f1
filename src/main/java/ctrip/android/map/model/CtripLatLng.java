/*
 * Pairs a latitude and longitude with the coordinate system they are expressed in. The enum and
 * getLatLngType each map a system to a short code: BAIDU to "bd09", GPS to "wgs84", COMMON to
 * "gcj02". Both first let the Robust patch hook return a result, and only fall back to their
 * switch when it does not. The legacy isBaiduLatLng flag is derived from the type once, in the
 * constructor.
 */
package ctrip.android.map.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CtripLatLng {
  public static ChangeQuickRedirect changeQuickRedirect;
  public double  latitude;
  public double  longitude;
  /**
   * Public and mutable, so it is set to true only when the constructor receives BAIDU; reassigning
   * mCTLatLngType later does not update it, nor does changing it update the type.
   */
  public boolean isBaiduLatLng  = false;
  public CTLatLngType mCTLatLngType;

  public enum CTLatLngType {
    COMMON, BAIDU, GPS;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 坐标系枚举
     *
     * @return 返回各地图使用的坐标系
     */
    @Override
    public String toString() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12163, new Class[0]);
      if (result.isSupported) {
        return (String) result.result;
      }
      switch (this) {
        case BAIDU:
          return "bd09";
        case GPS:
          return "wgs84";
        case COMMON:
        default:
          return "gcj02";
      }
    }
  }

  public CtripLatLng(final double latitude, final double longitude) {
    this(latitude, longitude, CTLatLngType.COMMON);
  }

  /***
   * @param mCTLatLngType 坐标系
   */
  public CtripLatLng(final double latitude, final double longitude, CTLatLngType mCTLatLngType) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.mCTLatLngType = mCTLatLngType;

    if (mCTLatLngType == CTLatLngType.BAIDU) {
      isBaiduLatLng = true;
    }
  }

  @Deprecated
  public CtripLatLng(final double latitude, final double longitude, final boolean isBaiduLatLng) {
    // true maps to BAIDU and false to COMMON, so this constructor can never produce a GPS point.
    this(latitude, longitude, isBaiduLatLng ? CTLatLngType.BAIDU : CTLatLngType.COMMON);
  }

  public String getLatLngType() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12160, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    // If mCTLatLngType is null, which passing null to the three-argument constructor allows,
    // switching on it throws NullPointerException.
    switch (mCTLatLngType) {
      case BAIDU:
        return "bd09";
      case GPS:
        return "wgs84";
      case COMMON:
      default:
        return "gcj02";
    }
  }
}
