/*
 * Holds string constants naming the WAP and app plugin payment types.
 */
package com.lantalio.pay.inner.utils.chanel;

public class ChanelConstants
{
    // wap接口插件支付类型
    public static final String PLUGIN_PAY_TYPE_WAP = "pluginwap";
    
    // app接口插件支付类型
    public static final String PLUGIN_PAY_TYPE_APP = "pluginapp";
}
