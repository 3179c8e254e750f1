/*
 * Holds captured network traffic in memory for the on-phone debug client. addRequestData turns a
 * reporter request into a NetworkClientData entry and appends it. updateResponseData later finds
 * entries with the same request ID and fills in the response. Each change is pushed synchronously
 * to registered listeners on the caller's thread. Both entry points do nothing unless
 * devPhoneClientEnable is set, and headers and bodies are stored as a JSON array and UTF-8
 * strings.
 */
package ctrip.android.devtools.client;

import android.text.TextUtils;

import ctrip.android.devtools.client.model.DevClientDataQueue;
import ctrip.android.devtools.client.model.NetworkClientData;
import ctrip.flipper.format.CTNetworkReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地数据缓存
 */
public class DevClientManager {

    /**
     * Not final, and read when the singleton's queue is built and when the floating view makes its
     * snapshot, so changing it later does not resize an existing queue.
     */
    public static  int MAX_DEV_CLIENT_DATA_COUNT =  200;
    /**
     * 自定义数据ID，保证请求数据不相同，目前采用递增方式
     */
    private long seqID = 0;

    private DevClientDataQueue<NetworkClientData> devClientDataQueue = new DevClientDataQueue<>(MAX_DEV_CLIENT_DATA_COUNT);

    private boolean devPhoneClientEnable = false;

    /**
     * 数据监听
     */
    public interface OnDevClientDataUpdateListener {
        void onDataUpdate(DevClientDataQueue<NetworkClientData> devDataQueue);
    }
    private final List<OnDevClientDataUpdateListener> mOnDataUpdateListenerList = new ArrayList<>();

    public static DevClientManager getInstance() {
        return DevClientManagerHolder.INSTANCE;
    }

    public static class DevClientManagerHolder {
        private static final DevClientManager INSTANCE = new DevClientManager();

        private DevClientManagerHolder() {
        }
    }

    public boolean isDevPhoneClientEnable() {
        return devPhoneClientEnable;
    }

    public void setDevPhoneClientEnable(boolean devPhoneClientEnable) {
        this.devPhoneClientEnable = devPhoneClientEnable;
    }

    public long getDataSeqID() {
        // Pre-increment, so the first ID handed out is 1, then 2, and so on.
        return ++seqID;
    }

    private void consumeData() {

    }

    public DevClientDataQueue<NetworkClientData> getDevClientData() {
        return devClientDataQueue;
    }

    public NetworkClientData parseRequestInfo(CTNetworkReporter.RequestInfo requestClientData) {
        if (requestClientData == null) {
            return null;
        }
        NetworkClientData clientData = new NetworkClientData();
        // If anything below throws, the fields already set are kept and the partly filled object
        // is still returned.
        try {
            clientData.requestID = requestClientData.requestId;
            clientData.requestClientData = requestClientData;
            clientData.requestHeaders = formatHeader(requestClientData.headers);
            byte[] requestBody = requestClientData.body;
            if (requestBody != null) {
                // A null body leaves requestBody at its default rather than setting an empty
                // string.
                clientData.requestBody = new String(requestBody, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientData;
    }

    private JSONArray formatHeader(List<CTNetworkReporter.Header> headerList) {
        JSONArray headerJsonArray = new JSONArray();
        if (headerList == null || headerList.isEmpty()) {
            return headerJsonArray;
        }
        try {
            for (int i = 0; i < headerList.size(); i++) {
                CTNetworkReporter.Header temp = headerList.get(i);
                JSONObject tempObj = new JSONObject();
                // A null header still adds an empty object, so the array keeps one slot per input
                // entry; for example [A, null, B] gives three elements, the middle one {}.
                if(temp != null){
                    tempObj.put("name", temp.name);
                    tempObj.put("value", temp.value);
                }
                headerJsonArray.put(tempObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerJsonArray;
    }

    public boolean addRequestData(CTNetworkReporter.RequestInfo requestInfo) {
        if (requestInfo == null) {
            return false;
        }
        if (!devPhoneClientEnable) {
            return false;
        }
        NetworkClientData clientData = parseRequestInfo(requestInfo);
        // parseRequestInfo cannot return null here, because requestInfo was checked above.
        devClientDataQueue.add(clientData);
        notifyDataUpdate(devClientDataQueue);
        return true;
    }

    public boolean updateResponseData(CTNetworkReporter.ResponseInfo responseClientData) {
        if (responseClientData == null || TextUtils.isEmpty(responseClientData.requestId) || !devPhoneClientEnable) {
            return false;
        }
        boolean dataUpdateSuccess = false;
        // Every entry whose requestID matches is updated, not only the first; a failure on one
        // entry is logged and the scan continues.
        for (int i = 0; i < devClientDataQueue.size(); i++) {
            try {
                NetworkClientData tempNetData = devClientDataQueue.get(i);
                if (tempNetData == null) {
                    continue;
                }
                if (responseClientData.requestId.equals(tempNetData.requestID)) {
                    tempNetData.responseClientData = responseClientData;
                    tempNetData.responseHeaders = formatHeader(responseClientData.headers);
                    byte[] responseBody = responseClientData.body;
                    if (responseBody != null) {
                        tempNetData.responseBody = new String(responseBody, "utf-8");
                    }
                    dataUpdateSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dataUpdateSuccess) {
            notifyDataUpdate(devClientDataQueue);
        }
        // Returns true once the guards pass, even if no entry matched; listeners are notified only
        // when at least one entry changed.
        return true;
    }

    /**
     * 透传队列对象，不会加锁
     */
    private void notifyDataUpdate(DevClientDataQueue<NetworkClientData> devDataQueue) {
        // Listeners receive the live queue in registration order, so they read the same object
        // that later adds and updates change.
        if (mOnDataUpdateListenerList == null || mOnDataUpdateListenerList.isEmpty()) {
            return;
        }
        for (OnDevClientDataUpdateListener listener : mOnDataUpdateListenerList) {
            listener.onDataUpdate(devDataQueue);
        }
    }

    /**
     * 数据监听注册
     */
    public void registerDataUpdateListener(OnDevClientDataUpdateListener listener) {
        if (listener == null) {
            return;
        }
        // There is no duplicate check: registering the same listener twice makes it run twice per
        // update.
        mOnDataUpdateListenerList.add(listener);
    }
}
