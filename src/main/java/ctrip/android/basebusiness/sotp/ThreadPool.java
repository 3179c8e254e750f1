/*
 * Process-wide singleton that starts DataReadThread instances, stores them by key for lookup and
 * removal, and hands SenderTask runnables to a background thread through ThreadUtils. An exclusive
 * send records the sender's token in nowExeNames, and a later exclusive send under a name already
 * present there is refused. Both maps are Hashtables, so each single get or put is synchronized.
 * Whenever PatchProxy reports a call as supported, its result is used instead of the method body.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class ThreadPool {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void getResponseModel(String str, Handler handler, Message message) {
        if (PatchProxy.proxy(new Object[]{str, handler, message}, this, changeQuickRedirect, false, 7154, new Class[]{String.class, Handler.class, Message.class}).isSupported) {
            return;
        }
        getResponseModel(str, handler, message, null);
    }

    public static class ThreadPoolHolder {
        /**
         * INSTANCE is built when ThreadPoolHolder is first loaded, on the first getInstance call,
         * and class initialization runs only once.
         */
        private static final ThreadPool INSTANCE = new ThreadPool();

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    private ThreadPool() {
    }

    /**
     * Maps a sender token to a one-slot ResponseModel queue; isExecutable only tests whether a key
     * is present.
     */
    private Map<String, ArrayBlockingQueue<ResponseModel>> nowExeNames = new Hashtable();
    private Map<String, DataReadThread> dataThreadMap = new Hashtable();

    public void getResponseModel(String str, Handler handler, Message message, DataReadThreadCallBack dataReadThreadCallBack) {
        if (PatchProxy.proxy(new Object[]{str, handler, message, dataReadThreadCallBack}, this, changeQuickRedirect, false, 7155, new Class[]{String.class, Handler.class, Message.class, DataReadThreadCallBack.class}).isSupported) {
            return;
        }
        // The thread is started before it is stored, and a repeated key overwrites the stored
        // reference without stopping the earlier thread.
        DataReadThread dataReadThread = new DataReadThread(str, handler, message, dataReadThreadCallBack);
        dataReadThread.start();
        this.dataThreadMap.put(str, dataReadThread);
    }

    public static ThreadPool getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7149, new Class[0]);
        return proxy.isSupported ? (ThreadPool) proxy.result : ThreadPoolHolder.INSTANCE;
    }

    /**
     * synchronized makes the check and the put one step among callers of this method, so
     * concurrent senders with one token share one queue.
     */
    private synchronized void putExeNameForSender(SenderTask senderTask) {
        if (PatchProxy.proxy(new Object[]{senderTask}, this, changeQuickRedirect, false, 7150, new Class[]{SenderTask.class}).isSupported) {
            return;
        }
        String token = senderTask.getToken();
        if (this.nowExeNames.get(token) == null) {
            this.nowExeNames.put(token, new ArrayBlockingQueue(1));
        }
    }

    public void execute(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 7153, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(runnable);
    }

    public boolean executeSenderTask(String str, SenderTask senderTask, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, senderTask, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7152, new Class[]{String.class, SenderTask.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // With z true the send is exclusive: it returns false when str is null or already has an
        // entry, and otherwise registers the sender's token first. For example, once a sender with
        // token "a" has run exclusively under "a", a second exclusive call under "a" returns
        // false. With z false the task always runs.
        if (z && !isExecutable(str)) {
            return false;
        }
        if (z) {
            putExeNameForSender(senderTask);
        }
        execute(senderTask);
        return true;
    }

    public DataReadThread findDataThread(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 7156, new Class[]{String.class});
        if (proxy.isSupported) {
            return (DataReadThread) proxy.result;
        }
        // Hashtable rejects null keys, so a null name is looked up as the empty string.
        if (str == null) {
            str = "";
        }
        return this.dataThreadMap.get(str);
    }

    public Map<String, ArrayBlockingQueue<ResponseModel>> getNowExeNames() {
        return this.nowExeNames;
    }

    public boolean isExecutable(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 7151, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (str == null) {
            return false;
        }
        return this.nowExeNames.get(str) == null;
    }

    public void removeResponseModel(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 7157, new Class[]{String.class}).isSupported) {
            return;
        }
        Map<String, DataReadThread> map = this.dataThreadMap;
        // Only the stored reference is dropped; the thread itself is not stopped.
        if (map != null && str != null && map.containsKey(str)) {
            this.dataThreadMap.remove(str);
        }
    }
}
