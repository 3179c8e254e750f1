/*
 * Reports whether the window has a display cutout and, if so, its four safe insets, through a
 * NotchScreenCheckListener. checkNotchScreen first checks the activity and the API level on the
 * caller's thread. It then posts a Runnable to the decor view, so the root window insets are read
 * later, from that view's message queue. The Runnable reaches WindowInsets.getDisplayCutout and
 * the DisplayCutout methods by reflection and wraps the insets in a NotchScreenCheckResult. A
 * caught reflection exception only prints a stack trace, so on that path the listener may receive
 * no callback at all.
 */
package ctrip.android.basebusiness.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.FoundationContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 刘海屏（DisplayCutout）检测工具类
 * <p>
 * Android 9（API 28）及以上通过反射读取刘海屏切口的安全区域
 */
public class CtripNotchUtil {
    /**
     * Read by the PatchProxy checks in this class, including the one inside the posted Runnable,
     * which resolves to this outer field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 刘海屏切口返回值类型
     */
    public static class NotchScreenCheckResult {
        public static ChangeQuickRedirect changeQuickRedirect;
        /*刘海在左侧时左边区域的有效width*/
        private int safeInsetLeft;
        /*刘海在右侧时右边区域的有效width*/
        private int safeInsetRight;
        /*刘海在上侧时上边区域的有效height*/
        private int safeInsetTop;
        /*刘海在下侧时下边区域的有效height*/
        private int safeInsetBottom;

        /**
         * Values are fixed here and only read back through the getters below. Each is an inset as
         * returned by DisplayCutout, for example top 80 with 0 on the other three sides.
         */
        public NotchScreenCheckResult(int safeInsetLeft, int safeInsetRight, int safeInsetTop, int safeInsetBottom) {
            this.safeInsetLeft = safeInsetLeft;
            this.safeInsetRight = safeInsetRight;
            this.safeInsetTop = safeInsetTop;
            this.safeInsetBottom = safeInsetBottom;
        }

        public int getSafeInsetLeft() {
            return safeInsetLeft;
        }

        public int getSafeInsetRight() {
            return safeInsetRight;
        }

        public int getSafeInsetTop() {
            return safeInsetTop;
        }

        public int getSafeInsetBottom() {
            return safeInsetBottom;
        }
    }

    /**
     * 刘海屏检测异常类型
     */
    public enum NotchScreenCheckException {
        /**
         * SDK版本不支持
         */
        SDK_VERSION_NOT_SUPPORTED("sdk_version_not_supported"),

        /**
         * 参数为空
         */
        ARGUMENTS_EMPTY("arguments_empty");

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The enum has no accessor for exceptionCode, so callers tell the cases apart by comparing
         * the constants themselves.
         */
        NotchScreenCheckException(String exceptionCode) {
            this.exceptionCode = exceptionCode;
        }

        private String exceptionCode;
    }

    /**
     * 监听刘海屏切口是否存在及返回
     */
    public interface NotchScreenCheckListener {
        /**
         * Delivered from the posted Runnable, so it runs on the decor view's UI thread after
         * checkNotchScreen has already returned.
         */
        void onNotchScreenCheckResult(NotchScreenCheckResult checkResult);

        /**
         * Fired synchronously, before checkNotchScreen returns, for a null activity or a device
         * below API 28.
         */
        void onNotchScreenCheckException(NotchScreenCheckException exception);

        /**
         * Fired when the insets or the cutout object are unavailable, or when the cutout reports
         * no bounding rects.
         */
        void onNotchScreenNotExist();
    }

    /**
     * 检测刘海屏的状态，结果通过checkListener回调
     * <p>
     * Note：Android P版本以下不支持刘海屏检测
     */
    public static void checkNotchScreen(final Activity activity, final NotchScreenCheckListener checkListener) {
        // When PatchProxy reports the call as supported, the rest of the body is skipped and no
        // listener callback is made from here.
        if (PatchProxy.proxy(new Object[]{activity, checkListener}, null, changeQuickRedirect, true, 8911,
                new Class[]{Activity.class, NotchScreenCheckListener.class}).isSupported) {
            return;
        }
        // The listener is null-checked before ARGUMENTS_EMPTY is reported for a missing activity.
        if (activity == null) {
            if (checkListener != null) {
                checkListener.onNotchScreenCheckException(NotchScreenCheckException.ARGUMENTS_EMPTY);
            }
            return;
        }
        // WindowInsets.getDisplayCutout and the DisplayCutout class exist from API 28 (P), so
        // older devices take the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = activity.getWindow().getDecorView();
            // The read is deferred to the decor view's queue, because getRootWindowInsets returns
            // null while the view is not yet attached to a window.
            decorView.post(new Runnable() {
                @TargetApi(23)
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8912, new Class[0]).isSupported) {
                        return;
                    }
                    try {
                        //刘海屏切口信息类，android.view.DisplayCutout
                        Object displayCutout = null;
                        Class wiClass = WindowInsets.class;
                        // The method is looked up by name, and a missing method ends in the
                        // NoSuchMethodException catch below.
                        final Method getDisplayCutout = wiClass.getDeclaredMethod("getDisplayCutout");
                        // When this is null, displayCutout stays null and the check further down
                        // reports no notch.
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (getDisplayCutout != null && windowInsets != null) {
                            //刘海屏切口信息获取
                            displayCutout = getDisplayCutout.invoke(windowInsets);
                        }
                        Context context = FoundationContextHolder.getContext();
                        // The class is loaded by name through the class loader of the context held
                        // by FoundationContextHolder.
                        Class dcClass = context.getClassLoader().loadClass("android.view.DisplayCutout");
                        //获取切口区域;Rect类型List
                        Method getBoundingRects = dcClass.getDeclaredMethod("getBoundingRects");
                        // A null displayCutout means the window has no cutout to report, so it
                        // leads to onNotchScreenNotExist.
                        if (getBoundingRects != null && displayCutout != null) {
                            //bounding rectangles list.
                            List<Rect> boundingRects = (List<Rect>) getBoundingRects.invoke(displayCutout);
                            // An empty rect list also counts as no notch. Any non-empty list reads
                            // all four insets; for example, insets of 0, 0, 80, 0 become left 0,
                            // right 0, top 80, bottom 0.
                            if (boundingRects != null && boundingRects.size() != 0) {
                                //notch exists.
                                int safeInsetLeft = (int) dcClass.getDeclaredMethod("getSafeInsetLeft").invoke(displayCutout);
                                int safeInsetRight = (int) dcClass.getDeclaredMethod("getSafeInsetRight").invoke(displayCutout);
                                int safeInsetTop = (int) dcClass.getDeclaredMethod("getSafeInsetTop").invoke(displayCutout);
                                int safeInsetBottom = (int) dcClass.getDeclaredMethod("getSafeInsetBottom").invoke(displayCutout);
                                checkListener.onNotchScreenCheckResult(new NotchScreenCheckResult(safeInsetLeft, safeInsetRight,
                                        safeInsetTop, safeInsetBottom));
                            } else {
                                //no notch.
                                checkListener.onNotchScreenNotExist();
                            }
                        } else {
                            //no notch.
                            checkListener.onNotchScreenNotExist();
                        }
                    } catch (NoSuchMethodException e) {
                        // Every reflection failure only prints a stack trace and ends the Runnable
                        // without calling the listener.
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            //Note：低Android版本不支持刘海屏检测
            checkListener.onNotchScreenCheckException(NotchScreenCheckException.SDK_VERSION_NOT_SUPPORTED);
        }
    }
}
