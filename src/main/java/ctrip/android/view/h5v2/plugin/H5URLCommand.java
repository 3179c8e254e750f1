/*
 * Parses the JSON string a bridge call receives into an argument dictionary and the callback tag
 * name stored under "callback_tagname". The one-argument constructor uses org.json and fills
 * getArgumentsDict; the two-argument constructor uses fastjson and fills only getArgumentsDict2.
 * Each instance therefore has at most one of the two dictionaries set.
 */
package ctrip.android.view.h5v2.plugin;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class H5URLCommand {

    public static ChangeQuickRedirect changeQuickRedirect;
    private JSONObject argumentsDict;
    private String callbackTagName;
    private final String kTagNameKey = "callback_tagname";
    private final String kHybridv3Key = "isHybridv3BridgeCall";
    private com.alibaba.fastjson.JSONObject argumentsDictFast;

    public H5URLCommand(String jsonStr) {
        // Null, empty or invalid JSON leaves both fields null; a valid object without the tag key
        // yields an empty tag.
        if (jsonStr != null && jsonStr.length() > 0) {
            JSONObject tempDict = null;
            try {
                tempDict = new JSONObject(jsonStr);
                argumentsDict = tempDict;
                callbackTagName = argumentsDict.optString(kTagNameKey, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用fastjson解析参数，仅在hybridv3Key非空时解析
     */
    public H5URLCommand(String jsonStr, String hybridv3Key) {
        if (jsonStr != null && jsonStr.length() > 0) {
            // Parsing happens only when hybridv3Key is non-empty; otherwise the command carries no
            // arguments and no tag.
            if (!StringUtil.emptyOrNull(hybridv3Key)) {
                try {
                    argumentsDictFast = JSON.parseObject(jsonStr);
                    // fastjson's getString returns null for a missing key, unlike the empty
                    // default used by the org.json constructor.
                    callbackTagName = argumentsDictFast.getString(kTagNameKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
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
