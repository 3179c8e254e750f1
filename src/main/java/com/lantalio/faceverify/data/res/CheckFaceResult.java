/*
 * Server reply to the face check: an envelope of ret, errcode and errmsg around a ResultData
 * payload.
 */
package com.lantalio.faceverify.data.res;

import java.io.Serializable;

public class CheckFaceResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean ret;
    public String errcode;
    public String errmsg;
    public ResultData data;

    //是否成功
    public boolean isSuccess() {
        // Needs all four: ret true, errcode exactly "SUCCESS" (case-sensitive), a non-null data,
        // and data.result true; a null errcode gives false.
        return ret && "SUCCESS".equals(errcode) && data != null && data.result;
    }

    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;

        //是否成功
        public boolean result;
        //token
        public String token;
        //置信度
        public String confidence;
        //错误提示信息
        public String errTips;

        //扩展返回
        public String extInfo;
    }
}
