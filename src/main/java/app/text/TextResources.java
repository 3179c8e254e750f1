/*
 * Supplies the strings for the image picker, the camera and the image and video editors as
 * LocalizedText pairs of a key and a Chinese fallback, which TextResolver.resolve turns into
 * display text. Every getter follows the same pattern. It asks PatchProxy, through the shared
 * changeQuickRedirect, whether a hot patch handles the call, and returns the patch's result if so.
 * Otherwise it builds a new key and default pair. The class keeps no other state and caches
 * nothing, so each call allocates a fresh object.
 */
package app.text;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 文本字串
 */
public class TextResources {

    /**
     * This is the Robust redirect that every getter passes to PatchProxy before running its own
     * body. It is public and static, so it can be assigned from outside this class without an
     * instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static LocalizedText getAllPromiseNextText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30370, new Class[0]);
        if (patchProxyResult.isSupported) {
            // The patch result is cast to LocalizedText, so a patch that returns any other type
            // throws ClassCastException here, inside the getter, not later in the caller.
            return (LocalizedText) patchProxyResult.result;
        }
        // The default is shown only when resolving the key gives an empty string, so a key that
        // matches no translation fails silently and shows this Chinese text.
        return new LocalizedText("key.platform.image.select.text.all.promise.next", "去开启");
    }

    public static LocalizedText getOriginalButtonText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30364, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Keys follow a dotted key.platform.<area>.<kind>.<name> shape, where area is
        // image.select, image.edit or video.edit. Kind is the segment that separates buttons,
        // toasts, alerts and plain text.
        return new LocalizedText("key.platform.image.select.button.title.origin", "原图");
    }

    public static LocalizedText getImageText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30320, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Each call returns a new object, so compare results by key or by resolved text, never by
        // reference.
        return new LocalizedText("key.platform.image.select.text.image", "图片");
    }

    public static LocalizedText getPreviewButtonText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30366, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.button.title.preview", "预览");
    }

    public static LocalizedText getConfirmButtonText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30326, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Button labels carry button.title in their key and contain no format slot, so the
        // resolved string can be used as it is.
        return new LocalizedText("key.platform.image.select.button.title.confirm", "确认");
    }

    public static LocalizedText getRetakeButtonText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30327, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.button.title.retake", "重拍");
    }

    public static LocalizedText getPleaseSelectImageToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30325, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // A toast key with no placeholder, so the resolved text can be shown directly without a
        // formatting step.
        return new LocalizedText("key.platform.image.select.toast.please", "请选择图片");
    }

    public static LocalizedText getSelectButtonText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30365, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.button.title.select", "选择");
    }

    public static LocalizedText getVideoMaxTimeToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30340, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // The default contains a positional %1$s slot that resolve leaves untouched, so the caller
        // must format it. For example, String.format(text, 15) puts 15 in as the seconds. A
        // translation for this key needs the same %1$s slot, or the number is silently dropped.
        return new LocalizedText("key.platform.image.select.toast.video.max.time", "选择的短片不能超过%1$s秒哦");
    }

    public static LocalizedText getMaxNumToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30336, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // This is another %1$s template. Formatting it with 9 gives 最多只能选择9张图片, so the value
        // passed in must already be the count the user should see.
        return new LocalizedText("key.platform.image.select.toast.max.num", "最多只能选择%1$s张图片");
    }

    public static LocalizedText getVideoMinTimeToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30339, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // A minimum-duration template. As with the maximum one, only the caller puts in the
        // seconds value, because neither this getter nor resolve formats anything.
        return new LocalizedText("key.platform.image.select.toast.video.min.s", "视频不能少于%1$s秒哦");
    }

    public static LocalizedText getTextPasterText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30368, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // The key sits under video.edit, while getWordText's sits under image.edit. The two labels
        // are therefore looked up and translated independently.
        return new LocalizedText("key.platform.video.edit.text.paster", "贴纸·文字");
    }

    public static LocalizedText getWordText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30363, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.edit.text.word", "文字");
    }

    public static LocalizedText getUnsupportedImageToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30335, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // The lookup matches the key string exactly. Any change to it here, spelling included, can
        // make the lookup return empty, and the Chinese default then appears.
        return new LocalizedText("key.platform.image.select.toast.unspport.image", "不支持该格式的图片，请选择其他图片");
    }

    public static LocalizedText getUnsupportedVideoToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30333, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // The video counterpart of the unsupported-image toast; it differs only in the final key
        // segment and in the default text.
        return new LocalizedText("key.platform.image.select.toast.unspport.video", "不支持该格式的视频，请选择其他视频");
    }

    public static LocalizedText getVideoEditingContinueText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30350, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Shares the default 继续编辑 with getImageEditContinueText but has a video.edit key, so the
        // two can resolve to different text and are not interchangeable.
        return new LocalizedText("key.platform.video.edit.alert.text.editing", "继续编辑");
    }

    public static LocalizedText getGiveUpVideoEditMessage() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30348, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Dialog bodies use alert.message in their key, while dialog choices such as continue and
        // give up use alert.text. This one is the question body, ending in ？.
        return new LocalizedText("key.platform.video.edit.alert.message.is.giveup", "是否放弃对当前视频的编辑？");
    }

    public static LocalizedText getVideoMaxLengthToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30343, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // A template whose %1$s slot takes the maximum seconds after editing. The value the caller
        // formats in is shown exactly as passed, with no unit conversion.
        return new LocalizedText("key.platform.video.edit.toast.edit.max.num", "视频最长为%1$s秒哦");
    }

    public static LocalizedText getVideoMinLengthToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30342, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // A minimum-length template that mirrors the maximum one above; filling in %1$s is again
        // the caller's job.
        return new LocalizedText("key.platform.video.edit.toast.edit.min.num", "视频最短需%1$s秒哦");
    }

    public static LocalizedText getSliderCoverTipText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30344, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // This is the only key in this class that uses the tips segment.
        return new LocalizedText("key.platform.video.edit.tips.slider.selected", "滑动选择封面图");
    }

    public static LocalizedText getVideoGiveUpText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30349, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Has the same default as getImageGiveUpText but a different key, so callers pick the
        // getter by editor type, not by the text.
        return new LocalizedText("key.platform.video.edit.alert.text.giveup", "放弃");
    }

    public static LocalizedText getCannotFindVideoToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30359, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.toast.cannot.found.video", "找不到该视频信息");
    }

    public static LocalizedText getVideoMinRecordToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30341, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // A recording template with a %1$s slot. The lookup uses the key string shown here, so
        // trace translations by that string, not by the getter name.
        return new LocalizedText("key.platform.video.edit.toast.record.max.num", "视频最少拍%1$s秒哦");
    }

    public static LocalizedText getVideoText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30319, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.text.video", "视频");
    }

    public static LocalizedText getAllImagesText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30322, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Album-style labels like this one and getAllVideosText are plain text with no
        // placeholder.
        return new LocalizedText("key.platform.image.select.text.all.imags", "所有照片");
    }

    public static LocalizedText getAllVideosText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30321, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.text.all.videos", "所有视频");
    }

    public static LocalizedText getCameraLaunchFailToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30331, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Returns only the message pair. Detecting the camera launch failure and showing the toast
        // both happen in the caller.
        return new LocalizedText("key.platform.image.select.toast.camera.launch.fail", "启动相机失败，请重试");
    }

    public static LocalizedText getCropText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30360, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Has the same default 裁剪 as getVideoCropText, but its key is under image.edit, so image
        // and video cropping labels are translated separately.
        return new LocalizedText("key.platform.image.edit.text.crop", "裁剪");
    }

    public static LocalizedText getDoneText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30323, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.text.done", "完成");
    }

    public static LocalizedText getImageEditContinueText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30347, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.edit.alert.text.editing", "继续编辑");
    }

    public static LocalizedText getGraffitiText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30362, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.edit.text.graffiti", "涂鸦");
    }

    public static LocalizedText getCancelText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30358, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.button.title.cancel", "取消");
    }

    public static LocalizedText getCoverText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30352, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.video.edit.text.cover", "封面");
    }

    public static LocalizedText getImageGiveUpMessage() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30345, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // The image editor's discard question. Its default has no trailing question mark, unlike
        // the video version, and resolve adds none.
        return new LocalizedText("key.platform.image.edit.alert.message.is.giveup", "是否放弃已编辑的内容");
    }

    public static LocalizedText getInputPleaseText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30355, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Hint text for text input; it is a plain string with no format slot.
        return new LocalizedText("key.platform.image.edit.text.input.please", "请输入内容");
    }

    public static LocalizedText getPreviousStepText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30356, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.button.title.previous", "上一步");
    }

    public static LocalizedText getNewTextBoxText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30354, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.edit.text.newwordsbox", "新增文本框");
    }

    public static LocalizedText getResetText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30357, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.button.title.reset", "重置");
    }

    public static LocalizedText getEditButtonText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30351, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // The edit button label is keyed under image.select button.title, separately from the
        // editor tool labels under image.edit.text.
        return new LocalizedText("key.platform.image.select.button.title.edit", "编辑");
    }

    public static LocalizedText getVideoCropText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30353, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // Although it shares the 裁剪 default, this key ends in video.edit.text.edit, and a
        // translation must be added under exactly that string.
        return new LocalizedText("key.platform.video.edit.text.edit", "裁剪");
    }

    public static LocalizedText getFetchImageFailToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30337, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // The fetch-failure toasts for images and videos differ only in key and default, and
        // neither one carries a placeholder.
        return new LocalizedText("key.platform.image.select.toast.fetch.fail", "获取图片失败");
    }

    public static LocalizedText getFetchVideoFailToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30338, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.toast.fetch.video.fail", "获取视频失败");
    }

    public static LocalizedText getFilterText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30367, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.edit.text.filter", "滤镜");
    }

    public static LocalizedText getFlashAutoToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30329, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // The three flash toasts, auto, close and open, are separate getters. A caller that cycles
        // flash modes has to pick the getter that matches the new mode.
        return new LocalizedText("key.platform.image.select.toast.camera.flash.auto", "闪光灯自动");
    }

    public static LocalizedText getFlashCloseToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30328, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.toast.camera.flash.close", "闪光灯关闭");
    }

    public static LocalizedText getFlashOpenToast() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30330, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.select.toast.camera.flash.open", "闪光灯打开");
    }

    public static LocalizedText getImageGiveUpText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30346, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        return new LocalizedText("key.platform.image.edit.alert.text.giveup", "放弃");
    }

    public static LocalizedText getVideoSizeLimitMessage() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30334, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // A template whose %1$s slot takes the size figure shown just before the M. Formatting it
        // with 100, for example, gives a 100M limit in the message.
        return new LocalizedText("", "视频文件超过%1$sM最大限制，请压缩后重试");
    }

    public static LocalizedText getPartialPermissionMessage() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30369, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // This key is the prefix of getAllPromiseNextText's key, which adds .next. Together they
        // form the partial-access message and its action label.
        return new LocalizedText("key.platform.image.select.text.all.promise", "您只授权了部分照片，建议前往系统设置允许访问所有照片");
    }

    public static LocalizedText getMosaicText() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30361, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (LocalizedText) patchProxyResult.result;
        }
        // A getter added here needs the same PatchProxy check first to stay patchable, because
        // changeQuickRedirect only affects methods that pass it to PatchProxy.
        return new LocalizedText("key.platform.image.edit.text.mosaic", "马赛克");
    }
}
