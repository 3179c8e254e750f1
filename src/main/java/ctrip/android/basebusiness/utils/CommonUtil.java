/*
 * Shows toasts for the app through one central path, and adds small helpers for reflection,
 * contact lookup, password masking, Base64 bitmaps and a device description string. The public
 * toast overloads either hand the work to a registered ICustomerToastHandler or funnel into
 * innerShowToast. That method picks the current activity or the application context and chooses a
 * CToast, ToastCompat or system Toast from notification permission and remote config. It then
 * records the toast under a random token in the static persistenceToastMap, which hideToast,
 * cancelLastToast and a one-time activity-destroyed callback later read or clear. Most methods
 * first ask PatchProxy whether an installed patch replaces them and, if so, return the patched
 * result.
 */
package ctrip.android.basebusiness.utils;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.core.app.NotificationManagerCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.R;
import ctrip.android.basebusiness.toast.CToast;
import ctrip.android.basebusiness.toast.ICustomerToastHandler;
import ctrip.android.bus.Bus;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.ToastCompat;
import ctrip.foundation.ActivityLifecycleCallbacksImpl;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

@ProguardKeep
public class CommonUtil {

    /**
     * Read by the PatchProxy.proxy checks in the static methods of this class; a patch sets it to
     * take over a method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Row counter for showMoreToast, which only ever decrements it: values 5 down to 1 pick a row
     * from the top, and any lower value centers the toast, so from the sixth call on every toast
     * is centered.
     */
    private static int mToastCount = 5;

    /**
     * When non-null, showToast(String), showToast(String, boolean), showToastOnUIThread(String,
     * boolean) and hideToast hand their whole job to it and skip the built-in path;
     * showSingleToast and the layout overloads never consult it.
     */
    private static ICustomerToastHandler customerToastHandler;

