/*
 * Starts one preload of the platform bundle, keyed by a fixed hybrid id, through whichever worker
 * the factory returns for that configuration's environment. An enum constant serves as the
 * singleton. A state string stops a second preload from starting while one is running.
 */
package com.lantalio.react.bridge;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.cache.YReactCacheManager;
import com.cyvabex.core.log.Timber;

public enum QPltBundlePreLoader {
    INSTANCE;

    private static final String IDLE = "idle";
    private static final String WORKING ="working";

    private String state = IDLE;

    public static QPltBundlePreLoader getInstance(){
        return INSTANCE;
    }

    public void preLoadPlt(){
        // Also skipped when the cache already holds a platform manager, so repeated calls after a
        // success do nothing.
        if(state.equals(WORKING) || YReactCacheManager.getInstance().hasPltManager()){
            return ;
        }

        state = WORKING;

        HybridIdConfigure configure = QRNInfo.findHybridIdConfigure("qunar_react_native_platform");
        IReactInstanceManagerWorker worker = QReactInstanceManagerWorkerFactory.worker(configure.envType);
        worker.preLoadPLT(ReactSdk.getApplication(), configure, new IReactInstanceManagerWorker.Callback() {
            @Override
            public void onSuccess(ReactInstanceManager instanceManager) {
                state = IDLE;
                Timber.tag("YRN").d("预加载框架 JS 完毕");
            }

            @Override
            public void onError(String msg) {
                state = IDLE;
                Timber.tag("YRN").d("预加载框架 JS 失败");
            }
        });
    }
}
