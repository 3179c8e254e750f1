/*
 * Lazily created singleton that starts the in-app picture-in-picture video screen and checks
 * whether the device permits PiP. It also brings app tasks to the front and turns sizes or ratios
 * into Rational values clamped between 100:239 and 239:100. enterPipMode reads video parameters
 * from JSON and hands them to CFPipVideoActivity.start. exitPipMode sends a system broadcast,
 * while sendRestoreEvent posts a JSON message through CtripEventCenter, so exit and restore use
 * different channels. bringPipTaskToFront tries another task first, then falls back to any task
 * whose top activity belongs to this package. Every method first consults PatchProxy and returns
 * its result when supported.
 */
package app.pip;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Rational;

import com.elvalio.atom.pip.CFPipVideoActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * PIP (Picture-in-Picture) 管理器
 * 用于管理 PIP 模式进入和软件级 PIP 视图显示
 * 
 * 使用方式：
 * 1. 进入 PIP：PipModelManager.getInstance().enterPipMode(activity, jsonObject)
 *    jsonObject 格式：{"videoUrl": "https://...", "position": 12345, "isSilent": false, "sourcePageUrl": "", "aspectRatio": 0.0, "playState": 1}
 * 2. 判断是否支持PIP：PipModelManager.getInstance().isPipSupported(context)
 * 3. 发送恢复事件：PipModelManager.getInstance().sendRestoreEvent(position, playState, videoUrl, sourcePageUrl, isSilent)
 * 4. 退出 PIP：PipModelManager.getInstance().exitPipMode(context)
 */
public class PipModelManager {
    
    private static final String TAG = "PipModelManager";
    
    // 默认宽高比 (16:9)
    private static final Rational DEFAULT_ASPECT_RATIO = new Rational(16, 9);
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PipModelManager instance;

