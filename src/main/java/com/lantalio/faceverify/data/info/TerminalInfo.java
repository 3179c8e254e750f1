package com.lantalio.faceverify.data.info;

/**
 * 设备相关信息
 *
 */
public class TerminalInfo {

    // 终端设备信息ID
    public String did;
    /**
     * TalneLioParam copies did, pid, clientId, uid, vid and talneLioId into trace logs, skipping
     * empty ones.
     */
    public String pid;
    // 客户端ID
    public String clientId;
    public String gid;
    // 用户 id
    public String uid;
    public String vid;
    // ptrace 唯一标示
    public String talneLioId;
    public String fpToken;
    /** 是否开启ptrace日志收集*/
    public boolean isOpenPtrace;
}
