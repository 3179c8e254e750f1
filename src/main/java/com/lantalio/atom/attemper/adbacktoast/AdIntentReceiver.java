/*
 * Handles a broadcast that wraps another intent: it parses the wrapped intent's URI query into a
 * map and shows a floating back layer through FloatLayerManager. When the query has a non-empty
 * channel_app, it stores that value, starts a channel trigger and, on a new thread, sends a JSON
 * request through HotdogConductor. The reply comes back to onMsgResult, which parses it and, when
 * showStatus is 1, adds and shows the float view on the main thread. Otherwise the layer is built
 * at once from the back-URL, button-name, package and icon query parameters. The channelApp field
 * links onReceive to the background request, which reads whatever value was last stored.
 */
package com.lantalio.atom.attemper.adbacktoast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Serves both as the receiver and as the TaskCallback for the request it queues, so the network
 * callbacks return to this same instance.
 */
public class AdIntentReceiver extends BroadcastReceiver implements TaskCallback {
    public static final String TAG = AdIntentReceiver.class.getSimpleName();
    private String channelApp;
    private Context appContext;

    /**
     * Float views are attached to this Application context, not to the per-broadcast context that
     * onReceive gets.
     */
    public AdIntentReceiver(Application appContext) {
        this.appContext = appContext;
    }

    /**
     * A null URI gives an empty map. Each name maps to the first decoded value that
     * uri.getQueryParameter finds, so "?a=1&a=2" gives {a=1}.
     */
    public static HashMap<String, String> splitParams(Uri uri) {
        if (uri == null) {
            return new HashMap<>();
        }
        Set<String> queryParameterNames = getQueryParameterNames(uri);
        HashMap<String, String> params = new HashMap<>(queryParameterNames.size());
        for (String queryParameterName : queryParameterNames) {
            params.put(queryParameterName, uri.getQueryParameter(queryParameterName));
        }

        return params;
    }

