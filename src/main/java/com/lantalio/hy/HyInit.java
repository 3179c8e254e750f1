/*
 * Applies a one-time configuration gathered by HyInit.Build to the hybrid framework's shared
 * singletons, then registers the global plugin classes and a network-change listener. The Build
 * setters only record values, and build() constructs HyInit, whose constructor does all the work
 * at once. The setup covers the environment, the context, the animation type, the resource
 * interception flag, the cookie sync callback, an optional request filter, the loading and ad
 * views, the storage controller, the scheme handlers and the share handler. A context must be set,
 * because the constructor calls getApplicationContext on it.
 */
package com.lantalio.hy;

import android.content.Context;

import com.lantalio.hy.controller.LoadingViewManager;
import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.env.IHyEnv;
import com.lantalio.hy.filter.FilterControler;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.plugin.HyInfoPlugin;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.appinfo.Appinfo;
import com.lantalio.hy.plugin.appinfo.CheckInstalledApp;
import com.lantalio.hy.plugin.bridge.ChangeJsBridgePlugin;
import com.lantalio.hy.plugin.calendar.CalendarEventPlugin;
import com.lantalio.hy.plugin.common.CommPlugin;
import com.lantalio.hy.plugin.contact.ContactPlugin;
import com.lantalio.hy.plugin.debug.DebugPlugin;
import com.lantalio.hy.plugin.debug.HostPlugin;
import com.lantalio.hy.plugin.event.EventListenerPlugin;
import com.lantalio.hy.plugin.event.NetworkListener;
import com.lantalio.hy.plugin.network.NetworkType;
import com.lantalio.hy.plugin.photo.ImageConvertPlugin;
import com.lantalio.hy.plugin.photo.MultimediaPlugin;
import com.lantalio.hy.plugin.photo.PhotoPlugin;
import com.lantalio.hy.plugin.qp.QPHandlerPlugin;
import com.lantalio.hy.plugin.scheme.QunarJsPlugin;
import com.lantalio.hy.plugin.scheme.SchemeResult;
import com.lantalio.hy.plugin.scheme.SendScheme;
import com.lantalio.hy.plugin.screenshot.ScreenshotObserverPlugin;
import com.lantalio.hy.plugin.share.IShare;
import com.lantalio.hy.plugin.share.ShareCQPlugin;
import com.lantalio.hy.plugin.share.ShareControler;
import com.lantalio.hy.plugin.share.StandardSharePlugin;
import com.lantalio.hy.plugin.share.longPic.LongPicSharePlugin;
import com.lantalio.hy.plugin.statusbar.StatusBarPlugin;
import com.lantalio.hy.plugin.tool.CheckPermissionPlugin;
import com.lantalio.hy.plugin.uploadpic.FileUploadPlugin;
import com.lantalio.hy.plugin.uploadpic.ImageUploadPlugin;
import com.lantalio.hy.plugin.uploadpic.ImageUploadPluginV1;
import com.lantalio.hy.plugin.video.VideoRecordPlugin;
import com.lantalio.hy.plugin.webview.WebViewAttributePlugin;
import com.lantalio.hy.storage.IHyStorageControler;
import com.lantalio.hy.storage.StorageManager;
import com.lantalio.hy.util.animation.AnimationType;
import com.lantalio.hy.util.animation.HyAnimationUtil;
import com.lantalio.hy.util.scheme.IHySchemeDispatcher;
import com.lantalio.hy.util.scheme.IHyStandaloneScheme;
import com.lantalio.hy.util.scheme.SchemeDispatcherControler;
import com.lantalio.hy.view.loading.IAdLoadingView;
import com.lantalio.hy.view.loading.ILoadingView;
import com.lantalio.qcookie.QCookieUtil;

import java.util.ArrayList;
import java.util.List;

public class HyInit {
    /**
     * The environment, filter, views and storage controller are applied only when non-null; the
     * context, animation type, flag, callback, scheme handlers and share handler are passed on as
     * they are, even if null.
     */
    public HyInit(Build builder){
        if(builder.hyEnv != null){
            HyEnvManager.getInstance().setHyEnv(builder.hyEnv);
        }
        ProjectManager.getInstanceNoCheck().setContext(builder.context);
        HyAnimationUtil.getInstance().setType(builder.animationType);
        ProjectManager.getInstanceNoCheck().setResourceIntercept(builder.isResourceIntercept);
        ProjectManager.getInstanceNoCheck().setSyncCookieCallback(builder.syncCookie);
        if(builder.filter != null) {
            // The filter is added to FilterControler's list rather than replacing it, so building
            // twice registers it twice.
            FilterControler.getInstance().add(builder.filter);
        }
        if(builder.loadingView != null) {
            LoadingViewManager.getInstance().setLoadingView(builder.loadingView);
        }
        if(builder.adView != null) {
            LoadingViewManager.getInstance().setAdView(builder.adView);
        }
        if(builder.controler != null) {
            StorageManager.getInstance().setHyStoregeControler(builder.controler);
        }
        SchemeDispatcherControler.getInstance().setHySchemeDispatcher(builder.hySchemeDispatcher);
        SchemeDispatcherControler.getInstance().setHyStandaloneScheme(builder.hyStandaloneScheme);
        ShareControler.getInstance().setShare(builder.share);
        // Plugin registration comes after the ProjectManager setup above, because addGlobalplugins
        // reads isRelease from it.
        addGlobalplugins();
        NetworkListener nl=new NetworkListener();
        // The listener is registered on the application context rather than the given context.
        nl.register(builder.context.getApplicationContext());
    }

