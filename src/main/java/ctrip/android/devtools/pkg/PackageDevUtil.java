/*
 * Fetches, for a developer tool, the list of hybrid packages that a configuration service offers
 * for this app, and turns each entry into a PackageDebugUtil.PackageDevModel kept in the shared
 * packageList of a lazily created single instance. fetchPkgInfoDatas picks an environment prefix
 * and gathers channel codes from the APK's webapp assets, both from file names and from
 * webapp/pkgs.json. It posts those codes with the app id and version through doRequest. doRequest
 * hands the outcome to a main-looper Handler, so the SOACallBack, the list rebuild and the
 * caller's FetchPackageDataCallBack all run on the main thread. Each method first asks PatchProxy
 * whether it takes over the call and, if so, returns at once.
 */
package ctrip.android.devtools.pkg;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.pkg.util.PackageDebugUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PackageDevUtil {
    /**
     * Created by getInstance on first use; since the constructor is private, that method is the
     * way callers obtain an object.
     */
    private static PackageDevUtil instance = null;
    private static final String tag = "DevTools_PackageDevUtil";
    /**
     * Rebuilt by each fetchPkgInfoDatas call: cleared before the request goes out, filled in the
     * response callback, then handed to the caller's callback as this same list object.
     */
    public ArrayList<PackageDebugUtil.PackageDevModel> packageList = new ArrayList<>();
    private static String url = "12378/json/getInitConfig";
    public String URL_FAT_PREFIX = "m.fat.qa-env.example/restapi/soa2/";
    public String URL_UAT_PREFIX = "m.uat.qa-env.example/restapi/soa2/";
    public String URL_PRO_PREFIX = "m.prod-env.example/restapi/soa2/";
    /**
     * Redirect passed to the PatchProxy.proxy calls of this class's methods; when the proxy
     * reports a call as supported, the method returns, with the proxy's result where it has one,
     * without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private PackageDevUtil() {
    }

    /**
     * Receives the outcome of doRequest on the main thread: code 0 with the parsed array, or code
     * 1 with a null array for any failure.
     */
    public interface SOACallBack {
        void onBack(int code, JSONArray result);
    }

    /**
     * Posts requestMap as JSON to url and reports back through callBack. The network callbacks and
     * a synchronous exception while building or sending all become a Message: what 0 carries the
     * response's data string, and what 1 carries a failure text that handleMessage does not read.
     */
    public static void doRequest(String url, HashMap<String, Object> requestMap, long timeOut, final SOACallBack callBack, boolean disableSOTPProxy) {
        if (PatchProxy.proxy(new Object[]{url, requestMap, new Long(timeOut), callBack, new Byte(disableSOTPProxy ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 9586, new Class[]{String.class, HashMap.class, Long.TYPE, SOACallBack.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Bound to the main looper, so onBack runs on the main thread whichever thread the HTTP
        // client calls back on.
        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.os.Handler
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9592, new Class[]{Message.class}).isSupported) {
                    return;
                }
                // Only what 0 can succeed, and only when obj parses as a JSON array: e.g.
                // "[{...}]" gives code 0, while "" or an object string throws and becomes code 1.
                // Every other what reports code 1 with a null array.
                switch (msg.what) {
                    case 0:
                        try {
                            callBack.onBack(0, new JSONArray(msg.obj.toString()));
                            return;
                        } catch (Exception e) {
                            callBack.onBack(1, null);
                            return;
                        }
                    case 1:
                        callBack.onBack(1, null);
                        return;
                    default:
                        callBack.onBack(1, null);
                        return;
                }
            }
        };
        try {
            // A null map is replaced by an empty one, so the request still carries an empty JSON
            // body.
            if (requestMap == null) {
                requestMap = new HashMap<>();
            }
            CTHTTPClient.getInstance().sendRequest(CTHTTPRequest.buildHTTPRequestForJson(url, requestMap).disableSOTPProxy(true), new CTHTTPCallback<JSONObject>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // ctrip.android.httpv2.CTHTTPCallback
                public void onError(CTHTTPError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9594, new Class[]{CTHTTPError.class}).isSupported) {
                        return;
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "请求失败";
                    mHandler.sendMessage(message);
                }

                @Override // ctrip.android.httpv2.CTHTTPCallback
                public void onResponse(CTHTTPResponse<JSONObject> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9593, new Class[]{CTHTTPResponse.class}).isSupported) {
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    // When the response has no data key, an empty string is sent instead, which
                    // handleMessage cannot parse, so the caller sees code 1.
                    if (response.responseBean.containsKey("data")) {
                        msg.obj = response.responseBean.getString("data");
                    } else {
                        msg.obj = "";
                    }
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // An exception while building or sending takes the same path as onError, so the
            // callback still gets code 1.
            Message message = new Message();
            message.what = 1;
            message.obj = "请求失败";
            mHandler.sendMessage(message);
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PackageDevUtil getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9584, new Class[0]);
        if (proxy.isSupported) {
            return (PackageDevUtil) proxy.result;
        }
        if (instance == null) {
            instance = new PackageDevUtil();
        }
        return instance;
    }

    /**
     * type selects the environment: 1 is FAT, 3 is UAT and any other value is PRO. An empty or
     * null code falls back to the app's inner version code. The request body holds appId, the
     * channel list and version. The callback runs on the main thread once the request ends, on
     * success or failure, and receives packageList.
     */
    public void fetchPkgInfoDatas(int type, String code, final PackageDebugUtil.FetchPackageDataCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), code, callBack}, this, changeQuickRedirect, false, 9585, new Class[]{Integer.TYPE, String.class, PackageDebugUtil.FetchPackageDataCallBack.class}).isSupported) {
            return;
        }
        String prexUrl = "";
        String versionCode = StringUtil.isEmpty(code) ? AppInfoConfig.getAppInnerVersionCode() : code;
        if (type == 1) {
            prexUrl = "http://" + this.URL_FAT_PREFIX;
        } else if (type == 3) {
            prexUrl = "http://" + this.URL_UAT_PREFIX;
        } else {
            prexUrl = "http://" + this.URL_PRO_PREFIX;
        }
        String requestUrl = prexUrl + url;
        List<String> channels = getChannelsFromAPKAssert();
        HashMap<String, Object> requestModel = new HashMap<>();
        requestModel.put("appId", AppInfoConfig.getAppId());
        requestModel.put("channels", channels);
        requestModel.put("version", versionCode);
        // Cleared before sending, so entries from an earlier fetch are gone even if this request
        // fails; in that case the callback receives an empty list.
        this.packageList.clear();
        doRequest(requestUrl, requestModel, -1L, new SOACallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.devtools.pkg.PackageDevUtil.SOACallBack
            public void onBack(int code, JSONArray result) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), result}, this, changeQuickRedirect, false, 9591, new Class[]{Integer.TYPE, JSONArray.class}).isSupported) {
                    return;
                }
                // a failed request passes a null array, which ends up in the catch below
                try {
                    // Only entries that have a packageType key become models, and optString fills
                    // any missing field with an empty string. An exception on one entry stops the
                    // loop, but models already added stay in the list, and the caller's callback
                    // still runs after the toast.
                    for (int i = 0; i < result.length(); i++) {
                        org.json.JSONObject jsonObject = result.getJSONObject(i);
                        if (jsonObject.has("packageType")) {
                            jsonObject.getString("packageType");
                            PackageDebugUtil.PackageDevModel model = new PackageDebugUtil.PackageDevModel();
                            // buildId and pkgId both take hybridPackageInfoID, while
                            // currentBuildId is looked up from PackageDebugUtil by the package
                            // code.
                            model.buildId = jsonObject.optString("hybridPackageInfoID", "");
                            model.packageName = jsonObject.optString("productName", "");
                            model.packageCode = jsonObject.optString("productCode", "");
                            model.pkgUrl = jsonObject.optString("pkgURL", "");
                            model.pkgId = jsonObject.optString("hybridPackageInfoID", "");
                            model.currentBuildId = PackageDebugUtil.getCurrentBuildId(model.packageCode);
                            PackageDevUtil.this.packageList.add(model);
                        }
                    }
                } catch (Exception e) {
                    CommonUtil.showToastOnUiThread("拉取数据失败");
                }
                // Runs after success and failure alike, and the second argument is always an empty
                // string.
                if (callBack != null) {
                    callBack.onFetchPkgInfoDatas(PackageDevUtil.this.packageList, "");
                }
            }
        }, true);
    }

    /**
     * Collects channel codes. For each file in the webapp asset folder, ".7z" and ".zip" are
     * removed and the first hyphen-separated part is kept, provided there are at least two parts
     * and the first is non-empty. E.g. "flight-20.zip" gives "flight", while "flight.zip" and
     * "flight-.zip" yield a single part, because split drops trailing empty strings, and are
     * skipped. Package names from webapp/pkgs.json are then appended, and duplicates are not
     * removed.
     */
    private static List<String> getChannelsFromAPKAssert() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9587, new Class[0]);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<String> list = new ArrayList<>();
        AssetManager managers = FoundationContextHolder.context.getAssets();
        try {
            String[] fileNames = managers.list("webapp");
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    // replace removes every occurrence, not just a trailing extension, so ".zip"
                    // in the middle of a name is dropped too.
                    String result = fileNames[i].replace(".7z", "").replace(".zip", "");
                    String[] res = result.split("-");
                    if (res != null && res.length >= 2) {
                        String code = res[0];
                        if (!StringUtil.emptyOrNull(code)) {
                            list.add(code);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A listing failure is only printed; names from pkgs.json are still gathered below.
            e.printStackTrace();
        }
        List<String> channels = getChannelsFromAPKAssertPkgs();
        if (channels.size() > 0) {
            list.addAll(channels);
        }
        return list;
    }

    /**
     * Reads a text asset and joins its lines with no separator, so line breaks are dropped. It
     * returns null for an empty or null path. When opening or reading throws, it returns an empty
     * string, since res is only set after the whole file has been read.
     */
    private static String getFileContentFromAPK(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 9590, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (StringUtil.emptyOrNull(url)) {
            return null;
        }
        String res = "";
        AssetManager managers = FoundationContextHolder.context.getAssets();
        try {
            InputStream inputStream = managers.open(url);
            // InputStreamReader without a charset decodes with the platform default charset.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(inputStreamReader);
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                sb.append(line);
            }
            res = new String(sb.toString());
            inputStream.close();
            inputStreamReader.close();
            br.close();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return res;
        }
    }

    /**
     * Parses webapp/pkgs.json as an array of objects and keeps each non-empty pkgName. A missing
     * or unreadable file gives "", which JSONArray rejects with JSONException, so the result is
     * then an empty list.
     */
    private static List<String> getChannelsFromAPKAssertPkgs() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9588, new Class[0]);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<String> list = new ArrayList<>();
        String url = getFileContentFromAPK("webapp/pkgs.json");
        try {
            JSONArray jsonArray = new JSONArray(url);
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject oldObject = (org.json.JSONObject) jsonArray.get(i);
                String pkgName = getString(oldObject, "pkgName");
                if (!StringUtil.emptyOrNull(pkgName)) {
                    list.add(pkgName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the value stored under name, or an empty string when the key is absent or getString
     * throws, so callers only need an emptiness check.
     */
    private static String getString(org.json.JSONObject object, String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object, name}, null, changeQuickRedirect, true, 9589, new Class[]{org.json.JSONObject.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (object.has(name)) {
            try {
                return object.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
}
