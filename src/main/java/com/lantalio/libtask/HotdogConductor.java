package com.lantalio.libtask;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A request to the hotdog gateway: one service of the gateway at url, called with a form of the
 * service type ("t"), the common client parameters ("c", see buildCVwithParams) and the service's
 * own parameter JSON ("b").
 * <p>
 * setParams(url, serviceType, param[, headers, cacheKey, extParams, formParts]): extParams are
 * added to the common parameters, formParts are sent after the three fields, cacheKey names the
 * cached result for Ticket.RequestFeature.CACHE_DOB.
 */
public class HotdogConductor extends ProxyConductor {

    public static final String PARAM_TYPE = "t";
    public static final String PARAM_COMMON = "c";
    public static final String PARAM_BUSINESS = "b";

    private String cqp;
    private String cacheKey;

    public HotdogConductor(TaskCallback... callbacks) {
        super(callbacks);
    }

    /** The caller's "bizId#version", sent as "cqp" in the common parameters. */
    public void setCqp(String cqp) {
        this.cqp = cqp;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setParams(Object... params) {
        String hotdogUrl = params.length > 0 ? (String) params[0] : null;
        String serviceType = params.length > 1 ? (String) params[1] : null;
        String param = params.length > 2 ? (String) params[2] : null;
        Map<String, String> headers = params.length > 3 && params[3] instanceof Map
                ? (Map<String, String>) params[3] : null;
        cacheKey = params.length > 4 ? (String) params[4] : null;
        Map<String, String> extParams = params.length > 5 && params[5] instanceof Map
                ? (Map<String, String>) params[5] : null;
        List<FormPart> extraParts = params.length > 6 && params[6] instanceof List
                ? (List<FormPart>) params[6] : null;

        List<FormPart> form = new ArrayList<FormPart>();
        form.add(new FormPart(PARAM_TYPE, serviceType));
        form.add(new FormPart(PARAM_COMMON, buildCV(extParams)));
        form.add(new FormPart(PARAM_BUSINESS, param == null ? "" : param));
        if (extraParts != null) {
            form.addAll(extraParts);
        }
        super.setParams(hotdogUrl, form, headers);
    }

    @Override
    String cacheKey() {
        return cacheKey;
    }

    private String buildCV(Map<String, String> extParams) {
        JSONObject cv = commonParams();
        if (extParams != null) {
            cv.putAll(extParams);
        }
        if (!TextUtils.isEmpty(cqp)) {
            cv.put("cqp", cqp);
        }
        return cv.toJSONString();
    }

    /**
     * The common client parameters (ids from GlobalEnv, device model and OS version) with the
     * given values added, as JSON text.
     */
    public static String buildCVwithParams(Context context, Map<String, String> params) {
        JSONObject cv = commonParams();
        if (params != null) {
            cv.putAll(params);
        }
        return cv.toJSONString();
    }

    private static JSONObject commonParams() {
        GlobalEnv env = GlobalEnv.getInstance();
        JSONObject cv = new JSONObject();
        cv.put("uid", env.getUid());
        cv.put("gid", env.getGid());
        cv.put("pid", env.getPid());
        cv.put("vid", env.getVid());
        cv.put("cid", env.getCid());
        cv.put("sid", env.getSid());
        cv.put("uuid", env.getUUID());
        cv.put("un", env.getUserName());
        cv.put("model", Build.MODEL);
        cv.put("osVersion", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        return cv;
    }
}
