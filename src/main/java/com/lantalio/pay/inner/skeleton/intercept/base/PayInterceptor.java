/*
 * Base for one node of the pay-button chain; InterceptorQueue builds each subclass through a
 * public constructor taking only GlobalContext and then calls doInterceptAction on the same
 * instance only after shouldIntercept returned true. That lets subclasses keep what
 * shouldIntercept found in fields.
 */
package com.lantalio.pay.inner.skeleton.intercept.base;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;

import java.util.List;

/**
 * 收银台支付拦截器基类，各个需要拦截的节点需要继承此类，重写shouldIntercept&&doInterceptAction
 * shouldIntercept返回true的情况下需要配合doInterceptAction及其他的启示AsyncTask等对应方法加上拦截逻辑
 * shouldIntercept返回为false需要配合mIgnoredNodeClazzs记录需要忽略的拦截节点
 * 
 */
public abstract class PayInterceptor {

    private final GlobalContext mGlobalContext;

    public PayInterceptor(GlobalContext globalContext) {
        mGlobalContext = globalContext;
    }

    /**
     * Returning false marks this node as passed for later passes of the same queue.
     */
    public abstract boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes);

    public abstract void doInterceptAction();

    protected GlobalContext getGlobalContext() {
        return mGlobalContext;
    }
    
    protected LogicManager getLogicManager() {
        return mGlobalContext.getLogicManager();
    }
    
    protected PaySelector getPaySelector() {
        return mGlobalContext.getPaySelector();
    }
}
