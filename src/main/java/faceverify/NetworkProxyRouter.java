/*
 * Routes each face-verification network call to one of three optional proxies. A custom proxy gets
 * the call first, and if it is absent or returns false, the call goes to the active proxy, which a
 * mode flag picks from the default and the fallback. The shared singleton holds this state, so
 * setCustomProxy and useFallbackProxy must be called before initNetwork and the request methods
 * for those settings to apply. Log upload reverses the order and tries the active proxy first. A
 * request method returns true only when a proxy reports that it handled the call.
 */
package faceverify;

import android.content.Context;

import com.dtf.face.network.APICallback;
import com.dtf.face.network.IDTNetWokProxy;

import java.util.Map;

public class NetworkProxyRouter implements IDTNetWokProxy {

    /**
     * True selects defaultProxy in getActiveProxy; the first useFallbackProxy call sets it to
     * false, and nothing here sets it back.
     */
    private boolean useDefault = true;
    private IDTNetWokProxy fallbackProxy;
    private IDTNetWokProxy defaultProxy;
    private IDTNetWokProxy customProxy;

    /**
     * getInstance creates this lazily and checks again inside the class lock, so concurrent first
     * calls get one router.
     */
    private static NetworkProxyRouter instance;


    public static NetworkProxyRouter getInstance(){
        if(instance == null){
            synchronized (NetworkProxyRouter.class){
                if(instance == null){
                    instance = new NetworkProxyRouter();
                }
            }
        }
        return instance;
    }

    public IDTNetWokProxy getActiveProxy(){
        // Returns null when the chosen proxy is unset; the request methods below treat that as the
        // call not being handled.
        return useDefault ? defaultProxy : fallbackProxy;
    }

    public boolean hasFallbackProxy(){
        return fallbackProxy != null;
    }

    private NetworkProxyRouter() {

    }

    @Override
    public boolean checkSMSCode(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        // A true result from the custom proxy ends the call, so the active proxy never sees it; a
        // false result passes the same map and callback on.
        if (customProxy != null && customProxy.checkSMSCode(map, apiCallback)) {
            return true;
        }
        IDTNetWokProxy target = getActiveProxy();
        return target != null && target.checkSMSCode(map, apiCallback);
    }

    /**
     * Every call switches to fallback mode, but the argument is stored only when no fallback is
     * set yet, so a second call with another proxy keeps the first one. Returns this for chaining.
     */
    public NetworkProxyRouter useFallbackProxy(IDTNetWokProxy fallbackProxy){
        useDefault = false;
        if(hasFallbackProxy()){
            return this;
        }
        this.fallbackProxy = fallbackProxy;
        return this;
    }

    public NetworkProxyRouter setCustomProxy(IDTNetWokProxy customProxy){
        this.customProxy = customProxy;
        return this;
    }

    @Override
    public void initNetwork(Context context, Map<String, Object> map) {
        // Unlike the request methods, initialisation goes to the custom proxy and to the active
        // proxy both, not to one or the other.
        if (customProxy != null) {
            customProxy.initNetwork(context, map);
        }
        if(useDefault){
            if (defaultProxy != null) {
                defaultProxy.initNetwork(context, map);
            }
        }else{
            if (fallbackProxy != null) {
                fallbackProxy.initNetwork(context, map);
            }
        }
    }

    @Override
    public boolean requestSMSVerifyCode(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (customProxy != null && customProxy.requestSMSVerifyCode(map, apiCallback)) {
            return true;
        }
        IDTNetWokProxy target = getActiveProxy();
        return target != null && target.requestSMSVerifyCode(map, apiCallback);
    }

    @Override
    public boolean zimFileUpload(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (customProxy != null && customProxy.zimFileUpload(map, apiCallback)) {
            return true;
        }
        IDTNetWokProxy target = getActiveProxy();
        return target != null && target.zimFileUpload(map, apiCallback);
    }

    @Override
    public boolean zimInit(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (customProxy != null && customProxy.zimInit(map, apiCallback)) {
            return true;
        }
        IDTNetWokProxy target = getActiveProxy();
        return target != null && target.zimInit(map, apiCallback);
    }

    @Override
    public boolean zimNfcVerify(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (customProxy != null && customProxy.zimNfcVerify(map, apiCallback)) {
            return true;
        }
        IDTNetWokProxy target = getActiveProxy();
        return target != null && target.zimNfcVerify(map, apiCallback);
    }

    @Override
    public boolean zimOCRConfirm(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (customProxy != null && customProxy.zimOCRConfirm(map, apiCallback)) {
            return true;
        }
        IDTNetWokProxy target = getActiveProxy();
        return target != null && target.zimOCRConfirm(map, apiCallback);
    }

    @Override
    public boolean zimOCRIdentify(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (customProxy != null && customProxy.zimOCRIdentify(map, apiCallback)) {
            return true;
        }
        IDTNetWokProxy target = getActiveProxy();
        return target != null && target.zimOCRIdentify(map, apiCallback);
    }

    @Override
    public boolean zimUploadLog(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        // Log uploads try the active proxy first; the custom proxy is called only when that
        // returns false or is unset, and its own result is ignored, so the method then returns
        // false.
        IDTNetWokProxy target = getActiveProxy();
        if(target != null && (target.zimUploadLog(map, apiCallback))){
            return true;
        }
        if(customProxy!= null)customProxy.zimUploadLog(map, apiCallback);

        return false;
    }

    @Override
    public boolean zimValidate(Map<String, Object> map, APICallback<Map<String, Object>> apiCallback) {
        if (customProxy != null && customProxy.zimValidate(map, apiCallback)) {
            return true;
        }
        IDTNetWokProxy target = getActiveProxy();
        return target != null && target.zimValidate(map, apiCallback);
    }
}
