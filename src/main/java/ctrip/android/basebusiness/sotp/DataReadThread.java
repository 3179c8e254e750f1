/*
 * Waits on its own thread for the ResponseModel that a SenderTask puts into the blocking queue
 * registered under this token in ThreadPool's nowExeNames map, then passes it on. run polls that
 * queue with a timeout that depends on the token and on the test environment, and builds an error
 * model if nothing arrives. It hands the model to the configured SOTP business, and may first
 * block until setWait(false) is called. It then posts the Message to the handler and calls the
 * callback. Finally it removes the token's queue and stored response from ThreadPool.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * @类作用描述 等待任务结果队列返回结果，并将结果推给Handler和回调
 */
public class DataReadThread extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Timeout in seconds for polling the token's queue when no environment or token rule overrides
     * it.
     */
    private static final int timeOutValueDefult = 30;
    private DataReadThreadCallBack dataReadThreadCallBack;
    /**
     * Volatile because setHandler may write it from another thread while run reads it and then
     * clears it after delivery.
     */
    public volatile Handler handler;
    /**
     * Monitor shared by run and setWait. The wait flag is read and wait() is entered while this
     * lock is held, and notify also takes it, so a release cannot fall between the check and the
     * wait.
     */
    private Object lock = new Object();
    private Message message;
    private volatile String token = "";
    private volatile boolean wait = false;

    public DataReadThread(String token, Handler handler, Message message, DataReadThreadCallBack dataReadThreadCallBack) {
        this.token = token;
        this.handler = handler;
        this.message = message;
        this.dataReadThreadCallBack = dataReadThreadCallBack;
    }

    /**
     * Stands in for a response that never came. It is marked failed but not canceled, carries
     * error code 90003 with its message from ServerExceptionDefine, and sets the business code to
     * the token so consumers can match it to the request.
     */
    private ResponseModel createRespsonseModelForError() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7132, new Class[0]);
        if (result.isSupported) {
            return (ResponseModel) result.result;
        }
        ResponseModel responseModel = new ResponseModel();
        responseModel.setBusinessCode(this.token);
        responseModel.setSuccess(false);
        responseModel.setCanceled(false);
        responseModel.setErrorCode(90003);
        responseModel.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90003));
        return responseModel;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isWait() {
        return this.wait;
    }

    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7131, new Class[0]).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(this.token)) {
            // Later rules override earlier ones. A test-environment token containing
            // sendCheckInSubmit therefore ends at 40 seconds, not 86400.
            int timeOutValue = timeOutValueDefult;
            if (Env.isTestEnv()) {
                timeOutValue = 86400;
            }
            if (this.token.startsWith("CtripPaymentSender.sendGetVerfiyCode")) {
                timeOutValue = 50;
            }
            if (this.token.contains("sendCheckInSubmit") || this.token.contains("sendCheckInCraftMapSearch")) {
                timeOutValue = 40;
            }
            Map<String, ArrayBlockingQueue<ResponseModel>> nowExeNames = ThreadPool.getInstance().getNowExeNames();
            // Polling happens only while a queue is registered for the token. Otherwise the thread
            // skips straight to the ThreadPool cleanup below.
            if (nowExeNames.containsKey(this.token)) {
                ResponseModel responseModel = null;
                try {
                    if (Env.isTestEnv()) {
                        LoginTraceInfoWriter.getInstence().writeLoginTrace(this.token);
                    }
                    System.currentTimeMillis();
                    // Blocks until SenderTask puts a model or the timeout passes. A timeout yields
                    // null.
                    responseModel = (ResponseModel) nowExeNames.get(this.token).poll((long) timeOutValue, TimeUnit.SECONDS);
                    if (Env.isTestEnv()) {
                        LoginTraceInfoWriter.getInstence().writeLoginTrace(responseModel == null, this.token);
                    }
                    if (responseModel != null) {
                        LogUtil.d(this.token + "**cancel**" + responseModel.isCanceled());
                    } else if (Env.isTestEnv()) {
                        System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("type", "1002");
                    hashMap.put("error", e.getMessage());
                    hashMap.put("token", this.token);
                    hashMap.put("stack", ExceptionUtil.getExceptionDetailInfor(e));
                    UBTLogUtil.logDevTrace("dev_sender_task_fail_code", hashMap);
                    LogUtil.d("Exception", (Throwable) e);
                }
                // Both a timeout and an interrupt leave the model null. Both mark the token's
                // thread state as canceled and deliver the substitute error model, so the handler
                // and callback always receive a non-null model.
                if (responseModel == null) {
                    HashMap<String, String> hashMap2 = new HashMap<>();
                    hashMap2.put("type", "1003");
                    hashMap2.put("token", this.token);
                    UBTLogUtil.logDevTrace("dev_sender_task_fail_code", hashMap2);
                    ThreadStateManager.setThreadState(this.token, ThreadStateEnum.cancel);
                    responseModel = createRespsonseModelForError();
                }
                if (SOTPSenderConfig.instance().getSOTPBusiness() != null) {
                    SOTPSenderConfig.instance().getSOTPBusiness().putResponseModel(this.token, responseModel);
                }
                // If setWait(true) was called before this point, delivery is held here until
                // setWait(false) notifies the lock. If the flag is already false, the thread does
                // not wait at all.
                synchronized (this.lock) {
                    if (this.wait) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // The message carries only the token in obj. Receivers fetch the model itself by
                // that token, for example from the SOTP business that was given it above.
                if (!(this.handler == null || this.message == null)) {
                    this.message.obj = this.token;
                    this.handler.sendMessage(this.message);
                }
                if (this.dataReadThreadCallBack != null) {
                    this.dataReadThreadCallBack.onBusinessFinish(responseModel);
                }
                // Dropping the handler reference after delivery means a later getHandler sees
                // null.
                if (this.handler != null) {
                    this.handler = null;
                }
            }
            // Runs whether or not a queue existed, so the token's entry and any stored response in
            // ThreadPool never outlive this thread.
            ThreadPool.getInstance().getNowExeNames().remove(this.token);
            ThreadPool.getInstance().removeResponseModel(this.token);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Setting the flag to false also wakes a run that is blocked on the lock. Setting it to true
     * has an effect only if it happens before run reaches its wait check.
     */
    public void setWait(boolean wait) {
        if (!PatchProxy.proxy(new Object[]{new Byte(wait ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 7133, new Class[]{Boolean.TYPE}).isSupported) {
            this.wait = wait;
            synchronized (this.lock) {
                if (!wait) {
                    try {
                        this.lock.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
