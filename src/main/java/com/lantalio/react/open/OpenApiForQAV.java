/*
 * Static entry points that let QAV code query a React Native screen: find the touched view, fetch
 * a template of the view tree, read all text, or log a page. Each bridge gets a QAVWorkerQueue
 * stored under its QAVModule's hashCode; init() creates the queue and releaseQueueIfExists()
 * removes it, and requests fail while no queue exists. Asynchronous requests send a message to the
 * JS side and park a Worker holding the caller's callback; responseQueryCallback() and
 * responseTDCCallback() later take the matching worker and deliver the result. Results reach
 * callers as a JSON string with ret, data and errMsg, passed to the callback's compareTo() on the
 * UI thread.
 */
package com.lantalio.react.open;

import android.annotation.TargetApi;
import androidx.collection.ArrayMap;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.atom.modules.qav.QAVModule;
import com.lantalio.react.atom.modules.qav.TouchableRegistry;
import com.cyvabex.core.log.Timber;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 对于QAV暴露的API接口
 */
public class OpenApiForQAV {

    /**
     * 目前响应查询的队列
     */
    private static ConcurrentHashMap<Integer,QAVWorkerQueue> qavWorkerQueueMap = new ConcurrentHashMap<>();

    /**
     * 判断View是否是ReactRootView
     */
    public static boolean isReactRootView(View view){
        return view instanceof ReactRootView;
    }

    /**
     * 根据触摸点挑选出包含该触摸点的视图并通过回调返回视图信息
     * @param view 根视图
     * @param pointX 触摸点发生的位置
     * @param pointY 触摸点发生的位置
     */
    public static void requestViewInfoByAxisXY(View view, double pointX, double pointY, final Comparable<String> requestViewInfoCallback){
        // Walks up from the given view, so any view inside a React screen can be passed in.
        ReactRootView reactRootView = findReactRootView(view);
        if(reactRootView == null){
            invokeCallback(requestViewInfoCallback,false,null,"Can't find ReactRootView!");
            return;
        }
        final ReactInstanceManager reactInstanceManager = reactRootView.getReactInstanceManager();
        if(reactInstanceManager == null){
            invokeCallback(requestViewInfoCallback,false,null,"Can't find ReactInstanceManager!");
            return;
        }

        if(reactInstanceManager.getCurrentReactContext() == null){
            invokeCallback(requestViewInfoCallback,false,null,"call requestTDCData() but react context is null.");
            return;
        }

        QAVModule module = getQAVModule(reactInstanceManager);

        // The queue key is the QAVModule's hashCode, the same number the response methods expect
        // as bridgeHashCode and init() takes as bridgeKey.
        Integer bridgeKey = module.hashCode();
        final QAVWorkerQueue qavWorkerQueue = qavWorkerQueueMap.get(bridgeKey);
        if(qavWorkerQueue == null){
            invokeCallback(requestViewInfoCallback,false,null,"OpenApiForQAV has been released!");
            return;
        }

        // The worker's trackId is its creation time in ms. It goes into both synthetic touches so
        // the JS reply can name this request.
        Worker<Comparable<String>> worker = new Worker<>(requestViewInfoCallback);
        // A start touch and an end touch 10 ms apart at the same point form a tap. The target is
        // the given view's id.
        sendSimulateTouchEvent(reactInstanceManager,pointX,pointY,view.getId(),System.currentTimeMillis(),"topTouchStart",worker.trackId);
        sendSimulateTouchEvent(reactInstanceManager,pointX,pointY,view.getId(),System.currentTimeMillis() + 10,"topTouchEnd",worker.trackId);

        // The worker waits here until responseQueryCallback() receives its trackId or a later one.
        qavWorkerQueue.addToQueryCallbackQueue(worker);
    }

