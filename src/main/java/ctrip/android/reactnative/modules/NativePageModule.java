/*
 * Bridges the JS "Page" module to the native container: JS pages use it to go back, pop to a
 * registered page, go home, toggle drag-back and JS back-key handling, and feed page names,
 * render-timing watches and page-view logging. Navigation calls are posted through ThreadUtils and
 * read the current activity only when they run, then branch on CRNBaseActivity, CRNBaseActivityV2
 * or CtripBaseActivity. While setPreRendering(true) is in force and no activity is attached,
 * setPageName, registerPage, startCheckPageRender and finishCustomRenderCheck store their
 * arguments in volatile pending fields instead of acting. triggerPageOperations clears the flag
 * and replays the stored calls in that order. userInfo and pageRenderCheckParams turn the JS map
 * into the string map and render-check options that startCheckPageRender and setPageName both use.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.CTUIWatchCustomInterface;
import com.ctrip.apm.uiwatch.Watch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.facebook.fbreact.specs.NativePageModuleSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.pageid.PageIdTest;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNPageEventManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.service.exposure.ViewExposureWeapon;
import ctrip.business.performance.CTBackEventMonitor;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.pagemeta.CTPageMeta;
import ctrip.foundation.ubt.CollectFoundationDataManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供native的页面跳转、返回、RN页面初始化结果上报、RN页面生命周期上报
 */
@ReactModule(name = NativePageModule.NAME)
public class NativePageModule extends NativePageModuleSpec {

  public static final String NAME = "Page";
  /** RN页面是否启用JS层的物理返回按键事件处理 */
  public boolean mEnableJSHandleBackEvent = false;

  /**
   * Set by setPreRendering and cleared by triggerPageOperations; while true, a call made with no
   * current activity is deferred. The field is volatile, so a write on one thread is seen by the
   * others.
   */
  private volatile boolean mPreRenderingTrigger = false;
  /**
   * Each pending field keeps only the latest deferred argument, so a second call before the
   * trigger overwrites the first.
   */
  private volatile ReadableMap mPendingSetPageNameInfo;
  private volatile String mPendingRegisterPageName;
  private volatile ReadableMap mPendingStartCheckPageRenderInfo;
  /**
   * Pairs with mPendingFinishCustomRenderInfo; the replay checks only the info field, so a
   * deferred call whose data was null is not replayed.
   */
  private volatile boolean mPendingFinishCustomRenderSuccess;
  private volatile ReadableMap mPendingFinishCustomRenderInfo;

  public NativePageModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  // ---------------------------------------页面跳转相关接口---------------------------------------------

