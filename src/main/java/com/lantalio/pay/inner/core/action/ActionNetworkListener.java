/*
 * Wraps another NetworkListener and forwards each callback to it unchanged. The one exception is a
 * completed message search, which is dropped once the GlobalContext has been collected or reports
 * itself released. The context is held only weakly, so this listener does not keep it reachable.
 */
package com.lantalio.pay.inner.core.action;

import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

import java.lang.ref.WeakReference;

/**
 * @ClassName: ActionNetworkListener
 * @Description: Action网络请求时的监听器
 */
public class ActionNetworkListener implements NetworkListener {
    /**
     * This is the delegate that receives every forwarded callback.
     */
    NetworkListener mBase;
    /**
     * Set by the two-argument constructor or by addGlobalContext, and read only when a message
     * search completes.
     */
    WeakReference<GlobalContext> mGlobalContext;

    /**
     * This constructor leaves mGlobalContext null, so addGlobalContext must run before
     * onMsgSearchComplete, which dereferences it.
     */
    public ActionNetworkListener(NetworkListener base) {
        mBase = base;
    }

    public ActionNetworkListener(GlobalContext globalContext, NetworkListener base) {
        this(base);
        mGlobalContext = new WeakReference<GlobalContext>(globalContext);
    }

    public void addGlobalContext(GlobalContext globalContext) {
        mGlobalContext = new WeakReference<GlobalContext>(globalContext);
    }

    @Override
    public void onNetStart(NetworkParam param) {
        mBase.onNetStart(param);
    }

    @Override
    public void onNetEnd(NetworkParam param) {
        mBase.onNetEnd(param);
    }

    @Override
    public void onNetError(NetworkParam param) {
        mBase.onNetError(param);
    }

    /**
     * The base listener only sees search results while the context is still alive and not
     * released.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        //如果托管类被释放，直接退出
        if (mGlobalContext.get() == null || mGlobalContext.get().isReleased()) {
            return;
        }

        mBase.onMsgSearchComplete(param);
    }

    @Override
    public void onNetCancel(NetworkParam param) {
        mBase.onNetCancel(param);
    }

    @Override
    public void onCacheHit(NetworkParam param) {
        mBase.onCacheHit(param);
    }
}
