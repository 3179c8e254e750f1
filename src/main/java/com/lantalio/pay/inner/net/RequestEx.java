/*
 * Starts a network request by turning a NetworkParam into a conductor task and handing it to
 * ChiefGuard. The public startRequestEx fills in defaults and maps RequestFeature tags to Ticket
 * features: ADD_CANCELSAMET, progress text, an empty BaseParam and a main-looper Handler. The
 * private overload then picks a builder by the key's conductor type. Each builder creates the
 * conductor reflectively and appends its positional arguments to a shared list. That list becomes
 * the task's params, so its order must match what the conductor reads.
 */
package com.lantalio.pay.inner.net;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.FormPart;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.ParamPart;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.patch.task.PatchLuaConductor;
import com.lantalio.patch.task.PatchNetHttpConductor;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestEx extends Request {

	private static AbsConductor startRequestEx(final PatchTaskCallback callback,
											   final NetworkParam param, final Ticket.RequestFeature... tag) {
		// Captured before the task is built and stored as statistics_TaskAdd, so the recorded
		// start includes construction time.
		final long taskAddTime = System.currentTimeMillis();

		final List<Object> pair = new ArrayList<Object>(3);
		final AbsConductor task;
		// Checked in this order, so a conductor assignable to several of these bases takes the
		// first match; any other type throws.
		if (PatchHotdogConductor.class.isAssignableFrom(param.key.getTaskType())) {
			task = getPatchHotdogConductor(callback, param, pair);
		} else if (PatchNetHttpConductor.class.isAssignableFrom(param.key.getTaskType())) {
			task = getPatchNetHttpConductor(callback, param, pair);
		} else if (PatchLuaConductor.class.isAssignableFrom(param.key.getTaskType())) {
			task = getPatchLuaConductor(callback, param, pair);
		} else {
			throw new RuntimeException("不支持的任务类型!");
		}
		// The list filled by the builder becomes the task's positional params.
		task.setParams(pair.toArray());
			
		// 添加任务开始时间
		task.putExtraData("statistics_TaskAdd", taskAddTime);
		ChiefGuard.getInstance().addTask(QApplication.getContext(), task, new Ticket(tag));
		return task;
	}

	@NonNull
	private static AbsConductor getPatchLuaConductor(PatchTaskCallback callback, NetworkParam param, List<Object> pair) {
		try {
			// getConstructor needs a public (TaskCallback, NetworkParam) constructor; any
			// reflection failure is rethrown wrapped in a RuntimeException.
			final AbsConductor task = param.key.getTaskType()
					.getConstructor(TaskCallback.class, NetworkParam.class)
					.newInstance(callback, param);
			// Lua tasks get two params: the lua code, then the param serialized to JSON.
			pair.add(param.luaCode);
			pair.add(JSON.toJSONString(param.param));
			return task;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	@NonNull
	private static AbsConductor getPatchNetHttpConductor(PatchTaskCallback callback, NetworkParam param, List<Object> pair) {
		try {
			final AbsConductor task = param.key.getTaskType()
					.getConstructor(TaskCallback.class, NetworkParam.class)
					.newInstance(callback, param);
			// HTTP task params, in order: URL, body or form parts, headers; an empty hostPath
			// falls back to the global hotdog URL.
			pair.add(TextUtils.isEmpty(param.hostPath) ? GlobalEnv.getInstance().getHotDogUrl() : param.hostPath);
			byte[] body = null;
			if (param.dataBuilder != null) {
				final String requestStr = param.dataBuilder.buildHttpEntityString(param);
				try {
					// An encoding failure only logs and leaves body null, so the form-part
					// fallback below applies.
					body = requestStr.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					QLog.e(e);
				}
			}
			// With no body, text parts (type 1) and file parts (type 2) become form parts and
			// other types are dropped; with no parts either, the null or empty body is passed as
			// is.
			if (body == null || body.length == 0) {
				if (!ArrayUtils.isEmpty(param.paramParts)) {
					final List<FormPart> formList = new ArrayList<FormPart>();
					for (ParamPart part : param.paramParts) {
						// 1：文本，2：文件
						if (part.getType() == 1) {
							formList.add(new FormPart(part.getName(), new String(part.getValue())));
						} else if (part.getType() == 2) {
							formList.add(new FormPart(part.getName(), new String(part.getValue()), null));
						}
					}
					pair.add(formList);
				} else {
					pair.add(body);
				}
			} else {
				pair.add(body);
			}
			final HashMap<String, String> headers = ((PatchNetHttpConductor) task).getHttpHeaders();
			// A null header map is replaced with an empty one, so the conductor always receives a
			// map.
			pair.add(headers == null ? new HashMap<String, String>(0) : headers);
			
			return task;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	@NonNull
	private static AbsConductor getPatchHotdogConductor(PatchTaskCallback callback, NetworkParam param, List<Object> pair) {
		try {
			final AbsConductor task = param.key.getTaskType()
					.getConstructor(TaskCallback.class, NetworkParam.class)
					.newInstance(callback, param);
			// Hotdog task params, in order: host, service description, request string, headers,
			// cache key, extra params, form parts.
			final String host = (TextUtils.isEmpty(param.hostPath) ? GlobalEnv.getInstance().getHotDogUrl() : param.hostPath);

			QLog.i("hotdog", "key is " + param.key.getDesc()
					+ ",url is " + host);

			String paramStr;
			if (param.dataBuilder != null) {
				final String requestStr = param.dataBuilder.buildHttpEntityString(param);
				paramStr = requestStr;

				// Request contents are logged only in non-release builds.
				if (!GlobalEnv.getInstance().isRelease()) {
					QLog.i("hotdog", "key is " + param.key.getDesc()
							+ ",b param is " + requestStr);
				}
			} else {
				paramStr = JSON.toJSONString(param.param, SerializerFeature.WriteTabAsSpecial);

				if (!GlobalEnv.getInstance().isRelease()) {
					if (param.param == null) {
						QLog.i("hotdog", "key is " + param.key.getDesc()
								+ ",b param is " + paramStr);
					} else {
						QLog.v("hotdog req", JSONObject.toJSONString(
										param.param, true));
					}
				}
			}

			pair.add(host);
			pair.add(param.key.getDesc());
			pair.add(paramStr);

			final HashMap<String, String> headers = ((PatchHotdogConductor) task).getHttpHeaders();
			pair.add(headers == null ? new HashMap<String, String>(0) : headers);

			// When called through the public startRequestEx, param.param is never null here,
			// because a null is replaced with a new BaseParam first.
			pair.add(param.param.newCacheKey());
			
			final HashMap<String, String> extParams = ((PatchHotdogConductor) task).getExtRequestParams();
			pair.add(extParams == null ? new HashMap<String, String>(0) : extParams);
			
			// Unlike the HTTP path, the form-part list is always added, as an empty list when
			// there are no parts.
			List<FormPart> list = new ArrayList<FormPart>();
			if (!ArrayUtils.isEmpty(param.paramParts)) {
				for (ParamPart part : param.paramParts) {
					// 1：文本，2：文件
					if (part.getType() == 1) {
						list.add(new FormPart(part.getName(), new String(part.getValue())));
					} else if (part.getType() == 2) {
						list.add(new FormPart(part.getName(), new String(part.getValue()), null));
					}
				}
			}
			pair.add(list);
			
			return task;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public static AbsConductor startRequestEx(final PatchTaskCallback callback,
			final NetworkParam param, final RequestFeature... tag) {

		RequestFeature[] tagList = tag;
		// A null or empty tag array defaults to ADD_CANCELSAMET.
		if (tag == null || tag.length == 0) {
			tagList = new RequestFeature[] { RequestFeature.ADD_CANCELSAMET };
		}

		if (param.progressMessage == null) {
			param.progressMessage = "努力加载中……";
		}
		// Defaults are written back into the caller's param object itself.
		param.param = param.param == null ? new BaseParam() : param.param;
		param.handler = param.handler == null ? new Handler(Looper.getMainLooper()) : param.handler;
		final List<Ticket.RequestFeature> featureList = new ArrayList<Ticket.RequestFeature>(tagList.length);
		for (int i = 0; i < tagList.length; i++) {
			// Tags whose target is null are dropped, e.g. two tags with one null target yield a
			// one-element feature array.
			if (tagList[i].getTarget() != null) {
				featureList.add(tagList[i].getTarget());
			}
		}
		
		return startRequestEx(callback, param, featureList.toArray(new Ticket.RequestFeature[0]));
	}
}
