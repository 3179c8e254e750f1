/*
 * String keys for passing pay action data, the shared parameters sent with every backend request,
 * and an external extension map.
 */
package com.lantalio.pay.inner.skeleton.config;

/**
 * 返回Key
 * 
 *
 */
public class BackKey {
    public static final String PAY_ACTION_DATA = "pay_action_data"; // 支付动作请求数据
    public static final String NETWORK_PARAM = "network_param"; // 请求后台接口时统一传递的参数
    public static final String EXT_MAP = "ext_map"; // 外部传入扩展map，传递到后台接口
}
