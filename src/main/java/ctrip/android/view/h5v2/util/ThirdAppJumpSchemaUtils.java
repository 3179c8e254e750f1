/*
 * Decides whether an outbound jump from an H5 page or a one-tap share to another app should first
 * ask the user, using a remotely delivered ThirdAppJumpDataConfig. The config is read from the
 * mobile config center only after setOpenDefaultDialog(true), and is dropped unless its enable
 * flag is set. Matching helpers compare a URL with the config's schema lists: a prefix match for
 * general and http entries, and a case-insensitive exact match for system-app entries. The two
 * dialog methods build a two-button dialog whose text names the current app and the target. Each
 * button logs the user's choice to UBT before running or skipping the caller's action.
 */
package ctrip.android.view.h5v2.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 核心技术方案：动态下发关键的外跳schema列表信息，于必要时在本地实现APP切换的弹框提醒；
 * 对不同类型的schema进行选择性拦截；
 * </p>
 */
public class ThirdAppJumpSchemaUtils {

    /**
     * Robust patch redirect slot shared by every static method here; when PatchProxy reports
     * isSupported, the method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Query-parameter name used in H5 URLs; a URL containing "ijaakey=<key>" for a key listed in
     * the matched entry skips the dialog.
     */
    public static String ignore_jump_app_alert_key = "ijaakey";

    /**
     * Gate for reading the remote config; it stays false until setOpenDefaultDialog(true) is
     * called, so until then every config lookup yields null.
     */
    private static boolean openDefaultDialog;

