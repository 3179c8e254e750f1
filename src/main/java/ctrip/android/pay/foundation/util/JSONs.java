/*
 * Uses fastjson to turn values inside an org.json JSONObject, or a raw JSON string, into typed
 * objects and lists. Each lookup turns the org.json value back into text and passes it to
 * JSON.parseObject or JSON.parseArray.
 */
package ctrip.android.pay.foundation.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONs {
	public static ChangeQuickRedirect changeQuickRedirect;
	private JSONs()
	{
		// Throwing here blocks instantiation even through reflection, leaving only the static
		// helpers.
		throw new RuntimeException("Invalid operation.");
	}
	
	public static <T> T parseObject( JSONObject json , String key , Class<T> c )
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json, key, c}, null, changeQuickRedirect, true, 18658, new Class[]{JSONObject.class, String.class, Class.class});
		if( proxyResult.isSupported ){
			return (T) proxyResult.result;
		}
		// isNull is true for a missing key and for an explicit JSON null, so both cases return
		// null.
		if ( null == json || json.isNull(key)) {
			return null;
		}
		
		Object objItem = json.opt( key );
		if( null == objItem )
			return null;

		return JSON.parseObject( objItem.toString() , c );
	}
	public static <T> ArrayList<T> parseArray( JSONObject json , String key , Class<T> c )
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json, key, c}, null, changeQuickRedirect, true, 18657, new Class[]{JSONObject.class, String.class, Class.class});
		if( proxyResult.isSupported ){
			return (ArrayList<T>)proxyResult.result;
		}
		
		ArrayList<T> arr = new ArrayList<T>();
		// json must be non-null. A missing key, a non-array value or an empty array all yield a
		// new empty list rather than null.
		final JSONArray jarrItem = json.has(key) ? json.optJSONArray(key) : ( JSONArray ) null;
		if( null == jarrItem || 0 >= jarrItem.length() ){
			return arr; // 空数组 "[]"
		}
		
		ArrayList<T> a = (ArrayList<T>) JSON.parseArray( jarrItem.toString() , c );
		if( null != a )
			arr = a;
		return arr;
	}
	
	public static final <T> List<T> parseArray( String sjson , Class<T> cls ) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sjson, cls}, null, changeQuickRedirect, true, 18659, new Class[]{String.class, Class.class});
		if( proxyResult.isSupported ){
			return (List)proxyResult.result;
		}
		List<T> arr = null;
		// Unlike the JSONObject overload, this returns null for empty input, a null class or a
		// JSONException, so callers must check for null.
		if( StringUtil.emptyOrNull(sjson) || null == cls ) return arr;
		try {
			arr = JSON.parseArray( sjson , cls );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}
}
