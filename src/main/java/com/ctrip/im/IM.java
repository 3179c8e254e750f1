/*
 * Wraps one native connection handle and tracks two states in Java: whether the native side is set
 * up (jNIStatus) and where the connection stands (netStatus). Callers construct the object, call
 * initialize to obtain the handle, configure it, call connect, and may send only once onOpened has
 * moved netStatus to CONNECTED. Every guarded public call forwards to IMImpl with the handle
 * stored in self. The private on* callbacks update netStatus and then pass the event to the
 * registered IMEventHandler, if there is one.
 */
package com.ctrip.im;

import androidx.annotation.Keep;

@Keep
public class IM {

    /**
     * connect moves the state to CONNECTING, and onOpened moves it to CONNECTED. close, onFailed,
     * onReconnect and onClosed each set it back to DISCONNECTED.
     */
    public enum NetStatus {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }
    NetStatus netStatus;

    /**
     * Guards every public instance method except setEventHandler. While the state is
     * NOT_INITIALIZED, those calls only log and return.
     */
    public enum JNIStatus {
        NOT_INITIALIZED,
        INITIALIZED,
    }
    JNIStatus jNIStatus;


    /**
     * Callbacks read this field into a local before checking it for null. A null handler means
     * events are logged and dropped.
     */
    private IMEventHandler handler;

    /**
     * Set to null by cleanup; initialize creates a new wrapper if it finds it null.
     */
    private IMImpl impl;
    /**
     * Holds the native handle returned by createIM. It is passed to every impl call and reset to 0
     * by cleanup.
     */
    private long self;

    /**
     * Static, so it needs no instance or initialize call. Touching IMImpl is enough to load the
     * native library.
     */
    public static String version() {
        return IMImpl.version();
    }

    /**
     * Only the Java wrapper is created here. The native handle does not exist until initialize
     * runs.
     */
    public IM() {
        System.out.println("[Wrap] IM: 创建IM对象");

        netStatus = NetStatus.DISCONNECTED;
        jNIStatus = JNIStatus.NOT_INITIALIZED;

        // Create the native wrapper
        impl = new IMImpl();

    }

    /**
     * Both take the handle from createIM, and their boolean results are not read by the shown
     * callers.
     */
    private native boolean init(long self);
    private native boolean clean(long self);

    /**
     * Ignored unless the state is NOT_INITIALIZED, so calling it twice keeps the first handle.
     */
    public void initialize() {
        System.out.println("[Wrap] initialize: 初始化JNI组件");

        if (jNIStatus != JNIStatus.NOT_INITIALIZED) {
            System.err.println("[Wrap] initialize: jNIStatus != JNIStatus.NOT_INITIALIZED");
            return;
        }

        // Create and init
        if (impl == null) {
            // After cleanup, impl is null, so this lets the object be initialized again.
            impl = new IMImpl();
        }
        long wsHandle = impl.createIM();
        this.self = wsHandle;

        // The result of init is not checked, so the state becomes INITIALIZED whatever init
        // returns.
        init(wsHandle);

        jNIStatus = JNIStatus.INITIALIZED;
    }

    /**
     * Reverses initialize: clean runs on the live handle first, and only then is it destroyed.
     * netStatus is left as it was.
     */
    public void cleanup() {
        System.out.println("[Wrap] cleanup: 清除JNI组件");

        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] cleanup: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        if (impl == null) {
            System.err.println("[Wrap] cleanup: impl == null");
            return;
        }

        // Cleanup and destroy
        long wsHandle = this.self;
        // self is cleared before the native teardown, so no later Java call reuses the handle.
        this.self = 0;

        clean(wsHandle);
        impl.destroyIM(wsHandle);
        impl = null;

