package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 将参数的userId转化为其他的userId类型
 */
public class ConvertUserIdParam extends BaseParam {

	/**
	 * Plain request fields with no serialization order set.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Value to send in version when a conversion type is used; see version and convertType.
	 */
	public static final String CONVERT_TYPE_VERSION = "20160606";

	/**
	 * yes
	 */
	public String userId;

	/**
	 * no
	 */
	public String userName;

	/**
	 * yes 类型 W: 标识返回的userId为 wbuserid I：标识返回的userId为 oid
	 */
	public String type;

	/**
	 * yes
	 * 
	 * @see #CONVERT_TYPE_VERSION
	 */
	public String version;

	/**
	 * no
	 * 
	 * @see #CONVERT_TYPE_VERSION
	 */
	public String convertType;

}
