/*
 * Answers a web page's query about which permissions the app holds. checkPermissions parses its
 * JSON argument through H5URLCommand and maps each requested name to a platform permission via
 * PermissionUtils.permissionMap. It checks that permission against the current activity, or checks
 * the system location switch for the checkGps entry. It then returns a name-to-status object
 * through the inherited callBackToH5 under the request's callback tag.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.FoundationContextHolder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5PermissionPlugin extends H5Plugin {
    /**
     * Being static, this does not assign the inherited instance field H5Plugin.TAG, which stays an
     * empty string for this plugin.
     */
    public static String TAG = "Permission_a";
    public static ChangeQuickRedirect changeQuickRedirect;

    public H5PermissionPlugin() {
    }

    public H5PermissionPlugin(H5Fragment fragment) {
        super(fragment);
    }

    /*
        // 查询权限状态：
        @“functions”：@[权限名称数组]，当checkGps有值时，会调用CTLocationUtil.isLocationServiceAvailable()判断定位开关
        @“callback_tagname”:默认callback函数名
        // 回调结果：
        {
            权限名称："0", （0代表关闭；1代表开启；2代表需要弹窗说明）
        }
     */
    @JavascriptInterface
    public void checkPermissions(String url) {
        // When a Robust hot-fix patch is registered for this method, the patch has already run and
        // the body below is skipped.
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 28948,
                new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(url);
        H5URLCommand command = new H5URLCommand(url);
        JSONObject obj = command.getArgumentsDict();
        JSONObject methodJsonObj = new JSONObject();
        try {
            // getJSONArray throws when the key is missing or not an array, and a null argument
            // dict from unparseable input throws here too; both reach the catch, so the page gets
            // no reply.
            JSONArray methodArre = obj.getJSONArray("functions");
            if (methodArre != null && methodArre.length() > 0) {
                Map<String, String> map = PermissionUtils.permissionMap;
                // A null or empty map skips every check, but an empty object is still sent back.
                if (map != null && map.size() > 0) {
                    for (int i = 0; i < methodArre.length(); i++) {
                        // Names not found in the map are left out of the result rather than
                        // reported as "0".
                        String pre = PermissionUtils.permissionMap.get(methodArre.getString(i));
                        if (pre == null) {
                            continue;
                        }
                        // checkGps is a marker value rather than a platform permission: it tests
                        // the device location switch instead of a grant.
                        if (pre.equals("checkGps")) {
                            if (CTLocationUtil.isLocationServiceAvailable()) {
                                methodJsonObj.put(methodArre.getString(i), "1");
                                continue;
                            }
                        } else if (PermissionUtils.hasSelfPermissions(FoundationContextHolder.getCurrentActivity(),
                                pre)) {
                            methodJsonObj.put(methodArre.getString(i), "1");
                            continue;
                        }
                        // Reached only when the check above failed. For checkGps the rationale
                        // query is skipped, so a disabled location switch reports "0". A denied
                        // permission whose rationale should be shown reports "2", otherwise "0".
                        if (!pre.equals("checkGps") && PermissionUtils.shouldShowRequestPermissionRationale(FoundationContextHolder.getCurrentActivity(), pre)) {
                            methodJsonObj.put(methodArre.getString(i), "2");
                        } else {
                            methodJsonObj.put(methodArre.getString(i), "0");
                        }
                    }
                }
            }
            // Sent with whatever entries were collected, possibly none.
            callBackToH5(command.getCallbackTagName(), methodJsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
