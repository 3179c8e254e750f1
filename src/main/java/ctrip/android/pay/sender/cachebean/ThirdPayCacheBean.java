package ctrip.android.pay.sender.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;

/**
 * Page data of a direct third-party payment started from H5: which client to open, the pay URL
 * and, for Alipay, the URL type.
 */
public class ThirdPayCacheBean extends CacheBean {

    /** The third-party pay URL or pay data. */
    public String url = "";

    /** Alipay URL type: 0 wap pay, 1 quick pay, 4 counter pay. */
    public int alipayType = 0;

    /** Which third-party client handles the payment; null when none was chosen. */
    public CtripPayThirdType thridPartyType = null;
}
