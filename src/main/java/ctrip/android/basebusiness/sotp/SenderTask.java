/*
 * Runs a chain of request entities for one token, usually on a pool thread, and reports the
 * outcome to the DataReadThread waiting on that token. Each request is executed by the configured
 * SOTP business, and its response is stored at the same index. The response state and the
 * callback's return value decide whether the chain goes on. At the end one ResponseModel (success,
 * error or canceled) is put into the token's queue in ThreadPool's nowExeNames, which
 * DataReadThread polls. In sync mode nothing is executed and success is reported at once. Any
 * exception is reported as error 90004 on the last response slot.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * @类作用描述 业务任务
 */
public class SenderTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Reflects the state of the last response handled. modifyLastResponseEntity can overwrite it,
     * and it picks success or error reporting at the end of sendRequest.
     */
    public boolean isSuccess = false;
    private SenderCallBack resultCallBack = null;
    private BusinessRequestEntity[] requestEntityArr = null;
    private BusinessResponseEntity[] responseEntityArr = null;
    private String token;
    /**
     * Chosen at construction and read in run to choose between sendRequestSync and sendRequest.
     */
    private boolean sync;

    public SenderTask(boolean sync, String token, SenderCallBack senderCallBack, BusinessRequestEntity... businessRequestEntityArr) {
        this.sync = sync;
        setField(token, senderCallBack, businessRequestEntityArr);
    }

    /**
     * Puts a failed, canceled model that carries the error code and info of the response at index
     * i, when that response exists. If no queue is registered for the token, nothing is delivered.
     * put blocks while the queue is full, and an interrupt there is only logged.
     */
    private void reciverCancel(BusinessResponseEntity[] businessResponseEntityArr, int i) {
        if (!PatchProxy.proxy(new Object[]{businessResponseEntityArr, new Integer(i)}, this, changeQuickRedirect, false, 7148, new Class[]{BusinessResponseEntity[].class, Integer.TYPE}).isSupported) {
            String token = this.token;
            BusinessResponseEntity businessResponseEntity = businessResponseEntityArr[i];
            ArrayBlockingQueue arrayBlockingQueue = (ArrayBlockingQueue) ThreadPool.getInstance().getNowExeNames().get(token);
            if (arrayBlockingQueue != null) {
                ResponseModel responseModel = new ResponseModel();
                responseModel.setBusinessCode(this.token);
                responseModel.setSuccess(false);
                responseModel.setCanceled(true);
                if (businessResponseEntity != null) {
                    responseModel.setErrorCode(businessResponseEntity.getErrorCode());
                    responseModel.setErrorInfo(businessResponseEntity.getErrorInfo());
                }
                try {
                    arrayBlockingQueue.put(responseModel);
                } catch (InterruptedException e) {
                    LogUtil.d("Exception", (Throwable) e);
                }
            }
        }
    }

    /**
     * Like the cancel path but not marked canceled, and it also copies errorCodeFromServer. The
     * exception path in run uses it too, with the last response slot.
     */
    private void reciverError(BusinessResponseEntity[] businessResponseEntityArr, int i) {
        if (!PatchProxy.proxy(new Object[]{businessResponseEntityArr, new Integer(i)}, this, changeQuickRedirect, false, 7147, new Class[]{BusinessResponseEntity[].class, Integer.TYPE}).isSupported) {
            String token = this.token;
            BusinessResponseEntity businessResponseEntity = businessResponseEntityArr[i];
            ArrayBlockingQueue arrayBlockingQueue = (ArrayBlockingQueue) ThreadPool.getInstance().getNowExeNames().get(token);
            if (arrayBlockingQueue != null) {
                ResponseModel responseModel = new ResponseModel();
                responseModel.setBusinessCode(this.token);
                responseModel.setSuccess(false);
                if (businessResponseEntity != null) {
                    responseModel.errorCodeFromServer = businessResponseEntity.errorCodeFromServer;
                    responseModel.setErrorCode(businessResponseEntity.getErrorCode());
                    responseModel.setErrorInfo(businessResponseEntity.getErrorInfo());
                }
                try {
                    arrayBlockingQueue.put(responseModel);
                } catch (InterruptedException e) {
                    LogUtil.d("Exception", (Throwable) e);
                }
            }
        }
    }

    /**
     * The success model carries only the token and the success flag. The response entity is read
     * but none of its fields are copied. An interrupt while putting is logged with type 1001.
     */
    private void reciverSuccess(BusinessResponseEntity[] businessResponseEntityArr, int i) {
        if (!PatchProxy.proxy(new Object[]{businessResponseEntityArr, new Integer(i)}, this, changeQuickRedirect, false, 7146, new Class[]{BusinessResponseEntity[].class, Integer.TYPE}).isSupported) {
            BusinessResponseEntity businessResponseEntity = businessResponseEntityArr[i];
            ArrayBlockingQueue arrayBlockingQueue = (ArrayBlockingQueue) ThreadPool.getInstance().getNowExeNames().get(this.token);
            if (arrayBlockingQueue != null) {
                ResponseModel responseModel = new ResponseModel();
                responseModel.setBusinessCode(this.token);
                responseModel.setSuccess(true);
                try {
                    arrayBlockingQueue.put(responseModel);
                } catch (InterruptedException e) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("type", "1001");
                    hashMap.put("error", e.getMessage());
                    hashMap.put("token", this.token);
                    hashMap.put("stack", ExceptionUtil.getExceptionDetailInfor(e));
                    UBTLogUtil.logDevTrace("dev_sender_task_fail_code", hashMap);
                    LogUtil.d("Exception", (Throwable) e);
                }
            }
        }
    }

    /**
     * Must run before run, because run relies on both arrays. A null callback is replaced by one
     * whose methods return false, so without a callback the chain stops after the first response
     * in state 0 or 1.
     */
    private void setField(String token, SenderCallBack senderCallBack, BusinessRequestEntity... businessRequestEntityArr) {
        if (!PatchProxy.proxy(new Object[]{token, senderCallBack, businessRequestEntityArr}, this, changeQuickRedirect, false, 7142, new Class[]{String.class, SenderCallBack.class, BusinessRequestEntity[].class}).isSupported) {
            this.token = token;
            this.requestEntityArr = businessRequestEntityArr;
            // One response slot per request. Slots for requests that never run stay null.
            this.responseEntityArr = new BusinessResponseEntity[businessRequestEntityArr.length];
            if (senderCallBack == null) {
                this.resultCallBack = new SenderCallBack() {
                    public boolean senderFail(SenderTask senderTask, int i) {
                        return false;
                    }

                    public boolean senderSuccess(SenderTask senderTask, int i) {
                        return false;
                    }
                };
            } else {
                this.resultCallBack = senderCallBack;
            }
        }
    }

    public BusinessRequestEntity[] getRequestEntityArr() {
        return this.requestEntityArr;
    }

    public BusinessResponseEntity[] getResponseEntityArr() {
        return this.responseEntityArr;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Always writes the final slot, whatever request the chain stopped at. With zero requests the
     * index is -1 and the store throws ArrayIndexOutOfBoundsException.
     */
    public void modifyLastResponseEntity(BusinessResponseEntity businessResponseEntity, boolean isSuccess) {
        this.responseEntityArr[this.responseEntityArr.length - 1] = businessResponseEntity;
        this.isSuccess = isSuccess;
    }

    public void run() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7143, new Class[0]).isSupported) {
            try {
                // Looper.prepare throws if the thread already has a Looper, hence the check. A
                // reused pool thread keeps the Looper it got the first time.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (this.requestEntityArr != null && !StringUtil.emptyOrNull(this.token)) {
                    LogUtil.e("**thread***" + Thread.currentThread().getId() + "**token**" + this.token);
                    ThreadStateManager.setThreadState(this.token, ThreadStateEnum.activite);
                }
                // A task without requests does nothing, and nothing is put into the queue. A
                // DataReadThread waiting on the token will therefore time out.
                if (this.requestEntityArr == null) {
                    return;
                }
                if (this.sync) {
                    sendRequestSync();
                } else {
                    sendRequest();
                }
                LogUtil.e("**thread***" + Thread.currentThread().getId() + "**token**" + this.token);
                // The active state set at the start is removed only on normal completion. The
                // exception path leaves it in place.
                if (!StringUtil.emptyOrNull(this.token)) {
                    ThreadStateManager.removeThreadState(this.token);
                }
            } catch (Exception e) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", "1004");
                hashMap.put("error", e.getMessage());
                hashMap.put("token", this.token);
                hashMap.put("stack", ExceptionUtil.getExceptionDetailInfor(e));
                UBTLogUtil.logDevTrace("dev_sender_task_fail_code", hashMap);
                LogUtil.d("Exception", (Throwable) e);
                // If the response array is empty, or its last slot is null because the chain
                // stopped early, this block throws. The inner catch then logs it and no error
                // model reaches the queue.
                try {
                    int length = this.responseEntityArr.length - 1;
                    this.responseEntityArr[length].setErrorCode(90004);
                    // Test builds expose the raw exception message. Other builds use the standard
                    // text for 90004.
                    if (Env.isTestEnv()) {
                        this.responseEntityArr[length].setErrorInfo(e.getMessage());
                    } else {
                        this.responseEntityArr[length].setErrorInfo(ServerExceptionDefine.getExceptionMsg(90004));
                    }
                    reciverError(this.responseEntityArr, length);
                } catch (Exception e2) {
                    LogUtil.d("Exception", (Throwable) e2);
                }
            }
        }
    }

    public void sendRequest() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7145, new Class[0]).isSupported) {
            int i = 0;
            boolean canceled = false;
            boolean hadSuccess = false;
            // i counts executed requests, so after the loop i-1 is the index of the last response.
            // Example: request 0 returns "0" and its callback returns true, then request 1 returns
            // "1" and senderFail returns false. The loop ends with i=2, isSuccess false and
            // hadSuccess true, so type 1000 is logged and reciverError reports index 1.
            for (BusinessRequestEntity businessRequestEntity : this.requestEntityArr) {
                // Each request is stamped with the task's token before it is executed.
                businessRequestEntity.setToken(this.token);
                // Without a configured business nothing executes and i stays 0.
                if (SOTPSenderConfig.instance().getSOTPBusiness() != null) {
                    this.responseEntityArr[i] = SOTPSenderConfig.instance().getSOTPBusiness().excuteData(businessRequestEntity);
                    // the callback's return value decides whether the next request is sent
                    boolean goOn = true;
                    if (this.responseEntityArr[i].getResponseState() == "0") {
                        this.isSuccess = true;
                        goOn = this.resultCallBack.senderSuccess(this, i);
                        hadSuccess = true;
                    } else if (this.responseEntityArr[i].getResponseState() == "1") {
                        this.isSuccess = false;
                        goOn = this.resultCallBack.senderFail(this, i);
                    } else if (this.responseEntityArr[i].getResponseState() == "2") {
                        this.isSuccess = false;
                        goOn = false;
                        this.resultCallBack.senderFail(this, i);
                        canceled = true;
                    }
                    // Response states other than "0", "1" or "2" keep goOn true, so the chain
                    // moves on to the next request.
                    i++;
                    if (!goOn) {
                        break;
                    }
                }
            }
            // Cancellation takes precedence. Otherwise isSuccess, which was set by the last
            // response handled, chooses between success and error.
            if (canceled) {
                reciverCancel(this.responseEntityArr, i - 1);
            } else {
                // Logs type 1000 when an earlier request succeeded but the chain ended in failure.
                if (!this.isSuccess && hadSuccess) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("type", "1000");
                    hashMap.put("token", this.token);
                    UBTLogUtil.logDevTrace("dev_sender_task_fail_code", hashMap);
                }
                if (this.isSuccess) {
                    reciverSuccess(this.responseEntityArr, i - 1);
                } else {
                    reciverError(this.responseEntityArr, i - 1);
                }
            }
        }
    }

    public void sendRequestSync() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7144, new Class[0]).isSupported) {
            // Sync mode executes no requests. The callback is told that index 0 succeeded, and a
            // single response with state "0" is reported. responseEntityArr and isSuccess are left
            // unchanged.
            this.resultCallBack.senderSuccess(this, 0);
            BusinessResponseEntity[] businessResponseEntityArr = {BusinessResponseEntity.getInstance()};
            businessResponseEntityArr[0].setResponseState("0");
            reciverSuccess(businessResponseEntityArr, 0);
        }
    }

    public void setRequestEntityArr(BusinessRequestEntity[] businessRequestEntityArr) {
        this.requestEntityArr = businessRequestEntityArr;
    }

    public void setResponseEntityArr(BusinessResponseEntity[] businessResponseEntityArr) {
        this.responseEntityArr = businessResponseEntityArr;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