    /**
     * Read by every PatchProxy.proxy call in this class to decide whether a replacement handles
     * the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    private PipModelManager() {
    }
    
    /**
     * 获取单例实例
     */
    public static PipModelManager getInstance() {
        // A supported PatchProxy result is returned in place of the singleton.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1338, new Class[0]);
        if (result.isSupported) {
            return (PipModelManager) result.result;
        }
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PipModelManager.class) {
                if (instance == null) {
                    instance = new PipModelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查设备是否支持 Picture-in-Picture 模式
     * @param context 上下文
     * @return true 表示支持，false 表示不支持
     */
    public boolean isPipSupported(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1339,
                new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null context is treated as no support.
        if (context == null) {
            return false;
        }
        
        PackageManager packageManager = context.getPackageManager();
        // The PiP system feature is required; without it the method returns false without
        // consulting app ops.
        if (packageManager != null && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            try {
                // 检查 AppOps 权限
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts,
                    // so MODE_IGNORED, MODE_ERRORED or MODE_DEFAULT give false.
                    int mode = appOpsManager.checkOpNoThrow(
                            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                            Process.myUid(),
                            context.getPackageName());
                    return mode == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 如果无法检查权限，仍然返回 true，让系统在运行时判断
                return true;
            }
        }
        // Reached when the feature is absent or no AppOpsManager is available.
        return false;
    }

    /**
     * 将 PIP 视频最小化 Activity 所在任务之外的任务移到前台
     * 优先使用 moveOtherTaskToFront（将其他任务移到前台）
     * 如果失败，则使用 AppTask.moveToFront（将整个任务移到前台）
     * @param context 上下文
     * @param pipVideoMinLauncherActivityTaskId PIP 视频最小化 Activity 所在的 taskId
     */
    public void bringPipTaskToFront(Context context, int pipVideoMinLauncherActivityTaskId) {
        if (PatchProxy.proxy(new Object[]{context, pipVideoMinLauncherActivityTaskId}, this, changeQuickRedirect, false,
                1347, new Class[]{Context.class, int.class}).isSupported) {
            return;
        }
        // Falls back to moveAppTaskToFront only when no other task was moved or the first attempt
        // threw.
        if (moveOtherTaskToFront(context, pipVideoMinLauncherActivityTaskId)) {
            return;
        }
        moveAppTaskToFront(context);
    }

    /**
     * 将 taskId 不同于 PipVideoMinLauncherActivity 所在任务的其他任务移到前台
     * @param context 上下文
     * @param pipVideoMinLauncherActivityTaskId PIP 视频最小化 Activity 所在的 taskId
     * @return 成功返回 true
     */
    private boolean moveOtherTaskToFront(Context context, int pipVideoMinLauncherActivityTaskId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, pipVideoMinLauncherActivityTaskId}, this,
                changeQuickRedirect, false, 1348, new Class[]{Context.class, int.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (context == null) {
            return false;
        }

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }

            // 获取所有 AppTask
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            // Picks the first task in getAppTasks order whose id differs from the PiP task and is
            // not -1, the id RecentTaskInfo uses for a task that is not running.
            for (ActivityManager.AppTask appTask : appTasks) {
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                // 找到不是 PipVideoMinLauncherActivity 所在的任务
                if (taskInfo != null && taskInfo.id != pipVideoMinLauncherActivityTaskId && taskInfo.id != -1) {
                    // MOVE_TASK_WITH_HOME places the home screen behind the task being moved.
                    activityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    LogUtil.d(TAG, "moveTaskToFront success: " + taskInfo.id);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and reported as false, which sends the caller to the
            // fallback.
            LogUtil.e(TAG, "moveTaskToFront error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 将任务移到前台（备用方法）
     * 使用 AppTask.moveToFront() 将整个任务移到前台
     * @param context 上下文
     * @return 成功返回 true
     */
    private boolean moveAppTaskToFront(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1349,
                new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (context == null) {
            return false;
        }
        
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }
            
            // 获取当前应用的包名
            String packageName = context.getPackageName();
            
            // 获取所有 AppTask，找到栈顶 Activity 属于当前应用的任务
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            // Unlike moveOtherTaskToFront, this does not skip the PiP task. The first task whose
            // top activity is in this package is moved, whichever task that is.
            for (ActivityManager.AppTask task : appTasks) {
                ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                if (taskInfo != null && taskInfo.topActivity != null) {
                    // 检查任务的栈顶 Activity 是否属于当前应用
                    if (Objects.equals(taskInfo.topActivity.getPackageName(), packageName)) {
                        // Works on the task handle itself, so no task id or flags are needed.
                        task.moveToFront();
                        LogUtil.d(TAG, "AppTask.moveToFront: " + taskInfo.id);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "AppTask.moveToFront error: " + e.getMessage());
        }
        return false;
    }


    /**
     * 从宽高创建Rational
     * @param width 宽度
     * @param height 高度
     * @return Rational 对象
     */
    public Rational rationalFromSize(int width, int height) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{width, height}, this, changeQuickRedirect, false,
                1343, new Class[]{int.class, int.class});
        if (patchResult.isSupported) {
            return (Rational) patchResult.result;
        }
        Rational ratio;
        // A non-positive width or height, or both, falls back to 16:9.
        if (width > 0 && height > 0) {
            // For 1920x1080 the ratio is about 1.78, which lies within range and reduces to 16:9.
            // For 100x500 the ratio is 0.2, below 100/239 (about 0.418), so it becomes 100:239.
            float ratioValue = (float) width / (float) height;
            
            // 处理极小值（超过竖屏范围）
            if (ratioValue < 100 / 239.0f) {
                // 使用固定的极小值
                ratio = new Rational(100, 239);
            } 
            // 处理极大值
            else if (ratioValue > 2.39f) {
                // 使用固定的极大值
                ratio = new Rational(239, 100);
            } 
            // 处理中间值
            else {
                // 计算最大公约数
                int gcd = gcd(width, height);
                // Dividing both sides by their gcd gives the reduced fraction.
                ratio = new Rational(width / gcd, height / gcd);
            }
        } else {
            // 默认使用16:9
            ratio = DEFAULT_ASPECT_RATIO;
        }
        return ratio;
    }
    
    /**
     * 从宽高比创建Rational
     * @param ratio 宽高比（宽度/高度）
     * @return Rational 对象
     */
    public Rational rationalFromRatio(float ratio) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ratio}, this, changeQuickRedirect, false, 1344,
                new Class[]{float.class});
        if (patchResult.isSupported) {
            return (Rational) patchResult.result;
        }
        Rational result;
        // 只有小于等于 0 时使用默认值（NaN 也走换算分支）
        if (!(ratio <= 0)) {
            // 处理极小值（超过竖屏范围）
            if (ratio < 100 / 239.0f) {
                // 使用固定的极小值
                result = new Rational(100, 239);
            } 
            // 处理极大值
            else if (ratio > 2.39f) {
                // 使用固定的极大值
                result = new Rational(239, 100);
            } 
            // 处理中间值
            else {
                // 将浮点数转换为有理数
                int precision = 1000; // 精度
                // Keeps three decimals: 1.7778 becomes 1778/1000, and gcd 2 reduces it to 889:500.
                // NaN fails both range tests, rounds to 0 and yields 0:1, since gcd(0, 1000) is
                // 1000.
                int numerator = Math.round(ratio * precision);
                int denominator = precision;
                
                // 计算最大公约数
                int gcd = gcd(numerator, denominator);
                result = new Rational(numerator / gcd, denominator / gcd);
            }
        } else {
            // 默认使用16:9
            result = DEFAULT_ASPECT_RATIO;
        }
        return result;
    }
    
    /**
     * 计算最大公约数
     * @param a 数字a
     * @param b 数字b
     * @return 最大公约数
     */
    private int gcd(int a, int b) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{a, b}, this, changeQuickRedirect, false, 1345,
                new Class[]{int.class, int.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Euclid's recursion, with each step also passing through PatchProxy: gcd(1920, 1080) goes
        // (1080, 840), (840, 240), (240, 120), (120, 0) and returns 120.
        return b == 0 ? a : gcd(b, a % b);
    }
    
