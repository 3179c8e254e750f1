/*
 * Wraps a pluggable IBaseSignHandler that produces signatures, tokens and an environment status.
 * Each call into the handler is skipped when no handler is set or when privacy-restricted mode is
 * on. The handler must be installed through setBaseSignHandler first. getToken and getTokenV2 then
 * call baseSignInit lazily, and baseSignInit sets hasInit only on success. Signing and token calls
 * are timed, and slow ones are reported as metrics. Thrown errors are caught and logged, and the
 * sign, init and token paths also report them through logSignError before returning an empty
 * value.
 */
package ctrip.foundation.sign;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 签名引擎，提供签名、token和环境破解状态检测
 */
public class BaseSign {

	public static ChangeQuickRedirect changeQuickRedirect;
	private static final String tag = "BaseSign";
	/**
	 * Stays null until setBaseSignHandler is called. While it is null, the signing, init, token
	 * and status calls return their empty values: "", false or -1.
	 */
	private static IBaseSignHandler baseSignHandler;
	/**
	 * Threshold in milliseconds for logCostTime. A 49 ms call is not reported, while a call of 50
	 * ms or more is.
	 */
	private static int SignCostLimit = 50;
	/**
	 * Set only by a successful baseSignInit and never reset here. getToken and getTokenV2 check it
	 * to avoid initialising again.
	 */
	private static boolean hasInit = false;
	/**
	 * When true, both simpleSign overloads return "" without calling the handler. The token and
	 * status calls ignore it.
	 */
	private static boolean disableSign = false;
	
