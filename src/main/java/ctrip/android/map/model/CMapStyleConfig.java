/*
 * Carries a single style string under the baiduStyle name, set at construction or by the setter;
 * the no-argument constructor leaves it null.
 */
package ctrip.android.map.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

/**
 * 描述：地图样式configmodel<br>
 */
@ProguardKeep
public class CMapStyleConfig {
  public static ChangeQuickRedirect changeQuickRedirect;
  public CMapStyleConfig() {
  }

  private String baiduStyle;

  public CMapStyleConfig(String baiduStyle) {
    this.baiduStyle = baiduStyle;
  }

  public String getBaiduStyle() {
    return baiduStyle;
  }

  public void setBaiduStyle(String baiduStyle) {
    this.baiduStyle = baiduStyle;
  }
}
