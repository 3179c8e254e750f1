/*
 * Handles licensing for the card-quality native library. setLicense passes the licence text to the
 * native side and, on success, reports the expiry through checkCachedLicense, which returns 0 when
 * the licence is already expired. getContext builds the online licensing context from a uuid, the
 * fixed version string and a path under the app's files directory. The same version string is used
 * for the expiry query, the context request and getVersion.
 */
package com.megvii.megcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;
import com.megvii.sdk.jni.MegCardDetect;

import java.io.File;

/**
 * License管理类
 */
public class MegCardQualityLicenseManager implements ILicenseManager {

    private Context mContext;

    /**
     * 初始化MegCardQualityLicenseManager
     *
     * @param context 上下文
     */
    public MegCardQualityLicenseManager(Context context) {
        if (context == null) {
            // Rejecting null here means mContext is never null after construction.
            throw new IllegalArgumentException("Context can't be null");
        }
        mContext = context;
    }

    /**
     * 设置授权文件
     *
     * @param licenceStr 授权文件内容
     * @return 授权结果, 0:授权失败，其它：授权成功后获取的过期时间，精确到毫秒，UNIX时间戳
     */
    @Override
    public long setLicense(String licenceStr) {
        // A native failure returns 0; on success the expiry check can still return 0 if the
        // licence has already expired.
        return
                MegCardDetect.nativeSetLicence(licenceStr) ? checkCachedLicense() : 0;
    }

    /**
     * 查询授权文件
     */
    @Override
    public long checkCachedLicense() {
        // The native value is in seconds and is multiplied by 1000 to get milliseconds: N seconds
        // becomes N*1000. 1000L makes the product a long.
        long expireTime = MegCardDetect.nativeGetExpireTime("MegIDCardQuality 1.4.0A") * 1000L;
        if (System.currentTimeMillis() > expireTime) {
            return 0;
        }
        return expireTime;
    }

    /**
     * 获取在线授权上下文内容
     */
    @Override
    public String getContext(String uuid) {
        // Locks on the class object, so getContext calls from all instances run one at a time.
        synchronized (MegCardQualityLicenseManager.class) {
            String path = getLicensePath(mContext);
            return MegCardDetect.nativeGetContext(uuid, "MegIDCardQuality 1.4.0A", path);
        }
    }

    @Override
    public String getVersion() {
        return "MegIDCardQuality 1.4.0A";
    }

    private String getLicensePath(Context context) {
        if (context == null) {
            return "";
        }
        // The licence data path is the tmp_data entry inside the app's private files directory.
        File licenseFile = new File(context.getFilesDir(), "tmp_data");
        return licenseFile.getAbsolutePath();
    }
}