    /**
     * 进入 PIP 模式（启动 CFPipVideoActivity）
     * @param activity 当前 Activity
     * @param jsonObject JSON 对象，包含视频信息
     *                   格式：{"videoUrl": "https://...", "position": 12345, "isSilent": false, "sourcePageUrl": "", "aspectRatio": 0.0, "playState": 1}
     */
    public void enterPipMode(Activity activity, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{activity, jsonObject}, this, changeQuickRedirect, false, 1340,
                new Class[]{Activity.class, JSONObject.class}).isSupported) {
            return;
        }
        // A finishing or missing activity ends the call with a log line and no PiP screen.
        if (activity == null || activity.isFinishing()) {
            LogUtil.d(TAG,"enterPipMode: activity is null or finishing");
            return;
        }
        
        // 从 JSON 中提取参数
        if (jsonObject == null) {
            LogUtil.d(TAG,"enterPipMode: jsonObject is null");
            return;
        }
        
        // optString gives "" for a missing key, and the URL is the only field whose absence stops
        // the call.
        String videoUrl = jsonObject.optString("videoUrl", "");
        if (videoUrl.isEmpty()) {
            LogUtil.d(TAG,"enterPipMode: videoUrl is empty");
            return;
        }
        
        // When keys are absent the defaults are position 0, not silent, empty source page, aspect
        // ratio 0.0 and playState 1.
        long videoPosition = jsonObject.optLong("position", 0);
        boolean isSilent = jsonObject.optBoolean("isSilent", false);
        String sourcePageUrl = jsonObject.optString("sourcePageUrl", "");
        float aspectRatio = (float) jsonObject.optDouble("aspectRatio", 0.0);
        int playState = jsonObject.optInt("playState", 1);
        LogUtil.d(TAG,"enterPipMode: videoUrl=" + videoUrl + ", position=" + videoPosition + ", isSilent=" + isSilent + ", aspectRatio=" + aspectRatio + ", playState=" + playState);

        // 进入软件级 PIP 模式
        CFPipVideoActivity.start(activity, videoUrl, true, true, videoPosition, isSilent, sourcePageUrl, null, aspectRatio, playState);
    }
    
    /**
     * 发送退出 PIP 的广播
     * 
     * @param context 上下文（为 null 时使用全局 Context）
     */
    public void exitPipMode(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1342,
                new Class[]{Context.class}).isSupported) {
            return;
        }
        // A null context falls back to the global context from FoundationContextHolder.
        Context usedContext = context;
        if (usedContext == null) {
            usedContext = FoundationContextHolder.getContext();
        }
        try {
            // The intent carries only the action name, with no extras; a failure to send is
            // printed and ignored.
            usedContext.sendBroadcast(new Intent("finance.pip.ACTION_EXIT_PIP"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送画中画恢复事件
     * 通过 CtripEventCenter 发送
     * 
     * @param currentPosition 当前视频播放位置（毫秒）
     * @param playState 当前视频播放状态
     * @param videoUrl 当前视频播放 URL
     * @param sourcePageUrl 视频来源页面 URL
     * @param isSilent 是否静音启动
     */
    public void sendRestoreEvent(long currentPosition, int playState, String videoUrl, String sourcePageUrl, boolean isSilent) {
        // isSilent is boxed as a Byte of 1 or 0 in the PatchProxy argument array, while its
        // declared type stays boolean.class.
        if (PatchProxy.proxy(new Object[]{currentPosition, playState, videoUrl, sourcePageUrl,
                        Byte.valueOf(isSilent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1346,
                new Class[]{long.class, int.class, String.class, String.class, boolean.class}).isSupported) {
            return;
        }
        {
            try {
                // 构建事件数据（JSONObject 类型）
                JSONObject eventData = new JSONObject();
                // Position, URL and play state are passed through unchanged; sourcePageUrl is only
                // logged and is not part of the event.
                eventData.put("videoPosition", currentPosition);
                eventData.put("videoUrl", videoUrl);
                eventData.put("videoState", playState);
                // 1-> silent 2-> pipVideo
                eventData.put("eventType", isSilent ? 1 : 2 );
                LogUtil.d(TAG, "sendRestoreEvent: eventData=" + eventData);

                // Delivered through CtripEventCenter rather than a system broadcast, unlike
                // exitPipMode.
                CtripEventCenter.getInstance().sendMessage("finance.pip.ACTION_PIP_RESTORE", eventData);
            } catch (Exception e) {
                // A JSONException from put or a failure in sendMessage is logged and swallowed.
                LogUtil.e(TAG, "sendRestoreBroadcast CtripEventCenter error: " + e.getMessage());
            }
        }
        // Logged even when sending failed, so this line alone does not show the event was
        // delivered.
        LogUtil.d(TAG, "sendRestoreBroadcast: position=" + currentPosition + ", pageUrl=" + sourcePageUrl + ", playState=" + playState);
    }
}
