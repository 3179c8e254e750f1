/*
 * Maps a download URL to a local APK path under AdFileUtil.FOLDER_DOWN_APK, named after the URL's
 * last path segment with separators and ".." replaced; "AdApk" labels the type.
 */
package ctrip.android.adlib.downservice;

import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.AdFileTypePolicy;
import ctrip.android.adlib.util.AdFileUtil;

public class AdApkTypePolicy extends AdFileTypePolicy{
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String generateFilePath(String apkUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apkUrl}, this, changeQuickRedirect, false, 4883,
                new Class[]{String.class});
        if(result.isSupported){
            return (String) result.result;
        }

        String apkName= Uri.parse(apkUrl).getLastPathSegment();
        if (apkName != null) {
            apkName = apkName.replace('/', '_').replace('\\', '_').replace("..", "_");
        }
        return AdFileUtil.FOLDER_DOWN_APK+apkName;
    }

    @Override
    public String getType() {
        return "AdApk";
    }
}
