/*
 * Base handler for deep-link URIs: go reads the URI's authority as a module name and sends the
 * decoded parameters to one of the deal* hooks, which all return false here until a subclass
 * overrides them. Subclasses also get helpers that start activities or fragment hosts for a
 * result, castBean for turning parameters into a bean, and four OAuth fields that are saved to and
 * restored from a Bundle.
 */
package com.elvalio.atom.uc.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.home.base.QFragment;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.base.util.IntentUtils;
import com.elvalio.base.util.SchemeEncryptionUtils;

import java.io.Serializable;
import java.util.Map;

public class Scheme {

    /**
     * The start helpers cast this to Activity and getActivity casts it to SchemeControl, so the
     * context passed in must be both.
     */
    protected Context mContext;
    protected Intent mIntent;

    /**
     * Only stored here; the auth fields are filled from a bundle only when onRestoreInstanceState
     * is called.
     */
    protected Bundle myBundle;

    /**
     * These fields and mResumeCheck are written by onSaveInstanceState and read back by
     * onRestoreInstanceState under matching keys.
     */
    public String mAuthUrl;
    public String mPlatform;
    public String mAuthExt;

    // OAuth认证开始标示
    public boolean mResumeCheck = false;

    public Scheme(Context context, Intent intent, Bundle savedInstanceState) {
        this.mContext = context;
        this.mIntent = intent;
        this.myBundle = savedInstanceState;
    }

