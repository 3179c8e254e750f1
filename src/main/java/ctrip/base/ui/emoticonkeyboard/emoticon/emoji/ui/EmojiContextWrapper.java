/*
 * Wraps an Activity as a Context so that views built from it can reach that Activity, a Window set
 * later through attach, and a guide-dismiss callback. getEmojiContextWrapper finds the wrapper
 * from any view by walking the view's context chain. The callback is one-shot:
 * runGuideDismissRunnable runs it once and then clears it.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EmojiContextWrapper extends ContextWrapper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity mActivity;
    private Window mWindow;
    private Runnable guideDismissRunnable;

    public EmojiContextWrapper(Activity base) {
        super(base);
        mActivity = base;
    }

    /**
     * Walks the view's context chain and returns the first EmojiContextWrapper, or null if none.
     */
    public static EmojiContextWrapper getEmojiContextWrapper(View view) {
        // When the patch proxy reports the call as supported, its result is returned and the
        // context walk is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 31628,
                new Class[]{View.class});
        if (result.isSupported) {
            return (EmojiContextWrapper) result.result;
        }
        Context context = view.getContext();
        // Unwraps one ContextWrapper layer per pass and stops at the first context that is not a
        // ContextWrapper, so a chain with no EmojiContextWrapper ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof EmojiContextWrapper) {
                return (EmojiContextWrapper) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void attach(Window window) {
        // getWindow returns null until this has been called.
        mWindow = window;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Runnable getGuideDismissRunnable() {
        return guideDismissRunnable;
    }

    public Window getWindow() {
        return mWindow;
    }

    public void runGuideDismissRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31627, new Class[0]).isSupported) {
            return;
        }
        // Clearing after running makes the callback one-shot, so a second call does nothing until
        // setGuideDismissRunnable supplies a new one.
        if (guideDismissRunnable != null) {
            guideDismissRunnable.run();
            guideDismissRunnable = null;
        }
    }

    public void setGuideDismissRunnable(Runnable run) {
        this.guideDismissRunnable = run;
    }
}
