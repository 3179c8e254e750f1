/*
 * Tells the file downloader where to store the emoticon package config. Each URI maps to a file in
 * EmoticonDataManager's download directory named by the MD5 of that URI, so the same URI always
 * resolves to the same path.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.business.filedownloader.utils.Utils;

import java.io.File;

// 用于下载服务把表情包配置下载至指定文件夹EmoticonDataManager.getDownloadDirPath()
public class EmoticonPackageConfigPolicy extends FileTypePolicy {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getType() {
        // Constant type string, the same for every instance.
        return "EmoticonPackageConfigPolicy";
    }

    @Override
    public String generateFilePath(String uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 31615, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return new File(EmoticonDataManager.getDownloadDirPath(), Utils.md5(uri)).getAbsolutePath();
    }
}
