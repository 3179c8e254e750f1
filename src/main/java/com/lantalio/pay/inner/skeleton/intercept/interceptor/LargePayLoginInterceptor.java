/*
 * Intercepts when the user fails validation and the large-pay logic reports a common-card large
 * amount, then shows the should-login dialog with the message of the "shouldLogin" command, or
 * null when there is no such command.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

/**
 * 是否需要提示未登录
 * 
 */
public class LargePayLoginInterceptor extends PayInterceptor {

    public LargePayLoginInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes) {
        return !UCUtils.getInstance().userValidate() && getLogicManager().mLargePayLogic.isCommonCardLargeAmount();
    }

    @Override
    public void doInterceptAction() {
        PayInfo.Command command = getLogicManager().mCommandLogic.getCommand("shouldLogin");
        getLogicManager().mLargePayLogic.guideShouldLoginDialog(command != null ? command.msg : null);
    }
}
