/*
 * Holds the identity-check reply used for refunds and offers three checks on its payload that
 * decide which confirmation page data can be used. Each check first requires data to be non-null.
 * TextUtils.isEmpty treats a null string and an empty string alike.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退款校验身份信息查询接口
 */
public class UserVerifyInfoResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public static final String TAG = "UserVerifyInfoResult";

	/** 服务端返回的查询是否需要补充信息成功 */
	public static final String RESPONE_OK = "0";

	public String status;
	public String statusmsg;
	public boolean flag = false;
	public Data data;

	/**
	 * True only when the payload has a name or a non-empty userInfo list, guideStatus is exactly
	 * "true" and certifyUrl is non-empty. For example, an empty name, one userInfo entry,
	 * guideStatus "true" and a set certifyUrl give true, while guideStatus "True" gives false.
	 */
	public boolean isVerifyInfoValid() {
		return data != null && (!TextUtils.isEmpty(data.name) || !ArrayUtils.isEmpty(data.userInfo))
				&& "true".equals(data.guideStatus) && !TextUtils.isEmpty(data.certifyUrl);
	}

	/**
	 * The weakest of the three checks: only a frontTip object is needed, and its fields are not
	 * inspected.
	 */
	public boolean isAlipayPageInfoValid() {
		return data != null && data.frontTip != null;
	}

	/**
	 * Same as isVerifyInfoValid without the name or userInfo test, but it also requires a
	 * frontTip.
	 */
	public boolean isWechatPageInfoValid() {
		return data != null && "true".equals(data.guideStatus) && data.frontTip != null
				&& !TextUtils.isEmpty(data.certifyUrl);
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		// 实名信息
		public String name;
		// 证件类型
		public IdentityType identityType;
		// 证件号码
		public String identityCode;
		// 是否需要补充信息
		public String guideStatus;
		public String certifyUrl;
		public FrontTip frontTip;
		public ArrayList<UserInfo> userInfo;
	}

	public static class IdentityType implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String value;
	}

	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public IdentityType identityType;
		public String identityCodeShow;
		public String identityCode;
		public boolean cChecked = false;
	}

	public static class FrontTip implements Serializable {
		private static final long serialVersionUID = 1L;
		public String imageUrl;
		public String weakConfirmTip;
		public String strongConfirmTip;
		public String confirmButton;
		public String cancelButton;
	}
}
