/*
 * Queues HTTP POST requests, runs each as an AsyncTask and reports progress and results to a
 * caller's Handler. addRequest drops duplicates, posts message 1313, places the entry in
 * pendingTasks according to param.addType, and then runPendingTasks moves entries into the running
 * list and executes them. Each RequestTask picks a proxy in onPreExecute, builds a signed form
 * body and posts it in doInBackground, parses the bytes through ResponseParser, and in
 * onPostExecute sends 1317 or its stored error code. Completion or cancellation calls back into
 * the scheduler, which posts 1315, unlinks the task and starts further pending work.
 */
package com.mirazo.sdk.net;

import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirazo.sdk.base.AppContextHolder;
import com.mirazo.sdk.utils.ApnInfo;
import com.mirazo.sdk.utils.EqualUtils;
import com.mirazo.sdk.utils.LogUtils;
import com.mirazo.sdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Process-wide singleton that is also the TaskListener of every task it creates, so each finished
 * or cancelled task comes back to removeTask and restarts the queue.
 */
public class RequestScheduler
        implements
        TaskListener {
    /**
     * One request run; url, proxyHost, proxyPort and networkType are filled in onPreExecute and
     * read later by executeRequest on the worker thread, which AsyncTask starts only after
     * onPreExecute returns.
     */
    public static class RequestTask
            extends
            AsyncTask<Void, Void, BaseResult> {

        /**
         * Receives onTaskComplete or onTaskCancel; the scheduler passes itself here.
         */
        private TaskListener listener;

        /**
         * Shared with the scheduler: its cancelled flag is checked at each stage, and its
         * resultCode carries the error code from the worker thread to deliverResult.
         */
        private TaskEntry   entry;

        /**
         * Target address, copied from entry.param.hostPath in onPreExecute.
         */
        private String      url;

        /**
         * Proxy chosen in onPreExecute; a null or blank host makes createHttpClient connect
         * directly.
         */
        String        proxyHost;
        int           proxyPort;
        /**
         * APN name, used only to clear the proxy on #777 and ctwap networks.
         */
        private String networkType;

        public RequestTask(TaskListener listener, TaskEntry entry) {
            this.listener = listener;
            this.entry = entry;
        }

        /**
         * Marks the entry cancelled and interrupts the task for type 1 regardless of cancelAble,
         * or when the key code equals type and the param is cancelable; returns whether it
         * cancelled. E.g. a code-0 task with cancelAble false returns false for type 0 but true
         * for type 1.
         */
        public boolean cancelByType(int type) {
            // 类型1表示取消全部
            if (type == 1) {
                entry.cancelled = true;
                cancel(true);
                return true;
            }
            if (entry.param.key.getCode() == type && entry.param.cancelAble) {
                entry.cancelled = true;
                cancel(true);
                return true;
            }
            return false;
        }

        /**
         * Cancels only a cancelable task whose param equals mParam by NetworkParam.equals.
         */
        public boolean cancelByParam(NetworkParam mParam) {
            if (entry.param.equals(mParam) && entry.param.cancelAble) {
                entry.cancelled = true;
                cancel(true);
                return true;
            }
            return false;
        }

        /**
         * 取出param
         */
        public NetworkParam getParam() {
            if (entry == null)
                return null;
            return this.entry.param;
        }

        /**
         * 发送HTTP请求，并解析返回结果
         * 
         * @return 当执行成功时，返回非null对象，否则返回null。
         */
        protected BaseResult runRequest(Void... params) {
            // A cancel that happened before the worker started ends the run without any network
            // call.
            if (entry.cancelled) {
                cancel(true);
                return null;
            }
            byte[] output = executeRequest();
            // Parsing is done here on the worker thread, so the UI thread only receives the
            // finished object.
            BaseResult result = ResponseParser.parseResponse(output, entry.param);
            // Bytes arrived but could not be parsed, so 1318 is recorded and deliverResult reports
            // that code.
            if (output != null && result == null) {
                entry.resultCode = 1318;
            }
            return result;
        }

        /**
         * Runs on the UI thread through onPostExecute. A non-null result is stored on the param
         * and sent as message 1317, a null one as entry.resultCode; the listener then hears of
         * completion, or of cancellation if the flag was set meanwhile.
         */
        protected void deliverResult(BaseResult result) {
            if (!entry.cancelled) {
                entry.param.result = result;
                if (entry.handler != null) {
                    Message m;
                    if (result != null) { // 解析数据没有出错
                        m = entry.handler.obtainMessage(1317, entry.param);
                    } else {
                        m = entry.handler.obtainMessage(entry.resultCode, entry.param);
                    }
                    entry.handler.sendMessage(m);
                }
                if (listener != null) {
                    listener.onTaskComplete(entry);
                }

            } else {
                if (listener != null) {
                    listener.onTaskCancel(entry);
                }
            }
        }

        /**
         * Builds and posts the request body and returns the raw response bytes, or null with
         * entry.resultCode set on failure; a null payload returns null without changing
         * resultCode.
         */
        public byte[] executeRequest() {

            HttpEntity reqEntity = null;

            if (entry.param.param == null) {
                return null;
            }
            // Only key code 0 gets a form body; for other codes reqEntity stays null and the POST
            // is sent without one.
            if ((entry.param.key.getCode() == 0)) {
                // fastjson flattens the param bean into a map keyed by property name.
                Map<String, String> object = (Map<String, String>) JSON.toJSON(entry.param.param);
                String isAppSupportBind = null;
                // buffer collects the URL-encoded body sent on the wire, while tempBuffer collects
                // the same pairs with raw values and is the only input to the signature.
                StringBuffer buffer = new StringBuffer();
                StringBuffer tempBuffer = new StringBuffer();
                if (object != null) {
                    for (String key : object.keySet()) {
                        // isAppSupportBind is held back, left out of the signed text, and appended
                        // unencoded after all other pairs.
                        if ("isAppSupportBind".equals(key)) {
                            isAppSupportBind = object.get(key);
                            continue;
                        }
                        String value = object.get(key);
                        // Null properties are left out of both the body and the signed text.
                        if (value == null) {
                            continue;
                        }
                        try {
                            String tempValue = value;
                            // The encoding only tests for an empty value; the raw value goes into
                            // the signed text, so an empty value is left out of the signature but
                            // still sent as key= in the body.
                            if (!TextUtils.isEmpty(URLEncoder.encode(tempValue, "UTF-8"))) {
                                tempBuffer.append("&").append(key).append("=")
                                        .append(tempValue);
                            }
                            // cardHolderName is encoded here and again below, so it goes out
                            // encoded twice: a space becomes + and then %2B.
                            if (key.equalsIgnoreCase("cardHolderName")) {
                                value = URLEncoder.encode(value, "UTF-8");
                            }
                            // Every pair starts with '&', so the body begins with '&'; a property
                            // a with value "x y" adds &a=x+y.
                            buffer.append("&").append(key).append("=")
                                    .append(URLEncoder.encode(value, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.logException(e);
                        }

                    }
                }
                if (!TextUtils.isEmpty(isAppSupportBind)) {
                    buffer.append("&").append("isAppSupportBind").append("=")
                            .append(isAppSupportBind);
                }

                // 签名校验
                buffer.append("&");
                buffer.append("sign");
                buffer.append("=");
                buffer.append(SignUtils.sign(tempBuffer.toString()));
                // The finished body is stored back on the param in its url field and wrapped as
                // the POST entity.
                entry.param.url = buffer.toString();

                try {
                    reqEntity = new StringEntity(entry.param.url);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.logErrorWithCause("error", e.getLocalizedMessage(), e);
                }

            }

            HttpClient httpClient = null;
            // A cancel during body building stops here, before any connection is opened.
            if (entry.cancelled) {
                return null;
            } else {
                synchronized (LogUtils.class) {
                    LogUtils.logVerbose("request", "API=" + entry.param.key.name());
                }
            }
            try {
                // 每个HTTP请求都要创建HttpClient
                httpClient = createHttpClient(proxyHost, proxyPort);
                // The POST goes to hostPath; the body built above carries all parameters.
                HttpPost httpget = new HttpPost(url);
                httpget.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httpget.setEntity(reqEntity);
                HttpResponse response;
                try {
                    // A failure to connect or send is recorded as 1316, apart from the 1318 used
                    // for bad responses.
                    response = httpClient.execute(httpget);
                } catch (Exception e) {
                    LogUtils.logException(e);
                    entry.resultCode = 1316;
                    return null;
                }

                int returnCode = response.getStatusLine().getStatusCode();
                LogUtils.logVerbose("response", "http status code : %d", returnCode);
                if ((returnCode == HttpStatus.SC_OK)) {
                    byte[] result = EntityUtils.toByteArray(response.getEntity());
                    // Only a 200 reply of at least 9 bytes, with no cancel meanwhile, counts as
                    // output; anything else falls through to 1318, e.g. an 8-byte 200 reply
                    // returns null with 1318.
                    if (!entry.cancelled && result != null && result.length >= 9) {
                        return result;
                    }
                }

                entry.resultCode = 1318;
                return null;
            } catch (Exception e) {
                LogUtils.logException(e);
                entry.resultCode = 1318;
                return null;
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                    httpClient = null;
                }
            }
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            // Runs on the worker thread.
            return runRequest(params);
        }

        /**
         * AsyncTask calls this on the UI thread in place of onPostExecute once cancel() took
         * effect, so the scheduler is told through the same onTaskCancel path.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null) {
                listener.onTaskCancel(entry);
            }
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            deliverResult(result);
        }

        /**
         * Runs on the UI thread before the worker starts and chooses the proxy from the current
         * network state.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!entry.cancelled) {
                networkType = ApnInfo.getApnName();
                Enums.ITypeCode iType = entry.param.key;
                iType.getCode();

                url = entry.param.hostPath;
                LogUtils.logInfo("hostUrl", url);
                /************** 以下是处理代理 **************/
                if (!NetConnChangeReceiver.initialized) {
                    // The network receiver is set up lazily from the application context because
                    // its wifi flag is read next.
                    NetConnChangeReceiver
                            .init(AppContextHolder.getInstance().getContext());
                }
                // On Wi-Fi the context proxy is used and dropped when it equals the default APN
                // proxy host; otherwise the default APN proxy is used.
                if (NetConnChangeReceiver.wifi) {
                    // 非全球代理机制
                    proxyHost = RequestScheduler.getProxyHost(false);
                    proxyPort = RequestScheduler.getProxyPort(false);
                    if (EqualUtils.equalsIgnoreCase(proxyHost, Proxy.getDefaultHost())) {
                        proxyHost = null;
                    }
                } else {
                    // 全球代理机制
                    proxyHost = RequestScheduler.getProxyHost(true);
                    proxyPort = RequestScheduler.getProxyPort(true);
                }

                // #777和ctwap网络下不走代理
                if (0 == iType.getCode()
                        && (EqualUtils.equalsIgnoreCase("#777", networkType) || EqualUtils
                                .equalsIgnoreCase("ctwap", networkType))) {
                    // Key code 0 requests on #777 or ctwap connect directly, overriding the choice
                    // above.
                    proxyHost = null;
                }
            } else {
                // An entry cancelled between execute() and now is cancelled without interruption,
                // so the listener hears of it through onCancelled.
                cancel(false);
            }
        }

    }

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static volatile RequestScheduler instance;

    public static RequestScheduler getInstance() {
        synchronized (RequestScheduler.class) {
            if (instance == null) {
                instance = new RequestScheduler();
            }
            return instance;
        }
    }

    /**
     * 根据系统设置，获取HTTP请求的代理服务器地址，使用默认代理（APN中的代理）
     * 
     * @param useDefault
     * @return 服务器地址，有可能为null
     */
    public static String getProxyHost(boolean useDefault) {
        String proxyHost;
        // true reads the system-wide default proxy; false reads the proxy for the application
        // context, and an Error thrown by that call yields null.
        if (useDefault) {
            proxyHost = Proxy.getDefaultHost();
        } else {
            try {
                proxyHost = Proxy.getHost(AppContextHolder.getInstance().getContext());
            } catch (Error e) {
                proxyHost = null;
            }
        }
        return proxyHost;
    }

    /**
     * 根据系统设置，获取HTTP请求的代理服务器端口，使用默认代理（APN中的代理）
     * 
     * @param useDefault
     * @return getProxyHost(boolean)方法返回的代理服务器地址不为null的情况下，其对应的端口，有可能为-1
     */
    public static int getProxyPort(boolean useDefault) {
        int proxyPort;
        // Same split as getProxyHost, so host and port come from the same source.
        if (useDefault) {
            proxyPort = Proxy.getDefaultPort();
        } else {
            proxyPort = Proxy.getPort(AppContextHolder.getInstance().getContext());
        }
        return proxyPort;
    }

    /**
     * 创建一个默认的HttpClient，该客户端支持HTTP和HTTPS，支持代理。
     * 
     * @param proxyIp
     * @param proxyPort
     * @return
     */
    public static HttpClient createHttpClient(String proxyIp, int proxyPort) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(params, 40000);
            // Both connect and read time out after 40000 ms, i.e. 40 seconds.
            HttpConnectionParams.setSoTimeout(params, 40000);

            // A null or blank host means a direct connection; the port is used only when a host is
            // set.
            if (proxyIp != null && proxyIp.trim().length() > 0) {
                HttpHost proxy = new HttpHost(proxyIp, proxyPort);
                ConnRouteParams.setDefaultProxy(params, proxy);
            }

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", sf, 443));

            // A thread-safe connection manager, though each client serves one request and is shut
            // down after it.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            return new DefaultHttpClient(conMgr, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception above falls back to a plain DefaultHttpClient with none of the timeouts or
        // proxy set here.
        return new DefaultHttpClient();
    }

    /**
     * Waiting entries in run order; its monitor also guards the duplicate check and reordering in
     * addRequest.
     */
    private final LinkedList<TaskEntry>          pendingTasks = new LinkedList<TaskEntry>();

    /**
     * One running list per key code, each locked on itself; only slot 0 is created.
     */
    private final LinkedList<RequestTask>[]      runningTasks = new LinkedList[1];

    /**
     * Integer.MAX_VALUE means addRunningTask does not refuse in practice, so pending entries start
     * at once.
     */
    private final int                            maxRunning   = Integer.MAX_VALUE;

    private RequestScheduler() {

        runningTasks[0] = new LinkedList<RequestTask>();
    }

    /**
     * Executes each pending entry that gets a running slot and removes it from the queue only when
     * accepted, so refused entries keep their place.
     */
    public void runPendingTasks() {
        if (pendingTasks.size() == 0) {
            return;
        }

        synchronized (pendingTasks) {
            for (Iterator<TaskEntry> iterator = pendingTasks.iterator(); iterator.hasNext();) {
                final TaskEntry entry = iterator.next();
                final RequestTask task = new RequestTask(this, entry);
                if (addRunningTask(entry.param.key.getCode(), task)) {
                    iterator.remove();
                    task.execute();
                }
            }
        }

    }

    /**
     * Returns false when the list for taskType is full; the null check covers a slot that exists
     * but holds no list.
     */
    private boolean addRunningTask(int taskType, RequestTask newTask) {
        LinkedList<RequestTask> targetList = runningTasks[taskType];
        if (targetList == null) {
            throw new IllegalArgumentException("no task type = " + taskType);
        }

        synchronized (targetList) {
            if (targetList.size() < maxRunning) {
                targetList.add(newTask);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Ignores a request whose param equals one pending or running; otherwise posts 1313, queues
     * the entry by addType and starts pending work.
     */
    public void addRequest(NetworkParam param, Handler handler) {
        final TaskEntry entry = new TaskEntry(param, handler);
        synchronized (pendingTasks) {
            // 如果任务已经存在，则直接忽略请求
            boolean taskExist = false;
            // 在等候队列中检查
            for (Iterator<TaskEntry> iterator = pendingTasks.iterator(); iterator.hasNext();) {
                TaskEntry e = iterator.next();
                if (e.param.equals(param)) {
                    taskExist = true;
                }
            }

            LinkedList<RequestTask> targetList = runningTasks[param.key.getCode()];
            if (targetList == null) {
                throw new IllegalArgumentException("param.key.getCode() returns not task type");
            }

            // 在执行过程中检查
            synchronized (targetList) {
                for (int index = 0; index < targetList.size(); index++) {
                    RequestTask requestTask = targetList.get(index);
                    if (requestTask.getParam().equals(param)) {
                        taskExist = true;
                    }
                }
            }

            if (taskExist) {
                return;
            }

            // 前台发送，后台不发送
            if (entry.handler != null) {
                // Sent only to callers that gave a handler, before the entry is queued.
                Message msg = entry.handler.obtainMessage(1313,
                        entry.param);
                entry.handler.sendMessage(msg);
            }

            switch (param.addType) {
                // addType 0 appends at the tail.
                case 0: // 不过滤，立即执行
                    pendingTasks.add(entry);
                    break;
                case 1:
                    // addType 1 puts the entry at the head so it starts before entries already
                    // waiting.
                    pendingTasks.add(0, entry);
                    break;
                // addType 2 drops each cancelable pending entry with the same key code, asks every
                // running task to cancel by that code while emptying the running list, then puts
                // the new entry at the head.
                case 2:

                    for (Iterator<TaskEntry> iterator = pendingTasks.iterator(); iterator.hasNext();) {
                        TaskEntry e = iterator.next();
                        if (param.key.getCode() == e.param.key.getCode() && e.param.cancelAble) {
                            iterator.remove();
                        }
                    }

                    // 还要查询正在执行的
                    synchronized (targetList) {
                        for (Iterator<RequestTask> iterator = targetList.iterator(); iterator.hasNext();) {
                            RequestTask next = iterator.next();
                            next.cancelByType(param.key.getCode());
                            iterator.remove();
                        }
                    }

                    pendingTasks.add(0, entry);
                    break;
                case 3: // 把列表中所有同类型的取消掉

                    // addType 3 compares keys by identity: cancelable pending entries with the
                    // same key are dropped, running tasks with that key are cancelled and
                    // unlinked, and the new entry goes to the tail.
                    for (Iterator<TaskEntry> iterator = pendingTasks.iterator(); iterator.hasNext();) {
                        TaskEntry e = iterator.next();
                        if (param.key == e.param.key && e.param.cancelAble) {
                            iterator.remove();
                        }
                    }

                    synchronized (targetList) {
                        for (Iterator<RequestTask> iterator = targetList.iterator(); iterator.hasNext();) {
                            RequestTask next = iterator.next();
                            IServiceMap key = next.entry.param.key;
                            IServiceMap serviceMap = param.key;
                            if (key == serviceMap) {
                                next.cancelByType(param.key.getCode());
                                iterator.remove();
                            }
                        }
                    }

                    pendingTasks.add(entry);
                    break;
            }
        }

        // Called after the pendingTasks lock is released; runPendingTasks takes that lock again
        // itself.
        runPendingTasks();

    }

    /**
     * Drops matching cancelable pending entries, then unlinks a running task only when
     * cancelByParam, which repeats the equality and cancelAble test, actually cancelled it.
     */
    public void cancelRequest(NetworkParam param) {
        // 遍历全部任务类型比较
        synchronized (pendingTasks) {
            for (Iterator<TaskEntry> iterator = pendingTasks.iterator(); iterator.hasNext();) {
                TaskEntry next = iterator.next();
                if (next.param.equals(param) && next.param.cancelAble) {
                    iterator.remove();
                }
            }
        }
        for (LinkedList<RequestTask> lstTask : runningTasks) {
            synchronized (lstTask) {
                for (Iterator<RequestTask> iterator = lstTask.iterator(); iterator.hasNext();) {
                    RequestTask next = iterator.next();
                    if (next.entry.param.equals(param) && next.cancelByParam(param)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Posts 1315 on both completion and cancellation, then unlinks the running task whose entry is
     * this exact object.
     */
    private void removeTask(TaskEntry entry) {

        if (entry.handler != null) {
            Message msg = entry.handler.obtainMessage(1315, entry.param);
            entry.handler.sendMessage(msg);
        }

        LinkedList<RequestTask> targetList = runningTasks[entry.param.key.getCode()];

        synchronized (targetList) {
            for (final Iterator<RequestTask> iterator = targetList.iterator(); iterator.hasNext();) {
                final RequestTask next = iterator.next();
                if (next.entry == entry) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Both callbacks share this cleanup, and each freed slot lets waiting entries start.
     */
    @Override
    public void onTaskCancel(TaskEntry entry) {
        removeTask(entry);
        runPendingTasks();
    }

    @Override
    public void onTaskComplete(TaskEntry entry) {
        removeTask(entry);
        runPendingTasks();
    }
}
