/*
 * Base type for the face-detection channels. It keeps the VerifyInfo passed in at construction and
 * declares the lifecycle the callers drive: init with the activity, preDetect reporting through
 * PreDetectCallback, startDetect2 with a VerifyStateListener, and release.
 */
package com.lantalio.faceverify.channel;

import android.app.Activity;

import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.manager.VerifyStateListener;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.faceverify.ui.PreDetectCallback;

/**
 * =====================================================
 * 功能描述：人脸检测渠道基类
 */
public abstract class FaceChannel {
    /**
     * Shared by the subclasses and not null-checked here; AliFaceChannel guards some of its reads
     * but not all of them.
     */
    public final VerifyInfo verifyInfo;

    public FaceChannel(VerifyInfo verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    // 释放资源
    public abstract void release();

    // Activity 初始化
    public abstract void init(DetectActivity context2);

    // 预检测
    public abstract void preDetect(DetectActivity context2, PreDetectCallback callback);

    // 开始检测
    public abstract void startDetect2(Activity context, VerifyStateListener listener);

}
