/*
 * Records the pages a user passes through in each launch as numbered text entries in CTKVStorage,
 * and keeps the previous launch's record readable. Two storage domains alternate: a boolean in a
 * config domain picks which one is current, and on each construction the main process flips that
 * flag and wipes the new current domain. pageFlowEvent appends entries to the current domain and
 * keeps only a sliding window of the latest ones. getCurrentLaunchPageFlow and
 * getLastLaunchPageFlow read a domain back in numeric key order. Registered providers describe
 * pages; when they give nothing, the activity's canonical class name is used.
 */
package ctrip.foundation.pageflow;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户行为记录
 *
 */

public class CTUserPageFlow {
    private static final String TAG = "CTUserPageFlow";

    /** 最多记录多少条 */
    private static final int MAX_FLOW_NUM = 30;

    private static final String FLOW_INDEX = "userFirstPageFlow";

    /** 上次用户是否上次退出位于后台 */
    private static final String FLOW_BACKGROUND = "gotoBackground";

    /** 上次用户是否主动退出 */
    private static final String FLOW_USER_QUIT = "userQuit";

    /**
     * The holder defers construction, and so the storage reads in initPageFlowInfo, until
     * INSTANCE() is first called.
     */
    public static class InstanceHolder {
        public static final CTUserPageFlow instance = new CTUserPageFlow();

        private InstanceHolder() {
        }
    }

    public static CTUserPageFlow INSTANCE() {
        return InstanceHolder.instance;
    }

    /**
     * Providers are consulted in registration order, and the first one that returns usable info
     * wins.
     */
    public List<PageFlowInfoProvider> pageFlowInfoProviders;

    /** 保存最近最新一次路径 */
    private String pageFlowCurrentSP_domain;
    /** 保存上次路径 */
    private String pageFlowLastSP_domain;
    /** 记录当前的域名 是奇数还是偶数 */
    private String pageFlowConfigSP_domain;
    /** 当前域名标志 */
    private boolean userFirstPageFlow;

    /**
     * Key of the next entry in the current domain. It restarts at 1 on every construction,
     * matching the domain that was just cleared.
     */
    private int currentIndex = 1;

    /** 上次用户是否上次退出位于后台 */
    private boolean lastFlowLastPageGotoBackground = false;
    /** 上次用户是否主动退出 */
    private boolean lastFlowUserQuit = false;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public enum PageFlowEvent {
        onCreated, onResumed, onPaused, onDestroyed
    }

    public CTUserPageFlow() {
        initPageFlowInfo();
    }

    private void initPageFlowInfo() {
        try {
            // 每次启动将标志取反，两个域交替保存本次和上次路径
            pageFlowConfigSP_domain = "ct_user_page_flow_config";
            userFirstPageFlow = Boolean.parseBoolean(CTKVStorage.getInstance().getString(
                    pageFlowConfigSP_domain, FLOW_INDEX, "true"));
            lastFlowLastPageGotoBackground = Boolean.parseBoolean(CTKVStorage.getInstance().getString(
                    pageFlowConfigSP_domain, FLOW_BACKGROUND, "false"));
            lastFlowUserQuit = Boolean.parseBoolean(CTKVStorage.getInstance().getString(
                    pageFlowConfigSP_domain, FLOW_USER_QUIT, "false"));

            // For example, a stored or defaulted "true" makes _1 current and _2 last. The main
            // process then stores "false", so the next launch uses _2 as current and _1 as last.
            if (userFirstPageFlow) {
                pageFlowCurrentSP_domain = "ct_user_page_flow_config_1";
                pageFlowLastSP_domain = "ct_user_page_flow_config_2";
            } else {
                pageFlowCurrentSP_domain = "ct_user_page_flow_config_2";
                pageFlowLastSP_domain = "ct_user_page_flow_config_1";
            }

            // Only the main process flips the flag and clears data. Other processes pick their
            // domains but leave storage unchanged.
            if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {//主进程处理
                // Removing the background and quit flags makes them read false on the next launch,
                // unless they are set again during this one.
                CTKVStorage.getInstance().setString(pageFlowConfigSP_domain, FLOW_INDEX, String.valueOf(!userFirstPageFlow));
                //下次重置退出为非后台退出
                CTKVStorage.getInstance().remove(pageFlowConfigSP_domain, FLOW_BACKGROUND);
                CTKVStorage.getInstance().remove(pageFlowConfigSP_domain, FLOW_USER_QUIT);

                //先清理下即将要重新记录的
                CTKVStorage.getInstance().removeAllKeysByDomain(pageFlowCurrentSP_domain);
            }
        } catch (Exception e) {
            // If reading fails before the domains are chosen, they stay null, and getPageFlow then
            // returns an empty list for them.
            LogUtil.e(TAG, "CTUserPageFlow construct exception");
        }
    }

