/*
 * Holds a parsed result file's error code, liveness type and extracted files; the int constructor
 * sets only the code.
 */
package com.melsalio.core;

/**
 * 结果文件解析结果
 */
public class DetectResult {

    /**
     * 错误码
     */
    public int errorCode;

    /**
     * 活体类型
     */
    public String livenessType;

    /**
     * 输出文件
     */
    public OutputFile[] files;

    public DetectResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public DetectResult() {
    }

}
