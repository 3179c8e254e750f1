/*
 * Reads a scheme URI whose query carries a target url, an optional type and a plugins JSON array,
 * then registers those plugins on the project found for the url's hybrid id. parser first checks
 * the url host against the host list. For a host not on the list without type=browser, it hands
 * the url to the system as a browsable Intent and stops. parserNoCheck skips that check. Both
 * store the URI in a field that getType and getPlugins read, so those getters reflect the last
 * parsed URI.
 */
package com.lantalio.hy.browser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.URLHelper;
import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;
import java.util.List;

public class ParseScheme {

    private Context context;
    private Uri uri = null;
    private String url = "";

    public ParseScheme(Activity context) {
        this.context = context;
    }

    public ParseScheme(Context context) {
        this.context = context;
    }

    /**
     * url=http?a=b&plugins=["a","b","c"]&type=browser<br>
     * all parameter values must be urlencoded
     */
    public int parser(Uri uri) {
        this.uri = uri;
        // A missing url parameter or a null uri both leave url empty, so parsing returns -1 before
        // any lookup.
        url = getQueryParameter("url");
        if (TextUtils.isEmpty(url))
            return -1;
        // 如果不是白名单域名，且type不是browser，则用Intent打开这个url
        if (!checkUrl(url) && !"browser".equals(getType())) {
            try {
                Intent intent = Intent.parseUri(url, 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the Intent to implicit resolution
                // among browsable activities. Masking the grant flags keeps it from passing on URI
                // permissions taken from the url.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -1 is returned whether or not an activity was started, so the caller treats the url
            // as not handled here.
            return -1;
        }

        String hybridId = URLHelper.getHybridId(url);
        List<String> plugins = getPlugins();
        ProjectManager.getInstance().getProject(hybridId).addPlugins(plugins);
        return 0;
    }

    //直接解析uri，不做校验
    public int parserNoCheck(Uri uri) {
        if (uri == null) {
            return -1;
        }
        this.uri = uri;
        url = getQueryParameter("url");
        if (TextUtils.isEmpty(url))
            return -1;
        String hybridId = URLHelper.getHybridId(url);
        List<String> plugins = getPlugins();
        ProjectManager.getInstance().getProject(hybridId).addPlugins(plugins);
        return 0;
    }



    private boolean checkUrl(String url) {
        // Returns true for a listed host. Otherwise, only a non-release build with the debug
        // setting open and the other debug check false lets the url through, with a toast. An
        // exception in that path is logged and yields false.
        boolean checkFlag = Hosts.hasHost(Uri.parse(url).getHost());
        if (!checkFlag) {
            try {
                // debug工具打开时放行非白名单域名
                if (!ProjectManager.getInstance().isRelease()) {
                    if (DebugSettingHelper.isDebugOpen() && !DebugSettingHelper.isQunarDomen()) {
                        ToastCompat.showToast(Toast.makeText(context, "调试支持的非examplecorp域url:" + url, Toast.LENGTH_LONG));
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtil.e(ParseScheme.class.getName(), "debug工具examplecorp域支持异常,请依赖正确的hy分支", e);
            }

            return false;
        }
        return true;
    }


    public String getType() {
        return getQueryParameter("type");
    }

    public List<String> getPlugins() {
        String str = getQueryParameter("plugins");
        // Example: plugins=["a","b"] gives the list [a, b]. A missing or malformed value ends in a
        // null array and so an empty list.
        JSONArray pluginsJSON = str2JSONArray(str);
        return jsonArray2List(pluginsJSON);
    }

    private String getQueryParameter(String key) {
        if (uri == null) {
            return "";
        }
        // Uri.getQueryParameter returns the decoded value, or null when the key is absent, so
        // callers must handle both null and empty.
        return uri.getQueryParameter(key);
    }

    private JSONObject str2JSONObject(String jsonStr) {
        JSONObject result = null;
        try {
            result = (JSONObject) JSONObject.parse(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private JSONArray str2JSONArray(String jsonStr) {
        JSONArray result = null;
        try {
            result = JSONArray.parseArray(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private List<String> jsonArray2List(JSONArray jsonArray) {
        List<String> list = new ArrayList<String>();
        if (jsonArray != null) {
            for (int i = 0, len = jsonArray.size(); i < len; i++) {
                list.add(jsonArray.getString(i));
            }
        }
        return list;
    }
}