    /**
     * Synchronized and lazily creates the list. Duplicates are not filtered, so the same provider
     * added twice is asked twice.
     */
    public synchronized void addPageFlowInfoProvider(PageFlowInfoProvider pageFlowInfoProvider) {
        if (pageFlowInfoProviders == null) {
            pageFlowInfoProviders = new ArrayList<>();
        }
        pageFlowInfoProviders.add(pageFlowInfoProvider);
    }

    /**
     * 获取界面需要的通用扩展参数
     */
    public Map<String, String> getCommonPageFlowExtInfo() {
        // Returns an empty map when no activity is current. The values may be null if the info
        // leaves fields unset.
        Map<String, String> m = new HashMap<>();
        try {
            PageFlowExtInfo info = getCurrentPageFlowExtInfo();
            if (info != null) {
                m.put("__pageflow_pageName", info.pageName);
                m.put("__pageflow_className", info.className);
                m.put("__pageflow_productName", info.productName);
                m.put("__pageflow_pageType", info.pageType);
                m.put("__pageflow_pkgId", info.pkgId);
                m.put("__pageflow_url", info.url);
            }
        } catch (Exception e) {
            // The caller still gets a map, with the exception message under this key instead of
            // page fields.
            m.put("__pageflow_exception", e.getMessage());
            e.printStackTrace();
        }
        return m;
    }

    /***
     * 本次启动 路径
     */
    public List<String> getCurrentLaunchPageFlow() {
        return getPageFlow(pageFlowCurrentSP_domain);
    }

