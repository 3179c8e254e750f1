/*
 * A BaseParam subtype with no fields of its own, so it carries only what BaseParam defines.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 微信代付
 */
public class WechatDaifuParam extends BaseParam {

	private static final long serialVersionUID = 1L;
}
