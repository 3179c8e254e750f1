/*
 * Root layout of the input panel dialog that closes the dialog when the back key arrives before
 * the input method sees it, and dismisses an emoji guide on touch or size change. On each
 * ACTION_DOWN touch, and on each measure whose width or height spec differs from the previous one,
 * it queues the wrapper's guide dismiss action through ThreadUtils.post, but only while such an
 * action is set. onMeasure records the latest specs, and getLatestHeightMeasureSpec reports the
 * height spec through IKPSRootViewGroup.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiContextWrapper;
import ctrip.base.ui.emoticonkeyboard.kpswitch.core.IKPSRootViewGroup;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * @Description : 返回键时关闭输入面板
 */
public class CTInputLinearLayout extends LinearLayout implements IKPSRootViewGroup {

    public static ChangeQuickRedirect changeQuickRedirect;
    private CTInputPannelDialog mCTInputPannelDialog;
    /**
     * Specs from the previous onMeasure; both are 0 until the first measure runs.
     */
    private int mLatestWidthMeasureSpec;
    private int mLatestHeightMeasureSpec;
    private EmojiContextWrapper mEmojiContextWrapper;

    public CTInputLinearLayout(Context context, CTInputPannelDialog inputPannelDialog) {
        super(context);
        mCTInputPannelDialog = inputPannelDialog;
        // May be null; every use checks it before reading the guide dismiss action.
        mEmojiContextWrapper = EmojiContextWrapper.getEmojiContextWrapper(this);

    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 31707, new Class[]{KeyEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Any back key event, down or up, dismisses the dialog and is consumed here, so the input
        // method never receives it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mCTInputPannelDialog.dismiss();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 31708, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only the first event of a gesture triggers the dismissal, so one tap dismisses the guide
        // once; the touch is still dispatched to children below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mEmojiContextWrapper != null && mEmojiContextWrapper.getGuideDismissRunnable() != null) {
            ThreadUtils.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31710, new Class[0]).isSupported) {
                        return;
                    }
                    mEmojiContextWrapper.runGuideDismissRunnable();
                }
            });
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 31706, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Compared against the stored specs before they are overwritten below; a height spec that
        // changes when the panel resizes dismisses the guide, while a repeated identical measure
        // does not.
        if (mEmojiContextWrapper != null && mEmojiContextWrapper.getGuideDismissRunnable() != null
                && (mLatestHeightMeasureSpec != heightMeasureSpec || mLatestWidthMeasureSpec != widthMeasureSpec)) {
            ThreadUtils.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31709, new Class[0]).isSupported) {
                        return;
                    }
                    mEmojiContextWrapper.runGuideDismissRunnable();
                }
            });
        }
        // Stored after the comparison, so the next call compares against this measure.
        mLatestWidthMeasureSpec = widthMeasureSpec;
        mLatestHeightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 返回最新的高度测量参数
     *
     * @return 最新的高度测量参数
     */
    @Override
    public int getLatestHeightMeasureSpec() {
        // Returns 0 if onMeasure has not yet run.
        return mLatestHeightMeasureSpec;
    }

}
