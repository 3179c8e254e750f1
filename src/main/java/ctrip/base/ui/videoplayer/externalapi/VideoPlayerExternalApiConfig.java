/*
 * Keeps one process-wide holder through which the host app plugs its own
 * IVideoPlayerExternalApiConfig into the player. The app fetches the singleton and sets its
 * implementation, and player code later reads it back. Readers get null until an implementation is
 * set.
 */
package ctrip.base.ui.videoplayer.externalapi;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.util.CTVideoPlayerPermissionUtil;

public class VideoPlayerExternalApiConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setVideoPlayerExternalApiConfig is called, so every reader must check for null
     * before using it.
     */
    private IVideoPlayerExternalApiConfig iApiConfig;
    private static VideoPlayerExternalApiConfig sInstance;

    public static VideoPlayerExternalApiConfig getInstance() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35860, new Class[0]);
        // If a patch answers this call, its returned object is used instead of the lazily created
        // one.
        if (patchResult.isSupported) {
            return (VideoPlayerExternalApiConfig) patchResult.result;
        }
        // Double-checked lazy creation: the second null check, made while holding the class lock,
        // stops two threads from each creating an instance.
        if (sInstance == null) {
            synchronized (VideoPlayerExternalApiConfig.class) {
                if (sInstance == null) {
                    sInstance = new VideoPlayerExternalApiConfig();
                }
            }
        }
        return sInstance;
    }

    public interface IVideoPlayerExternalApiConfig {
        CharSequence getEmoticonText(TextView textView, CharSequence content);

        String getSharkStringWithAppid(String appid, String key, Object... params);

        void setTextAppearance(TextView textView, String argName);

        boolean isRTLOpen();

        boolean checkHasWriteFilePermission(Activity activity, CTVideoPlayerPermissionUtil.OnCheckHasWriteFilePermission cb);

        void showToast(String s);

        boolean openUri(Context context, String uri);

        int getAppStyle();
    }

    public IVideoPlayerExternalApiConfig getVideoPlayerExternalApiConfig() {
        return iApiConfig;
    }

    /**
     * A later call replaces the earlier implementation, and passing null turns all host hooks off
     * again.
     */
    public void setVideoPlayerExternalApiConfig(IVideoPlayerExternalApiConfig iApiConfig) {
        this.iApiConfig = iApiConfig;
    }
}
