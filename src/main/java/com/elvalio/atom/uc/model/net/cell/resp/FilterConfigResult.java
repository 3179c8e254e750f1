/*
 * Models URL interception config: the payload is an action with jump, popup and script details,
 * and each ConfigInfo rule pairs match conditions with an action. ifOverrideUrlMatch tests a rule
 * against the current page and the URL being loaded, by prefix or by regex. For script actions,
 * obtainCacheJS returns the cached script text, or returns an empty string while cacheJsFile
 * downloads it in the background for a later call.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.UCHelper;
import com.elvalio.atom.uc.utils.UCThreadUtil;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 过滤URL配置返回bean
 */
public class FilterConfigResult extends UCBaseResult {

    public static final String ACTION_NONE = "none";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_JUMP = "jump";
    public static final String ACTION_POP = "pop";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_LOADJS = "loadJS";
    public static final String MATCH_START = "s";//以什么开头
    public static final String MATCH_REGEX = "r";


    public InterceptAction data;

    public static class InterceptAction implements Serializable {
        private static final long serialVersionUID = 1L;
        public JumpInfo jumpInfo;
        public PopInfo popInfo;
        public String type;
        public String jsUrl;

        /**
         * This field and the two below are excluded from fastjson serialization, so these locally
         * cached values are left out when the action is serialized.
         */
        @JSONField(serialize = false)
        public String cJsContent;//如果是注入js类型，则缓存js内容
        @JSONField(serialize = false)
        public String cPageUrl;
        @JSONField(serialize = false)
        public String cOriUrl;
    }

    public static class JumpInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String replaceUrl;
        public String replaceReg;
        public boolean closeOriWebView;
    }

    public static class PopInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String content;
        public String helpCenterNo;
        public ButtonData leftButton;
        public ButtonData rightButton;
    }

    public static class ButtonData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String action;
    }

    /**
     * 拦截信息匹配结构
     */
    public static class ConfigInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String configId;
        public String oriUrlCondition;
        public String pageUrlCondition;//可能不存在
        public String matchType;//s r
        public boolean remote;//是否来源于远程的
        public InterceptAction action;

        /**
         * Matches when loadUrl meets oriUrlCondition and, if both pageUrlCondition and currentPage
         * are non-empty, currentPage meets pageUrlCondition as well; any other matchType,
         * including null, gives false. For example, with type s, oriUrlCondition "/pay" and no
         * page condition, "/pay/confirm" matches on any page.
         */
        public boolean ifOverrideUrlMatch(String currentPage, String loadUrl) {
            if (MATCH_START.equals(matchType)) {
                // A missing URL condition or load URL never matches, so an empty condition cannot
                // act as a match-all.
                if (TextUtils.isEmpty(oriUrlCondition) || TextUtils.isEmpty(loadUrl)) {
                    return false;
                }
                // The page condition is optional: if it or the current page is empty, only the
                // load URL is tested.
                if (TextUtils.isEmpty(pageUrlCondition) || TextUtils.isEmpty(currentPage)) {
                    return loadUrl.startsWith(oriUrlCondition);
                }
                return currentPage.startsWith(pageUrlCondition)
                        && loadUrl.startsWith(oriUrlCondition);
            } else if (MATCH_REGEX.equals(matchType)) {
                if (TextUtils.isEmpty(oriUrlCondition) || TextUtils.isEmpty(loadUrl)) {
                    return false;
                }
                if (TextUtils.isEmpty(pageUrlCondition) || TextUtils.isEmpty(currentPage)) {
                    // Regex matching uses find(), so an unanchored pattern may match anywhere in
                    // the URL.
                    return Pattern.compile(oriUrlCondition).matcher(loadUrl).find();
                }
                return Pattern.compile(pageUrlCondition)
                        .matcher(currentPage)
                        .find()
                        && Pattern.compile(oriUrlCondition)
                        .matcher(loadUrl)
                        .find();
            }
            return false;
        }

        /**
         * Downloads the script on a background thread and stores the text on the action, so only
         * later reads see it; an empty URL does nothing.
         */
        public void cacheJsFile(final String injectJsUrl){
            if (TextComUtil.isStringEmpty(injectJsUrl))
                return;

            UCThreadUtil.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    action.cJsContent = UCHelper.readFromURL(injectJsUrl);
                }
            });
        }

        /**
         * Returns the cached script when present. Otherwise it starts cacheJsFile with the
         * action's jsUrl and returns an empty string, so an early call gets nothing and a call
         * after the download finishes gets the text.
         */
        public String obtainCacheJS(){
            if (TextComUtil.isStringNotEmpty(action.cJsContent))
                return action.cJsContent;

            cacheJsFile(action.jsUrl);
            return "";
        }
    }
}
