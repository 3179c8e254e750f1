/*
 * Static view helpers for the pay UI: shrinking a TextView's font until its text fits a width,
 * alpha and rotation animations, cached screen and status-bar sizes, a findViewById that
 * dispatches on the holder's type, and a toast placed above a given view. Each public method that
 * calls PatchProxy.proxy returns early with the proxy's result when isSupported is true, so the
 * body below that call runs only when no replacement handles it. adjustTextSize works out the free
 * width and hands off to decreaseFontSize. showToast builds one shared toast on first use, reuses
 * it afterwards, and reads the status-bar height from getStatusBarHeight's cache.
 */
package ctrip.android.pay.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.view.CustomToast;
import ctrip.android.pay.foundation.view.SysToast;
import ctrip.android.pay.foundation.view.ToastCapacity;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.ui.ToastCompat;
import ctrip.foundation.FoundationContextHolder;

/**
 * @Desc: 提供 view相关 操作
 */
public final class Views {

    /**
     * Passed to every PatchProxy.proxy call in this class, including the one in the anonymous
     * animation listener.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Views() {
    }

    /**
     * Cached real display height in pixels; -1 means it has not been read yet or the last read
     * failed, so getWindowRealHeight tries again.
     */
    private static int mWindowsRealHeight = -1;
    /**
     * Cached status bar height in pixels; -1 means unread. getStatusBarHeight fills it once and
     * nothing resets it.
     */
    private static int statusBarHeight = -1;
    public static void adjustTextSize(TextView textView, CharSequence text, int delta) {
        if (PatchProxy.proxy(new Object[]{textView, text, new Integer(delta)}, null, changeQuickRedirect, true, 19008, new Class[]{TextView.class, CharSequence.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (textView == null || text == null) {
            return;
        }
        // The width left for text is the view width minus the total left and right insets minus a
        // 4dp margin. Before layout getWidth() is 0, so this goes negative and the method does
        // nothing.
        int availableWidth = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight() - ViewUtil.INSTANCE.dp2px(4);
        if (availableWidth <= 0) {
            return;
        }
        decreaseFontSize(textView, text, delta, availableWidth);
    }

    public static void decreaseFontSize(TextView textView, CharSequence text, int delta, int availableWidth) {
        if (PatchProxy.proxy(new Object[]{textView, text, new Integer(delta), new Integer(availableWidth)}, null, changeQuickRedirect, true, 19018, new Class[]{TextView.class, CharSequence.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (textView == null || text == null) {
            return;
        }
        if (availableWidth <= 0) {
            return;
        }

        // Copies the view's paint so trial sizes are measured without touching the view until the
        // final setTextSize.
        TextPaint textPaint = new TextPaint(textView.getPaint());
        float trySize = textPaint.getTextSize();

        // Shrinks by delta until the text fits. Example: text measuring 120 px at 40 px, delta 2,
        // availableWidth 100, with width scaling with size: 38 (114), 36 (108), 34 (102), 32 (96),
        // so it stops at 32.
        while (textPaint.measureText(text, 0, text.length()) > availableWidth) {
            // delta must be positive for this loop to end. The size never reaches zero or below,
            // so very long text can stay wider than availableWidth.
            if ((trySize - delta) <= 0) {
                break;
            }
            trySize -= delta;
            textPaint.setTextSize(trySize);
        }

        // trySize comes from getTextSize in pixels, hence COMPLEX_UNIT_PX. It is applied even when
        // no shrinking happened.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
    }
    /**
     * @param delta 每次缩小字体大小
     * @param lowSafeLine 不再缩小字体后，文字仍可超出 availableWidth 的宽度
     * @return 字体是否仍高于 13dp 下限
     */
    public static boolean decreaseFontSizeV2(TextView textView, CharSequence text, int delta, int availableWidth,
                                             int lowSafeLine) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{textView, text, new Integer(delta), new Integer(availableWidth), new Integer(lowSafeLine)}, null, changeQuickRedirect, true, 19019, new Class[]{TextView.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (textView == null || text == null) {
            // Null input or no width counts as "floor not reached" and leaves the view untouched.
            return true;
        }
        if (availableWidth <= 0) {
            return true;
        }

        TextPaint textPaint = new TextPaint(textView.getPaint());
        //最大字体
        float maxSize = textPaint.getTextSize();
        float trySize = maxSize;
        //是否缩小字体，standby为true表示还可以缩小字体
        boolean standby = true;

        // The first phase shrinks by delta while the text overflows, as long as the 13dp floor has
        // not been hit.
        while (textPaint.measureText(text, 0, text.length()) > availableWidth && standby) {
            if ((trySize - delta) <= 0) {
                break;
            }
            trySize -= delta;
            textPaint.setTextSize(trySize);
            // The 13dp floor in pixels, for example 39 px at density 3.
            int lineHeight = ViewUtil.INSTANCE.dp2px(textView.getContext(), 13);

            // Hitting the floor abandons shrinking: the size goes back to the maximum and standby
            // becomes false. Example: 48 px, delta 4, floor 39 gives 44, 40, then 36 ≤ 39, so the
            // size returns to 48.
            if (trySize <= lineHeight) {
                //回归最大字体
                textPaint.setTextSize(maxSize);
                trySize = maxSize;
                standby = false;
                break;
            }
        }
        //不再缩小时，只有超出额外宽度才继续缩小字体
        while (textPaint.measureText(text, 0, text.length()) > (availableWidth + lowSafeLine) && !standby) {
            if ((trySize - delta) <= 0) {
                break;
            }
            trySize -= delta;
            textPaint.setTextSize(trySize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        // true when the text fitted, or when the next step would have reached zero, before the
        // floor; false when the floor was hit.
        return standby;
    }


    /**
     * 点击样式 变深
     */
    public static void deepenAlphaView(final TextView v) {
        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 19017, new Class[]{TextView.class}).isSupported) {
            return;
        }

        if (v == null)
            return;
        // Loaded with the holder's context rather than the view's.
        Animation tranAlpha = AnimationUtils.loadAnimation(FoundationContextHolder.context, R.anim.pay_anim_alpha_deepen);
        v.startAnimation(tranAlpha);
    }

    /**
     * 松开样式 变浅，结束后回调并变深
     */
    public static void diluteAlphaView(final TextView v, final CtripDialogHandleEvent event) {
        if (PatchProxy.proxy(new Object[]{v, event}, null, changeQuickRedirect, true, 19016, new Class[]{TextView.class, CtripDialogHandleEvent.class}).isSupported) {
            return;
        }

        if (v == null)
            return;
        Animation tranAlpha = AnimationUtils.loadAnimation(FoundationContextHolder.context, R.anim.pay_anim_alpha_dilute);
        // The listener lets the caller react only once the fade-out has finished.
        tranAlpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 19020, new Class[]{Animation.class}).isSupported) {
                    return;
                }

                // The callback runs before the deepen animation starts and is skipped when event
                // is null.
                if (event != null) {
                    event.callBack();
                }
                // Starting the deepen animation replaces the finished fade and brings the view
                // back to its pressed-deep look.
                Views.deepenAlphaView(v);
            }
        });
        v.startAnimation(tranAlpha);
    }

    /**
     * 开启旋转动画
     */
    public static void rotateView(View v) {
        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 19015, new Class[]{View.class}).isSupported) {
            return;
        }

