/*
 * Holds one React instance's identity, state flags, error counters and timing figures as public
 * mutable fields. The constructor is the only code here, and it gives each object an id built from
 * the clock and a process-wide counter.
 */
package ctrip.crn.instance;

import ctrip.crn.error.CRNErrorReportListener;

import java.util.HashMap;
import java.util.HashSet;

/**
 * State and statistics of one CRN React instance: which bundles it runs, its lifecycle state, error
 * counters and load timings. The ReactInstanceManager holds one, set by its builder.
 */
public class CRNInstanceInfo {

    /**
     * Shared by all instances. It is only read and incremented under the class lock in the
     * constructor.
     */
    private static int sInstanceCount = 0;

    /** Unique id of the instance within this process. */
    public String instanceID;
    public String instanceUnionID;
    /**
     * A new instance starts in the None state and uses the JSC executor type until these are
     * changed.
     */
    public CRNInstanceState instanceState = CRNInstanceState.None;
    public CRNInstanceState originalInstanceStatus;
    public JSExecutorType jsExecutorType = JSExecutorType.JSC;
    public String businessURL;
    public String inUseProductName;
    public String inUseProductPkgId;
    public String inUseCommonPkgId;
    public HashSet<String> buCommonDependenciesList;
    public HashMap<String, String> extroInfo;
    public CRNPageInfo crnPageInfo;
    public CRNErrorReportListener errorReportListener;
    public CRNLoadReportListener loadReportListener;
    public boolean isUnbundle;
    public boolean isRendered;
    public boolean needReload;
    /**
     * This flag is the only boolean that starts true. The other booleans, counters and timings
     * start at zero or false.
     */
    public boolean needReportUsage = true;
    public boolean fetchFromCache;
    public int usedCount;
    public long usedTimestamp;
    public int fetchFailCount;
    public int countJSFatalError;
    public int countNativeFatalError;
    public int countLogFatalError;
    public int countTimeoutError;
    public String mLoadInstanceErrorMessage;
    public long enterViewTime;
    public long renderDoneTime;
    public long pkgDoneTime;
    public long commonInstanceLoadStatTime;
    public long commonInstanceLoadFinishTime;
    public long commonInstanceReadyTime;
    public double mPrepareInstanceCost;
    public double mInstallCommonPkgCost;
    public double mInstallBusinessPkgCost;
    public double mCreateCommonInstanceCost;
    public double mLoadBusinessBundleCost;
    public double mEmitRenderMessageCost;
    public double mAllPreloadInstanceCost;

    /**
     * Builds the id as current millis, a dash, then the count, for example "<millis>-3". The
     * counter keeps ids distinct when two instances are made in the same millisecond.
     */
    public CRNInstanceInfo() {
        // The lock makes the increment and its read atomic, so two threads creating instances
        // cannot get the same count.
        synchronized (CRNInstanceInfo.class) {
            sInstanceCount++;
            instanceID = System.currentTimeMillis() + "-" + sInstanceCount;
        }
    }
}
