/*
 * Gives an H5 page file-system operations scoped by page URL: write, read, delete, existence
 * check, directory creation, size, sandbox root and sandbox name. Each JavaScript entry point logs
 * the command and posts a Runnable to mHandler, so parsing, disk work and the callBackToH5 reply
 * all run later on that handler's thread. File commands find their target through
 * getAbsoluteFilePathWithCommand, which rejects ".." path segments and picks PackageFilePath's
 * SD-card or package location by the "sdcard_" prefix. An unresolved path yields a callback with a
 * null payload.
 */
package ctrip.android.view.h5.plugin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class H5FilePlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public        String              TAG             = "File_a";
    /**
     * This name prefix routes a file or directory to PackageFilePath's SD-card resolver;
     * sdCardFileOperator shows which segment is tested.
     */
    public static final String        SDCARDPREFIX    = "sdcard_";

    public H5FilePlugin() {
    }

    public H5FilePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    /**
     * Besides the fragment-based constructor, the plugin can be attached straight to an H5WebView,
     * and both constructors hand their host to H5Plugin.
     */
    public H5FilePlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    /**
     * write text content to file
     */
    @JavascriptInterface
    public void writeTextToFile(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28877, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28889, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand urlCommand = new H5URLCommand(param);
                JSONObject inJsonObj = urlCommand.getArgumentsDict();
                String filePath = getAbsoluteFilePathWithCommand(urlCommand);
                boolean isSuccess = false;
                JSONObject jsonObj = null;
                // A missing argument object or an unresolved path skips the write, and the reply
                // then carries null instead of an isSuccess flag.
                if (null != inJsonObj && !StringUtil.emptyOrNull(filePath)) {
                    String text = inJsonObj.optString("text", "");

                    // 默认是覆盖写入, 不用判断
                    boolean isCover = true;
                    // Appending works by reading the whole existing file and rewriting it with the
                    // new text after it. Existing "ab" plus text "cd" writes "abcd"; if the file
                    // does not exist yet, only "cd" is written.
                    if (inJsonObj.optBoolean("isAppend", false)) {
                        isCover = false;
                    }
                    // 是追加的话, 在原来文件内容的末尾追加
                    if (!isCover) {
                        if (FileUtil.isFileExist(filePath)) {
                            File file = FileUtil.getFile(filePath);
                            if (file != null) {
                                String result = FileUtil.file2String(file);
                                text = result + text;
                            }
                        }
                    }

                    // The page receives string2File's boolean result as isSuccess.
                    isSuccess = FileUtil.string2File(text, filePath);


                    try {
                        jsonObj = new JSONObject();
                        jsonObj.put("isSuccess", isSuccess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
            }
        };
        // Everything inside run, including argument parsing, happens only when the handler
        // processes the message, so the JavaScript call itself returns at once with no result.
        mHandler.post(runnable);
    }

    /**
     * read text  from file
     */
    @JavascriptInterface
    public void readTextFromFile(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28878, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28890, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand urlCommand = new H5URLCommand(param);
                String filePath = getAbsoluteFilePathWithCommand(urlCommand);
                String text = "";
                JSONObject jsonObj = null;

                // Only the resolved path is checked here. The argument object is read inside
                // getAbsoluteFilePathWithCommand, which returns an empty path when it is null.
                if (!StringUtil.emptyOrNull(filePath)) {
                    // Once the path resolves, the page gets a "text" key, whose value is whatever
                    // file2String returns for that file.
                    text = FileUtil.file2String(new File(filePath));
                    try {
                        jsonObj = new JSONObject();
                        jsonObj.put("text", text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * get absolute file path from command
     */
    public static String getAbsoluteFilePathWithCommand(H5URLCommand urlCommand) {
        // The method is static and touches no instance state, so each Runnable can call it from
        // whichever thread runs the command.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{urlCommand}, null, changeQuickRedirect, true, 28874, new Class[]{H5URLCommand.class});
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        // The path stays empty, and is returned that way, when the command has no arguments or a
        // name contains a ".." segment. The callers in this class treat an empty path as a reason
        // to skip the work and reply with null.
        String filePath = "";
        JSONObject inJsonObj = urlCommand.getArgumentsDict();
        if (null != inJsonObj) {
            String pageUrl = inJsonObj.optString("pageUrl", "");
            String fileName = inJsonObj.optString("fileName", "");
            String relativeFilePath = inJsonObj.optString("relativeFilePath", "");

            // This check runs before any path is built, so a value such as "data/../x" yields an
            // empty path and no PackageFilePath call.
            if (containsParentReference(fileName) || containsParentReference(relativeFilePath)) {
                return filePath;
            }

            // pageUrl, fileName and relativeFilePath go to either resolver unchanged; the prefix
            // test alone decides which one is used.
            if (sdCardFileOperator(fileName, relativeFilePath)) {
                filePath = PackageFilePath.getSDCardAbsoluteFilePath(pageUrl, fileName, relativeFilePath);
            } else {
                filePath = PackageFilePath.getAbsoluteFilePath(pageUrl, fileName, relativeFilePath);
            }
        }
        return filePath;
    }

    /**
     * whether the path has a ".." segment
     */
    private static boolean containsParentReference(String path) {
        // A null or empty path has no segments to reject.
        if (StringUtil.emptyOrNull(path)) {
            return false;
        }
        // The split is on both '/' and '\' and whole segments are compared. So "a/../b" and "..\b"
        // return true, while "a..b" and "...x" return false.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * if use sdcard file operator
     */
    private static boolean sdCardFileOperator(String fileName, String path) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{fileName, path}, null, changeQuickRedirect, true, 28884, new Class[]{String.class, String.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        try {
            // A non-empty fileName decides the result on its own. Only when it is empty is the
            // last segment of the relative path tested.
            if (StringUtil.emptyOrNull(fileName)) {
                if (StringUtil.emptyOrNull(path)) {
                    return false;
                }
                // With no '/', lastIndexOf gives -1 and the whole path is tested.
                // "docs/sdcard_cache" tests "sdcard_cache" (true), "sdcard_x/docs" tests "docs"
                // (false), and "docs/" tests "" (false).
                int position = path.lastIndexOf("/");
                String relativeFilePath = path.substring(position + 1);
                return StringUtil.emptyOrNull(relativeFilePath) ? false : relativeFilePath.startsWith(SDCARDPREFIX);
            }
            return fileName.startsWith(SDCARDPREFIX);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("H5FilePlugin", "sdCardFileOperator exception.");
            return false;
        }
    }

    /**
     * Deletes depth first, removing a directory's children before the directory itself, because
     * File.delete fails on a non-empty directory. For a plain file, listFiles returns null, so it
     * goes straight to the final delete. The returned value reflects only that final delete of
     * dirFile.
     */
    private static boolean deleteFiles(File dirFile) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{dirFile}, null, changeQuickRedirect, true, 28879, new Class[]{File.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        if (dirFile == null)
            return false;

        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteFiles(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return dirFile.delete();
    }

    /**
     * delete a file
     */
    @JavascriptInterface
    public void deleteFile(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28880, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28891, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand urlCommand = new H5URLCommand(param);
                String filePath = getAbsoluteFilePathWithCommand(urlCommand);
                JSONObject jsonOBJ = null;

                // Both a single file and a whole directory tree are handled here, since
                // deleteFiles accepts either.
                if (!StringUtil.emptyOrNull(filePath)) {
                    try {
                        //delete files
                        deleteFiles(new File(filePath));

                        //返回值
                        jsonOBJ = new JSONObject();
                        jsonOBJ.put("isSuccess", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(urlCommand.getCallbackTagName(), jsonOBJ);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * check a file if exist
     */
    @JavascriptInterface
    public void checkFileExist(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28882, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28893, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand urlCommand = new H5URLCommand(param);
                String filePath = getAbsoluteFilePathWithCommand(urlCommand);

                boolean isFileExist = false;
                JSONObject jsonObj = null;
                if (!StringUtil.emptyOrNull(filePath)) {
                    // exists() is true for a directory as well as for a regular file at that path.
                    isFileExist = new File(filePath).exists();

                    try {
                        jsonObj = new JSONObject();
                        jsonObj.put("isExist", isFileExist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * make a dir
     */
    @JavascriptInterface
    public void makeDir(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28883, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28894, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand urlCommand = new H5URLCommand(param);

                JSONObject inJsonObj = urlCommand.getArgumentsDict();
                // Unlike the file commands, a missing argument object ends here with no callback
                // at all.
                if (null == inJsonObj) {
                    return;
                }

                String pageUrl = inJsonObj.optString("pageUrl", "");
                String dirName = inJsonObj.optString("dirName", "");
                String relativeDirPath = inJsonObj.optString("relativeDirPath", "");

                String absolutePath = "";
                // The same ".." and "sdcard_" rules as in getAbsoluteFilePathWithCommand apply,
                // read from dirName and relativeDirPath. A ".." segment leaves the path empty, so
                // no directory is made and the reply is null.
                if (containsParentReference(dirName) || containsParentReference(relativeDirPath)) {
                    absolutePath = "";
                } else if (sdCardFileOperator(dirName, relativeDirPath)) {
                    absolutePath = PackageFilePath.getSDCardAbsoluteFilePath(pageUrl, dirName, relativeDirPath);
                } else {
                    absolutePath = PackageFilePath.getAbsoluteFilePath(pageUrl, dirName, relativeDirPath);
                }

                JSONObject jsonObj = null;
                boolean isSuccess = false;

                if (!StringUtil.emptyOrNull(absolutePath)) {
                    if (!absolutePath.startsWith("/"))
                        absolutePath = absolutePath.substring(1);
                    // A trailing '/' is added before the File is created. mkdirs then creates
                    // every missing parent, so a path ending in "a/b/" makes both a and b.
                    if (!absolutePath.endsWith("/"))
                        absolutePath = absolutePath + "/";

                    File path = new File(absolutePath);
                    // A directory that already exists counts as success without calling mkdirs.
                    isSuccess = path.exists();
                    if (!isSuccess) {
                        isSuccess = path.mkdirs();
                    }

                    try {
                        jsonObj = new JSONObject();
                        jsonObj.put("isSuccess", isSuccess);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * get file size 获取文件的大小
     */
    @JavascriptInterface
    public void getFileSize(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28881, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28892, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand urlCommand = new H5URLCommand(param);
                String filePath = getAbsoluteFilePathWithCommand(urlCommand);
                long fileSize = 0;
                JSONObject jsonObj = null;

                if (!StringUtil.emptyOrNull(filePath)) {
                    // The size stays 0 when FileUtil.getFile returns null, and File.length also
                    // gives 0 for a path that does not exist.
                    File file = FileUtil.getFile(filePath);
                    if (null != file) {
                        fileSize = file.length();
                    }

                    try {
                        jsonObj = new JSONObject();
                        jsonObj.put("fileSize", fileSize);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * get the sandbox root path on this device
     */
    @JavascriptInterface
    public void getSanboxRootPath(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28876, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28888, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand urlCommand = new H5URLCommand(param);

                // A command without arguments gets no callback, although the arguments are not
                // otherwise read.
                if (null != urlCommand.getArgumentsDict()) {
                    JSONObject jsonObj = null;
                    String sandBoxPath = "";
                    //获取到包目录
                    File filesDir = FoundationContextHolder.context.getFilesDir();
                    // The sandbox root is the parent of the app's files directory, so
                    // "/data/data/app/files" gives "/data/data/app".
                    sandBoxPath = filesDir.getParent();

                    if (!StringUtil.emptyOrNull(sandBoxPath)) {
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("sanboxRootPath", sandBoxPath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
                }
            }
        };
        mHandler.post(runnable);
    }

    /**
     * get current sandbox name
     */
    @JavascriptInterface
    public void getCurrentSandboxName(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 28875, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28887, new Class[0]).isSupported) {
                    return;
                }
                H5URLCommand urlCommand = new H5URLCommand(param);

                JSONObject inJsonObj = urlCommand.getArgumentsDict();
                if (null == inJsonObj) {
                    return;
                }

                String pageUrl = inJsonObj.optString("pageUrl", "");
                // Only pageUrl is read. An empty sandbox name yields a callback with a null
                // payload.
                String sandboxName = PackageFilePath.getSandboxNameByPageURL(pageUrl);
                JSONObject jsonObj = null;

                if (!StringUtil.emptyOrNull(sandboxName)) {
                    try {
                        jsonObj = new JSONObject();
                        jsonObj.put("sandboxName", sandboxName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callBackToH5(urlCommand.getCallbackTagName(), jsonObj);
            }
        };
        mHandler.post(runnable);
    }
}
