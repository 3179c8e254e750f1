/*
 * Holds the tracking agent's settings in one eagerly created instance, as plain fields with
 * getters and setters. Most getters return the stored value as-is. getNeedDebugLog also depends on
 * the environment, which UBTMobileAgent.init overwrites with its own environment. The agent reads
 * blockMainProcessCheck in isRunInMainProcess, pageIDRelationStatus in needSendUnknownPageView,
 * and the debug-log flag when it chooses a log level.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.UBTContextCorrelation;

/**
 * Settings of the tracking agent, made by the app before and after {@link UBTMobileAgent#init}.
 */
public class UBTInitiator {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final UBTInitiator INSTANCE = new UBTInitiator();

    /**
     * Defaults to PRD until UBTMobileAgent.init copies the agent's environment here.
     */
    private Environment environment = Environment.PRD;
    /**
     * Only the stored half of the debug-log setting; the getter also turns it on outside PRD.
     */
    private boolean needDebugLog = false;
    private boolean needDebugLogWarning = true;
    /**
     * When true, isRunInMainProcess returns true without asking the ActivityManager.
     */
    private boolean blockMainProcessCheck = false;
    private boolean disableGetMac = false;
    private boolean usingMCDConfig = false;
    private boolean disableMCDConfigIPList = false;
    private String mcdConfigAPPVer = "";
    private boolean crashFlag = false;
    /**
     * The empty default never equals "2", so needSendUnknownPageView stays false until a status is
     * set.
     */
    private String pageIDRelationStatus = "";
    private UBTContextCorrelation dataCorrelation = UBTContextCorrelation.ContextTypeSection;

    private UBTInitiator() {
    }

    public static UBTInitiator getInstance() {
        return INSTANCE;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /** Debug logs are printed outside production. */
    public boolean getNeedDebugLog() {
        // The stored flag is ORed with the environment, so setNeedDebugLog(false) has no effect
        // outside PRD. For example, FAT with needDebugLog false still returns true.
        return needDebugLog || environment != Environment.PRD;
    }

    public void setNeedDebugLog(boolean needDebugLog) {
        this.needDebugLog = needDebugLog;
    }

    public boolean isNeedDebugLogWarning() {
        return needDebugLogWarning;
    }

    public void setNeedDebugLogWarning(boolean needDebugLogWarning) {
        this.needDebugLogWarning = needDebugLogWarning;
    }

    public boolean isBlockMainProcessCheck() {
        return blockMainProcessCheck;
    }

    public void setBlockMainProcessCheck(boolean blockMainProcessCheck) {
        this.blockMainProcessCheck = blockMainProcessCheck;
    }

    public boolean isDisableGetMac() {
        return disableGetMac;
    }

    public void setDisableGetMac(boolean disableGetMac) {
        this.disableGetMac = disableGetMac;
    }

    public boolean isUsingMCDConfig() {
        return usingMCDConfig;
    }

    public void setUsingMCDConfig(boolean usingMCDConfig) {
        this.usingMCDConfig = usingMCDConfig;
    }

    public boolean isDisableMCDConfigIPList() {
        return disableMCDConfigIPList;
    }

    public void setDisableMCDConfigIPList(boolean disableMCDConfigIPList) {
        this.disableMCDConfigIPList = disableMCDConfigIPList;
    }

    public String getMcdConfigAPPVer() {
        return mcdConfigAPPVer;
    }

    public void setMcdConfigAPPVer(String mcdConfigAPPVer) {
        this.mcdConfigAPPVer = mcdConfigAPPVer;
    }

    /** Set when the last run ended in a crash. */
    public boolean isCrashFlag() {
        return crashFlag;
    }

    public void setCrashFlag(boolean crashFlag) {
        this.crashFlag = crashFlag;
    }

    /** "2" when the container takes unknown page ids. */
    public String getPageIDRelationStatus() {
        return pageIDRelationStatus;
    }

    public void setPageIDRelationStatus(String pageIDRelationStatus) {
        this.pageIDRelationStatus = pageIDRelationStatus;
    }

    public UBTContextCorrelation getDataCorrelation() {
        return dataCorrelation;
    }

    public void setDataCorrelation(UBTContextCorrelation dataCorrelation) {
        this.dataCorrelation = dataCorrelation;
    }
}
