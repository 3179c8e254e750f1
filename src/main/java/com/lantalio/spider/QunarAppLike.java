/*
 * Application delegate that wires up process startup. onAttachBaseContext logs the process and
 * hands the application context to FoundationContextHolder. It then registers AppActivityManager
 * for activity lifecycle callbacks and runs setup for the current process. That setup gives each
 * process its own WebView data on Android P and above. In the main process it also sets scheme
 * priority and installs an interceptor that rewrites incoming intent schemes. onCreate registers
 * NotifyReceiver in the main process only, and the background init callback starts QRnQpInit.
 */
package com.lantalio.spider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elvalio.atom.uc.manager.AppActivityManager;
import com.lantalio.core.basectx.application.ActivityLifecycleDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.dispatcher.DispatchSchemeInterceptor;
import com.lantalio.dispatcher.DispatcherLogic;
import com.lantalio.dispatcher.SchemeManager;
import com.lantalio.llama.base.OnLlamaAppInitListener;
import com.lantalio.llama.base.ProcessUtils;
import com.lantalio.llama.base.app.LlamaAppLike;
import com.lantalio.notify.NotifyReceiver;
import com.lantalio.rnqp.QRnQpInit;
import com.lantalio.tools.log.QLog;

import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.acra.ACRA;

public class QunarAppLike extends LlamaAppLike implements OnLlamaAppInitListener {

    /**
     * Scheme header given match priority in the main process.
     */
    private static final String SCHEME_QUNARAPHONE = "qunaraphone";
    /**
     * Incoming intent URIs with this scheme are rewritten to SCHEME_CTRIPFINANCEAPHONE by the
     * interceptor below.
     */
    private static final String SCHEME_CTRIPFINANCEPHONE = "ctripfinancephone";
    private static final String SCHEME_CTRIPFINANCEAPHONE = "ctripfinanceaphone";

    public QunarAppLike(final Application application) {
        super(application);
    }

    @Override
    public void onAttachBaseContext(Context base) {
        QLog.d("onAttachBaseContext process:" + ProcessUtils.getCurrentProcessName(base));
        super.onAttachBaseContext(base);
        FoundationContextHolder.setContext(QApplication.getContext());
        FoundationContextHolder.setApplication(QApplication.getApplication());
        // The registration comes before any main-process check, so AppActivityManager receives
        // activity lifecycle events in every process.
        ActivityLifecycleDispatcher.getInstance().registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        onAttachBaseContextInMainThread(base);
    }

    @Override
    protected  OnLlamaAppInitListener getAppInitListener() {
        // A new listener wrapping this delegate is built on each call.
        return new BaseLlamaAppInitListener(this);
    }

    @Override
    public void onCreate() {
        QLog.d("onCreate process:" + ProcessUtils.getCurrentProcessName(QApplication.getContext()));
        super.onCreate();
        onCreateInMainThread();
    }

    @Override
    public void onInitStartInMainThread() {
    }

    @Override
    public void onInitInMainThread() {
        QLog.d("onInitInMainThread process:" + ProcessUtils.getCurrentProcessName(QApplication.getContext()));
        if (ACRA.isACRASenderServiceProcess()) {
        }
    }

    @Override
    public void onInitFinishInBgThread() {
    }

    @Override
    public void onInitInBgThread() {
        // Runs on the background init path, which keeps QRnQpInit setup off the main thread.
        QRnQpInit.getInstance().init(application);
    }

    @Override
    protected void onError(Throwable thr) {
    }

    @Override
    public void onFail(Throwable thr) {
    }

    private void onAttachBaseContextInMainThread(Context base) {
        initPipeWebView();
        // 只有在主进程才做的初始化
        if (ProcessUtils.isInMainProcess(QApplication.getContext())){
            // 设置优先匹配的 scheme 头
            SchemeManager.setPriorityMatchSchemeHeaders(application,SCHEME_QUNARAPHONE);

            // 外部拉起时替换 scheme
            DispatcherLogic.setDispatchSchemeInterceptor(base, new DispatchSchemeInterceptor() {
                @Override
                public void onInterceptor(Context context, Intent intent) {
                    Uri oldUri = intent.getData();
                    if (oldUri != null && SCHEME_CTRIPFINANCEPHONE.equals(oldUri.getScheme())){
                        Uri newUri = Uri.parse(oldUri.toString().replaceFirst(SCHEME_CTRIPFINANCEPHONE,SCHEME_CTRIPFINANCEAPHONE));
                        intent.setData(newUri);
                    }
                }
            });
        }
    }

    /**
     * 初始化 android P的WebView，避免多进程共享一个webview
     */
    private static void initPipeWebView() {
        // WebView.setDataDirectorySuffix exists only from API 28, so older devices skip the whole
        // isolation step.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            return;
        }

        try {
            String processName = "";
            String fileSuffix = "";
            processName = ProcessUtils.getCurrentProcessName(QApplication.getContext());
            // The main process keeps the default WebView directory and adds no suffix. Any other
            // process gets a directory named after itself: a process com.app:push uses suffix
            // com.app:push, and its lock path gets _com.app:push.
            if (!ProcessUtils.isInMainProcess(QApplication.getContext())) {
                if (TextUtils.isEmpty(processName)) {
                    // Falls back to the package name when the process name cannot be read, so a
                    // non-main process always gets a suffix.
                    processName = QApplication.getContext().getPackageName();
                }
                // This must run before the process creates its first WebView, which is why it is
                // reached from onAttachBaseContext.
                WebView.setDataDirectorySuffix(processName);
                fileSuffix = "_" + processName;
            }
            tryLockOrRecreateFile(QApplication.getContext(), fileSuffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 尝试锁定数据目录下的文件，加锁失败则删除并重新创建
     */
    private static void tryLockOrRecreateFile(Context context, String fileSuffix) {
        String dataDirPath = context.getDataDir().getAbsolutePath() + fileSuffix  + "";
        File f = new File(dataDirPath);
        // A path that does not exist is left alone; only an existing file is tested.
        if (f.exists()) {
            try {
                RandomAccessFile lock  = new RandomAccessFile(f,"");
                FileChannel channel = lock.getChannel();
                FileLock fileLock = channel.tryLock();
                // A granted lock is released at once, since it only shows no one else holds the
                // file. When tryLock returns null another holder has it, so the file is deleted
                // and recreated.
                if (fileLock != null) {
                    fileLock.close();
                } else {
                    boolean result = f.delete();

                    createFile(f, result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                boolean d = false;

                if (f.exists()) {
                    d = f.delete();
                }

                createFile(f, d);
            }
        }
    }

    /**
     * Recreates the file only when the preceding delete reported success and the path is now free;
     * errors are printed, not thrown.
     */
    private static void createFile(File f, boolean result) {
        try {
            if (result && !f.exists()) {
                f.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void onCreateInMainThread() {
        // 只有在主进程才做的初始化
        if(ProcessUtils.isInMainProcess(QApplication.getContext())){
            // Registered from the main process only.
            NotifyReceiver.register(application);
        }
    }



}
