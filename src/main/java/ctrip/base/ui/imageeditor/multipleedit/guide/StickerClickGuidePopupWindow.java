/*
 * Shows a sticker tip popup only once per install. showPopupWindowWithPosition builds it only when
 * the view is non-null and KEY_STICKER_CLICK is unset. It then waits for the view's next global
 * layout before placing the popup above the view, recording the flag and scheduling
 * dismissRunnable for 5 seconds later. onDismiss and onActivityDestroy cancel that pending
 * runnable, and onActivityDestroy also closes a window that is still showing.
 */
package ctrip.base.ui.imageeditor.multipleedit.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class StickerClickGuidePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Posted with a 5000ms delay after showing; the isShowing check makes it do nothing if the
     * window was already closed.
     */
    public Runnable dismissRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // java.lang.Runnable
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33523, new Class[0]).isSupported || !StickerClickGuidePopupWindow.this.isShowing()) {
                return;
            }
            StickerClickGuidePopupWindow.this.dismiss();
        }
    };

    public StickerClickGuidePopupWindow(Context context) {
        super(context);
        // "layout_inflater" is the LAYOUT_INFLATER_SERVICE name; inflating with a null parent
        // leaves the size to the WRAP_CONTENT values set below.
        View contentView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.common_multiple_images_edit_guide_click_sticker_tips_view, null);
        TextView textView = (TextView) contentView.findViewById(R.id.edit_images_guide_sticker_tips_tv);
        MultipleImagesEditUtil.setTextAppearance(textView, null);
        textView.setText(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getStickerGuideTextData()));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with setOutsideTouchable(true) because PopupWindow
        // relies on a background to dismiss on outside touches.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // Not focusable, so the underlying screen keeps key focus while the tip is visible.
        setFocusable(false);
        setOnDismissListener(this);
    }

    public static boolean hasShow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33521, new Class[0]);
        // Any stored value counts as shown; put stores "1".
        return result.isSupported ? ((Boolean) result.result).booleanValue() : GuideTipsUtil.getValue(GuideTipsUtil.KEY_STICKER_CLICK) != null;
    }

    public static StickerClickGuidePopupWindow showPopupWindowWithPosition(final View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 33519, new Class[]{View.class});
        if (result.isSupported) {
            return (StickerClickGuidePopupWindow) result.result;
        }
        // Returns null when there is no anchor or the tip was already shown, so callers must
        // handle null.
        if (view == null || hasShow()) {
            return null;
        }
        final StickerClickGuidePopupWindow stickerClickGuidePopupWindow = new StickerClickGuidePopupWindow(view.getContext());
        // Showing is deferred until layout so the view's width and height are known.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33522, new Class[0]).isSupported) {
                    return;
                }
                // The listener removes itself on its first callback; if the height is still 0
                // then, the popup never shows and the flag stays unset.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (view.getHeight() > 0) {
                    // Horizontal offset is the view's center minus the triangle dimension; for
                    // example, a 200px wide view with a 30px dimension gives 70px, and 2dp more is
                    // then subtracted.
                    int offsetX = (view.getWidth() / 2) - FoundationContextHolder.context.getResources().getDimensionPixelOffset(R.dimen.mul_image_edit_tag_pop_triangle_left);
                    // showAsDropDown anchors at the view's bottom, so subtracting the height plus
                    // 56dp puts the popup top 56dp above the view's top; a 100px view at density 2
                    // gives a y offset of -212.
                    stickerClickGuidePopupWindow.showAsDropDown(view, offsetX - DeviceUtil.getPixelFromDip(2.0f), -(view.getHeight() + DeviceUtil.getPixelFromDip(56.0f)));
                    // The flag is written only after the popup is actually shown.
                    GuideTipsUtil.put(GuideTipsUtil.KEY_STICKER_CLICK, "1");
                    ThreadUtils.runOnUiThread(stickerClickGuidePopupWindow.dismissRunnable, 5000L);
                }
            }
        });
        return stickerClickGuidePopupWindow;
    }

    @Override // android.widget.PopupWindow
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33517, new Class[0]).isSupported) {
            return;
        }
        // Exceptions from the base dismiss are swallowed, so calls from the timer or during
        // activity teardown cannot throw.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void onActivityDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33520, new Class[0]).isSupported) {
            return;
        }
        // The timer is cancelled first so it cannot run against a window torn down with its
        // activity.
        ThreadUtils.removeCallback(this.dismissRunnable);
        if (isShowing()) {
            dismiss();
        }
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33518, new Class[0]).isSupported) {
            return;
        }
        // Runs on every dismissal, including outside touches, so the 5 second timer never outlives
        // the window.
        ThreadUtils.removeCallback(this.dismissRunnable);
    }
}
