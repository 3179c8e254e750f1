/*
 * Process-wide holder for the current verification's VerifyInfo, FaceChannel and a weakly
 * referenced activity, reached through a lazily created singleton.
 */
package com.lantalio.faceverify.manager;

import com.lantalio.faceverify.channel.FaceChannel;
import com.lantalio.faceverify.data.info.VerifyInfo;

import java.lang.ref.WeakReference;

/**
 * 脸部识别全局管理类
 */
public final class FaceVerifyManager {

    /**
     * A weak reference, so holding it does not keep the activity from being garbage collected.
     */
    public WeakReference activityRef;

    //校验参数
    public VerifyInfo verifyInfo;

    public FaceChannel faceChannel;

    //本类实例对象
    public static FaceVerifyManager instance;

    /**
     * 获取本类的实例对象
     */
    public static FaceVerifyManager getInstance() {
        // Created on first call under the class lock; the inner check stops two threads that both
        // passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (FaceVerifyManager.class) {
                if (instance == null) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

}