    /**
     * Workers are added in creation order, so their trackIds normally rise. Each worker with a
     * smaller trackId than the reply is failed with a timeout message and dropped. Example: with
     * queue 100, 200, 300 and reply 200, worker 100 is failed, 200 gets the data and 300 stays.
     * With reply 150, worker 100 is failed, 200 stays, and no worker matches, so only an error is
     * logged.
     */
    public static void responseQueryCallback(int bridgeHashCode,long trackId,Map<String,Object> data){
        final QAVWorkerQueue qavWorkerQueue = qavWorkerQueueMap.get(bridgeHashCode);
        if(qavWorkerQueue == null){
            return;
        }

        Worker<Comparable<String>> nextExecutableWorker = null;
        while (true){
            Worker<Comparable<String>> cursor = qavWorkerQueue.peekQueryCallbackQueue();
            if(cursor == null || cursor.trackId > trackId){
                break;
            }
            nextExecutableWorker = qavWorkerQueue.pollQueryCallbackQueue();
            if(nextExecutableWorker.trackId == trackId){
                break;
            }

            invokeCallback(nextExecutableWorker.obj,false,null,"Request query view info operation is timeout!");
            nextExecutableWorker = null;
        }


        if(nextExecutableWorker == null){
            Timber.e("没有找到track(%s)对应的执行器.",trackId);
            return;
        }

        // Null data means the JS side could not resolve a view, and the caller gets a failure.
        if(data != null){
            invokeCallback(nextExecutableWorker.obj,true,data,null);
        }else {
            invokeCallback(nextExecutableWorker.obj,false,null,"Fail to query view info.");
        }
    }
    /**
     * 获取传入view对应的视图树模板
     */
    public static void requestTDCData(final View view,final Comparable<String> getTDCDataCallback){
        // Unlike the other requests, this one needs the root view itself and a non-null callback,
        // and it checks them with assertions instead of error callbacks.
        Assertions.assertCondition(view instanceof ReactRootView,"ReactRootView can't be null.");
        Assertions.assertNotNull(getTDCDataCallback,"Callback can't be null.");

        ReactRootView reactRootView = (ReactRootView) view;
        ReactInstanceManager reactInstanceManager = reactRootView.getReactInstanceManager();

        if(reactInstanceManager == null){
            invokeCallback(getTDCDataCallback,false,null,"call requestTDCData() but react instance manager is null.");
            return;
        }

        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if(reactContext == null){
            invokeCallback(getTDCDataCallback,false,null,"call requestTDCData() but react context is null.");
            return;
        }

        QAVModule module = getQAVModule(reactInstanceManager);

        Integer bridgeKey = module.hashCode();
        final QAVWorkerQueue qavWorkerQueue = qavWorkerQueueMap.get(bridgeKey);
        if(qavWorkerQueue == null){
            invokeCallback(getTDCDataCallback,false,null,"OpenApiForQAV has been released!");
            return;
        }

        // Asks JS for the current touchable of this root by its tag. The TDC reply carries no
        // trackId, so replies are matched to callbacks first in, first out.
        TouchableRegistry touchableModule = reactContext.getJSModule(TouchableRegistry.class);
        touchableModule.getCurrentTouchable(reactRootView.getRootViewTag());

        qavWorkerQueue.addToTDCCallbackQueue(new Worker<>(getTDCDataCallback));
    }

    /**
     * Gives the oldest pending TDC worker the data as a success. With no queue or no pending
     * worker, the reply is dropped.
     */
    public static void responseTDCCallback(int bridgeHashCode,Map<String,Object> data){
        final QAVWorkerQueue qavWorkerQueue = qavWorkerQueueMap.get(bridgeHashCode);
        if(qavWorkerQueue == null){
            return;
        }
        Worker<Comparable<String>> worker = qavWorkerQueue.pollTDCCallbackQueue();
        if(worker == null)
            return;
        invokeCallback(worker.obj,true,data,null);
    }


    /**
     * Runs synchronously and returns the JSON string directly. On success, data holds the last
     * page id under "id" and the text list under "texts".
     */
    public static String requestAllTextByReactRootView(View view){
        if(!(view instanceof ReactRootView)){
            return buildReturnJson(false,null,"Expect view's type is ReactRootView!");
        }

        ReactRootView reactRootView = (ReactRootView) view;
        if(reactRootView.getReactInstanceManager() == null ||
                reactRootView.getReactInstanceManager().getCurrentReactContext() == null){
            return buildReturnJson(false,null,"QRN bridge has been destroyed!");
        }

        QAVModule module = getQAVModule(reactRootView.getReactInstanceManager());
        Integer bridgeKey = module.hashCode();
        final QAVWorkerQueue qavWorkerQueue = qavWorkerQueueMap.get(bridgeKey);
        if(qavWorkerQueue == null){
            return buildReturnJson(false,null,"OpenApiForQAV has been released!");
        }

        module = reactRootView.getReactInstanceManager().getCurrentReactContext().getNativeModule(QAVModule.class);
        String pageId = module.getLastPageId();
        List<String> fullTextData = module.getFullTextUseRootTag();
        if(fullTextData == null){
            return buildReturnJson(false,null,"Can't get full text data!");
        }
        Map<String,Object> data = new ArrayMap<>(2);
        data.put("id",pageId);
        data.put("texts",fullTextData);
        return buildReturnJson(true,data,null);
    }

