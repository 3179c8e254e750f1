/*
 * Java front for the native "scmain" library, which produces tokens and signatures. initContext
 * must run first with the Application context: it stores the context and OS type, then init runs
 * the native setup and starts the Instance SDK once, inside the class lock. The native setup,
 * getToken, getToken2 and strongSign are each bracketed by writeEvent("start") and
 * writeEvent("end") in SecurityPref. Once the stored "crash" count is 3 or more, init skips setup
 * and the token and strong-sign methods return "undefined". The JSON variants flatten a JSON
 * object into sorted key=value pairs joined by "&" and sign that text.
 */
package ctrip.android.security;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.sephone.api.Instance;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import okio.ee;

import org.json.JSONException;

public class SecurityUtil  extends ee {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile SecurityUtil singleton = null;
    private Context context = null;
    private SecurityPref pref ;

    static {
        try {
            // Loads the native library when the class is initialised, before any native method
            // here can be called.
            System.loadLibrary("scmain");
        } catch (Exception e) {
        }
    }

    private void init(int type){
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 27717, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // initContext sets context, so calling init before it fails here.
        if (context == null) {
            throw new IllegalArgumentException("you must set context first");
        }
        synchronized (SecurityUtil.class){
            if(!hasInit) {
                pref = SecurityPref.getInstance(context);
                // With 3 or more recorded crashes, setup is skipped and hasInit stays false, so
                // the token and strong-sign methods keep returning "undefined" in this process.
                if(pref.readEventNoClear("crash") < 3) {
                    // The start and end counters bracket the native setup: if the process dies
                    // inside init or startSophon, "start" has grown but "end" has not.
                    pref.writeEvent("start");
                    init(context,type);
                    startSophon(type);
                    // hasInit becomes true only after both setup steps have returned.
                    hasInit = true;
                    pref.writeEvent("end");
                }
            }
        }
    }

    private native int appBootTime();

