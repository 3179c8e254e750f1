/*
 * Sends trace events. The shorter log overloads pass null for ext and then for stcode, and hand
 * off to the five-argument form. That form builds a TalneLioParam, wraps it in a TraceRequest, and
 * sends it on a new thread through TraceSender.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.content.Context;

import com.lantalio.atom.meglive.facelib.network.request.TraceRequest;
import com.lantalio.atom.meglive.facelib.network.model.TalneLioParam;

/**
 * Trace logging for face SDK events; each event string is mapped to an aid in TalneLioParam.
 */
public class FaceLibLog {

    public static final String FaceSDK_Enter = "FaceSDK_Enter";
    public static final String FaceSDK_Exit= "FaceSDK_Exit";
    public static final String FaceSDK_Close = "FaceSDK_Close";                         //关闭
    public static final String FaceSDK_NoPermission= "FaceSDK_NoPermission";            //无权限日志
    public static final String FaceSDK_TipsAlert = "FaceSDK_TipsAlert";                 //弹出提示信息
    public static final String FaceSDK_EnterFacePage = "FaceSDK_EnterFacePage";         //进入人脸页面

    public static void log(Context context, String tag,String event){
        log(context,tag,event,null);
    }

    public static void log(Context context, String tag,String event,String ext){
        log(context,tag,event,ext,null);
    }

    public static void log(Context context, String tag,String event,String ext,String stcode){
        // Exceptions thrown while building the request or starting the thread are printed rather
        // than passed to the caller.
        try{
            TalneLioParam param = new TalneLioParam(context,tag,event,stcode,ext);
            TraceRequest request = new TraceRequest.TraceRequestBuilder()
                    .param(param).build();
            // Starts one new thread per event, and the caller does not wait for the send.
            new Thread(new TraceSender(request)).start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
