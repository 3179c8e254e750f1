/*
 * Turns request and response beans into JSON text for debugging by walking each object's declared
 * fields through reflection, then wrapping the tree with a timestamp and the runtime class's
 * simple name. debugSession returns these texts as a list, while dump and serialize write them to
 * a log file on external storage and to the log. Every method except writeToFile is static
 * synchronized, so they all share one class lock, and writeToFile runs under that lock when dump
 * calls it.
 */
package ctrip.business.handle;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把请求、返回的对象转换成json<br>
 * 支持调试时记录session
 */
public class ObjectSerializer {

    private static final String object_serializer_log_tag = "object_serializer_log_tag";
	public static ChangeQuickRedirect changeQuickRedirect;


	/**
	 * 生成session list,标志了某一请求报文与返回报文的关系<br>
	 *
	 * @param request 请求对象
	 * @param response 返回对象
	 * @throws JSONException
	 * @throws IllegalAccessException
	 */
	public synchronized static List<String> debugSession(CtripBusinessBean request, BusinessResponseEntity response) throws JSONException, IllegalAccessException {
		// When the PatchProxy call reports isSupported, its result is returned as is and none of
		// the body runs; every method in this class starts this way.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{request, response}, null, changeQuickRedirect, true, 38382, new Class[]{CtripBusinessBean.class, BusinessResponseEntity.class});
		if (result.isSupported) {
			return (List<String>) result.result;
		}
		// The list ends up with two or three entries: the request text, then the response text
		// only when a response bean exists, and the combined session object last.
		List<String> sessions = new ArrayList<String>();
		Object reqObj = convert(request);
		JSONObject session = new JSONObject();
		// For a null request, convert returns the string "NULL", so the first entry is that text
		// and the session stores the same literal.
		sessions.add(reqObj.toString());
		if (request != null)
			session.put("request", reqObj);
		else
			session.put("request", "NULL");

		if (response != null && response.getResponseBean() != null) {
			reqObj = (JSONObject)convert(response.getResponseBean());
			sessions.add(reqObj.toString());
			session.put("response", reqObj);
		}
		else {
			session.put("response", "NULL");
		}

		sessions.add(session.toString());

		return sessions;
	}
	

	/**
		 * 把对象转换成带记录时间的JSONObject
		 * 
		 * @param obj
		 *            请求/返回对象
		 * @return JSONOject
		 * @throws JSONException
		 * @throws IllegalAccessException
		 */
	private synchronized static Object convert(Object obj) throws JSONException, IllegalAccessException {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 38386, new Class[]{Object.class});
		if (result.isSupported) {
			return result.result;
		}
		// A null object converts to the plain string "NULL" instead of a JSONObject, so callers
		// receive a String in that case.
		if(obj==null)
		{
			return "NULL";
		}
		
