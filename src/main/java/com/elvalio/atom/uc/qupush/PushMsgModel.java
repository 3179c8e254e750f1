/*
 * Parses a push payload JSON string into a serializable model that the receiver attaches to an
 * intent and uses to build a notification. The constructor runs initData once. The getters then
 * read title, url and the nested ContentData, and fall back to an empty string or a localized
 * string resource when parsing left a field null. getFinalSchemeUrl routes to the payload url, or
 * to the address from getNoticeListUrl when the payload has none.
 */
package com.elvalio.atom.uc.qupush;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCApplication;
import com.elvalio.atom.uc.constants.AppConstants;
import com.elvalio.atom.uc.hytive.HyRouter;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.utils.AppExitHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

public class PushMsgModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String MESSAGE = "message";
    private static final String CONTENT = "content";
    private static final String IMG_URL = "imgUrl";
    private static final String FIN_MESSAGE_ID = "finMessageId";
    private static final String NOTIFICATION_ENABLED = "areNotificationsEnabled";
    private static final String BASE_NOTICE_LIST_URL = "/m/finweb/ssr/finapp/noticeList";
    private static final String EXTRAS = "extras";

    private String title;
    private String url;
    /**
     * Stays null when the message field is empty or is not a JSON object, or when the outer parse
     * fails, so each getter that reads it checks for null first.
     */
    private ContentData contentObj;

    public PushMsgModel(String message) {
        initData(message);
    }

    /**
     * 初始化数据
     *
     * @param message com.alibaba.fastjson.JSONObject 格式
     */
    private void initData(String message) {
        // Null or empty input leaves title, url and contentObj all null.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(message);
            if (object == null) {
                return;
            }
            title = object.getString(TITLE);
            url= object.getString(URL);
            String messageJson = object.getString(MESSAGE);
            if (!TextUtils.isEmpty(messageJson)) {
                // The org.json check rejects a message field that is not a JSON object before
                // fastjson maps it; on rejection the title and url already read are kept and
                // contentObj stays null.
                try {
                    // 校验 message 是否为合法 JSON
                    new org.json.JSONObject(messageJson);
                } catch (Exception e) {
                    QLog.e(e);
                    return;
                }
                contentObj = JSONObject.parseObject(messageJson, ContentData.class);
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 返回 消息体 title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns messageText when it is non-empty; otherwise it returns the app string resource, for
     * example when message is {"messageText":""} or is absent.
     */
    public String getContentText() {
        String messageText = "";
        if (contentObj != null) {
            messageText = contentObj.messageText;
        }
        if (!TextUtils.isEmpty(messageText)) {
            return messageText;
        }
        return UCApplication.getContext().getString(R.string.atom_uc_receive_push_msg);
    }

    /**
     * Can return null when content exists but has no imgUrl key; hasImgUrl treats null and "" the
     * same.
     */
    public String getImgUrl() {
        if (contentObj != null) {
            return contentObj.imgUrl;
        }
        return "";
    }

    public boolean hasImgUrl() {
        return !TextUtils.isEmpty(getImgUrl());
    }

    /**
     * The second argument to buildSchemeUrl is true only for the notice-list fallback.
     */
    public String getFinalSchemeUrl() {
        if(!TextUtils.isEmpty(url)) {
            return HyRouter.buildSchemeUrl(url, false);
        } else {  //没有 url 时使用消息中心地址
            return HyRouter.buildSchemeUrl(getNoticeListUrl(), true);
        }
    }

    public String getFinMessageId() {
        if (contentObj != null) {
            return contentObj.finMessageId;
        }
        return "";
    }

    /**
     * Builds a log payload such as {"finMessageId":"42","areNotificationsEnabled":true}; the id is
     * "" when there is no content.
     */
    public String getFinMessageIdJsonString() {
        JSONObject jso = new JSONObject();
        jso.put(FIN_MESSAGE_ID, getFinMessageId());
        jso.put(NOTIFICATION_ENABLED, AppExitHelper.areNotificationsEnabled());
        return jso.toJSONString();
    }

    /**
     * 返回消息中心url；非 release 且非伪生产环境时，将地址中的 http 替换为 https
     */
    public static String getNoticeListUrl() {
        String url = AppConstants.getBaseUrl();
        if (GlobalEnv.getInstance().isRelease()) {
            url += BASE_NOTICE_LIST_URL;
        } else {
            if (UCDataCache.isPseudoProd()) {
                url += BASE_NOTICE_LIST_URL;
            } else {
                url = url.toLowerCase().replaceFirst("http:", "https:") + BASE_NOTICE_LIST_URL;
            }
        }
        return url ;
    }

    /**
     * fastjson fills these public fields by matching key names in the message JSON; missing keys
     * stay null.
     */
    public static class ContentData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String messageText;
        public String imgUrl;
        public String finMessageId;
    }
}
