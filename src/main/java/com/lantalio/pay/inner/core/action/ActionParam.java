/*
 * A serializable holder for the prepay results and the view parameters that an Action reads when
 * it is clicked.
 */
package com.lantalio.pay.inner.core.action;

import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.outer.response.BasePrePayResult;

import java.io.Serializable;

/**
 * 点击动作时需要用到的预支付结果，以及组装收集单支付视图时的参数ViewParams
 */
public class ActionParam implements Serializable {
    private static final long serialVersionUID = 1L;
    // 第三方预支付结果
    public ThirdPrePayResult mThirdPrePayResult;
    /**
     * The regular prepay result. AliPayAction and AuthAliPayAction read the pay URL from it when
     * the third-party pay logic is not valid.
     */
    public BasePrePayResult mPrePayResult;
    //组装视图参数
    public NeedFieldPayView.ViewParams mViewParams;
}
