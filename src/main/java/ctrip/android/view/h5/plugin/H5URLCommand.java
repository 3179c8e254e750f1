/*
 * Parses a bridge call's JSON argument string once and exposes the parsed object and its
 * callback_tagname. The one-argument constructor uses org.json and fills getArgumentsDict. The
 * two-argument form uses fastjson and fills getArgumentsDict2, so each instance has at most one of
 * the two objects set.
 */
package ctrip.android.view.h5.plugin;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class H5URLCommand {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String kTagNameKey;
    private final String kHybridv3Key;
    private com.alibaba.fastjson.JSONObject argumentsDictFast;
    private JSONObject argumentsDict;
    private String callbackTagName;

    public H5URLCommand(String jsonStr) {
        this.kTagNameKey = "callback_tagname";
        this.kHybridv3Key = "isHybridv3BridgeCall";
        // Null or empty input leaves every parsed field null, so the getters return null.
        if (jsonStr == null || jsonStr.length() <= 0) {
            return;
        }
        try {
            argumentsDict = new JSONObject(jsonStr);
            // A missing tag becomes "" here, while the fastjson form yields null; H5Plugin treats
            // both as "no callback".
            callbackTagName = argumentsDict.optString("callback_tagname", "");
        } catch (Exception e) {
            // Invalid JSON is only printed; the dict and tag stay null.
            e.printStackTrace();
        }
    }

    public H5URLCommand(String jsonStr, String extra) {
        this.kTagNameKey = "callback_tagname";
        this.kHybridv3Key = "isHybridv3BridgeCall";
        if (jsonStr == null || jsonStr.length() <= 0) {
            return;
        }
        // extra only gates parsing: when it is null or empty the command stays unparsed, and its
        // content is never read.
        if (StringUtil.emptyOrNull(extra)) {
            return;
        }
        try {
            argumentsDictFast = JSON.parseObject(jsonStr);
            callbackTagName = argumentsDictFast.getString("callback_tagname");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getArgumentsDict() {
        return argumentsDict;
    }

    public com.alibaba.fastjson.JSONObject getArgumentsDict2() {
        return argumentsDictFast;
    }

    public String getCallbackTagName() {
        return callbackTagName;
    }
}
