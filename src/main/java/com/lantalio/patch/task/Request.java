/*
 * Builds requests and starts them through libtask. startRequest fills defaults on the NetworkParam
 * and splits the RequestFeature values into param flags and queue features. It then creates the
 * service's conductor by reflection and builds a positional params array whose layout depends on
 * the conductor type, and finally queues the conductor on ChiefGuard. Listener calls come back
 * through the PatchTaskCallback passed in.
 */
package com.lantalio.patch.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.FormPart;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry of the patch network layer: getRequest builds a NetworkParam for a service, startRequest
 * creates the service's conductor (key.getTaskType()), fills its params and hands it to libtask's
 * ChiefGuard. Replies come back through the PatchTaskCallback.
 */
public class Request {

    /**
     * No defaults are applied here. startRequest fills them in when the request is started.
     */
    public static NetworkParam getRequest(BaseParam param, IServiceMap key) {
        return new NetworkParam(param, key);
    }

    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, IServiceMap key,
                                            RequestFeature... features) {
        return startRequest(callback, getRequest(param, key), features);
    }

    /**
     * Like the form above; ext is kept in the param and read back from it in the reply.
     */
    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, Object ext,
                                            IServiceMap key, RequestFeature... features) {
        NetworkParam networkParam = getRequest(param, key);
        networkParam.ext = ext;
        return startRequest(callback, networkParam, features);
    }

    /**
     * Without features a request is queued in order (ADD_CANCELSAMET). BLOCK and CANCELABLE set
     * param.block and param.cancelAble; the others go to the task queue.
     */
    public static AbsConductor startRequest(PatchTaskCallback callback, NetworkParam param,
                                            RequestFeature... features) {
        RequestFeature[] list = features;
        // Null or no features fall back to ADD_CANCELSAMET, which queues the task in order
        // (ADD_ONORDER).
        if (list == null || list.length == 0) {
            list = new RequestFeature[]{RequestFeature.ADD_CANCELSAMET};
        }
        // Only a null text is replaced, so a caller's own text is kept, even when empty.
        if (param.progressMessage == null) {
            param.progressMessage = "努力加载中……";
        }
        // An empty BaseParam keeps the JSON body and newCacheKey() from running on null.
        param.param = param.param == null ? new BaseParam() : param.param;
        // By default the handler is on the main looper, so deliver hands listener calls to the
        // main thread.
        param.handler = param.handler == null ? new Handler(Looper.getMainLooper()) : param.handler;
        List<Ticket.RequestFeature> targets = new ArrayList<Ticket.RequestFeature>(list.length);
        for (RequestFeature feature : list) {
            // For example, {BLOCK, CACHE_DOB} sets block and queues with CACHE_DOB only. The
            // default ADD_CANCELSAMET is not added, because the list was not empty.
            if (feature == RequestFeature.BLOCK) {
                param.block = true;
            } else if (feature == RequestFeature.CANCELABLE) {
                param.cancelAble = true;
            }
            // BLOCK maps to a null target and so sets only its flag. Null entries in the varargs
            // are skipped.
            if (feature != null && feature.getTarget() != null) {
                targets.add(feature.getTarget());
            }
        }

        // The time is read before the conductor is built and stored on it as "statistics_TaskAdd".
        long addTime = System.currentTimeMillis();
        // Each patch conductor constructor also stores itself in param.conductor.
        AbsConductor task = newConductor(callback, param);
        List<Object> pair = new ArrayList<Object>();
        if (task instanceof PatchHotdogConductor) {
            fillHotdogParams((PatchHotdogConductor) task, param, pair);
        } else if (task instanceof PatchNetHttpConductor) {
            fillHttpParams((PatchNetHttpConductor) task, param, pair);
        } else if (task instanceof PatchLuaConductor) {
            // A Lua conductor gets two params: the script, then the JSON of the request fields.
            pair.add(param.luaCode);
            pair.add(JSON.toJSONString(param.param));
        } else {
            // The conductor has already been built at this point, but it is never queued.
            throw new RuntimeException("不支持的任务类型!");
        }
        task.setParams(pair.toArray());
        task.putExtraData("statistics_TaskAdd", addTime);
        // When BLOCK is the only feature, the ticket carries an empty feature array.
        ChiefGuard.getInstance().addTask(QApplication.getContext(), task,
                new Ticket(targets.toArray(new Ticket.RequestFeature[0])));
        return task;
    }

    private static AbsConductor newConductor(PatchTaskCallback callback, NetworkParam param) {
        try {
            // The task type needs a public constructor taking (TaskCallback, NetworkParam).
            // getConstructor does not find non-public ones.
            return param.key.getTaskType().getConstructor(TaskCallback.class, NetworkParam.class)
                    .newInstance(callback, param);
        } catch (Throwable e) {
            // Any failure, including a null key or task type, is rethrown unchecked to the caller
            // of startRequest.
            throw new RuntimeException(e);
        }
    }

    private static String hostOf(NetworkParam param) {
        // A null or empty hostPath means the global hotdog URL.
        return TextUtils.isEmpty(param.hostPath) ? GlobalEnv.getInstance().getHotDogUrl() : param.hostPath;
    }

    /**
     * Hotdog params: host, service path, body, headers, cache key, extra params, form parts.
     */
    private static void fillHotdogParams(PatchHotdogConductor task, NetworkParam param, List<Object> pair) {
        // The dataBuilder's entity string is used as is, even when null. Without a dataBuilder,
        // the body is the JSON of the request fields.
        String body = param.dataBuilder != null ? param.dataBuilder.buildHttpEntityString(param)
                : JSON.toJSONString(param.param);
        QLog.i("hotdog", "key is " + param.key.getDesc() + ",url is " + hostOf(param));
        pair.add(hostOf(param));
        pair.add(param.key.getDesc());
        pair.add(body);
        HashMap<String, String> headers = task.getHttpHeaders();
        // Null headers and extra params become empty maps, so each of the seven positions holds a
        // map or string where expected.
        pair.add(headers == null ? new HashMap<String, String>(0) : headers);
        pair.add(param.param.newCacheKey());
        HashMap<String, String> ext = task.getExtRequestParams();
        pair.add(ext == null ? new HashMap<String, String>(0) : ext);
        pair.add(formParts(param));
    }

    /**
     * Http params: url, body (or the form parts when there is no body), headers.
     */
    private static void fillHttpParams(PatchNetHttpConductor task, NetworkParam param, List<Object> pair) {
        // The http params always hold three items in order: url, body or form parts, headers.
        pair.add(hostOf(param));
        byte[] body = null;
        if (param.dataBuilder != null) {
            String entity = param.dataBuilder.buildHttpEntityString(param);
            if (entity != null) {
                body = entity.getBytes(StandardCharsets.UTF_8);
            }
        }
        // Form parts are used only when there is no non-empty body and at least one part exists.
        // Without a dataBuilder and parts, the body slot holds null.
        if ((body == null || body.length == 0) && param.paramParts != null && !param.paramParts.isEmpty()) {
            pair.add(formParts(param));
        } else {
            pair.add(body);
        }
        HashMap<String, String> headers = task.getHttpHeaders();
        pair.add(headers == null ? new HashMap<String, String>(0) : headers);
    }

    private static List<FormPart> formParts(NetworkParam param) {
        List<FormPart> list = new ArrayList<FormPart>();
        if (param.paramParts != null) {
            for (ParamPart part : param.paramParts) {
                // 1：文本，2：文件
                if (part.getType() == ParamPart.TYPE_TEXT) {
                    // Values are decoded with the platform default charset, not UTF-8 as used for
                    // bodies elsewhere in this class.
                    list.add(new FormPart(part.getName(), new String(part.getValue())));
                } else if (part.getType() == ParamPart.TYPE_FILE) {
                    // A file part's bytes are also turned into a string and passed with a null
                    // third argument. Parts of any type other than 1 or 2 are dropped.
                    list.add(new FormPart(part.getName(), new String(part.getValue()), null));
                }
            }
        }
        // With no parts, an empty list is returned, never null.
        return list;
    }
}
