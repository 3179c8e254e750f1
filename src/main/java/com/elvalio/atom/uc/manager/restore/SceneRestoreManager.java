/*
 * Asks a backend for "scene restore" info when the app comes to the foreground and, if the reply
 * carries a type other than "NONE", opens SceneRestoreFragment inside TransparentFragmentActivity.
 * On a cold start, checkSceneRestoreDelayed posts REQUEST_DATA, and the handler then calls
 * requestData(true), which may generate its own restoreNo. On a warm start, checkRequest stores
 * the jump URL and calls requestData(false), which sends only if that URL carries a restoreNo. The
 * singleton shares static state (ids, jump URL, display flag, first-foreground flag), and
 * onForeground must set the flag before checkRequest reads it. Failures, empty replies and
 * setDisplay(false) clear the ids and URL through reset.
 */
package com.elvalio.atom.uc.manager.restore;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.scenerestore.SceneRestoreFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.FoundationContextHolder;

import org.jetbrains.annotations.NotNull;

public class SceneRestoreManager {

    /**
     * Robust's PatchProxy consults this field at the top of each method; when it reports a
     * supported result, the method returns that result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created lazily by getInstance; all state lives in static fields, so every caller sees the
     * same values.
     */
    private static SceneRestoreManager sInstance;

    /**
     * 标记是否首次进入前台，用来区分冷启动或热启动
     */
    private static boolean sFirstForegroud = true;

    /**
     * Bundle key under which the serialized response reaches the fragment.
     */
    private static final String SCENE_RESTORE_INFO = "scene_restore_info";


    /**
     * Event id taken from the last jump URL; sendEventLog reports it and reset empties it.
     */
    private static String sEventNo = "";

    /**
     * Restore id, either copied from the jump URL or built by createRestoreNo; it can become null
     * when the URL has eventNo but no restoreNo.
     */
    private static String sRestoreNo = "";

    /**
     * While true, requestData sends nothing; only setDisplay changes it.
     */
    private static boolean sDisplay;

    /**
     * 原始URL,有可能是URISchemes
     **/
    private static String sJumpUrl = "";

    private static final String EVENT_NO = "eventNo";
    private static final String RESTORE_NO = "restoreNo";
    private static final String NONE = "none";
    private static final String DEFAULT_IDENTIFIER = "d:/!";
    private static final String NET_CANCEL = "netCancel";
    private static final String NET_ERROR = "netError";
    /**
     * Response type meaning there is nothing to restore; onSceneRestoreResponse treats it like a
     * failed reply.
     */
    private static final String TYPE_NONE = "NONE";

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper and REQUEST_DATA is handled there.
     */
    private RestoreHandler mHandler = new RestoreHandler();

    private static final int REQUEST_DATA = 0;

