/*
 * Queues React instance preloads and runs them one at a time on the UI thread. Tasks go on a
 * stack, so the most recently added pending task runs first. Each popped task's hybrid id is
 * resolved to a configuration, the factory picks a worker by that configuration's environment
 * type, and the worker builds a manager. When the build reports success or error, the task's
 * optional callback is told, state returns to idle and the next task is popped.
 */
package com.lantalio.react.bridge;

import androidx.annotation.UiThread;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.base.QReactPreloadCallback;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.cyvabex.core.log.Timber;

import java.util.Stack;

public class QBundlePreLoader {
    private static final String IDLE = "idle";
    private static final String WORKING ="working";
    /**
     * Static, but assigned only by the private constructor, which the holder class runs once.
     */
    private static Stack<PreLoadTask> preloadStack;
    /**
     * Either IDLE or WORKING; WORKING blocks new starts until the running build calls back.
     */
    private String state;

    private QBundlePreLoader(){
        preloadStack = new Stack<PreLoadTask>();
        state = IDLE;
    }

    /**
     * Holder idiom: the instance is created on the first call to getInstance, and class
     * initialization guards that creation.
     */
    private static final class SingleInstance {
        private static QBundlePreLoader INSTANCE = new QBundlePreLoader();
    }

    public static QBundlePreLoader getInstance() {
        return SingleInstance.INSTANCE;
    }


    @UiThread
    public void addTask(PreLoadTask task){
        // A null task is not queued, but it still triggers an attempt to start any pending task.
        if(task != null){
            preloadStack.push(task);
        }
        preLoadNext();
    }


    @UiThread
    private void preLoadNext(){
        // Nothing starts without a task, and at most one build runs at a time; queued tasks wait
        // for the running build's callback.
        if(preloadStack.isEmpty() || state.equals(WORKING)){
            return;
        }

        Timber.tag("YRN").d("PreLoad Begin!");

        PreLoadTask task = preloadStack.pop();
        String hybridId = task.getHybridId();
        boolean isFitWindow = task.isFitSystemWindow();
        final QReactPreloadCallback callback = task.getCallback();
        // A null hybridId fails here, before state is set to WORKING, so later tasks still run.
        HybridIdConfigure hybridIdConfigure = QRNInfo.findHybridIdConfigure(Assertions.assertNotNull(hybridId));
        IReactInstanceManagerWorker worker = QReactInstanceManagerWorkerFactory.worker(hybridIdConfigure.envType);
        // Set before the call, as the callback may run at once and reset it.
        state = WORKING;
        worker.createReactInstanceManager(ReactSdk.getApplication(), hybridIdConfigure, isFitWindow, new IReactInstanceManagerWorker.Callback() {
            @Override
            public void onSuccess(ReactInstanceManager mReactManager) {
                Timber.tag("YRN").d("PreLoad Success！Begin PreloadNext");
                if(callback != null){
                    callback.onPreloadSuccess();
                }
                resetAndPreLoadNext();
            }

            @Override
            public void onError(String errorMsg) {
                Timber.tag("YRN").d("PreLoad error！Begin PreloadNext");
                if(callback != null){
                    callback.onPreloadError(errorMsg);
                }
                resetAndPreLoadNext();
            }
        });
    }

    @UiThread
    private void resetAndPreLoadNext(){
        state = IDLE;
        preLoadNext();
    }


    /**
     * Plain holder: hybridId must be set before the task is popped, while callback may stay null.
     */
    public static class PreLoadTask {
        private String hybridId;
        private boolean fitSystemWindow;
        private QReactPreloadCallback callback;

        public String getHybridId() {
            return hybridId;
        }

        public void setHybridId(String hybridId) {
            this.hybridId = hybridId;
        }

        public boolean isFitSystemWindow() {
            return fitSystemWindow;
        }

        public void setFitSystemWindow(boolean fitSystemWindow) {
            this.fitSystemWindow = fitSystemWindow;
        }

        public QReactPreloadCallback getCallback() {
            return callback;
        }

        public void setCallback(QReactPreloadCallback callback) {
            this.callback = callback;
        }
    }
}
