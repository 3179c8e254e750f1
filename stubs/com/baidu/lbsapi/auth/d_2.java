// Stand-in for the Baidu LBS auth SDK (com.baidu.lbsapi, not served by any registry).
// Its key-sign methods, found by reflection by BaiduTestSign, are the SDK's own and are not rebuilt,
// so the reflective look-up reports NoSuchMethodException.
package com.baidu.lbsapi.auth;

/** Auth helper of the LBS SDK. */
public class d_2 {
}
