/*
 * Gives a call the timing listener only if its request carries a JSONObject tag; that same object
 * receives the timings, so the requester can read them later. Untagged calls get
 * EventListener.NONE.
 */
package ctrip.business.imageloader.performance;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.EventListener;

import org.json.JSONObject;

public class NetEventListenerFactory implements EventListener.Factory {
    @NonNull
    @Override
    public EventListener create(@NonNull Call call) {
        JSONObject netJson = call.request().tag(JSONObject.class);
        if(netJson != null){
            return new NetEventListener(netJson);
        }else{
            return EventListener.NONE;
        }
    }
}