    /**
     * Runs setAuar on a new thread so the caller does not wait for the native getAuar.
     */
    private void bnGetAuar(final String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 27726, new Class[]{String.class}).isSupported) {
            return;
        }
        Runnable runner = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27730, new Class[0]).isSupported) {
                    return;
                }
                setAuar(data);
            }
        };

        Thread thread = new Thread(runner);
        thread.start();
    }

    private native String getAuar(String data);

    public static SecurityUtil getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27715, new Class[0]);
        if (result.isSupported) {
            return (SecurityUtil) result.result;
        }
        // Double-checked singleton; volatile makes the published instance visible to other
        // threads.
        if(singleton == null){
            synchronized (SecurityUtil.class){
                if(singleton == null){
                    singleton = new SecurityUtil();
                }
            }
        }
        return singleton;
    }

    private native String getToken();

    private native String getToken2();

    private native void init(Context app,int tokenType);

    private boolean hasInit = false;

    private SecurityUtil(){
    }

    private void setAuar(String data){
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 27725, new Class[]{String.class}).isSupported) {
            return;
        }
        // Holds this instance's lock, the same one bnSimpleSign uses, so getAuar and simpleSign
        // never run at the same time; the native result is discarded.
        synchronized (this) {
            getAuar(data);
        }
    }

    /**
     * Flattens JSON object text into params with dotted keys, recursing into nested objects with
     * cmd as the key prefix, and skips array values. Example: {"a":{"b":-3.7},"c":true} gives
     * a.b=3 and c=1.
     */
    private static void setValueMap(String token, String cmd, HashMap<String, String> params) {
        if (PatchProxy.proxy(new Object[]{token, cmd, params}, null, changeQuickRedirect, true, 27728, new Class[]{String.class, String.class, HashMap.class}).isSupported || TextUtils.isEmpty(token)) {
            return;
        }
        String token2 = token.trim();
        // Text not wrapped in braces is ignored, including a top-level array.
        if (!token2.startsWith("{") || !token2.endsWith("}")) {
            return;
        }
        JSONObject jsonObj = JSON.parseObject(token2);
        if (jsonObj != null && jsonObj.size() > 0) {
            for (String key : jsonObj.keySet()) {
                Object obj = jsonObj.get(key);
                if (!(obj instanceof JSONArray)) {
                    String cur = "";
                    if(!"".equals(cmd)){
                        cur = cmd + "." + key;
                    }else{
                        cur = key;
                    }
                    if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                        String value = obj.toString();
                        // Numbers keep only the part before the decimal point and lose any minus
                        // sign, e.g. -12.5 becomes 12; booleans become 1 or 0; any other type
                        // keeps its toString text.
                        if ((obj instanceof BigDecimal) || (obj instanceof Integer)) {
                            String tempValue = value.split("\\.")[0];
                            tempValue = tempValue.replace("-","");
                            value = tempValue;
                        }else if(obj instanceof Boolean)
                        {
                            value = (Boolean)obj ? "1" : "0";
                        }
                        // A nested object's value is its JSON text, which the recursive call
                        // parses again with cur as the prefix.
                        if (obj instanceof JSONObject) {
                            setValueMap(value,cur,params);
                        } else {
                            params.put(cur, value);
                        }
                    }else{
                        // Null or empty values are still recorded, as an empty string, so the key
                        // still appears in the signed text.
                        params.put(cur, "");
                    }
                }
            }
        }
    }

    private native String simpleSign(byte[] date,  String passwd);

    private void startSophon(int androidOSType){
        if (PatchProxy.proxy(new Object[]{new Integer(androidOSType)}, this, changeQuickRedirect, false, 27718, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        try {
            org.json.JSONObject config = new org.json.JSONObject();
            config.put("enable","1");
            // initContext has already checked that the context is an Application, so the cast
            // holds; a JSONException from put is only printed.
            Instance.getInstance().init(androidOSType,(Application)context,config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private native String strongSign(byte[] data, String password);

    public String bnGetToken() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27720, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        synchronized (SecurityUtil.class) {
            // With no init or too many crashes it returns "undefined" without touching native
            // code.
            if (!hasInit || pref.readEventNoClear("crash") >= 3) {
                return "undefined";
            }
            pref.writeEvent("start");
            String token = getToken();
            pref.writeEvent("end");
            // readEvent resets the stored crash count to 0 once a token call has returned
            // normally.
            pref.readEvent("crash");
            return token;
        }
    }

    public String bnGetToken2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27721, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        synchronized (SecurityUtil.class) {
            if (!hasInit || pref.readEventNoClear("crash") >= 3) {
                return "undefined";
            }
            pref.writeEvent("start");
            String token2 = getToken2();
            pref.writeEvent("end");
            // Also starts the background getAuar call with "finish" before clearing the crash
            // count.
            bnGetAuar("finish");
            pref.readEvent("crash");
            return token2;
        }
    }

    public String bnSimpleSign(byte[] data, String password) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, password}, this, changeQuickRedirect, false, 27719, new Class[]{byte[].class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Locks this instance rather than the class and checks neither hasInit nor the crash
        // count.
        synchronized (this) {
            return simpleSign(data, password);
        }
    }

    public String bnSimpleSignWithJson(String jsonText, Set<String> list, String password) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonText, list, password}, this, changeQuickRedirect, false, 27723, new Class[]{String.class, Set.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (jsonText != null && jsonText.length() != 0) {
            HashMap<String, String> params = new HashMap<>();
            setValueMap(jsonText, "", params);
            int i = 0;
            // With a null or empty list every flattened key is signed; otherwise only the listed
            // keys, and a key missing from params is signed as "key=". Sorting makes the text
            // independent of the JSON key order.
            String[] array = (list == null || list.size() == 0 ? params.keySet() : list).toArray(new String[0]);
            Arrays.sort(array);
            StringBuilder merged = new StringBuilder();
            while (i < array.length) {
                String val = params.get(array[i]) != null ? (String) params.get(array[i]) : "";
                merged.append(array[i]);
                merged.append("=");
                merged.append(val);
                merged.append("&");
                i++;
            }
            // Removes the trailing "&", e.g. {"b":2,"a":1} becomes "a=1&b=2"; with no keys the
            // signed text is empty.
            if (merged.length() > 1) {
                merged.deleteCharAt(merged.length() - 1);
            }
            return bnSimpleSign(merged.toString().getBytes(), password);
        } else {
            // Null or empty JSON text returns "-2" without signing.
            return "-2";
        }
    }

    public String bnStrongSign(byte[] data, String password) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, password}, this, changeQuickRedirect, false, 27722, new Class[]{byte[].class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        synchronized (SecurityUtil.class) {
            if (!hasInit || pref.readEventNoClear("crash") >= 3) {
                return "undefined";
            }
            pref.writeEvent("start");
            String tokenStrong = strongSign(data, password);
            pref.writeEvent("end");
            pref.readEvent("crash");
            return tokenStrong;
        }
    }

    public String bnStrongSignWithJson(String jsonText, Set<String> list, String password) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonText, list, password}, this, changeQuickRedirect, false, 27724, new Class[]{String.class, Set.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (jsonText != null && jsonText.length() != 0) {
            HashMap<String, String> params = new HashMap<>();
            setValueMap(jsonText, "", params);
            int i = 0;
            String[] array = (list == null || list.size() == 0 ? params.keySet() : list).toArray(new String[0]);
            Arrays.sort(array);
            StringBuilder merged = new StringBuilder();
            while (i < array.length) {
                String val = params.get(array[i]) != null ? (String) params.get(array[i]) : "";
                merged.append(array[i]);
                merged.append("=");
                merged.append(val);
                merged.append("&");
                i++;
            }
            if (merged.length() > 1) {
                merged.deleteCharAt(merged.length() - 1);
            }
            return bnStrongSign(merged.toString().getBytes(), password);
        } else {
            return "-2";
        }
    }

    public int getAppBootTime(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27727, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // The value comes straight from the native appBootTime, with no init or crash check.
        return appBootTime();
    }

    public Context getContext() {
        return context;
    }

    public native String getNameByPid(int pid);

    public void initContext(Context context, int androidOSType){
        if (PatchProxy.proxy(new Object[]{context, new Integer(androidOSType)}, this, changeQuickRedirect, false, 27716, new Class[]{Context.class, Integer.TYPE}).isSupported) {
            return;
        }
        // An Application is required because startSophon casts context to Application.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("context must be Application");
        }
        this.context = context;
        // type is static, so the last initContext call sets it for every caller, while init works
        // with the argument passed in.
        type = androidOSType;
        init(androidOSType);
    }
    public static int type = 0;

    public static  final int MAX_CRASH = 3;
}