    /**
     * Returns false when the view is not a React root view, the bridge is gone, or init() was not
     * called for this module. Otherwise returns doLogPageOperation()'s result for the last page
     * id.
     */
    public static boolean requestLogPageToPage(View view){
        if(!(view instanceof ReactRootView)){
            return false;
        }

        ReactRootView reactRootView = (ReactRootView) view;
        if(reactRootView.getReactInstanceManager() == null ||
                reactRootView.getReactInstanceManager().getCurrentReactContext() == null){
            return false;
        }

        QAVModule module = getQAVModule(reactRootView.getReactInstanceManager());

        if(!qavWorkerQueueMap.containsKey(module.hashCode())){
            return false;
        }

        return module.doLogPageOperation(module.getLastPageId(),"");
    }

    /**
     * Returns null when there is no instance manager or no current context; the public callers
     * check both before calling.
     */
    private static QAVModule getQAVModule(ReactInstanceManager reactInstanceManager){
        if(reactInstanceManager == null){
            return null;
        }
        if(reactInstanceManager.getCurrentReactContext() == null){
            return null;
        }

        return reactInstanceManager.getCurrentReactContext().getNativeModule(QAVModule.class);
    }

    /**
     * Returns the view itself, its nearest ReactRootView ancestor, or null when neither exists.
     */
    private static ReactRootView findReactRootView(View view){
        if(view instanceof ReactRootView){
            return (ReactRootView) view;
        }else {
            ViewParent parent = view.getParent();
            while (parent != null){
                if(parent instanceof ReactRootView){
                    return (ReactRootView) parent;
                }
                parent = parent.getParent();
            }
        }

        return null;
    }


    /**
     * 通过分发模拟点击事件到JS线程,来获取当前的Touchable
     */
    private static void sendSimulateTouchEvent(final ReactInstanceManager reactInstanceManager, double pointX, double pointY, int targetId, double timestamp, final String eventName,long trackId){
        // Builds one touch (identifier 0) in page coordinates, flagged fromQAV and carrying the
        // trackId as a string so the JS reply can quote it back.
        WritableArray touches = Arguments.createArray();

        WritableMap firstTouch = Arguments.createMap();
        firstTouch.putDouble("identifier",0);
        firstTouch.putDouble("pageX",pointX);
        firstTouch.putDouble("pageY",pointY);
        firstTouch.putInt("target",targetId);
        firstTouch.putDouble("timestamp",timestamp);
        firstTouch.putBoolean("fromQAV",true);
        firstTouch.putString("trackId",Long.toString(trackId));
        touches.pushMap(firstTouch);

        final WritableArray touchIndicas = Arguments.createArray();
        // Index list of changed touches: only touch 0.
        touchIndicas.pushInt(0);


        // Delivered on the JS queue thread through RCTEventEmitter.receiveTouches, the same path
        // real touches take.
        reactInstanceManager.getCurrentReactContext().runOnJSQueueThread(new Runnable() {
            @Override
            public void run() {
                reactInstanceManager.getCurrentReactContext().getJSModule(RCTEventEmitter.class)
                        .receiveTouches(eventName,touches,touchIndicas);
            }
        });
    }

