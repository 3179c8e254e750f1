package com.lantalio.faceverify.data.info;

/**
 * Extend结构信息
 *
 */
public class ExtendData {
    // 渠道
    public String channel;
    // 录制的视频地址路径
    public String videoFilePath;
}
