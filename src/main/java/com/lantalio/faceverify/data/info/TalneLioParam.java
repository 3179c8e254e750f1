/*
 * Builds and sends a page trace log as a side effect of construction. The constructor stamps the
 * time, gathers a device-info JSON string, loads or creates a per-install id kept in
 * SharedPreferences, and packs uid, stcode, ext and verify context into CtxData, which fastjson
 * serializes into ctx. upLoad then runs only if TalneLioUploader is initialized and passes
 * appName, ext and device info to insertAlog. insertAlog merges these with fixed tags and identity
 * fields from FaceVerifyManager's shared verifyInfo into a TalneLioModel and uploads it,
 * swallowing any exception.
 */
package com.lantalio.faceverify.data.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.faceverify.manager.FaceVerifyManager;
import com.lantalio.faceverify.ptrace.TalneLioUploader;
import com.lantalio.faceverify.utils.ScreenHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 页面埋点日志参数
 *
 */
public class TalneLioParam implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Construction time in epoch milliseconds, kept as a decimal string.
     */
    public String _t;

    /**
     * pid is reused as curl, as CtxData's action, and as the model's desc and devOriKey.
     */
    public String pid;
    public String curl;
    public String di;//设备信息
    /**
     * sc and aid are fixed to "200" and "11" by the only constructor.
     */
    public String sc;
    public String ctx;//TalneLioParam.CtxData的JSON

    /**
     * Null when no Context is passed; otherwise "face_" plus the package name, e.g.
     * "face_com.example.app". upLoad drops the appName entry when this is empty.
     */
    public String an;
    public String aid;

    /**
     * context may be null: an, the stored id and the network and screen keys are then left out,
     * yet di and ctx are still built and upLoad still runs.
     */
    public TalneLioParam(Context context, String uid,
                          String pid, String stcode, String ext) {
        _t = String.valueOf(System.currentTimeMillis());

        this.pid = pid;
        curl = pid;
        sc = "200";
        aid = "11";

        // Stays empty when no Context is available, and CtxData then carries that empty id.
        String vdid = "";
        if (context != null) {
            an = "face_" + context.getPackageName();
            vdid = getVDid(context);
        }

        // put on this org.json object declares JSONException; any failure in the block below is
        // caught and leaves di as "{}".
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "adr");
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);

            if (context != null) {

                String netType = "";
                // Network lookup has its own catch, so a failure there only leaves network empty
                // and the screen info is still added.
                try {
                    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // No active network, or one not connected, also gives an empty network value.
                    if (info != null && info.isConnected()) {
                        netType = TalneLioParam$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_net_NetworkInfoHook_getTypeName(info);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                json.put("network", netType);
                json.put("wh", ScreenHelper.getScreenInfo(context));
            }

            di = json.toString();
        } catch (Throwable e) {
            di = "{}";
            e.printStackTrace();
        }
        // getCtxInfo reads FaceVerifyManager's verifyInfo at this moment, so channel or terminal
        // values set later do not reach ctx.
        CtxData ctxData = CtxData.getCtxInfo(pid, vdid, uid, stcode, ext);
        ctx = JSON.toJSONString(ctxData);

        // Uploading inside the constructor means every new instance sends one log whenever the
        // uploader is initialized.
        upLoad(ctxData);
    }


    /**
     * Does nothing unless the uploader is initialized. Only non-empty an, ext and di enter
     * customMap, so insertAlog leaves the matching model fields null for empty ones.
     */
    private void upLoad(CtxData ctxData) {
        if (TalneLioUploader.getInstance().initialized) {
            final Map<String, String> customMap = new HashMap<>();
            if (ctxData != null) {
                if (!TextUtils.isEmpty(an)) {
                    customMap.put("appName", an);
                }
                if (!TextUtils.isEmpty(ctxData.getExt())) {
                    customMap.put("ext", ctxData.getExt());
                }
                if (!TextUtils.isEmpty(di)) {
                    customMap.put("deviceInfo", di);
                }
            }
            insertAlog(customMap);
        }
    }

    /**
     * Builds a TalneLioModel from fixed values, the shared VerifyInfo and customMap, then uploads
     * it. Any exception is swallowed so tracing never interrupts the caller.
     */
    private void insertAlog(final Map<String, String> customMap) {
        try {
            VerifyInfo verifyInfo = FaceVerifyManager.getInstance().verifyInfo;
            // The fixed tags below are the same on every call; only the time, desc and devOriKey
            // from pid, and the values from verifyInfo and customMap vary.
            TalneLioModel model = new TalneLioModel();
            model.customKey = "c_pay_qrn_info";
            model.devOriKey = pid;
            model.business = "vendor_native";
            model.osName = "Android";
            model.plat = "native";
            model.company = "vendor";
            model.pageName = "face_sdk";
            model.logTime = TalneLioUploader.currentTimeString();
            model.logTimeStamp = System.currentTimeMillis();
            model.type = 2;
            model.logType = "2";
            model.faceVersion = "0.0.40";
            if (!TextUtils.isEmpty(pid)) {
                model.desc = pid;
            } else {
                model.desc = pid;
            }
            // A null verifyInfo or terminalInfoModel skips all six identity copies; each present
            // one is copied only when non-empty.
            if (verifyInfo != null) {
                TerminalInfo terminalInfoModel = verifyInfo.terminalInfoModel;
                if (terminalInfoModel != null) {
                    if (!TextUtils.isEmpty(terminalInfoModel.clientId)) {
                        model.cid = terminalInfoModel.clientId;
                    }
                    if (!TextUtils.isEmpty(terminalInfoModel.vid)) {
                        model.vid = terminalInfoModel.vid;
                    }
                    if (!TextUtils.isEmpty(terminalInfoModel.talneLioId)) {
                        model.talneLioId = terminalInfoModel.talneLioId;
                    }
                    if (!TextUtils.isEmpty(terminalInfoModel.uid)) {
                        model.uid = terminalInfoModel.uid;
                    }
                    if (!TextUtils.isEmpty(terminalInfoModel.pid)) {
                        model.pid = terminalInfoModel.pid;
                    }
                    if (!TextUtils.isEmpty(terminalInfoModel.did)) {
                        model.did = terminalInfoModel.did;
                    }
                }
            }
            if (verifyInfo != null && !TextUtils.isEmpty(verifyInfo.channel)) {
                model.extendKey = verifyInfo.channel;
            } else {
                model.extendKey = "face_sdk";
            }
            // The appName entry fills both appName and bundleID; a key missing from customMap
            // leaves its field null.
            if (customMap.containsKey("appName")) {
                model.appName = customMap.get("appName");
                model.bundleID = customMap.get("appName");
            }
            if (customMap.containsKey("ext")) {
                model.extend1 = customMap.get("ext");
            }
            if (customMap.containsKey("deviceInfo")) {
                model.deviceInfo = customMap.get("deviceInfo");
            }
            // verifyInfo is passed as is and may be null here.
            TalneLioUploader.upload(model, verifyInfo);
        } catch (Exception e) {
            // 埋点上传失败不影响主流程
        }
    }


    /**
     * Returns the stored "vdid" from the private "facesdk" preferences when non-empty; otherwise,
     * including an empty stored value, it makes "face_" plus a random UUID, stores it and returns
     * it, so the id persists across later calls.
     */
    private String getVDid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("facesdk", Context.MODE_PRIVATE);
        String vdid = null;
        if (sp.contains("vdid")) {
            vdid = sp.getString("vdid", "");
        }
        if (!TextUtils.isEmpty(vdid)) {
            return vdid;
        }

        vdid = "face_" + UUID.randomUUID();
        // apply persists in the background; the new id is returned at once without waiting for the
        // write.
        sp.edit().putString("vdid", vdid).apply();
        return vdid;
    }

    /**
     * Context payload that fastjson turns into ctx; action is written under the key "action-type"
     * rather than its field name.
     */
    public static class CtxData implements Serializable {
        private static final long serialVersionUID = 1L;

        @JSONField(name = "action-type")
        private String action;
        private String stcode;
        private String uid;
        private String vdid;
        private String faceVersion;
        private String ext;
        private String platform;
        private String page;
        private String from;
        private String clientId;

        /**
         * from is the verify channel, or "face_sdk" when verifyInfo is null or its channel empty.
         * clientId takes terminalInfoModel.uid when present and otherwise stays null, which
         * fastjson omits by default.
         */
        public static CtxData getCtxInfo(String pid, String vdid,
                                         String uid, String stcode, String ext) {
            CtxData ctx = new CtxData();
            ctx.setAction(pid);
            ctx.setUid(uid);
            ctx.setVdid(vdid);
            ctx.setStcode(stcode);
            ctx.setFaceVersion("0.0.40");
            ctx.setExt(ext);
            ctx.setPlatform("android");
            ctx.setPage("face_sdk");

            VerifyInfo mVerifyInfo = FaceVerifyManager.getInstance().verifyInfo;

            if (mVerifyInfo != null && !TextUtils.isEmpty(mVerifyInfo.channel)) {
                ctx.setFrom(mVerifyInfo.channel);
            } else {
                ctx.setFrom("face_sdk");
            }

            if (mVerifyInfo != null && mVerifyInfo.terminalInfoModel != null
                    && !TextUtils.isEmpty(mVerifyInfo.terminalInfoModel.uid)) {
                ctx.setClientId(mVerifyInfo.terminalInfoModel.uid);
            }

            return ctx;
        }


        public String getAction() {
            return action;
        }

        public String getClientId() {
            return clientId;
        }

        public String getExt() {
            return ext;
        }

        public String getFaceVersion() {
            return faceVersion;
        }

        public String getFrom() {
            return from;
        }

        public String getPage() {
            return page;
        }

        public String getPlatform() {
            return platform;
        }

        public String getStcode() {
            return stcode;
        }

        public String getUid() {
            return uid;
        }

        public String getVdid() {
            return vdid;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setFaceVersion(String faceVersion) {
            this.faceVersion = faceVersion;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setStcode(String stcode) {
            this.stcode = stcode;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVdid(String vdid) {
            this.vdid = vdid;
        }
    }
}
