package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * 发送验证码需要的信息
 * 
 */
public class SendVcode implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;

	public String pmCode;// 支付方式代码

	public String bankCode;// 支付方式种类具体细分的代码（一般情况下与pmCode相同）

	public String tppCode;// 供货商代码

	/**
	 * Compared as text, so the values are strings like "1", not ints.
	 */
	public String vcodeType; // 发送到的 1：到手机 2：到邮箱 3：不用发送就有密钥信息

	public String showMobile; // 显示的手机号

	public String vcodeBusiType;// 业务类型,由后台定义提供

	public String sendVCodeMoble;// 验证码发送短信的手机号码

	/**
	 * Only present when sending a code needs extra input from the user.
	 */
	public PayNeedItems vcodeNeedFields;// 发送验证码需要的数据

}
