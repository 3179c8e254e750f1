/*
 * Keeps a push long connection alive from an Android service. onStartCommand dispatches on the
 * intent action; most actions call VerifyLongConnection, which creates the shared static
 * LongConnection on first use and asks it to check the network, then setAlarmHeartbeat, which
 * starts or nudges the static PushThread. That HandlerThread re-posts a heartbeat to itself at the
 * interval the connection reports. The wakeup action also holds a wake lock until the connection
 * has been quiet for five seconds. The stop action tears everything down, and bound clients store
 * settings in PushConfig through the binder stub.
 */
package ctrip.android.pushsdk;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import ctrip.android.pushsdk.connect.LongConnection;
import ctrip.android.pushsdk.connect.ServiceCallback;
import ctrip.android.pushsdk.daemon.DeviceTypeManager;

import java.util.List;

public class PushService extends Service implements ServiceCallback {
    /**
     * 服务启动命令
     */
    public static final String WEAKUP_FORM_APP_ACTION = "ctrip.android.view.pushsdk.PushService";
    public static final String START_ACTION = "ctrip.android.pushsdk.push.start";
    public static final String STOP_ACTION = "ctrip.android.pushsdk.push.stop";
    public static final String WAKEUP_ACTION = "ctrip.android.pushsdk.wakeup";
    public static final String HEARTBEAT_ACTION = "ctrip.android.pushsdk.heartbeat";
    /**
     * Alarm Info
     * heartbeat 2分钟（120秒）
     * wakeup 20分钟（1200秒）
     **/
    private static final long HEARTBEAT_INTERVAL = (long) 2 * 60 * 1000;
    /**
     * 20 * 60 * 1000 = 1,200,000 ms; the explicit long cast keeps the product in long arithmetic.
     */
    private static final long WAKEUP_INTERVAL = (long) 20 * 60 * 1000;
    /**
     * The fixed request code lets each new wakeup PendingIntent match and replace the previous one
     * instead of piling up.
     */
    private static final int WAKEUP_REQ_CODE = 9527;
    private static final int HEARTBEAT_REQ_CODE = 7259;
    private static final int MINUTE = 60 * 1000;

    /**
     * service变量
     */
    private static LongConnection longConnection;
    /**
     * Static so it outlives service instances in the process; it turns true after the first
     * handled start command and is reported by traceWakeUpForm.
     */
    private static boolean isInited = false;

    private Thread checkReleaseLockThread;
    /**
     * Created lazily on the first wakeup action and reused afterwards; it is not reference
     * counted, so one release frees it however often it was acquired.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * 无消息解锁CPU时间（秒）
     */
    private static final long NO_MSG_RELEASE_SECOND = 5;
   /**
     * 唤醒保持解锁CPU时间（毫秒）
     */
    private static final long KEEP_AWAKE_TIME = 120 * 1000;

    /**
     * Binder handed to bound clients from onBind; each call persists its arguments through
     * PushConfig using this service as the Context.
     */
    private final PushInterface.Stub serviceStub = new PushInterface.Stub() {

       @Override
        public void setEnv(int env, String appID, String ip, String server) throws  RemoteException{

        }

        @Override
        public void setServerConfig(String ip, int port) throws RemoteException {
            PushConfig.setServerIP(PushService.this, ip);
            PushConfig.setServerPort(PushService.this, port);
        }

        @Override
        public void registerNotification(String title, String content, String ticket) {
        }

        @Override
        public void registerApp(final String appID, String acid) throws RemoteException {
            // The ACID is stored before the app ID, both through PushConfig.
            PushConfig.setACID(PushService.this, acid);
            PushConfig.setAppID(PushService.this, appID);
        }

        @Override
        public void enableLog(boolean enabled) throws RemoteException {
            PushConfig.setEnableLog(PushService.this, enabled);
        }

        @Override
        public void reportApp(String appId, String packageInfo) throws RemoteException {

        }
    };

    /**
     * 启动长连接检测初始化
     */
    private void VerifyLongConnection() {
        // The connection is static and shared with PushThread.verifyLongConnection, so whichever
        // side runs first decides its callback; here it is this service, whose resetHeartBeatAlarm
        // nudges PushThread.
        if (longConnection == null) {
            longConnection = new LongConnection(this.getApplicationContext(), this);
            PushLog.d("PushService", "PushService，创建LongConnection对象。");
        }
        PushLog.d("PushService", "PushService，检测网络状态。");
        // Runs on every call, even when the connection already exists, so each command re-triggers
        // a network check.
        longConnection.checkNetwork();
    }

