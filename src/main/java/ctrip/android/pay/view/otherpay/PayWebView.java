/*
 * A WebView whose constructors both run initWebView to apply fixed settings. JavaScript is on;
 * file access, password and form saving, plugins and zoom controls are off. The
 * searchBoxJavaBridge_ and accessibility JavaScript interfaces are removed, pages are fitted to
 * the screen width, and scrollbars are overlaid. OtherPayActivity changes some of these after
 * inflation, such as turning the wide viewport back off.
 */
package ctrip.android.pay.view.otherpay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
@SuppressLint({"SetJavaScriptEnabled"})
public class PayWebView extends WebView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PayWebView(Context context) {
        super(context);

        // 初始化webview配置
        initWebView();
    }

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化webview配置
        initWebView();
    }

    // Called only from initWebView; each removeJavascriptInterface call drops one named interface
    // so that it is not exposed to page JavaScript.
    @TargetApi(11)
    private void disableSecurityRisk() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23175, new Class[0]).isSupported)
            return;

        // 移除系统注入的JS接口
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

    }

    @TargetApi(8)
    private void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23174, new Class[0]).isSupported)
            return;

        setHorizontalScrollBarEnabled(false);// 去掉横向滚动条

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true); // 支持js

        // 权限相关
        settings.setAllowFileAccess(false);
        settings.setSavePassword(false);

        // 多媒体播放相关
        settings.setPluginState(WebSettings.PluginState.OFF);// 加载插件状态

        // 安全风险
        // 关闭一些android里的接口
        disableSecurityRisk();

        // 其他设置
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 加载优先级
        // Run at construction, before any page is loaded, so the view starts with empty history
        // and form data.
        this.clearHistory();
        this.clearFormData();

        //等比例自适应屏幕宽度
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode zooms out so that the page width fits the
        // view.
        settings.setLoadWithOverviewMode(true);

        //不自动保存表单数据
        settings.setSaveFormData(false);

        // 不显示缩放按钮
        settings.setBuiltInZoomControls(false);
        // 滚动条覆盖在内容之上
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }


}