    /**
     * json数据转换对象
     *
     * @param json
     * @param clazz
     * @return
     */
    public <T extends Serializable> T castBean(Map<String, String> json, Class<T> clazz) {
        // A null class fails at once; a null map only skips parsing and falls through to the
        // default instance.
        if (clazz == null) {
            throw new NullPointerException("castBean(Map<String, String> json, Class<T> clazz)  clazz is null ");
        }
        if (json != null) {
            try {
                T t = null;
                // Builds JSON-like text with bare keys; a key whose value is null is left out.
                StringBuffer jsonStr = new StringBuffer();
                for (String key : json.keySet()) {
                    String temp = json.get(key);
                    if (temp == null) {
                        continue;
                    }
                    // The buffer is empty only before the first pair, so every later pair gets a
                    // leading comma.
                    if (jsonStr.length() > 1) {
                        jsonStr.append(",");
                    }
                    jsonStr.append(key);
                    jsonStr.append(":");
                    // Values that look like numbers, arrays, objects or quoted text are written as
                    // they are, with no escaping; an empty value is written as a pair of quotes.
                    if (TextUtils.isDigitsOnly(temp) || temp.startsWith("[") || temp.startsWith("{") || temp.startsWith("\"") || temp.startsWith("'")) {
                        if (TextUtils.isEmpty(temp)) {
                            jsonStr.append("\"");
                            jsonStr.append("\"");
                        } else {
                            jsonStr.append(temp);
                        }
                    } else {
                        jsonStr.append("\"");
                        // Backslashes are doubled before quotes are escaped; the reverse order
                        // would double the backslashes just added for the quotes. Example: a"b
                        // becomes "a\"b".
                        jsonStr.append(temp.replace("\\", "\\\\").replace("\"", "\\\""));
                        jsonStr.append("\"");
                    }
                }
                // Example: {name=Tom, age=30, tags=[1]} gives {name:"Tom",age:30,tags:[1]} (pairs
                // follow the map's own key order).
                jsonStr.insert(0, "{");
                jsonStr.append("}");
                t = JsonUtils.parseObject(jsonStr.toString(), clazz);
                return t;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the map is null or building or parsing threw: returns a new instance from
        // the no-argument constructor, or null if that fails too.
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * UC
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealUC(Uri data, String bizType, Map<String, String> scheme) {
        // Each deal* hook returns false here; a subclass overrides the ones it handles and returns
        // true when it consumed the URI.
        return false;
    }

    /**
     * 通用业务
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealCommonBiz(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }

    /**
     * 第三方业务
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealThirdPartyBiz(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }

    /**
     * 支付业务
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealPayBiz(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }

    /**
     * 推送业务
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealPushBiz(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }

    /**
     * CRNBiz
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealCRNBiz(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }


    /**
     * CFHY
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealCFHY(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }

    /**
     * CTHY
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealCTHY(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }

    /**
     * AppLinks
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealAppLinks(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }

    /**
     * 理财
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealFinance(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }

    /**
     * FaceVerify
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    public boolean dealFaceVerify(Uri data, String bizType, Map<String, String> scheme) {
        return false;
    }


    /**
     * go..方式启动
     *
     * @param data
     * @return
     */
    public final boolean go(Uri data) {
        // Dispatches on the encoded authority, compared ignoring case, and passes the last path
        // segment as bizType. Example: authority PAY with path /a/order goes to dealPayBiz with
        // bizType "order". An unknown module returns false.
        boolean isGo = false;

        String module = data.getEncodedAuthority();
        String bizType = data.getLastPathSegment();
        // Query parameters are split into a map, then passed through decryptIfNeeded, so hooks
        // receive the decrypted values.
        Map<String, String> scheme = IntentUtils.splitParams1(data);
        scheme = SchemeEncryptionUtils.decryptIfNeeded(scheme);
        if ("pcenter".equalsIgnoreCase(module)) {
            isGo = dealUC(data, bizType, scheme);
        } else if ("commonbusiness".equalsIgnoreCase(module)) {
            isGo = dealCommonBiz(data, bizType, scheme);
        } else if ("ferry".equalsIgnoreCase(module)) {
            isGo = dealThirdPartyBiz(data, bizType, scheme);
        } else if ("pay".equalsIgnoreCase(module)) {
            isGo = dealPayBiz(data, bizType, scheme);
        } else if ("push".equalsIgnoreCase(module)) {
            isGo = dealPushBiz(data, bizType, scheme);
        } else if ("crn".equalsIgnoreCase(module)) {
            isGo = dealCRNBiz(data, bizType, scheme);
        } else if ("cfhy".equalsIgnoreCase(module)) {
            isGo = dealCFHY(data, bizType, scheme);
        } else if ("cthy".equalsIgnoreCase(module)) {
            isGo = dealCTHY(data, bizType, scheme);
        } else if ("applinks.example".equalsIgnoreCase(module)) {
            isGo = dealAppLinks(data, bizType, scheme);
        } else if ("finance".equalsIgnoreCase(module)) {
            isGo = dealFinance(data, bizType, scheme);
        } else if ("faceverify".equalsIgnoreCase(module)) {
            isGo = dealFaceVerify(data, bizType, scheme);
        }
        return isGo;
    }

    /**
     * startActivityForResult
     *
     * @param cls
     * @param serializable
     * @param code
     */
    public void schemeStartFragmentForResult(Class<? extends QFragment> cls, Serializable serializable, int code) {
        // Opens the fragment inside TransparentFragmentActivity, passing the fragment class name
        // and any payload; the bundle is attached even when the payload is null.
        Bundle bundle = new Bundle();
        if (null != serializable)
            bundle.putSerializable("key_bundle_data_holder", serializable);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("_fragmentName_key", cls.getName());
        intent.setClass((Activity) mContext, TransparentFragmentActivity.class);
        ((Activity) mContext).startActivityForResult(intent, code);
    }


    /**
     * startActivityForResult
     *
     * @param cls
     * @param code
     */
    public void schemeStartActivityForResult(Class<?> cls, int code) {
        schemeStartActivityForResult(cls, null, code);
    }

    /**
     * startActivityForResult
     *
     * @param cls
     * @param serializable
     * @param code
     */
    public void schemeStartActivityForResult(Class<?> cls, Serializable serializable, int code) {
        // Unlike the fragment variant, extras are attached only when a payload is given.
        Intent intent = new Intent((Activity) mContext, cls);
        Bundle bundle = new Bundle();
        if (null != serializable) {
            bundle.putSerializable("key_bundle_data_holder", serializable);
            intent.putExtras(bundle);
        }
        ((Activity) mContext).startActivityForResult(intent, code);
    }


    public void onSaveInstanceState(Bundle outState) {
        // A null bundle is ignored; the four keys must stay in step with those read in
        // onRestoreInstanceState.
        if (outState != null) {
            outState.putString("auth_url", mAuthUrl);
            outState.putString("platform", mPlatform);
            outState.putString("auth_ext_str", mAuthExt);
            outState.putBoolean("key_oauth_start_flag", mResumeCheck);
        }
    }

    /**
     * 作为基类中的方法，供子类在Activity重建时刷新参数
     *
     * @param savedInstanceState
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keys missing from the bundle give null strings and false for the flag.
            mAuthUrl = savedInstanceState.getString("auth_url");
            mPlatform = savedInstanceState.getString("platform");
            mAuthExt = savedInstanceState.getString("auth_ext_str");
            mResumeCheck = savedInstanceState.getBoolean("key_oauth_start_flag");
        }
    }


    /**
     * 获取当前Activity
     *
     * @return 对应上下文
     */
    public SchemeControl getActivity() {
        // Throws ClassCastException if the context passed in does not implement SchemeControl.
        return (SchemeControl) mContext;
    }


    /**
     * 获取Intent
     */
    public Intent getIntent() {
        return mIntent;
    }
}
