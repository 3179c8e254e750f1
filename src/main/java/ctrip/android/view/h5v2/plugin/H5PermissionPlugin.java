/*
 * Exposes two JavaScript bridge calls that let a web page ask about device permissions by feature
 * name. Both calls first pass the API permission gate inherited from H5Plugin and parse the
 * argument with H5URLCommand. Each name in the "functions" array is then translated through
 * PermissionUtils.permissionMap into an Android permission, and the answer goes back through
 * callBackToH5 as a JSON object keyed by the page's own names. checkPermissions answers at once,
 * while requestPermissions hands the list to CTPermissionHelper and answers from its callback,
 * after the user has responded.
 */
package ctrip.android.view.h5v2.plugin;

import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5PermissionPlugin extends H5Plugin {

    /**
     * Static key prefix for permissionIsGranted, giving API keys such as
     * "Permission_a-checkPermissions".
     */
    public static String TAG = "Permission_a";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 检查权限
     * 传入功能名字列表（functions），按PermissionUtils.permissionMap映射到权限，返回每个功能是否有权限（"1"/"0"）
     */
    @JavascriptInterface
    public void checkPermissions(final String argument) {
        if (PatchProxy.proxy(new Object[]{argument}, this, changeQuickRedirect, false, 29857, new Class[]{String.class}).isSupported) {
            return;
        }
        // When the current page may not call this API, the method stops silently and sends no
        // callback.
        if (!permissionIsGranted(TAG, "checkPermissions")) {
            return;
        }
        writeLog(argument);

        final H5URLCommand cmd = new H5URLCommand(argument);
        JSONObject parameters = cmd.getArgumentsDict();
        final JSONObject result = new JSONObject();
        try {
            // getJSONArray throws when the key is missing or is not an array, and a null
            // dictionary from unparsable input also throws; the catch below then ends the call
            // without any callback.
            JSONArray functions = parameters.getJSONArray("functions");
            // With no names, or an empty mapping table, the loop is skipped and the page still
            // receives an empty object.
            if (functions != null && functions.length() > 0 && PermissionUtils.permissionMap != null && PermissionUtils.permissionMap.size() > 0) {
                for (int i = 0; i < functions.length(); i++) {
                    String permission = PermissionUtils.permissionMap.get(functions.getString(i));
                    // Names that are not in the table are left out of the reply rather than
                    // answered with "0".
                    if (permission != null) {
                        // A name mapped to "checkGps" reports whether location services are
                        // available, not a runtime permission; for example, it gets "1" when
                        // location is switched on.
                        if (permission.equals("checkGps")) {// GPS单独处理
                            result.put(functions.getString(i), CTLocationUtil.isLocationServiceAvailable() ? "1" : "0");
                        } else {
                            // Every other permission is tested against the current foreground
                            // activity from FoundationContextHolder.
                            result.put(functions.getString(i), PermissionUtils.hasSelfPermissions(FoundationContextHolder.getCurrentActivity(), permission) ? "1" : "0");
                        }
                    }
                }
            }

            callBackToH5(cmd.getCallbackTagName(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求权限
     */
    @JavascriptInterface
    public void requestPermissions(final String argument) {
        if (PatchProxy.proxy(new Object[]{argument}, this, changeQuickRedirect, false, 29858, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "requestPermissions")) {
            return;
        }
        writeLog(argument);

        final H5URLCommand cmd = new H5URLCommand(argument);
        JSONObject parameters = cmd.getArgumentsDict();
        final JSONObject result = new JSONObject();
        // Maps each requested Android permission back to the feature name that asked for it, so
        // results can be keyed by the names the page sent. If two names map to the same
        // permission, the later name overwrites the earlier one and only it appears in the reply.
        final Map permissionsMapping = new HashMap();
        try {
            JSONArray functions = parameters.getJSONArray("functions");
            parameters.optString("bizType", "");
            List<String> permissionsList = new ArrayList<>();
            if (functions != null && functions.length() > 0 && PermissionUtils.permissionMap != null && PermissionUtils.permissionMap.size() > 0) {
                for (int i = 0; i < functions.length(); i++) {
                    final String permission = PermissionUtils.permissionMap.get(functions.getString(i));
                    // The GPS entry is dropped here, so it is never requested and never appears in
                    // this reply.
                    if (permission != null && !permission.equals("checkGps")) {
                        permissionsList.add(permission);
                        permissionsMapping.put(permission, functions.getString(i));
                    }
                }
            }
            // When nothing is left to request, the page receives an empty object straight away and
            // no dialog is shown.
            if (permissionsList.size() > 0) {
                // Uses the activity supplied by the hybrid business config; the result arrives
                // later, in one of the two callbacks below.
                CTPermissionHelper.requestPermissions(HybridConfigV2.getHybridBusinessConfig().getCurrentActivity(), permissionsList.toArray(new String[permissionsList.size()]), true, new CTPermissionHelper.CTPermissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] grantResult) {
                        if (PatchProxy.proxy(new Object[]{permissions, grantResult}, this, changeQuickRedirect, false, 29859, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }

                        try {
                            // The two arrays are read index by index, so the loop relies on
                            // grantResult being in the same order as permissions and having at
                            // least as many entries.
                            if (permissions != null && permissions.length > 0 && grantResult != null && grantResult.length > 0) {
                                for (int i = 0; i < permissions.length; i++) {
                                    // A grantResult of 0 is reported as "1" and any other value as
                                    // "0"; for example, if feature "a" mapped to a permission that
                                    // comes back 0, the reply holds "a":"1".
                                    result.put((String) permissionsMapping.get(permissions[i]), grantResult[i].grantResult == 0 ? "1" : "0");
                                }
                            }

                            // 回调权限结果到H5
                            callBackToH5(cmd.getCallbackTagName(), result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionsError(String tips, String[] permissions, CTPermissionHelper.PermissionResult[] grantResult) {
                        if (PatchProxy.proxy(new Object[]{tips, permissions, grantResult}, this, changeQuickRedirect, false, 29860, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }

                        // On error the page receives only the error text with null data, so it
                        // sees no per-name results.
                        callBackToH5(cmd.getCallbackTagName(), "Request Permissions Error", null);
                    }
                });
            } else {
                callBackToH5(cmd.getCallbackTagName(), result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
