/*
 * Java wrapper around a native push connection. ServerPushImpl creates the native object, and its
 * handle is kept in self and passed to every native call. initialize must run before connect,
 * opened, close and the option setters; each of those checks jNIStatus and otherwise only logs and
 * returns. netStatus tracks the connection on the Java side: connect moves it from DISCONNECTED to
 * CONNECTING, and the private on* callbacks move it to CONNECTED or back to DISCONNECTED and
 * forward each event to the registered handler. cleanup frees the native object, after which
 * initialize can run again.
 */
package com.ctrip.serverpush;

import androidx.annotation.Keep;

@Keep
public class ServerPush {
    public enum JNIStatus {
        NOT_INITIALIZED,
        INITIALIZED,
    }
    public enum NetStatus {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    /**
     * Both take the native handle: init runs right after the handle is created, and clean runs
     * before it is destroyed.
     */
    private native boolean init(long self);
    private native boolean clean(long self);


    // ------------------------------ ↓↓↓ 实现 -------------------------------------
    private ServerPushImpl impl;
    /**
     * 0 after cleanup; valid only while jNIStatus is INITIALIZED.
     */
    private long self;

    NetStatus netStatus = NetStatus.DISCONNECTED;
    JNIStatus jNIStatus = JNIStatus.NOT_INITIALIZED;

    /**
     * Only the Java helper is created here; the native object does not exist until initialize
     * runs.
     */
    public ServerPush() {
        System.out.println("[Wrap] ServerPush: 创建ServerPush对象");
        this.impl = new ServerPushImpl();
    }

    public static String version() {
        return ServerPushImpl.version();
    }

    /**
     * netStatus is set to DISCONNECTED at once, without waiting for onClosed, and the handle stays
     * alive, so connect can be called again.
     */
    public void close() {
        System.out.println("[Wrap] close");
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] close: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        this.impl.close(this.self);
        System.out.println("[Wrap] close: "+netStatus.toString()+" --> NetStatus.DISCONNECTED");
        netStatus = NetStatus.DISCONNECTED;
    }

    public void cleanup() {
        System.out.println("[Wrap] cleanup: 清除JNI组件");
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] cleanup: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        if(impl == null) {
            System.err.println("[Wrap] cleanup: impl == null");
            return;
        }
        // The handle is copied and the field zeroed before release, so self is never left holding
        // a freed handle; impl is then dropped and initialize builds a new one.
        long _self = self;
        self = 0;
        this.clean(_self);
        impl.destroyServerPush(_self);
        impl = null;
        jNIStatus = JNIStatus.NOT_INITIALIZED;
    }

    public void connect(String url) {
        System.out.println("[Wrap] connect");
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] connect: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        // Only one connect is accepted per disconnected period: a second call while CONNECTING or
        // CONNECTED is ignored until close, onClosed or onReconnect sets DISCONNECTED again.
        if(netStatus != NetStatus.DISCONNECTED) {
            System.err.println("[Wrap] connect: netStatus != NetStatus.DISCONNECTED");
            return;
        }
        System.out.println("[Wrap] connect: "+netStatus.toString()+" --> NetStatus.CONNECTING");
        netStatus = NetStatus.CONNECTING;
        this.impl.connect(self, url);
    }

    public void initialize() {
        System.out.println("[Wrap] initialize: 初始化JNI组件");
        // Calling initialize a second time without cleanup in between is ignored, so no second
        // native object is created.
        if(jNIStatus != JNIStatus.NOT_INITIALIZED) {
            System.err.println("[Wrap] initialize: jNIStatus != JNIStatus.NOT_INITIALIZED");
            return;
        }
        // impl is null only after cleanup, so a re-initialize creates a new helper here.
        if(this.impl == null) {
            this.impl = new ServerPushImpl();
        }
        this.self = this.impl.createServerPush();
        this.init(self);
        this.jNIStatus = JNIStatus.INITIALIZED;
    }

    /**
     * Returns false before initialize; otherwise the native side answers, independent of
     * netStatus.
     */
    public boolean opened() {
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("jNIStatus != JNIStatus.INITIALIZED");
            return false;
        }
        return impl.opened(self);
    }

    /**
     * Each option setter passes its value to the native object unchanged, with no range check, and
     * works only between initialize and cleanup.
     */
    public void setConnectionOpenTimeout(int value) {
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setConnectionOpenTimeout: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        this.impl.setConnectionOpenTimeout(self, value);
    }

    public void setPingInterval(int value) {
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setPingInterval: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        this.impl.setPingInterval(self, value);
    }

    public void setPingTimeout(int value) {
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setPingTimeout: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        this.impl.setPingTimeout(self, value);
    }

    public void setReconnectAttempts(int value) {
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setReconnectAttempts: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        this.impl.setReconnectAttempts(self, value);
    }

    public void setReconnectDelay(int value) {
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setReconnectDelay: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        this.impl.setReconnectDelay(self, value);
    }

    public void setReconnectDelayMax(int value) {
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setReconnectDelayMax: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        this.impl.setReconnectDelayMax(self, value);
    }

    public void setUserInfo(UserInfo userInfo) {
        if(jNIStatus != JNIStatus.INITIALIZED) {
            System.err.println("[Wrap] setUserInfo: jNIStatus != JNIStatus.INITIALIZED");
            return;
        }
        this.impl.setUserInfo(self, userInfo);
    }

    private ServerPushEventHandler handler;

    /**
     * 设置事件回调句柄
     * @param sph 事件回调句柄
     */
    public void setEventHandler(ServerPushEventHandler sph) {
        // The handler may be null or replaced at any time; with none set, events are only logged.
        this.handler = sph;
    }
    private void onClosed() {
        System.out.println("连接已关闭");
        System.out.println("[Wrap] onClosed: "+netStatus.toString()+" --> NetStatus.DISCONNECTED");
        netStatus = NetStatus.DISCONNECTED;
        if(null != handler) {
            handler.onClosed(this);
        }
    }

    /**
     * Errors do not change netStatus; only open, close and reconnect events do.
     */
    private void onError(String error) {
        System.out.println("收到异常消息: error:" + error);
        if(null != handler) {
            handler.onError(this, error);
        }
    }

    private void onMessage(String bizCode, String data) {
        System.out.println("收到消息: bizCode:" + bizCode + ", data:" + data);
        if(null != handler) {
            handler.onMessage(this, bizCode, data);
        }
    }

    private void onOpened() {
        System.out.println("打开连接成功");
        System.out.println("[Wrap] onOpened: "+netStatus.toString()+" --> NetStatus.CONNECTED");
        netStatus = NetStatus.CONNECTED;
        if(null != handler) {
            handler.onOpened(this);
        }
    }

    /**
     * A pending reconnect resets netStatus to DISCONNECTED, so a connect call made now is
     * accepted; the attempt count and delay are passed on as received.
     */
    private void onReconnect(int made, int delay, String reason) {
        System.out.println("准备重连: made:" + made + ", delay:" + delay + ", reason:" + reason);
        System.out.println("[Wrap] onReconnect: "+netStatus.toString()+" --> NetStatus.DISCONNECTED");
        netStatus = NetStatus.DISCONNECTED;
        if(null != handler) {
            handler.onReconnect(this, made, delay, reason);
        }
    }

    /**
     * Leaves netStatus unchanged; only the handler is told.
     */
    private void onReconnecting() {
        System.out.println("正在重连");
        if(null != handler) {
            handler.onReconnecting(this);
        }
    }


}