    /**
     * Registers classes, not instances. HostPlugin and DebugPlugin are included only when the
     * project is not a release build.
     */
    private void addGlobalplugins(){
        List<Class> plugins = new ArrayList<Class>();
        if(!ProjectManager.getInstanceNoCheck().isRelease()){
            plugins.add(HostPlugin.class);
            plugins.add(DebugPlugin.class);
        }
        plugins.add(QunarJsPlugin.class);
        plugins.add(WebViewAttributePlugin.class);
        plugins.add(StandardSharePlugin.class);
        plugins.add(PhotoPlugin.class);
        plugins.add(MultimediaPlugin.class);
        plugins.add(NetworkType.class);
        plugins.add(SendScheme.class);
        plugins.add(ImageUploadPlugin.class);
        plugins.add(ImageUploadPluginV1.class);
        plugins.add(FileUploadPlugin.class);
        plugins.add(VideoRecordPlugin.class);
        plugins.add(CommPlugin.class);
        plugins.add(SchemeResult.class);
        plugins.add(CalendarEventPlugin.class);
        plugins.add(HyInfoPlugin.class);
        plugins.add(ScreenshotObserverPlugin.class);
        plugins.add(ImageConvertPlugin.class);
        plugins.add(EventListenerPlugin.class);
        plugins.add(Appinfo.class);
        plugins.add(CheckInstalledApp.class);
        plugins.add(ShareCQPlugin.class);
        plugins.add(ContactPlugin.class);
        plugins.add(ChangeJsBridgePlugin.class);
        plugins.add(CheckPermissionPlugin.class);
        plugins.add(QPHandlerPlugin.class);
        plugins.add(StatusBarPlugin.class);
        plugins.add(LongPicSharePlugin.class);
        PluginManager.addGlobalPluginsCls(plugins);
    }

    /**
     * Fluent builder: each setter stores one value and returns this for chaining. Nothing takes
     * effect until build().
     */
    public static class Build {
        private Context context;
        private AnimationType animationType;
        /**
         * Defaults to true; DefaultFilter.shouldInterceptRequest returns null for every request
         * when this is false.
         */
        private boolean isResourceIntercept = true;
        private QCookieUtil.ISyncCookie syncCookie;
        private IFilter filter;
        private ILoadingView loadingView;
        private IAdLoadingView adView;
        private IHyEnv hyEnv;
        private IHyStorageControler controler;
        private IHySchemeDispatcher hySchemeDispatcher;
        private IHyStandaloneScheme hyStandaloneScheme;
        private IShare share;

        public Build setContext(Context context){
            this.context = context;
            return this;
        }

        public Build setAnimationType(AnimationType animationType){
            this.animationType = animationType;
            return this;
        }

        public Build setNeedResourceIntercept(boolean isResourceIntercept){
            this.isResourceIntercept = isResourceIntercept;
            return this;
        }

        public Build setSyncCookieCallback(QCookieUtil.ISyncCookie syncCookie){
            this.syncCookie = syncCookie;
            return this;
        }

        public Build addFilter(IFilter filter){
            // Holds a single filter; a second call replaces the first.
            this.filter = filter;
            return this;
        }

        public Build setLoadingView(ILoadingView loadingView){
            this.loadingView = loadingView;
            return this;
        }

        public Build setAdView(IAdLoadingView adView) {
            this.adView = adView;
            return this;
        }

        public Build setHyStorageControler(IHyStorageControler controler) {
            this.controler = controler;
            return this;
        }

        public Build setHyEnv(IHyEnv hyEnv) {
            this.hyEnv = hyEnv;
            return this;
        }

        public Build setHySchemeDispatcher(IHySchemeDispatcher hySchemeDispatcher) {
            this.hySchemeDispatcher = hySchemeDispatcher;
            return this;
        }

        public Build setHyStandaloneScheme(IHyStandaloneScheme hyStandaloneScheme) {
            this.hyStandaloneScheme = hyStandaloneScheme;
            return this;
        }

        public Build setShare(IShare share) {
            this.share = share;
            return this;
        }

        public HyInit build(){
            // Applies everything immediately, so each call also adds the global plugins again and
            // registers another network listener.
            return new HyInit(this);
        }
    }
}
