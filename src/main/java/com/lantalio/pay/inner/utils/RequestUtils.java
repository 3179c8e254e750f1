/*
 * Builds and launches a network request. Request.getRequest turns the parameter and service map
 * into a NetworkParam, which then gets the caller's extra payload, a progress message and a
 * PayDataBuilder for the API name. It is then handed to Request.startRequest along with the
 * callback.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.inner.net.PayDataBuilder;

import java.io.Serializable;

public class RequestUtils {

	public static AbsConductor startRequest(PatchTaskCallback callback,
			BaseParam param, IServiceMap serviceMap, String apiName,
			String loadingTip, RequestFeature... feature) {
		// Delegates to the full overload with a null extra payload, so the request carries no ext.
		return startRequest(callback, param, null, serviceMap, apiName,
				loadingTip, feature);
	}

	public static AbsConductor startRequest(PatchTaskCallback callback,
			BaseParam param, Serializable ext, IServiceMap qunarApi,
			String apiName, String loadingTip, RequestFeature... feature) {

		NetworkParam networkParam = Request.getRequest(param, qunarApi);
		networkParam.ext = ext;
		networkParam.progressMessage = loadingTip;
		networkParam.dataBuilder = (PayDataBuilder
				.createDataBuilder(networkParam, apiName, true));
		// The conductor from Request.startRequest is returned unchanged so callers can hold on to
		// it, and the feature varargs pass straight through.
		AbsConductor task = Request.startRequest(callback, networkParam,
				feature);

		return task;
	}

}