    /**
     * Returns the first entry of dataConfig.config whose schema is a prefix of url, or null; both
     * arguments must be non-null, and any exception is logged and turns into null.
     */
    public static ThirdAppJumpDetail getThirdAppJumpDetails(@NonNull ThirdAppJumpDataConfig dataConfig, @NonNull String url) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{dataConfig, url}, null, changeQuickRedirect, true, 29959, new Class[]{ThirdAppJumpDataConfig.class, String.class});
        if (excuteAOP.isSupported) {
            return (ThirdAppJumpDetail) excuteAOP.result;
        }
        try {
            List<ThirdAppJumpDetail> thirdAppJumpDetails = dataConfig.config;
            // An absent or empty list means no schema is intercepted.
            if (thirdAppJumpDetails == null || thirdAppJumpDetails.isEmpty()) return null;
            for (ThirdAppJumpDetail jumpDetail : thirdAppJumpDetails) {
                if (jumpDetail == null) continue;
                if (TextUtils.isEmpty(jumpDetail.schema)) continue;
                if (url.startsWith(jumpDetail.schema)) return jumpDetail;
            }
        } catch (Exception e) {
            LogUtil.e("ThirdAppJumpSchemaUtils", e);
        }
        return null;
    }

    /**
     * Same prefix search as the public overload, but it tolerates an empty url or a null config by
     * returning null, and only prints exceptions.
     */
    private static ThirdAppJumpDetail getThirdAppJumpDetails(String url, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig configSchemaList) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{url, configSchemaList}, null, changeQuickRedirect, true, 29962, new Class[]{String.class, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class});
        if (excuteAOP.isSupported) {
            return (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail) excuteAOP.result;
        }
        if (TextUtils.isEmpty(url)) return null;
        if (configSchemaList == null) return null;
        try {
            List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> thirdAppJumpDetails = configSchemaList.config;
            if (thirdAppJumpDetails == null || thirdAppJumpDetails.isEmpty()) return null;
            for (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail jumpDetail : thirdAppJumpDetails) {
                if (jumpDetail == null) continue;
                if (TextUtils.isEmpty(jumpDetail.schema)) continue;
                if (url.startsWith(jumpDetail.schema)) return jumpDetail;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the dialog body text; appName may be null, and String.format then inserts the text
     * "null".
     */
    public static String getConfirmDialogText(String appName) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{appName}, null, changeQuickRedirect, true, 29964, new Class[]{String.class});
        if (excuteAOP.isSupported) {
            return (String) excuteAOP.result;
        }
        // The first placeholder is the running app's label and the second is the target name
        // passed in.
        return String.format("即将离开\"%s\"打开\"%s\"", getCurrentAppName(), appName);
    }

    /**
     * Reads the label of the running application through the PackageManager. Any failure, or an
     * empty label, falls back to a fixed built-in name, so callers always get non-empty text.
     */
    private static String getCurrentAppName() {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29965, new Class[0]);
        if (excuteAOP.isSupported) {
            return (String) excuteAOP.result;
        }
        String label = null;
        try {
            PackageManager manager = FoundationContextHolder.context.getPackageManager();
            // The application context from FoundationContextHolder must already be set; if it is
            // not, the exception is caught below and the fallback name is used.
            ApplicationInfo applicationInfo = manager.getApplicationInfo(FoundationContextHolder.context.getPackageName(), 128);
            CharSequence labelCharSequence = applicationInfo.loadLabel(FoundationContextHolder.context.getPackageManager());
            if (null != labelCharSequence) {
                label = labelCharSequence.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(label)) {
            return "携程旅行";
        } else {
            return label;
        }
    }

    /**
     * 返回一个有效的配置
     *
     * @return 应该返回一个有效的拦截配置项目；否则返回null，以防止做出不必要的拦截；
     */
    public static ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig getEffectiveThirdAppJumpConfig() {
        // Callers use a null result to mean "do not intercept". That covers no config, a config
        // that failed to parse, and a config with enable set to false.
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29953, new Class[0]);
        if (excuteAOP.isSupported) {
            return (ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig) excuteAOP.result;
        }
        ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig configSchemaList = getThirdAppSchemaJumpList();
        if (configSchemaList == null || configSchemaList.enable == false) return null;
        return configSchemaList;
    }

    /**
     * 只针对http/https类型匹对的schema
     */
    public static ThirdAppJumpSchemaUtils.ThirdAppJumpDetail getHttpJumpDetails(@NonNull ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig dataConfig, @NonNull String url) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{dataConfig, url}, null, changeQuickRedirect, true, 29960, new Class[]{ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class, String.class});
        if (excuteAOP.isSupported) {
            return (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail) excuteAOP.result;
        }
        try {
            // Only httpConfig is searched here, so http/https entries never match through the
            // general config list.
            List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> thirdAppJumpDetails = dataConfig.httpConfig;
            if (thirdAppJumpDetails == null || thirdAppJumpDetails.isEmpty()) return null;
            for (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail jumpDetail : thirdAppJumpDetails) {
                if (jumpDetail == null) continue;
                if (TextUtils.isEmpty(jumpDetail.schema)) continue;
                if (url.startsWith(jumpDetail.schema)) return jumpDetail;
            }
        } catch (Exception e) {
            LogUtil.e("getHttpJumpDetails", e);
        }
        return null;
    }

    /**
     * 匹对系统应用的schema（忽略大小写的完全匹配）
     */
    public static ThirdAppJumpSchemaUtils.ThirdAppJumpDetail getSystemAppJumpDetails(ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig configSchemaList, String url) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{configSchemaList, url}, null, changeQuickRedirect, true, 29961, new Class[]{ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class, String.class});
        if (excuteAOP.isSupported) {
            return (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail) excuteAOP.result;
        }
        try {
            if (configSchemaList == null || TextUtils.isEmpty(url)) return null;
            List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> thirdAppJumpDetails = configSchemaList.systemAppConfig;
            if (thirdAppJumpDetails == null || thirdAppJumpDetails.isEmpty()) return null;
            for (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail jumpDetail : thirdAppJumpDetails) {
                if (jumpDetail == null) continue;
                if (TextUtils.isEmpty(jumpDetail.schema)) continue;
                // Unlike the other lookups this needs the whole URL to equal the schema, ignoring
                // case: "TEL:" matches "tel:" but not "tel:123".
                if (jumpDetail.schema.equalsIgnoreCase(url)) return jumpDetail;
            }
        } catch (Exception e) {
            LogUtil.e("getSystemAppJumpDetails", e);
        }
        return null;
    }

    /**
     * 通过schema的判断来执行拦截逻辑
     *
     * @param url                  外跳schema
     * @param runnable             用户给出肯定的判断后（或无需询问时）执行的外跳操作；
     * @param fromForegroundServer 与配置项enableThirdH5Check同时为true时不弹框，直接执行；
     * @return 是否已处理（弹框或直接执行）
     */
    public static boolean ignoreH5JumpThirdAppDialog(final String url, Activity activity, final Runnable runnable,
                                                     ThirdAppJumpDataConfig config, boolean fromForegroundServer) {
        // The boolean is boxed as a Byte of 1 or 0 so it fits the proxy's Object array.
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{url, activity, runnable, config, new Byte(fromForegroundServer ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29956, new Class[]{String.class, Activity.class, Runnable.class, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class, boolean.class});
        if (excuteAOP.isSupported) {
            return (boolean) excuteAOP.result;
        }
        // Returning false tells the caller nothing was handled, so it must perform the jump
        // itself.
        if (TextUtils.isEmpty(url)) return false;
        // A null config yields null here, and so does a URL matching no entry; the same happens
        // for an entry without appName on the next line, because the dialog needs a name to show.
        final ThirdAppJumpSchemaUtils.ThirdAppJumpDetail jumpDetail = getThirdAppJumpDetails(url, config);
        if (jumpDetail == null || TextUtils.isEmpty(jumpDetail.appName)) return false;
        boolean contain = false;
        List<String> tripSchemaKeys = jumpDetail.tripSchemaKeys;
        // Bypass keys are checked against the URL itself. With schemaKey "abc", a URL containing
        // "ijaakey=abc" sets contain and the action runs with no dialog.
        if (tripSchemaKeys != null && tripSchemaKeys.isEmpty() == false) {
            for (String schemaKey : tripSchemaKeys) {
                if (TextUtils.isEmpty(schemaKey)) continue;
                if (url.contains(ignore_jump_app_alert_key + "=" + schemaKey)) {
                    contain = true;
                }
            }
            // The loop does not stop at the first hit; any one matching key is enough.
            if (contain) {
                if (runnable != null) {
                    runnable.run();
                }
                return true;
            }
        }
        // Second bypass: the config flag and the caller's fromForegroundServer must both be true
        // for the action to run immediately.
        if (config != null && config.enableThirdH5Check && fromForegroundServer) {
            if (runnable != null) {
                runnable.run();
            }
            return true;
        }
        // From here on the action is deferred. runnable runs only if the user taps the primary
        // button, and the method returns true at once.
        String tips = getConfirmDialogText(jumpDetail.appName);
        // Horizontal two-choice dialog; the primary button allows the jump and minor button 0
        // cancels it.
        CtripUIDialogConfig ctripUIDialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
        ctripUIDialogConfig.setTitle("提示");
        ctripUIDialogConfig.setText(tips);
        ctripUIDialogConfig.setPrimaryBtnText("允许");
        ctripUIDialogConfig.setMinorBtn0Text("取消");

        // Allow path: records status "1" with the URL and the matched schema under
        // "mkt_awaken_uchoice", then runs the jump.
        ctripUIDialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29967, new Class[0]).isSupported) {
                    return;
                }
                // The trace carries url and jumpDetail.schema captured from the enclosing call, so
                // both must be final.
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("type", "h5");
                dataMap.put("url", url);
                dataMap.put("scheme", jumpDetail.schema);
                dataMap.put("status", "1");
                UBTLogUtil.logTrace("mkt_awaken_uchoice", dataMap);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // Cancel path: records status "0" under the same trace name and does nothing else, so the
        // jump is dropped.
        ctripUIDialogConfig.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29968, new Class[0]).isSupported) {
                    return;
                }
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("type", "h5");
                dataMap.put("url", url);
                dataMap.put("scheme", jumpDetail.schema);
                dataMap.put("status", "0");
                UBTLogUtil.logTrace("mkt_awaken_uchoice", dataMap);
            }
        });
        // activity is passed as the dialog context as-is; no fallback is applied on this path.
        new CtripUIDialog(activity, ctripUIDialogConfig).show();
        return true;
    }

    /**
     * Returns true only when some config entry's schema is a prefix of the fixed mini-program
     * route and that entry's tripSchemaKeys holds url exactly. A null or empty url or config, or
     * an empty list, gives false.
     */
    public static boolean ignoreWeiXinMiniAppDialog(String url, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig config) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{url, config}, null, changeQuickRedirect, true, 29954, new Class[]{String.class, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class});
        if (excuteAOP.isSupported) {
            return (boolean) excuteAOP.result;
        }
        if (TextUtils.isEmpty(url)) return false;
        if (config == null) return false;
        List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> details = config.config;
        if (details == null || details.isEmpty()) return false;
        for (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail detail : details) {
            if (detail == null || TextUtils.isEmpty(detail.schema)) continue;
            String schema = detail.schema;
            if ("ctrip://wireless/login/openMiniProgram".startsWith(schema)) {
                List<String> tripSchemaKeys = detail.tripSchemaKeys;
                // List.contains does a whole-string equals, so the url must match a stored key
                // exactly, including any query part.
                if (tripSchemaKeys != null && tripSchemaKeys.contains(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Boolean form of the prefix lookup over config.config. Unlike ignoreH5JumpThirdAppDialog, it
     * does not require the entry to carry an appName.
     */
    public static boolean isSupportH5ThirdAppJump(String thirdAppOpenUrl, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig config) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{thirdAppOpenUrl, config}, null, changeQuickRedirect, true, 29955, new Class[]{String.class, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class});
        if (excuteAOP.isSupported) {
            return (boolean) excuteAOP.result;
        }
        if (TextUtils.isEmpty(thirdAppOpenUrl)) {
            return false;
        }
        if (config == null) return false;
        try {
            List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> thirdAppJumpDetails = config.config;
            if (thirdAppJumpDetails == null || thirdAppJumpDetails.isEmpty()) return false;
            for (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail jumpDetail : thirdAppJumpDetails) {
                if (jumpDetail == null) continue;
                if (TextUtils.isEmpty(jumpDetail.schema)) continue;
                final String schemaPrefixContentRegexContainWhole = jumpDetail.schema;
                if (thirdAppOpenUrl.startsWith(schemaPrefixContentRegexContainWhole)) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must be called with true before any config is read; setting it back to false makes later
     * lookups return null again.
     */
    public static void setOpenDefaultDialog(boolean openDefaultDialog) {
        ThirdAppJumpSchemaUtils.openDefaultDialog = openDefaultDialog;
    }

    // 从移动端配置中心读取外跳配置
    @Nullable
    private static ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig getThirdAppSchemaJumpList() {
        // Category key under which the jump config is stored in the mobile config center.
        String CONFIG_KEY = "ThirdApp_Scheme_Jump";
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29963, new Class[0]);
        if (excuteAOP.isSupported) {
            return (ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig) excuteAOP.result;
        }
        // Checked before the config center is touched, so nothing is read or parsed while the gate
        // is off.
        if (!openDefaultDialog) {
            return null;
        }
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(CONFIG_KEY);
        try {
            // If the model is null, or its JSON does not parse into ThirdAppJumpDataConfig, the
            // exception is caught and null is returned. The config is fetched and parsed again on
            // every call.
            String configJson = model.configJSON().toString();
            return JSON.parseObject(configJson, ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One configured jump target, parsed from JSON by field name.
     */
    @ProguardKeep
    public static class ThirdAppJumpDetail {
        /**
         * Prefix for the http and general lists, exact case-insensitive value for systemAppConfig,
         * and share type name for shareConfig.
         */
        public String schema;
        /**
         * Target name shown in the dialog; H5 entries without it are not intercepted.
         */
        public String appName;
        /**
         * In H5 entries these are bypass values for the "ijaakey" parameter. In share entries they
         * are keys whose share skips the dialog, and in the mini-program check they are whole
         * URLs.
         */
        public List<String> tripSchemaKeys;
    }

    /**
     * Root of the remote config JSON; public field names are the JSON keys that fastjson binds.
     */
    @ProguardKeep
    public static class ThirdAppJumpDataConfig {
        public boolean enableH5;
        /**
         * Together with fromForegroundServer it lets H5 jumps run without a dialog.
         */
        public boolean enableThirdH5Check;
        public boolean enableNative;
        public boolean enableCRNWebView;
        public boolean enableCrn;
        /**
         * General schema list used by the prefix lookups and the mini-program check.
         */
        public List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> config;
        /**
         * Share-type entries used by the one-tap share decision.
         */
        public List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> shareConfig;
        public List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> httpConfig;
        public List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> systemAppConfig;
        /**
         * Master switch; when false, getEffectiveThirdAppJumpConfig discards the whole config.
         */
        public boolean enable;
    }

    /**
     * Outcome of the share check. showDialog picks between dialog and direct callback,
     * checkSuccess false means the type could not be checked, and reason is written to the dev
     * trace in that case.
     */
    public static class OneShareResult {
        boolean showDialog;
        boolean checkSuccess;
        String reason;

        public OneShareResult(boolean showDialog, boolean checkSuccess, String reason) {
            this.showDialog = showDialog;
            this.checkSuccess = checkSuccess;
            this.reason = reason;
        }
    }

    /**
     * Returns null when there is no effective config, which makes the caller report "not handled".
     * Every other path returns a result.
     */
    private static OneShareResult shouldShowOneShareThirdAppDialog(String type, String tripSchemaKey) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{type, tripSchemaKey}, null, changeQuickRedirect, true, 29958, new Class[]{String.class, String.class});
        if (excuteAOP.isSupported) {
            return (ThirdAppJumpSchemaUtils.OneShareResult) excuteAOP.result;
        }
        ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig config = getEffectiveThirdAppJumpConfig();
        if (config != null) {
            List<ThirdAppJumpSchemaUtils.ThirdAppJumpDetail> shareList = config.shareConfig;
            // A missing share list, or a blank type, still shows the dialog but flags the check as
            // failed: (true, false, reason).
            if (shareList == null) {
                return new ThirdAppJumpSchemaUtils.OneShareResult(true, false, "share config is null");
            } else if (TextUtils.isEmpty(type)) {
                return new ThirdAppJumpSchemaUtils.OneShareResult(true, false, "type is null");
            } else {
                for (ThirdAppJumpSchemaUtils.ThirdAppJumpDetail detail : shareList) {
                    if (detail == null) continue;
                    if (TextUtils.isEmpty(detail.schema)) continue;
                    // The type must equal the schema exactly, with case kept; the first equal
                    // entry decides.
                    if (detail.schema.equals(type)) {
                        // A listed key skips the dialog: (false, true, "disable"). A key that is
                        // not listed, a blank key, or no key list shows the dialog with the check
                        // passed.
                        if (detail.tripSchemaKeys != null &&
                                !TextUtils.isEmpty(tripSchemaKey)) {
                            if (detail.tripSchemaKeys.contains(tripSchemaKey)) {
                                return new ThirdAppJumpSchemaUtils.OneShareResult(false, true, "disable");
                            } else {
                                return new OneShareResult(true, true, "");
                            }
                        } else {
                            return new OneShareResult(true, true, "");
                        }
                    }
                }
                // No entry matched the type, so the dialog is shown and the failure is logged.
                return new ThirdAppJumpSchemaUtils.OneShareResult(true, false, "share type not support");
            }

        }
        // Reached when getEffectiveThirdAppJumpConfig gave null, for example while
        // openDefaultDialog is false.
        return null;
    }

    /**
     * 判断一键分享三方app弹框
     *
     * @return 是否已处理（弹框或直接回调）
     */
    public static boolean showOneShareThirdAppDialog(Context context, final String type, String desc, final String tripSchemaKey, final FoundationLibConfig.DialogCallback callback) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{context, type, desc, tripSchemaKey, callback}, null, changeQuickRedirect, true, 29957, new Class[]{Context.class, String.class, String.class, String.class, FoundationLibConfig.DialogCallback.class});
        if (excuteAOP.isSupported) {
            return (boolean) excuteAOP.result;
        }
        // A null result means no effective config, so the method returns false and leaves the
        // share to the caller.
        ThirdAppJumpSchemaUtils.OneShareResult oneShareResult = shouldShowOneShareThirdAppDialog(type, tripSchemaKey);
        if (oneShareResult != null) {
            // A skipped dialog counts as consent: onPositiveClick runs synchronously and true is
            // returned.
            if (!oneShareResult.showDialog) {
                if (callback != null) {
                    callback.onPositiveClick();
                }
                return true;
            }
            // desc, not type, is the name shown as the target app.
            String tips = getConfirmDialogText(desc);
            CtripUIDialogConfig ctripUIDialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
            ctripUIDialogConfig.setTitle("提示");
            ctripUIDialogConfig.setText(tips);
            ctripUIDialogConfig.setPrimaryBtnText("允许");
            ctripUIDialogConfig.setMinorBtn0Text("取消");

            ctripUIDialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29969, new Class[0]).isSupported) {
                        return;
                    }
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("shareType", type);
                    dataMap.put("type", "share");
                    dataMap.put("tripSchemaKey", tripSchemaKey);
                    dataMap.put("status", "1");
                    UBTLogUtil.logTrace("mkt_awaken_uchoice", dataMap);
                    if (callback != null) {
                        callback.onPositiveClick();
                    }
                }
            });
            ctripUIDialogConfig.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29970, new Class[0]).isSupported) {
                        return;
                    }
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("shareType", type);
                    dataMap.put("type", "share");
                    dataMap.put("tripSchemaKey", tripSchemaKey);
                    dataMap.put("status", "0");
                    UBTLogUtil.logTrace("mkt_awaken_uchoice", dataMap);
                    if (callback != null) {
                        callback.onNegativeClick();
                    }
                }
            });

            // With no context supplied, the current activity from FoundationContextHolder hosts
            // the dialog.
            if (context == null) {
                context = FoundationContextHolder.getCurrentActivity();
            }
            new CtripUIDialog(context, ctripUIDialogConfig).show();

            // The dialog is already showing; a failed check only adds a debug log and a
            // "third_app_schema_jump" dev trace with reason, type and key.
            if (!oneShareResult.checkSuccess) {
                LogUtil.d("ThirdAppJumpSchemaUtils", "showOneShareThirdAppDialog: " + oneShareResult.reason);
                Map<String, String> logMap = new HashMap<>();
                logMap.put("isSuccess", "0");
                logMap.put("reason", oneShareResult.reason);
                logMap.put("shareType", type);
                logMap.put("tripSchemaKey", tripSchemaKey);
                thirdAppJumpLog("share", "native", logMap);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Merges the caller's params over the schema and from entries and sends them as one dev trace.
     */
    public static void thirdAppJumpLog(String schema, String from, Map<String, String> params) {
        PatchProxyResult excuteAOP = PatchProxy.proxy(new Object[]{schema, from, params}, null, changeQuickRedirect, true, 29966, new Class[]{String.class, String.class, Map.class});
        if (excuteAOP.isSupported) {
            return;
        }
        Map<String, String> logMap = new HashMap<>();
        logMap.put("schema", schema);
        logMap.put("from", from);
        // Caller keys are added after schema and from, so a params entry named "schema" or "from"
        // replaces those values.
        if (params != null && !params.isEmpty()) {
            logMap.putAll(params);
        }
        UBTLogUtil.logDevTrace("third_app_schema_jump", logMap);
    }

}
