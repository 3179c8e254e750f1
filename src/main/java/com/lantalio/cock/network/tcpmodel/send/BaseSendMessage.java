/*
 * Base class for outgoing messages: it holds a device-info Platform object in field c, which
 * subclasses can replace through setC.
 */
package com.lantalio.cock.network.tcpmodel.send;

import com.lantalio.cock.network.tcpmodel.BaseMessage;

import java.io.Serializable;

/**
 * 发送数据基类
 */
public class BaseSendMessage extends BaseMessage{
    //设备信息
    public Platform c = new Platform();

    public static class Platform implements Serializable {
    }

    public void setC(Platform c) {
        this.c = c;
    }
}
