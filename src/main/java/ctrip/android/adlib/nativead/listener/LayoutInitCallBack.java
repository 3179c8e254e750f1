/*
 * Abstract base for ad-layout callbacks whose methods all have empty bodies, so a subclass
 * overrides only the events it cares about. Each hook receives the AdNativeLayout, dialog or
 * result it concerns.
 */
package ctrip.android.adlib.nativead.listener;

import android.app.Dialog;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.adlib.nativead.view.AdNativeLayout;

import java.util.Map;

public abstract class LayoutInitCallBack {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 事件回调
     */
    public void onEvent(String eventName, int code, Object o) {

    }

    /**
     * 页面销毁回调
     */
    public void onDestroy(AdNativeLayout adNativeLayout) {

    }

    /**
     * 配置单项刷新回调
     */
    public void onConfigChange(AdNativeLayout adNativeLayout) {

    }

    /**
     * 广告刷新回调
     */
    public void onRefresh(AdNativeLayout adNativeLayout, AdResultCallBack requestWatcher) {

    }

    public void onRefresh(AdNativeLayout adNativeLayout, AdResultCallBack requestWatcher, boolean isRefreshForTimer) {

    }

    /**
     * The widest refresh hook: it also carries the placement and content ids plus request
     * extensions. Overriding a narrower overload does not cover calls to this one.
     */
    public void onRefresh(AdNativeLayout adNativeLayout, String placeId, String contentId,
            AdResultCallBack requestWatcher, boolean isRefreshForTimer, Map<String, String> requestExtension) {

    }

    /**
     * 广告返回结果回调
     */
    public void callBannerBack(int result, AdNativeLayout adNativeLayout) {

    }

    /**
     * Reports an interstitial result along with its Dialog and an untyped payload.
     */
    public void callInsertBack(int result, Dialog dialog, Object object) {

    }
}
