/*
 * Holds one process-wide slot for the host-supplied IImageEditorExternalApiConfig and defines that
 * abstract callback class with default answers. The instance is created through a nested holder
 * class, so the JVM builds it on the first getInstance call. The slot stays null until
 * setImageEditorExternalApiConfig runs, and the provider methods that read it either check for
 * null or catch the resulting exception. Every default getter returns null, 0 or false, so a host
 * overrides only the hooks it supports, while openUri and showToast route to the app router and
 * toast utility. Each method with a body first asks PatchProxy whether a registered redirect
 * replaces it.
 */
package ctrip.base.ui.imageeditor.externalapi;

import android.content.Context;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.IDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.loading.ILoading;
import ctrip.base.ui.imageeditor.styleimpl.permission.IRequestPermission;
import ctrip.base.ui.imageeditor.styleimpl.resourcediff.IImageEditorResource;
import ctrip.foundation.crouter.CTRouter;

/**
 * 图片编辑器外部接口配置（单例）
 */
public class ImageEditorExternalApiConfig {

    /**
     * Stays null unless a redirect object is assigned; PatchProxy reads it to decide whether
     * result.isSupported is true for the methods of this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 外部平台接口
     */
    private IImageEditorExternalApiConfig iApiConfig;

    public static ImageEditorExternalApiConfig getInstance() {
        // When a redirect handles this call, its result is returned instead of the holder's
        // instance.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32949, new Class[0]);
        if (result.isSupported) {
            return (ImageEditorExternalApiConfig) result.result;
        }
        return ImageEditorExternalApiConfigHolder.instance;
    }

    public IImageEditorExternalApiConfig getImageEditorExternalApiConfig() {
        return iApiConfig;
    }

    public void setImageEditorExternalApiConfig(IImageEditorExternalApiConfig iApiConfig) {
        this.iApiConfig = iApiConfig;
    }

    /**
     * Holder idiom: instance is initialized when this class is first loaded from getInstance,
     * which the JVM does once and thread-safely.
     */
    public static class ImageEditorExternalApiConfigHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Created with no config attached; iApiConfig is null until a host calls the setter.
         */
        private static ImageEditorExternalApiConfig instance = new ImageEditorExternalApiConfig();

        private ImageEditorExternalApiConfigHolder() {
        }
    }

    /**
     * 框架外部需要实现的接口
     */
    public static abstract class IImageEditorExternalApiConfig {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 获取場景化滤镜项的封面图片的url地址
         *
         * @param: senseName 场景化名称
         * @return:封面图片的url地址
         */
        public String getFilterItemCoverImageUrl(String senseName) {
            return null;
        }

        /**
         * 全局样式类型    1 为特殊样式
         *
         * @return:
         */
        public int getAppStyle() {
            // The provider's isSpecialStyle treats only the value 1 as the special style; 0 and
            // any other value mean the default style.
            return 0;
        }

        /**
         * 是否需要动态下载场景化滤镜相关资源
         *
         * @return: true 需要   false 不需要
         */
        public boolean needDownloadFilterResources() {
            return false;
        }

        /**
         * 是否有特效滤镜功能
         *
         * @return: true 有   false 无
         */
        public boolean hasSTFilterFeature() {
            return false;
        }

        /**
         * 获取特效资源所在文件夹路径
         *
         * @return: 文件夹路径
         */
        public String getSTFilterResDirPath() {
            return null;
        }

        /**
         * 对应appid的语言文字
         *
         * @param: appid 样式id
         * @param: sharkId shark key
         * @return：根据shark key与appid 获取到对应的文案
         */
        public String getSharkStringWithAppid(String appid, String sharkId, Object... args) {
            // args carries extra format values; the provider calls this with appid and sharkId
            // only, so args arrives as an empty array from there.
            return null;
        }

        /**
         * 使用区域   zh-CN  en-US
         *
         * @return:
         */
        public String getCurrentLocale() {
            return null;
        }

        /**
         * 获取客户端Loading接口实例
         *
         * @return
         */
        public ILoading getLoadingInstance() {
            return null;
        }


        /**
         * 获取客户端请求权限接口实例
         *
         * @return
         */
        public IRequestPermission getRequestPermission() {
            return null;
        }

        /**
         * 获取客户端弹框接口实例
         *
         * @return
         */
        public IDialogBox getDialogBoxInstance() {
            return null;
        }

        /**
         * 获取客户端图片编辑器资源编辑差异化接口实例
         *
         * @return
         */
        public IImageEditorResource getResourceInstance() {
            return null;
        }

        /**
         * 设置文字样式
         *
         * @param: appid 样式id
         * @param: textView 文字控件
         * @return：
         */
        public void setTextAppearance(TextView textView, String appid) {
        }

        /**
         * 通过路由打开新的页面
         *
         * @param: context    上下文环境
         * @param: uri           路由地址
         * @return:是否打开成功
         */
        public boolean openUri(Context context, String uri) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri}, this, changeQuickRedirect, false, 32951, new Class[]{Context.class, String.class});
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Default routing when no redirect applies; a host subclass can override openUri to
            // use its own navigation instead.
            return CTRouter.openUri(context, uri);
        }

        /**
         * 弹出提示
         */
        public void showToast(String content) {
            if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 32950, new Class[]{String.class}).isSupported) {
                return;
            }
            // Any Throwable from the toast utility is printed and swallowed, so showing a toast
            // never throws to the caller.
            try {
                ToastUtil.show(content);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
