/*
 * Holds the reply to the first real-name certification check: status text compared with
 * RESPONE_OK, a message, a flag, and a payload whose certified field carries the outcome.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/** 
 * 
 * @Title: RealNameConfirmResult.java 
 * @Package com.lantalio.pay.inner.data.response
 * @Description: 实名认证业务-初步检测回调
 */
public class RealNameConfirmResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public static final String TAG = "RealNameConfirmResult";
	/** 服务端返回的查询是否实名认证成功 */
	public static final String RESPONE_OK = "0";
	public String status;
	public String statusmsg;
	public boolean flag = false;
	public CertifyResultData data;
	
	public static class CertifyResultData implements Serializable {
		
		private static final long serialVersionUID = 1L;
		//确定用户是否实名认证，true：已实名认证；false：实名认证失败
		public String certified;
	}
}
