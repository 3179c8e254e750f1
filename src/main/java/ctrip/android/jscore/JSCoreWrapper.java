/*
 * Loads a native JavaScript core library and runs one JS context per instance on its own
 * HandlerThread. createContext, excuteScript and releaseContext only post messages 0, 1 and 2. The
 * handler then performs the native create, evaluate and release calls on the worker thread, in
 * queue order. Native results come back through the static onJSResultCallback, which finds the
 * instance's callback in a static map keyed by the native context value. Each constructor retries
 * the library load until one load succeeds, and until then every public method returning boolean
 * returns false. createContext must run before excuteScript, because scripts are dropped while no
 * handler exists.
 */
package ctrip.android.jscore;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
* Wraps a native JavaScript core context that is driven on a dedicated handler thread
 *@description
 */

public class JSCoreWrapper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Invoked from native code with the result of a JS function call
     * @param rawJSContext
     * @param functionName
     */
    private static void onJSResultCallback(long rawJSContext, String functionName, String result) {
        if (PatchProxy.proxy(new Object[]{new Long(rawJSContext), functionName, result}, null, changeQuickRedirect, true, 10664, new Class[]{long.class, String.class, String.class}).isSupported) {
            return;
        }

        // The map is static and shared by all instances, so a result is routed by rawJSContext to
        // the callback registered for that context. A context that is unknown or already released
        // is ignored.
        if(mCallbackMap != null){
            InjectFunctionCallBack functionCallback = mCallbackMap.get(rawJSContext);
            if (functionCallback != null){
                functionCallback.callBack(functionName, result);
            }
        }
    }

    private void initialHandlerThread(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10659, new Class[0]);
        if (result.isSupported) {
            return;
        }
        // Because the counter is pre-incremented, the first thread is named "ctrip-jscore-1". The
        // counter is static, so names stay distinct across instances.
        mHandlerThread = new HandlerThread("ctrip-jscore-" + (++sCountThread)){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean quit() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10668, new Class[0]);
                if (result.isSupported) {
                    return (boolean) result.result;
                }

                // Zeroing the native values makes any later message 1 skip evaluation. Pending
                // messages of all three codes are removed, so nothing queued runs after quit.
                mNativeContext = 0;
                mNativeObject = 0;
                if(mTaskHandle != null){
                    mTaskHandle.removeMessages(0);
                    mTaskHandle.removeMessages(1);
                    mTaskHandle.removeMessages(2);
                }
                boolean bRet = false;
                try {
                    bRet = super.quit();
                }catch (Throwable t){}
                return bRet;
            }
        };
        mHandlerThread.start();

        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to the worker thread.
        mTaskHandle = new Handler(mHandlerThread.getLooper()){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10669, new Class[]{Message.class});
                if (result.isSupported) {
                    return;
                }

                switch (msg.what){
                    case 0:
                        // The context values are read only after the native create call returns.
                        // The callback is registered here only if mNativeContext is then nonzero;
                        // otherwise message 1 or setFunctionCallback registers it later.
                        createJSCoreJNI();
                        if(mNativeContext != 0 && mFunctionCallback != null){
                            mCallbackMap.put(mNativeContext, mFunctionCallback);
                        }
                        Log.e("JSCoreWrapper", "create jscore done");
                        break;
                    case 1:
                        String excuteJSCmd = (String)msg.obj;
                        if (mNativeContext != 0 && !TextUtils.isEmpty(excuteJSCmd)){
                            // Re-registering before each evaluation keeps the map in step with the
                            // latest callback. This covers a callback set before the context
                            // existed.
                            if(mNativeContext != 0 && mFunctionCallback != null){
                                mCallbackMap.put(mNativeContext, mFunctionCallback);
                            }
                            // A null result only produces a log line. The excuteScript caller
                            // learns only whether the message was queued.
                            String sResult = evaluateJSJNI(mNativeContext, excuteJSCmd);
                            if (sResult == null){
                                Log.e("JSCoreWrapper", "evaluate js failed");
                            }else{
                                Log.e("JSCoreWrapper", "evaluate js success");
                            }
                        }
                        break;
                    case 2:
                        if(mCallbackMap != null){
                            // The map entry is removed first, so a result that arrives for this
                            // context later finds no callback.
                            mCallbackMap.remove(mNativeContext);
                        }
                        if (mNativeContext != 0 && mNativeObject != 0){
                            releaseJSCoreJNI(mNativeContext, mNativeObject);
                        }
                        mNativeContext = 0;
                        mNativeObject = 0;
                        // This calls the overridden quit, which also clears pending messages.
                        // Dropping the thread and the handler lets a later createContext build a
                        // new pair.
                        mHandlerThread.quit();
                        mHandlerThread = null;
                        mTaskHandle = null;
                        mFunctionCallback = null;
                        Log.e("JSCoreWrapper", "release jscore done");
                        break;
                }
            }
        };
    }

    private native void createJSCoreJNI();
    private native void releaseJSCoreJNI(long rawContext, long rawObject);
    private native String evaluateJSJNI(long rawContext, String jsCommand);

    /**
     * Both statics are shared by all instances. The load flag means one successful load serves
     * every later instance.
     */
    private static int sCountThread = 0;
    private static boolean sLoadJSCLibOK;
    private HandlerThread mHandlerThread;
    private Handler mTaskHandle;
    private long mNativeContext = 0;
    private long mNativeObject = 0;

    public JSCoreWrapper(Context context){
        // System.loadLibrary is tried first. If it fails, the library is loaded by absolute path
        // from the lib directory next to the app's files directory. If both fail, the flag stays
        // false and no exception leaves the constructor.
        if (!sLoadJSCLibOK){
            try {
                System.loadLibrary("ctripjsc");
                sLoadJSCLibOK = true;
            }catch (Throwable t){
                if (context != null){
                    try {
                        System.load(context.getFilesDir().getParent() + "/lib/libctripjsc.so");
                        sLoadJSCLibOK = true;
                    }catch (Throwable t2){
                    }
                }
            }
        }
    }

    private InjectFunctionCallBack mFunctionCallback;
    /**
     * Keyed by native context value. Entries are added in messages 0 and 1 and in
     * setFunctionCallback, and removed in message 2.
     */
    private static Map<Long, InjectFunctionCallBack> mCallbackMap = new HashMap<>();

    public boolean createContext(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10660, new Class[0]);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        if (!sLoadJSCLibOK){
            return false;
        }
        // A second call on the same instance reuses the thread and posts another message 0.
        if (mHandlerThread == null) {
            initialHandlerThread();
        }
        // A true result only means message 0 was queued, not that the native context was created.
        return mTaskHandle != null && mTaskHandle.sendEmptyMessage(0);
    }

    /**
     * Queues a script for evaluation on the JS thread
     * @param jsCmd
     */
    public boolean excuteScript(String jsCmd){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsCmd}, this, changeQuickRedirect, false, 10661, new Class[]{String.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }

        if (!sLoadJSCLibOK){
            return false;
        }
        // Before createContext, or after message 2 has cleared the handler, the script is dropped
        // and false is returned.
        if (mTaskHandle != null){
            Message message = Message.obtain();
            message.what = 1;
            message.obj = jsCmd;
            // Messages run in queue order, so a script posted right after createContext is
            // evaluated after the create step.
            return mTaskHandle.sendMessage(message);
        }
        return false;
    }

    public boolean releaseContext(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10662, new Class[0]);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        if (!sLoadJSCLibOK){
            return false;
        }

        // Message 2 is queued behind earlier scripts, so those still run before the release.
        if (mTaskHandle != null) {
            return mTaskHandle.sendEmptyMessage(2);
        }else if (mHandlerThread != null){
            mHandlerThread.quit();
            mHandlerThread = null;
            return true;
        }
        return false;
    }

    public void setFunctionCallback(InjectFunctionCallBack functionCallback){
        if (PatchProxy.proxy(new Object[]{functionCallback}, this, changeQuickRedirect, false, 10663, new Class[]{InjectFunctionCallBack.class}).isSupported) {
            return;
        }

        mFunctionCallback = functionCallback;
        // If the context already exists, the map entry is replaced at once. Otherwise the callback
        // is only stored, and registered when message 0 or 1 runs.
        if (mNativeContext != 0 && mFunctionCallback != null){
            mCallbackMap.remove(mNativeContext);
            mCallbackMap.put(mNativeContext, functionCallback);
        }
    }
}
