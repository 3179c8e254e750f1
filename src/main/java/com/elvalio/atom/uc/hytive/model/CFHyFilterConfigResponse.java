package com.elvalio.atom.uc.hytive.model;

import android.text.TextUtils;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.hytive.filter.JsFileCache;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Answer of the jump-filter service: the action to take for a url a hy page navigates to. Its
 * nested ConfigInfo is also the form of the locally known filter rules (init data / mobile config),
 * each matching a page url and a target url by regular expressions.
 */
public class CFHyFilterConfigResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public InterceptAction data;
    /** The url the request was made for; set by the client, not the server. */
    public String fromUrl;
    /** Where to go when the request fails; copied from the request by the client. */
    public String failJumpUrl;

    /** A success answer that carries an action. */
    public boolean ifCommonResultValid() {
        return isSuccess() && data != null && !TextUtils.isEmpty(data.type);
    }

    /** One filter rule: which navigations it matches, its priority and its action. */
    public static class ConfigInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String configId;
        /** Lower numbers are checked first. */
        public int priority;
        /** When true the action is asked from the server (getJumpFilterAction) at match time. */
        public boolean remote;
        /** Regular expression the current page url must contain a match of (empty = any page). */
        public String pageUrlReg;
        /** Regular expression the target url must contain a match of (empty = any url). */
        public String overrideUrlReg;
        public InterceptAction action;

        public boolean ifOverrideUrlMatch(String pageUrl, String overrideUrl) {
            return find(pageUrlReg, pageUrl) && find(overrideUrlReg, overrideUrl)
                    && !(TextUtils.isEmpty(pageUrlReg) && TextUtils.isEmpty(overrideUrlReg));
        }

        private static boolean find(String reg, String url) {
            if (TextUtils.isEmpty(reg)) {
                return true;
            }
            if (url == null) {
                return false;
            }
            try {
                return Pattern.compile(reg).matcher(url).find();
            } catch (Exception e) {
                return false;
            }
        }

        /** A rule whose action injects a script into matching pages. */
        public boolean isLoadJsAction() {
            return action != null && "loadJS".equalsIgnoreCase(action.type);
        }

        /** Downloads the script at jsUrl into the local cache in the background. */
        public void cacheJsFile(String jsUrl) {
            JsFileCache.cache(jsUrl);
        }
    }

    /** What to do: type is jump, close, pop, stop, load, home, none or loadJS. */
    public static class InterceptAction implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
        public String actionUrl;
        public String tabId;
        public JumpInfo jumpInfo;
        public PopInfo popInfo;
        /** For loadJS: the script url, or the script itself in cJsContent. */
        public String jsUrl;
        public String cJsContent;
        /** Filled by the client: the page and the target url the action was matched for. */
        public String cPageUrl;
        public String cOriUrl;
    }

    /** A jump: the target url rewritten by replaceReg -> replaceUrl. */
    public static class JumpInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String replaceReg;
        public String replaceUrl;
        public boolean closeOriWebView;
    }

    /** A dialog with up to two buttons; a "call" button dials helpCenterNo. */
    public static class PopInfo implements Serializable {
        private static final long serialVersionUID = 1L;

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
}
