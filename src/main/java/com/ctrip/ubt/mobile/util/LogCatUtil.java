/*
 * Wraps android.util.Log for the tracking SDK, prefixing every line with process id and thread id
 * and emitting it only when setDebugLog has forced logging or the SDK runs in a non-production
 * environment with debug logging on. It also checks event keys against a length limit and the
 * prefix, suffix and exact blacklists held by DispatcherContext. In debug environments it warns
 * about rate-limited keys with a dialog, or a toast when no activity is current. That warning
 * names the calling frame, found by scanning the current stack for known business-unit package
 * names. State shared across calls lives in the static fields forceLog and lastLimitedKey.
 */
package com.ctrip.ubt.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.common.DispatcherContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 日志相关操作统一类，方便控制
 *
 */
public class LogCatUtil {

    /**
     * These three values are passed to inBlackList, which compares against the literals 0, 1 and 2
     * rather than these fields, so the values must stay in step.
     */
    private static int prefixMode = 0;
    private static int suffixMode = 1;
    private static int exactMode = 2;
    /**
     * Set only by setDebugLog; when true, hasLog skips the environment and debug-flag checks
     * entirely.
     */
    private static boolean forceLog = false;
    /**
     * Key of the last warning dialog posted; only an immediate repeat is suppressed, so keys A, B,
     * A each show a dialog, while A, A shows one.
     */
    private static String lastLimitedKey = "";

    private LogCatUtil() {
    }

