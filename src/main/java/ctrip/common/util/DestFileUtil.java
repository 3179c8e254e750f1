package ctrip.common.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

import java.io.File;

/**
 * 返回加载的地址(加file://前缀的文件地址)
 * 
 */
public class DestFileUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
	public static String getImgUrl(String imgUrl) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{imgUrl}, null, changeQuickRedirect, true, 42311, new Class[]{String.class});
		if (result.isSupported) {
			return (String) result.result;
		}
		// Input that is null, empty or shorter than five characters yields an empty string.
		if (StringUtil.emptyOrNull(imgUrl) || imgUrl.length() < 5) {
			return "";
		}
		// The prefix check ignores case and also matches https; without a local file, the URL is
		// returned as given.
		if (imgUrl.substring(0, 4).equalsIgnoreCase("http")) {
			String str = PathUtil.getLocalImagePath( imgUrl);
			if (new File(str).exists()) {
				imgUrl = "file:///"
						+ str;
			}
		} else {
			String str = PathUtil.getLocalImagePath(imgUrl);
			if (new File(str).exists()) {
				imgUrl = "file:///"
						+ str;
			} else {
				imgUrl = "file:///"
						+ imgUrl;
			}
		}

		return imgUrl;
	}
	public static boolean isFileExist(String file) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 42310, new Class[]{String.class});
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		return new File(file).exists();
	}
}
