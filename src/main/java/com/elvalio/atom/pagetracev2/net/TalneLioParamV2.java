/*
 * Request parameter for uploading a batch of trace entries. The constructor turns the given JSON
 * array into a generic List in ctx, and a batchKey is stamped when the object is created. The
 * static getMpi builds a separate JSON string of the configured ids plus device info. Each method
 * first offers its call to the Robust patch proxy and, when a patch is installed, returns the
 * patched result instead of running its own body.
 */
package com.elvalio.atom.pagetracev2.net;

import android.content.Context;

import com.elvalio.atom.pagetracev2.business.TalneLioConfig;
import com.elvalio.atom.pagetracev2.net.http.base.BaseParam;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.torremex.DeviceInfo2;
import app.torremex.JsonConverter;
import app.torremex.TraceLogger;

import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ProguardKeep
@Deprecated
public class TalneLioParamV2 extends BaseParam {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String from = "Native";
    public List<?> ctx;
    /**
     * Built as current millis, an underscore, then the first 8 characters of a random UUID. Two
     * params created in the same millisecond therefore still get different keys in practice.
     */
    public String batchKey = System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0,8);

    public TalneLioParamV2(Context context, JSONArray traceList) {
        // The array is serialized to text and re-parsed as an ArrayList, so ctx holds the
        // converter's generic element types rather than JSONObjects. A null traceList throws a
        // NullPointerException here.
        ctx = (List<?>) JsonConverter.getInstance().fromJson(traceList.toString(), ArrayList.class);
    }

    public static String getMpi(Context context) {
        // When an installed patch supports this method, its result replaces everything below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1210, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        JSONObject pjson = new JSONObject();
        // All ids come from the shared TalneLioConfig params, and device info is appended as a
        // nested JSON string under "di".
        try {
            pjson.put("pid", TalneLioConfig.getParams().getPid());
            pjson.put("vid", TalneLioConfig.getParams().getVid());
            pjson.put("gid", TalneLioConfig.getParams().getGid());
            pjson.put("cid", TalneLioConfig.getParams().getCid());
            pjson.put("did", TalneLioConfig.getParams().getDid());
            pjson.put("clientId", TalneLioConfig.getParams().getClientId());
            pjson.put("di", DeviceInfo2.toJsonString(context));
        } catch (JSONException e) {
            TraceLogger.logException(e);
        }
        return pjson.toString();
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1209, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "TalneLioParamV2{" +
                "from='" + from + '\'' +
                ", batchKey='" + batchKey + '\'' +
                ", ctx=" + ctx +
                '}';
    }
}
