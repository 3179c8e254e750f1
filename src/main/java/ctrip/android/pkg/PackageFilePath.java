/*
 * Maps web resources to files in the wb_cache directory, grouped into one sandbox folder per page.
 * Each path builder first derives the sandbox name from the page URL through
 * getSandboxNameByPageURL, which also creates the cache root and that sandbox folder on disk. It
 * then joins the cache path, the sandbox name and a file part. getFilePathWithCurrentPage wraps an
 * absolute path and a web-app-relative path in an instance, while the other builders return a
 * plain string. getSDCardAbsoluteFilePath uses the same rules as getAbsoluteFilePath but roots
 * paths at the external directory, which it does not create.
 */
package ctrip.android.pkg;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 拦截h5文件，存放在sdcard的文件路径和相对hybrid下的路径
 */
public class PackageFilePath {

    /**
     * Both paths are set only by the constructor and have no setters, so an instance is fixed once
     * built.
     */
    public static ChangeQuickRedirect changeQuickRedirect; private String absoluteFilePath;
    private String relativeWebappPath;

    public PackageFilePath(String absoluteFilePath, String relativeWebappPath) {
        this.absoluteFilePath = absoluteFilePath;
        this.relativeWebappPath = relativeWebappPath;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public String getRelativeWebappPath() {
        return relativeWebappPath;
    }

    /**
     * 获取某个资源在sdcard的文件路径和相对hybrid下的路径
     *
     * @param rootSandboxName 页面URL，用于通过getSandboxNameByPageURL获取沙盒名字
     * @param resourceName    资源名称
     * @param suffix          后缀，比如png/js/css等
     * @return PackageFilePath对象，可以通过getAbsoluteFilePath或getRelativeWebappPath获取路径
     */
    public static PackageFilePath getFilePathWithCurrentPage(String rootSandboxName, String resourceName, String suffix) {
        // Stays null when no sandbox name can be derived, and the caller receives null.
        PackageFilePath packageFilePath = null;
        if (StringUtil.emptyOrNull(rootSandboxName) || StringUtil.emptyOrNull(resourceName))
            return null;
        makeWBCacheDirIfNeed();
        String sandboxName = getSandboxNameByPageURL(rootSandboxName);
        if (sandboxName != null) {
            // The resource name is hashed with MD5, so the same name always maps to the same cache
            // file whatever characters it contains.
            String fileName = StringUtil.getMD5(resourceName.getBytes());
            if (StringUtil.emptyOrNull(suffix)) {
                suffix = "";
            } else
                suffix = "." + suffix;
            // Example: sandbox "hotel", hash H and suffix "png" give "hotel/H.png". The absolute
            // path becomes cachePath + "hotel/H.png" and the relative path "../hotel/H.png".
            String webAppFilePath = sandboxName + File.separator + fileName + suffix;
            // The cache path is joined with no separator added, the same way makeSandboxDirIfNeed
            // joins it.
            String absoluteFilePath = PackageUtil.get_wb_cache_AbsolutePath() + webAppFilePath;
            String relativeWebappPath = ".." + File.separator + webAppFilePath;
            packageFilePath = new PackageFilePath(absoluteFilePath, relativeWebappPath);
        }
        return packageFilePath;
    }

    /**
     * Returns null when the page URL is empty, when both paths are empty, or when no sandbox name
     * can be derived. Otherwise the result always lies under the cache path.
     */
    public static String getAbsoluteFilePath(String rootSandboxName, String queryPath, String localPath) {
        if (StringUtil.emptyOrNull(rootSandboxName))
            return null;
        if (StringUtil.emptyOrNull(queryPath) && StringUtil.emptyOrNull(localPath))
            return null;
        makeWBCacheDirIfNeed();
        String cachePath = PackageUtil.get_wb_cache_AbsolutePath();
        // Paths under common/ are shared and skip the sandbox lookup: the result is cache +
        // localPath + "/" + queryPath.
        if (localPath != null && localPath.startsWith("common/")) {
            String filePath = cachePath + localPath + File.separator + queryPath;
            return filePath;
        }
        String sandboxName = getSandboxNameByPageURL(rootSandboxName);
        if (StringUtil.emptyOrNull(sandboxName))//获取沙盒名字失败
            return null;
        String absolutePath = localPath;
        if (localPath != null && localPath.contains(sandboxName)) {
            // Keeps what follows the sandbox name. Example: localPath "x/hotel/img/a.png" with
            // sandbox "hotel" gives "/img/a.png", so the result is cache + "hotel/img/a.png".
            String lastPathName = localPath.substring(localPath.indexOf(sandboxName) + sandboxName.length());
            absolutePath = cachePath + sandboxName + lastPathName;
        } else {
            absolutePath = cachePath + sandboxName + File.separator + queryPath;
        }

        return absolutePath;
    }

    /**
     * 获取h5某个文件存放在sdcard的文件路径和相对hybrid下的路径
     *
     * @param rootSandboxName  页面URL，用于获取沙盒名字
     * @param absoluteFilePath 文件的路径
     * @return PackageFilePath对象，不在wb_cache下时为null
     */
    public static PackageFilePath getFilePathWithCurrentPage(String rootSandboxName, String absoluteFilePath) {
        PackageFilePath packageFilePath = null;
        if (StringUtil.emptyOrNull(rootSandboxName) || StringUtil.emptyOrNull(absoluteFilePath))
            return null;

        makeWBCacheDirIfNeed();
        String sandboxName = getSandboxNameByPageURL(rootSandboxName);
        // Accepts only paths that contain wb_cache and whose text from index 8 onward begins with
        // the sandbox name. Any other path yields null.
        if (sandboxName != null && absoluteFilePath.contains("wb_cache") && absoluteFilePath.substring(8).startsWith(sandboxName)) {
            String cachePath = PackageUtil.get_wb_cache_AbsolutePath();
            String slash = File.separator;
            // Strips a leading separator so the joined path has no doubled slash and the stored
            // relative path has none either.
            if (absoluteFilePath.startsWith(slash))
                absoluteFilePath = absoluteFilePath.substring(1);
            String filePath = cachePath + "wb_cache" + slash + sandboxName + slash + absoluteFilePath;
            // Unlike the three-argument overload, the relative path stored here has no ".."
            // prefix.
            packageFilePath = new PackageFilePath(filePath, absoluteFilePath);
        }
        return packageFilePath;
    }

    public static String getRelativeFilePath(String url) {
        if (StringUtil.emptyOrNull(url))
            return null;
        String flag = "";
        int index = 0;
        if (url.startsWith("file")) {
            flag = PackageUtil.getWebappWorkDirNameByPageUrl(url);
        } else {
            try {
                URI uri = new URI(url);
                flag = uri.getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtil.emptyOrNull(flag))
            index = url.indexOf(flag);
        if (index > 0)
            url = url.substring(index);
        return url;
    }

    public static String getSDCardAbsoluteFilePath(String rootSandboxName, String queryPath, String localPath) {
        if (StringUtil.emptyOrNull(rootSandboxName))
            return null;
        if (StringUtil.emptyOrNull(queryPath) && StringUtil.emptyOrNull(localPath))
            return null;
        // The external dir path is joined with an explicit separator, unlike the wb_cache path in
        // getAbsoluteFilePath.
        String cachePath = FileUtil.getExternalDirPath();
        if (localPath != null && localPath.startsWith("common/")) {
            String filePath = cachePath + File.separator + localPath + File.separator + queryPath;
            return filePath;
        }
        String sandboxName = getSandboxNameByPageURL(rootSandboxName);
        if (StringUtil.emptyOrNull(sandboxName))//获取沙盒名字失败
            return null;
        String absolutePath = localPath;
        if (localPath != null && localPath.contains(sandboxName)) {
            String lastPathName = localPath.substring(localPath.indexOf(sandboxName) + sandboxName.length());
            absolutePath = cachePath + File.separator + sandboxName + lastPathName;
        } else {
            absolutePath = cachePath + File.separator + sandboxName + File.separator + queryPath;
        }

        return absolutePath;
    }

    /**
     * 通过页面URL获取其所在的根文件夹名字
     *
     * @param pageURL 内部h5文件的地址
     * @return 页面所在的根文件夹名字
     */
    public static String getSandboxNameByPageURL(String pageURL) {
        if (StringUtil.emptyOrNull(pageURL))
            return null;
        String sandboxName = PackageUtil.getHybridWebappAbsolutePathByUrl(pageURL);
        if (StringUtil.emptyOrNull(sandboxName))
            return null;
        makeWBCacheDirIfNeed();
        if (pageURL.contains(sandboxName)) {
            sandboxName = pageURL.substring(pageURL.indexOf(sandboxName) + sandboxName.length());
            if (sandboxName != null) {
                // The length check keeps a lone "/" instead of turning it into an empty name.
                if (sandboxName.startsWith("/") && sandboxName.length() >= 2) {
                    sandboxName = sandboxName.substring(1);
                }
                if (sandboxName.contains("/"))
                    sandboxName = sandboxName.substring(0, sandboxName.indexOf("/"));
            }
        } else {
            URI url = null;
            try {
                url = URI.create(pageURL);
            } catch (Exception e) {
            }
            if (url != null)
                sandboxName = url.getHost();
            else
                sandboxName = "";
        }
        // Creates the sandbox folder only for a non-empty name. A URI without a host returns null,
        // which every caller treats as failure.
        makeSandboxDirIfNeed(sandboxName);
        return sandboxName;
    }

    /**
     * The mkdirs result is ignored, so a folder that cannot be created is noticed only when a file
     * is written later.
     */
    private static void makeSandboxDirIfNeed(String sandboxName) {
        if (!StringUtil.emptyOrNull(sandboxName)) {
            String path = PackageUtil.get_wb_cache_AbsolutePath() + sandboxName + File.separator;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    private static void makeWBCacheDirIfNeed() {//创建自动存放的文件夹
        String cachePath = PackageUtil.get_wb_cache_AbsolutePath();
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
