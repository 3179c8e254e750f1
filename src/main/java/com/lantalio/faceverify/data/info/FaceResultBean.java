/*
 * Holds an errorType string, read and written as a public field.
 */
package com.lantalio.faceverify.data.info;

public class FaceResultBean {
    public static String FACE_SDK_NOT_DETECT_ERROR = "0"; //代表没检测到人脸的错误类型
    public String errorType;
}