    /**
     * 检测是否需要启动mainprocess进程。
     */
    private void VerifyDaemonProcess() {
        DeviceTypeManager.IsDeviceAllowedDaemonProccess();
    }

    public static LongConnection getLongConnection() {
        return longConnection;
    }

    /**
     * 设置下次唤醒Service的闹钟。
     *
     */
    @SuppressWarnings("deprecation")
    @TargetApi(19)
    private void setAlarmWakeup() {
        // Any failure while building or scheduling the alarm is swallowed, so callers never see an
        // exception from here.
        try {
            PushLog.d("Alarm", "开始设置*唤醒*闹钟");
            Intent intent = new Intent(PushService.this, PushService.class);
            intent.setAction(WAKEUP_ACTION);
            PendingIntent pi = PendingIntent.getService(PushService.this, WAKEUP_REQ_CODE, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Cancelling first clears any pending wakeup before the new exact alarm is set
            // 1,200,000 ms from now on the elapsed-since-boot clock.
            am.cancel(pi);
            am.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                    + WAKEUP_INTERVAL, pi);
            PushLog.d("Alarm", "*唤醒*闹钟已设置：20分钟后启动！");
        } catch (Exception e) {
        }
    }

    /**
     * 启动心跳线程，已启动时立即发送一次心跳。
     *
     */
    @SuppressWarnings("deprecation")
    @TargetApi(19)
    private void setAlarmHeartbeat() {
        // The first call starts the thread, whose onLooperPrepared sends the first beat; later
        // calls only ask the running thread for an immediate beat.
        if (sPushThread == null) {
            sPushThread = new PushThread(this);
            sPushThread.start();
        }else {
            sPushThread.sendHeartBeat();
        }
    }

    /**
     * The what code used both for the delayed self-posted beat and for immediate beat requests, so
     * removeMessages on it drops every pending beat.
     */
    private static final int PUSH_THREAD_HEART_BEAT = 1;

    /**
     * Heartbeat loop on its own looper; each beat rechecks the connection and posts the next beat
     * after the connection's interval, for example 120,000 ms when no connection exists.
     */
    public static class PushThread extends HandlerThread {

        private Context mContext;

        private Handler mHandler;

        /**
         * Volatile because cancel is called from other threads while the looper thread reads the
         * flag.
         */
        private volatile boolean mIsCancel = false;

        PushThread(PushService pushService) {
            // Appending the current time gives a replacement thread a different name from one that
            // is still quitting.
            super("PushThread_" + System.currentTimeMillis());
            mContext = pushService.getApplicationContext();
        }

        /**
         * The thread does not stop at once; it quits at its next beat, when heartBeat sees the
         * flag.
         */
        void cancel() {
            mIsCancel = true;
        }

        /**
         * Does nothing until the first beat has created mHandler on the looper thread; removing
         * first keeps at most one beat queued.
         */
        void sendHeartBeat() {
            if (null != mHandler) {
                mHandler.removeMessages(PUSH_THREAD_HEART_BEAT);
                mHandler.sendEmptyMessage(PUSH_THREAD_HEART_BEAT);
            }
        }

        /**
         * Called once on the new thread before its loop starts, so the first beat runs right away,
         * with no delay.
         */
        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();

            PushLog.d("PushService", getName() + " : onLooperPrepared");

            heartBeat();
        }

        private void heartBeat() {
            try {

                // quitSafely lets messages already due finish and then ends the looper, so no
                // further beat is scheduled.
                if (mIsCancel) {
                    quitSafely();
                    return;
                }

                PushLog.d("PushService", getName() + " : sendHeatBeat");
                verifyLongConnection(mContext);

                // Fallback used only when no connection exists; otherwise the connection's own
                // interval decides the gap.
                long interval = HEARTBEAT_INTERVAL;

                if (longConnection != null) {
                    interval = longConnection.getHeartbeatInterval();
                }

                PushLog.d("PushService", getName() + " : heart beat interval " + interval + " ms");

                // The handler is bound to this thread's looper, so every later beat runs here; on
                // later beats the pending beat is removed so the reschedule below replaces it.
                if (null == mHandler) {
                    mHandler = new Handler(getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == PUSH_THREAD_HEART_BEAT) {
                                heartBeat();
                            }
                        }
                    };
                } else {
                    mHandler.removeMessages(PUSH_THREAD_HEART_BEAT);
                }

