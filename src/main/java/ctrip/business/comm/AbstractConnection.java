/*
 * Holds the socket, the address and the usage counters of one long-lived connection, with getters
 * over them. Subclasses such as AsyncConnection override resetConnection, and AsyncExecutors reads
 * ip and port and sets the timeout flag.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.Socket;

/**
 * 长链接基类.
 */
public abstract class AbstractConnection {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected Socket socket = null;//socket所引用的socket
    protected String ip = "";
    protected int port = 0;
    /**
     * Stays -1 until updateLastUseTime first runs.
     */
    protected long lastUseTime = -1;//上次使用时间.
    protected long lastReceiveResponseTime = -1;//上次接受response成功时间
    protected long requestCount = 0;//当前发送的请求数.
    /**
     * Set by AsyncExecutors when a task on this connection times out.
     */
    protected boolean hasTimeoutTask = false;//标记是否有一个超时的task.

    /**
     * 重置
     */
    public void resetConnection() {

    }

    /**
     * 取IP
     */
    public String getIP() {
        return ip;
    }

    /**
     * 取上次接收response时间
     */
    public long getLastReceiveResponseTime() {
        return lastReceiveResponseTime;
    }

    /**
     * 取上次使用时间
     */
    public long getLastUseTime() {
        return lastUseTime;
    }

    /**
     * 取端口
     */
    public int getPort() {
        return port;
    }

    /**
     * 获得请求量
     */
    public long getRequestCount() {
        return requestCount;
    }

    /**
     * 判定是否已经连接
     */
    public boolean isConnected() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37399, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // A socket that was never created, or never connected, counts as not connected.
        if (socket == null || !socket.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * 设置对象是否拥有一个超时任务.
     */
    public void setHasTimeoutTask(boolean hasTimeoutTask) {
        this.hasTimeoutTask = hasTimeoutTask;
    }

    /**
     * 更新最后使用时间.
     */
    public void updateLastUseTime(String trackingClientId) {
        if (PatchProxy.proxy(new Object[]{trackingClientId}, this, changeQuickRedirect, false, 37400, new Class[]{String.class}).isSupported) {
            return;
        }
        // Wall-clock milliseconds, comparable with other System.currentTimeMillis values.
        lastUseTime = System.currentTimeMillis();
    }
}
