package com.ctrip.ubt.mobile;

import android.util.Log;

import com.ctrip.ubt.mobile.metric.worm.ClientIPModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lets business code follow the tracking agent: page-view changes (with the extra keys
 * __ubt_pre_pageID, __ubt_identify and __ubt_pageview_from), sensor check results and the client
 * IPs the tracking server reports.
 */
public class UBTBusinessManager {

    private static final String TAG = "UBTBusinessManager";
    private static final UBTBusinessManager INSTANCE = new UBTBusinessManager();

    /** Told of each page view: its page id and extra keys. */
    public interface IUBTExtraKeyDataListener {
        void onResult(String pageId, Map<String, String> extra);
    }

    /** Told of a result given as key/value pairs. */
    public interface IUBTExtraDataListener {
        void onResult(Map<String, String> data);
    }

    /** Told of the client IPs seen lately. */
    public interface IUBTClientIPDataListener {
        void onResult(List<ClientIPModel> list);
    }

    private final List<IUBTExtraKeyDataListener> pageViewListeners = new CopyOnWriteArrayList<>();
    private volatile IUBTExtraDataListener sensorCheckResultListener;
    private volatile IUBTClientIPDataListener clientIPDataListener;

    private UBTBusinessManager() {
    }

    public static UBTBusinessManager getInstance() {
        return INSTANCE;
    }

    public void addPageViewChangeListener(IUBTExtraKeyDataListener listener) {
        if (listener != null && !pageViewListeners.contains(listener)) {
            pageViewListeners.add(listener);
        }
    }

    public void removePageViewChangeListener(IUBTExtraKeyDataListener listener) {
        pageViewListeners.remove(listener);
    }

    public void setSensorCheckResultListener(IUBTExtraDataListener listener) {
        this.sensorCheckResultListener = listener;
    }

    public void setClientIPDataListener(IUBTClientIPDataListener listener) {
        this.clientIPDataListener = listener;
    }

    /** The visitor id kept across launches. */
    public String getUBTPersistVid() {
        return UBTMobileAgent.getInstance().getVid();
    }

    /** Called by the agent on each page view; a failing listener does not stop the others. */
    void notifyPageViewChange(String pageId, Map<String, String> extra) {
        for (IUBTExtraKeyDataListener listener : pageViewListeners) {
            try {
                listener.onResult(pageId, extra);
            } catch (Throwable t) {
                Log.e(TAG, "page view listener failed", t);
            }
        }
    }
}
