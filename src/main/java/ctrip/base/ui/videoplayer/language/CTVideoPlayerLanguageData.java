/*
 * Supplies the fixed key and default-text pairs for the video player's toasts, button titles and
 * tips. Each getter first offers the call to PatchProxy and returns the patched result when
 * isSupported is true. Otherwise it builds a new CTVideoPlayerLanguageModel with the two-argument
 * constructor, so every model from here carries the model's fixed appid. Callers hand the model to
 * CTVideoPlayerLanguageManager.getLanguageText, which looks up the key and falls back to the
 * default text given here.
 */
package ctrip.base.ui.videoplayer.language;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * ClassName:CTVideoPlayerLanguageData.java
 *
 * @description 视频框架使用的国际化数据列表
 */
public class CTVideoPlayerLanguageData {
    /**
     * Hook passed to every PatchProxy.proxy call in this class; the returned isSupported flag
     * decides whether the patched result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A fresh model is built on each unpatched call, so callers get separate instances for the
     * same key.
     */
    public static CTVideoPlayerLanguageModel getCheckNetData() {
        // The static form of the proxy call: empty argument array, null receiver and true for the
        // static flag, with no parameter types.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35879, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLanguageModel) result.result;
        }
        // The first argument is the lookup key and the second is the default text, written as
        // escaped Unicode, shown when the external lookup returns nothing.
        return new CTVideoPlayerLanguageModel("key.platform.video.player.toast.check.net",
                "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
    }

    public static CTVideoPlayerLanguageModel getNoWifiData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35880, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLanguageModel) result.result;
        }
        return new CTVideoPlayerLanguageModel("key.platform.video.player.toast.use.no.wifi",
                "\u975eWi-Fi\u64ad\u653e\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017");
    }

    public static CTVideoPlayerLanguageModel getPlayErrorData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35881, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLanguageModel) result.result;
        }
        // The key string is matched exactly by the external lookup, so any edit here selects a
        // different entry.
        return new CTVideoPlayerLanguageModel("key.platform.video.player.play.erro", "\u64ad\u653e\u51fa\u9519\u4e86");
    }

    public static CTVideoPlayerLanguageModel getButtonReloadData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35882, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLanguageModel) result.result;
        }
        return new CTVideoPlayerLanguageModel("key.platform.video.player.button.title.reload",
                "\u5237\u65b0\u91cd\u8bd5");
    }

    public static CTVideoPlayerLanguageModel getLoadingTipsData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35883, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLanguageModel) result.result;
        }
        return new CTVideoPlayerLanguageModel("key.platform.video.player.loading.tips",
                "\u89c6\u9891\u52a0\u8f7d\u4e2d");
    }

    public static CTVideoPlayerLanguageModel getMuteOpenTipsData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35884, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLanguageModel) result.result;
        }
        return new CTVideoPlayerLanguageModel("key.platform.video.player.mute.open.tips",
                "\u6253\u5f00\u97f3\u91cf\u4f53\u9a8c\u66f4\u4f73");
    }

    public static CTVideoPlayerLanguageModel getPlaySpeedTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35885, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLanguageModel) result.result;
        }
        // The speed-menu title and the playing label below use separate keys, each with its own
        // default.
        return new CTVideoPlayerLanguageModel("key.platform.video.player.title.rate", "\u64ad\u653e\u500d\u6570");
    }

    public static CTVideoPlayerLanguageModel getSpeedDisplayTextData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35886, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLanguageModel) result.result;
        }
        return new CTVideoPlayerLanguageModel("key.platform.video.playing.text", "\u64ad\u653e\u4e2d");
    }
}
