/*
 * Holds the outcome of a liveness-file request: the file array, an integer result code and a
 * liveness type string, exposed through plain getters and setters.
 */
package com.megvii.lv5.sdk.result;

/**
 * 返回值
 */
public class LivenessFileResult {

    /**
     * 文件列表
     */
    public LivenessFile[] livenessFiles;

    /**
     * 结果代码
     */
    public int resultCode;

    /**
     * liveness type
     */
    public String livenessType;

    /**
     * 返回值
     *
     * @param resultCode 结果代码
     */
    public LivenessFileResult(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Leaves resultCode at 0 and livenessFiles and livenessType null until they are set.
     */
    public LivenessFileResult() {
    }

    /**
     * 获取文件列表
     */
    public LivenessFile[] getLivenessFiles() {
        return livenessFiles;
    }

    /**
     * 设置文件列表
     */
    public void setLivenessFiles(LivenessFile[] livenessFiles) {
        this.livenessFiles = livenessFiles;
    }

    /**
     * 设置livenessType
     */
    public void setLivenessType(String livenessType) {
        this.livenessType = livenessType;
    }

    /**
     * 获取livenessType
     */
    public String getLivenessType() {
        return livenessType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
