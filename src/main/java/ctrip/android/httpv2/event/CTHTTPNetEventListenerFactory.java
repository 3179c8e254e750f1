/*
 * Gives each OkHttp call its own timing listener, bound to the JSONObject tag of the call's
 * request, or to null when the request carries no such tag.
 */
package ctrip.android.httpv2.event;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.EventListener;

import org.json.JSONObject;

public class CTHTTPNetEventListenerFactory implements EventListener.Factory {

    @Override
    @NonNull
    public EventListener create(@NonNull Call call) {
        JSONObject netJsonObject = null;
        if (call.request() != null) {
            netJsonObject = call.request().tag(JSONObject.class);
        }
        return new CTHTTPNetEventListener(netJsonObject);
    }
}
