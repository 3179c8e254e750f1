/*
 * Serializable result of a face check: a return code and message, a list of FaceImageData, and a
 * nested ResultData.
 */
package com.lantalio.atom.meglive.facelib.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * face check的结果类
 */
public class CheckFaceResult implements Serializable{
    private static final long serialVersionUID = 1L;


    public String returnCode;                  //返回的状态码
    public String returnMessage;               //返回的信息
    public List<FaceImageData> faceData;       //人脸返回数据
    public ResultData data;                    //网络返回的数据对象


    /**
     * Holds the verification flag; confidence, token and extInfo are kept as plain strings, so any
     * number in confidence has to be parsed by the caller.
     */
    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean result;          // 验证结果
        public String confidence;
        public String token;
        public String extInfo;
    }






}
