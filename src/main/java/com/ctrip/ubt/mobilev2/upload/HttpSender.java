/*
 * The queue is shared between callers of add and the sender thread. Every read or change of the
 * queue happens under its own lock, while the network call runs outside that lock. A batch is
 * removed only after a 2xx reply. start must be called for periodic rounds.
 */
package com.ctrip.ubt.mobilev2.upload;

import android.text.TextUtils;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.ctrip.ubt.mobile.util.LimitedQueue;
import com.ctrip.ubt.mobilev2.common.Error;
import com.ctrip.ubt.protobuf.Common;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Payload;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The tracking queue and its HTTP upload. A round packs up to DISPATCH_MAX_PACKAGE queued
 * messages into one Package and POSTs it to the collector address IPManager gives; on a failure
 * the address is reported (so the next round uses the next one) and the messages stay queued.
 * Rounds run on a background thread: after each message when direct sending is on, and every
 * dispatch period once started.
 */
public class HttpSender {

    /**
     * Cap on queued messages. Beyond it LimitedQueue drops the oldest, so messages can be lost
     * while uploads keep failing.
     */
    private static final int QUEUE_LIMIT = 1000;
    private static final int TIMEOUT = 10000;

    /**
     * One daemon thread runs every round, so rounds never overlap and the thread does not keep the
     * process alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ubt-sender");
        thread.setDaemon(true);
        return thread;
    });

    private final LimitedQueue<Message> queue = new LimitedQueue<>(QUEUE_LIMIT);
    private boolean started;

    /** Queues a message; with direct sending on, a round runs at once. */
    public void add(Message message) {
        synchronized (queue) {
            queue.add(message);
        }
        if (DispatcherContext.getInstance().useDirectSendData()) {
            EXECUTOR.execute(this::sendRound);
        }
    }

    /** Starts the rounds every dispatch period; later calls do nothing. */
    public synchronized void start() {
        if (!started) {
            started = true;
            schedule();
        }
    }

    private void schedule() {
        // Each round schedules the next only when it ends, so the period runs from the end of one
        // round to the start of the next. The period is re-read from config every time.
        EXECUTOR.schedule(() -> {
            try {
                sendRound();
            } finally {
                schedule();
            }
        }, DispatcherContext.getInstance().getDispathPeriod(), TimeUnit.MILLISECONDS);
    }

    private void sendRound() {
        List<Message> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // Takes at most the configured count from the head. For example, 250 queued messages
            // with a limit of 100 send the oldest 100.
            int count = Math.min(queue.size(), DispatcherContext.getInstance().getMaxPackageCount());
            // Copied so the lock can be released before the network call. A live subList would
            // fail once the queue changes.
            batch = new ArrayList<>(queue.subList(0, count));
        }
        String ip = IPManager.getInstance().getIP();
        // Without an address the round ends and the batch stays queued for the next round.
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = Package.ADAPTER.encode(pack(batch));
            connection = (HttpURLConnection) new URL("http://" + ip + "/").openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            if (code / 100 == 2) {
                synchronized (queue) {
                    // Removal happens only on success, so a failed batch is retried in a later
                    // round.
                    queue.removeAll(batch);
                }
            } else {
                // A non-2xx reply is treated like a connection failure, with the status as the
                // message, e.g. "HTTP 503".
                IPManager.getInstance().reportError(ip, new Error("sender.http", "HTTP " + code, null, ip));
            }
        } catch (IOException e) {
            // Only IOException is caught here. Anything else propagates out of the round, which
            // the periodic chain survives through its finally block.
            IPManager.getInstance().reportError(ip, new Error("sender.http", e.getMessage(), e, ip));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** One SubPack holding the batch's records. */
    private Package pack(List<Message> batch) {
        // Global app info supplies the common block: appId, vid and clientCode are each cast to
        // String, and the launch id becomes sid.
        Map<String, Object> info = UBTMobileAgent.getInstance().getGlobalInfo();
        Package.SubPack.Builder part = new Package.SubPack.Builder()
                .common(new Common((String) info.get("appId"), (String) info.get("vid"),
                        (String) info.get("clientCode"), WriteSequence.getLaunchId()));
        // Each message contributes whichever payload kinds it has set. One message may add to
        // several lists, and an empty payload adds nothing.
        for (Message message : batch) {
            Payload payload = message.getPayload();
            if (payload.pv != null) {
                part.pv.add(payload.pv);
            }
            if (payload.monitor != null) {
                part.monitor.add(payload.monitor);
            }
            if (payload.trace != null) {
                part.trace.add(payload.trace);
            }
            if (payload.metric != null) {
                part.metric.add(payload.metric);
            }
            if (payload.action != null) {
                part.action.add(payload.action);
            }
            if (payload.hybrid != null) {
                part.hybrid.add(payload.hybrid);
            }
            if (payload.malfunction != null) {
                part.malfunction.add(payload.malfunction);
            }
            if (payload.privateTrace != null) {
                part.privateTrace.add(payload.privateTrace);
            }
        }
        return new Package.Builder().part(Collections.singletonList(part.build())).build();
    }
}
