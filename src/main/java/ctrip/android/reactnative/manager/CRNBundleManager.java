package ctrip.android.reactnative.manager;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.views.text.ReactFontManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.crn.image.CRNResourceUriHelper;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 包信息管理类，用来管理图标字库文件，并解析bundle包中的资源
 */
public class CRNBundleManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 全局图标管理路径
     **/
    private static String sGlobalIconFontPath;

    /**
     * The holder's static field is created when the holder class is first initialised, which
     * happens on the first getInstance call, so the single instance is built lazily.
     */
    public static class CRNBundleManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static CRNBundleManager mBundleManager = new CRNBundleManager();

        private CRNBundleManagerHolder() {
        }
    }

    private CRNBundleManager() {
        sGlobalIconFontPath = getGlobalIconFontPath();
        // If the first lookup gives null or a path that does not exist, the lookup is repeated
        // once.
        if (null == sGlobalIconFontPath || !new File(sGlobalIconFontPath).exists()) {
            sGlobalIconFontPath = getGlobalIconFontPath();
        }
        // Only a non-empty path is handed to CRNResourceUriHelper.
        if (!TextUtils.isEmpty(sGlobalIconFontPath)) {
            CRNResourceUriHelper.setIconFontSavePath(sGlobalIconFontPath);
        }
    }

    public static CRNBundleManager getInstance() {
        // In each method here that starts with a PatchProxy check, a supported proxy result is
        // returned in place of the normal body.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 25721, new Class[]{});
        if (proxy.isSupported) {
            return (CRNBundleManager) proxy.result;
        }
        return CRNBundleManagerHolder.mBundleManager;
    }

    /**
     * 解析bundle资源并清除对应字库缓存
     *
     * @param bundlePackageName bundle包名，bundleDirPath为空时用来获取目录
     */
    public void installIconFont(String bundlePackageName, String bundleDirPath) {
        if (PatchProxy.proxy(new Object[]{bundlePackageName, bundleDirPath}, this, changeQuickRedirect, false, 25722, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // An explicit directory wins; the package name is used only when the directory is empty,
        // and the method does nothing if both are empty.
        if (TextUtils.isEmpty(bundleDirPath)) {
            if (TextUtils.isEmpty(bundlePackageName)) {
                return;
            }
            bundleDirPath = PackageUtil.getHybridModuleDirectoryPath(bundlePackageName);
        }

        File fontPath = new File(bundleDirPath + "/fonts");

        //解析工作
        getInstance().generateBundleResource(bundleDirPath);

        // Extraction has already run, and its result is ignored, so the cache is cleared whether
        // or not extraction succeeded.
        if (fontPath.exists() && fontPath.isDirectory()) {

            String[] fontNames = fontPath.list();
            if (null != fontNames) {
                // 清除字库缓存
                for (String fontName : fontNames) {
                    // The cache key is the name up to its first dot, so "icon$home.ttf" becomes
                    // "icon$home".
                    fontName = fontName.substring(0, fontName.indexOf("."));
                    ReactFontManager.getInstance().removeCache(fontName);
                }
            }
        }
    }

    /**
     * Resolves the app-private "iconfont" directory through Context.getDir and returns null when
     * no context is available.
     */
    private String getGlobalIconFontPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 25723, new Class[]{});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String fontDir = null;
        Context context = FoundationContextHolder.getContext();
        if (null != context) {
            File dir = FoundationContextHolder.getContext().getDir("iconfont", Context.MODE_PRIVATE);
            if (dir != null) {
                fontDir = dir.getAbsolutePath();
            }
        }
        return fontDir;
    }

    public boolean generateBundleResource(String bundlePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundlePath}, this, changeQuickRedirect, false, 25724, new Class[]{String.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (TextUtils.isEmpty(bundlePath))
            return false;

        // The path is resolved lazily here too, in case it was empty when the instance was built.
        if (TextUtils.isEmpty(sGlobalIconFontPath)) {
            sGlobalIconFontPath = getGlobalIconFontPath();
        }

        final String iconFontSavePath = sGlobalIconFontPath;

        // The JavaScript bundle is preferred; the bytecode bundle is tried only when the first
        // file is absent.
        File file = new File(bundlePath + "/rn_business.jsbundle");
        if (!file.exists())
            file = new File(bundlePath + "/rn_business.hbcbundle");
        // With no bundle file, fonts are copied straight from the fonts folder, and the result is
        // false even if the copy works.
        if (!file.exists()) {
            copyIconFontResource(bundlePath, iconFontSavePath);
            return false;
        }
        boolean ret = true;
        // The last 43 bytes hold a comma-separated index. In tail mode getBundleSection counts
        // from the end, so offset 0 and length 43 seek to the file length minus 43.
        try {
            //解析条件判定：从文件尾部读取资源索引信息
            byte[] filterArray = getBundleSection(file, 0, 43, true);
            if (filterArray == null) {
                return false;
            }
            String firstFilterString = new String(filterArray);
            String[] arrRet = firstFilterString.split(",");
            // Fields 2 and 3 give the resource section's offset from the start of the file and its
            // length. For example, "5000" and "120" read bytes 5000 to 5119.
            if (arrRet == null || arrRet.length < 4) {
                return false;
            }

            //根据索引信息中的偏移量和长度取出资源字符串
            String postIndex = arrRet[2];
            String sectionLength = arrRet[3];
            byte[] resourceBundleSection = getBundleSection(file,
                    Long.parseLong(postIndex),
                    Integer.parseInt(sectionLength), false);

            if (resourceBundleSection == null) {
                return false;
            }
            String bundleStringInfo = new String(resourceBundleSection);

            // The marker is 12 characters long, which is why exactly 12 are cut off below.
            if (!bundleStringInfo.startsWith("/*resource*/")) {
                return false;
            }

            //获取分号之间的资源信息
            bundleStringInfo = bundleStringInfo.substring(12);
            // Entries are "name,offset,length;". For "a.png,100,20;b.ttf,120,30;" (26 characters)
            // the first ';' is at 12, lastIndex moves to 13, the second ';' is at 25, and
            // lastIndex reaches 26, which ends the loop.
            int stringLength = bundleStringInfo.length();
            //每条资源信息：资源文件名称、资源偏移量、资源字节数；
            int lastIndex = 0;
            do {//循环处理单条资源信息
                int index = bundleStringInfo.indexOf(';', lastIndex);
                // Stops when no further ';' exists (indexOf returns -1) or when the entry is
                // empty.
                if (index <= lastIndex)
                    break;
                String resourceInfo = bundleStringInfo.substring(lastIndex, index);
                String[] arrStrInfo = resourceInfo.split(",");
                // A missing field or a non-numeric offset or length throws and is caught below as
                // a failure. The per-file result is not checked.
                generateBundleFile(file, bundlePath, iconFontSavePath, arrStrInfo[0], Long.parseLong(arrStrInfo[1]), Integer.parseInt(arrStrInfo[2]));
                lastIndex = index + 1;
            }
            while (lastIndex < stringLength);
            // True only if parsing consumed the whole text, so a trailing fragment without ';'
            // makes the result false.
            ret = lastIndex == stringLength;
        } catch (Exception e) {
            // Any parse or I/O exception turns the result into false; files written before it stay
            // on disk.
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    private void copyIconFontResource(String bundlePath, String iconFontSavePath) {
        if (PatchProxy.proxy(new Object[]{bundlePath, iconFontSavePath}, this, changeQuickRedirect, false, 25725, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Without a source bundle path or a target directory there is nothing to copy.
        if (TextUtils.isEmpty(bundlePath) || TextUtils.isEmpty(iconFontSavePath)){
            return;
        }
        File fontPath = new File(bundlePath + File.separator + "fonts");
        //文件是否存在判定；
        if (!(fontPath.exists() && fontPath.isDirectory())) {
            return;
        }
        // Any Throwable during listing or copying is swallowed and ends the loop without a report.
        try {
            /* 循环生成源文件与目标文件路径 */
            File[] fontFiles = fontPath.listFiles();
            File iconFile;
            String iconFileName;
            for (File file : fontFiles) {
                iconFileName = file.getName();
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
                // 只复制名称包含$的字库文件
                if (iconFileName.contains("$")
                        && (iconFileName.contains(".ttf") || iconFileName.contains(".otf"))) {
                    // Only names containing "$" and ".ttf" or ".otf" are copied, flat, into the
                    // icon font directory under their own file name.
                    iconFile = new File(iconFontSavePath + File.separator + iconFileName);

                    FileUtil.copyFile(file, iconFile);
                    /* 目标字库存在时记录对应的字库文件 */
                    if (iconFile.exists()) {
                        // The name is registered only when the copy left a file at the target.
                        CRNResourceUriHelper.putIconFontFile(iconFileName);
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Rejects an empty name, a negative offset or a non-positive length, then writes .ttf and .otf
     * entries itself and passes every other entry to the image path.
     */
    private boolean generateBundleFile(File bundleFile, String outputDir, String iconFontSavePath, String fileName, long fileOffset, int fileLength) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundleFile, outputDir, iconFontSavePath, fileName, fileOffset, fileLength}, this, changeQuickRedirect, false, 25726, new Class[]{File.class, String.class, String.class, String.class, long.class, int.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        //判定名称；
        if (TextUtils.isEmpty(fileName) || fileOffset < 0 || fileLength <= 0)
            return false;
        //获取生成文件的片段
        if (fileName.endsWith(".ttf") || fileName.endsWith(".otf")) {
            // Reads in forward mode, so the offset is counted from the start of the bundle file.
            byte[] sectionArray = getBundleSection(bundleFile, fileOffset, fileLength, false);
            if (sectionArray == null)
                return false;

            //文件生成路径；
            if (fileName.startsWith("."))
                fileName = fileName.substring(1);

            // After a leading dot is stripped, "./fonts/a$b.ttf" becomes "/fonts/a$b.ttf", whose
            // base name "a$b.ttf" is used for the icon font directory.
            String fileNameString = new File(fileName).getName();

            File actualFile;

            // 图标管理授予特殊路径，其他资源一般处理
            boolean isIconFontFile = false;
            // Icon fonts lose their folder structure and land directly in the shared directory;
            // without that directory they follow the normal path.
            if (fileName.contains("$") && !TextUtils.isEmpty(iconFontSavePath)) {
                String outputFileName = iconFontSavePath + File.separator + fileNameString;
                actualFile = new File(outputFileName);
                isIconFontFile = true;
            } else {
                // No separator is added, so this relies on the name starting with "/" after dot
                // stripping: "/data/b" plus "/fonts/x.ttf" gives "/data/b/fonts/x.ttf".
                String outputFileName = outputDir + fileName;
                // A name that resolves outside outputDir, such as "/../x.ttf", is refused before
                // anything is created.
                if (!isInsideDirectory(outputDir, outputFileName))
                    return false;
                //避免出现生成文件的时候出现父目录不存在问题：
                if (outputFileName.contains("/")) {
                    // Missing parent folders are created so that createNewFile and the stream do
                    // not fail.
                    String outputPath = outputFileName.substring(0, outputFileName.lastIndexOf("/"));
                    File outputFileDir = new File(outputPath);
                    if (!outputFileDir.exists())
                        outputFileDir.mkdirs();
                }
                actualFile = new File(outputFileName);
            }

            //返回文件是否创建成功
            boolean result;
            FileOutputStream fos = null;
            try {
                // An existing file is deleted and recreated, so its contents are replaced in full.
                if (actualFile.exists())
                    actualFile.delete();
                actualFile.createNewFile();
                fos = new FileOutputStream(actualFile);
                fos.write(sectionArray);
                result = true;
                // 记录已生成的图标字库文件
                if (isIconFontFile && actualFile.exists())
                    CRNResourceUriHelper.putIconFontFile(fileNameString);
            } catch (Throwable t) {
                // Any failure while creating or writing makes the result false; the stream is
                // still closed in finally.
                t.printStackTrace();
                result = false;

            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            return result;
        } else {//图片生成，已存在且大小一致时跳过
            // Every entry that is not a .ttf or .otf file goes here, and generateImageFiles
            // returns false for anything that is not an image.
            return generateImageFiles(bundleFile, outputDir, fileName, fileOffset, fileLength);
        }
    }

    /**
     * 输出assets文件夹下的图片文件
     *
     * @param bundleFile bundle文件
     * @param outputDir  输出目录
     * @param fileName   具体的文件名称
     * @param fileOffset  文件偏移量
     * @param fileLength  文件大小
     */
    private boolean generateImageFiles(File bundleFile, String outputDir, String fileName, long fileOffset, int fileLength) {
        // Writes image entries into an "assets" folder under outputDir, flattening their relative
        // path into one file name.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bundleFile, outputDir, fileName, fileOffset, fileLength}, this, changeQuickRedirect, false, 25728, new Class[]{File.class, String.class, String.class, long.class, int.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // The extension check is case-sensitive, so ".PNG" is not treated as an image.
        boolean isImageFile = fileName.endsWith(".png")
                || fileName.endsWith(".jpg")
                || fileName.endsWith(".jpeg")
                || fileName.endsWith(".ico")
                || fileName.endsWith(".heif")
                || fileName.endsWith(".dng")
                || fileName.endsWith(".bmp")
                || fileName.endsWith(".webp")
                || fileName.endsWith(".gif");
        if (!isImageFile) {
            return false;
        }

        /*
           1. 检测assets路径是否正常，拼接目标路径
           2. 复制assets资源文件到目标对象对应的目录中
         */
        String imageAssetsPath = outputDir + File.separator + "assets";
        File imageAssetsFile;
        imageAssetsFile = new File(imageAssetsPath);
        // A plain file sitting at the assets path is deleted so a directory can be created there.
        if (FileUtil.isFileExist(imageAssetsPath) && !imageAssetsFile.isDirectory()) {
            FileUtil.delFile(imageAssetsPath);
        }
        if (!imageAssetsFile.exists()) {
            FileUtil.mkdirs(imageAssetsPath, true);
        }


        // Gives up when the assets folder still cannot be used as a directory.
        if (!(imageAssetsFile.exists() && imageAssetsFile.isDirectory())) {
            return false;
        }
        /* 获取文件资源的输出目录 */
        String imageFilePath = imageAssetsPath
                + File.separator
                + (fileName.startsWith(".") ? fileName.replaceFirst(".", "") : fileName)
                .replaceAll("/", "_");
        // The target name drops a leading dot and turns each "/" into "_", so "./img/a.png"
        // becomes "assets/_img_a.png".
        FileOutputStream fos = null;
        boolean result = false;
        try {
            File imageActualFile = new File(imageFilePath);
            // An existing file of the same length counts as already written; its bytes are not
            // compared.
            if (imageActualFile.exists() && imageActualFile.length() == fileLength) {
                return true;
            }
            byte[] sectionArray = getBundleSection(bundleFile, fileOffset, fileLength, false);
            if (sectionArray == null) {
                return false;
            }
            // The file is created only once the section bytes have been read.
            imageActualFile.createNewFile();
            fos = new FileOutputStream(imageActualFile);
            fos.write(sectionArray);
            result = true;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays false after any Throwable or an unreadable section.
        return result;
    }

    /**
     * Compares canonical paths, which resolves "..". The base gets a trailing separator so
     * "/data/app2/x" is not taken as inside "/data/app". Returns false when canonicalization
     * fails.
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads fileLength bytes from the bundle. With isRead true the offset is counted back from the
     * end of the file; otherwise it is counted from the start. Returns null for bad arguments, an
     * out-of-range request or an IOException.
     */
    private byte[] getBundleSection(File bundleFile, long fileOffset, int fileLength, boolean isRead) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundleFile, fileOffset, fileLength, new Byte(isRead ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25727, new Class[]{File.class, long.class, int.class, boolean.class});
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        if (fileOffset < 0 || fileLength <= 0) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(bundleFile, "r");
            long totalLength = raf.length();
            //isRead为true时从文件尾部计算偏移量
            if (isRead && fileLength < totalLength) {
                // For example, a length of 10000, fileLength 43 and fileOffset 0 seek to 9957.
                raf.seek(totalLength - fileLength - fileOffset);
            } else if (fileLength + fileOffset < totalLength) {
                // Forward mode is allowed only while offset plus length stays below the file
                // length.
                raf.seek(fileOffset);
            } else {
                return null;
            }
            byte[] data = new byte[fileLength];
            raf.read(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached only after an IOException, which has already been printed.
        return null;
    }

}