    @TargetApi(3)
    private static void invokeCallback(final Comparable<String> callback, final boolean ret, final Object data, final String errMsg){
        if(callback == null){
            Timber.w("invoke callback method but callback is null!");
            return;
        }
        if(UiThreadUtil.isOnUiThread()){
            callback.compareTo(buildReturnJson(ret,data,errMsg));
        }else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.compareTo(buildReturnJson(ret, data, errMsg));
                }
            });
        }
    }

    /**
     * A failure, for example, gives ret false, data null and the error text under errMsg.
     */
    private static String buildReturnJson(boolean ret,Object data,String errMsg){
        JSONObject jsonData = new JSONObject();
        jsonData.put("ret",ret);
        jsonData.put("data",data);
        jsonData.put("errMsg",errMsg);
        return jsonData.toJSONString();
    }

    /**
     * Replaces any queue already stored for the key. The old one is released first, and a new
     * empty queue is stored whose listener fails each disposed worker with a destroy message.
     */
    public static void init(int bridgeKey){
        //生成另外一个实例
        releaseQueueIfExists(bridgeKey);
        QAVWorkerQueue qavWorkerQueue = new QAVWorkerQueue(new QAVWorkerQueue.WorkerDestroyListener<Comparable<String>>() {
            @Override
            public void onDestroy(Worker<Comparable<String>> disposedWorker) {
                invokeCallback(disposedWorker.obj,false,null,"QRN bridge has been destroy.");
            }
        });
        qavWorkerQueueMap.put(bridgeKey,qavWorkerQueue);
    }

    public static void releaseQueueIfExists(int bridgeHashCode){
        if(!qavWorkerQueueMap.containsKey(bridgeHashCode))
            return;
        // The removed queue is passed to QASMDispatcher.dispatchVirtualMethod with a descriptor
        // naming QAVWorkerQueue's destroy method.
        QAVWorkerQueue oldQavWorkerQueue = qavWorkerQueueMap.remove(bridgeHashCode);
        if(oldQavWorkerQueue != null){
            QASMDispatcher.dispatchVirtualMethod(oldQavWorkerQueue,"com.lantalio.react.open.OpenApiForQAV$QAVWorkerQueue|destroy|[]|void|0");
        }
    }
    /**
     * trackId defaults to the creation time in ms and is final; obj holds the caller's callback.
     */
    private static class Worker<T>{
        public Worker(T obj) {
            this(System.currentTimeMillis(),obj);
        }

        private Worker(long trackId, T obj) {
            this.obj = obj;
            this.trackId = trackId;
        }

        T obj;
        final long trackId;
    }

    /**
     * QAV请求队列,保存了各种QAV操作的异步响应回调
     */
    private static class QAVWorkerQueue{
        /**
         * Both queues are created on the first add and set back to null by destroy(). After that,
         * peek and poll return null until the next add.
         */
        private Queue<Worker<Comparable<String>>> mQueryCallbackQueue;
        private Queue<Worker<Comparable<String>>> mTDCCallbackQueue;
        private WorkerDestroyListener<Comparable<String>> mWorkerDestroyListener;

        public QAVWorkerQueue(WorkerDestroyListener<Comparable<String>> listener) {
            mWorkerDestroyListener = listener;
        }

        public void addToQueryCallbackQueue(Worker<Comparable<String>> worker){
            if(mQueryCallbackQueue == null){
                mQueryCallbackQueue = new LinkedBlockingQueue<>();
            }
            mQueryCallbackQueue.add(worker);
        }

        public void addToTDCCallbackQueue(Worker<Comparable<String>> worker){
            if(mTDCCallbackQueue == null){
                mTDCCallbackQueue = new LinkedBlockingQueue<>();
            }
            mTDCCallbackQueue.add(worker);
        }

        public Worker<Comparable<String>> pollQueryCallbackQueue(){
            return mQueryCallbackQueue == null ? null : mQueryCallbackQueue.poll();
        }

        public Worker<Comparable<String>> peekQueryCallbackQueue(){
            return mQueryCallbackQueue == null ? null : mQueryCallbackQueue.peek();
        }

        public Worker<Comparable<String>> pollTDCCallbackQueue(){
            return mTDCCallbackQueue == null ? null : mTDCCallbackQueue.poll();
        }

        /**
         * The fields are cleared before draining, so the listener only works on the detached
         * queues.
         */
        public void destroy(){
            Queue<Worker<Comparable<String>>> queryQueue = mQueryCallbackQueue;
            Queue<Worker<Comparable<String>>> tdcQueue = mTDCCallbackQueue;
            mQueryCallbackQueue = null;
            mTDCCallbackQueue = null;

            dispatchOnCreateListener(queryQueue);
            dispatchOnCreateListener(tdcQueue);
        }

        /**
         * Polls until the queue is empty, giving each worker to the listener. A null queue or
         * listener does nothing.
         */
        private void dispatchOnCreateListener(Queue<Worker<Comparable<String>>> queue){
            if(queue == null || mWorkerDestroyListener == null){
                return;
            }
            Worker<Comparable<String>> worker;
            while (true){
                worker = queue.poll();
                if(worker == null)
                    return;
                mWorkerDestroyListener.onDestroy(worker);
            }
        }

        public interface WorkerDestroyListener<T> {
            void onDestroy(Worker<T> disposedWorker);
        }
    }
}
