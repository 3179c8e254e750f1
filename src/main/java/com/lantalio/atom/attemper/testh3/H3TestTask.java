/*
 * Runs a remotely configured comparison of HTTP/3 and HTTP/2 requests against the hybrid resource
 * server. run marks the task, then on a pool thread loadConfigAndSchedule fetches the h3TestConfig
 * entry. If the entry is enabled and a random draw passes, it posts three probe rounds on a
 * dedicated HandlerThread. In each round, sendProbes builds one hybrid resource query, and
 * sendProbe submits it twice through H3TestProxyConductor, once tagged HTTP/3 and once HTTP/2,
 * with the round number in a header. The static runCount is shared by all instances and counts
 * rounds across runs in the process.
 */
package com.lantalio.atom.attemper.testh3;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.atomenv.datapip.DataPipStorage;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridIdRelationManager;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.model.HybridParam;
import com.lantalio.hy.res.model.HybridResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class H3TestTask extends Task {

    /**
     * Counts completed probe rounds in this process; it is compared with maxCount when scheduling
     * and sent as the test-count header.
     */
    private static int runCount;

    @Override
    public void run(Intent intent) {
        // Status and validity are set whenever necessary() passes, whether or not the config later
        // enables probing.
        if (!necessary()) {
            return;
        }
        setStatus((byte) 1);
        setValid(false);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadConfigAndSchedule();
            }
        });
    }

    private void loadConfigAndSchedule() {
        DataPipStorage.getInstance().getDataFromServer("h3TestConfig", new DataPipStorage.ResultCallback() {
            @Override
            public void onResult(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // All three keys must be present: each is unboxed to a primitive, so if the config
                // or any key is missing nothing is scheduled.
                if (jsonObject == null || jsonObject.getBoolean("enable") == null
                        || jsonObject.getFloat("probability") == null
                        || jsonObject.getInteger("maxCount") == null) {
                    return;
                }
                boolean enable = jsonObject.getBoolean("enable");
                float percent = jsonObject.getFloat("probability");
                int maxCount = jsonObject.getInteger("maxCount");
                // nextFloat is in [0, 1), so a probability of 0.25 passes about one run in four, 1
                // or more always passes, and a negative value never does. maxCount is checked once
                // here, while each schedule adds three rounds, so with runCount 4 and maxCount 5,
                // runCount ends at 7.
                if (enable && runCount < maxCount && new Random().nextFloat() <= percent) {
                    HandlerThread handlerThread = new HandlerThread("H3Test");
                    handlerThread.start();
                    final Handler handler = new Handler(handlerThread.getLooper());
                    // Rounds run at 0, 2000 and 4000 ms on the single handler thread, so they
                    // never overlap.
                    for (int i = 0; i < 3; i++) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendProbes();
                            }
                        }, i * 2 * 1000);
                    }
                    // quitSafely at 6000 ms lets the rounds already due finish and then stops the
                    // thread; each schedule creates a new HandlerThread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.getLooper().quitSafely();
                        }
                    }, 6 * 1000);
                }
            }
        });
    }

    /**
     * 每次发送协议版本为H3和H2的请求各一次
     */
    private void sendProbes() {
        HybridParam pararm = new HybridParam();
        pararm.current = HybridIdRelationManager.getInstance().getDefaultHomeHybridInfo();
        // 设置相关列表
        pararm.hlist = filterRelatedHybrids(HybridManager.getInstance().getHybridInfos(), pararm.current);

        // Every callback except onMsgResult is empty. The result handler only logs the body and
        // checks status and data, calling the empty onMsgError for a null parse or a non-zero
        // status.
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onMsgCacheHit(AbsConductor cdt, boolean fromCache) {
            }

            @Override
            public void onMsgEnd(AbsConductor cdt, boolean fromCache) {
            }

            @Override
            public void onMsgError(AbsConductor cdt, boolean fromCache) {
            }

            @Override
            public void onMsgCancel(AbsConductor cdt, boolean fromCache) {
            }

            @Override
            public void onMsgProgress(AbsConductor cdt, boolean fromCache) {
            }

            @Override
            public void onMsgStart(AbsConductor cdt, boolean fromCache) {
            }

            @Override
            public void onMsgRequest(AbsConductor cdt, boolean fromCache) {
            }

            @Override
            public void onMsgResult(AbsConductor cdt, boolean fromCache) {
                try {
                    byte[] result = (byte[]) cdt.getResult();
                    if (result != null && result.length != 0) {
                        try {
                            String resultstr = new String(result, "utf-8");
                            Timber.i("result = " + resultstr);
                        } catch (UnsupportedEncodingException e) {
                            Timber.e(e);
                        }
                        HybridResult hybridResult = JSON.parseObject(result, HybridResult.class);

                        if (hybridResult == null || hybridResult.status != 0) {
                            onMsgError(cdt, fromCache);
                            return;
                        }

                        if (hybridResult.data == null) {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            VersionProbe h3 = new VersionProbe(true, runCount);
            VersionProbe h2 = new VersionProbe(false, runCount);

            sendProbe(pararm, callback, h3);
            sendProbe(pararm, callback, h2);

            // The count is incremented only after both submissions, so the H3 and H2 probes of one
            // round carry the same count. If either submission throws, the round is not counted.
            runCount++;
        } catch (final Exception e) {
            Timber.e(e, "wt");
        }
    }

    /**
     * With no current hybrid or an empty hybrid id, the full list from HybridManager is used as
     * is; otherwise it is replaced by the relation manager's list for the current id.
     */
    private List<HybridInfo> filterRelatedHybrids(List<HybridInfo> hybrids, HybridInfo current) {
        List<HybridInfo> hlist = hybrids;
        if (current != null && !TextUtils.isEmpty(current.hybridId)) {
            hlist = HybridIdRelationManager.getInstance().getHybridInfoRelationList(hlist, current.hybridId);
        }
        return hlist;
    }

    /**
     * The h3 parameter holds either version; only its flag and count reach the request headers.
     */
    private void sendProbe(HybridParam pararm, TaskCallback callback, VersionProbe h3) {
        StringBuilder sb = new StringBuilder();
        // Gives the handler thread a context class loader from the resource context when it has
        // none.
        if (Thread.currentThread().getContextClassLoader() == null) {
            Thread.currentThread().setContextClassLoader(HyResInitializer.getContext().getClassLoader());
        }
        // The body is form encoded. hlist is sent as encoded JSON, current only when a current
        // hybrid exists, and env only outside the online environment.
        sb.append("cparam=").append(HyResInitializer.getCParamEncodeStr());
        sb.append("&hlist=").append(URLEncoder.encode(HybridParam.toJsonString(pararm.hlist)));
        if (pararm.current != null) {
            sb.append("&current=").append(URLEncoder.encode(pararm.current.toJsonString()));
        }
        if (!HyResInitializer.isOnline()) {
            sb.append("&env=").append(HyResInitializer.getBetaQPServerModeValue());
        }

        // Starts empty, so a failed encoding still submits a request, with an empty body.
        byte[] requestStr = new byte[0];
        try {
            requestStr = sb.toString().getBytes("UTF-8");
            Timber.i(sb.toString());
            if (pararm.current != null) {
                Timber.i("current:" + pararm.current.toJsonString());
            }
            Timber.i("list.size:" + pararm.hlist.size());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        H3TestProxyConductor conductor = new H3TestProxyConductor.Builder()
                .setUrl(HyResInitializer.getServerUrl())
                .setContent(requestStr)
                .addHeader("connection", "keep-alive")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader(H3TestProxyConductor.HTTP_VERSION, h3.http3 ? H3TestProxyConductor.HTTP_V3 : H3TestProxyConductor.HTTP_V2)
                .addHeader(H3TestProxyConductor.TEST_COUNT, String.valueOf(h3.testCount))
                .create(callback);
        ChiefGuard.getInstance().addTask(HyResInitializer.getContext(), conductor, Ticket.RequestFeature.ADD_ONORDER);
    }

    static class VersionProbe {
        public final boolean http3;
        public final int testCount;

        public VersionProbe(boolean http3, int testCount) {
            this.http3 = http3;
            this.testCount = testCount;
        }
    }

}
