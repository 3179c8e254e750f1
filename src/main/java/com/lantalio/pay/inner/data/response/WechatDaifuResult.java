/*
 * Holds a reply with status text, a flag and a message, plus a payload carrying one string,
 * wechatDaifuVM; status and message start as empty strings.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/** 
 * 
 * @Title: WechatDaifuResult.java 
 * @Package com.lantalio.pay.inner.data.response
 * @Description: 获取微信代付的信息
 */
public class WechatDaifuResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public static final String TAG = "ScanUrlResult";

	public String status = "";
	public boolean flag;
	public String statusmsg = "";
	public ContentData data;

	public static class ContentData implements BaseData {
		private static final long serialVersionUID = 1L;
		public String wechatDaifuVM;
	}
}
