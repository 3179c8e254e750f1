/*
 * Defines the base request object that carries the transport settings (method, encoding, timeout,
 * HTTPS, head, full URL, retry, encryption and PCI flags) and turns itself into a parameter map.
 * buildReqeust creates an anonymous subclass that returns a fixed path, and converts org.json
 * values in the caller's map into fastjson types. getParams then walks the runtime class and its
 * superclasses by reflection, adding every field not annotated with @ParamsIgnore. Subclasses can
 * declare plain fields that become request parameters.
 */
package ctrip.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

@ProguardKeep
public class BaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String from;
    @ParamsIgnore
    private Method method;
    @ParamsIgnore
    private String encoding;
    /**
     * Not ignored, so getParams sends it as the "head" parameter unless the params map already
     * holds a "head" key.
     */
    protected JSONObject head;
    @ParamsIgnore
    private Map<String, Object> params;
    @ParamsIgnore
    private int timeout;
    @ParamsIgnore
    private boolean https;
    @ParamsIgnore
    String fullUrl;
    @ParamsIgnore
    private boolean isRetry;
    /**
     * 网络层访问请求是否需要加密
     **/
    @ParamsIgnore
    private boolean enableEncrypt;

    /**
     * 将本次请求标记为PCI请求
     */
    @ParamsIgnore
    private boolean isPCIRequest;

    /**
     * Returns an anonymous subclass whose getPath yields the given path. The caller's map itself
     * is stored as params, not a copy, and its org.json values are replaced in place.
     */
    public static BaseHTTPRequest buildReqeust(final String path, Map<String, Object> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, params}, null, changeQuickRedirect, true, 10293,
                new Class[]{String.class, Map.class});
        if (result.isSupported) {
            return (BaseHTTPRequest) result.result;
        }
        BaseHTTPRequest baseHTTPRequest = new BaseHTTPRequest() {
            @Override
            public String getPath() {
                return path;
            }
        };
        try {
            // 将org.json类型的JSONArray/JSONObject转换为fastjson类型
            for (String key : params.keySet()) {
                Object o = params.get(key);
                if (o instanceof JSONArray)
                    params.put(key, JSON.parseArray(o.toString()));
                else if (o instanceof org.json.JSONObject)
                    params.put(key, JSON.parseObject(o.toString()));
            }
        } catch (Exception e) {
            // A failure stops the loop, so entries converted before it stay converted and later
            // ones keep their org.json type.
            LogUtil.e("BaseHttpRequest", "error: " + e.getMessage());
        }
        baseHTTPRequest.params = params;
        return baseHTTPRequest;
    }

    public BaseHTTPRequest() {
        this.isRetry = false;
        this.method = Method.POST;
        this.encoding = "utf-8";
        this.timeout = 15 * 1000;
        this.https = true;
        // The default head is built by SOABodyHeadHelper with a null argument; setHead can replace
        // it.
        this.head = SOABodyHeadHelper.buildRequestHeadForFastjson(null);
        fullUrl = "";
        isRetry = false;
        enableEncrypt = false;
        isPCIRequest = false;
    }

    public BaseHTTPRequest fullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
        return this;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getFrom() {
        return from;
    }

    public JSONObject getHead() {
        return head;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Field values are written into the stored params map itself when there is one, so the map
     * from buildReqeust gains the reflected fields. A new map is used only when none was set.
     */
    public Map<String, Object> getParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10292, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        Map<String, Object> params = this.params;
        if (params == null) {
            params = new HashMap<>();
        }
        // 得到class对象
        Class<?> superClass = this.getClass();
        Field[] fields;
        while (superClass != Object.class) {
            fields = superClass.getDeclaredFields(); // 获得所有的属性（包括私有的和公有的）
            for (Field f : fields) {
                if (f.isAnnotationPresent(ParamsIgnore.class)) {// 检查这个成员是否有这个注解
                    continue;
                }
                // 针对使用内部类的场景进行处理
                if (f.getName().contains("this$") && "1010".equals(Integer.toHexString(f.getModifiers()))) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    //如果设置了head，那就不要用反射获取到的head
                    if (params.containsKey("head") && "head".equals(f.getName())) {
                        continue;
                    }
                    params.put(f.getName(), f.get(this));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            superClass = superClass.getSuperclass();
        }
        return params;
    }

    /**
     * Base requests have an empty path; subclasses such as the one from buildReqeust override it.
     */
    public String getPath() {
        return "";
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return "";
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public BaseHTTPRequest setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public BaseHTTPRequest setHead(JSONObject head) {
        this.head = head;
        return this;
    }

    public BaseHTTPRequest setHttps(boolean https) {
        this.https = https;
        return this;
    }

    public BaseHTTPRequest setMethod(Method method) {
        this.method = method;
        return this;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }


    /**
     * 设置超时时间，不设置默认15s
     *
     * @param milliseconds 超时时间，毫秒计算
     */
    public BaseHTTPRequest setTimeout(int milliseconds) {
        this.timeout = milliseconds;
        return this;
    }

    public void setEnableEncrypt(boolean enableEncrypt) {
        this.enableEncrypt = enableEncrypt;
    }

    public boolean isEnableEncrypt() {
        return enableEncrypt;
    }

    public boolean isPCIRequest() {
        return isPCIRequest;
    }

    public void setPCIRequest(boolean PCIRequest) {
        isPCIRequest = PCIRequest;
    }

    public static enum Method {
        GET, POST, MULTIPART_POST;

        public static ChangeQuickRedirect changeQuickRedirect;

        private Method() {
        }
    }

}