    /**
     * 获取页面扩展信息
     */
    public PageFlowExtInfo getCurrentPageFlowExtInfo() {
        if (FoundationContextHolder.getCurrentActivity() == null) {
            return null;
        }
        PageFlowExtInfo info = null;
        try {
            if (pageFlowInfoProviders != null) {
                for (PageFlowInfoProvider pageFlowInfoProvider : pageFlowInfoProviders) {
                    info = pageFlowInfoProvider.getPageExtInfo(FoundationContextHolder.getCurrentActivity());
                    if (info != null) {
                        // A provider's info is returned as is. pageId is filled only for the
                        // fallback built below.
                        return info;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when there are no providers, every provider returned null, or one threw. The
        // fallback carries only the class name.
        if (info == null) { //如果 未设置
            info = new PageFlowExtInfo();
            info.className = FoundationContextHolder.getCurrentActivity().getClass().getCanonicalName();
        }

        Map<String, String> currentPage = UBTMobileAgent.getInstance().getCurrentPage();
        if (null != currentPage) {
            info.pageId = currentPage.get("page");
        }

        return info;
    }

    /***
     * 上次启动 路径
     */
    public List<String> getLastLaunchPageFlow() {
        return getPageFlow(pageFlowLastSP_domain);
    }

    /**
     * 从SP获取指定路径
     */
    private List<String> getPageFlow(String spName) {
        List<String> sortedPageFlow = new ArrayList<>();
        // A null or empty domain name yields an empty list without touching storage.
        if (TextUtils.isEmpty(spName)) return sortedPageFlow;

        Map<String, Object> map = CTKVStorage.getInstance().getAllStringValue(spName);
        if (map != null && map.entrySet() != null) {
            // 通过ArrayList构造函数把map.entrySet()转换成list
            List<Map.Entry<String, ?>> mapList = new ArrayList<>(map.entrySet());
            // 通过比较器实现比较排序
            Collections.sort(mapList, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    Map.Entry<String, String> arg0 = (Map.Entry<String, String>) o1;
                    Map.Entry<String, String> arg1 = (Map.Entry<String, String>) o2;
                    // Keys are parsed as integers, as pageFlowEvent writes them. So "2", "9", "10"
                    // sort as 2, 9, 10 instead of string order 10, 2, 9.
                    return Integer.parseInt(arg0.getKey()) < Integer.parseInt(arg1.getKey()) ? -1 : 1;
                }
            });

            for (Map.Entry<String, ?> mapping : mapList) {
                sortedPageFlow.add(mapping.getValue().toString());
            }
        }

        return sortedPageFlow;
    }

    /**
     * 若需要自定义 页面信息 外部注册自己的页面信息提供者
     */
    public interface PageFlowInfoProvider {
        String getPageInfo(Activity activity);

        PageFlowExtInfo getPageExtInfo(Activity activity);
    }

    /**
     * 定义一些页面扩展信息
     */
    @ProguardKeep
    public static class PageFlowExtInfo {
        public String pageName;     //页面名字

        public String className;    //类名

        public String productName;  //产品名字

        public String pageType;    //页面类型

        public String pkgId;       //包id

        public String url;         //url

        public String pageId;    //页面编码
    }

    /**
     * 返回 拼接好的页面标识信息
     */
    public String getPageFlowInfo(Activity attachActivity) {
        try {
            if (pageFlowInfoProviders != null) {
                for (PageFlowInfoProvider pageFlowInfoProvider : pageFlowInfoProviders) {
                    // Null providers are skipped, and a null or empty string defers to the next
                    // provider.
                    if (pageFlowInfoProvider == null) continue;
                    String info = pageFlowInfoProvider.getPageInfo(attachActivity);
                    if (!TextUtils.isEmpty(info)) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Fallback when no provider answers or one throws. attachActivity must be non-null here.
        return attachActivity.getClass().getCanonicalName();
    }

    /**
     * 上次退出位于后台
     */
    public boolean isLastFlowLastPageGotoBackground() {
        return lastFlowLastPageGotoBackground;
    }

    /**
     * 上次是否主动退出
     */
    public boolean isLastFlowUserQuit() {
        return lastFlowUserQuit;
    }

    /**
     * 记录路径事件
     */
    // 注意：该方法实际上仅在主线程运行
    @UiThread
    public void pageFlowEvent(Activity activity, PageFlowEvent pageFlowEvent) {
        // Keeps at most 30 entries. At index 30 the removed key "0" does not exist, leaving keys 1
        // to 30. At index 31 key 1 is removed, leaving 2 to 31.
        if (currentIndex >= MAX_FLOW_NUM) {//PageFlow最多只记录最近的MAX_FLOW_NUM个
            CTKVStorage.getInstance().remove(pageFlowCurrentSP_domain, "" + (currentIndex - MAX_FLOW_NUM));
        }

        String time = simpleDateFormat.format(new Date());

        // Each entry is the formatted time, the page info and the event name, separated by spaces.
        CTKVStorage.getInstance().setString(pageFlowCurrentSP_domain, "" + currentIndex,
                time + " " + getPageFlowInfo(activity) + " " + pageFlowEvent.name());
        currentIndex++;
    }

    /**
     * 路径结束位于后台
     */
    public void pageFlowGotoBackground(Activity activity, boolean gotToBackground) {
        // Written to the config domain; the next launch's constructor reads it into
        // lastFlowLastPageGotoBackground.
        CTKVStorage.getInstance().setString(pageFlowConfigSP_domain, FLOW_BACKGROUND, String.valueOf(gotToBackground));
    }

    /**
     * 主动退出
     */
    public void pageFlowUserQuit(Activity activity, boolean userQuit) {
        // Read back on the next launch into lastFlowUserQuit, before the main process clears it.
        CTKVStorage.getInstance().setString(pageFlowConfigSP_domain, FLOW_USER_QUIT, String.valueOf(userQuit));
    }
}
