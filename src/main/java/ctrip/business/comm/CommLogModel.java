/*
 * Builds a flat record of one request or response handled by a Task, for logging, and turns it
 * into a JSONObject. The two public builders decode the raw head prefix, head and body bytes with
 * the bean's own charset. They then hand the text to buildDataLogForServer, which fills the other
 * fields from the Task, the current thread, the calling stack frame, the clock and the client-ID
 * config. getJSONObject copies every field into JSON under the field's own name. Each static
 * method and getJSONObject first asks PatchProxy for a result and, when it reports isSupported,
 * returns that result instead of running its own body.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.config.AppInfoConfig;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommLogModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String data_log_tag = "data_log";
    private String caller_info;
    /**
     * client_id and client_id_createByClient start as empty strings rather than null. The builder
     * overwrites client_id with whatever AppInfoConfig returns.
     */
    private String client_id = "";
    private String client_id_createByClient = "";
    private String data_body;
    private String data_head;
    private String data_headPrefix;
    private String ip;
    /**
     * 1 for a request record and 2 for a response record, as set by the two builders.
     */
    private Integer log_type;
    /**
     * Whole seconds since the epoch, not milliseconds; see buildDataLogForServer.
     */
    private long occur_time;
    private Integer platform_code;
    private String port;
    private String service_code;
    private String thread_id;
    private String token;

    public static CommLogModel buildCommDataLogRequest(Task task, RequestDataBean requestData) {
        CommLogModel dataLog = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task, requestData}, null, changeQuickRedirect, true, 37441, new Class[]{Task.class, RequestDataBean.class});
        if (proxyResult.isSupported) {
            return (CommLogModel) proxyResult.result;
        } else if (requestData == null) {
            return null;
        } else {
            byte[] body = requestData.body;
            byte[] head = requestData.head;
            byte[] headPrefix = requestData.headPrefix;
            String charsetName = requestData.charsetName;
            try {
                // All three byte arrays are decoded with the same charset name. If that name is
                // not supported, the UnsupportedEncodingException leaves dataLog null, so the
                // caller gets null rather than a partial record.
                dataLog = buildDataLogForServer(task, new String(headPrefix, charsetName), new String(head, charsetName), new String(body, charsetName), 1);
            } catch (UnsupportedEncodingException e) {
                CommLogUtil.d("data_log", "UnsupportedEncodingException:" + e);
            }
            return dataLog;
        }
    }

    public static CommLogModel buildCommDataLogResponse(Task task, ResponseDataBean responseData) {
        CommLogModel dataLog = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task, responseData}, null, changeQuickRedirect, true, 37442, new Class[]{Task.class, ResponseDataBean.class});
        if (proxyResult.isSupported) {
            return (CommLogModel) proxyResult.result;
        } else if (responseData == null) {
            return null;
        } else {
            byte[] headPrefix = responseData.getHeadPrefixData();
            byte[] head = responseData.getHeadData();
            byte[] body = responseData.getBodyData();
            String charsetName = responseData.getCharsetName();
            try {
                // Same as the request path, but with log_type 2 and the bytes taken through the
                // response bean's getters.
                dataLog = buildDataLogForServer(task, new String(headPrefix, charsetName), new String(head, charsetName), new String(body, charsetName), 2);
            } catch (UnsupportedEncodingException e) {
                CommLogUtil.d("data_log", "UnsupportedEncodingException:" + e);
            }
            return dataLog;
        }
    }

    private static CommLogModel buildDataLogForServer(Task task, String headPrefix, String head, String body, int log_type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task, headPrefix, head, body, new Integer(log_type)}, null, changeQuickRedirect, true, 37443, new Class[]{Task.class, String.class, String.class, String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (CommLogModel) proxyResult.result;
        }
        CommLogModel model = new CommLogModel();
        model.setPlatform_code(1);
        model.setToken(task.getToken());
        model.setService_code(task.getBusinessCode());
        model.setThread_id("" + Thread.currentThread().getId());
        // Depth 2 skips getCallerInfor and this method, so the recorded frame is the public
        // builder that called in, for example buildCommDataLogRequest.
        model.setCaller_info(getCallerInfor(2));
        model.setLog_type(log_type);
        model.setData_headPrefix(headPrefix);
        model.setData_head(head);
        model.setData_body(body);
        // Integer division keeps whole seconds: a clock reading of 1700000000987 ms is stored as
        // 1700000000.
        model.setOccur_time(System.currentTimeMillis() / 1000);
        model.setIp(task.getIpForLog());
        model.setPort(task.getPortString());
        model.setClient_id(AppInfoConfig.getClientId());
        // The provider is optional; without it, client_id_createByClient keeps its empty-string
        // default.
        if (CommConfig.getInstance().getClientIDProvider() != null) {
            model.setClient_id_createByClient(CommConfig.getInstance().getClientIDProvider().getClientIDCreateByClient());
        }
        return model;
    }

    private static String getCallerInfor(int callLvel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(callLvel)}, null, changeQuickRedirect, true, 37444, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A fresh Throwable captures the current call stack. Element 0 is this method, so callLvel
        // counts frames outward from here.
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.fillInStackTrace().getStackTrace();
        String result = "";
        if (stackElements != null) {
            // Formatted as #<class>.<method>()|:<line>, using the frame that sits callLvel steps
            // up the stack.
            result = "#" + stackElements[callLvel].getClassName() + "." + stackElements[callLvel].getMethodName() + "()|:" + stackElements[callLvel].getLineNumber();
        }
        return result;
    }

    public String getCaller_info() {
        return this.caller_info;
    }

    public String getClient_id() {
        return this.client_id;
    }

    public String getClient_id_createByClient() {
        return this.client_id_createByClient;
    }

    public String getData_body() {
        return this.data_body;
    }

    public String getData_head() {
        return this.data_head;
    }

    public String getData_headPrefix() {
        return this.data_headPrefix;
    }

    public String getIp() {
        return this.ip;
    }

    public JSONObject getJSONObject() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37440, new Class[0]);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // org.json drops a key whose value is null, so unset String or Integer fields are absent
        // from the result rather than present as null.
        JSONObject result = new JSONObject();
        // Any failure is swallowed, and the object built up to that point is returned.
        try {
            result.put("client_id", getClient_id());
            result.put("client_id_createByClient", getClient_id_createByClient());
            result.put("platform_code", getPlatform_code());
            result.put("ip", getIp());
            result.put("port", getPort());
            result.put("token", getToken());
            result.put("service_code", getService_code());
            result.put("thread_id", getThread_id());
            result.put("caller_info", getCaller_info());
            result.put("log_type", getLog_type());
            result.put("data_headPrefix", getData_headPrefix());
            result.put("data_head", getData_head());
            result.put("data_body", getData_body());
            // occur_time is a primitive long, so it is always written, as 0 if it was never set.
            result.put("occur_time", getOccur_time());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }
        return result;
    }

    public Integer getLog_type() {
        return this.log_type;
    }

    public long getOccur_time() {
        return this.occur_time;
    }

    public Integer getPlatform_code() {
        return this.platform_code;
    }

    public String getPort() {
        return this.port;
    }

    public String getService_code() {
        return this.service_code;
    }

    public String getThread_id() {
        return this.thread_id;
    }

    public String getToken() {
        return this.token;
    }

    public void setCaller_info(String caller_info) {
        this.caller_info = caller_info;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_id_createByClient(String client_id_createByClient) {
        this.client_id_createByClient = client_id_createByClient;
    }

    public void setData_body(String data_body) {
        this.data_body = data_body;
    }

    public void setData_head(String data_head) {
        this.data_head = data_head;
    }

    public void setData_headPrefix(String data_headPrefix) {
        this.data_headPrefix = data_headPrefix;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLog_type(Integer log_type) {
        this.log_type = log_type;
    }

    public void setOccur_time(long occur_time) {
        this.occur_time = occur_time;
    }

    public void setPlatform_code(Integer platform_code) {
        this.platform_code = platform_code;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
