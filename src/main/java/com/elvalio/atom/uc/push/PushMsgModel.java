/*
 * Holds one push message as a Serializable bean, so it can ride in a notification intent and be
 * read back on click. Setters return the object for chained building, and several getters add
 * fallbacks: empty content text becomes a brand tip and an empty jump URL becomes the notice list
 * page. The push type string decides isCTpush and isMZpush, and a message counts as valid only
 * when it has a title.
 */
package com.elvalio.atom.uc.push;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.base.router.CFURLUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

import app2.BrandText;

public class PushMsgModel implements Serializable {
    public static final String PUSH_TYPE_HW = "hwpush";
    public static final String PUSH_TYPE_MI = "mipush";
    public static final String PUSH_TYPE_CTPUSH = "ctpush";
    public static final String PUSH_TYPE_MZ = "mzpush";

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed serial version so a model written into an intent deserializes against the same class
     * version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * JSON keys used by getFinMessageIdJsonString.
     */
    private static final String MESSAGE_ID = "messageId";
    private static final String NOTIFICATION_ENABLED = "areNotificationsEnabled";
    private static final String FIN_MESSAGE_ID = "finMessageId";

    /**
     * 扩展消息
     */
    public String ext;
    /**
     * One of the PUSH_TYPE_ constants, compared case-sensitively by the type checks.
     */
    private String pushType;        //推送类型
    private String messageId;   // 消息ID 消息上报用
    /**
     * Only set through setFinMessageId, which PushMessageReceiver does not call, so messages built
     * there carry no value here.
     */
    private String finMessageId;
    private String title;       //标题
    private String contentText; //内容
    private String img;
    private String jumpUrl; // 跳转url

    public PushMsgModel() {
    }

    /**
     * ext holds the raw extra data, which PushMessageReceiver fills with the message's data map
     * serialized to JSON.
     */
    public PushMsgModel(String pushType, String ext) {
        this.pushType = pushType;
        this.ext = ext;
    }

    /**
     * Each setter returns this, so a model can be built in one chained expression.
     */
    public PushMsgModel setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public PushMsgModel setFinMessageId(String finMessageId) {
        this.finMessageId = finMessageId;
        return this;
    }

    public PushMsgModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public PushMsgModel setImg(String img) {
        this.img = img;
        return this;
    }

    public PushMsgModel setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public PushMsgModel setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContentText() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3203, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Null or empty content falls back to BrandText's message source tip.
        return !TextUtils.isEmpty(contentText) ? contentText : BrandText.getMessageSourceTip();
    }

    public String getImg() {
        return img;
    }

    public boolean hasImg() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3204, new Class[0]);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Reads through getImg; null or empty means no image, and the message is then shown
        // without a downloaded icon.
        return !TextUtils.isEmpty(getImg());
    }

    public String getJumpUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3205, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // An empty or null jump URL falls back to the notice list URL built by PushMsgManager.
        if (!TextUtils.isEmpty(jumpUrl)) {
            return jumpUrl;
        }
        return CFURLUtil.obtainJumpUrl(PushMsgManager.getNoticeListUrl());
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFinMessageId() {
        return finMessageId;
    }

    public String getFinMessageIdJsonString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3206, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Builds the log payload, for example
        // {"messageId":"m1","finMessageId":"f1","areNotificationsEnabled":true}, with the last
        // value checked at call time.
        JSONObject data = new JSONObject();
        data.put(MESSAGE_ID, getMessageId());
        data.put(FIN_MESSAGE_ID, getFinMessageId());
        data.put(NOTIFICATION_ENABLED, Boolean.valueOf(SysUtils.areNotificationsEnabled()));
        return data.toJSONString();
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public boolean isCTpush() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3207, new Class[0]);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Written as constant.equals, so a null pushType gives false rather than an exception.
        return PUSH_TYPE_CTPUSH.equals(pushType);
    }

    public boolean isMZpush() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3208, new Class[0]);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return PUSH_TYPE_MZ.equals(pushType);
    }

    /**
     * 对于展示 必要的字段不能为空
     */
    public boolean isValidate() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3209, new Class[0]);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Only the title is required, because content text and jump URL already have fallbacks in
        // their getters.
        return !TextUtils.isEmpty(getTitle());
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