    /**
     * Runs the delayed cold-start request; messages with any other what value are ignored.
     */
    public static class RestoreHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        private RestoreHandler() {
        }

        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2224, new Class[]{Message.class}).isSupported) {
                return;
            }
            if (msg.what == REQUEST_DATA) {
                // Passes true so requestData may create a restoreNo when the URL gave none.
                SceneRestoreManager.getInstance().requestData(true);
            }
        }
    }

    private SceneRestoreManager() {
    }

    private String createRestoreNo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2218, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Joins uid and current millis, e.g. uid "u1" at 1000 ms gives "u1_1000".
        return RCInfo.getInstance().getUid() + "_" + System.currentTimeMillis();
    }

    public static SceneRestoreManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2210, new Class[0]);
        if (result.isSupported) {
            return (SceneRestoreManager) result.result;
        }
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (sInstance == null) {
            synchronized (SceneRestoreManager.class) {
                if (sInstance == null) {
                    sInstance = new SceneRestoreManager();
                }
            }
        }
        return sInstance;
    }

    private void onSceneRestoreResponse(SceneRestoreResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2221, new Class[]{SceneRestoreResponse.class}).isSupported) {
            return;
        }
        // All four checks must pass; a null reply, a code other than 200, null data or type "NONE"
        // logs type "none" and clears the ids instead of showing anything.
        if (response != null && response.errorCode == 200 &&
                response.data != null &&
                !TextUtils.equals(response.data.type, TYPE_NONE)) {
            sendEventLog("fetchRestoreInfoAndAttributionSuccess", "");
            showSceneRestoreFragment(response);
        } else {
            sendEventLog("fetchRestoreInfoAndAttributionSuccess", NONE);
            reset();
        }
    }


    private void sendEventLog(String logTag, String type) {
        if (PatchProxy.proxy(new Object[]{logTag, type}, this, changeQuickRedirect, false, 2220, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        // Every log carries the current eventNo and restoreNo, so it must run before reset clears
        // them.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(EVENT_NO, getEventNo());
        jsonObject.put(RESTORE_NO, getRestoreNo());
        jsonObject.put("type", type);
        jsonObject.put("isNewUpdate", HomeConfig.isAppNewUpdate());
        jsonObject.put("isNewInstall", HomeConfig.isAppNewInstall());
        jsonObject.put("hasOA", !TextUtils.isEmpty(InitDataManager.getInstance().getOaid()));
        jsonObject.put("brand", Build.BRAND);

        LogEngine.getInstance().logCustom(logTag, jsonObject, "finapp_restore");
    }

    private void showSceneRestoreFragment(SceneRestoreResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2219, new Class[]{SceneRestoreResponse.class}).isSupported) {
            return;
        }
        //弹窗
        Bundle b = new Bundle();
        // putSerializable accepts only Serializable values, so SceneRestoreResponse has to stay
        // Serializable for this to compile.
        b.putSerializable(SCENE_RESTORE_INFO, response);
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.putExtra("_fragmentName_key", SceneRestoreFragment.class.getName());
        // The host activity is opened with the fragment's class name in "_fragmentName_key", and
        // it reads the response from SCENE_RESTORE_INFO.
        intent.setClass(FoundationContextHolder.getContext(), TransparentFragmentActivity.class);
        // The context from FoundationContextHolder need not be an Activity, and starting an
        // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FoundationContextHolder.getContext().startActivity(intent);
    }

    public void checkRequest(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2216, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!sFirstForegroud) { //热启动时透传跳转URL中的数据给后台
            setJumpUrl(url);
            // If the cold-start message is still pending, the URL just stored is read by that
            // queued requestData(true), so sending now would duplicate the request.
            if (!mHandler.hasMessages(REQUEST_DATA)) {
                requestData(false);
            }
        }
    }


    public void checkSceneRestoreDelayed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2215, new Class[0]).isSupported) {
            return;
        }
        // Delays the first request by 600 ms; onBackground or setDisplay(false) can cancel it
        // before it fires.
        mHandler.sendEmptyMessageDelayed(REQUEST_DATA, 600);
    }


    public boolean getDisplay() {
        return sDisplay;
    }

    public String getEventNo() {
        return sEventNo;
    }

    public String getJumpUrl() {
        return sJumpUrl;
    }


    public String getRestoreNo() {
        return sRestoreNo;
    }

    public boolean isFirstForegroud() {
        return sFirstForegroud;
    }


    public void onBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2214, new Class[0]).isSupported) {
            return;
        }
        // Drops a pending REQUEST_DATA, so an app sent to the background within 600 ms of a cold
        // start makes no request then.
        mHandler.removeCallbacksAndMessages(null);
    }


    public void onForeground(boolean isFirst) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFirst ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2213, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // checkRequest reads this flag, so on a warm start onForeground(false) must come before
        // checkRequest.
        setFirstForegroud(isFirst);
    }


    public void requestData(boolean isFirst) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFirst ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2217, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (!getDisplay()) {
            SceneRestoreRequest request = new SceneRestoreRequest();
            if (!TextUtils.isEmpty(sJumpUrl)) {
                Uri uri = Uri.parse(sJumpUrl);
                if (!uri.isOpaque()) {  //只有层级结构的URI才能读取查询参数
                    String eventNo = uri.getQueryParameter(EVENT_NO);
                    String restoreNo = uri.getQueryParameter(RESTORE_NO);
                    // The URL values are copied into the request and into sEventNo and sRestoreNo,
                    // which are what the logs report.
                    if (!TextUtils.isEmpty(eventNo) || !TextUtils.isEmpty(restoreNo)) {
                        setEventNo(eventNo);
                        setRestoreNo(restoreNo);
                        request.eventNo = eventNo;
                        request.restoreNo = restoreNo;
                    }
                }
            }
            if (TextUtils.isEmpty(request.restoreNo)) { //透传没有命中，自己再拿一次
                if (!isFirst) {
                    return;
                } else {
                    setRestoreNo(createRestoreNo());//拼接uid、时间戳
                    request.restoreNo = getRestoreNo();
                    // Uses the stored eventNo, which is the URL value, an earlier value or empty
                    // after reset.
                    request.eventNo = getEventNo();
                }
            }
            request.pasteboardToken = "";
            CTHTTPRequest<SceneRestoreResponse> creditBaseRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, SceneRestoreResponse.class);
            CTHTTPClient.getInstance().sendRequest(creditBaseRequest, new CTHTTPCallback<SceneRestoreResponse>() {

                @Override
                public void onError(CTHTTPError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2223, new Class[]{CTHTTPError.class}).isSupported) {
                        return;
                    }
                    // A network failure is logged as "netError" and the ids are cleared; nothing
                    // retries the request.
                    sendEventLog("fetchRestoreInfoAndAttributionFail", NET_ERROR);
                    SceneRestoreManager.this.reset();
                }

                @Override
                public void onResponse(CTHTTPResponse<SceneRestoreResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2222, new Class[]{CTHTTPResponse.class}).isSupported) {
                        return;
                    }
                    // A null response or body neither logs nor resets, so the ids and URL stay as
                    // they were.
                    if (response != null && response.responseBean != null) {
                        SceneRestoreManager.this.onSceneRestoreResponse(response.responseBean);
                    }
                }
            });
        }
    }


    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2212, new Class[0]).isSupported) {
            return;
        }
        // Leaves sDisplay and pending handler messages alone; setDisplay(false) clears those
        // itself.
        setEventNo("");
        setRestoreNo("");
        sJumpUrl = "";
    }


    public void setDisplay(boolean display) {
        if (PatchProxy.proxy(new Object[]{new Byte(display ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2211, new Class[]{boolean.class}).isSupported) {
            return;
        }
        sDisplay = display;
        // Closing the popup also cancels any queued cold-start request, so it cannot reopen right
        // away.
        if (!display) {  //弹窗结束，重置数据
            reset();
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    public void setEventNo(String eventNo) {
        sEventNo = eventNo;
    }


    /**
     * onForeground is the only caller shown; true marks a cold start, which makes checkRequest do
     * nothing.
     */
    public void setFirstForegroud(boolean firstForegroud) {
        sFirstForegroud = firstForegroud;
    }


    public void setJumpUrl(String jumpUrl) {
        // Set only on a warm start through checkRequest; requestData reads eventNo and restoreNo
        // from its query.
        sJumpUrl = jumpUrl;
    }


    public void setRestoreNo(String restoreNo) {
        sRestoreNo = restoreNo;
    }


}
