/*
 * Builds and sends requests made of two form parts: a JSON c part with user identifiers from
 * GlobalEnv and a JSON b part with the request body. Each request is wrapped in a ProxyConductor
 * and queued on ChiefGuard. The config and query methods pick the base host from the environment
 * and take plain TaskCallbacks. addTask takes a full URL and tracks its QPitcherCallBack by
 * request id in a locked map so cancel and cancelAll can find it, and the callback removes its own
 * entry when it finishes.
 */
package com.lantalio.react.atom.qmi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.FormPart;
import com.lantalio.libtask.ProxyConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.react.atom.qmi.util.IpAddress;
import com.lantalio.react.atom.qmi.util.LocalService;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoicePitcher {
    private static final String TAG = "QRN_pitcher";
    private static final String BASE_BETA_URL = "ai.beta.example";
    private static final String BASE_ONLINE_URL = "ai.corp.example";
    private static final int TYPE_SIZE = 8;
    private Context mContext;
    private String qp_version;

    /**
     * 断网提示
     */
    public final String NOT_NETWORK = "网络不可用，请连接后重试";
    /**
     * 网络错误
     */
    public final String NETWORK_ERROR = "抱歉，我在查找的过程中出了点问题，请稍后再试一下";

    public VoicePitcher(Context context) {
        callbackMap = new LinkedHashMap<>();
        this.mContext = context;
    }

    /**
     * Maps request id to pending QPitcherCallBack, and every access locks on the map itself. A
     * repeated request id replaces the earlier callback, which can then no longer be cancelled by
     * id.
     */
    private final LinkedHashMap<String, QPitcherCallBack> callbackMap;

    /**
     * 请求配置数据
     */
    public void requestPitcherByConf(TaskCallback callback, String dataVersion, String from) {
        // TextUtils.isEmpty is true for null too, so a missing source becomes an empty string in
        // the c part.
        if (TextUtils.isEmpty(from)) {
            from = "";
        }
        List<FormPart> formParts = new ArrayList<>();
        formParts.add(new FormPart("c", getCparam(from)));
        formParts.add(new FormPart("b", getUpdateBparam(dataVersion)));

        requestPitcher(formParts, "/ai/ai_conf", callback);
    }

    /**
     * 按语音或文字内容查询
     */
    public void requestPitcherByQuery(TaskCallback callback, int inputType, String input, String from) {
        // An empty query returns without sending anything, so the callback is never invoked.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        if (TextUtils.isEmpty(from)) {
            from = "";
        }
        List<FormPart> formParts = new ArrayList<>();
        formParts.add(new FormPart("c", getCparam(from)));
        formParts.add(new FormPart("b", getVoiceBparam(inputType, input)));
        Timber.tag(TAG).i("请求的语音内容：" + input);
        requestPitcher(formParts, "/ai/ai_query", callback);
    }

    private void requestPitcher(List<FormPart> formParts, String url, TaskCallback callback) {
        String requestUrl = "";
        // When the environment is neither beta nor release, the base stays empty and only the
        // path, such as /ai/ai_query, is used as the URL.
        if (GlobalEnv.getInstance().isBeta()) {
            requestUrl = BASE_BETA_URL;
        } else if (GlobalEnv.getInstance().isRelease()) {
            requestUrl = BASE_ONLINE_URL;
        }
        request(requestUrl + url, formParts, callback);
    }

    private void request(String url, List<FormPart> formParts, TaskCallback callback) {
        ProxyConductor conductor = new ProxyConductor.Builder().setUrl(url).setFormParts(formParts).create(callback);
        // Queues the task on the shared ChiefGuard instance; outcomes come back through the given
        // callback.
        ChiefGuard.getInstance().addTask(mContext, conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }

    public void addTask(String url, String c, String b, QPitcherCallBack callBack) {
        synchronized (callbackMap) {
            // Registered before the request is queued, so even a fast result finds and removes its
            // own entry.
            callbackMap.put(callBack.getRequestId(), callBack);
        }
        List<FormPart> formParts = new ArrayList<>();
        FormPart cPart = new FormPart("c", c);
        FormPart bPart = new FormPart("b", b);
        formParts.add(cPart);
        formParts.add(bPart);
        request(url, formParts, callBack);
    }

    public void cancel(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        synchronized (callbackMap) {

            QPitcherCallBack call = callbackMap.remove(requestId);

            if (call == null) {
                return;
            }

            // Detaching the helper turns the callback's later removeSelfFromMap into a no-op,
            // since the entry is already gone.
            call.setHelper(null);

            ChiefGuard.getInstance().cancelTaskByCallback(call, true);

        }

    }

    public void removeFromMap(String requestId) {

        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        synchronized (callbackMap) {
            callbackMap.remove(requestId);
        }

    }

    public void cancelAll() {

        synchronized (callbackMap) {

            Iterator<Map.Entry<String, QPitcherCallBack>> iterator = callbackMap.entrySet().iterator();
            while (iterator.hasNext()) {

                QPitcherCallBack call = iterator.next().getValue();
                // Interrupting first makes any result or error still in flight stop before
                // reaching onSuccess or onError.
                call.interrupt();
                ChiefGuard.getInstance().cancelTaskByCallback(call, true);
            }

            // Cleared in one step after the loop instead of removing through the iterator.
            callbackMap.clear();

        }

    }

    public void cancelRequest(TaskCallback callback) {
        // Used for callbacks from the config and query requests, which are not tracked in the map.
        ChiefGuard.getInstance().cancelTaskByCallback(callback, true);
    }

    /**
     * Static so callers can build the c part for addTask themselves; the GlobalEnv values are put
     * into the JSON unchanged.
     */
    public static String getCparam(String from) {
        JSONObject cparam = new JSONObject();
        GlobalEnv globalEnv = GlobalEnv.getInstance();
        cparam.put("uname", globalEnv.getUserName());
        cparam.put("gid", globalEnv.getGid());
        cparam.put("vid", globalEnv.getVid());
        cparam.put("uid", globalEnv.getUid());
        cparam.put("pid", globalEnv.getPid());
        cparam.put("from", from);
        String cpr = JsonUtils.toJsonString(cparam);
        Timber.tag(TAG).i("C参：" + cpr);
        return cpr;
    }

    private String getVoiceBparam(int inputType, String input) {
        JSONObject bParam = new JSONObject();
        bParam.put("inputType", inputType);
        bParam.put("lat", LocalService.getLatitude());
        bParam.put("lgt", LocalService.getLongitude());
        bParam.put("ip", IpAddress.getIpAddress(mContext));
        bParam.put("typeSize", TYPE_SIZE);
        bParam.put("input", input);
        // Null until setQpVersion is called.
        bParam.put("qpVersion", qp_version);
        String bpr = JsonUtils.toJsonString(bParam);
        Timber.tag(TAG).i("语音B参：" + bpr);
        return bpr;
    }

    public String getUpdateBparam(String dataVersion) {
        JSONObject bParam = new JSONObject();
        bParam.put("dataVersion", dataVersion);
        bParam.put("type", "asklist");
        bParam.put("force", false);
        String bpr = JsonUtils.toJsonString(bParam);
        Timber.tag(TAG).i("配置B参:" + bpr);
        return bpr;
    }

    public boolean isConnectedNet() {
        ConnectivityManager mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which yields false.
        return info != null && info.isAvailable();
    }

    public String getQpVersion() {
        return qp_version;
    }

    public void setQpVersion(String qp_version) {
        this.qp_version = qp_version;
    }

}
