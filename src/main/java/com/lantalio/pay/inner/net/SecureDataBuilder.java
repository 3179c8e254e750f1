/*
 * Turns a request's parameter object into a URL-encoded form body carrying a signature and device
 * fields, and parses the raw response bytes back into a result object. On the request side,
 * fastjson maps the parameters, keys are optionally sorted, and each non-null value is appended to
 * the body as key=value and also concatenated raw into the input for Goblin.es. The fixed device,
 * location, environment and risk fields follow. On the response side, the bytes are decoded as
 * UTF-8 and parsed into the class given by the request's key. Payloads are logged only outside
 * release builds.
 */
package com.lantalio.pay.inner.net;

import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.skeleton.datacontainer.SensorDataContainer;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;

public class SecureDataBuilder implements NetworkParam.DataBuilder
{
	//判断是否需要按照字母顺序的加密编码需求
	private boolean needAlphabetSort = false;
	
	/**
	 * The flag decides whether keys are sorted before the loop, which fixes both the field order
	 * in the body and the order in which values enter the signature input.
	 */
	public SecureDataBuilder(boolean needAlphabetSort) {
		this.needAlphabetSort = needAlphabetSort;
	}

	@Override
	public String buildHttpEntityString(NetworkParam p)
	{
		// The unchecked cast treats every value as a String, and the null check below skips the
		// loop when no map results.
		Map<String, String> paramJson = (Map<String, String>) JSON.toJSON(p.param);
		if (needAlphabetSort) {
			paramJson = Utils.sortMapByKey(paramJson);
		}
		StringBuffer sb = new StringBuffer();
		StringBuffer encrypts = new StringBuffer();
		String isAppSupportBind = null;
		if (paramJson != null) {
			Iterator<String> keys = paramJson.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				// isAppSupportBind is held aside, left out of the signature input, and appended
				// later without URL encoding, but only when non-empty.
				if ("isAppSupportBind".equals(key)) {
					isAppSupportBind = paramJson.get(key);
				} else {
					String value = paramJson.get(key);
					if (value != null) {
						// The signature input gets the raw value before any encoding; for example,
						// sorted {amount:"10", cardNo:"62"} gives "1062" here and
						// "&amount=10&cardNo=62" in the body.
						encrypts.append(value);
						try {
							// cardHolderName is encoded twice, so "A B" becomes "A+B" and then
							// "A%2BB" in the body.
							if (key.equalsIgnoreCase("cardHolderName")) {
								value = URLEncoder.encode(value, "UTF-8");
							}

							sb.append("&").append(key).append("=")
									.append(URLEncoder.encode(value, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							QLog.e(e);
						}
					}
				}
			}
		}
		
		// When no cached location exists, "location=" is still sent with an empty value; otherwise
		// the value is longitude first, then latitude.
		String coordinate = "";
		Location location = LocationFacade.getNewestCacheLocation();
		if (location != null) {
			coordinate = location.getLongitude() + "," + location.getLatitude();
		}
		// 是否具备绑卡要素
		if (!TextUtils.isEmpty(isAppSupportBind)) {
			sb.append("&isAppSupportBind=").append(isAppSupportBind);
		}
		
		// These fixed fields come after all parameters and are appended as returned, without URL
		// encoding.
		sb.append("&sign=").append(Goblin.es(encrypts.toString()));
		sb.append("&did=").append(GlobalEnv.getInstance().getUid());
		sb.append("&gid=").append(GlobalEnv.getInstance().getGid());
		sb.append("&location=").append(coordinate);
		sb.append("&platform=").append(GlobalEnv.getInstance().getVid());
		sb.append("&channel=").append(GlobalEnv.getInstance().getCid());
		sb.append("&avers=20130408");
		sb.append("&registerPhone=").append(UCUtils.getInstance().getPhone());
		sb.append("&pid=").append(GlobalEnv.getInstance().getPid());
		sb.append("&cvid=").append(Globals.getInstance().getPayComponentId());
		
		//传参陀螺仪数据及风控信息
		sb.append("&gyroscope=").append(SensorDataContainer.getInstance().getGyroscopeData());
		sb.append("&riskTermInfo=").append(Globals.getInstance().getRiskInfo());

		// The host path and release flag are always logged, while the signature input and the full
		// body are logged only outside release builds.
		QLog.e("request", "url=" + p.hostPath, new Object[0]);
		QLog.e("request", "isRelease=" + GlobalEnv.getInstance().isRelease(), new Object[0]);
		if (!GlobalEnv.getInstance().isRelease()) {
			QLog.e("request", "SecureDataBuilder="+"encrypt:" + encrypts.toString() + " \n" + "sign " + (Goblin.es(encrypts.toString())) + " \n" +  "url " + sb.toString(), new Object[0]);		
		}
		return sb.toString();
	}

	@Override
	public BaseResult buildHttpResultString(NetworkParam p, byte[] httpData)
	{
		try {
			// The whole array is decoded as UTF-8, and a null array throws inside the try, so the
			// method returns null.
			String back = new String(httpData, 0, httpData.length, "utf-8");
			QLog.e("response", "isRelease=" + GlobalEnv.getInstance().isRelease(), new Object[0]);
			if (!GlobalEnv.getInstance().isRelease()) {
				QLog.e("response","SecureDataBuilder="+back, new Object[0]);
			}

			// Any parse failure is logged by the catch below, and the method then returns null.
			BaseResult res = JSON.parseObject(back, p.key.getClazz());
			return res;
		} catch (Exception e) {
			ExceptionUtils.printLog(e);
		}
		return null;
	}

}
