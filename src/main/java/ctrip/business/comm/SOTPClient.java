/*
 * Sends SOTP business requests asynchronously through one process-wide client and delivers each
 * result at most once to a caller callback. A request is first offered to a block queue; otherwise
 * a config switch picks one of two nearly identical send paths, which differ in the response pool
 * and pool-status tracker they use and a few log strings. Each path registers a token, queues work
 * on a send pool, builds a Task, may answer from cache, and otherwise schedules a timeout and
 * sends over an async socket. The timeout and the finish callback both hand off to a response
 * pool, build a response entity and call WrapSOTPCallback, which lets only the first caller
 * through. The token returned by the send methods is what cancelTask takes.
 */
package ctrip.business.comm;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.reporter.HttpTraceReporter;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ErrorCodeFromServerEnum;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.cache.CacheConfig;
import ctrip.business.handle.ObjectSerializer;
import ctrip.business.ipstrategyv2.IPStrategyDispatcher;
import ctrip.business.ipstrategyv2.TimeZoneIPManager;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SOTPClient {
    /**
     * Used as both core and maximum size of responseCallbackService, so at most 10 V2 response
     * handlers run at once and further ones wait in that pool's unbounded queue.
     */
    public static final int MAX_POOL_SIZE = 10;
    /**
     * Passed to the PatchProxy.proxy calls in this class and its anonymous classes; each method
     * first asks the proxy and, when result.isSupported is true, returns the proxy's result
     * without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 发送线程池
     */
    private ExecutorService sendService;
    /**
     * 处理线程池
     */
    ExecutorService responseCallbackService;
    /**
     * Pool used by the V3 path for both timeout handling and finish handling.
     */
    ExecutorService responseCallbackServiceV3;
    /**
     * Read on the send thread before each Task is created; when true,
     * Executors.refreshClientIDIfNeed runs first. Set through enableRefreshClientId.
     */
    boolean refreshClientId;

    /**
     * Status trackers, each wrapping one pool; the send runnables and response handlers feed them
     * through setBlockedService, addRunningService and logSendServiceStatus.
     * sendServiceV1PoolStatus is shared by both send paths.
     */
    ThreadPoolEvent sendServiceV1PoolStatus;
    ThreadPoolEvent responseServicePoolStatus;
    ThreadPoolEvent responseServiceV3PoolStatus;
    /**
     * 超时线程池
     */
    ScheduledExecutorService timeoutService = java.util.concurrent.Executors.newScheduledThreadPool(2, new ThreadFactory() {
        // Thread factory for the two-thread scheduled pool that fires request timeouts; thread
        // names include this client's toString so they can be told apart from other pools'
        // threads.
        @Override
        public Thread newThread(@NonNull Runnable r) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 37554, new Class[]{Runnable.class});
            if (result.isSupported) {
                return (Thread) result.result;
            }
            return new Thread(r, "SOTPClient ScheduledExecutorService:" + SOTPClient.this);
        }
    });

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so builds the single client, on the
     * first call here, and class initialisation makes that creation thread-safe.
     */
    public static SOTPClient getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static final SOTPClient instance = new SOTPClient();

        private InstanceHolder() {
        }
    }

    /**
     * Private so the holder is the only creator; builds the three executor pools and then the
     * trackers that wrap them.
     */
    private SOTPClient() {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Core size 1 with an unbounded LinkedBlockingQueue: ThreadPoolExecutor only adds threads
        // beyond the core when the queue refuses a task, so send runnables run one after another,
        // in submission order, on a single thread.
        sendService = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                3, timeUnit,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 37555, new Class[]{Runnable.class});
                if (result.isSupported) {
                    return (Thread) result.result;
                }
                return new Thread(r, "SOTPClient sendService:" + SOTPClient.this);
            }
        });
        // Fixed at 10 threads with an unbounded queue; with allowCoreThreadTimeOut set below, each
        // thread ends after 10 seconds idle, so the pool can shrink to zero between bursts.
        this.responseCallbackService = new ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE,
                10, timeUnit,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 37556, new Class[]{Runnable.class});
                if (result.isSupported) {
                    return (Thread) result.result;
                }
                return new Thread(r, "SOTPClient responseCallbackService:" + SOTPClient.this);
            }
        });
        // A SynchronousQueue holds no tasks, so each submit is handed straight to an idle thread
        // or starts a new one, up to Integer.MAX_VALUE; threads above the single core thread end
        // after 3 seconds idle.
        responseCallbackServiceV3 = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                3, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 37557, new Class[]{Runnable.class});
                if (result.isSupported) {
                    return (Thread) result.result;
                }
                return new Thread(r, "SOTPClient responseCallbackServiceV3:" + SOTPClient.this);
            }
        });
        refreshClientId = false;
        // Trackers are built after the pools because each one takes the pool it reports on.
        sendServiceV1PoolStatus = new ThreadPoolEvent(sendService, ThreadPoolTypeEnum.SOTP_SEND_NEW);
        responseServicePoolStatus = new ThreadPoolEvent(responseCallbackService, ThreadPoolTypeEnum.SOTP_RESPONSE_HANDLE);
        responseServiceV3PoolStatus = new ThreadPoolEvent(responseCallbackServiceV3, ThreadPoolTypeEnum.SOTP_RESPONSE_HANDLE_v3);
        // Core timeout is turned on only for the V2 response pool; the send pool and the V3 pool
        // keep their core thread.
        if (responseCallbackService != null) {
            ((ThreadPoolExecutor) responseCallbackService).allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Builds the response entity from the finished or timed-out task, typed by the request's
     * declared response class. It is called on response pool threads by both the timeout and
     * finish handlers; invokeCallback turns a null result into CREATE_RESPONSE_ERROR.
     */
    final BusinessResponseEntity assembleResponse(Task task, BusinessRequestEntity requestEntity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task, requestEntity}, this, changeQuickRedirect, false, 37548, new Class[]{Task.class, BusinessRequestEntity.class});
        if (result.isSupported) {
            return (BusinessResponseEntity) result.result;
        }
        return Executors.createResponse(task, requestEntity, requestEntity.getResponseClass());
    }

    /**
     * Receives the response entity and an error; the error is null on business success, and the
     * response is null when no entity could be built.
     */
    public interface SOTPCallback {
        void onResponse(BusinessResponseEntity businessResponse, SOTPError sotpError);
    }

    /**
     * Error handed to SOTPCallback. Its errorCode is either a client-side constant below or the
     * code copied from the response entity.
     */
    @ProguardKeep
    public static class SOTPError {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SOTPError(int errorCode, String errorInfo) {
            this.errorCode = errorCode;
            this.errorInfo = errorInfo;
        }

        /**
         * Client-side codes; invokeCallback sets CREATE_RESPONSE_ERROR when no response entity was
         * built.
         */
        public static final int CREATE_RESPONSE_ERROR = 2300001;
        public static final int PARSE_RESPONSE_ERROR = 2300002;

        public int errorCode;
        public String errorInfo;
        /**
         * Starts as the NULL enum constant rather than a Java null, so toString and readers see a
         * value unless it is reassigned.
         */
        public ErrorCodeFromServerEnum errorCodeFromServer = ErrorCodeFromServerEnum.NULL;
        /**
         * Copied from responseEntity.getFailType() when both an error and a response exist; stays
         * null when the response entity itself is null.
         */
        public TaskFailEnum failDetail;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37570, new Class[0]);
            if (result.isSupported) {
                return (String) result.result;
            }
            return "SOTPError{" +
                    "errorCode=" + errorCode +
                    ", errorInfo='" + errorInfo + '\'' +
                    ", errorCodeFromServer=" + errorCodeFromServer +
                    ", failDetail=" + failDetail +
                    '}';
        }
    }

    /**
     * One wrapper per sent request, shared by the cache hit, timeout, finish and on-load paths, so
     * the user callback sees at most one of them.
     */
    public static class WrapSOTPCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * May be null; the delivery runnable checks it before calling.
         */
        private SOTPCallback sotpCallback;

        public WrapSOTPCallback(SOTPCallback sotpCallback) {
            this.sotpCallback = sotpCallback;
        }

        /**
         * Claimed by the first invokeCallback under the monitor; volatile so other threads see the
         * set value.
         */
        volatile boolean invokedCallback;

        //防止重复callback
        public void invokeCallback(final Task task, final BusinessResponseEntity responseEntity, final BusinessRequestEntity requestEntity) {
            if (PatchProxy.proxy(new Object[]{task, responseEntity, requestEntity}, this, changeQuickRedirect, false, 37571, new Class[]{Task.class, BusinessResponseEntity.class, BusinessRequestEntity.class}).isSupported) {
                return;
            }
            // Check and set happen inside one synchronized block, so a timeout handler and a
            // finish handler running on two pool threads cannot both pass; every later call
            // returns here and its response is dropped.
            synchronized (this) {
                if (invokedCallback) return;
                invokedCallback = true;
            }
            // Only the winning call is logged, and that includes canceled tasks.
            Executors.logTask(task, requestEntity, responseEntity);
            // A canceled task only has its thread state cleared: no finish event, no status mark
            // and no user callback.
            if (task.isCanceled()) {
                ThreadStateManager.removeThreadState(task.getToken());
                return;
            }
            boolean tmpBusinessSuccess = false;
            // Business success needs a successful task and a non-null response whose state is "0";
            // only then is the response marked with whether it came through the on-load path.
            if (task.isSuccess() && !task.isCanceled() && null != responseEntity && responseEntity.getResponseState() == "0") {
                tmpBusinessSuccess = true;
                responseEntity.setFromRoad(task.isOnLoad());
            }
            // Reports the outcome and the current time for every non-canceled delivery, before any
            // hop to the main thread.
            HttpServiceProxyClient.getInstance().markSotpRequestStatus(tmpBusinessSuccess, System.currentTimeMillis());
            final boolean businessSuccessTmp = tmpBusinessSuccess;

            // Builds the error, logs, fires the finish event and calls the user callback, on
            // whichever thread is chosen below.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37572, new Class[0]).isSupported) {
                        return;
                    }
                    // Error cases: null response gives CREATE_RESPONSE_ERROR; a response that is
                    // not a business success gives the entity's own code and info; success leaves
                    // the error null.
                    SOTPError sotpError = null;
                    if (responseEntity == null) {
                        sotpError = new SOTPError(SOTPError.CREATE_RESPONSE_ERROR, "create Response fail");
                    } else if (!businessSuccessTmp) {
                        sotpError = new SOTPError(responseEntity.getErrorCode(), responseEntity.getErrorInfo());
                    }
                    if (responseEntity != null) {
                        if (sotpError != null) {
                            sotpError.failDetail = responseEntity.getFailType();
                        }
                    }

                    // logResponse handles a null response entity by writing only the short line.
                    logResponse(task, requestEntity.getRequestBean(), responseEntity, requestEntity);
                    // The finish event fires even when the user callback is skipped below.
                    SOTPEventManager.INSTANCE().performRequestFinish(requestEntity, responseEntity, sotpError);
                    // Besides this wrapper's flag, the task's own flag, set at the end of this
                    // runnable, stops a second delivery for the same task.
                    if (sotpCallback != null && !task.isHasCallbackResponse()) {
                        sotpCallback.onResponse(responseEntity, sotpError);
                    }
                    // Thread state is kept while the task still holds serialized request body data
                    // and cleared otherwise.
                    if (task.getSerializedRequestBodyData() == null) {
                        ThreadStateManager.removeThreadState(task.getToken());
                    }
                    task.setHasCallbackResponse(true);
                }
            };
            // With callbackToMainThread the runnable is posted to the UI thread; otherwise it runs
            // on the calling thread, which is a response pool thread or, for a cache hit, the send
            // thread.
            if (requestEntity.callbackToMainThread) {
                ThreadUtils.runOnUiThread(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * In the product environment, or without a request bean, writes one short line with the
     * service codes; otherwise dumps the whole bean with token and time through ObjectSerializer.
     */
    static void logRequest(CtripBusinessBean requestBean, BusinessRequestEntity requestEntity) {
        if (PatchProxy.proxy(new Object[]{requestBean, requestEntity}, null, changeQuickRedirect, true, 37549, new Class[]{CtripBusinessBean.class, BusinessRequestEntity.class}).isSupported) {
            return;
        }
        if (CommLogUtil.isProductEnv() || null == requestBean) {
            // A null bean shows up as "null" in place of the real service code.
            CommLogUtil.e("SOTPConnection", "send request:" + (requestBean != null ? requestBean.getRealServiceCode() : null) + "_" + requestEntity.getHttpServiceCode());
        } else {
            String dateStr = DateUtil.getCurrentTime();
            ObjectSerializer.dump("\n--SOTPClient request message--[" + requestBean.getRealServiceCode() + "_" + requestEntity.getHttpServiceCode() + "]:" + requestEntity.getToken() + "," + dateStr + "--请求报文--", requestBean);
        }
    }

    /**
     * Same split as logRequest; the full dump also needs a response entity and adds cache,
     * on-load, IP and cache-time fields, followed by a line with the serial number and fail type
     * code.
     */
    private static void logResponse(Task task, CtripBusinessBean requestBean, BusinessResponseEntity responseEntity, BusinessRequestEntity requestEntity) {
        // Inverted proxy check: the body runs only when the proxy does not take the call.
        if (!PatchProxy.proxy(new Object[]{task, requestBean, responseEntity, requestEntity}, null, changeQuickRedirect, true, 37550, new Class[]{Task.class, CtripBusinessBean.class, BusinessResponseEntity.class, BusinessRequestEntity.class}).isSupported) {
            if (CommLogUtil.isProductEnv() || requestBean == null || responseEntity == null) {
                CommLogUtil.e("SOTPConnection", "请求结束:" + (requestBean != null ? requestBean.getRealServiceCode() : null) + "_" + requestEntity.getHttpServiceCode());
            } else {
                String dateStr = DateUtil.getCurrentTime();
                ObjectSerializer.dump("\n--SOTPClient return message--[" + requestBean.getRealServiceCode() + "_" + requestEntity.getHttpServiceCode() + "]:" + requestEntity.getToken() + "," + dateStr
                        + ",,whether from cache：" + responseEntity.isFromCache()
                        + ",whether from onload：" + task.isOnLoad()
                        + ",IP：" + task.getIpForLog()
                        + ",cache time：" + responseEntity.getCachedTime()
                        + ",cache timestamp：" + responseEntity.getSaveCacheTimestamp()
                        + "--return message----", responseEntity.getResponseBean());
                CommLogUtil.e("AsyncConnection-Response", task.getSerialNumberString() + ":" + task.getFailTypeCode());
            }
        }
    }

    /**
     * Returns the request token at once while sending goes on in the background, or an empty
     * string when the request was parked in the block queue together with its callback.
     */
    public String sendSOTPRequest(final BusinessRequestEntity requestEntity, final SOTPCallback sotpCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestEntity, sotpCallback}, this, changeQuickRedirect, false, 37540, new Class[]{BusinessRequestEntity.class, SOTPCallback.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A parked request gets no token from this call, and cancelTask returns early on an empty
        // token.
        if (SOTPRequestBlockQueue.getInstance().needBlock(requestEntity)) {
            SOTPRequestBlockQueue.getInstance().putIntoBlockQueue(requestEntity, sotpCallback);
            return "";
        }
        // The switch is read per request, so a change applies to the next send; the chosen version
        // is recorded on the matching response tracker.
        if (CommConfig.getSotpQueueV3Enable()) {
            responseServiceV3PoolStatus.setSendServiceQueueVersion("v3");
            return sendSOTPRequestInnerV3(requestEntity, sotpCallback);
        } else { //旧Queue
            responseServicePoolStatus.setSendServiceQueueVersion("v2");
            return sendSOTPRequestInnerV2(requestEntity, sotpCallback);
        }
    }

    /**
     * Prepares the request on the caller's thread, then submits the send work; the token is
     * returned before anything is sent.
     */
    private String sendSOTPRequestInnerV2(final BusinessRequestEntity requestEntity, final SOTPCallback sotpCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestEntity, sotpCallback}, this, changeQuickRedirect, false, 37542, new Class[]{BusinessRequestEntity.class, SOTPCallback.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // The start event fires before queueing; the execute event fires later on the send thread.
        SOTPEventManager.INSTANCE().performRequestStart(requestEntity);//start event
        String token = requestEntity.getToken();
        // A missing token is generated from the wall clock and nano time, for example "SOTP_"
        // followed by the millis, "_" and the nanos; it is stored on the entity so task, logs,
        // trace and cancel share it.
        if (TextUtils.isEmpty(token)) {
            token = "SOTP_" + System.currentTimeMillis() + "_" + System.nanoTime();
            requestEntity.setToken(token);
        }
        // Marks the token active in ThreadStateManager; invokeCallback removes it later.
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        // Queue entry time, copied onto the task on the send thread so the time spent waiting in
        // the send queue can be measured.
        requestEntity.setInQueueTimeMills(System.currentTimeMillis());
        CacheConfig cacheConfig = requestEntity.getCacheConfig();
        // A cache key is derived from the request bean only when a cache config exists and its key
        // is empty; a key set by the caller is kept.
        if (cacheConfig != null && TextUtils.isEmpty(cacheConfig.cacheKey) && requestEntity.getRequestBean() != null)
            cacheConfig.cacheKey = requestEntity.getRequestBean().cacheKey();

        // Turns on the extension flag only when a switch provider exists and reports useHeadV6.
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null && CommConfig.getInstance().getSOTPSwitchProvider().useHeadV6()) {
            requestEntity.setSupportExtention(true);
        }

        //发送之前先放入队列缓存
        sendService.submit(new Runnable() {
            // Runs on the single send thread, in order with other queued sends.
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37564, new Class[0]).isSupported) {
                    return;
                }
                // Marks this entity as the one currently holding the send pool.
                sendServiceV1PoolStatus.setBlockedService(requestEntity);
                SOTPEventManager.INSTANCE().performRequestStartExecute(requestEntity);

                // Refresh runs before createTask, so it completes before the task exists.
                if (refreshClientId) {
                    Executors.refreshClientIDIfNeed();
                }
                // When the created task reports failure, the runnable ends after logging and trace
                // reporting without calling the callback.
                final Task task = Executors.createTask(requestEntity);
                task.setStartTimeMills(System.currentTimeMillis());
                task.setInQueueTimeMills(requestEntity.getInQueueTimeMills());
                task.setApiVersion("v2");
                logRequest(requestEntity.getRequestBean(), requestEntity);

                // Trace reporting runs only when the tools flag is set and the request did not
                // come from HTTP; the body is requestJsonString if non-empty, otherwise the bean
                // serialised with fastjson, in the platform default charset.
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    try {
                        if (!requestEntity.isFromHttp()) {
                            byte[] requestBytes = null;
                            String realServiceCode = null;
                            if (!StringUtil.emptyOrNull(requestEntity.requestJsonString)) {
                                requestBytes = requestEntity.requestJsonString.getBytes();
                            } else if (requestEntity.getRequestBean() != null) {
                                requestBytes = JSON.toJSONString(requestEntity.getRequestBean()).getBytes();
                            }
                            if (requestEntity.getRequestBean() != null) {
                                realServiceCode = requestEntity.getRequestBean().getRealServiceCode();
                            }
                            // The header map starts empty; any exception from reading or parsing
                            // the extension entry is swallowed, so the empty map is reported
                            // instead.
                            Map<String, String> requestHead = new HashMap<>();
                            try {
                                requestHead = JsonUtils.toSimpleMap((String) (requestEntity.getLogExtInfo()).get("requestHeadExtension"));
                            } catch (Exception e) {
                            }
                            // Any exception from reporting is caught here so it cannot stop the
                            // send.
                            HttpTraceReporter.reportRequestStart(requestEntity.getToken(), "SOTP", realServiceCode, requestEntity.getInQueueTimeMills(), requestHead, null, null, requestBytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (task.isSuccess()) {
                    // A task canceled before sending ends here with no callback.
                    if (task.isCanceled()) return;
                    // One wrapper for this request, shared by the cache, timeout, finish and
                    // on-load paths below.
                    final WrapSOTPCallback wrapSOTPCallback = new WrapSOTPCallback(sotpCallback);

                    // Preload requests skip the cache read.
                    if (!requestEntity.isPreLoad) {//预加载不需要cache
                        BusinessResponseEntity cacheResponse = CommConfig.getInstance().getCacheHandler().getCache(task, requestEntity);
                        // A cache hit is used only when a callback exists; with a null callback
                        // the request goes to the network. After delivery the method returns, so
                        // no timeout is scheduled and nothing is sent.
                        if (cacheResponse != null && sotpCallback != null) {
                            task.setResponseLength(cacheResponse.getResponseLength());
                            wrapSOTPCallback.invokeCallback(task, cacheResponse, requestEntity);
                            // Debug toast posted to the UI thread when that log flag is on.
                            if(LogUtil.toastLgEnable()){
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37565, new Class[0]).isSupported) {
                                            return;
                                        }
                                        Toast.makeText(FoundationContextHolder.getContext(), requestEntity.getRequestBean()
                                                .getRealServiceCode() + "使用缓存", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            return;
                        }
                    }
                    // Scheduled before on-load handling and sending, so it covers both. For
                    // example a 15000 ms interval fires 15 seconds from here unless the finish
                    // callback cancels it first.
                    long timeoutMills = requestEntity.getTimeoutInterval();
                    final ScheduledFuture future = timeoutService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37566, new Class[0]).isSupported) {
                                return;
                            }
                            // A canceled task is dropped at timeout without a response.
                            if (task.isCanceled()) return;
                            // Stamps the handoff time; the handler subtracts it to get the wait in
                            // the response queue, for example stamped at 1000 and run at 1040
                            // gives 40 ms.
                            task.setResponseHandleTime(System.currentTimeMillis());
                            responseCallbackService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37567, new Class[0]).isSupported) {
                                        return;
                                    }
                                    //处理等了
                                    if(task.getResponseHandleTime() > 0) {
                                        task.setResponseCallbackQueueTime(System.currentTimeMillis() - task.getResponseHandleTime());
                                    }
                                    // Counts this handler as running on the response pool tracker.
                                    responseServicePoolStatus.addRunningService(requestEntity);
                                    CommLogUtil.e("SOTPConnection", "timeout:" + task.getBusinessCode());
                                    // Marks the task as a timeout, flags its connection, reports
                                    // the result to the IP strategy and resets the connection if
                                    // needed before building the response from that task state.
                                    task.setFailType(TaskFailEnum.TIMEOUT_FAIL);
                                    if (task.getConnection() != null) {
                                        task.getConnection().setHasTimeoutTask(true);
                                    }
                                    IPStrategyDispatcher.getDefaultServerIPStrategy().reportTaskResult(task.getIpForLog(), task.getPortForLog(), task.getFailType());
                                    AsyncExecutors.resetConnectionIfNeed(task);
                                    BusinessResponseEntity responseEntity = assembleResponse(task, requestEntity);
                                    // If the finish path already delivered, the wrapper drops this
                                    // call.
                                    wrapSOTPCallback.invokeCallback(task, responseEntity, requestEntity);
                                }
                            });
                            // Logs the response pool status from the timeout thread after
                            // submitting.
                            responseServicePoolStatus.logSendServiceStatus();
                        }
                    }, timeoutMills, TimeUnit.MILLISECONDS);
                    // When the on-load handler accepts the request it answers through the same
                    // wrapper, and nothing is sent here; the timeout scheduled above stays active.
                    if (CommConfig.getInstance().getOnLoadHandler() != null && CommConfig.getInstance().getOnLoadHandler().requestOnLoad(task, requestEntity, wrapSOTPCallback))
                        return;
                    // Sets a specific IP when the time zone IP manager returns one for this task.
                    task.setSpecificIP(TimeZoneIPManager.INSTANCE().getSpecIPIfNeed(task));
                    // Sends over the async socket; onFinish is called when the task completes.
                    AsyncExecutors.doServiceWithAsyncSocketAsync(task, new Task.OnTaskFinishCallback() {
                        @Override
                        public void onFinish() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37568, new Class[0]).isSupported) {
                                return;
                            }

                            // cancel(false) stops a timeout that has not fired yet but does not
                            // interrupt one already running; if both handlers run, the wrapper
                            // keeps only the first.
                            future.cancel(false);
                            responseCallbackService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37569, new Class[0]).isSupported) {
                                        return;
                                    }
                                    //处理等了
                                    if(task.getResponseHandleTime() > 0) {
                                        // This handler does not stamp the handoff time itself; the
                                        // wait is measured only if a stamp above zero is already
                                        // present on the task.
                                        task.setResponseCallbackQueueTime(System.currentTimeMillis() - task.getResponseHandleTime());
                                    }
                                    responseServicePoolStatus.addRunningService(requestEntity);
                                    BusinessResponseEntity responseEntity = assembleResponse(task, requestEntity);
                                    wrapSOTPCallback.invokeCallback(task, responseEntity, requestEntity);
                                    // On-load callbacks get the same response entity after the
                                    // user callback.
                                    if (CommConfig.getInstance().getOnLoadHandler() != null) {
                                        CommConfig.getInstance().getOnLoadHandler().invokeOnLoadCallbacks(requestEntity, responseEntity, task);
                                    }
                                }
                            });
                            // Logs the response pool status from the finish callback's thread.
                            responseServicePoolStatus.logSendServiceStatus();
                        }
                    });
                }
            }
        });
        // Runs on the caller's thread right after submission, possibly before the send runnable
        // starts.
        sendServiceV1PoolStatus.setSendServiceQueueVersion("v2");
        sendServiceV1PoolStatus.logSendServiceStatus();
        return token;
    }

    /**
     * Same steps as the V2 path but with responseCallbackServiceV3 and its tracker; that pool
     * hands work straight to a thread, so response handling never waits behind other handlers.
     */
    private String sendSOTPRequestInnerV3(final BusinessRequestEntity requestEntity, final SOTPCallback sotpCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestEntity, sotpCallback}, this, changeQuickRedirect, false, 37541, new Class[]{BusinessRequestEntity.class, SOTPCallback.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Start event fires before queueing, as in V2.
        SOTPEventManager.INSTANCE().performRequestStart(requestEntity);//start event
        String token = requestEntity.getToken();
        // Same token generation as the V2 path.
        if (TextUtils.isEmpty(token)) {
            token = "SOTP_" + System.currentTimeMillis() + "_" + System.nanoTime();
            requestEntity.setToken(token);
        }
        // Marks the token active; invokeCallback clears it later.
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        requestEntity.setInQueueTimeMills(System.currentTimeMillis());
        CacheConfig cacheConfig = requestEntity.getCacheConfig();
        // Fills the cache key from the bean only when the config's key is empty.
        if (cacheConfig != null && TextUtils.isEmpty(cacheConfig.cacheKey) && requestEntity.getRequestBean() != null)
            cacheConfig.cacheKey = requestEntity.getRequestBean().cacheKey();

        if (CommConfig.getInstance().getSOTPSwitchProvider() != null && CommConfig.getInstance().getSOTPSwitchProvider().useHeadV6()) {
            requestEntity.setSupportExtention(true);
        }

        //发送之前先放入队列缓存
        sendService.submit(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37558, new Class[0]).isSupported) {
                    return;
                }
                // Marks this entity as the one currently holding the shared send pool.
                sendServiceV1PoolStatus.setBlockedService(requestEntity);
                SOTPEventManager.INSTANCE().performRequestStartExecute(requestEntity);

                if (refreshClientId) {
                    Executors.refreshClientIDIfNeed();
                }
                // A failed task ends the runnable after logging and trace reporting, without a
                // callback.
                final Task task = Executors.createTask(requestEntity);
                task.setStartTimeMills(System.currentTimeMillis());
                task.setInQueueTimeMills(requestEntity.getInQueueTimeMills());
                task.setApiVersion("v2");
                logRequest(requestEntity.getRequestBean(), requestEntity);

                // Trace reporting, as in V2, for non-HTTP requests when the tools flag is on.
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    try {
                        if (!requestEntity.isFromHttp()) {
                            byte[] requestBytes = null;
                            String realServiceCode = null;
                            if (!StringUtil.emptyOrNull(requestEntity.requestJsonString)) {
                                requestBytes = requestEntity.requestJsonString.getBytes();
                            } else if (requestEntity.getRequestBean() != null) {
                                requestBytes = JSON.toJSONString(requestEntity.getRequestBean()).getBytes();
                            }
                            if (requestEntity.getRequestBean() != null) {
                                realServiceCode = requestEntity.getRequestBean().getRealServiceCode();
                            }
                            Map<String, String> requestHead = new HashMap<>();
                            try {
                                requestHead = JsonUtils.toSimpleMap((String) (requestEntity.getLogExtInfo()).get("requestHeadExtension"));
                            } catch (Exception e) {
                            }
                            // Exceptions here are caught by the surrounding try so the send
                            // continues.
                            HttpTraceReporter.reportRequestStart(requestEntity.getToken(), "SOTP", realServiceCode, requestEntity.getInQueueTimeMills(), requestHead, null, null, requestBytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (task.isSuccess()) {
                    // A task canceled before sending ends here with no callback.
                    if (task.isCanceled()) return;
                    final WrapSOTPCallback wrapSOTPCallback = new WrapSOTPCallback(sotpCallback);

                    if (!requestEntity.isPreLoad) {//预加载不需要cache
                        BusinessResponseEntity cacheResponse = CommConfig.getInstance().getCacheHandler().getCache(task, requestEntity);
                        // Cache hit with a callback: deliver and return without scheduling a
                        // timeout or sending.
                        if (cacheResponse != null && sotpCallback != null) {
                            task.setResponseLength(cacheResponse.getResponseLength());
                            wrapSOTPCallback.invokeCallback(task, cacheResponse, requestEntity);
                            if(LogUtil.toastLgEnable()){
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37559, new Class[0]).isSupported) {
                                            return;
                                        }
                                        Toast.makeText(FoundationContextHolder.getContext(), requestEntity.getRequestBean()
                                                .getRealServiceCode() + "use cache", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            return;
                        }
                    }
                    // Timeout in milliseconds, scheduled before on-load handling and sending.
                    long timeoutMills = requestEntity.getTimeoutInterval();
                    final ScheduledFuture future = timeoutService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37560, new Class[0]).isSupported) {
                                return;
                            }
                            if (task.isCanceled()) return;
                            // Handoff time stamped so the V3 handler can measure its queue wait.
                            task.setResponseHandleTime(System.currentTimeMillis());
                            // Submitting to the V3 pool starts or reuses a thread at once instead
                            // of queueing.
                            responseCallbackServiceV3.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37561, new Class[0]).isSupported) {
                                        return;
                                    }
                                    //处理等了
                                    if(task.getResponseHandleTime() > 0) {
                                        task.setResponseCallbackQueueTime(System.currentTimeMillis() - task.getResponseHandleTime());
                                    }
                                    responseServiceV3PoolStatus.addRunningService(requestEntity);
                                    CommLogUtil.e("SOTPConnection", "timeout:" + task.getBusinessCode());
                                    // Marks the task as a timeout, flags the connection, reports
                                    // to the IP strategy and resets the connection before building
                                    // the response.
                                    task.setFailType(TaskFailEnum.TIMEOUT_FAIL);
                                    if (task.getConnection() != null) {
                                        task.getConnection().setHasTimeoutTask(true);
                                    }
                                    IPStrategyDispatcher.getDefaultServerIPStrategy().reportTaskResult(task.getIpForLog(), task.getPortForLog(), task.getFailType());
                                    AsyncExecutors.resetConnectionIfNeed(task);
                                    BusinessResponseEntity responseEntity = assembleResponse(task, requestEntity);
                                    // Dropped by the wrapper if the finish path already delivered.
                                    wrapSOTPCallback.invokeCallback(task, responseEntity, requestEntity);
                                }
                            });
                            responseServiceV3PoolStatus.logSendServiceStatus();
                        }
                    }, timeoutMills, TimeUnit.MILLISECONDS);
                    // An accepted on-load request is answered by the handler through the same
                    // wrapper; the timeout stays scheduled.
                    if (CommConfig.getInstance().getOnLoadHandler() != null && CommConfig.getInstance().getOnLoadHandler().requestOnLoad(task, requestEntity, wrapSOTPCallback))
                        return;
                    task.setSpecificIP(TimeZoneIPManager.INSTANCE().getSpecIPIfNeed(task));
                    AsyncExecutors.doServiceWithAsyncSocketAsync(task, new Task.OnTaskFinishCallback() {
                        @Override
                        public void onFinish() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37562, new Class[0]).isSupported) {
                                return;
                            }

                            // Stops a pending timeout but does not interrupt one already running.
                            future.cancel(false);
                            responseCallbackServiceV3.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37563, new Class[0]).isSupported) {
                                        return;
                                    }
                                    //处理等了
                                    if(task.getResponseHandleTime() > 0) {
                                        // Measured only if a handoff stamp above zero is already
                                        // present.
                                        task.setResponseCallbackQueueTime(System.currentTimeMillis() - task.getResponseHandleTime());
                                    }
                                    responseServiceV3PoolStatus.addRunningService(requestEntity);
                                    BusinessResponseEntity responseEntity = assembleResponse(task, requestEntity);
                                    wrapSOTPCallback.invokeCallback(task, responseEntity, requestEntity);
                                    if (CommConfig.getInstance().getOnLoadHandler() != null) {
                                        // On-load callbacks get the same response after the user
                                        // callback.
                                        CommConfig.getInstance().getOnLoadHandler().invokeOnLoadCallbacks(requestEntity, responseEntity, task);
                                    }
                                }
                            });
                            responseServiceV3PoolStatus.logSendServiceStatus();
                        }
                    });
                }
            }
        });
        // Records the V3 version on the shared send tracker after submission.
        sendServiceV1PoolStatus.setSendServiceQueueVersion("v3");
        sendServiceV1PoolStatus.logSendServiceStatus();
        // Token returned before the send runnable has necessarily run.
        return token;
    }

    /**
     * 取消没有返回的请求
     */
    public void cancelTask(String token) {
        if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 37546, new Class[]{String.class}).isSupported) {
            return;
        }
        // An empty token, such as the one returned for a parked request, is ignored.
        if (TextUtils.isEmpty(token)) return;
        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.e("SOTPClient-cancel:", token);
        }

        // With the tools flag on, reports an end record marked isCancel for this token.
        if (FlipperBusinessUtil.isTripToolsEnable()) {
            Map<String, Object> logExtInfo = new HashMap<>();
            logExtInfo.put("isCancel", true);
            HttpTraceReporter.reportRequestEnd(token, "SOTP", null, System.currentTimeMillis(), null, logExtInfo, null, null, null);
        }
        // Timeout and delivery code check task.isCanceled() and drop canceled tasks without
        // calling the user callback.
        Executors.cancelService(token);
    }

    /**
     * 每次请求是否重置ClientID,默认false
     *
     * @param enable true:没次请求重置,false反之
     */
    public void enableRefreshClientId(boolean enable) {
        // Applies to requests whose send runnable runs after this call.
        refreshClientId = enable;
    }

    public BusinessResponseEntity getCacheFromKey(String cacheKey) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 37544, new Class[]{String.class});
        if (result.isSupported) {
            return (BusinessResponseEntity) result.result;
        }
        // Looks up a stored response directly by key, without a request or network call.
        return CommConfig.getInstance().getCacheHandler().getCacheFromKey(cacheKey);
    }

    public String preLoadRequest(final BusinessRequestEntity requestEntity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestEntity}, this, changeQuickRedirect, false, 37543, new Class[]{BusinessRequestEntity.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Set before sending so the cache read is skipped; the empty callback means the result is
        // discarded here, while events, logging and on-load callbacks still run. Returns the
        // token, or an empty string when parked.
        requestEntity.isPreLoad = true;
        return sendSOTPRequest(requestEntity, new SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity businessResponse, SOTPError sotpError) {
            }
        });
    }

    public void removeCache(String cacheKey) {
        if (PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 37545, new Class[]{String.class}).isSupported) {
            return;
        }
        // Removes the cached response stored under this key through the cache handler.
        CommConfig.getInstance().getCacheHandler().removeCache(cacheKey);
    }

    public int getCurrentResponsePoolThreadCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37547, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Reads the same switch as sendSOTPRequest, so the count is for the pool new requests go
        // to; threads still handling requests on the other pool are not counted.
        if (CommConfig.getSotpQueueV3Enable()) {
            return responseServiceV3PoolStatus.getThreadPoolThreadCount();
        }
        return responseServicePoolStatus.getThreadPoolThreadCount();
    }
}