    public static void e(String tag, String msg) {
        if (hasLog()) {
            // With pid 1234 on thread 5 the prefix is "1234_5:", placed directly before msg.
            String pidAndThreadID = Process.myPid() + "_" + Thread.currentThread().getId() + ":";
            Log.e(tag, pidAndThreadID + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (hasLog()) {
            String pidAndThreadID = Process.myPid() + "_" + Thread.currentThread().getId() + ":";
            Log.w(tag, pidAndThreadID + msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (hasLog()) {
            String pidAndThreadID = Process.myPid() + "_" + Thread.currentThread().getId() + ":";
            Log.e(tag, pidAndThreadID + msg, throwable);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (hasLog()) {
            String pidAndThreadID = Process.myPid() + "_" + Thread.currentThread().getId() + ":";
            Log.w(tag, pidAndThreadID + msg, throwable);
        }
    }

    // 消息只拼接，不输出到logcat
    public static void d(String tag, String msg) {
        if (hasLog()) {
            String pidAndThreadID = Process.myPid() + "_" + Thread.currentThread().getId() + ":";
            String line = pidAndThreadID + msg;
        }
    }

    /**
     * A fresh list is built on every call; a stack frame whose text contains any entry counts as a
     * business-unit caller, and the order of entries does not change the result because a match
     * returns that frame whatever entry hit.
     */
    private static List<String> getBuTagList() {
        List<String> buTagList = new ArrayList<>();
        buTagList.add("ctrip.android.voice");
        buTagList.add("ctrip.android.translator");
        buTagList.add("ctrip.android.train.crh");
        buTagList.add("ctrip.android.train");
        buTagList.add("ctrip.android.tour.search");
        buTagList.add("ctrip.android.tour.im");
        buTagList.add("ctrip.android.search");
        buTagList.add("ctrip.android.schedule");
        buTagList.add("ctrip.android.qrcode");
        buTagList.add("ctrip.android.publicproduct");
        buTagList.add("ctrip.android.publicflow");
        buTagList.add("ctrip.android.personinfo");
        buTagList.add("ctrip.android.pay");
        buTagList.add("ctrip.android.finance");
        buTagList.add("ctrip.android.view.myctrip");
        buTagList.add("ctrip.android.market");
        buTagList.add("ctrip.android.login");
        buTagList.add("ctrip.android.livestream");
        buTagList.add("ctrip.android.hotel");
        buTagList.add("ctrip.android.view.gif");
        buTagList.add("ctrip.android.flight");
        buTagList.add("ctrip.android.destination");
        buTagList.add("ctrip.android.customerservice");
        buTagList.add("ctrip.android.chat");
        buTagList.add("ctrip.android.car");
        buTagList.add("ctrip.android.call");
        buTagList.add("ctrip.android.ar");
        buTagList.add("ctrip.android.ad");
        return buTagList;
    }

    /**
     * Walks the stack from the top and returns the class of the first frame whose text contains a
     * list entry; failing that, the class of the deepest frame containing the generic app prefix,
     * so the outermost such caller wins; "" when neither is found or scanning throws.
     */
    public static String getCurrentStackClassName() {
        String tmpElement = "";
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements != null && elements.length > 0) {
                for (int i = 0; i < elements.length; i++) {
                    String nowElement = elements[i].toString();
                    String className = elements[i].getClassName();
                    // The list is rebuilt once per frame, since getBuTagList allocates a new one
                    // on each call.
                    List<String> buTagList = getBuTagList();
                    for (int j = 0; j < buTagList.size(); j++) {
                        String tmpBuTag = buTagList.get(j);
                        if (nowElement.indexOf(tmpBuTag) > -1) {
                            return className;
                        } else if (nowElement.indexOf("ctrip") > -1) {
                            tmpElement = className;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpElement;
    }

    /**
     * Same scan as getCurrentStackClassName, but returns the whole frame text (class, method, file
     * and line) for the warning dialog.
     */
    private static String getCurrentStackElement() {
        String tmpElement = "";
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements != null && elements.length > 0) {
                for (int i = 0; i < elements.length; i++) {
                    String nowElement = elements[i].toString();
                    List<String> buTagList = getBuTagList();
                    for (int j = 0; j < buTagList.size(); j++) {
                        String tmpBuTag = buTagList.get(j);
                        if (nowElement.indexOf(tmpBuTag) > -1) {
                            return nowElement;
                        } else if (nowElement.indexOf("ctrip") > -1) {
                            tmpElement = nowElement;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpElement;
    }

    /**
     * forceLog wins outright; otherwise both checks must pass, and both return false before
     * UBTInitiator exists, so nothing is logged before initialisation unless forced.
     */
    private static boolean hasLog() {
        if (forceLog) {
            return true;
        }
        return isNoneProduction() && needDebugLog();
    }

    // 消息只拼接，不输出到logcat
    public static void i(String tag, String msg) {
        if (hasLog()) {
            String pidAndThreadID = Process.myPid() + "_" + Thread.currentThread().getId() + ":";
            String line = pidAndThreadID + msg;
        }
    }

    //判断key是否在黑名单.若在返回true
    private static boolean inBlackList(String key, int mode) {
        // Mode 0 checks prefix, 1 suffix and 2 exact; any other mode finds no list and returns
        // false. For example key "page.tmp" against suffix list ["tmp"] returns true. An exception
        // here is caught and reported as not blacklisted.
        try {
            List<String> list = null;
            if (mode == 0) {
                list = DispatcherContext.getInstance().getPrefixBlackList();
            } else if (1 == mode) {
                list = DispatcherContext.getInstance().getSuffixBlackList();
            } else if (2 == mode) {
                list = DispatcherContext.getInstance().getExactMappingBlackList();
            }
            if (null != list && list.size() > 0) {
                for (String item : list) {
                    // Empty entries are skipped because startsWith("") and endsWith("") would
                    // match every key.
                    if (!TextUtils.isEmpty(item)) {
                        if ((0 == mode && key.startsWith(item)) || (1 == mode && key.endsWith(item)) || (2 == mode && key.equals(item))) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 校验Key是否校验通过
     *
     * @param key
     * @return true 校验通过; 校验失败
     */
    public static boolean validateKey(String key) {
        boolean result = true;
        // When validation is switched off in DispatcherContext, every key passes, including null
        // or empty ones.
        if (!DispatcherContext.getInstance().validationKey()) {
            return true;
        }
        // Short-circuiting means a null or empty key fails before length() or any blacklist lookup
        // runs; a key exactly KEY_MAX_LENGTH long still passes the length test.
        if (TextUtils.isEmpty(key) || key.length() > Constant.KEY_MAX_LENGTH || inBlackList(key, prefixMode) || inBlackList(key, suffixMode)
                || inBlackList(key, exactMode)) {
            result = false;
        }
        // The error goes through e(), so it is visible only when hasLog allows it.
        if (!result)
            e("UBTMobileAgent", "key无效:" + key + ";长度必须<50,必须是符合规则(A-Za-z0-9._-$)");
        return result;
    }

    /**
     * key校验规则
     *
     * @param key
     */
    @SuppressWarnings("unused")
    private static boolean keyIsMatch(String key) {
        String pattern = "[A-Za-z0-9._\\-]*";
        return Pattern.compile(pattern).matcher(key).matches();
    }

    /**
     * 是否为非生产环境
     */
    static boolean isNoneProduction() {
        // With no initiator the answer is false; only the six listed environments count, so PRD
        // and any other value fall through as false.
        if (UBTInitiator.getInstance() == null) {
            return false;
        }
        return UBTInitiator.getInstance().getEnvironment() == Environment.DEV
                || UBTInitiator.getInstance().getEnvironment() == Environment.FAT
                || UBTInitiator.getInstance().getEnvironment() == Environment.FWS
                || UBTInitiator.getInstance().getEnvironment() == Environment.TEST
                || UBTInitiator.getInstance().getEnvironment() == Environment.UAT
                || UBTInitiator.getInstance().getEnvironment() == Environment.LPT;
    }

    /**
     * 是否为生产环境
     */
    static boolean isProduction() {
        if (UBTInitiator.getInstance() == null) {
            return false;
        }
        // Not the complement of isNoneProduction: both are false before initialisation or for an
        // environment in neither set.
        return UBTInitiator.getInstance().getEnvironment() == Environment.PRD;
    }

    /**
     * 是否需要打印调试日志
     */
    static boolean needDebugLog() {
        if (UBTInitiator.getInstance() == null) {
            return false;
        }
        return UBTInitiator.getInstance().getNeedDebugLog();
    }

    /**
     * Overrides the environment checks for e() and w() only; needLogWarning still requires a
     * non-production environment.
     */
    public static void setDebugLog(boolean needDebugLog) {
        forceLog = needDebugLog;
    }


    /**
     * 埋点可视化调试埋点相关日志警告
     */
    public static boolean needLogWarning() {
        // All four conditions are required, and the null initiator check comes first so
        // getEnvironment is never called on null.
        if (UBTInitiator.getInstance() == null ||
                DispatcherContext.getInstance().getContext() == null ||
                !isNoneProduction() ||
                !UBTInitiator.getInstance().isNeedDebugLogWarning()) {
            return false;
        }
        return true;
    }

    /**
     * 提示信息面板
     *
     * @param title
     * @param msg
     */
    public static void logWarningForLimitedFrequency(final String key, final String title, final String msg) {
        if (!needLogWarning()) {
            return;
        }
        // An empty key skips the duplicate check but then reaches nothing below, so neither a
        // dialog nor a log line is produced.
        if (!TextUtils.isEmpty(key) && lastLimitedKey.equals(key)) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            final String finalTitle = String.format("埋点[%s]注册类型为[%s]", key, title);
            if (TextUtils.isEmpty(msg))
                return;
            // The stack element is captured here on the calling thread, before posting, so it
            // names the real caller rather than a pool thread.
            final String finalMsg = msg + ";请反馈给对应的开发人员处理.来自于\n" + LogCatUtil.getCurrentStackElement();
            if (DispatcherContext.getInstance().getContext() != null) {
                UBTThreadPool.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog(finalTitle, finalMsg);
                    }
                });
                // Recorded as soon as the task is posted, so repeats of this key stay suppressed
                // even if showing the dialog later fails.
                lastLimitedKey = key;
            }
            // Written with Log.w directly, bypassing hasLog, and written even when no context was
            // available for the dialog.
            Log.w("UBT埋点触发超过限流",finalMsg);
        }
    }

    public static void logWarningForKey(final String key, final String msg) {
        return;
    }


    /**
     * Prefers the current activity from AppStatus as the dialog's owner; without one it falls back
     * to a long toast on the SDK context, and any exception is only printed.
     */
    private static void showAlertDialog(String title, final String msg) {
        try {
            Activity activity = AppStatus.getInstance().getCurrentActivity();
            final Context context = DispatcherContext.getInstance().getContext();
            if (activity != null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                if (!TextUtils.isEmpty(title))
                    alertDialog.setTitle(title);
                alertDialog.setMessage(msg);
                alertDialog.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the SDK context captured when the dialog was built, so the copied
                        // text includes the caller frame appended earlier.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                        if (clipboard != null)


                            clipboard.setText(msg);

                    }
                });

                alertDialog.create().show();
            } else {
                DebugUtil.showToast(context, msg, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