		JSONObject jsobj = new JSONObject();
		Class<?> clazz = obj.getClass();
		// The result has exactly two keys, for example {"aLogTime": <current time>, "PriceType":
		// {"priceValue": "0", ...}}; the second key is the runtime class's simple name.
		jsobj.put("aLogTime", DateUtil.getCurrentTime());
		jsobj.put(clazz.getSimpleName(), toJsonObject(obj));
		return jsobj;
	}

	/**
	 * 把一个对象的结构记录到日志文件和logcat
	 */
	public synchronized static void dump(String sign, Object obj) {
		if (PatchProxy.proxy(new Object[]{sign, obj}, null, changeQuickRedirect, true, 38384, new Class[]{String.class, Object.class}).isSupported) {
			return;
		}
		try {
			// Carriage-return/line-feed pairs are stripped from the JSON text before it is
			// written, and any exception, including one from conversion, is caught and logged as
			// "dump error", so dump never throws.
			String msg = sign + "\n" + convert(obj).toString().replaceAll("\r\n", "");
			writeToFile(msg, true);
			CommLogUtil.e(object_serializer_log_tag, msg);
		} catch (Exception e) {
			e.printStackTrace();
			CommLogUtil.e(object_serializer_log_tag, "dump error");
		}
	}

	/**
	 * 非生产环境下记录请求报文和返回报文<br>
	 *
	 * @param request
     * @param response
     */
	public synchronized static void serialize(CtripBusinessBean request, BusinessResponseEntity response) {
		if (PatchProxy.proxy(new Object[]{request, response}, null, changeQuickRedirect, true, 38383, new Class[]{CtripBusinessBean.class, BusinessResponseEntity.class}).isSupported) {
			return;
		}
		// In the production environment nothing is logged; otherwise the request and response are
		// dumped with one shared timestamp and the request's service code in both headers.
		if(CommLogUtil.isProductEnv())
			return;

		String time = DateUtil.getCurrentTime();
		dump("\n--请求报文--[" + request.getRealServiceCode() + "]:" + time + "--请求报文--", request);
		dump("\n--返回报文--[" + request.getRealServiceCode() + "]:" + time + "--返回报文----", response.getResponseBean());
	}

	private synchronized static Object toJsonObject(Object obj) throws IllegalAccessException, JSONException {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 38387, new Class[]{Object.class});
		if (result.isSupported) {
			return result.result;
		}
		if(obj==null)
			return "NULL";
		Class<?> clazz = obj.getClass();
	 
		// Leaf values become strings, so a long 1999 is stored as "1999" and not as a JSON number.
		if (obj instanceof Number
				|| obj instanceof Boolean
				|| obj instanceof Character
				|| obj instanceof CharSequence) {
			return String.valueOf(obj);
		} else if (obj instanceof Enum<?>) {
			// Enums are written by their constant name only, not by their fields.
			return String.valueOf(((Enum<?>) obj).name());
		} else if (obj instanceof Collection<?>) {
			Collection<?> collection = (Collection<?>) obj;
			JSONArray jsArray = new JSONArray();
			// Elements are converted recursively in the collection's iteration order, and a null
			// element becomes "NULL".
			for (Object o : collection) {
				jsArray.put(toJsonObject(o));
			}
			return jsArray;
		} else if (obj instanceof ByteString) {
			return obj.toString();
		}

		// getDeclaredFields returns only the fields of the object's own class, static ones
		// included, so inherited fields are skipped; for example, PriceType's serialVersionUID
		// appears as "1".
		Field[] fields = clazz.getDeclaredFields();
		JSONObject jsObj = new JSONObject();
		for (Field field : fields) {
			// setAccessible lets private fields be read; each field value is then converted
			// through this same method.
			field.setAccessible(true);
			jsObj.put(field.getName(), toJsonObject(field.get(obj)));
		}
		return jsObj;
	}

	/** 把json写入到日志，方便查看结构 */
	private static void writeToFile(String content, boolean isAppend) {
		if (PatchProxy.proxy(new Object[]{content, new Byte(isAppend ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 38385, new Class[]{String.class, boolean.class}).isSupported) {
			return;
		}
		String sdState = Environment.getExternalStorageState();
		// Without mounted external storage, nothing is written and no error is raised.
		if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		String fileName = FileUtil.getExternalDir() + "/dataLogTrunk/log.txt";
		File file = new File(fileName);
		// 删除超过2M 日志文件
		if (file.length() > 2 * 1024 * 1024) {
			// 2 * 1024 * 1024 is 2,097,152 bytes; once the file is larger than that, it is deleted
			// and the steps below start a fresh file.
			file.delete();
		}

		if (!file.exists()) {
			try {
				// Missing parent directories are created first; a failure to create the file is
				// only printed, and the write below still tries to open it.
				File dir = new File(file.getParentFile().getPath());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		BufferedWriter log = null;
		try {
			// dump always passes isAppend as true, so entries pile up, each followed by a blank
			// line, until the size check clears the file.
			log = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, isAppend)));
			log.write(content + "\n\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(log != null) {
				try {
					log.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
