/*
 * Base Fragment that ties each screen into page-view logging and UI watching, and carries data
 * handed over from the previous screen. onCreate reads two Parcelable exchange models from the
 * arguments. One is a page model whose view data is used as is, or built by reflection from the
 * class name after '#' in its key. The other is a business model whose builder yields extra data.
 * A page visit ID is made in onCreate and again on each return to view, and the visit is ended on
 * pause, hide and destroy; mNeedCreatePage links onPause to the next onResume. Many methods first
 * offer the call to PatchProxy and return early when it reports the call handled.
 */
package ctrip.base.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.CTUIWatchCustomInterface;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.pageid.UbtPage;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.foundation.ubt.UBTPageInfo;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CtripBaseFragment extends Fragment
        implements UbtPage, CTUIWatchCustomInterface {
    /**
     * Read from the arguments under CTRIP_BASE_EXCHANGEMODEL in onCreate; stays null when the
     * arguments lack it.
     */
    public CtripPageExchangeModel mBaseExchangeModel;
    /**
     * Taken from the page exchange model or built reflectively in onCreate; onSaveInstanceState
     * wraps it in a new exchange model.
     */
    protected CacheBean mViewData;

    public static final String CTRIP_BASE_EXCHANGEMODEL = "CtripBaseExchangeModel";
    public static final String CTRIP_BUSSINESS_EXCHANGEMODEL = "CtripBussinessExchangeModel";
    /**
     * Static, so one value is shared by every instance; actionLogPage adds it as the Description
     * param of each page view.
     */
    public static String PageDescription = "";

    /**
     * Replaced in onCreate by generatePageCode() when that returns non-empty text; while it is
     * empty, actionLogPage logs no page view.
     */
    protected String PageCode = "";
    protected String pageLevelTag; // 页面标识TAG，每个页面独立
    /**
     * Visit ID returned by createUbtPage; renewed on each return to view and mirrored into
     * ubtPageInfo.
     */
    protected int pageviewIdentify; // 每个页面的识别码
    protected Bundle mExtraData;

    protected UBTPageInfo ubtPageInfo;
    /**
     * When true, onPause does not end the current page visit.
     */
    protected boolean disableAutoEndPage = false;
    /**
     * Lets saveUserRecordFromActivity save at most once between resumes; onResume resets it to
     * false.
     */
    private boolean bIsUserRecordSaved = false;
    public CtripBussinessExchangeModel mCtripBussinessExchangeModel;
    protected CtripBaseActivity mCtripBaseActivity;//父activity
    public static final String COMMON_BUSSINESS_ERROR_DIALOG = "error dialog";//不带网络提示不带拨打电话功能
    public static final String COMMON_BUSSINESS_ERROR_DIALOG_WITH_CALL = "error dialog with call";//不带网络提示带拨打电话功能
    public static final String COMMON_NO_NETWORK_DIALOG = "error dialog no network";//带网络提示不带拨打电话功能
    public static final int DIALOG_REQUEST_CODE = 0x1001; //dialog 统一activity返回值
    public static final int LOGIN_REQUEST_CODE = 0x1002; //登录 统一activity返回值
    /**
     * Set by onPause so that the following onResume starts a new page visit instead of reusing the
     * one made in onCreate.
     */
    private boolean mNeedCreatePage = false;

    /**
     * deprecated
     * record page event
     */
    @Deprecated
    public void logTrace(String key, Object object) {
        logTrace(key, object, getUBTOptionsMap());
    }

    /**
     * deprecated
     * record page event with new ubt Map
     */
    @Deprecated
    public void logTrace(String key, Object object, Map<String, String> map) {
        // A null map falls back to the default options, which hold only PVSpecify.
        if (map == null) {
            map = getUBTOptionsMap();
        }
        BaseUIConfig.getBaseUILogConfig().logTrace(key, object, map);
    }

    /**
     *打点 PageView 新接口
     */
    private void actionLogPage() {
        // Returns early when the PatchProxy redirect reports this call handled; the same guard
        // opens most methods below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30434, new Class[0]).isSupported) {
            return;
        }
        String pageID = this.getPageCode();
        Map<String, Object> pageParams = this.generatePageInfo();
        // The base generatePageInfo returns null, so a new empty map is used to hold the
        // Description entry.
        if (pageParams == null) {
            pageParams = new HashMap<>();
        }
        pageParams.put("Description", PageDescription);
        if (!StringUtil.isEmpty(pageID)) {
            UBTLogUtil.logPageView(pageID, pageParams, ubtPageInfo);
        }
    }

    /**
     * get ubt options Map
     */
    private Map<String, String> getUBTOptionsMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30435, new Class[0]);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        Map<String, String> map = new HashMap<>();
        // ubtPageInfo is created in onCreate, so this must not run before it; a visit ID of 12 is
        // stored as the string "12".
        map.put("PVSpecify", ubtPageInfo.getPageVisitID() + "");
        return map;
    }

    /**
     * @return Fragment
     */
    public static CtripBaseFragment getInstance(Bundle extraData) {
        // Static guard, so no instance is passed; extraData becomes the arguments that onCreate
        // later reads for both exchange models.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{extraData}, null, changeQuickRedirect, true, 30430, new Class[]{Bundle.class});
        if (result.isSupported) {
            return (CtripBaseFragment) result.result;
        }
        CtripBaseFragment fragment = new CtripBaseFragment();
        fragment.setArguments(extraData);
        return fragment;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /*
     * PageViewIdentify 首次Create会在onCreate时产生新值
     * 再次VisibleForUser时产生新值
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30431, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // A new random tag per instance, paired with the visit ID in UBTPageInfo.
        this.pageLevelTag = UUID.randomUUID().toString();
        // The first visit ID is made here, before onResume or onHiddenChanged log a page view
        // through ubtPageInfo.
        this.pageviewIdentify = createUbtPage(this, pageviewIdentify, false);
        this.ubtPageInfo = new UBTPageInfo(pageviewIdentify, pageLevelTag);

        String tempPageCode = this.generatePageCode();
        if (!TextUtils.isEmpty(tempPageCode)) {
            this.PageCode = tempPageCode;
        }
        // Argument parsing runs before super.onCreate, so the exchange models are set by the time
        // the Fragment's own create work runs.
        if (getArguments() != null) {
            if (getArguments().getParcelable(CTRIP_BASE_EXCHANGEMODEL) != null) {
                mBaseExchangeModel = (CtripPageExchangeModel) getArguments().getParcelable(CTRIP_BASE_EXCHANGEMODEL);
                if (mBaseExchangeModel != null) {
                    LogUtil.e("CtripBaseFragment onCreate" + mBaseExchangeModel.key + mBaseExchangeModel.getViewData());
                    if (mBaseExchangeModel.getViewData() != null) {
                        mViewData = mBaseExchangeModel.getViewData();
                    } else {
                        String key = mBaseExchangeModel.key;
                        // key 中 "#" 之后为 ViewData 的类名
                        if (!StringUtil.emptyOrNull(key) && key.indexOf("#") >= 0) {
                            // Takes the text after the first '#': for key "a#com.x.FooBean" this
                            // gives "com.x.FooBean"; a class that does not extend CacheBean leaves
                            // mViewData null.
                            String viewDataClazz = key.substring(key.indexOf("#") + 1, key.length());
                            Class clazz;
                            Class voClazz = null;
                            try {
                                clazz = Class.forName(viewDataClazz);
                                if (CacheBean.class.isAssignableFrom(clazz)) {
                                    voClazz = clazz;
                                }
                                if (voClazz != null) {
                                    // Needs an accessible no-argument constructor; a failure here
                                    // is only printed and mViewData keeps its previous value.
                                    mViewData = (CacheBean) voClazz.newInstance();
                                }
                                // Writes the built view data, null included, back into the model
                                // so later reads of the model see the same instance.
                                mBaseExchangeModel.setViewData(mViewData);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
            if (getArguments().getParcelable(CTRIP_BUSSINESS_EXCHANGEMODEL) != null) {
                // The arguments hold a builder rather than the model; create() builds the model,
                // which CtripServiceFragment later sends and clears.
                CtripBussinessExchangeModel.BussinessSendModelBuilder mBuilder = (CtripBussinessExchangeModel.BussinessSendModelBuilder) getArguments().getParcelable(CTRIP_BUSSINESS_EXCHANGEMODEL);
                if (mBuilder != null) {
                    mCtripBussinessExchangeModel = mBuilder.create();
                    if (mCtripBussinessExchangeModel != null) {
                        mExtraData = mCtripBussinessExchangeModel.getExtraBundle();
                    }
                }
            }
        }
        super.onCreate(savedInstanceState);

        // Registers this fragment with CTUIWatch for its activity; onStop and onDestroy report the
        // matching host events.
        CTUIWatch.getInstance().onHostCreated(getActivity(), this, this.getClass().getName(), true, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 30441, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        // Shown again: a new visit ID is made, copied into ubtPageInfo, and a page view is logged.
        if (hidden == false) {
            pageviewIdentify = createUbtPage(this, pageviewIdentify, true);
            ubtPageInfo.setPageVisitID(pageviewIdentify);
            actionLogPage();
        }
        // Hidden: the current visit is ended, so onPause skips ending it a second time.
        if (hidden) {
            endUbtPage(this, ubtPageInfo.getPageVisitID(), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 30436, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        // The result manager gets the first chance; only when it returns false does the Fragment's
        // default handling run.
        if (!CtripActivityResultManager.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30438, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        try {
            // Throws ClassCastException when the host is not a CtripBaseActivity; that is logged
            // and mCtripBaseActivity stays null.
            mCtripBaseActivity = (CtripBaseActivity) getActivity();
        } catch (Exception e) {
            LogUtil.e("not instance of CtripBaseActivity*****" + e);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30440, new Class[0]).isSupported) {
            return;
        }
        Tick.start("BaseFragment_onResume");
        // A hidden fragment logs nothing here; onHiddenChanged logs when it is shown.
        if (!isHidden()) {
            // After a pause the old visit was ended in onPause, so a new ID is needed; on the
            // first resume the ID from onCreate is used.
            if (mNeedCreatePage) {
                pageviewIdentify = createUbtPage(this, pageviewIdentify, true);
                ubtPageInfo.setPageVisitID(pageviewIdentify);
            }
            actionLogPage();
        }
        // Opens a new save window for saveUserRecordFromActivity.
        bIsUserRecordSaved = false;
        Tick.start("Fragment_onResume");
        super.onResume();
        Tick.end();
        Tick.end();

        WatchEntry mWatchEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
        Map<String, String> ubtMap = UBTMobileAgent.getInstance().getCurrentPage();
        // Copies the page ID that UBT reports as current into the activity's watch entry, only
        // when both exist and the page is non-empty.
        if (mWatchEntry != null && ubtMap != null && !TextUtils.isEmpty(ubtMap.get("page"))) {
            mWatchEntry.setPageId(ubtMap.get("page"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 30437, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // 设置桥接ViewData
        if (outState != null) {
            // Only the view data goes into the new model, saved under the same key that onCreate
            // reads from the arguments.
            CtripPageExchangeModel saveModel = new CtripPageExchangeModel();
            saveModel.setViewData(mViewData);
            outState.putParcelable(CTRIP_BASE_EXCHANGEMODEL, saveModel);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30442, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        try {
            // Runs on every pause; an exception from an override is printed so the rest of onPause
            // still runs.
            onSaveUserRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden fragments already ended their visit in onHiddenChanged, so the visit is not ended
        // twice.
        if (!disableAutoEndPage && !isHidden()) {
            endUbtPage(this, ubtPageInfo.getPageVisitID(), false);
        }
        mNeedCreatePage = true;
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30439, new Class[0]).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30433, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        CTUIWatch.getInstance().onHostDestory(getActivity(), this, this.getClass().getName());
        // The only place the visit is ended with true rather than false.
        endUbtPage(this, ubtPageInfo.getPageVisitID(), true);
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30432, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        CTUIWatch.getInstance().onHostStop(getActivity(), this, this.getClass().getName());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base version reports the key as not handled.
        return false;
    }

    /**
     * Extra page-view params for subclasses; null is allowed and actionLogPage replaces it with an
     * empty map.
     */
    public Map<String, Object> generatePageInfo() {
        return null;
    }

    /**
     * @return boolean return true when save success.
     */
    public boolean onSaveUserRecord() {
        // The base version saves nothing and just returns the current flag.
        return bIsUserRecordSaved;
    }

    public void saveUserRecordFromActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30447, new Class[0]).isSupported) {
            return;
        }
        // Calls after the first, up to the next onResume, return at once.
        if (bIsUserRecordSaved) {
            return;
        }
        try {
            onSaveUserRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when onSaveUserRecord threw, so a failing save is not retried before the next
        // resume.
        bIsUserRecordSaved = true;
    }

    public UBTPageInfo getUbtPageInfo() {
        return ubtPageInfo;
    }

    @Override
    public UbtPageType getUbtPageType() {
        return UbtPageType.PAGE;
    }

    /**
     * 获取页面编码
     */
    public String getPageCode() {
        return PageCode;
    }

    /**
     * 生成页面编码
     */
    public String generatePageCode() {
        return "";
    }

    /**
     * @return page identify
     * deprecated
     */
    @Deprecated
    public int getPageviewIdentify() {
        return pageviewIdentify;
    }

    public String getTagName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30448, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Defaults to the fully qualified class name of the runtime subclass.
        return getClass().getName();
    }

    /**
     * goHome
     */
    public void goHome(int preAction) {
        if (PatchProxy.proxy(new Object[]{preAction}, this, changeQuickRedirect, false, 30445, new Class[]{int.class}).isSupported) {
            return;
        }
        // Saves the activity's user record before going home; nothing happens when the host is not
        // a CtripBaseActivity.
        if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
            ((CtripBaseActivity) getActivity()).saveUserRecord();
            ((CtripBaseActivity) getActivity()).goHome(0);
        }
    }

    /**
     * Navigate go back
     */
    public void goBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30446, new Class[0]).isSupported) {
            return;
        }
        try {
            // Any exception, such as a null manager once the fragment is detached, is printed
            // instead of thrown.
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove current fragment
     */
    public void dismissSelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30444, new Class[0]).isSupported) {
            return;
        }
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }

    public CtripBaseDialogFragmentV2 showDialogFragment(CtripDialogExchangeModel mCtripDialogExchangeModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mCtripDialogExchangeModel}, this, changeQuickRedirect, false, 30443, new Class[]{CtripDialogExchangeModel.class});
        if (result.isSupported) {
            return (CtripBaseDialogFragmentV2) result.result;
        }
        // Shows the dialog through this fragment's manager and host activity and returns what the
        // dialog manager returns.
        return CtripDialogManager.showDialogFragment(getFragmentManager(), mCtripDialogExchangeModel, this, getActivity());
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (PatchProxy.proxy(new Object[]{intent, options}, this, changeQuickRedirect, false, 30449, new Class[]{Intent.class, Bundle.class}).isSupported) {
            return;
        }
        super.startActivity(intent, options);
        // Runs right after the launch, in both this method and startActivityForResult, so each
        // start from this fragment gets the same window animation.
        overrideWindowAnim(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(requestCode), options}, this, changeQuickRedirect, false, 30450, new Class[]{Intent.class, int.class, Bundle.class}).isSupported) {
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
        overrideWindowAnim(intent);
    }

    private void overrideWindowAnim(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 30451, new Class[]{Intent.class}).isSupported) {
            return;
        }
        ActivityStack.overrideWindowAnim(intent, getActivity());
    }

    @Override
    public boolean enableAutoUIWatch() {
        // Always opts into automatic UI watching.
        return true;
    }
}