    /**
     * 弹出一个Toast。
     * 如果需要修改Toast样式，应该使用{@link #showToast(String, int)}。
     *
     * @param message 需要展示的Toast信息。
     */
    public static void showToast(String message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 8842, new Class[]{String.class}).isSupported) {
            return;
        }
        if (customerToastHandler != null) {
            customerToastHandler.showToast(message);
        } else {
            // Default layout, no covering and no centering, posted to the UI thread through the
            // layout overloads; the token is not returned here.
            showToast(message, R.layout.common_toast);
        }
    }

    /**
     * 弹出一个Toast。
     * 如果需要修改Toast样式，应该使用{@link #showToast(String, int)}。
     *
     * @param message           需要展示的Toast信息。
     * @param showToastInCenter 是否将Toast居中显示。
     */
    public static void showToast(String message, boolean showToastInCenter) {
        if (PatchProxy.proxy(new Object[]{message, new Byte(showToastInCenter ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8843, new Class[]{String.class,
                Boolean.TYPE}).isSupported) {
            return;
        }
        if (customerToastHandler != null) {
            customerToastHandler.showToastInCenter(message, showToastInCenter);
        } else {
            // The built-in path does not cancel earlier toasts for this overload.
            showToast(message, R.layout.common_toast, false, showToastInCenter);
        }
    }

    /**
     * 弹出一个Toast，并取消当前页面之前展示的Toast。
     *
     * @param message 需要展示的Toast信息。默认是不居中。
     */
    public static void showSingleToast(String message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 8844, new Class[]{String.class}).isSupported) {
            return;
        }
        // coverLastToast true cancels every toast recorded for the current context before this one
        // is shown.
        showToast(message, R.layout.common_toast, true, false);
    }

    /**
     * 弹出一个Toast，并取消当前页面之前展示的Toast。
     *
     * @param message       需要展示的Toast信息。
     * @param showInCenter 是否将Toast居中显示。
     */
    public static void showSingleToast(String message, boolean showInCenter) {
        if (PatchProxy.proxy(new Object[]{message, new Byte(showInCenter ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8845, new Class[]{String.class,
                Boolean.TYPE}).isSupported) {
            return;
        }
        showToast(message, R.layout.common_toast, true, showInCenter);
    }

    @Deprecated
    public static void showToastOnUiThread(String message) {
        // Posts to the main looper so any thread may call it; this path shows a plain system toast
        // on the application context and skips the custom layout, logging and token tracking.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8885, new Class[0]).isSupported) {
                    return;
                }
                Toast.makeText(FoundationContextHolder.context, message, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 展示Toast。
     *
     * @param message 需要展示的Toast信息。
     * @return 返回隐藏Toast的Token，隐藏Toast的时候传参进去就可以隐藏这个Toast。
     */
    public static String showToastOnUIThread(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 8846, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Delegates with centering off, so the customer handler (if set) still gets the call
        // through the two-argument overload.
        return showToastOnUIThread(message, false);
    }

    /**
     * 展示Toast。
     *
     * @param message           需要展示的Toast信息。
     * @param showToastInCenter 是否将Toast居中显示
     * @return 返回隐藏Toast的Token，隐藏Toast的时候传参进去就可以隐藏这个Toast。
     */
    public static String showToastOnUIThread(final String message, final boolean showToastInCenter) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message, new Byte(showToastInCenter ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8847, new Class[]{String.class,
                Boolean.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (customerToastHandler != null) {
            return customerToastHandler.showToastWithTokenInCenter(message, showToastInCenter);
        } else {
            // No thread switch here, unlike showToast: innerShowToast runs on the calling thread
            // so its token can be returned at once, and the view inflation and toast creation
            // happen on that same thread.
            return (innerShowToast(message, R.layout.common_toast, false, showToastInCenter));
        }
    }

    /**
     * 弹出一个Toast。
     *
     * @param message      需要展示的Toast信息。
     * @param toastLayout  Toast的布局，需包含id为toast_message的TextView。
     */
    public static void showToast(String message, @LayoutRes int toastLayout) {
        if (PatchProxy.proxy(new Object[]{message, new Integer(toastLayout)}, null, changeQuickRedirect, true, 8852, new Class[]{String.class,
                Integer.TYPE}).isSupported) {
            return;
        }
        // Not covering, not centered; see the four-argument overload for the thread handling.
        showToast(message, toastLayout, false);
    }

    /**
     * 弹出一个Toast，该Toast可能会覆盖之前展示的Toast。
     * 覆盖Toast的意思是取消掉前面的Toast，立刻展示自己。
     *
     * @param message      需要展示的Toast信息。
     * @param toastLayout  Toast的布局，需包含id为toast_message的TextView。
     * @param coverLastToast 是否覆盖前面的Toast。如果为true，那么会取消前面的Toast，立刻展示自己。
     */
    public static void showToast(String message, @LayoutRes int toastLayout, boolean coverLastToast) {
        if (PatchProxy.proxy(new Object[]{message, new Integer(toastLayout), new Byte(coverLastToast ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8853, new Class[]{String.class,
                Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Centering off; the work is posted to the UI thread by the next overload.
        showToast(message, toastLayout, coverLastToast, false);
    }

    /**
     * 弹出一个Toast，该Toast可能会覆盖之前展示的Toast。
     * 覆盖Toast的意思是取消掉前面的Toast，立刻展示自己。
     *
     * @param message           需要展示的Toast信息。
     * @param toastLayout       Toast的布局，需包含id为toast_message的TextView。
     * @param coverLastToast      是否覆盖前面的Toast。如果为true，那么会取消前面的Toast，立刻展示自己。
     * @param showToastInCenter 是否将Toast居中显示
     */
    public static void showToast(String message, @LayoutRes int toastLayout, boolean coverLastToast, boolean showToastInCenter) {
        if (PatchProxy.proxy(new Object[]{message, new Integer(toastLayout), new Byte(coverLastToast ? (byte) 1 : (byte) 0), new Byte(showToastInCenter ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8854, new Class[]{String.class,
                Integer.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The token returned by innerShowToast is dropped here, so toasts shown through this
        // overload can be cancelled only by a later covering toast on the same context, not by
        // hideToast.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8882, new Class[0]).isSupported) {
                    return;
                }
                innerShowToast(message, toastLayout, coverLastToast, showToastInCenter);
            }

        });
    }

    /**
     * Builds, shows and records one toast, returning its token; returns "" when the message is
     * null or empty, when the layout has no R.id.toast_message view, or when recording fails.
     * Which toast class is used depends on whether a live activity exists and whether it may post
     * notifications.
     */
    private static String innerShowToast(String message, @LayoutRes int toastLayout, boolean coverLastToast, boolean showToastInCenter) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message, new Integer(toastLayout), new Byte(coverLastToast ? (byte) 1 : (byte) 0), new Byte(showToastInCenter ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8856, new Class[]{String.class,
                Integer.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // An empty token is what hideToast treats as nothing to hide, so callers can pass the
        // result straight through.
        if (StringUtil.emptyOrNull(message)) {
            return "";
        }
        Activity activity = FoundationContextHolder.getCurrentActivity();
        boolean activityValid = false;
        Context context;
        // A finishing or destroyed activity is not used; the application context takes its place,
        // and the toast is then stored and looked up under that context instead of the activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            context = FoundationContextHolder.getContext();
        } else {
            context = activity;
            activityValid = true;
        }
        // Registered once per process, guarded by the static flag, so each destroyed activity has
        // its recorded toasts dropped from persistenceToastMap.
        if (!addToastRemoveCallback) {
            addToastRemoveCallback = true;
            if (FoundationContextHolder.getApplication() != null) {
                FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onActivityDestroyed(Activity destroyedActivity) {
                        if (PatchProxy.proxy(new Object[]{destroyedActivity}, this, changeQuickRedirect, false, 8883, new Class[]{Activity.class}).isSupported) {
                            return;
                        }
                        clearPersistenceToastWhenActivityDestory(destroyedActivity);
                    }
                });
            }
        }
        // Cancels every toast stored for this context; the entries stay in the map, so a later
        // hideToast with an old token still finds and cancels it.
        if (coverLastToast) {
            cancelLastToast(context);
        }

        // Logging happens before the layout is checked, so a message is logged even when the
        // layout lacks the text view and nothing is shown.
        logToastMsg(message);
        //当前Activity可用但没有通知权限时，使用自定义Toast
        if (activityValid && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // Remote config decides between CToast and ToastCompat; both are built on the activity
            // itself rather than the application context, and both are chosen only when
            // notifications are disabled for the app.
            if (hookToastEnableConfig()) {
                CToast toast = new CToast(activity);
                View inflateView = LayoutInflater.from(activity).inflate(toastLayout, null);
                TextView view = inflateView.findViewById(R.id.toast_message);
                // The layout must contain a TextView with id toast_message; without it nothing is
                // shown and "" is returned.
                if (view == null) {
                    return "";
                }
                view.setText(message);
                toast.setView(inflateView);
                toast.setDuration(computeMsgLength(view, message));

                if (showToastInCenter) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
                // Stored under the activity, so it is cleared when that activity is destroyed.
                return addToastToPersistence(context, toast);
            } else {
                ToastCompat toast = new ToastCompat(activity);
                View inflateView = LayoutInflater.from(activity).inflate(toastLayout, null);
                TextView view = inflateView.findViewById(R.id.toast_message);
                if (view == null) {
                    return "";
                }
                view.setText(message);
                toast.setView(inflateView);
                toast.setDuration(computeMsgLength(view, message));

                if (showToastInCenter) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
                // Same steps as the CToast branch, with ToastCompat as the toast class.
                return addToastToPersistence(context, toast);
            }

        } else {
            //------------ 有通知权限或没有可用的Activity 走系统Toast -----------//
            Toast toast = new Toast(context);
            // System toast branch: notifications are allowed, or there is no usable activity and
            // context is the application.
            View inflateView = LayoutInflater.from(context).inflate(toastLayout, null);
            TextView view = inflateView.findViewById(R.id.toast_message);
            if (view == null) {
                return "";
            }
            view.setText(message);
            toast.setView(inflateView);
            toast.setDuration(computeMsgLength(view, message));
            if (showToastInCenter) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            // Shown through the null-checking wrapper, then recorded like the other branches.
            showToastWrapper(toast);
            return addToastToPersistence(context, toast);
        }
    }

    /**
     * Sends a dev trace with the message and its length; outside the release package the same
     * message also goes over the Bus to the mock-environment channel with the current activity.
     */
    private static void logToastMsg(String message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 8879, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Map<String, String> tagMap = new HashMap<>();
        tagMap.put("message", message);
        int msgLength = TextUtils.isEmpty(message) ? 0 : message.length();
        tagMap.put("msgLength", String.valueOf(msgLength));
        UBTLogUtil.logDevTrace("o_app_show_toast", tagMap);

        if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            Bus.callData(FoundationContextHolder.getCurrentActivity(), "hotel/env_mock_send_message", "o_app_show_toast", message);
        }
    }

    /**
     * 计算展示toast的时间
     */
    private static int computeMsgLength(TextView textView, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, message}, null, changeQuickRedirect, true, 8868, new Class[]{TextView.class,
                String.class});
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Chooses duration by whether the text fits one line of roughly toast width; a null paint
        // yields 0, which equals Toast.LENGTH_SHORT.
        Paint textPaint = textView.getPaint();
        if (textPaint == null) {
            return 0;
        }
        // Screen width minus 50dp and 24px; for example a 1080px-wide screen at density 3 gives
        // 1080 - 150 - 24 = 906px.
        int widthPixels = DeviceUtil.getScreenSize(FoundationContextHolder.context.getResources().getDisplayMetrics())[0] - DeviceUtil.getPixelFromDip(FoundationContextHolder.context.getResources().getDisplayMetrics(), 50)
                - 24;
        float msgPixel = textPaint.measureText(message);
        // With 906px available, text measuring 950px gets LENGTH_LONG and text measuring 800px
        // gets LENGTH_SHORT.
        if (msgPixel > widthPixels) {
            return Toast.LENGTH_LONG;
        } else {
            return Toast.LENGTH_SHORT;
        }
    }

    /**
     * Returns true (use CToast) when the "toastconfig" entry is missing, empty or unparsable, or
     * lacks "enable"; only an explicit enable of false selects ToastCompat.
     */
    private static boolean hookToastEnableConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8865, new Class[0]);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("toastconfig");
        if (ctripMobileConfigModel != null && !StringUtil.emptyOrNull(ctripMobileConfigModel.configContent)) {
            try {
                return ctripMobileConfigModel.configJSON().optBoolean("enable", true);
            } catch (Exception e) {
                LogUtil.e("CommonUtil toastconfig", e);
            }
        }
        return true;
    }

    @TargetApi(11)
    public static void addAnimForAds(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, null, changeQuickRedirect, true, 8869, new Class[]{View.class}).isSupported) {
            return;
        }
        // Only a ViewGroup can take a LayoutTransition, and the class needs API 11; other views
        // are left unchanged.
        if (!(DeviceUtil.getSDKVersionInt() < 11) && (contentView instanceof ViewGroup)) {
            ViewGroup rootView = (ViewGroup) contentView;
            LayoutTransition lt = new LayoutTransition();
            // Adding or removing children of the root then animates over 300ms.
            lt.setDuration(300);
            rootView.setLayoutTransition(lt);
        }
    }

    /**
     * Shows stacked toasts with 20sp text on the application context, placed by mToastCount; these
     * toasts are not recorded, so hideToast and cancelLastToast cannot reach them.
     */
    public static void showMoreToast(String message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 8867, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(message)) {
            return;
        }
        Toast toast = new Toast(FoundationContextHolder.context);
        View inflateView = LayoutInflater.from(FoundationContextHolder.context).inflate(R.layout.common_toast, null);
        TextView view = inflateView.findViewById(R.id.toast_message);
        view.setText(message);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        toast.setView(inflateView);
        toast.setDuration(computeMsgLength(view, message));

        // One fifth of the screen height; on a 1920px-tall screen gap is 384, so counts 5 to 1
        // place toasts at 0, 384, 768, 1152 and 1536px from the top.
        int gap = DeviceUtil.getScreenSize(FoundationContextHolder.context.getResources().getDisplayMetrics())[1] / 5;

        switch (mToastCount) {
            case 5:
                toast.setGravity(Gravity.TOP, 0, 0);
                break;
            case 4:
                toast.setGravity(Gravity.TOP, 0, gap);
                break;
            case 3:
                toast.setGravity(Gravity.TOP, 0, gap * 2);
                break;
            case 2:
                toast.setGravity(Gravity.TOP, 0, gap * 3);
                break;
            case 1:
                toast.setGravity(Gravity.TOP, 0, gap * 4);
                break;
            default:
                toast.setGravity(Gravity.CENTER, 0, 0);
                break;
        }
        toast.show();
        // Decremented after showing, so the first call uses the top row.
        mToastCount--;
        logToastMsg(message);
    }

    /**
     * 代理INotificationManager，以系统("android")身份将Toast加入队列并展示
     */
    private static void showSystemToast(Toast toast) {
        if (PatchProxy.proxy(new Object[]{toast}, null, changeQuickRedirect, true, 8866, new Class[]{Toast.class}).isSupported) {
            return;
        }
        try {
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            final Object iNotificationManager = getService.invoke(null);
            final Class iNotificationManagerCls = Class.forName("android.app.INotificationManager");
            final Object iNotificationManagerProxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(), new Class[]{iNotificationManagerCls},
                    new InvocationHandler() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{proxy, method, args}, this, changeQuickRedirect, false, 8884, new Class[]{Object.class,
                                    Method.class, Object[].class});
                            if (result.isSupported) {
                                return result.result;
                            }
                            if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                                args[0] = "android";
                            }
                            return method.invoke(iNotificationManager, args);
                        }
                    });

            Field sServiceField = Toast.class.getDeclaredField("sService");
            sServiceField.setAccessible(true);
            sServiceField.set(null, iNotificationManagerProxy);
            toast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe show used by innerShowToast for the system toast branch.
     */
    public static void showToastWrapper(Toast toast) {
        if (PatchProxy.proxy(new Object[]{toast}, null, changeQuickRedirect, true, 8859, new Class[]{Toast.class}).isSupported) {
            return;
        }
        if (toast == null) {
            return;
        }
        toast.show();
    }

    private static Toast workaround(Toast toast) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{toast}, null, changeQuickRedirect, true, 8860, new Class[]{Toast.class});
        if (proxy.isSupported) {
            return (Toast) proxy.result;
        }
        Object tnObject = getFieldValue(toast, "mTN");
        if (tnObject == null) {
            LogUtil.i("ToastWrapper", "Field mTN of " + toast + " is null");
            return toast;
        }
        Object handlerObject = getFieldValue(tnObject, "mHandler");
        if (handlerObject instanceof Handler && setFieldValue(handlerObject, "mCallback", new CaughtCallback((Handler) handlerObject))) {
            return toast;
        }

        Object runnableObject = getFieldValue(tnObject, "mShow");
        if (runnableObject instanceof Runnable && setFieldValue(tnObject, "mShow", new CaughtRunnable((Runnable) runnableObject))) {
            return toast;
        }
        LogUtil.d("ToastWrapper", "Neither field mHandler nor mShow of " + tnObject + " is accessible");
        return toast;
    }

    /**
     * Matches the exact field type, not subclasses. When a class declares no field of the type,
     * its superclasses are searched in turn.
     */
    public static Field getField(Class<?> cls, Class<?> type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls, type}, null, changeQuickRedirect, true, 8863, new Class[]{Class.class,
                Class.class});
        if (proxy.isSupported) {
            return (Field) proxy.result;
        }
        // A class with no declared fields goes straight to its superclass; recursion ends with
        // null once getSuperclass returns null.
        Field[] declaredFields = cls.getDeclaredFields();
        if (declaredFields.length <= 0) {
            Class<?> superClass = cls.getSuperclass();
            if (superClass == null) {
                return null;
            }
            return getField(superClass, type);
        }

        // The type is compared with ==, so only an exact type matches, and the first match in
        // declaration order wins.
        for (Field declaredField : declaredFields) {
            if (declaredField.getType() == type) {
                return declaredField;
            }
        }
        // No match at this level: continue with the superclass, or return null at the top of the
        // hierarchy.
        return cls.getSuperclass() == null ? null : getField(cls.getSuperclass(), type);
    }

    /**
     * Finds a declared field of any visibility by name, checking the class first and then each
     * superclass; returns null when none declares it.
     */
    public static Field getField(Class<?> cls, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls, key}, null, changeQuickRedirect, true, 8862, new Class[]{Class.class,
                String.class});
        if (proxy.isSupported) {
            return (Field) proxy.result;
        }
        try {
            return cls.getDeclaredField(key);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = cls.getSuperclass();
            if (superClass == null) {
                return null;
            }
            return getField(superClass, key);
        }
    }

    /**
     * Returns null for null arguments, for a field that is not found, or on an access error
     * (logged), so null also cannot be told apart from a field whose value is null.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object, fieldName}, null, changeQuickRedirect, true, 8861, new Class[]{Object.class,
                String.class});
        if (proxy.isSupported) {
            return proxy.result;
        }
        if (object == null || fieldName == null) {
            return null;
        }
        try {
            // Looked up on the runtime class, so fields declared in superclasses are reached too.
            Field field = getField(object.getClass(), fieldName);
            if (field != null) {
                field.setAccessible(true);
                return field.get(object);
            }
        } catch (Throwable e) {
            LogUtil.d("ToastWrapper", "get field " + fieldName + " of " + object + " error", e);
        }
        return null;
    }

    /**
     * Returns true only when the field was found and written; null arguments, a missing field or a
     * failed write give false.
     */
    public static boolean setFieldValue(Object object, String fieldName, Object fieldValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object, fieldName, fieldValue}, null, changeQuickRedirect, true, 8864, new Class[]{Object.class,
                String.class, Object.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (object == null || fieldName == null) {
            return false;
        }
        try {
            Field field = getField(object.getClass(), fieldName);
            if (field != null) {
                field.setAccessible(true);
                field.set(object, fieldValue);
                return true;
            }
        } catch (Throwable e) {
            LogUtil.d("ToastWrapper", "set field " + fieldName + " of " + object + " error", e);
        }
        return false;
    }

    /**
     * Maps a context to its toasts by token; values are Toast, CToast or ToastCompat objects. Keys
     * are weak, so recording an activity here does not by itself keep it reachable.
     */
    private static WeakHashMap<Context, Map<String, Object>> persistenceToastMap = new WeakHashMap<Context, Map<String, Object>>();

    /**
     * Set once innerShowToast has attempted the destroy-callback registration.
     */
    private static boolean addToastRemoveCallback = false;

    /**
     * Stores the toast under a new random UUID token in the context's inner map, creating that map
     * on first use; returns "" when context or toast is null or storing throws.
     */
    private static String addToastToPersistence(Context context, Object toastObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, toastObject}, null, changeQuickRedirect, true, 8857, new Class[]{Context.class,
                Object.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String toastToken = "";
        if (context != null && toastObject != null) {
            try {
                if (persistenceToastMap != null) {
                    Map<String, Object> tempToastMap = persistenceToastMap.get(context);
                    if (tempToastMap == null) {
                        tempToastMap = new HashMap<String, Object>();
                    }

                    toastToken = UUID.randomUUID().toString();
                    tempToastMap.put(toastToken, toastObject);
                    persistenceToastMap.put(context, tempToastMap);
                }
            } catch (Exception e) {
                LogUtil.e("CommonUtil", "addToastToPersistence exception", e);
            }
        }
        return toastToken;
    }

    /**
     * Picks the context with the same rule as innerShowToast so hideToast searches the bucket the
     * toast was stored in; if the activity has since begun finishing, the application bucket is
     * searched and an activity token is not found.
     */
    private static Context getCurrentToastContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8855, new Class[0]);
        if (proxy.isSupported) {
            return (Context) proxy.result;
        }
        Activity activity = FoundationContextHolder.getCurrentActivity();
        Context context = activity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            context = FoundationContextHolder.getContext();
        }
        return context;
    }

    /**
     * Removes and returns the toast for the token, or null when the token is empty, unknown, or
     * the context has no entries.
     */
    private static Object removeToast(Context context, String token) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, token}, null, changeQuickRedirect, true, 8858, new Class[]{Context.class,
                String.class});
        if (proxy.isSupported) {
            return proxy.result;
        }
        if (TextUtils.isEmpty(token) || persistenceToastMap == null) {
            return null;
        }
        try {
            Map<String, Object> tempToastMap = persistenceToastMap.get(context);
            if (tempToastMap != null && !tempToastMap.isEmpty()) {
                return tempToastMap.remove(token);
            }
            return null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels every stored toast of any of the three kinds for the context without removing them
     * from the map.
     */
    private static void cancelLastToast(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8851, new Class[]{Context.class}).isSupported) {
            return;
        }
        try {
            Map<String, Object> tempToastMap = persistenceToastMap.get(context);
            if (tempToastMap != null) {
                for (Object object : tempToastMap.values()) {
                    if (object instanceof Toast) {
                        ((Toast) object).cancel();
                    } else if (object instanceof CToast) {
                        ((CToast) object).cancel();
                    } else if (object instanceof ToastCompat) {
                        ((ToastCompat) object).cancel();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops all stored toasts of the activity; called by the lifecycle callback and open to
     * callers for the same cleanup.
     */
    public static void clearPersistenceToastWhenActivityDestory(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 8850, new Class[]{Activity.class}).isSupported) {
            return;
        }
        try {
            persistenceToastMap.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels the toast recorded under token and returns true only when one was found; with a
     * customer handler set, the handler's own result is returned instead.
     */
    public static boolean hideToast(String token) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{token}, null, changeQuickRedirect, true, 8848, new Class[]{String.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (customerToastHandler != null) {
            return customerToastHandler.hideToast(token);
        }

        if (TextUtils.isEmpty(token)) {
            return false;
        }
        try {
            // Looks in the current context's bucket only, so a token recorded under another
            // context returns false.
            Context context = getCurrentToastContext();
            Object object = removeToast(context, token);
            if (object != null) {
                if (object instanceof Toast) {
                    ((Toast) object).cancel();
                } else if (object instanceof CToast) {
                    ((CToast) object).cancel();
                } else if (object instanceof ToastCompat) {
                    ((ToastCompat) object).cancel();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e("CommonUtil", "hideToast exception", e);
            return false;
        }

    }

    public static void showDebugToast(final LogUtil.DebugLogProvider provider) {
        if (PatchProxy.proxy(new Object[]{provider}, null, changeQuickRedirect, true, 8849, new Class[]{LogUtil.DebugLogProvider.class}).isSupported) {
            return;
        }
        // Shown only while debug toasts are enabled; each new debug toast replaces the previous
        // one through showSingleToast.
        if (LogUtil.toastLgEnable() && provider != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8881, new Class[0]).isSupported) {
                        return;
                    }
                    showSingleToast(provider.getLogStr());
                }

            });
        }
    }

    @TargetApi(11)
    public static void processSpecialModel(WebView mWebView) {
        if (PatchProxy.proxy(new Object[]{mWebView}, null, changeQuickRedirect, true, 8870, new Class[]{WebView.class}).isSupported) {
            return;
        }
        if (mWebView == null) {
            return;
        }

        // On API 11 to 18 only the listed Huawei model gets a software layer; from API 19 every
        // device does.
        if (DeviceUtil.getSDKVersionInt() >= 11) {
            String brand = Build.BRAND;
            if ("Huawei".equalsIgnoreCase(brand) && Build.MODEL != null && (Build.MODEL.contains("T8951") || Build.MODEL.contains("t8951"))) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else if (DeviceUtil.getSDKVersionInt() >= 19) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * Returns the first email row for the contact, or "" when there are no rows or the query
     * returned null.
     */
    public static String getEmail(final int contactId) throws Exception {
        String email = "";
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{contactId}, null, changeQuickRedirect, true, 8872, new Class[]{int.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The Phone constants name the same contact_id and data1 columns the Email table uses;
        // ContentResolverHook may return null depending on the privacy action.
        Cursor emails = ContentResolverHook.query(
                FoundationContextHolder.context.getContentResolver(),
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                null, null);
        if (emails != null) {
            if (emails.moveToFirst()) {
                email = emails.getString(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA));
            }
            emails.close();
        }
        return email;
    }

    /**
     * hasPhoneNumber is the contact's has-phone-number value; 0 or less skips the query and
     * returns "".
     */
    public static String getPhoneNumber(final int hasPhoneNumber, final int contactId) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hasPhoneNumber, contactId}, null, changeQuickRedirect, true, 8871, new Class[]{int.class,
                int.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String phoneNo = "";
        if (hasPhoneNumber > 0) {
            Cursor cur = ContentResolverHook.query(
                    FoundationContextHolder.context.getContentResolver(),
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                    null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    // Only the first number is returned when a contact has several.
                    phoneNo = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cur.close();
            }
        }
        return phoneNo;
    }

    /**
     * 判断是否是闰年
     *
     * @return 1 是  0 不是
     */
    public static int isLeapYear() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8875, new Class[0]);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        //创建SimpleDateFormat对象实例并定义好转换格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        Date date = new Date();//获取当前时间
        System.out.println(simpleDateFormat.format(date));
        //使用SimpleDateFormat的format()方法将date转换成"yyyy"的格式，并赋值给一个字符串
        int year = Integer.valueOf(simpleDateFormat.format(date));
        // && binds tighter than ||: a year divisible by 4 but not by 100 is leap, and so is any
        // year divisible by 400, so a year divisible by 100 but not 400 returns 0.
        if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
            return 1;
        }
        return 0;
    }

    public static boolean isListEmpty(List list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 8874, new Class[]{List.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return list == null || list.isEmpty();
    }

    public static void convertPasswordCharToStar(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, null, changeQuickRedirect, true, 8873, new Class[]{EditText.class}).isSupported) {
            return;
        }
        // Replaces the default password dots with asterisks in the field's displayed text.
        editText.setTransformationMethod(new StarPasswordTransformationMethod());
    }

    public static class StarPasswordTransformationMethod extends PasswordTransformationMethod {
        public static ChangeQuickRedirect changeQuickRedirect;

        private StarPasswordTransformationMethod() {
        }

        public CharSequence getTransformation(CharSequence source, View view) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source, view}, this, changeQuickRedirect, false, 8888, new Class[]{CharSequence.class,
                    View.class});
            if (proxy.isSupported) {
                return (CharSequence) proxy.result;
            }
            // The wrapper keeps the real source; only the displayed characters change.
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            public static ChangeQuickRedirect changeQuickRedirect;

            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                this.mSource = source;
            }

            public char charAt(int index) {
                // Every position reads as an asterisk, whatever the source holds.
                return '*';
            }

            public int length() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8889, new Class[0]);
                if (proxy.isSupported) {
                    return (int) proxy.result;
                }
                // Length follows the source, so the mask has one star per real character.
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{start, end}, this, changeQuickRedirect, false, 8890, new Class[]{int.class,
                        int.class});
                if (proxy.isSupported) {
                    return (CharSequence) proxy.result;
                }
                // subSequence returns the source's own characters, so only charAt masks the text.
                return mSource.subSequence(start, end);
            }

        }

    }

    /**
     * Joins device id, MAC address, model, brand, release version and network type with "|", in
     * the form id|mac|model|brand|release|network; it describes the device, so repeated calls on
     * one device give the same value while the network type stays the same.
     */
    public static String getRequestUUID() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8878, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String deviceId = DeviceUtil.getMobileUUID();
        String macAddress = DeviceUtil.getMacAddress();
        StringBuilder builder = new StringBuilder();
        builder.append(deviceId);
        builder.append("|");
        builder.append(macAddress);
        builder.append("|");
        builder.append(android.os.Build.MODEL);
        builder.append("|");
        builder.append(android.os.Build.BRAND);
        builder.append("|");
        builder.append(Build.VERSION.RELEASE);//Android发布版本
        builder.append("|");
        builder.append(NetworkStateUtil.getNetworkTypeInfo());
        return builder.toString();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 8877, new Class[]{Bitmap.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect; failures fall
                // through to a null result.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
        }

        // Null for a null bitmap or a failed compress or encode.
        return result;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{base64Data}, null, changeQuickRedirect, true, 8876, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        try {
            // Strips a data-URI prefix, for example "data:image/png;base64,AAAA" becomes "AAAA";
            // Base64 text holds no commas, so index 1 is the whole payload.
            if (base64Data.startsWith("data:") && base64Data.contains(",")) {
                base64Data = base64Data.split(",")[1];
            }
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

            // Returns null when the bytes are not a decodable image; a null input or bad Base64 is
            // caught below and also yields null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passing null restores the built-in toast path; this method has no patch check.
     */
    public static void setCustomerToastHandler(ICustomerToastHandler handler) {
        customerToastHandler = handler;
    }

    /**
     * Runs the wrapped runnable and discards any RuntimeException it throws; Errors still
     * propagate.
     */
    public static class CaughtRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final Runnable mRunnable;

        public CaughtRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8887, new Class[0]).isSupported) {
                return;
            }
            try {
                mRunnable.run();
            } catch (RuntimeException e) {
                // ignore
            }
        }

    }

    /**
     * Installed as a Handler's callback, it calls that handler's handleMessage itself and returns
     * true, so Handler.dispatchMessage does not call it a second time; RuntimeExceptions are
     * swallowed.
     */
    public static class CaughtCallback implements Handler.Callback {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final Handler mHandler;

        public CaughtCallback(Handler handler) {
            mHandler = handler;
        }

        public boolean handleMessage(Message msg) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8886, new Class[]{Message.class});
            if (proxy.isSupported) {
                return (boolean) proxy.result;
            }
            try {
                mHandler.handleMessage(msg);
            } catch (RuntimeException e) {
                // ignore
            }
            return true;
        }

    }

}
