/*
 * Holder of four string fields with no JSONType order declared, so fastjson writes them in its
 * default order.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class GetAuthPageParam extends BaseParam {
	
	private static final long serialVersionUID = 1L;
	
	public String token;
	public String merchantCode;
	public String version;
	public String notInstalledApp;
}