                mHandler.sendEmptyMessageDelayed(PUSH_THREAD_HEART_BEAT, interval);
            } catch (Throwable e) {

            }
        }

        /**
         * Same lazy creation as the service method, but the callback runs heartBeat directly on
         * the caller's thread, restarting the beat timer from that moment.
         */
        private void verifyLongConnection(Context mContext) {
            if (longConnection == null) {
                longConnection = new LongConnection(mContext, new ServiceCallback() {
                    @Override
                    public void resetHeartBeatAlarm() {
                        PushLog.d("PushService", getName() + " : resetHeartBeatAlarm");
                        heartBeat();
                    }
                });
                PushLog.d("PushService", "PushService，创建LongConnection对象。");
            }
            PushLog.d("PushService", "PushService，检测网络状态。");
            longConnection.checkNetwork();
        }
    }

    /**
     * Shared static reference; setAlarmHeartbeat creates it when null and stopPushThread clears
     * it.
     */
    public static PushThread sPushThread;

    /**
     * Clearing the reference right after cancel lets the next setAlarmHeartbeat start a fresh
     * thread while the old one exits at its next beat.
     */
    public static void stopPushThread() {
        if (null != sPushThread) {
            sPushThread.cancel();
            sPushThread = null;
        }
    }

    /**
     * 关闭服务，关闭机制：
     * 1，关闭长连接。
     * 2，停止服务Service。
     * 3，关闭辅助进程。
     */
    @SuppressWarnings("deprecation")
    private void stopPushService() {
        try {
            if (longConnection != null) {
                longConnection.destroyConnection();
            }
            // Cleared even when destroy ran, so the next VerifyLongConnection builds a new
            // connection and the release thread's loop sees null and stops.
            longConnection = null;
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            stopSelf();
            ActivityManager am1 = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // When the privacy check denies access the list is empty and no process is killed.
            List<ActivityManager.RunningAppProcessInfo> list = ActivityManagerProxy.getRunningAppProcessesHook(am1);
            String packageName = getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : list) {
                // Matches processes of this package whose name ends with :pushsdk.v1, such as
                // <package>:pushsdk.v1.
                if (process.processName.startsWith(packageName) && process.processName.endsWith(":pushsdk.v1")) {
                    android.os.Process.killProcess(process.pid);
                }
            }
        } catch (Exception ex) {
            //nothing to do
        }
    }


    @Override
    public void onCreate() {
        // The SDK context is set before PushConfig and UBTHelper are used below.
        PushSDK.setContext(this);

        PushConfig.getAppID(this);
        PushLog.d("PushService", "PushService.onCreate()");
        UBTHelper.initUBTFromParameters();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLog.d("PushService", "PushService.onStartCommand()");

        /**
         * 唤醒Service。
         *
         */
        if (intent != null && WAKEUP_ACTION.equals(intent.getAction())) {
            // Any exception in this block is swallowed so the remaining action checks still run.
            try {
                PushLog.d("Wakeup", "*唤醒*闹钟响起");
                PushLog.d("PushService", "Service被闹钟唤醒！持续2分钟！");

                // 获取电源管理器对象
                if(wakeLock == null) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock =
                            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ctrip:wakelocktag");
                    wakeLock.setReferenceCounted(false);
                }

                // The 120,000 ms timeout releases the lock even if the release thread breaks out
                // early on a null connection.
                wakeLock.acquire(KEEP_AWAKE_TIME);
                PushLog.d("connection", "*唤醒*闹钟响起，要求检测网络状态");
                PushLog.d("Alarm", "*唤醒*闹钟响起");
                VerifyLongConnection();
                // Waits 5 s, then polls every 2 s. Seconds since the last response use integer
                // division: 4,900 ms gives 4 and keeps waiting, 5,200 ms gives 5 and releases the
                // lock.
                checkReleaseLockThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PushLog.d("PushService",
                                    "唤醒锁先睡" + NO_MSG_RELEASE_SECOND + "秒");
                            Thread.sleep(NO_MSG_RELEASE_SECOND * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        long readyReleaseSeconds;
                        do {
                            // The static field is read once into a local so a concurrent stop
                            // cannot null it between the check and getLastResponseTime.
                            LongConnection connection = longConnection;
                            if (connection == null) {
                                break;
                            }
                            readyReleaseSeconds = (System.currentTimeMillis() - connection
                                    .getLastResponseTime()) / 1000;
                            PushLog.d("PushService",
                                    "检查LongConnection最后回包时间:" + readyReleaseSeconds + "秒前");
                            if (readyReleaseSeconds >= NO_MSG_RELEASE_SECOND) {
                                PushLog.d("PushService", "释放CPU锁");
                                if (wakeLock != null && wakeLock.isHeld()) {
                                    wakeLock.release();
                                    PushLog.d("PushService", "释放成功，进入休眠");
                                }
                                break;
                            }
                            try {
                                Thread.sleep(2 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (true);
                        PushLog.d("PushService", "退出检查循环");
                    }
                }
                        , "checkReleaseLock");
                checkReleaseLockThread.start();
                PushLog.d("PushService", "设置*心跳*闹钟，2分钟后唤醒一次。");
                setAlarmHeartbeat();
                PushLog.d("Wakeup", "*唤醒*闹钟结束");
            } catch (Exception ex) {
                //nothing to do
            }
        }

        /**
         * 启动命令
         */
        if (intent != null && START_ACTION.equals(intent.getAction())) {
            // Only this branch, the null-action branch, the null-intent branch and the app wakeup
            // branch also check the daemon process.
            PushLog.d("PushService", "PushService，收到启动命令，启动服务。");
            VerifyLongConnection();
            PushLog.d("PushService", "设置*心跳*闹钟，2分钟后唤醒一次。");
            setAlarmHeartbeat();
            VerifyDaemonProcess();
        }

        /**
         * 停止命令
         */
        if (intent != null && STOP_ACTION.equals(intent.getAction())) {
            PushLog.d("PushService", "PushService，收到停止命令，终止服务。");
            stopPushService();
            // Returning here skips setting isInited and asks the system not to recreate the
            // service.
            return Service.START_NOT_STICKY;
        }

        // Only rechecks the network; the heartbeat thread is left as it is.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            PushLog.d("connection", "网络状态变更，要求检测网络状态");
            VerifyLongConnection();
        }

        /**
         * *心跳*闹钟
         */
        if (intent != null && HEARTBEAT_ACTION.equals(intent.getAction())) {
            PushLog.d("Alarm", "PushService收到*心跳*命令，启动服务。");
            PushLog.d("PushService", "PushService收到*心跳*命令，启动服务。");
            VerifyLongConnection();
            PushLog.d("PushService", "设置*心跳*闹钟，2分钟后唤醒一次。");
            setAlarmHeartbeat();
        }

        // A non-null intent without an action is logged and traced as a daemon start.
        if (intent != null && intent.getAction() == null) {
            PushLog.d("Daemon", "PushService由守护进程启动。");
            PushLog.d("PushService", "PushService由守护进程启动。");
            VerifyLongConnection();
            PushLog.d("PushService", "设置*心跳*闹钟，2分钟后唤醒一次。");
            setAlarmHeartbeat();
            VerifyDaemonProcess();

            UBTHelper.traceDaemon();
        }

        /**
         * 系统默认启动。
         */
        if (intent == null) {
            // START_STICKY makes the system redeliver a null intent when it recreates the service,
            // which lands here.
            PushLog.d("PushService", "PushService，被系统启动。");
            VerifyLongConnection();
            PushLog.d("PushService", "设置*心跳*闹钟，2分钟后唤醒一次。");
            setAlarmHeartbeat();
            VerifyDaemonProcess();
        }

        /**
         * 启动服务命令。
         */
        if (intent != null && WEAKUP_FORM_APP_ACTION.equals(intent.getAction())) {
            String source = intent.getStringExtra("source");
            VerifyLongConnection();
            PushLog.d("PushService", "设置*心跳*闹钟，2分钟后唤醒一次。");
            setAlarmHeartbeat();
            VerifyDaemonProcess();
            // An empty or missing source is turned into an empty string before it is traced.
            if (TextUtils.isEmpty(source)) {
                PushLog.d("PushService", "source is null");
                source = "";
            } else {
                PushLog.d("PushService", "PushService，被+" + source + "启动。");
            }
            // Reports whether this process had already handled a start command before this wakeup.
            UBTHelper.traceWakeUpForm(isInited, source);
        }
        // Set after every branch except stop, so it stays true for the rest of the process.
        isInited = true;
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        PushLog.d("PushService", "PushService.onBind()");
        return serviceStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PushLog.d("PushService", "PushService.onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        PushLog.d("PushService", "PushService.onDestroy()");
        stopPushService();
        super.onDestroy();
    }

    /**
     * Called by the LongConnection created in VerifyLongConnection; it triggers an immediate beat
     * on PushThread, or starts that thread if none is running.
     */
    @Override
    public void resetHeartBeatAlarm() {
          setAlarmHeartbeat();
    }
}
