/*
 * Converts between org.json objects, JSON text and model objects with fastjson. The JSONObject
 * overload turns its input into text and hands it to the String overload. Each method first passes
 * its arguments to PatchProxy with changeQuickRedirect, and if the result is marked supported,
 * returns that result instead of running its own body.
 */
package ctrip.business.plugin;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class CalendarFastjsonPaseUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final <T> T parseObject(JSONObject jSONObject, Class<T> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jSONObject, cls}, null, changeQuickRedirect, true, 41176, new Class[]{JSONObject.class, Class.class});
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // Going through text lets fastjson, not org.json, bind the fields into cls.
        return CalendarFastjsonPaseUtil.parseObject(jSONObject.toString(), cls);
    }

    public static final <T> T parseObject(String str, Class<T> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, cls}, null, changeQuickRedirect, true, 41177, new Class[]{String.class, Class.class});
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        try {
            return JSON.parseObject(str, cls);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject parseJSONObjectFromModel(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 41178, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        try {
            // fastjson writes the model as JSON text, and org.json reads that text back into a
            // JSONObject.
            return new JSONObject(JSON.toJSONString(obj));
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