  /**
   * 返回：level大于0时回退到指定层级，否则关闭当前页面
   *
   * @param params
   *    animated:
   *    level:
   */
  @Override
  public void back(final ReadableMap params) {
    // The current activity is read inside the posted runnable, so it is the activity at run time,
    // not at the moment JS called.
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        Activity activity;
        // Defaults are animated true and level 0, so a null or empty params map closes the current
        // page with animation.
        boolean animated = true;
        int level = 0;
        if (null != params) {
          if (params.hasKey("level")) {
            level = params.getInt("level");
          }
          if (params.hasKey("animated")) {
            animated = params.getBoolean("animated");
          }
        }
        // For example, level 2 calls goBacckToAssignLevelActivity(2, animated); level 0 or a
        // negative level falls through to finishing the current activity.
        if (level > 0) {
          ActivityStack.goBacckToAssignLevelActivity(level, animated);
        } else {
          activity = getCurrentActivity();
          // A non-animated finish works only for a CtripBaseActivity; any other activity uses a
          // plain finish even when animated is false.
          if (!animated && activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).finishWithNoAnim();
          } else if (null != activity) {
            activity.finish();
          }
        }
      }
    });
  }

  /**
   * android 不需要实现
   */
  @Override
  public void disableDefaultBack() {
  }

  /** 取消当前界面正在进行的UIWatch，取消前先发送渲染日志 */
  private void cancelUIWatch(final boolean isPageDisAppear) {
    // With no current activity nothing is logged or cancelled.
    Activity activity = getCurrentActivity();
    if (null == activity) {
      return;
    }

    // 页面消失时，若当前界面
    if (isPageDisAppear
        // 实现了自定义接口
        && (activity instanceof CTUIWatchCustomInterface)
        // 且声明忽略页面消失时的watch取消，则不取消
        && ((CTUIWatchCustomInterface) activity).ignoreCRNPageDisappearUIWatchCancel()) {
      return;
    }

    WatchEntry entry = CTUIWatch.getInstance().getWatchEntry(activity);
    if (null == entry) {
      return;
    }
    // The pending render log is sent with doLog(true) before the watch is cancelled, so the
    // measured data is reported rather than dropped.
    if (entry.getLogRenderSender() != null) {
      entry.getLogRenderSender().doLog(true);
    }
    CTUIWatch.getInstance().cancelWatch(getCurrentActivity());
  }

  /**
   * 获取注册的界面列表
   * @param callback callback
   */
  @Override
  public void getRegisteredPageList(Callback callback) {
    // Reuses the sync method, so the callback receives the same list that
    // getRegisteredPageListSync returns.
    CRNPluginManager.gotoCallback(
        callback, CRNPluginManager.buildSuccessMap("getRegisteredPageList"), getRegisteredPageListSync());
  }

  /**
   * 同步获取注册的界面列表
   */
  @Override
  public WritableArray getRegisteredPageListSync() {
    // A null stack list becomes an empty one, so JS always gets an array.
    ArrayList<String> list = ActivityStack.getActivityStackList();
    if (null == list) {
      list = new ArrayList<>();
    }
    // The names are copied into a fastjson array and converted to a bridge WritableArray.
    JSONArray array = new JSONArray();
    array.addAll(list);
    return ReactNativeJson.convertJsonToArray(array);
  }

  /**
   * 容器popToPage到上级界面
   *
   * @param pageId 界面ID
   * @param params 传参数
   */
  @Override
  public void popToPage(final String pageId, final ReadableMap params) {
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        // Only CtripBaseActivity containers handle popToPage; for any other activity the call does
        // nothing.
        Activity activity = getCurrentActivity();
        if (activity instanceof CtripBaseActivity) {
          // The params are converted to a JSONObject once, so onPopBack and the page manager
          // receive the same object.
          final JSONObject params2 = ReactNativeJson.convertMapToJson(params);
          final String pageId2 = pageId;
          ActivityStack.ActivityProxy proxy = ActivityStack.goBack(activity, pageId);
          // When goBack returns null, neither the proxy nor the page manager is notified.
          if (null != proxy) {
            proxy.onPopBack(pageId, params2);

            // The page manager callback runs only when the router config supplies a manager.
            if (CRNConfig.getRouterConfig().getPageManager() != null) {
              CRNConfig.getRouterConfig().getPageManager().popPageWithCallback(proxy, pageId2, params2);
            }
          }
        }
      }
    });
  }

  /**
   * 设置注册界面id
   *
   * @param pageId        界面ID
   * @param callback 回调
   */
  @Override
  public void registerPage(final String pageId, final Callback callback) {
    // While pre-rendering with no activity, the id is stored for triggerPageOperations and the
    // method returns without posting.
    if (mPreRenderingTrigger){
      if (null == getCurrentActivity()){
        // preRendering，无currentactivity，先累积，等待open流程trigger此功能
        mPendingRegisterPageName = pageId;
        return;
      }
    }
    // A live activity clears any stored id, so a later trigger cannot replay an outdated one.
    if (getCurrentActivity() != null) {
      mPendingRegisterPageName = null;
    }
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        Activity activity = getCurrentActivity();
        // The id is attached through ActivityStack.setActivityID; the callback argument is never
        // invoked here.
        if (activity instanceof CtripBaseActivity) {
          ActivityStack.setActivityID((ActivityStack.ActivityProxy) activity, pageId);
        }
      }
    });
  }

  /**
   * RN页面pop，上报页面结束事件并结束当前UIWatch
   */
  @Override
  public void pop() {
    LogUtil.d("NativePageModule", "pop");

    // The back-event monitor records the finish under the tag "CRNPage_pop"; the UI watch is then
    // cancelled as a non-disappear event.
    Activity activity = getCurrentActivity();
    if (null != activity) {
      CTBackEventMonitor.INSTANCE.onPageFinish(activity, "CRNPage_pop");
    }

    // pop时结束当前UIWatch
    cancelUIWatch(false);
  }

  /**
   * 跳转到HOME
   */
  @Override
  public void goHome() {
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        // Home navigation is skipped when no activity is current by the time the runnable runs.
        Activity activity = getCurrentActivity();

        if (activity != null) {
          CRNConfig.getRouterConfig().gotoHome(activity);
        }
      }
    });
  }

  /** 关闭 native容器的拖拽返回功能 */
  @Override
  public void disableNativeDragBack() {
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        // Both container generations support drag-back; any other activity ignores the call.
        Activity activity = getCurrentActivity();
        if (activity instanceof CRNBaseActivity) {
          ((CRNBaseActivity) activity).setDragBackEnable(false);
        } else if (activity instanceof CRNBaseActivityV2) {
          ((CRNBaseActivityV2) activity).setDragBackEnable(false);
        }
      }
    });
  }

  /** 开启 native容器的拖拽返回功能 */
  @Override
  public void enableNativeDragBack() {
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        Activity activity = getCurrentActivity();
        if (activity instanceof CRNBaseActivity) {
          ((CRNBaseActivity) activity).setDragBackEnable(true);
        } else if (activity instanceof CRNBaseActivityV2) {
          ((CRNBaseActivityV2) activity).setDragBackEnable(true);
        }
      }
    });
  }

  // ---------------------------------------测速相关接口---------------------------------------------

  /** 关闭当前界面的渲染测速watch */
  @Override
  public void disableRenderCheck() {
    // Turns off the UI watch for the current activity without sending its render log, unlike
    // cancelUIWatch.
    Activity activity = getCurrentActivity();
    if (null != activity) {
      CTUIWatch.getInstance().enableWatch(activity, false);
    }
  }

  /** 设置是否由JS处理物理返回按键事件 */
  @Override
  public void enableJSHandleBackEvent(final boolean enable) {
    // The field changes at once, and the container is updated later on the UI thread; any
    // Throwable there is swallowed.
    mEnableJSHandleBackEvent = enable;
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          Activity activity = getCurrentActivity();
          if (activity instanceof CRNBaseActivity) {
            ((CRNBaseActivity) activity).enableJSHandleBackEvent(enable);
          } else if (activity instanceof CRNBaseActivityV2) {
            ((CRNBaseActivityV2) activity).enableJSHandleBackEvent(enable);
          }
        } catch (Throwable e) {

        }
      }
    });
  }

  /** 判断RN容器的关闭监听是否开启*/
  public boolean isEnableJSHandleBackEvent() {
    // Returns the last value JS set, whatever the current container currently reports.
    return mEnableJSHandleBackEvent;
  }

  /** 开始自定义渲染测速watch扩展接口 */
  @Override
  public void startCheckPageRender(final ReadableMap data) {
    // Same deferral as registerPage: the map is stored and replayed by triggerPageOperations.
    if (mPreRenderingTrigger){
      if (null == getCurrentActivity()){
        // preRendering，无currentactivity，先累积，等待open流程trigger此功能
        mPendingStartCheckPageRenderInfo = data;
        return;
      }
    }
    Activity activity = getCurrentActivity();
    if (null == activity) {
      return;
    }

    // A numeric pageId of 0 is ignored; otherwise it becomes a string, so 10320 is set as "10320".
    // A string pageId is passed unchanged.
    if (data.hasKey("pageId")){
      if (data.getType("pageId") == ReadableType.Number){
        int pageId = data.getInt("pageId");
        if(pageId != 0){
          CTUIWatch.getInstance().setPageID(activity, "" + pageId);
        }
      }else if(data.getType("pageId") == ReadableType.String){
        CTUIWatch.getInstance().setPageID(activity, data.getString("pageId"));
      }
    }

    // setPageID runs again with pageName, so when both keys are present the pageName value is the
    // one set last.
    if (data.hasKey("pageName")){
      String pageName = data.getString("pageName");
      CTUIWatch.getInstance().setPageID(activity, pageName);
      if (activity instanceof CRNBaseActivity){
        ((CRNBaseActivity) activity).setCurrentRNPageName(pageName);
      } else if (activity instanceof CRNBaseActivityV2){
        ((CRNBaseActivityV2) activity).setCurrentRNPageName(pageName);
      }
    }

    // Parses edge margins, flags and userInfo; extInfo is null when the map has no "userInfo" key.
    NativePageModule.PageRenderInfo pageRenderInfo = pageRenderCheckParams(data);
    if (pageRenderInfo.extInfo != null){

      CTUIWatch.getInstance().setExtPageUserInfo(activity, pageRenderInfo.extInfo);
    }

    // True only when the key is present and true; startWatch receives it as its second argument.
    boolean autoCustomWatch = data.hasKey("disableAutoRenderCheck") && data.getBoolean("disableAutoRenderCheck");

    String targetPageRef = null;
    // A failed read of targetPageRef is printed and leaves it null.
    try{
      if(data.hasKey("targetPageRef")) {
        targetPageRef = data.getString("targetPageRef");
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    // "time" is read as a double and cast to long; with disableRenderCheck set, startWatch is
    // skipped but the view-tree rebuild below still runs.
    if (!pageRenderInfo.disableRenderCheck) {
      CTUIWatch.getInstance().startWatch(activity, autoCustomWatch, (long) data.getDouble("time"),
          pageRenderInfo.edgeIgnoreTop, pageRenderInfo.edgeIgnoreBottom, targetPageRef,null);
    }

    CollectFoundationDataManager.INSTANCE.applyVTreeReBuild(activity);
  }

  /** 结束自定义渲染测速watch扩展接口*/
  @Override
  public void finishCustomRenderCheck(boolean success, ReadableMap data) {
    // Both arguments are stored together so the replay reports the same success flag with its
    // data.
    if (mPreRenderingTrigger && null == getCurrentActivity()) {
      mPendingFinishCustomRenderSuccess = success;
      mPendingFinishCustomRenderInfo = data;
      return;
    }
    // userInfo returns null when data has no "userInfo" key, so customWatchEnd can receive null
    // user info.
    CTUIWatch.getInstance().customWatchEnd(getCurrentActivity(), success, userInfo(data));
  }

  /** 停止自定义渲染测速watch扩展接口*/
  @Override
  public void stopRenderCheck(ReadableMap data) {
    // Unlike the finish call, stopping is not deferred during pre-rendering.
    CTUIWatch.getInstance().customWatchStop(getCurrentActivity(), userInfo(data));
  }

  /** RN页面didMount触发*/
  @Override
  public void pageDidMount(ReadableMap data) {
    // The map becomes a CRNPageInfo POJO; if conversion yields null, the event is dropped.
    CRNPageEventManager.CRNPageInfo pageInfo = ReactNativeJson.convertToPOJO(data, CRNPageEventManager.CRNPageInfo.class);
    if (null != pageInfo) {
      Activity activity = getCurrentActivity();
      if (null == activity) {
        // With no activity yet, the lookup is retried once after 200 ms on the UI thread; if there
        // is still none, the event is dropped.
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Activity activity = getCurrentActivity();
            if (null != activity) {
              realPageDidMount(pageInfo, activity);
            }
          }
        }, 200);
      } else {
        realPageDidMount(pageInfo, activity);
      }
    }
  }

  private void realPageDidMount(CRNPageEventManager.CRNPageInfo pageInfo, Activity activity) {
    // Any Throwable, including one from the page-did-mount notification, is swallowed.
    try {
      // Watch entries are looked up by the activity's hashCode.
      int instanceHash = activity.hashCode();
      WatchEntry entry = Watch.getInstance().getCurrentEntry(instanceHash);
      if (entry != null) {
        // firstRenderTime is merged into the existing ext params, replacing an earlier
        // firstRenderTime key if one exists.
        Map extPageParams = new HashMap<>();
        extPageParams.put("firstRenderTime", pageInfo.firstRenderTime);
        Map extParams = entry.getExtParams();
        if (extParams == null) {
          extParams = extPageParams;
        } else {
          extParams.putAll(extPageParams);
        }
        entry.setExtParams(extParams);
      }
      // 通知rn页面初始化成功事件
      CRNPageEventManager.INSTANCE().notifyCRNPageDidMount(pageInfo);
    } catch (Throwable ex) {
    }
  }

  /** RN页面willUnmount触发*/
  @Override
  public void pageWillUnmount(ReadableMap data) {
    // No activity is needed; the event goes straight to the page event manager.
    CRNPageEventManager.CRNPageInfo pageInfo = ReactNativeJson.convertToPOJO(data, CRNPageEventManager.CRNPageInfo.class);
    if (null != pageInfo) {
      CRNPageEventManager.INSTANCE().notifyCRNPageWillUnmount(pageInfo);
    }
  }

  /** RN页面didDisappear触发，设置lifeCycle属性*/
  @Override
  public void pageDidDisappear(ReadableMap data) {
    // pageViewIdentify is filled only for a CtripBaseActivity that is not a CRN container; both
    // CRN branches leave it null.
    String pageViewIdentify = null;
    Activity activity = getCurrentActivity();

    if (activity instanceof CRNBaseActivity) {
      LogUtil.d("设置endPageView1:"
          + activity.isFinishing() + ((CRNBaseActivity) activity).mCRNURL.urlStr);
    } else if (activity instanceof CRNBaseActivityV2) {
      LogUtil.d("设置endPageView1:"
          + activity.isFinishing() + ((CRNBaseActivityV2) activity).mCRNURL.urlStr);
    } else {
      if (activity instanceof CtripBaseActivity) {
        CtripBaseActivity ctripBaseActivity = (CtripBaseActivity) activity;
        pageViewIdentify = ctripBaseActivity.getPageViewIdentify();
      }
      LogUtil.d("设置endPageView1:" + activity);
    }
    // Passing true lets activities that return true from ignoreCRNPageDisappearUIWatchCancel keep
    // their watch.
    cancelUIWatch(true);

    String targetPageRef = "";
    if (null != data && data.hasKey("targetPageRef")) {
      targetPageRef = data.getString("targetPageRef");
    }
    String lifeCycle = "";
    if (null != data && data.hasKey("lifeCycle")) {
      lifeCycle = data.getString("lifeCycle");
    }

    // The "replace" lifecycle skips the unknown-pageId check; otherwise the tag is
    // "crn_disappear_" plus lifeCycle, so a missing key gives "crn_disappear_".
    if (!"replace".equals(lifeCycle)) {
      UBTLogPrivateUtil.containerCheckStartUnknownPageId(targetPageRef, pageViewIdentify, "crn_disappear_" + lifeCycle);
    }
    // An empty ref ends the current page view; otherwise the view with that ref is ended under the
    // source "crn".
    if (TextUtils.isEmpty(targetPageRef)) {
      UBTLogUtil.endPageView();
    } else {
      UBTLogUtil.endPageViewWithId(targetPageRef, "crn");
    }

  }

  /** 标记当前RN实例需要重新加载*/
  @Override
  public void reload(ReadableMap data) {

    // No reload happens here; the instance info is only flagged with needReload, and each step is
    // skipped if its object is null.
    if (getReactApplicationContext()!=null){
      if (getReactApplicationContext().getCatalystInstance()!=null){
        CRNInstanceInfo instanceInfo = getReactApplicationContext().getCatalystInstance().getCRNInstanceInfo();
        if(instanceInfo!=null) {
          instanceInfo.needReload = true;
        }
      }
    }

  }

  @Override
  public WritableMap createPageViewIdentity() {
    WritableMap map = new WritableNativeMap();
    try {
      // When PageIdTest is disabled, JS receives an empty map.
      if (!openPageViewIdentity()) {
        return map;
      }
      boolean hasPageID = false;
      // hasPageID is fixed to false, so the identity comes from createPageviewIdentify.
      String pageId = String.valueOf((hasPageID) ? (UBTLogUtil.createPageViewIdentifyWithID("", "crn")) : (UBTLogUtil.createPageviewIdentify()));
      map.putString("pageViewIdentity", pageId + "");
    } catch(Throwable ignore) {

    }

    return map;
  }

  @ProguardKeep
  public static class PageRenderInfo {
    /**
     * Fields default to -1 and false when the JS map lacks the keys; extInfo is the string map
     * from userInfo.
     */
    public Map<String, String> extInfo;
    public float edgeIgnoreTop = -1;
    public float edgeIgnoreBottom = -1;
    public boolean disableAutoRenderCheck = false;
    public boolean disableRenderCheck = false;
  }

  /**
   * Reads each option only if its key is present and copies the results into a new PageRenderInfo.
   */
  private PageRenderInfo pageRenderCheckParams(ReadableMap data) {
    PageRenderInfo pageRenderInfo = new PageRenderInfo();
    float edgeIgnoreTop = -1;
    float edgeIgnoreBottom = -1;
    boolean disableAutoRenderCheck = false;
    boolean disableRenderCheck = false;

    if (data.hasKey("edgeIgnoreTop")){
      // JS numbers arrive as doubles and are narrowed to float.
      edgeIgnoreTop = (float) data.getDouble("edgeIgnoreTop");
    }

    if (data.hasKey("edgeIgnoreBottom")){
      edgeIgnoreBottom = (float) data.getDouble("edgeIgnoreBottom");
    }

    if (data.hasKey("disableAutoRenderCheck")){
      disableAutoRenderCheck = data.getBoolean("disableAutoRenderCheck");
    }

    if (data.hasKey("disableRenderCheck")){
      disableRenderCheck = data.getBoolean("disableRenderCheck");
    }

    pageRenderInfo.edgeIgnoreTop = edgeIgnoreTop;
    pageRenderInfo.edgeIgnoreBottom = edgeIgnoreBottom;
    pageRenderInfo.disableAutoRenderCheck = disableAutoRenderCheck;
    pageRenderInfo.disableRenderCheck = disableRenderCheck;
    // Shares userInfo's conversion, so null-valued entries are dropped and the other values become
    // strings.
    pageRenderInfo.extInfo =  userInfo(data);
    return pageRenderInfo;
  }

  /**
   * RN页面setPageName接口,同时调用setCurrentRNPageName
   */
  @Override
  public void setPageName(ReadableMap pageInfo) {
    // While pre-rendering with no activity, the map is kept for triggerPageOperations.
    if (mPreRenderingTrigger && null == getCurrentActivity()){
      mPendingSetPageNameInfo = pageInfo;
      return;
    }

    Activity activity = getCurrentActivity();

    if (null != activity && pageInfo != null) {
      // The UBT page id is reset before the new name is applied.
      UBTLogPrivateUtil.resetPageIDToUnknown();

      // The same pageName value goes to CTUIWatch, view exposure, the watch entry and CTPageMeta.
      String pageID = pageInfo.getString("pageName");

      CTUIWatch.getInstance().setPageName(activity, pageID);

      // 设置页面ID
      ViewExposureWeapon.INSTANCE().changeToPage(activity, pageID);
      WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
      if (null != watchEntry) {
        watchEntry.setPageName(pageID);
      }

      CTPageMeta.getInstance().setPageName(pageID);

      // A target ref is set only when it is non-empty and a watch entry exists.
      String targetPageRef = pageInfo.getString("targetPageRef");
      if (null != watchEntry && !TextUtils.isEmpty(targetPageRef)) {
        watchEntry.setTargetPageRef(targetPageRef);
      }

      CRNURL url = null;
      if (activity instanceof CRNBaseActivity) {
        final CRNBaseActivity a = (CRNBaseActivity) activity;
        // An empty plugin activity returns here, after the name was already applied above but
        // before the URL and render options.
        if (a.isPluginActivityIsEmpty()) {
          return;
        }
        url = a.getCRNURL();
        a.setCurrentRNPageName(pageID);
      } else if (activity instanceof CRNBaseActivityV2) {
        final CRNBaseActivityV2 a = (CRNBaseActivityV2) activity;
        if (a.isPluginActivityIsEmpty()) {
          return;
        }
        url = a.getCRNURL();
        a.setCurrentRNPageName(pageID);
      }

      // Render options need both a watch entry and a CRN URL, so plain activities skip them.
      if (null != watchEntry && null != url) {
        watchEntry.setProductName(url.getProductName());

        NativePageModule.PageRenderInfo pageRenderInfo = pageRenderCheckParams(pageInfo);
        watchEntry.setEdgeIgnoreBottom(pageRenderInfo.edgeIgnoreBottom);
        watchEntry.setEdgeIgnoreTop(pageRenderInfo.edgeIgnoreTop);
        if (pageRenderInfo.extInfo != null) {
          watchEntry.setExtParams(pageRenderInfo.extInfo);
        }
        watchEntry.setCustomWatch(pageRenderInfo.disableAutoRenderCheck);
        // disableRenderCheck turns the watch off instead of setting a flag on the entry.
        if (pageRenderInfo.disableRenderCheck) {
          CTUIWatch.getInstance().enableWatch(activity, false);
        }
      }
    }
  }

  /**
   * Returns null when data is null or has no "userInfo" key; entries with null values are dropped
   * and the rest are stringified, so {"from":"home","n":null} gives {"from":"home"}.
   */
  public static Map<String, String> userInfo(ReadableMap data) {
    if (null != data && data.hasKey("userInfo")) {
      Map<String, String> extPageUserInfo = new HashMap<>();
      ReadableMap userInfo = data.getMap("userInfo");
      Map<String, Object> rawMap = userInfo.toHashMap();
      if (null != rawMap) {
        Iterator<Map.Entry<String, Object>> userInfoIterator = rawMap.entrySet().iterator();
        Map.Entry<String, Object> entry;
        while (userInfoIterator.hasNext()) {
          entry = userInfoIterator.next();
          if (null != entry.getValue()) {
            extPageUserInfo.put(entry.getKey(), entry.getValue().toString());
          }
        }
        return extPageUserInfo;
      }
    }

    return null;
  }

  /**
   * Set by the container before pre-rendering begins; triggerPageOperations turns it off.
   */
  public void setPreRendering(boolean preRendering){
    mPreRenderingTrigger = preRendering;
  }

  /**
   * The flag is cleared first, so the replayed calls act instead of deferring again. Each replay
   * has its own try, so one failure does not block the rest, and each pending field is cleared
   * after its replay.
   */
  public void triggerPageOperations(){
    mPreRenderingTrigger = false;
    try{
      if (null != mPendingSetPageNameInfo){
        setPageName(mPendingSetPageNameInfo);
      }
      mPendingSetPageNameInfo = null;
    }catch (Throwable e){

    }
    try{
      if (null != mPendingRegisterPageName){
        // The replay passes a null callback.
        registerPage(mPendingRegisterPageName, null);
      }
      mPendingRegisterPageName = null;
    }catch (Throwable e){

    }
    try{
      if(null != mPendingStartCheckPageRenderInfo){
        startCheckPageRender(mPendingStartCheckPageRenderInfo);
      }
      mPendingStartCheckPageRenderInfo = null;
    }catch (Throwable e){

    }
    try{
      if(null != mPendingFinishCustomRenderInfo){
        finishCustomRenderCheck(mPendingFinishCustomRenderSuccess, mPendingFinishCustomRenderInfo);
      }
      mPendingFinishCustomRenderInfo = null;
    }catch (Throwable e){

    }
  }

  /**
   * Gates createPageViewIdentity on PageIdTest.enable().
   */
  public static boolean openPageViewIdentity() {
    return PageIdTest.enable();
  }

  /**
   * Clears the pending page name, register id and render-check data when the instance is
   * destroyed.
   */
  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    mPendingSetPageNameInfo = null;
    mPendingRegisterPageName = null;
    mPendingStartCheckPageRenderInfo = null;
  }

  /**
   * Same page-view ending as the tail of pageDidDisappear, but without cancelling the UI watch or
   * checking for an unknown page id.
   */
  public void endPageView(final ReadableMap params) {
    String targetPageRef = "";
    if (null != params && params.hasKey("targetPageRef")) {
      targetPageRef = params.getString("targetPageRef");
    }
    if (TextUtils.isEmpty(targetPageRef)) {
      UBTLogUtil.endPageView();
    } else {
      UBTLogUtil.endPageViewWithId(targetPageRef, "crn");
    }
  }
}
