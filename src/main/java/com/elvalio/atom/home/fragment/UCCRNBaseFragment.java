/*
 * Hosts a React Native page (CRNBaseFragment) inside a home tab, with loading and failure views
 * around it. The child fragment is added in onActivityCreated when isInitCRNonCreate is true, and
 * otherwise on the first sendOnShowEvent; the child's display and error callbacks then switch the
 * visible view. When a subclass returns a timeout from 1 to MAX_LOAD_TIMEOUT ms, a delayed
 * displayCheck on mHandler times the load, and display, error and hide cancel it. The flags
 * reactViewDisplayed and mResumeSendAppearSuc gate the onPageShow and onPageHide events sent to
 * the React instance. Subclasses supply getTabID and getTabUrl.
 */
package com.elvalio.atom.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.elvalio.atom.crn.util.CRNFrgDebugTool;
import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.hytive.view.NetworkFailedContainer;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.DurationLogUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.foundation.util.LogUtil;

public abstract class UCCRNBaseFragment extends UCBaseFragment
        implements CRNBaseFragment.OnLoadRNErrorListener, CRNBaseFragment.OnReactViewDisplayListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "UCCRNBaseFragment";

    private static final String LIFECYCLE_PAGE_SHOW = "onPageShow";
    private static final String LIFECYCLE_PAGE_HIDE = "onPageHide";
    /**
     * Upper bound for getCrnLoadTimeout. A larger value is not clamped: it disables the check
     * entirely.
     */
    private static final long MAX_LOAD_TIMEOUT = 10000;
    /**
     * -1 means no timeout check, because loadTimeoutCheck only posts a check for values above
     * zero.
     */
    private static final long DEFAULT_LOAD_TIMEOUT = -1;

    /**
     * Set once the child reports its view displayed, and cleared only by resetReact. It decides
     * back handling, whether hide and show events are sent, and whether timeouts are rearmed.
     */
    private boolean reactViewDisplayed = false;
    /**
     * Whether onPageShow was delivered since the last hide. It holds the emit's return value, so a
     * failed emit is tried again on the next show.
     */
    private boolean mResumeSendAppearSuc;

    /**
     * Set each time loadTimeoutCheck runs with a child present, and read by reactViewDisplayed to
     * compute loadTime. It stays 0 if that never happened.
     */
    private long startLoadTime;

    /**
     * Container that the child is bound to as its host view and added into.
     */
    private View mLayoutCRNContainer;
    /**
     * 网络加载中页面
     **/
    private View mNetLoadingView;
    /**
     * 网络失败页面
     **/
    private NetworkFailedContainer mNetFailedView;
    private TextView mErrorText;
    private Button mRetryBtn;

    /**
     * Child running the React page. It stays null until initCRNFragment runs with a non-empty URL,
     * and resetReact replaces it.
     */
    private CRNBaseFragment mCRNBaseFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 705, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // initView forces the loading view visible, and it is hidden again only by display or by
        // an error.
        View view = inflater.inflate(R.layout.atom_uc_fragment_crn_container, container, false);
        initView(view);
        return view;
    }

    public abstract String getTabID();

    public abstract String getTabUrl();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 707, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Only the default tab (or a subclass override) builds the child here; other tabs build it
        // on their first sendOnShowEvent.
        if (isInitCRNonCreate()) {
            DurationLogUtil.logHomeTab("CRNFragmentInit", getTabID());
            initCRNFragment();
        }
    }

    private void initCRNFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 708, new Class[0]).isSupported) {
            return;
        }
        // An empty URL leaves mCRNBaseFragment null, so every later show event tries to create the
        // child again.
        if (TextUtils.isEmpty(getTabUrl())) {
            return;
        }
        CTUIWatch.getInstance().onHostCreated(getActivity(), this, getClass().getName(), true, true);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mCRNBaseFragment = new CRNBaseFragment();
        // Listeners are set before the synchronous add so that callbacks arriving during it reach
        // this fragment; onDestroy clears them.
        mCRNBaseFragment.setLoadRNErrorListener(this);
        mCRNBaseFragment.setReactViewDisplayListener(this);

        try {
            Bundle bundle = new Bundle();
            bundle.putString("CRNURLKey", getTabUrl());
            mCRNBaseFragment.setArguments(bundle);
        } catch (Exception e) {
        }
        mCRNBaseFragment.bindHostView(mLayoutCRNContainer);
        // commitNowAllowingStateLoss adds the child synchronously, even after state was saved,
        // under the tag from getChildFragmentTag.
        transaction.add(R.id.atom_uc_layout_crn_container, mCRNBaseFragment, getChildFragmentTag()).commitNowAllowingStateLoss();
    }

    public String getChildFragmentTag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 710, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // For example, tab id home gives the tag home_CRN.
        return getTabID() + "_CRN";
    }

    /**
     * Whether the CRN fragment is created in onActivityCreated instead of on first show.
     */
    public boolean isInitCRNonCreate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 709, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The comparison ignores case, so Home matches a default id of home.
        return getTabID().equalsIgnoreCase(TabViewManager.getInstance().getDefaultTabId());
    }

    private void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 706, new Class[]{View.class}).isSupported) {
            return;
        }
        mLayoutCRNContainer = view.findViewById(R.id.atom_uc_layout_crn_container);
        mNetLoadingView = view.findViewById(R.id.atom_uc_hy_ll_Loading);
        mNetLoadingView.setVisibility(View.VISIBLE);
        mNetFailedView = view.findViewById(R.id.atom_uc_hy_ll_network_failed);
        // The retry button and error text come from the failure container, and clicks reach
        // onClick through CFClickListener.
        mRetryBtn = mNetFailedView.getBtnNetworkFailed();
        mErrorText = mNetFailedView.getLoadFailText();
        mRetryBtn.setOnClickListener(new CFClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 715, new Class[]{View.class}).isSupported) {
            return;
        }
        super.onClick(v);
        // The timeout is rearmed before the reload so that the new attempt is timed from the
        // click.
        if (v.equals(mRetryBtn)) {
            loadTimeoutCheck();
            reloadReact();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 704, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 720, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        LogUtil.d(TAG, "onResume--" + getTabID() + "  isVisible:" + isVisible());
        if (isVisible()) {
            sendOnShowEvent();
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 719, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        LogUtil.d(TAG, "onStart--" + getTabID());
        // Each start rearms the timer until the view has displayed, and pause or hide cancels it
        // first.
        if (!reactViewDisplayed) {
            loadTimeoutCheck();
        }
    }

    /**
     * 加载时动画 校验
     **/
    private void loadTimeoutCheck() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 718, new Class[0]).isSupported) {
            return;
        }
        // With no child, nothing is armed and startLoadTime is untouched. Removing before posting
        // keeps at most one check pending. For example, a timeout of 3000 posts a check 3 s later,
        // while 15000 exceeds MAX_LOAD_TIMEOUT and posts nothing.
        if (mCRNBaseFragment != null) {
            long timeout = getCrnLoadTimeout();
            startLoadTime = System.currentTimeMillis();
            if (timeout > 0 && timeout <= MAX_LOAD_TIMEOUT) {
                mHandler.removeCallbacks(displayCheck);
                mHandler.postDelayed(displayCheck, timeout);
            }
        }
    }

    /**
     * Fires loadTimeOut if the child has not displayed in time. reactViewDisplayed,
     * showErrorLayout and sendOnHideEvent cancel it.
     */
    private final Runnable displayCheck = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 733, new Class[0]).isSupported) {
                return;
            }
            loadTimeOut();
        }
    };

    /**
     * 获取超时时间 单位ms
     *
     * @return long 大于0设置超时, 否则不检测 最长10s
     */
    public long getCrnLoadTimeout() {
        // The default disables the check; subclasses return a value from 1 to 10000 to enable it.
        return DEFAULT_LOAD_TIMEOUT;
    }

    /**
     * 超时回调
     **/
    public void onCrnLoadTimeout() {
    }

    /**
     * Logs CRNLoad_TimeOut with the tab id and then calls the subclass hook. The loading and
     * failure views are left unchanged.
     */
    private void loadTimeOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 714, new Class[0]).isSupported) {
            return;
        }
        JSONObject value = new JSONObject();
        value.put("page", getTabID());
        LogEngine.getInstance().logCustom("CRNLoad_TimeOut", value, "finapp_home");
        onCrnLoadTimeout();
    }

    public boolean autoResetOnPkgDownload() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 730, new Class[]{Integer.TYPE, String[].class, int[].class}).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 727, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Once the React view is shown, back goes to the React page and false is returned. Before
        // display, the base class handles it.
        if (mCRNBaseFragment != null && reactViewDisplayed) {
            mCRNBaseFragment.goBack();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onErrorBrokeCallback(int errorId, String errorMsg, String errStack, int subCode) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorId), errorMsg}, this, changeQuickRedirect, false, 711, new Class[]{Integer.TYPE, String.class}).isSupported) {
            return;
        }
        // For example, errorId 404 shows 加载失败(404). showErrorLayout also cancels any pending
        // timeout.
        showErrorLayout(String.format("加载失败(%d)", errorId));
        ToastMaker.showDebugToast("CRN 加载错误!");
        JSONObject value = new JSONObject();
        value.put("page", getTabID());
        value.put("errorCode", errorId);
        LogEngine.getInstance().logCustom("CRNLoad_Fail", value, "finapp_home");
    }

    public void reloadReact() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 716, new Class[0]).isSupported) {
            return;
        }
        // Without a child this does nothing, so the failure view stays visible.
        if (mCRNBaseFragment != null) {
            mNetLoadingView.setVisibility(View.VISIBLE);
            mNetFailedView.setVisibility(View.GONE);
            mCRNBaseFragment.retryLoadReactInstance();
        }
    }

    public void resetReact() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 717, new Class[0]).isSupported) {
            return;
        }
        // Clearing both flags makes the new instance send onPageShow again and rearm timeouts. The
        // old child is removed synchronously before initCRNFragment adds a new one under the same
        // tag.
        mNetLoadingView.setVisibility(View.VISIBLE);
        reactViewDisplayed = false;
        mResumeSendAppearSuc = false;
        mNetFailedView.setVisibility(View.GONE);
        if (mCRNBaseFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mCRNBaseFragment).commitNowAllowingStateLoss();
        }
        initCRNFragment();
        loadTimeoutCheck();
    }

    public void showErrorLayout(String errorStr) {
        if (PatchProxy.proxy(new Object[]{errorStr}, this, changeQuickRedirect, false, 712, new Class[]{String.class}).isSupported) {
            return;
        }
        mNetLoadingView.setVisibility(View.GONE);
        mErrorText.setText(errorStr);
        mNetFailedView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(displayCheck);
    }

    @Override
    public void reactViewDisplayed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 713, new Class[0]).isSupported) {
            return;
        }
        // The timeout is cancelled first so that it cannot fire after success.
        mHandler.removeCallbacks(displayCheck);
        mNetLoadingView.setVisibility(View.GONE);
        reactViewDisplayed = true;
        // Only the eagerly built tab notifies the home view manager.
        if (isInitCRNonCreate()) {
            HomeContext.getInstance().getHomeViewManager().onDefaultTabDisplayed();
            DurationLogUtil.logHomeTab("CRNFragmentDisplayed", getTabID());
        }
        JSONObject value = new JSONObject();
        // Time since the last armed check: armed at 1000 and displayed at 2500 gives 1500.
        value.put("loadTime", System.currentTimeMillis() - startLoadTime);
        value.put("page", getTabID());
        LogEngine.getInstance().logCustom("CRNLoad_Success", value, "finapp_home");
        // onPageShow is sent as soon as the view displays, whether or not the tab is visible.
        emitOnShowMessage();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 729, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // Clearing the listeners stops late child callbacks from reaching this host, and the
        // child's React instance is removed from the cache.
        CTUIWatch.getInstance().onHostDestory(getActivity(), this, getClass().getName());
        if (mCRNBaseFragment != null) {
            mCRNBaseFragment.setReactViewDisplayListener(null);
            mCRNBaseFragment.setLoadRNErrorListener(null);
            LogUtil.d(TAG, "onDestroy");
            CRNInstanceCacheManager.removeCachedReactInstanceManager(mCRNBaseFragment.getReactInstanceManager());
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 728, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        CTUIWatch.getInstance().onHostStop(getActivity(), this, getClass().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 731, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (mCRNBaseFragment != null) {
            // Activity results are forwarded to the React child as well.
            mCRNBaseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 722, new Class[0]).isSupported) {
            return;
        }
        super.onShow();
        LogUtil.d(TAG, "onShow--" + getTabID() + "  isVisible:" + isVisible());
        // Unlike onResume, which sends only when isVisible, tab showing always sends.
        sendOnShowEvent();
    }

    @Override
    public void onHide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 723, new Class[0]).isSupported) {
            return;
        }
        super.onHide();
        LogUtil.d(TAG, "onHide--" + getTabID());
        sendOnHideEvent();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 721, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        LogUtil.d(TAG, "onPause--" + getTabID());
        // Both pause and hide send onPageHide, so a visible tab sends onPageShow again when it
        // resumes.
        sendOnHideEvent();
    }

    public void sendOnHideEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 726, new Class[0]).isSupported) {
            return;
        }
        LogUtil.d(TAG, "sendOnHideEvent --" + getTabID());
        // Before display this only cancels the timer. After display it sends onPageHide and clears
        // the flag so that the next show emits again.
        if (!reactViewDisplayed) {
            mHandler.removeCallbacks(displayCheck);
        }
        if (mCRNBaseFragment != null && reactViewDisplayed) {
            CRNInstanceManager.emitDeviceEventMessage(mCRNBaseFragment.getReactInstanceManager(),
                    LIFECYCLE_PAGE_HIDE, null);
            mResumeSendAppearSuc = false;
        }
    }

    public void sendOnShowEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 724, new Class[0]).isSupported) {
            return;
        }
        LogUtil.d(TAG, "sendOnShowEvent --" + getTabID() + "--reactViewDisplayed:" + reactViewDisplayed);
        // Builds the child lazily for tabs not created in onActivityCreated.
        if (mCRNBaseFragment == null) {
            initCRNFragment();
        }
        if (!reactViewDisplayed) {
            //onShow中重新检查，在onHide中首先移除计时器
            loadTimeoutCheck();
        }
        // A visible failure view triggers an automatic reload on every show.
        if (mNetFailedView != null && mNetFailedView.getVisibility() == View.VISIBLE) {
            //如果白屏加载失败
            reloadReact();
        }
        if (mCRNBaseFragment != null && reactViewDisplayed) {
            emitOnShowMessage();
        }
    }

    /**
     * 发送 onshow 生命周期数据
     */
    private void emitOnShowMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 725, new Class[0]).isSupported) {
            return;
        }
        // A failed emit leaves the flag false, and sendLog records the result as state.
        if (!mResumeSendAppearSuc) {
            mResumeSendAppearSuc = CRNInstanceManager
                    .emitDeviceEventMessage(mCRNBaseFragment.getReactInstanceManager(), LIFECYCLE_PAGE_SHOW, null);
            sendLog("TAB_ON_SHOW");
        }
        // The debug view is added on every call, even when onPageShow was already sent.
        CRNFrgDebugTool.addDebugView(mCRNBaseFragment);
    }

    private void sendLog(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 732, new Class[]{String.class}).isSupported) {
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("state", mResumeSendAppearSuc);
        obj.put("tabId", getTabID());
        LogEngine.getInstance().logCustom(event, obj, "finapp_home");
    }
}
