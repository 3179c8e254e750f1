/*
 * Static entry points the editor calls instead of touching host services directly. Most methods
 * fetch the registered IImageEditorExternalApiConfig from the ImageEditorExternalApiConfig
 * singleton and ask it for a value. When the config is missing, returns nothing usable or throws,
 * they fall back to a local default: a drawable resource URL, false, null, the app router, a
 * built-in CIRequestPermission or the toast utility. Failures are caught and printed, except in
 * openUri, getCurrentLocale and the two permission methods, whose delegate calls are not wrapped.
 * Each method starts with a PatchProxy check that can substitute a registered redirect's result.
 */
package ctrip.base.ui.imageeditor.externalapi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.InputFilterUtil;
import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.base.ui.imageeditor.filter.FilterModel;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageModel;
import ctrip.base.ui.imageeditor.styleimpl.permission.CIRequestPermission;
import ctrip.base.ui.imageeditor.styleimpl.permission.IRequestPermission;
import ctrip.base.ui.imageeditor.styleimpl.permission.OnRequestPermissionsCallback;
import ctrip.base.ui.imageeditor.styleimpl.permission.RequestPermissionsParam;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.filestorage.CTFileStorageManager;

/**
 * 框架内部使用的外部接口调用入口
 */
public class ImageEditorExternalApiProvider {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取對應滤镜项的封面图片的url地址
     *
     * @param: filterModel 滤镜数据
     * @return:
     */
    public static String getFilterItemCoverImageUrl(FilterModel filterModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filterModel}, null, changeQuickRedirect, true, 32959, new Class[]{FilterModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Starts null so that an exception thrown before either lookup completes returns null to
        // the caller.
        String coverImageUrl = null;
        try {
            // 先按场景化名称向外部获取封面地址，取不到时使用本地drawable资源
            ImageEditorExternalApiConfig.IImageEditorExternalApiConfig apiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
            if (apiConfig != null) {
                // With a config registered, filterModel must be non-null here; a null model
                // throws, is caught below, and the method returns null.
                coverImageUrl = apiConfig.getFilterItemCoverImageUrl(filterModel.getSenseName());
            }
            // An empty string from the host is treated like null and triggers the local drawable
            // fallback.
            if (TextUtils.isEmpty(coverImageUrl)) {
                Context context = FoundationContextHolder.context;
                String packageName = context.getPackageName();
                Resources resources = context.getResources();
                // getImageUrl is used as a drawable resource name here, not as a URL.
                // getIdentifier returns 0 when no drawable of that name exists, and the URL is
                // still built with 0.
                int id = resources.getIdentifier(filterModel.getImageUrl(), "drawable", packageName);
                coverImageUrl = "res://" + packageName + "/" + id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverImageUrl;
    }

    /**
     * 是否为特殊样式
     *
     * @return: true 为特殊样式   false 为默认样式
     */
    public static boolean isSpecialStyle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32958, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            ImageEditorExternalApiConfig.IImageEditorExternalApiConfig apiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
            if (apiConfig != null) {
                // Only style value 1 counts as special; a null config or any exception gives
                // false.
                return apiConfig.getAppStyle() == 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否需要下载场景化滤镜资源文件
     *
     * @return: true 需要下载   false 不需要下载
     */
    public static boolean needDownloadFilterResources() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32954, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // There is no null check on the config. With none registered, the call throws
            // NullPointerException, which the catch turns into false. hasSTFilterFeature,
            // getSTFilterResDirPath, getSharkStringWithAppid and setTextAppearance follow the same
            // pattern.
            return ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().needDownloadFilterResources();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 为TextView输入框添加过滤
     *
     * @param: textView 输入框对象
     * @return:
     */
    public static void imageEditorTextInputFilter(TextView textView) {
        if (PatchProxy.proxy(new Object[]{textView}, null, changeQuickRedirect, true, 32960, new Class[]{TextView.class}).isSupported) {
            return;
        }
        try {
            // Delegates to the shared input-filter utility; on any failure the TextView is left
            // without the filter and the error is only printed.
            InputFilterUtil.addInputFilter(textView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有特效滤镜
     *
     * @return: true 有   false 无
     */
    public static boolean hasSTFilterFeature() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32953, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            return ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().hasSTFilterFeature();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取特效资源目录
     *
     * @return: 特效资源目录
     */
    public static String getSTFilterResDirPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32952, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Returns null both when the host supplies no path and when no config is registered.
            return ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getSTFilterResDirPath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过路由打开新的页面
     *
     * @param: context    上下文环境
     * @param: uri           路由地址
     * @return:是否打开成功
     */
    public static boolean openUri(Context context, String uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, 32955, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Neither branch is inside a try, so exceptions from the config or the router reach the
        // caller.
        ImageEditorExternalApiConfig.IImageEditorExternalApiConfig apiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
        if (apiConfig != null) {
            return apiConfig.openUri(context, uri);
        }
        // Without a host config the app router is called directly, which matches the default
        // openUri of the config class.
        return CTRouter.openUri(context, uri);
    }

    /**
     * 获取对应appid的文本信息
     *
     * @param: CTImageEditorLanguageModel
     * @return:文本信息
     */
    public static String getSharkStringWithAppid(CTImageEditorLanguageModel languageModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{languageModel}, null, changeQuickRedirect, true, 32956, new Class[]{CTImageEditorLanguageModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String text = null;
        try {
            // Only appid and sharkKey are passed, so no format arguments reach the host. A null
            // languageModel or config gives null.
            text = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getSharkStringWithAppid(languageModel.getAppid(), languageModel.getSharkKey());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 设置文字样式
     *
     * @param: textView     文字控件
     * @param: appid        样式id
     * @return:
     */
    public static void setTextAppearance(TextView textView, String appid) {
        if (PatchProxy.proxy(new Object[]{textView, appid}, null, changeQuickRedirect, true, 32957, new Class[]{TextView.class, String.class}).isSupported) {
            return;
        }
        try {
            // With no config registered, this does nothing except print the exception, and the
            // TextView keeps its current style.
            ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().setTextAppearance(textView, appid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用区域   zh-CN  en-US
     *
     * @return:
     */
    public static String getCurrentLocale() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32962, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        ImageEditorExternalApiConfig.IImageEditorExternalApiConfig apiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
        if (apiConfig != null) {
            // A null config, or a host that keeps the default, gives null, so callers get no
            // locale in those cases.
            return apiConfig.getCurrentLocale();
        }
        return null;
    }

    /**
     * 请求权限
     *
     * @param: activity 调用的页面
     * @param: requestPermissionParam 请求参数
     * @param: requestPermissionCallback 回调
     * @return:
     */
    public static void doRequestPermissions(Activity activity, RequestPermissionsParam requestPermissionParam, OnRequestPermissionsCallback requestPermissionCallback) {
        if (PatchProxy.proxy(new Object[]{activity, requestPermissionParam, requestPermissionCallback}, null, changeQuickRedirect, true, 32963, new Class[]{Activity.class, RequestPermissionsParam.class, OnRequestPermissionsCallback.class}).isSupported) {
            return;
        }
        // Permission handling always goes through getRequestPermission, so the host implementation
        // is used when present and CIRequestPermission otherwise. Exceptions thrown by either
        // implementation are not caught here.
        getRequestPermission().doRequestPermissions(activity, requestPermissionParam, requestPermissionCallback);
    }

    /**
     * 获取打开图片编辑器需要的权限请求参数
     *
     * @return:
     */
    public static RequestPermissionsParam getOpenImagesEditorRequestPermissionsParam() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32964, new Class[0]);
        if (result.isSupported) {
            return (RequestPermissionsParam) result.result;
        }
        // Uses the same fallback as doRequestPermissions, so the returned parameters come from
        // whichever implementation is chosen.
        return getRequestPermission().getOpenImagesEditorRequestPermissionsParam();
    }

    /**
     * 获取请求权限接口的实例
     *
     * @return: 请求权限接口
     */
    private static IRequestPermission getRequestPermission() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32965, new Class[0]);
        if (result.isSupported) {
            return (IRequestPermission) result.result;
        }
        IRequestPermission requestPermission = null;
        try {
            // A missing config throws NullPointerException, which is ignored and leaves
            // requestPermission null. Only Exception is caught here, not Throwable.
            requestPermission = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getRequestPermission();
        } catch (Exception e) {
        }
        if (requestPermission == null) {
            // When the host supplies none, a new CIRequestPermission is built on every call; no
            // instance is cached.
            requestPermission = new CIRequestPermission();
        }
        return requestPermission;
    }

    /**
     * 弹出提示
     */
    public static void showToast(String content) {
        if (PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 32961, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            // The host's showToast is preferred. The default implementation of that method also
            // calls ToastUtil, so a config that does not override it behaves like the else branch.
            ImageEditorExternalApiConfig.IImageEditorExternalApiConfig apiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
            if (apiConfig != null) {
                apiConfig.showToast(content);
            } else {
                ToastUtil.show(content);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断文件目录是否在app内部
     */
    public static boolean isPrivateFile(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 32966, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isPrivate = false;
        try {
            // Any Throwable from the storage manager is swallowed without printing, and the path
            // is then reported as not private.
            isPrivate = CTFileStorageManager.getInstance().appPrivatePath(path);
        } catch (Throwable e) {
        }
        return isPrivate;
    }

}