	/**
	 * 
	 * @Description: 通用的简单签名
	 * @param text
	 * @return String
	 */
	public static  String simpleSign(String text){
		String result = "";
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 42855, new Class[]{String.class});
		if (proxy.isSupported) {
            return (String) proxy.result;
        }
		try {
			if (null == baseSignHandler || isPrivacyRestrictedMode()){
				return result;
			}
			// Null or empty text, or the disabled switch, gives "" without any timing or metric.
			if(TextUtils.isEmpty(text)||disableSign){
				return "";
			}
			long t = System.currentTimeMillis();
			// The text is encoded with the platform default charset and signed under the fixed
			// method id "getdata".
			result = baseSignHandler.getSimpleSign(text.getBytes(),"getdata");
			long ct = System.currentTimeMillis()-t;
			// The debug log includes the full input text, but the metric records only the input
			// and output lengths.
			LogUtil.d(tag,String.format("simpleSign:%s; cost:%d;", text,ct));
			logCostTime(ct,"sign",String.valueOf(text.length()),result==null?"":String.valueOf(result.length()));
		} catch (Throwable ex) {
			// The error metric receives the raw text as its input and whatever result held when
			// the throw happened.
			logSignError("sign",text,result,ex.getMessage());
			LogUtil.e(tag, ex);
		}
		return result;
	}
	
	/**
	 * Follows the same flow as the String overload, except that the bytes go straight to the
	 * handler and only their length is ever logged.
	 */
	public static String simpleSign(byte[] text){
		String result = "";
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 42856, new Class[]{byte[].class});
		if (proxy.isSupported) {
            return (String) proxy.result;
        }
		// Computed before the try, so a null array yields "0" and the error metric can still use
		// it.
		String length = String.valueOf(text==null?0:text.length);
		try {
			if (null == baseSignHandler || isPrivacyRestrictedMode()){
				return result;
			}
			if(text==null||text.length<1||disableSign){
				return "";
			}
			long t = System.currentTimeMillis();
			result = baseSignHandler.getSimpleSign(text,"getdata");
			long ct = System.currentTimeMillis()-t;
			LogUtil.d(tag,String.format("simpleSign length:%s; cost:%d;", length,ct));
			logCostTime(ct,"sign",length,result==null?"":String.valueOf(result.length()));
		} catch (Throwable ex) {
			logSignError("sign_byte",length,result,ex.getMessage());
			LogUtil.e(tag, ex);
		}
		return result;
	}
	
	public static boolean baseSignInit(){
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42854, new Class[0]);
		if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
		boolean result = false;
		try {
			if (null == baseSignHandler || isPrivacyRestrictedMode()) {
				return result;
			}
			
			long t = System.currentTimeMillis();
			// A false return or a throw leaves hasInit false. The next getToken or getTokenV2 call
			// then tries to initialise again.
			result = baseSignHandler.initSign(FoundationContextHolder.getApplication());
			long ct = System.currentTimeMillis() - t;
			// Only a successful init records its cost, and it does so unconditionally, without the
			// SignCostLimit filter.
			if(result){
				hasInit = true;
				LogUtil.d(tag, String.format("baseSignInit cost:%d;", ct));
				UBTLogUtil.logMetric("betanew_init_cost", ct, null);
			}
		} catch (Throwable ex) {
			logSignError("sign_init","","",ex.getMessage());
			LogUtil.e(tag, "baseSignInit exception", ex);
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * @Description: 返回一个可用的token，未初始化时先初始化
	 * @return String
	 */
	public static String getToken() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42857, new Class[0]);
		if (proxy.isSupported) {
            return (String) proxy.result;
        }
		String result = "";
		if (null != baseSignHandler && !isPrivacyRestrictedMode()) {
			try {
				// The first use triggers initialisation. If initialisation fails, the call returns
				// "" and the handler's getToken is never reached.
				if(!hasInit){
					if(!baseSignInit()){
						return "";
					}
				}
				long t = System.currentTimeMillis();
				result = baseSignHandler.getToken();
				long ct = System.currentTimeMillis()-t;
				// The input tag is empty because a token takes no input. The output tag is the
				// token length, or empty for a null token.
				logCostTime(ct,"getToken","",result==null?"":String.valueOf(result.length()));
			} catch (Throwable ex) {
				logSignError("getToken","",result,ex.getMessage());
				LogUtil.e(tag, "bnGetToken exception", ex);
			}
		}
		return result;
	}

	/**
	 * 
	 * @Description: V2版本的token，未初始化时先初始化
	 * @return String
	 */
	public static String getTokenV2() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42858, new Class[0]);
		if (proxy.isSupported) {
            return (String) proxy.result;
        }
		String result = "";
		if (null != baseSignHandler && !isPrivacyRestrictedMode()) {
			try {
				// Uses the same lazy initialisation as getToken. Each call retries init until one
				// attempt succeeds.
				if(!hasInit){
					if(!baseSignInit()){
						return "";
					}
				}
				long t = System.currentTimeMillis();
				result = baseSignHandler.getTokenV2();
				long ct = System.currentTimeMillis()-t;
				logCostTime(ct,"getTokenV2","",result==null?"":String.valueOf(result.length()));
			} catch (Throwable ex) {
				logSignError("getTokenV2","",result,ex.getMessage());
				LogUtil.e(tag, "bnGetTokenV2 exception", ex);
			}
		}
		return result;
	}

	private static boolean isPrivacyRestrictedMode() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42853, new Class[0]);
		if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
		// Treated as unrestricted when no base info provider is configured.
		return FoundationLibConfig.getBaseInfoProvider() != null
				&& FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
	}
	
	private static void logCostTime(long ct,String type,String text,String result){
		if (PatchProxy.proxy(new Object[]{new Long(ct),type,text,result}, null, changeQuickRedirect, true, 42860, new Class[]{long.class,String.class,String.class,String.class}).isSupported) {
            return;
        }
		// With the default limit, a ct of 50 is reported with its type, input and output tags,
		// while a ct of 10 is dropped.
		if(ct>=SignCostLimit){
			Map<String,String> tags = new HashMap<String, String>();
			tags.put("type", type);
			tags.put("input", text);
			tags.put("output", result);
			UBTLogUtil.logMetric("betanew_sign_cost",ct, tags);
		}
	}
	
	private static void logSignError(String type,String text,String result,String error){
		if (PatchProxy.proxy(new Object[]{type,text,result,error}, null, changeQuickRedirect, true, 42861, new Class[]{String.class,String.class,String.class,String.class}).isSupported) {
            return;
        }
		Map<String,String> tags = new HashMap<String, String>();
		tags.put("type", type);
		tags.put("input", text);
		tags.put("output", result);
		tags.put("error", error);
		// Each failure is reported as a single metric value of 1, tagged with the operation and
		// the exception message.
		UBTLogUtil.logMetric("betanew_sign_error", (double)1, tags);
	}
	
	public static void setBaseSignHandler(IBaseSignHandler baseSignHandler) {
		// hasInit is left unchanged here. Once an earlier handler has initialised successfully,
		// getToken will not call initSign on a replacement handler.
		BaseSign.baseSignHandler = baseSignHandler;
	}
	
	public static int getCrackStatus(){
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42859, new Class[0]);
		if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
		// Returns -1 when no handler is set, in privacy-restricted mode, or when the handler
		// throws. Otherwise it returns the handler's value as is.
		if (null != baseSignHandler && !isPrivacyRestrictedMode()) {
			try {
				return baseSignHandler.getCrackStatus();
			} catch (Throwable ex) {
				LogUtil.e(tag, "getBnlabelStatus exception", ex);
			}
		}
		return -1;
	}

	public static void setDisableSign(boolean isDisabled) {
		if (PatchProxy.proxy(new Object[]{new Byte(isDisabled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 42852, new Class[]{boolean.class}).isSupported) {
            return;
        }
		// The new state is logged as a dev trace with "1" or "0" on every call, even when the
		// state has not changed.
		BaseSign.disableSign = isDisabled;
		Map<String,String> tags = new HashMap<String, String>();
		tags.put("disable", BaseSign.disableSign?"1":"0");
		UBTLogUtil.logDevTrace("betanew_sign_status", tags);
	}
	
	
	/**
	 * Installed through setBaseSignHandler. BaseSign wraps every call into it in a catch of
	 * Throwable, so an implementation may throw without propagating to BaseSign's callers.
	 */
	public static interface IBaseSignHandler {
		/**
		 * 
		 * @Description: 获取token
		 * @return String
		 */
		public abstract String getToken();
		
		/**
		 * 
		 * @Description: V2版本的token
		 * @return String
		 */
		public abstract String getTokenV2();
		
		/**
		 * 
		 * @Description: 通用的简单签名
		 * @return String
		 */
		public abstract String getSimpleSign(byte[] text,String methodId);
		/**
		 * 
		 * @Description: 初始化签名
		 * @return boolean 是否初始化成功
		 */
		public abstract boolean initSign(Context context);
		/**
		 * 
		 * @Description: 获取环境是否异常值
		 * @return int
		 */
		public abstract int getCrackStatus();
	}
}
