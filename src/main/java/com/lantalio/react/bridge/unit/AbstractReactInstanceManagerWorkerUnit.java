/*
 * Lets only one creation run at a time for each bundle key. The first request for an idle key
 * marks it initializing and goes ahead, while later requests for that key queue their callbacks in
 * a shared BundleStatus. When loading ends, a subclass calls one of the two drain methods to
 * notify the queue and return the key to idle.
 */
package com.lantalio.react.bridge.unit;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;

import java.util.List;

/**
 * ReactInstanceManagerConstructorWorkerUnit内部共用的组件
 */
abstract class AbstractReactInstanceManagerWorkerUnit implements IReactInstanceManagerWorkerUnit {

    /**
     * 业务Bundle和通用Bundle加载状态
     */
    private BundleStatus bundleStatus = new BundleStatus();

    /**
     * 是否需要重新创建通用的Bundle
     *
     * @param bundleKey 业务Bundle名称
     * @param callback  回调Callback
     * @return true - 需要创建 false - 不需要创建
     */
    protected boolean isNeedCreateCommonJsBundle(String bundleKey, IReactInstanceManagerWorker.Callback callback) {
        // Only a busy key queues the callback. The caller that passes this check is never queued,
        // so subclasses must notify it directly.
        if (!bundleStatus.isIdle(bundleKey)) {
            //添加到等就绪队列
            bundleStatus.addCallback(bundleKey, callback);
            return false;
        }
        //更改状态，防止并发创建
        bundleStatus.setStatusInitializing(bundleKey);
        return true;
    }


    protected void loadSuccessAndReset(String bundleKey, ReactInstanceManager instanceManager) {
        // This is a live read-only view, so it must be walked before reset clears it.
        List<IReactInstanceManagerWorker.Callback> callbacks = bundleStatus.getCallbacks(bundleKey);
        for (IReactInstanceManagerWorker.Callback callback : callbacks) {
            callback.onSuccess(instanceManager);
        }
        //重置挂起的回调
        bundleStatus.reset(bundleKey);
    }

    protected void loadErrorAndReset(String bundleKey, String msg) {
        List<IReactInstanceManagerWorker.Callback> callbacks = bundleStatus.getCallbacks(bundleKey);
        for (IReactInstanceManagerWorker.Callback callback : callbacks) {
            callback.onError(msg);
        }
        //重置
        bundleStatus.reset(bundleKey);
    }
}
