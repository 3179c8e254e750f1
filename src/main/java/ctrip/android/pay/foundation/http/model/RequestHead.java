/*
 * Carries the request head values as public mutable fields, with getters, setters and value-based
 * equals, hashCode and toString. The values are a locale, platform, system code, two versions, two
 * application identifiers, a nonce, a DeviceInfo, an extend string, an Integer appSource, a uid
 * and payScence. Each override first defers to the Robust PatchProxy and runs its own body only
 * when no patch claims the call. equals and hashCode cover the same thirteen fields, including
 * deviceInfo, so equality and hashing of a head also depend on DeviceInfo's own equals and
 * hashCode.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class RequestHead implements Serializable {

  // Robust hot-patch redirect, consulted before each patchable method runs
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Kept at 1 for serialization compatibility. Serializing also writes deviceInfo, so if that
   * value is not Serializable, writing the head throws NotSerializableException.
   */
  private static final long serialVersionUID = 1;

  public String locale;
  public String platform;
  public String sysCode;
  public String version;
  public String paySdkVersion;
  public String applicationId;
  public String appId;
  public String nonce;
  /**
   * Held by reference; the constructor and setter store the caller's object, so later changes to
   * it show through this head's equals, hashCode and toString.
   */
  public DeviceInfo deviceInfo;
  public String extend;
  /**
   * A boxed Integer, so it may be null; null hashes as 0 and equals only another null.
   */
  public Integer appSource;
  public String uid;
  public String payScence;

  /**
   * Argument order differs from field order: payScence is the eleventh parameter, ahead of
   * appSource and uid. payScence and uid are both strings, so swapping them compiles silently and
   * stores each in the other's field.
   */
  public RequestHead(String locale, String platform, String sysCode, String version,
      String paySdkVersion, String applicationId, String appId, String nonce,
      DeviceInfo deviceInfo, String extend, String payScence, Integer appSource, String uid) {
    this.locale = locale;
    this.platform = platform;
    this.sysCode = sysCode;
    this.version = version;
    this.paySdkVersion = paySdkVersion;
    this.applicationId = applicationId;
    this.appId = appId;
    this.nonce = nonce;
    this.deviceInfo = deviceInfo;
    this.extend = extend;
    this.appSource = appSource;
    this.uid = uid;
    this.payScence = payScence;
  }

  /**
   * Leaves every field null, including appSource and deviceInfo.
   */
  public RequestHead() {
  }

  @Override
  public boolean equals(Object object) {
    // A supported Robust patch supplies the Boolean result instead of the checks below.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 18011, new Class[]{Object.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Null and any other class, subclasses included, are never equal.
    if (object != null) {
      if (this.getClass() == object.getClass()) {
        // Yields false at the first differing field and true when all thirteen match. payScence is
        // compared before uid here while hashCode folds uid first, which is harmless because
        // equality does not depend on order.
        return !Objects.equals(this.locale, ((RequestHead) object).locale)
            || (!Objects.equals(this.platform, ((RequestHead) object).platform)
            || !Objects.equals(this.sysCode, ((RequestHead) object).sysCode)
            || !Objects.equals(this.version, ((RequestHead) object).version)
            || !Objects.equals(this.paySdkVersion, ((RequestHead) object).paySdkVersion)
            || !Objects.equals(this.applicationId, ((RequestHead) object).applicationId)
            || !Objects.equals(this.appId, ((RequestHead) object).appId)
            || !Objects.equals(this.nonce, ((RequestHead) object).nonce)
            || !Objects.equals(this.deviceInfo, ((RequestHead) object).deviceInfo)
            || !Objects.equals(this.extend, ((RequestHead) object).extend)
            || !Objects.equals(this.appSource, ((RequestHead) object).appSource)
            || !Objects.equals(this.payScence, ((RequestHead) object).payScence)
            || !Objects.equals(this.uid, ((RequestHead) object).uid))
            ? false
            : true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public String getAppId() {
    return this.appId;
  }

  public Integer getAppSource() {
    return this.appSource;
  }

  public String getApplicationId() {
    return this.applicationId;
  }

  public DeviceInfo getDeviceInfo() {
    return this.deviceInfo;
  }

  public String getExtend() {
    return this.extend;
  }

  public String getLocale() {
    return this.locale;
  }

  public String getNonce() {
    return this.nonce;
  }

  public String getPayScence() {
    return this.payScence;
  }

  public String getPaySdkVersion() {
    return this.paySdkVersion;
  }

  public String getPlatform() {
    return this.platform;
  }

  public String getSysCode() {
    return this.sysCode;
  }

  public String getUid() {
    return this.uid;
  }

  public String getVersion() {
    return this.version;
  }

  @Override
  public int hashCode() {
    // A supported patch's Integer replaces the computed hash.
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18012, new Class[0]);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    int payScenceHash = 0;
    int localeHash;
    if (this.locale == null) {
      localeHash = 0;
    } else {
      localeHash = this.locale.hashCode();
    }

    int platformHash;
    if (this.platform == null) {
      platformHash = 0;
    } else {
      platformHash = this.platform.hashCode();
    }

    int sysCodeHash;
    if (this.sysCode == null) {
      sysCodeHash = 0;
    } else {
      sysCodeHash = this.sysCode.hashCode();
    }

    int versionHash;
    if (this.version == null) {
      versionHash = 0;
    } else {
      versionHash = this.version.hashCode();
    }

    int paySdkVersionHash;
    if (this.paySdkVersion == null) {
      paySdkVersionHash = 0;
    } else {
      paySdkVersionHash = this.paySdkVersion.hashCode();
    }

    int applicationIdHash;
    if (this.applicationId == null) {
      applicationIdHash = 0;
    } else {
      applicationIdHash = this.applicationId.hashCode();
    }

    int appIdHash;
    if (this.appId == null) {
      appIdHash = 0;
    } else {
      appIdHash = this.appId.hashCode();
    }

    int nonceHash;
    if (this.nonce == null) {
      nonceHash = 0;
    } else {
      nonceHash = this.nonce.hashCode();
    }

    // Delegates to DeviceInfo.hashCode, so hashes agree with equals only if DeviceInfo's equals
    // and hashCode agree with each other.
    int deviceInfoHash;
    if (this.deviceInfo == null) {
      deviceInfoHash = 0;
    } else {
      deviceInfoHash = this.deviceInfo.hashCode();
    }

    int extendHash;
    if (this.extend == null) {
      extendHash = 0;
    } else {
      extendHash = this.extend.hashCode();
    }

    int appSourceHash;
    if (this.appSource == null) {
      appSourceHash = 0;
    } else {
      appSourceHash = this.appSource.hashCode();
    }

    int uidHash;
    if (this.uid == null) {
      uidHash = 0;
    } else {
      uidHash = this.uid.hashCode();
    }

    if (this.payScence != null) {
      payScenceHash = this.payScence.hashCode();
    }

    // Applies the same 31-multiplier fold from a start of 1, over fields in declaration order with
    // uid before payScence. With only locale set, the result is (localeHash + 31) times 31 to the
    // 12th power, wrapped to int.
    return ((((((((((((localeHash + 31) * 31 + platformHash) * 31 + sysCodeHash) * 31
        + versionHash) * 31 + paySdkVersionHash) * 31 + applicationIdHash) * 31 + appIdHash) * 31
        + nonceHash) * 31 + deviceInfoHash) * 31 + extendHash) * 31 + appSourceHash) * 31
        + uidHash) * 31 + payScenceHash;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppSource(Integer appSource) {
    this.appSource = appSource;
  }

  public void setApplicationId(String applicationId) {
    this.applicationId = applicationId;
  }

  public void setDeviceInfo(DeviceInfo deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public void setExtend(String extend) {
    this.extend = extend;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public void setNonce(String nonce) {
    this.nonce = nonce;
  }

  public void setPayScence(String payScence) {
    this.payScence = payScence;
  }

  public void setPaySdkVersion(String paySdkVersion) {
    this.paySdkVersion = paySdkVersion;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public void setSysCode(String sysCode) {
    this.sysCode = sysCode;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Override
  public String toString() {
    // Without a patch, the text lists all thirteen fields by name; deviceInfo is rendered through
    // its own toString.
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18013, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    } else {
      return MoreObjects.toStringHelper(this).add("locale", this.locale)
          .add("platform", this.platform)
          .add("sysCode", this.sysCode)
          .add("version", this.version)
          .add("paySdkVersion", this.paySdkVersion)
          .add("applicationId", this.applicationId)
          .add("appId", this.appId)
          .add("nonce", this.nonce)
          .add("deviceInfo", this.deviceInfo)
          .add("extend", this.extend)
          .add("appSource", this.appSource)
          .add("uid", this.uid)
          .add("payScence", this.payScence)
          .toString();
    }
  }
}
