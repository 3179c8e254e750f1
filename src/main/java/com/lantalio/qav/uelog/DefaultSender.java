/*
 * Uploads log files one per call and builds the JSON client parameter that accompanies each
 * upload. Constructing an instance starts a background thread that fetches a log configuration and
 * passes its min and maxUp counts to QAV.setLogC. sendLog picks the lexically smallest matching
 * file in the log directory, takes the vid from its name, posts it with the c parameter built by
 * getCparam, and deletes it only when the request succeeded. getPitcher builds every request,
 * adding the shared headers and choosing the proxy from the debug flag.
 */
package com.lantalio.qav.uelog;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lantalio.libtask.HttpHeader;
import com.lantalio.qav.QAV;
import com.lantalio.qav.module.logger.Timber;
import com.lantalio.qav.thirdparty.TPConfiguration;
import com.lantalio.tools.send.StrategyManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import qunar.lego.utils.FormPart;
import qunar.lego.utils.Pitcher;
import qunar.lego.utils.PitcherRequest;
import qunar.lego.utils.PitcherResponse;

public class DefaultSender extends QAVSender {

    static final String HOST_PATH = "http://log.corp.example/api/log/androidUeLog";
    static final String HOST_PATH_DEBUG = "http://log-beta.example:9088/api/log/androidUeLog";
    final String LogControlerUrl = "http://log.corp.example/api/log/logConfig";
    final String LogControlerUrl_DEBUG = "http://log-beta.example:9088/api/log/logConfig";
    // 正在上传的文件列表
    static List<String> sendingList = new ArrayList<>();

    /**
     * Fetched lazily on the first getCparam call and then reused for the life of this sender.
     */
    private TPConfiguration.IIdsGenerator mIdsGenerator;

    private static final String pitcherProxyPath = "https://proxy.example/slugger-proxy";
    private static final String debugProxyPath = "http://proxy-beta.example";

    /**
     * Cached vid; sendLog overwrites it from each file name before building the c parameter, so
     * the uploaded ids match the file being sent.
     */
    String mVid;

    /**
     * Each new instance fires its own configuration request; the constructor returns without
     * waiting for it.
     */
    public DefaultSender() {
        requestControl();
    }

