/*
 * Describes the HTTP request sent to ApiUrls.agreeUrl for operation "agree" under service code
 * "00001", with private params enabled.
 */
package com.elvalio.atom.uc.policy;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;

import app2.AppFlavor;
import api.ApiUrls;

public class PrivacyAgreementRequest extends CFBaseHTTPRequest {
	public static ChangeQuickRedirect changeQuickRedirect;
	public PrivacyAgreementRequest() {
		super();
		this.addPrivateParams = true;
		this.serviceCode = "00001";
		this.operation = "agree";
	}

	@Override
	public String getUrl() {
		return ApiUrls.agreeUrl;
	}

	/**
	 * Filled in when the object is created, from the app's biz type and the device user agent.
	 */
	public String appId = AppFlavor.getBizType();
	public String initUA = CFDeviceUtil.getUserAgent();
}
