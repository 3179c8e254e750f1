/*
 * Builds the payload for one trace event. The constructor maps the event name to aid and sets pid
 * and curl to the event and sc to "200". With a non-null context it also fills an and di, plus
 * ctx, a JSON string built by CtxData.getCtxInfo. vdid is a static identifier shared by all
 * instances: it is cached in memory and stored in the "facesdk" SharedPreferences, so the same
 * value is used again after the process restarts.
 */
package com.lantalio.atom.meglive.facelib.network.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.meglive.facelib.liveness.LivenessPresenter;
import com.lantalio.atom.meglive.facelib.util.DeviceIdUtil;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;

import java.io.Serializable;
import java.util.UUID;

public class TalneLioParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String an;  //application name
    public String aid;  //action type
    public String ctx;
    public String di;   //device id
    public String pid;  //page id
    public String curl; //page
    public String sc;
    /**
     * Set when the object is created, as the current epoch time in milliseconds written as a
     * string.
     */
    public String _t =String.valueOf(System.currentTimeMillis());

    public static class CtxData implements Serializable{

        private static final long serialVersionUID = 1L;

        private String page;
        private String uid;
        private String vdid;
        private String stcode;
        private String faceVersion;
        private String ext;
        /**
         * fastjson writes this field under the key "action-type" rather than "action".
         */
        @JSONField(name = "action-type")
        private String action;


        /**
         * Returns the JSON text rather than the object; page is never set here and so stays null.
         */
        public static String getCtxInfo(String action,String vdid,String uid,String stcode,String ext){
            CtxData data = new CtxData();
            data.setAction(action);
            data.setUid(uid);
            data.setVdid(vdid);
            data.setStcode(stcode);
            data.setFaceVersion(LivenessPresenter.getVersion());
            data.setExt(ext);
            return JSON.toJSONString(data);
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getVdid() {
            return vdid;
        }

        public void setVdid(String vdid) {
            this.vdid = vdid;
        }

        public String getStcode() {
            return stcode;
        }

        public void setStcode(String stcode) {
            this.stcode = stcode;
        }

        public String getFaceVersion() {
            return faceVersion;
        }

        public void setFaceVersion(String faceVersion) {
            this.faceVersion = faceVersion;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }



    /**
     * Static, so one value is shared by every instance in the process once it has been loaded or
     * generated.
     */
    private static String vdid;

    public TalneLioParam(Context context, String tag,String event,String stcode,String ext){
        this.pid = event;
        this.curl = event;
        this.sc = "200";
        // An event not listed here leaves aid null; a null event throws NullPointerException,
        // because a switch on a null String does.
        switch (event){
            case FaceLibLog.FaceSDK_Exit:
            case FaceLibLog.FaceSDK_Enter:
            case FaceLibLog.FaceSDK_NoPermission:
                aid = "10";
                break;
            case FaceLibLog.FaceSDK_Close:
                aid = "3";
                break;
            case FaceLibLog.FaceSDK_EnterFacePage:
            case FaceLibLog.FaceSDK_TipsAlert:
                aid = "0";
                break;
        }
        // With a null context, an, di and ctx stay null and only pid, curl, sc and aid are set.
        if(context != null){
            an = "face_"+ context.getPackageName();
            di = DeviceIdUtil.getDeviceId(context);
            ctx = CtxData.getCtxInfo(event,getVDid(context), tag,stcode,ext);
        }
    }

    /**
     * Looks in three places in order: the static cache, then the stored preference, then a new
     * "face_"-prefixed random UUID.
     */
    private String getVDid(Context context){
        if(!TextUtils.isEmpty(vdid))
            return vdid;
        SharedPreferences sp = context.getSharedPreferences("facesdk", Context.MODE_PRIVATE);
        if(sp.contains("vdid")){
            vdid = sp.getString("vdid","");
        }
        if(!TextUtils.isEmpty(vdid))
            return vdid;

        vdid = "face_" + UUID.randomUUID();
        // apply writes to disk in the background, while the static field already holds the new
        // value for later calls.
        sp.edit().putString("vdid",vdid).apply();
        return vdid;
    }

}