        if (v == null)
            return;
        v.startAnimation(AnimationUtils.loadAnimation(FoundationContextHolder.context, R.anim.pay_foundation_progress_anim_rotate_always));
    }

    public static int[] getLocationInWindow(View v) {
        // Allocated before the proxy call; for a null view it is returned as {0, 0}.
        int[] location = new int[2];
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 19014, new Class[]{View.class});
        if (proxyResult.isSupported) {
            return (int[]) proxyResult.result;
        }
        if (v != null) {
            v.getLocationInWindow(location);
        }
        return location;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19013, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Computed once per process and then kept, so a later change in status bar height is not
        // picked up.
        if (statusBarHeight < 0) {
            statusBarHeight = ViewUtil.INSTANCE.getStatusBarHeight(FoundationContextHolder.context);
        }
        return statusBarHeight;
    }

    /**
     * 获取屏幕真实高度（包含导航栏高度）
     */
    public static int getWindowRealHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19012, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (mWindowsRealHeight < 0) {
            try {
                // getRealMetrics includes system decoration such as the navigation bar, unlike
                // getMetrics.
                Display display = ((WindowManager) FoundationContextHolder.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getRealMetrics(displayMetrics);
                mWindowsRealHeight = displayMetrics.heightPixels;
            } catch (Exception e) {
                // Keeps the sentinel, so callers get -1 and the next call retries.
                mWindowsRealHeight = -1;
            }
        }
        return mWindowsRealHeight;
    }

    /**
     * 获取字符串宽度
     */
    public static Float measureTextWidth(TextView textView, CharSequence text) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{textView, text}, null, changeQuickRedirect, true, 19011, new Class[]{TextView.class, CharSequence.class});
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        Float textWidth = textView.getPaint().measureText(text, 0, text.length());
        // Zero or negative widths are returned as 0; the result is boxed.
        return textWidth > 0 ? textWidth : 0;
    }

    /**
     * One toast shared by all showToast calls. It is built on the first call and reused, so its
     * kind and background are fixed by that first call.
     */
    private static ToastCapacity toast;

    /**
     * super view findViewById method
     *
     * @return android.view.View
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findViewById(Object object, int id) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object, new Integer(id)}, null, changeQuickRedirect, true, 19007, new Class[]{Object.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (V) proxyResult.result;
        }
        // Checks run in the order View, Activity, Window, AndroidX Fragment, framework Fragment;
        // fragments search their root view. Any other object yields null.
        if (object instanceof View) {
            return ((View) object).findViewById(id);
        }
        if (object instanceof Activity) {
            return ((Activity) object).findViewById(id);
        }
        if (object instanceof Window) {
            return ((Window) object).findViewById(id);
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).getView().findViewById(id);
        }
        if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getView().findViewById(id);
        }
        return null;
    }

    /**
     * 在 view 上方显示提示
     *
     * @param toastXoffset 相对 view 的横向偏移量
     * @param toastYoffset 相对 view 的纵向偏移量
     */
    public static void showToast(View view, String tips, int toastXoffset, int toastYoffset) {
        if (PatchProxy.proxy(new Object[]{view, tips, new Integer(toastXoffset), new Integer(toastYoffset)}, null, changeQuickRedirect, true, 19009, new Class[]{View.class, String.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }

        // Delegates with the default, non-right background.
        showToast(view, tips, toastXoffset, toastYoffset, false);
    }

    /**
     * 在 view 上方显示提示
     *
     * @param toastXoffset 相对 view 的横向偏移量
     * @param toastYoffset 相对 view 的纵向偏移量
     * @param isRight      是否使用右对齐的背景
     */
    public static void showToast(View view, String tips, int toastXoffset, int toastYoffset, boolean isRight) {
        TextView textView = null;
        View toastView;
        if (PatchProxy.proxy(new Object[]{view, tips, new Integer(toastXoffset), new Integer(toastYoffset), new Byte(isRight ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 19010, new Class[]{View.class, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }

        // Only the first call inflates the view, so isRight takes effect only here.
        if (toast == null) {
            toastView = LayoutInflater.from(FoundationContextHolder.context).inflate(R.layout.pay_layout_toast_popup, null);
            textView = (TextView) toastView.findViewById(R.id.tv_toast_message);
            if (isRight) {
                toastView.setBackgroundResource(R.drawable.pay_bg_right_toast);
            }
            // If the layout lacks the message view, nothing is cached and the next call tries
            // again.
            if (textView == null) {
                return;
            }

            // Uses a system toast when the app's notifications are allowed, and otherwise a
            // CustomToast backed by PayToastCompat.
            if(NotificationManagerCompat.from(FoundationContextHolder.context).areNotificationsEnabled()){
                // 使用系统Toast
                toast = new SysToast(new Toast(FoundationContextHolder.context));
            } else {
                // 使用自定义Toast
                toast = new CustomToast(new PayToastCompat(FoundationContextHolder.context));
            }

            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            // android 11 以下才设置 margin
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setMargin(0, 0);
            }
        } else {
            // A reused compat toast is cancelled first so the new text replaces the one on screen;
            // system toasts are not cancelled here.
            if (toast.getToastInstance() instanceof ToastCompat) {
                // 使用自定义Toast
                toast.cancel();
            }
            toastView = toast.getView();
            if (toastView != null) {
                textView = (TextView) toastView.findViewById(R.id.tv_toast_message);
            }
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Measured unspecified so the toast's height is known for the vertical offset below.
        toastView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // android 11 以下才设置 gravity
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Puts the toast's bottom at the view's top. Example: view at screen (100, 800),
            // status bar 60, toast 90 high, zero offsets gives x 100 and y 800 − 60 − 90 = 650.
            toast.setGravity(android.view.Gravity.LEFT | android.view.Gravity.TOP, location[0] + toastXoffset,
                    location[1] - getStatusBarHeight() - toastView.getMeasuredHeight() + toastYoffset);
        }
        if (textView != null) {
            textView.setText(tips);
        }
        toast.show();
    }

    /**
     * Height of the part of the activity's window the app can show now, e.g. above the soft
     * keyboard; 0 without an activity.
     */
    public static int getWindowAppShowHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        android.graphics.Rect frame = new android.graphics.Rect();
        // The visible display frame leaves out areas covered by system windows, so its height
        // shrinks while the soft keyboard is up.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    /**
     * Shows the pressed state of {@code touchView} on {@code stateView}, so a parent drawn as
     * the button looks pressed while its inner clickable view is touched.
     */
    public static void setStateForDiffView(View touchView, final View stateView) {
        if (touchView == null || stateView == null) {
            return;
        }
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // Only the press start clears nothing; DOWN presses stateView, and UP or CANCEL
                // release it, so a cancelled gesture does not leave it stuck pressed.
                switch (event.getActionMasked()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        stateView.setPressed(true);
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                    case android.view.MotionEvent.ACTION_CANCEL:
                        stateView.setPressed(false);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to touchView's own handling, so its click
                // listeners still fire.
                return false;
            }
        });
    }

}
