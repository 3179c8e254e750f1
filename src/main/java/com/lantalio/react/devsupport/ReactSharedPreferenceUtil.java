/*
 * Keeps React Native dev-support settings in the app's default SharedPreferences through one
 * lazily created instance bound to the global environment's context. Static wrappers read and
 * write single values, and each write is committed at once. Per-hybrid-id load configurations are
 * kept together as one JSON array string under a single key. A lookup that misses appends a new
 * RELEASE entry and rewrites the whole array. Local log settings are kept as one JSON object, and
 * a boolean records whether the floating debug button shows; unreadable JSON is cleared and read
 * back as null.
 */
package com.lantalio.react.devsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.react.devsupport.log.LocalLogSettings;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.QGlobalEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 与rn打包相关的配置保存
 */
public class ReactSharedPreferenceUtil {

    /**
     * Key of the single JSON array holding every per-hybrid-id load configuration, written by
     * saveHybridIdList and read by getHybridIdList.
     */
    public static final String KEY_JS_BUNDLE_LOAD_WAY_DATA = "key_js_bundle_load_way_data";

    private static ReactSharedPreferenceUtil instance;
    private SharedPreferences mPreferences;

    private ReactSharedPreferenceUtil(Context context){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call needs QGlobalEnv to already hold a context, because the preferences are bound
     * to it once and reused for every later call.
     */
    public static ReactSharedPreferenceUtil getInstance(){
        if(instance == null){
            synchronized (ReactSharedPreferenceUtil.class){
                if(instance == null){
                    instance = new ReactSharedPreferenceUtil(QGlobalEnv.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public static void putPreferences(String key, String val){
        // commit() writes synchronously, so the calling thread waits for the disk write; its
        // boolean result is dropped.
        getInstance().mPreferences.edit().putString(key, val).commit();
    }

    public static void removePreferences(String key){
        getInstance().mPreferences.edit().remove(key).commit();
    }

    public static void putPreferences(String key, boolean val){
        getInstance().mPreferences.edit().putBoolean(key, val).commit();
    }

    public static void putPreferences(String key, int val){
        getInstance().mPreferences.edit().putInt(key, val).commit();
    }

    public static void putPreferences(String key, long val){
        getInstance().mPreferences.edit().putLong(key, val).commit();
    }

    public static void putPreferences(String key, float val){
        getInstance().mPreferences.edit().putFloat(key, val).commit();
    }

    public static boolean getPreferences(String key, boolean defaultValue){
        return getInstance().mPreferences.getBoolean(key, defaultValue);
    }

    public static int getPreferences(String key, int defaultValue){
        return getInstance().mPreferences.getInt(key, defaultValue);
    }

    public static String getPreferences(String key, String defaultValue){
        return getInstance().mPreferences.getString(key, defaultValue);
    }

    public static long getPreferences(String key, long defaultValue){
        return getInstance().mPreferences.getLong(key, defaultValue);
    }

    public static float getPreferences(String key, float defaultValue){
        return getInstance().mPreferences.getFloat(key, defaultValue);
    }

    /**
     * A null or empty id returns null and leaves storage untouched; otherwise the matching stored
     * entry is returned, or a new one is saved and returned. Example: with [a] stored, asking for
     * b saves [a, b] and returns b.
     */
    public static HybridIdConfigure getHybridIdDetailFromId(String hybridId){
        if(hybridId != null && !"".equals(hybridId)){
            List<HybridIdConfigure> list = getHybridIdList();
            if(list != null){
                for(HybridIdConfigure hybridIdConfigure : list){
                    if(hybridId.equals(hybridIdConfigure.hybridId)){
                        return hybridIdConfigure;
                    }
                }
            }else{
                // Nothing stored, or the stored value failed to parse, so the new entry becomes
                // the only element.
                list = new ArrayList<>();
            }
            HybridIdConfigure hybridIdConfigure = new HybridIdConfigure(hybridId);
            // New entries start in RELEASE until changed and saved again.
            hybridIdConfigure.envType = EnvType.RELEASE;
            list.add(hybridIdConfigure);
            saveHybridIdList(list);
            return hybridIdConfigure;
        }
        return null;
    }

    /**
     * 保存动态调整加载方式的数据
     */
    public static void saveHybridIdList(List<HybridIdConfigure> list){
        if(list == null){
            return;
        }
        // Overwrites the whole stored array, so callers must pass the complete list rather than
        // only changed entries.
        ReactSharedPreferenceUtil.putPreferences(ReactSharedPreferenceUtil.KEY_JS_BUNDLE_LOAD_WAY_DATA, JSONArray.toJSON(list).toString());
    }

    /**
     * 获取动态调整加载方式的数据
     */
    public static List<HybridIdConfigure> getHybridIdList(){
        // An empty string marks "nothing stored", both at first use and after a corrupt value has
        // been cleared.
        String jsonStr = ReactSharedPreferenceUtil.getPreferences(ReactSharedPreferenceUtil.KEY_JS_BUNDLE_LOAD_WAY_DATA, "");
        List<HybridIdConfigure> list = null;
        if(!"".equals(jsonStr)){
            try {
                // On a parse failure list stays null and the key is reset, so later reads do not
                // hit the same bad data again.
                list = JSONArray.parseArray(jsonStr, HybridIdConfigure.class);
            }catch (Exception e){
                //如果数据出现错误，则清空
                putPreferences(ReactSharedPreferenceUtil.KEY_JS_BUNDLE_LOAD_WAY_DATA, "");
            }
        }
        return list;
    }

    public static final String KEY_RN_LOG = "key_rn_log";

    /**
     * 保存本地日志的配置
     */
    public static void saveLocalLogSettings(LocalLogSettings settings){
        // A null settings object is saved as an empty string, which getLogSettingModule reads back
        // as null.
        putPreferences(KEY_RN_LOG, (settings == null ? "" : JSONObject.toJSON(settings).toString()));
    }

    public static LocalLogSettings getLogSettingModule(){
        // Returns null both when nothing was saved and when the saved JSON could not be parsed.
        String rnLog = getPreferences(KEY_RN_LOG, "");
        LocalLogSettings settings = null;
        if(!("").equals(rnLog)){
            try {
                settings = JSONObject.parseObject(rnLog, LocalLogSettings.class);
            } catch (Exception e) {
                //出现错误，则清空
                putPreferences(KEY_RN_LOG, "");
            }
        }
        return settings;
    }

    private static final String KEY_FRAME_DEBUG_BUTTON = "is_open_frame_debug_button";
    public static void setFloatViewShowState(boolean state){
        putPreferences(KEY_FRAME_DEBUG_BUTTON, state);
    }
    public static boolean isFloatViewShow(){
        // Defaults to true, so the debug button is shown until it is explicitly turned off.
        return getPreferences(KEY_FRAME_DEBUG_BUTTON, true);
    }
}
