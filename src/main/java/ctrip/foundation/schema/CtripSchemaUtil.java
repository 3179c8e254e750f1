/*
 * Keeps a static, ordered list of SchemaHandler instances and offers a URL to each one in turn
 * until one of them reports that it handled it. Registration and removal change the list under the
 * class lock. openUrl walks the list in registration order and stops at the first true, so an
 * earlier handler takes precedence over later ones for the same URL.
 */
package ctrip.foundation.schema;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 按注册顺序把协议交给各个SchemaHandler处理，返回是否有handler完成了打开操作
 */
public class CtripSchemaUtil {
	/**
	 * Registration order is dispatch order. The same handler may be added twice, and remove drops
	 * only its first entry.
	 */
	private static List<SchemaHandler> handlersList = new ArrayList<SchemaHandler>();

	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * 
	 * @Description: 注册一个协议处理handler
	 * @param handler
	 */
	public static void addSchemaHandler(SchemaHandler handler) {
		// If PatchProxy reports the call as supported, the patched behaviour replaces the body
		// below and the method returns at once.
		if (PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 42845, new Class[]{SchemaHandler.class}).isSupported) {
			return;
		}
		
		synchronized (CtripSchemaUtil.class) {
			handlersList.add(handler);
		}
	}
	
	/**
	 * 
	 * @Description: 移除一个协议处理handler
	 * @param handler
	 */	
	public static void removeSchemaHandler(SchemaHandler handler) {
		if (PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 42846, new Class[]{SchemaHandler.class}).isSupported) {
			return;
		}
		
		synchronized (CtripSchemaUtil.class) {
			handlersList.remove(handler);
		}
	}
	
	/**
	 * 
	 * @Description: 按顺序找到对应的handler处理该协议，否则返回未处理
	 * @param context
	 * @param url
	 * @param encode
	 * @return boolean
	 */
	public static boolean openUrl(Context context, String url, String encode) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, url, encode}, null, changeQuickRedirect, true, 42847, new Class[]{Context.class, String.class, String.class});
		if (proxy.isSupported) {
			return (Boolean) proxy.result;
		}
		
		// Returns false when no handler is registered or when every handler declines. url and
		// encode reach each handler unchanged.
		for (SchemaHandler handler : handlersList) {
			if (handler.openUrl(context, url, encode)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @Description: 协议处理接口
	 */
	public interface SchemaHandler {
		/**
		 * 
		 * @Description: 处理各自负责的协议，没有处理则返回false继续传递给下一个
		 * @param context
		 * @param url
		 * @param encode
		 * @return boolean
		 */
		public abstract boolean openUrl(Context context, String url, String encode);
	}

}
