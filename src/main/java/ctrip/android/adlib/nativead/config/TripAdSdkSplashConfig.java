/*
 * Holds the settings for a splash ad: imp id, logo resources for full and half screen layouts,
 * request and download limits, background transparency and whether a jump is allowed once images
 * are downloaded. The constructor is private, so instances come only from Builder.build(), which
 * copies the builder's current values; the config then offers only getters. Timing and count
 * fields keep the Builder defaults unless a setter replaces them.
 */
package ctrip.android.adlib.nativead.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TripAdSdkSplashConfig extends TripAdSdkConfig {
  public static ChangeQuickRedirect changeQuickRedirect;

  // 广告 id，自有广告后台统计
  private String impId;
  // 全屏广告背景 logo id
  private int fullScreenLogoResId;
  // 半屏广告背景 logo id
  private int halfScreenLogoResId;


  // 请求等待时间
  private int requestTime;
  // 加载等待时间
  private int downloadTime;
  // 最大请求数量
  private int maxCount;
  // 一次下载最大数量
  private int downloadSize;
  // 一次下载上线
  private int downloadCount;
  // 是否自定义 logo 背景 布局简单为1:1， 复杂为3:1
  private boolean isLargeLogo;

  // 图片下载完成之后是否可以跳转
  private boolean canJumpScheme;

  // 默认黑色 true为透明色
  private boolean bgTransparent;

  /**
   * Copies each builder field; page id goes through setPageId, while siteId and siteType are
   * assigned to inherited fields. A new builder field that is not copied here never reaches the
   * config.
   */
  private TripAdSdkSplashConfig(Builder builder) {
    setPageId(builder.pageId);
    this.impId = builder.impId;

    this.requestTime = builder.requestTime;
    this.downloadTime = builder.downloadTime;
    this.maxCount = builder.maxCount;
    this.downloadSize = builder.downloadSize;

    this.fullScreenLogoResId = builder.fullScreenLogoResId;
    this.halfScreenLogoResId = builder.halfScreenLogoResId;

    this.downloadCount = builder.downloadCount;
    this.isLargeLogo = builder.isLargeLogo;
    this.siteId = builder.siteId;
    this.siteType = builder.siteType;
    this.bgTransparent = builder.bgTransparent;
    this.canJumpScheme = builder.canJumpScheme;
  }

  public int getDownloadCount() {
    return downloadCount;
  }

  public int getDownloadSize() {
    return downloadSize;
  }

  /**
   * The int is widened to float, so the default 2000 comes back as 2000.0.
   */
  public float getDownloadTime() {
    return downloadTime;
  }

  /**
   * Resource ids are 0 when the matching setter was not called.
   */
  public int getFullScreenLogoResId() {
    return fullScreenLogoResId;
  }

  public int getHalfScreenLogoResId() {
    return halfScreenLogoResId;
  }

  public String getImpId() {
    return impId;
  }

  public int getMaxCount() {
    return maxCount;
  }

  /**
   * Also widened from int; the default 1000 comes back as 1000.0.
   */
  public float getRequestTime() {
    return requestTime;
  }

  public boolean isBgTransparent() {
    return bgTransparent;
  }

  public boolean isCanJumpScheme() {
    return canJumpScheme;
  }

  public boolean isLargeLogo() {
    return isLargeLogo;
  }

  public static class Builder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String pageId;
    private String impId;
    private int fullScreenLogoResId;
    private int halfScreenLogoResId;

    /**
     * Defaults: request time 1000, download time 2000, max count -1, download size 10 and download
     * count 5.
     */
    private int requestTime = 1000;
    private int downloadTime = 2000;
    private int maxCount = -1;
    private int downloadSize = 10;
    private int downloadCount = 5;
    /**
     * Large logo and transparent background are off by default, while scheme jumping is on.
     */
    private boolean isLargeLogo = false;
    private boolean bgTransparent = false;
    private boolean canJumpScheme = true;
    private String siteId;
    private String siteType;

    /**
     * Returns the patch proxy result when supported, otherwise a new config from the current
     * builder state.
     */
    public TripAdSdkSplashConfig build() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5372,
          new Class[0]);
      if (result.isSupported) {
        return (TripAdSdkSplashConfig) result.result;
      }
      return new TripAdSdkSplashConfig(this);
    }

    public Builder isLargeLogo(boolean isLargeLogo) {
      this.isLargeLogo = isLargeLogo;
      return this;
    }

    public Builder setBgTransparent(boolean bgTransparent) {
      this.bgTransparent = bgTransparent;
      return this;
    }

    public Builder setCanJumpScheme(boolean canJumpScheme) {
      this.canJumpScheme = canJumpScheme;
      return this;
    }

    /**
     * 每次下载的最大配置项
     */
    public void setDownloadCount(int downloadCount) {
      // Returns nothing, so it cannot be chained with the other setters.
      this.downloadCount = downloadCount;
    }

    /**
     * 一次下载超过多大直接丢弃
     */
    public Builder setDownloadSizeOneMax(int downloadSize) {
      // Writes the downloadSize field, which is read back through getDownloadSize.
      this.downloadSize = downloadSize;
      return this;
    }

    public Builder setFullScreenLogoResId(int fullScreenLogoResId) {
      this.fullScreenLogoResId = fullScreenLogoResId;
      return this;
    }

    public Builder setHalfScreenLogoResId(int halfScreenLogoResId) {
      this.halfScreenLogoResId = halfScreenLogoResId;
      return this;
    }

    public Builder setImpId(String impId) {
      this.impId = impId;
      return this;
    }

    public Builder setPageId(String pageId) {
      this.pageId = pageId;
      return this;
    }

    public Builder setSiteId(String siteId) {
      this.siteId = siteId;
      return this;
    }

    public Builder setSiteType(String siteType) {
      this.siteType = siteType;
      return this;
    }

    /**
     * 加载等待时间
     */
    public void setTimelyDownloadTime(int downloadTime) {
      // Returns nothing and cannot be chained; setTimelySetting also writes this field, so the
      // later call wins.
      this.downloadTime = downloadTime;
    }

    /**
     * 最大请求数量
     */
    public Builder setTimelyMaxCount(int maxCount) {
      // Replaces the -1 default; setTimelySetting writes the same field.
      this.maxCount = maxCount;
      return this;
    }

    /**
     * 请求等待时间
     */
    public Builder setTimelyRequestTime(int requestTime) {
      this.requestTime = requestTime;
      return this;
    }

    /**
     * 及时对于三项配置
     */
    public Builder setTimelySetting(int requestTime, int downloadTime, int maxCount) {
      // Parameters arrive as request time, download time and max count; the three assignments are
      // independent, so their order here does not matter. For example setTimelySetting(1500, 3000,
      // 4) sets requestTime to 1500, downloadTime to 3000 and maxCount to 4.
      this.downloadTime = downloadTime;
      this.requestTime = requestTime;
      this.maxCount = maxCount;
      return this;
    }
  }


}
