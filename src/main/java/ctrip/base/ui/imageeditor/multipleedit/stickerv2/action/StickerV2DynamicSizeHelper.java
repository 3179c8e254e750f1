/*
 * Schedules a refresh of a sticker view's popup window after an animation update, posting the work
 * to the UI thread so that callers may run on any thread.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class StickerV2DynamicSizeHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CTImageEditEditStickerV2View mStickerV2View;
    float mStartScale = -1;
    float mStartAnimalFrameWidth = -1;

    public StickerV2DynamicSizeHelper(CTImageEditEditStickerV2View stickerV2View) {
        this.mStickerV2View = stickerV2View;
    }

    /**
     * When refreshPop is true, the sticker view's refreshPopWindow runs on the UI thread after a
     * delay of 100. Each call posts its own runnable, so repeated calls refresh the popup
     * repeatedly.
     */
    public void whenAnimationUpdate(boolean needCalculate, boolean refreshPop) {
        if (!PatchProxy.proxy(new Object[]{new Byte(needCalculate ? (byte) 1 : (byte) 0), new Byte(refreshPop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33690, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
            if (refreshPop) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33691, new Class[0]).isSupported) {
                            return;
                        }
                        mStickerV2View.refreshPopWindow();
                    }
                }, 100);
            }
        }
    }
}
