/*
 * Holds the mutable state of one React Native instance created ahead of use: its key and page,
 * target URL and product, the instance manager and root view, init and update params, per-stage
 * costs, step descriptions, error details, package ids and lifecycle flags. Every field is public
 * and has no accessor, so other code reads and writes it directly; only the two volatile flags
 * carry cross-thread visibility.
 */
package ctrip.android.reactnative.preloadv2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.reactnative.CRNURL;
import ctrip.crn.instance.JSExecutorType;

/*是提前创建RN实例的映射类*/
public class CRNPreloadInstanceEntity {
    /**
     * Tracks whether creation is still PROCESSING, has FAILED, or SUCCESSED.
     */
    public static enum InstancePreloadStatus{
        PROCESSING, FAILED, SUCCESSED;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /*唯一的标记key*/
    @NonNull
    public String mMarkInstanceKey;
    /*业务方唯一,标示页面 CRNPageInfo*/
    public String mCRNPageInfo;
    /*实例创建的状态*/
    @NonNull
    public InstancePreloadStatus mInstancePreloadStatus;

    @NonNull
    public CRNURL mCRNURL;
    @NonNull
    public String mProductName;
    public boolean mNeedInitialView;

    /**
     * Instance manager, root view and initial args stay null until assigned; nothing here creates
     * them.
     */
    public ReactInstanceManager mInstanceManager;
    public ReactRootView mReactRootView;
    public Bundle mInitialArgsBundle;

    @Nullable
    public JSONObject mInitParamsJSON;
    @Nullable
    public JSONObject mUpdateParamsJSON;

    public double mPrepareInstanceCost;//准备RN instance的时间
    public double mCreateCommonInstanceCost;//创建RN instance的时间
    public double mLoadBusinessBundleCost;//加载RN bundle的时间
    public double mEmitRenderMessageCost; //发放render消息的时间
    public double mAllPreloadInstanceCost; //从准备预加载到Render消息发动 整个的时间
    public double mInstallCommonPkgCost;
    public double mInstallBusinessPkgCost;

    /**
     * Start as empty strings, so reading them before any step is recorded gives "" rather than
     * null.
     */
    public String mAllTaskStepDesc = "";
    public String mCurrentStepDesc = "";

    /*用来存放错误信息之类的内容*/
    public int mErrorCode = -1;
    /**
     * Sub-code starts at 0, while the error code above starts at -1.
     */
    public int mSubCode = 0;
    public String mErrorMessage;
    public String mErrorDetail;

    public String mBusinessPackageId;
    public String mCommonPackageId;

    public boolean ignoreRNRes;

    /*指定下一个instance必须使用的jsExecutor类型*/
    public JSExecutorType mAssignJSExecutorType;

    public boolean hasDeletePkg;
    public boolean hasErrorFinished = false;

    /**
     * Volatile, like isContainerExist, so a write on one thread is seen by readers on another; the
     * other flags have no such guarantee.
     */
    public volatile boolean isPackageDownloading = false;

    public boolean isNotWorkingForBusiness = false;

    /*容器存活的状态*/
    public volatile boolean isContainerExist = false;

    /*标示，预加载的实例来自Activity Restored*/
    public boolean isFromRestoredAct;

    /*标示，预加载的实例来自Activity*/
    public boolean isFromActivity = false;

    /*标志位，预加载环节下载的bundle对应包是否安装完成*/
    public boolean isPackageInstalled;

    /*标志位，预加载环节下载的bundle对应包是否下载完成*/
    public boolean isPackageDownload;

    /*关联的Activity标识*/
    @NonNull
    public String mActivityIdentifyCode;
}
