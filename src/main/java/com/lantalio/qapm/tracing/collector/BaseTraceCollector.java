/*
 * Shared setup and a timed sampling loop for trace collectors. init stores the application,
 * ActivityManager, interval, page-name finder and package name, and must run before any sample,
 * since the handler's work reads those fields. A MSG_TRACE message makes the handler call
 * collectTraceData, log the result and pass it to sendData, then queue itself again after
 * traceInterval. One message therefore keeps a periodic loop running on the shared handler
 * thread's looper, and MSG_STOP_TRACE ends it. Subclasses supply the sampling and the delivery.
 */
package com.lantalio.qapm.tracing.collector;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.QAPM;
import com.lantalio.qapm.core.QAPMHandlerThread;
import com.lantalio.qapm.domain.BaseAPMData;
import com.lantalio.qapm.logging.AgentLogManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTraceCollector<T extends BaseAPMData> implements ICollector {

    /**
     * Used here only as the initial capacity of mTraceDatas; nothing in this class limits the list
     * to this size.
     */
    protected static final int MAX_COUNT_SEND = 30;

    private long traceInterval;
    protected static final int MSG_TRACE = 1000;
    protected static final int MSG_STOP_TRACE = 2000;

    protected String mPackgeName;
    protected boolean needLog = false;
    protected ActivityManager mActivityManager;
    protected List<T> mTraceDatas;
    protected Application application;
    private ILastPageNameFinder pageNameFinder;

    public void init(Application app, long interval, ILastPageNameFinder findNamer) {
        // Rejects zero and negative intervals, which would otherwise make the MSG_TRACE loop queue
        // itself again with no delay.
        if (interval <= 0) {
            throw new IllegalStateException("trace数据收集时间间隔不能小于0");
        }
        application = app;
        mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        mTraceDatas = new ArrayList<>(MAX_COUNT_SEND);
        traceInterval = interval;
        pageNameFinder = findNamer;
        mPackgeName = app.getPackageName();
    }

    protected String getLastPageName() {
        // Needs the finder set by init; called before init, pageNameFinder is null and this
        // throws.
        return pageNameFinder.getLastPage(true);
    }

    protected void logData(BaseAPMData data) {
        // Logs only when needLog is set and the agent is not in release mode; needLog starts false
        // and this class never sets it.
        if (needLog && !QAPM.getInstance().isRelease()) {
            AgentLogManager.getAgentLog().info(data.toString());
        }
    }

    /**
     * Built when the object is constructed, on the shared default handler thread's looper, so
     * collecting and sending run there one message at a time rather than on the caller's thread.
     */
    protected Handler handler = new Handler(QAPMHandlerThread.getDefaultHandlerThread().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRACE: {
                    final T data = collectTraceData();
                    logData(data);
                    sendData(data);
                    // Queued again only after the work finishes, so the real period is
                    // traceInterval plus the time taken to collect and send; with 1000 ms and 50
                    // ms of work, a sample comes about every 1050 ms.
                    handler.sendEmptyMessageDelayed(MSG_TRACE, traceInterval);
                    break;
                }
                case MSG_STOP_TRACE: {
                    // Both messages run on one looper, so no sample is mid-run here; dropping the
                    // delayed MSG_TRACE is enough to end the loop.
                    handler.removeMessages(MSG_TRACE);
                    break;
                }
                default:
                    break;
            }
        }
    };


    public abstract T collectTraceData();

    protected abstract void sendData(T data);

}
