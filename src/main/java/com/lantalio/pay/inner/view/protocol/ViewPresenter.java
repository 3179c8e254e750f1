/*
 * Contract for a pay view: refresh, loose and strict validation, collecting pay parameters, and
 * exposing its pay type info.
 */
package com.lantalio.pay.inner.view.protocol;

import com.lantalio.pay.inner.data.response.core.PayInfo;

public interface ViewPresenter {

    void doRefresh();

    /**
     * 收集本view的支付参数 等视图准备就绪 即可进行支付
     */
    void collectPayParam();

    /**
     * 宽松的本view的检验
     */
    boolean validateValue();

    /**
     * 严格的本view校验
     */
    boolean strictValidateValue();

    PayInfo.PayTypeInfo getPayTypeInfo();

}