    public void requestControl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Pitcher pitcher = getPitcher(QAV.getContext(), QAV.isDebug()?LogControlerUrl_DEBUG:LogControlerUrl, new ArrayList<FormPart>());
                PitcherResponse response = pitcher.request();
                // Only a response with no exception, a code below 400 and a body is parsed;
                // anything else leaves the current limits unchanged.
                if ((response != null) && (response.respcode < 400) && (response.e == null) && (response.content != null)) {
                    try {
                        String content = new String(response.content, "utf-8");
                        Timber.i(content);
                        JSONObject jsonObject = new JSONObject(content);
                        // status 0 marks success; inside data.log, a missing min or maxUp falls
                        // back to QAV.UELOG_UPLOAD_COUNT or QAV.MAX_UPLOAD_COUNT.
                        if (jsonObject.optInt("status", -1) == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null && data.optJSONObject("log") != null) {
                                JSONObject log = data.optJSONObject("log");
                                QAV.setLogC(log.optInt("min", QAV.UELOG_UPLOAD_COUNT), log.optInt("maxUp", QAV.MAX_UPLOAD_COUNT));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return;
    }

    @Override
    public String getCparam(Context context) {
        return getCparamHasPrivacyInfo(context, true);
    }

    @Override
    public String getCparamNoPrivacyInfo(Context context) {
        return getCparamHasPrivacyInfo(context, false);
    }

    public String getCparamHasPrivacyInfo(Context context, boolean hasPrivacyInfo) {
        if (mIdsGenerator == null) {
            mIdsGenerator = TPConfiguration.getInstance(context).getIdsGenerator();
        }

        // An empty pid aborts with a RuntimeException before any JSON is built.
        if (TextUtils.isEmpty(mIdsGenerator.pid())) {
            throw new RuntimeException("pid 不能为空");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // vid is read from the generator only when nothing is cached yet.
            if (TextUtils.isEmpty(mVid)) {
                mVid = mIdsGenerator.vid();
            }
            jsonObject.put("vid", mVid);
            jsonObject.put("vname", mIdsGenerator.vname());
            // cid is the only one of these base fields skipped when empty; the others are put as
            // returned, and JSONObject.put with a null value leaves that key out.
            if (!TextUtils.isEmpty(mIdsGenerator.cid())) {
                jsonObject.put("cid", mIdsGenerator.cid());
            }
            jsonObject.put("uid", mIdsGenerator.uid());
            jsonObject.put("model", mIdsGenerator.model());
            jsonObject.put("osVersion", mIdsGenerator.osVersion());
            jsonObject.put("pkg", mIdsGenerator.pkg());
            jsonObject.put("pid", mIdsGenerator.pid());
            // 需要隐私信息时，上传ma,adid
            if (hasPrivacyInfo) {
                jsonObject.put("ma", mIdsGenerator.ma());
                jsonObject.put("adid", mIdsGenerator.adid());
            }
            jsonObject.put("nt", mIdsGenerator.nt());
            jsonObject.put("mno", mIdsGenerator.mno());
            jsonObject.put("tsv", mIdsGenerator.tsv());
            jsonObject.put("ke", mIdsGenerator.ke());
            jsonObject.put("catom",mIdsGenerator.catom());

            // Generators that also implement IIdsGeneratorV2 add env, gid and sid, each only when
            // non-empty.
            if (mIdsGenerator instanceof TPConfiguration.IIdsGeneratorV2) {
                TPConfiguration.IIdsGeneratorV2 idsGeneratorV2 = (TPConfiguration.IIdsGeneratorV2) mIdsGenerator;
                // 环境
                if (!TextUtils.isEmpty(idsGeneratorV2.env())) {
                    jsonObject.put("env", idsGeneratorV2.env());
                }
                // 机器号
                if (!TextUtils.isEmpty(idsGeneratorV2.gid())) {
                    jsonObject.put("gid", idsGeneratorV2.gid());
                }
                // slug uuid
                if (!TextUtils.isEmpty(idsGeneratorV2.sid())) {
                    jsonObject.put("sid", idsGeneratorV2.sid());
                }
            }
        } catch (Exception e) {
            // A failure is logged and the fields put so far are still returned as a partial JSON
            // string.
            Timber.e(e, e.getMessage());
        }
        return jsonObject.toString();
    }

    @Override
    public void sendLog(Context context, File ueLogsDir) {
        if (!isNetworkConnected(context)) {
            return;
        }

        // 没有日志，不走网络
        if (ueLogsDir.list().length == 0) {
            return;
        }

        // 不允许在主线程调用
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The upload below waits for its response on this thread, so the main thread is
            // refused outright.
            throw new RuntimeException("Count sendLog on Main Thread!");
        }

        String[] UELogDir = ueLogsDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // 使用如下两个条件筛选出有效的日志文件名
                try {
                    // A name is accepted when it contains both a v and an underscore anywhere,
                    // e.g. v12_3 passes but log.txt does not.
                    if (filename.contains("v") && filename.contains("_")) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        });

        // 保证先发早上传的日志
        Arrays.sort(UELogDir);

        // Only the first sorted file is sent per call, e.g. of v1_200 and v1_100 only v1_100; it
        // is skipped when another call is already sending it, so later files wait for a later
        // call.
        if (UELogDir.length > 0 && !sendingList.contains(UELogDir[0])) {
            Timber.d("UELogDir length = " + UELogDir.length);
            // 逐个文件发送
            String sendFileName = UELogDir[0];
            sendingList.add(sendFileName);
            // 从文件名中得到vid
            mVid = sendFileName.split("_")[0].substring(1);

            ArrayList<FormPart> params = new ArrayList<FormPart>();
            // c参数
            FormPart cparam = new FormPart("c", getCparam(context));
            cparam.addHeader("X-ClientEncoding", "none");
            params.add(cparam);

            // ue参数
            FormPart ueFile = new FormPart("ue", new File(ueLogsDir, sendFileName).getAbsolutePath(), "application/octet-stream");
            ueFile.addHeader("X-ClientEncoding", "gzip");
            params.add(ueFile);

            Pitcher pitcher = getPitcher(context, HOST_PATH, params);
            PitcherResponse response = pitcher.request();

            // A thrown exception or a code above 400 keeps the file for a later call; any other
            // outcome logs the body and deletes it.
            if (response.e != null) {
                Timber.e(response.e, "send error, response.respcode=" + response.respcode);
            } else if (response.respcode > 400) {
                Timber.e("send fail, response.respcode=" + response.respcode);
            } else {
                try {
                    Timber.e("上传文件{" + sendFileName + "}成功删除,response.content:" + new String(response.content, "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 这个文件上传成功,删除
                File sendFile = new File(ueLogsDir, sendFileName);
                sendFile.delete();
            }
            // Cleared in every branch so a file that failed can be picked again on the next call.
            sendingList.remove(sendFileName);
        }
    }

    private Pitcher getPitcher(Context context, String url, ArrayList<FormPart> params) {
        HttpHeader headers = new HttpHeader();
        headers.addHeader("X-ClientEncoding", "none");
        // qrid carries the current time in milliseconds, so each request built gets a fresh value.
        headers.addHeader("qrid", System.currentTimeMillis() + "");
        PitcherRequest.Builder builder=new PitcherRequest.Builder(context, url, headers, params);
        // The proxy follows QAV.isDebug(), while the target URL is whatever the caller passes.
        if (QAV.isDebug()) {
            builder.setProxyUrl(debugProxyPath);
        } else {
            builder.setProxyUrl(pitcherProxyPath);
        }
        return new Pitcher(builder.build());
    }

    @Override
    public void fillStrategyToManager(StrategyManager strategyManager) {
    }
}
