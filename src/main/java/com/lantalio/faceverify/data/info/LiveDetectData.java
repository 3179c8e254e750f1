/*
 * Result of one liveness run: detection data, error code and message, video path, token, and
 * captured images kept in insertion order.
 */
package com.lantalio.faceverify.data.info;

import java.util.LinkedHashMap;

/**
 * 活体检测信息
 *
 */
public class LiveDetectData {

    // 检测数据
    public String liveData;
    // 问题code码
    public String errorCode;
    // 错误信息
    public String errorMessage;
    // 录制的视频地址路径
    public String videoFilePath;
    // Token信息
    public String token;
    // 采图数据
    public LinkedHashMap<String, String> base64Images;
    public boolean phoneModeAndCheckFace = false;
}
