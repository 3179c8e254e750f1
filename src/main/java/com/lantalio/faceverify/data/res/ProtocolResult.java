/*
 * Server reply to the init request. ResultData carries the check channel, face token and data, the
 * faceResp parameters, the detection and tip flags that VerifyInfo.readFetchInitData copies, and
 * the texts and URLs of the protocol page. isSuccess checks only the envelope. The two ResultData
 * methods decide on protocol signing and the auth tip, and both require type to equal TYPE_AUTH.
 */
package com.lantalio.faceverify.data.res;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ProtocolResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean ret;
    public String errcode;
    public String errmsg;
    public ResultData data;

    //是否成功
    public boolean isSuccess() {
        // No flag inside data is checked, unlike CheckFaceResult.
        return ret && "SUCCESS".equals(errcode) && data != null;
    }

    public static class ResultData implements Serializable {

        private static final long serialVersionUID = 1L;

        //authTag
        public String authTag;

        //token
        public String token;

        //鉴伪渠道
        public String checkChannel;

        //faceToken
        public String faceToken;

        //faceData
        public String faceData;

        /**
         * Its faceId is overwritten with faceToken when VerifyInfo reads this data.
         */
        public TencentParam faceResp;

        //是否需要检测，"false"时为照片模式
        public String needCheck;

        //类型：AUTH / COUNT_DOWN
        public String type;

        //标题
        public String title;

        public String downgradeText = "";

        //authDesc
        public String authDesc;

        //按钮文案
        public String btnText;

        //协议URL
        public String url;

        //maskIdCode
        public String maskIdCode = "";

        //maskIdName
        public String maskIdName = "";

        //needSignProtocol
        public String needSignProtocol;

        //flowType
        public String flowType = "";

        //collectTip
        public String collectTip = "";

        //是否要隐藏提示Tips，true隐藏，否则显示
        public String hideTips;

        /**
         * Primitive, so it stays false unless the reply sets it.
         */
        public boolean closeVertical;

        //协议列表
        public List<ProtocolInfo> protocolInfoList;

        /**
         * 判断如果需要认证，是否需要签署认证协议页面
         */
        public boolean needSignProtocol() {
            // E.g. type "AUTH" with needSignProtocol "TRUE" gives true; type "COUNT_DOWN" gives
            // false whatever the flag says.
            return TYPE_AUTH.equals(type) && ("true".equalsIgnoreCase(needSignProtocol));
        }

        /**
         * 是否需要显示认证信息页面
         */
        public boolean shouldShowAuthTip() {
            // A null or empty url gives false even when the type is "AUTH".
            return TYPE_AUTH.equals(type) && !TextUtils.isEmpty(url);
        }
    }

    /**
     * Title and URL of one entry in protocolInfoList.
     */
    public static class ProtocolInfo implements Serializable {
        public String title;
        public String url;

        public ProtocolInfo() {
        }

        public ProtocolInfo(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    //需要认证
    public final static String TYPE_AUTH = "AUTH";

    //倒计时
    public final static String TYPE_COUNT_DOWN = "COUNT_DOWN";
}