        jNIStatus = JNIStatus.NOT_INITIALIZED;
    }

    /**
     * Returns false without asking native code when not initialized; otherwise the native side
     * gives the answer.
     */
    public boolean opened() {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("jNIStatus != JNIStatus.INITIALIZED");
            return false;
        }

        return impl.opened(this.self);
    }

    public void registerSupportedMessageType(String[] types) {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] registerSupportedMessageType: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        impl.registerSupportedMessageType(this.self, types);
    }

    public void connect(String uri) {
        System.out.println("[Wrap] connect");

        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] connect: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        // A second connect while CONNECTING or CONNECTED is ignored. Only a return to DISCONNECTED
        // allows connect again.
        if (netStatus != NetStatus.DISCONNECTED) {
            System.err.println("[Wrap] connect: netStatus != NetStatus.DISCONNECTED");
            return;
        }

        System.out.println("[Wrap] connect: " + this.netStatus.toString() + " --> NetStatus.CONNECTING");
        // Set before impl.connect is called. From here the state changes only through onOpened,
        // onFailed, onReconnect, onClosed or close.
        netStatus = NetStatus.CONNECTING;

        impl.connect(this.self, uri);
    }

    public void send(String message) {
        System.out.println("[Wrap] send");

        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] send: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        // Messages sent before onOpened has set CONNECTED are logged and discarded, not queued.
        if (netStatus != NetStatus.CONNECTED) {
            System.err.println("[Wrap] send: netStatus != NetStatus.CONNECTED");
            return;
        }

        impl.send(this.self, message);
    }

    public void close() {
        System.out.println("[Wrap] close");

        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] close: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        // Unlike connect, close does not check netStatus, so it can be called in any connection
        // state.
        impl.close(this.self);
        System.out.println("[Wrap] close: " + this.netStatus.toString() + " --> NetStatus.DISCONNECTED");
        netStatus = NetStatus.DISCONNECTED;
    }

    /**
     * This and the following setters only forward their values, with units as named, to native
     * code. Because they are dropped before initialize, configuration belongs between initialize
     * and connect.
     */
    public void setConnectionOpenTimeout(int ms) {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setConnectionOpenTimeout: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        impl.setConnectionOpenTimeout(this.self, ms);
    }

    public void setPingInterval(int sec) {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setPingInterval: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        impl.setPingInterval(this.self, sec);
    }

    public void setPingTimeout(int sec) {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setPingTimeout: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        impl.setPingTimeout(this.self, sec);
    }

    public void setReconnectAttempts(int max) {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setReconnectAttempts: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        impl.setReconnectAttempts(this.self, max);
    }

    public void setReconnectDelay(int ms) {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setReconnectDelay: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        impl.setReconnectDelay(this.self, ms);
    }

    public void setReconnectDelayMax(int ms) {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setReconnectDelayMax: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        impl.setReconnectDelayMax(this.self, ms);
    }

    /**
     * Not guarded, so a handler may be set before initialize or replaced at any time.
     */
    public void setEventHandler(IMEventHandler handler) {
        this.handler = handler;
    }

    public void setUserInfo(UserInfo userInfo) {
        if (jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setUserInfo: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }

        impl.setUserInfo(this.self, userInfo);
    }

    private void onOpened(String request, String response) {
        System.out.println("打开连接成功: status:" + request + ", msg:" + response);

        System.out.println("[Wrap] onOpened: " + this.netStatus.toString() + " --> NetStatus.CONNECTED");

        netStatus = NetStatus.CONNECTED;

        // Copying to a local makes the null check and the call use the same handler, even if
        // setEventHandler swaps it in between.
        IMEventHandler handler = this.handler;
        if (handler != null) {
            handler.onOpened(this, request, response);
        }
    }

    private void onFailed(String request, String response) {
        System.out.println("打开连接出错: status:" + request + ", msg:" + response);

        System.out.println("[Wrap] onFailed: " + this.netStatus.toString() + " --> NetStatus.DISCONNECTED");
        netStatus = NetStatus.DISCONNECTED;

        IMEventHandler handler = this.handler;
        if (handler != null) {
            handler.onFailed(this, request, response);
        }
    }

    /**
     * Leaves netStatus unchanged; the state changes in onReconnect instead.
     */
    private void onReconnecting() {
        System.out.println("正在重连");

        IMEventHandler handler = this.handler;
        if (handler != null) {
            handler.onReconnecting(this);
        }
    }

    private void onMessage(String message) {
        System.out.println("收到消息：" + message);

        IMEventHandler handler = this.handler;
        if (handler != null) {
            handler.onMessage(this, message);
        }
    }

    private void onError(String request, String response) {
        System.out.println("收到异常消息: status:" + request + ", error:" + response);

        IMEventHandler handler = this.handler;
        if (handler != null) {
            handler.onError(this, request, response);
        }
    }

    /**
     * Setting DISCONNECTED here means a later connect call passes its netStatus check again.
     */
    private void onReconnect(int made, int delay, String reason) {
        System.out.println("准备重连: made:" + made + ", delay:" + delay + ", reason:" + reason);

        System.out.println("[Wrap] onReconnect: " + this.netStatus.toString() + " --> NetStatus.DISCONNECTED");
        netStatus = NetStatus.DISCONNECTED;

        IMEventHandler handler = this.handler;
        if (handler != null) {
            handler.onReconnect(this, made, delay, reason);
        }
    }

    private void onClosed() {
        System.out.println("连接已关闭");

        System.out.println("[Wrap] onClosed: " + this.netStatus.toString() + " --> NetStatus.DISCONNECTED");
        netStatus = NetStatus.DISCONNECTED;

        IMEventHandler handler = this.handler;
        if (handler != null) {
            handler.onClosed(this);
        }
    }

}
