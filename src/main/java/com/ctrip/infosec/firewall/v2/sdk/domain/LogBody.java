/*
 * Plain bean for one rule-hit record, with a getter and a setter per field and no other logic. The
 * two boxed Integer fields can stay null when unset, while the primitive fields default to false,
 * 0 or 0L. The boolean properties use is-prefixed getters, so bean-based serialisers such as
 * fastjson name them forceGround and privacyMode.
 */
package com.ctrip.infosec.firewall.v2.sdk.domain;

/**
 * One privacy-rule hit as uploaded to the firewall server (serialised with fastjson).
 */
public class LogBody {

    /**
     * Boxed, unlike the other numeric fields, so a hit can be built without a rule version and
     * read back as null rather than 0.
     */
    private Integer ruleVersion;
    private String ruleId;
    private String ruleName;
    /**
     * Boxed like ruleVersion: an unset rule type stays null.
     */
    private Integer ruleType;
    private String packageName;
    private String appVersion;
    private String apiCaller;
    private String apiSignature;
    private String env;
    /**
     * Primitive flags: a body built without calling their setters carries false for both.
     */
    private boolean forceGround;
    private boolean privacyMode;
    /**
     * Primitive as well, so an unset timestamp reads as 0 rather than null.
     */
    private long timestamp;
    private String cid;
    private String sdkVersion;
    /**
     * tickTime and tickCount are primitives too and read 0 when the hit was not counted through a
     * frequency window.
     */
    private long tickTime;
    private int tickCount;

    public Integer getRuleVersion() {
        return ruleVersion;
    }

    public void setRuleVersion(Integer ruleVersion) {
        this.ruleVersion = ruleVersion;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getApiCaller() {
        return apiCaller;
    }

    public void setApiCaller(String apiCaller) {
        this.apiCaller = apiCaller;
    }

    public String getApiSignature() {
        return apiSignature;
    }

    public void setApiSignature(String apiSignature) {
        this.apiSignature = apiSignature;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    /**
     * The is-prefix follows the JavaBeans rule for boolean getters, which gives the property the
     * name forceGround.
     */
    public boolean isForceGround() {
        return forceGround;
    }

    public void setForceGround(boolean forceGround) {
        this.forceGround = forceGround;
    }

    /**
     * Same is-prefix rule: the property is named privacyMode.
     */
    public boolean isPrivacyMode() {
        return privacyMode;
    }

    public void setPrivacyMode(boolean privacyMode) {
        this.privacyMode = privacyMode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public long getTickTime() {
        return tickTime;
    }

    public void setTickTime(long tickTime) {
        this.tickTime = tickTime;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }
}