    /**
     * Names are decoded and kept in first-seen order, without duplicates, in an unmodifiable set.
     * Opaque URIs such as "mailto:x" throw.
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return Collections.emptySet();
            } else {
                Set<String> names = new LinkedHashSet();
                int start = 0;

                // Each pass takes one '&'-separated segment. For "a=1&b&c=3" it collects a, then
                // b, then c. An empty query still runs once and adds the empty name.
                do {
                    int next = query.indexOf('&', start);
                    int end = next == -1 ? query.length() : next;
                    int separator = query.indexOf('=', start);
                    // An '=' that lies past the current segment belongs to a later one. In "b&c=3"
                    // the separator is clamped to the '&', so the name is "b", not "b&c".
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String name = query.substring(start, separator);
                    names.add(Uri.decode(name));
                    // A trailing '&' ends the loop here, because start reaches the length and no
                    // empty name is added.
                    start = end + 1;
                } while(start < query.length());

                return Collections.unmodifiableSet(names);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this exact action with extras is handled. The wrapped intent is read from the
        // "intent" extra and needs data to go further.
        if (null != intent
                && null != intent.getExtras()
                && "GO_INTENT_EVENT_FROM_com.Qunar".equals(intent.getAction())) {
            Intent intent1 = (Intent)intent.getExtras().get("intent");
            if (null != intent1 && null != intent1.getData()) {
                HashMap<String, String> map = splitParams(intent1.getData());
                // A non-empty channel_app sends the work to the server-driven path. Without it,
                // the layer is built locally from query parameters.
                if (!CheckUtils.isEmpty(map.get("channel_app"))) {
                    // Clears any current layer before a new one is requested.
                    FloatLayerManager.getInstance().reset();
                    channelApp = map.get("channel_app");
                    QTrigger.newChannelTrigger(context).startFromOutside(channelApp);
                    // The network request leaves the main thread. The map and the wrapped intent
                    // are captured for it.
                    new Thread(() -> requestFloatView(map, intent1)).start();
                } else {
                    showFloatLayer(context, map);
                }
            }
        }
    }

    /**
     * The body is built from the stored channelApp, the partner_link value and the full URI
     * string. The ticket carries RequestFeature.ADD_INSERT2HEAD, and the result arrives in
     * onMsgResult because the conductor was built with this.
     */
    private void requestFloatView(HashMap map, Intent intent) {
        AdFloatViewParam adFloatViewParam = new AdFloatViewParam();
        adFloatViewParam.channelApp = channelApp;
        adFloatViewParam.partnerLink = (String) map.get("partner_link");
        adFloatViewParam.theWholeLink = intent.getData().toString();

        String paramStr = JsonUtils.toJsonString(adFloatViewParam);
        HotdogConductor hotdogConductor = new HotdogConductor(this);
        hotdogConductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), "qpub_otherAppFloatView", paramStr);
        ChiefGuard.getInstance().addTask(AttemperApp.getContext(), hotdogConductor, new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD));
    }

    /**
     * The back URL is looked up as backUrl, then backurl, then back_url, and the first non-empty
     * one wins. With none, nothing is shown. The label falls back from btn_name to the installed
     * app label of the package parameter, then to the fixed text "返回". For example,
     * "?back_url=x&package=p" shows p's label.
     */
    private void showFloatLayer(Context context, HashMap<String, String> params) {
        String url = (String)params.get("backUrl");
        if (TextUtils.isEmpty(url)) {
            url = (String)params.get("backurl");
        }

        if (TextUtils.isEmpty(url)) {
            url = (String)params.get("back_url");
        }

        if (!TextUtils.isEmpty(url)) {
            FloatLayerManager.getInstance().reset();
            String channelApp = (String)params.get("btn_name");
            if (TextUtils.isEmpty(channelApp)) {
                channelApp = this.getAppLabel(context, (String)params.get("package"));
            }

            if (TextUtils.isEmpty(channelApp)) {
                channelApp = "返回";
            }

            FloatLayerManager manager = FloatLayerManager.getInstance();
            AdFloatViewResult.AdFloatViewData data = new AdFloatViewResult.AdFloatViewData();
            data.floatName = channelApp;
            data.partnerLink = url;
            data.logo = (String)params.get("icon_url");
            manager.addFloatView(this.appContext, data);
            manager.show();
            QTrigger.newLogTrigger(QApplication.getContext()).log(TAG, "FloatingLayer_Show_channelApp: " + channelApp + " partnerLink:" + url);
        }
    }

    /**
     * Returns null for an empty name or for any lookup failure, including a package that is not
     * installed, because every Throwable is caught.
     */
    private String getAppLabel(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 128)).toString();
            } catch (Throwable e) {
                QLog.w(e.getMessage(), new Object[0]);
                return null;
            }
        }
    }

    /**
     * The start, cache-hit, progress, request and end callbacks do nothing.
     */
    @Override
    public void onMsgStart(AbsConductor conductor, boolean isCache) {

    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean isCache) {

    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean isCache) {

    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean isCache) {

    }

    /**
     * The result bytes are decoded as UTF-8 and parsed. A null result, null data or any showStatus
     * other than 1 shows nothing, and parse errors are only logged. View work is posted to the
     * main looper, whatever thread delivers the result.
     */
    @Override
    public void onMsgResult(AbsConductor conductor, boolean isCache) {
        byte[] data = (byte[]) conductor.getResult();
        if (null == data) {
            return;
        }

        try {
            AdFloatViewResult result = JsonUtils.parseObject(new String(data, StandardCharsets.UTF_8), AdFloatViewResult.class);
            if (null != result && null != result.data && result.data.showStatus == 1) {
                new Handler(Looper.getMainLooper()).post(() -> showFloatLayerFromResult(result, conductor, isCache));
            }
        } catch (Exception e) {
            QLog.w(e.getMessage(), new Object[0]);
        }
    }

    /**
     * A failure while adding or showing the view goes to onMsgError, which hides the layer.
     */
    private void showFloatLayerFromResult(AdFloatViewResult result, AbsConductor conductor, boolean isCache) {
        try {
            FloatLayerManager manager = FloatLayerManager.getInstance();
            manager.addFloatView(this.appContext, result.data);
            manager.show();
            QTrigger.newLogTrigger(QApplication.getContext()).log(TAG, "FloatingLayer_Show_channelApp: " + result.data.floatName + " partnerLink:" + result.data.partnerLink);
        } catch (Exception e) {
            e.printStackTrace();
            this.onMsgError(conductor, isCache);
        }
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean isCache) {

    }

    /**
     * Error and cancel both hide the layer.
     */
    @Override
    public void onMsgError(AbsConductor conductor, boolean isCache) {
        FloatLayerManager.getInstance().hide();
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean isCache) {
        FloatLayerManager.getInstance().hide();
    }
}
