/*
 * Exposes file operations to H5 pages as JavaScript-interface methods: existence check, delete,
 * size, read, write or append text, make directory, plus the page's sandbox name and the app
 * sandbox root. Every public entry point first lets a hot patch take over, then checks permission
 * with TAG and its own method name, logs the raw command and posts a Runnable to mHandler. Inside
 * the Runnable, the command string is parsed into an H5URLCommand. A target path is built from
 * pageUrl and the name arguments through PackageFilePath. The SD-card builder is chosen when the
 * leaf name starts with SDCARDPREFIX, and any path with a '..' segment is refused. The answer goes
 * back through callBackToH5 under the command's callback tag, with a null payload when no path or
 * value was resolved.
 */
package ctrip.android.view.h5v2.plugin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageFilePath;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class H5FilePlugin extends H5Plugin {
    /**
     * Passed together with the calling method's name to permissionIsGranted on every call; it is
     * not final, so an instance can reassign it.
     */
    public String TAG = "File_a";

    /**
     * Leaf-name prefix that sends a request to PackageFilePath's SD-card path builder instead of
     * the package one; see sdCardFileOperator.
     */
    public static final String SDCARDPREFIX = "sdcard_";
    /**
     * Hot-patch hook consulted by PatchProxy.proxy at the top of this class's methods; when the
     * proxy reports isSupported, the patched result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Removes a file or a whole directory tree depth-first, children before their parent, because
     * File.delete fails on a non-empty directory. listFiles returns null for a plain file, so a
     * regular file skips the loop and is deleted directly. Only the final delete's boolean is
     * returned: a child that could not be removed leaves the directory non-empty, so that final
     * delete returns false. A null argument returns false.
     */
    private static boolean deleteFiles(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 29787, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // The recursive call also removes the subdirectory itself, since
                        // deleteFiles ends with file.delete().
                        deleteFiles(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return file.delete();
    }


    /**
     * Resolves the target path for file commands from pageUrl, fileName and relativeFilePath, each
     * defaulting to an empty string. It returns an empty string when the command has no arguments
     * or when either name contains a '..' segment. Callers treat the empty string as no path and
     * answer the page with a null payload.
     */
    public static String getAbsoluteFilePathWithCommand(H5URLCommand command) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{command}, null, changeQuickRedirect, true, 29782, new Class[]{H5URLCommand.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String absoluteFilePath = "";

        JSONObject argument = command.getArgumentsDict();
        if (argument != null) {
            String pageUrl = argument.optString("pageUrl", "");
            String fileName = argument.optString("fileName", "");
            String relativePath = argument.optString("relativeFilePath", "");
            // Rejected before any path is built, so input such as 'img/../x' yields the empty
            // path.
            if (hasParentSegment(fileName) || hasParentSegment(relativePath)) {
                return absoluteFilePath;
            }

            // The leaf name picks the builder: e.g. fileName 'sdcard_log.txt' uses the SD-card
            // builder, while 'log.txt' uses the package builder.
            boolean isSDCardFile = sdCardFileOperator(fileName, relativePath);
            if (isSDCardFile) {
                absoluteFilePath = PackageFilePath.getSDCardAbsoluteFilePath(pageUrl, fileName, relativePath);
            } else {
                absoluteFilePath = PackageFilePath.getAbsoluteFilePath(pageUrl, fileName, relativePath);
            }
        }

        return absoluteFilePath;
    }


    /**
     * Replies {isExist} for the resolved path; File.exists is also true for a directory. A path
     * that cannot be resolved yields a null payload rather than isExist false.
     */
    @JavascriptInterface
    public void checkFileExist(final String urlCommand) {
        // When a patch handles the call or the permission check fails, the method returns with no
        // callback at all, so the page gets no answer; the other entry points below follow the
        // same rule.
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 29790, new Class[]{String.class}).isSupported || !permissionIsGranted(this.TAG, "checkFileExist")) {
            return;
        }

        writeLog(urlCommand);

        // The work is deferred to mHandler's thread. urlCommand is final so the Runnable can
        // capture it, and parsing happens only when the Runnable runs.
        mHandler.post(new Runnable() {
                          // Each anonymous Runnable carries its own static patch hook, separate
                          // from the outer class's field.
                          public static ChangeQuickRedirect changeQuickRedirect;

                          @Override
                          public void run() {
                          	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29801, new Class[0]).isSupported) {
                          		return;
                          	}
                              H5URLCommand command = new H5URLCommand(urlCommand);
                              String absoluteFilePath = getAbsoluteFilePathWithCommand(command);

                              JSONObject jsonObject = null;
                              if (!StringUtil.emptyOrNull(absoluteFilePath)) {
                                  boolean isExist = new File(absoluteFilePath).exists();
                                  try {
                                      jsonObject = new JSONObject();
                                      jsonObject.put("isExist", isExist);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                              }

                              /** call back to H5 */
                              callBackToH5(command.getCallbackTagName(), jsonObject);
                          }
                      }
        );
    }


    /**
     * Deletes the resolved file or directory tree and replies {isSuccess: true} whenever
     * deleteFiles returns without throwing; the boolean that deleteFiles returns is not read.
     */
    @JavascriptInterface
    public void deleteFile(final String urlCommand) {
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 29788, new Class[]{String.class}).isSupported || !permissionIsGranted(this.TAG, "deleteFile")) {
            return;
        }

        writeLog(urlCommand);

        mHandler.post(new Runnable() {
                          public static ChangeQuickRedirect changeQuickRedirect;

                          @Override
                          public void run() {
                          	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29799, new Class[0]).isSupported) {
                          		return;
                          	}
                              H5URLCommand command = new H5URLCommand(urlCommand);
                              String filePath = getAbsoluteFilePathWithCommand(command);
                              JSONObject jsonObject = null;
                              if (!StringUtil.emptyOrNull(filePath)) {
                                  try {
                                      File file = new File(filePath);
                                      deleteFiles(file);
                                      jsonObject = new JSONObject();
                                      jsonObject.put("isSuccess", true);
                                  } catch (Exception ex) {
                                      // An exception thrown from the delete leaves jsonObject
                                      // null, so the page receives a null payload.
                                      ex.printStackTrace();
                                  }
                              }
                              /** call back to H5 */
                              callBackToH5(command.getCallbackTagName(), jsonObject);
                          }
                      }
        );
    }


    /**
     * Looks up the page's sandbox name with PackageFilePath.getSandboxNameByPageURL and replies
     * {sandboxName}; an empty name gives a null payload. Unlike the path-based methods, no
     * callback is made at all when the command has no arguments.
     */
    @JavascriptInterface
    public void getCurrentSandboxName(final String urlCommand) {
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 29783, new Class[]{String.class}).isSupported || !permissionIsGranted(this.TAG, "getCurrentSandboxName")) {
            return;
        }

        writeLog(urlCommand);

        mHandler.post(new Runnable() {
                          public static ChangeQuickRedirect changeQuickRedirect;

                          @Override
                          public void run() {
                          	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29795, new Class[0]).isSupported) {
                          		return;
                          	}
                              H5URLCommand command = new H5URLCommand(urlCommand);
                              JSONObject argument = command.getArgumentsDict();
                              if (argument != null) {
                                  String pageUrl = argument.optString("pageUrl", "");
                                  String sandboxName = PackageFilePath.getSandboxNameByPageURL(pageUrl);

                                  JSONObject jsonObject = null;
                                  if (!StringUtil.emptyOrNull(sandboxName)) {
                                      try {
                                          jsonObject = new JSONObject();
                                          jsonObject.put("sandboxName", sandboxName);
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                  }
                                  /** call back to H5 */
                                  callBackToH5(command.getCallbackTagName(), jsonObject);
                              }
                          }
                      }
        );
    }


    /**
     * Replies {fileSize} in bytes for the resolved path. A null from FileUtil.getFile leaves the
     * size at 0, and File.length also returns 0 for a missing file, so 0 does not tell an empty
     * file from an absent one.
     */
    @JavascriptInterface
    public void getFileSize(final String urlCommand) {
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 29789, new Class[]{String.class}).isSupported || !permissionIsGranted(this.TAG, "getFileSize")) {
            return;
        }

        writeLog(urlCommand);

        mHandler.post(new Runnable() {
                          public static ChangeQuickRedirect changeQuickRedirect;

                          @Override
                          public void run() {
                          	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29800, new Class[0]).isSupported) {
                          		return;
                          	}
                              H5URLCommand command = new H5URLCommand(urlCommand);
                              String absoluteFilePath = getAbsoluteFilePathWithCommand(command);

                              JSONObject jsonObject = null;
                              if (!StringUtil.emptyOrNull(absoluteFilePath)) {
                                  long fileSize = 0;
                                  File file = FileUtil.getFile(absoluteFilePath);
                                  if (file != null) {
                                      fileSize = file.length();
                                  }
                                  try {
                                      jsonObject = new JSONObject();
                                      jsonObject.put("fileSize", fileSize);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                              }
                              /** call back to H5 */
                              callBackToH5(command.getCallbackTagName(), jsonObject);
                          }
                      }
        );
    }


    /**
     * Replies {sanboxRootPath} with the parent of the app's files directory, e.g.
     * '/data/user/0/<package>' when getFilesDir() is '/data/user/0/<package>/files'. No argument
     * is read, but a command without arguments still gets no callback.
     */
    @JavascriptInterface
    public void getSanboxRootPath(final String urlCommand) {
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 29784, new Class[]{String.class}).isSupported || !permissionIsGranted(this.TAG, "getSanboxRootPath")) {
            return;
        }

        writeLog(urlCommand);

        mHandler.post(new Runnable() {
                          public static ChangeQuickRedirect changeQuickRedirect;

                          @Override
                          public void run() {
                          	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29796, new Class[0]).isSupported) {
                          		return;
                          	}
                              H5URLCommand command = new H5URLCommand(urlCommand);
                              JSONObject argument = command.getArgumentsDict();
                              if (argument != null) {
                                  // Requires FoundationContextHolder.context to be set before any
                                  // page calls this method.
                                  String sanboxRootPath = FoundationContextHolder.context.getFilesDir().getParent();
                                  JSONObject jsonObject = null;
                                  if (!StringUtil.emptyOrNull(sanboxRootPath)) {
                                      try {
                                          jsonObject = new JSONObject();
                                          jsonObject.put("sanboxRootPath", sanboxRootPath);
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                  }
                                  /** call back to H5 */
                                  callBackToH5(command.getCallbackTagName(), jsonObject);
                              }
                          }
                      }
        );
    }

    /**
     * Creates the directory named by dirName under relativeDirPath and replies {isSuccess}.
     * Resolution repeats getAbsoluteFilePathWithCommand's rules, the SD-card prefix and the '..'
     * refusal, inline under different argument keys.
     */
    @JavascriptInterface
    public void makeDir(final String urlCommand) {
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 29791, new Class[]{String.class}).isSupported || !permissionIsGranted(this.TAG, "makeDir")) {
            return;
        }

        writeLog(urlCommand);

        mHandler.post(new Runnable() {
                          public static ChangeQuickRedirect changeQuickRedirect;

                          @Override
                          public void run() {
                          	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29802, new Class[0]).isSupported) {
                          		return;
                          	}
                              H5URLCommand command = new H5URLCommand(urlCommand);
                              JSONObject argument = command.getArgumentsDict();
                              if (argument != null) {
                                  String pageUrl = argument.optString("pageUrl", "");
                                  String name = argument.optString("dirName", "");
                                  String relativewFilePath = argument.optString("relativeDirPath", "");
                                  // Computed before the '..' check, and ignored when that check
                                  // empties the path.
                                  boolean isSDCardFile = sdCardFileOperator(name, relativewFilePath);
                                  String absoluteFilePath = "";
                                  // A '..' segment in either name leaves the path empty, which
                                  // skips creation and sends a null payload.
                                  if (hasParentSegment(name) || hasParentSegment(relativewFilePath)) {
                                      absoluteFilePath = "";
                                  } else if (isSDCardFile) {
                                      absoluteFilePath = PackageFilePath.getSDCardAbsoluteFilePath(pageUrl, name, relativewFilePath);
                                  } else {
                                      absoluteFilePath = PackageFilePath.getAbsoluteFilePath(pageUrl, name, relativewFilePath);
                                  }

                                  JSONObject jsonObject = null;
                                  if (!StringUtil.emptyOrNull(absoluteFilePath)) {
                                      if (!absoluteFilePath.startsWith("/")) {
                                          absoluteFilePath = absoluteFilePath.substring(1);
                                      }
                                      // A trailing '/' is added, e.g. '.../img' becomes
                                      // '.../img/'; File normalizes the separator away, so the
                                      // directory created is the same.
                                      if (!absoluteFilePath.endsWith("/")) {
                                          absoluteFilePath = absoluteFilePath + "/";
                                      }
                                      File file = new File(absoluteFilePath);
                                      // A path that already exists counts as success; otherwise
                                      // mkdirs also creates missing parents and returns false if
                                      // any level fails.
                                      boolean isSuccess = file.exists();
                                      if(!isSuccess){
                                          isSuccess = file.mkdirs();
                                      }
                                      try {
                                          jsonObject = new JSONObject();
                                          jsonObject.put("isSuccess", isSuccess);
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                  }
                                  /** call back to H5 */
                                  callBackToH5(command.getCallbackTagName(), jsonObject);
                              }
                          }
                      }
        );
    }


    /**
     * Reads the whole resolved file into one string with FileUtil.file2String and replies {text},
     * so the full contents pass through the callback in memory.
     */
    @JavascriptInterface
    public void readTextFromFile(final String urlCommand) {
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 29786, new Class[]{String.class}).isSupported || !permissionIsGranted(this.TAG, "readTextFromFile")) {
            return;
        }

        writeLog(urlCommand);

        mHandler.post(new Runnable() {
                          public static ChangeQuickRedirect changeQuickRedirect;

                          @Override
                          public void run() {
                          	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29798, new Class[0]).isSupported) {
                          		return;
                          	}
                              H5URLCommand command = new H5URLCommand(urlCommand);
                              String filePath = getAbsoluteFilePathWithCommand(command);

                              JSONObject jsonObject = null;
                              if (!StringUtil.emptyOrNull(filePath)) {
                                  File file = new File(filePath);
                                  String fileData = FileUtil.file2String(file);
                                  try {
                                      jsonObject = new JSONObject();
                                      jsonObject.put("text", fileData);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                              }
                              /** call back to H5 */
                              callBackToH5(command.getCallbackTagName(), jsonObject);
                          }
                      }
        );
    }


    /**
     * Writes the 'text' argument, empty when absent, to the resolved path with
     * FileUtil.string2File and replies {isSuccess} with its result; with isAppend true the old
     * contents are put in front first.
     */
    @JavascriptInterface
    public void writeTextToFile(final String urlCommand) {
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 29785, new Class[]{String.class}).isSupported || !permissionIsGranted(this.TAG, "writeTextToFile")) {
            return;
        }

        writeLog(urlCommand);

        mHandler.post(new Runnable() {
                          public static ChangeQuickRedirect changeQuickRedirect;

                          @Override
                          public void run() {
                          	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29797, new Class[0]).isSupported) {
                          		return;
                          	}
                              H5URLCommand command = new H5URLCommand(urlCommand);
                              JSONObject argument = command.getArgumentsDict();
                              // The path helper reads the same arguments again; argument is kept
                              // here only for text and isAppend.
                              String filePath = getAbsoluteFilePathWithCommand(command);

                              JSONObject jsonObject = null;
                              if (argument != null && !StringUtil.emptyOrNull(filePath)) {
                                  String fileData = argument.optString("text", "");
                                  boolean isAppend = argument.optBoolean("isAppend", false);
                                  // Append works by reading the whole old file and rewriting old
                                  // plus new text in one write.
                                  if (isAppend) {
                                      /** check file if exist */
                                      if (FileUtil.isFileExist(filePath)) {
                                          File oldFile = FileUtil.getFile(filePath);
                                          if (oldFile != null) {
                                              String oldFileData = FileUtil.file2String(oldFile);
                                              // Old contents go first, e.g. existing 'ab' plus
                                              // text 'cd' is written as 'abcd'.
                                              fileData = oldFileData + fileData;
                                          }
                                      }
                                  }
                                  // This one write replaces the whole file, so for append the
                                  // merged string must be complete here.
                                  boolean isSuccess = FileUtil.string2File(fileData, filePath);
                                  try {
                                      jsonObject = new JSONObject();
                                      jsonObject.put("isSuccess", isSuccess);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                              }
                              /** call back to H5 */
                              callBackToH5(command.getCallbackTagName(), jsonObject);
                          }
                      }
        );
    }

    /**
     * True when any segment split on '/' or '\', once trimmed of whitespace, is exactly '..'. E.g.
     * 'a/ ../b' is true through the trimmed ' ..', while 'a..b' and '...' are false. Input that
     * StringUtil.emptyOrNull rejects returns false without splitting.
     */
    private static boolean hasParentSegment(String path) {
        if (StringUtil.emptyOrNull(path)) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides SD-card storage from a single leaf name: fileName when it is non-empty, otherwise
     * the part of relativePath after its last '/'. E.g. relativePath 'cache/sdcard_logs' gives
     * 'sdcard_logs', so true; 'sdcard_x/' gives an empty leaf, so false. With no '/' at all,
     * lastIndexOf returns -1 and the whole path is the leaf.
     */
    private static boolean sdCardFileOperator(String fileName, String relativePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName, relativePath}, null, changeQuickRedirect, true, 29792, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            String name;
            boolean isSDCardFile = false;
            if (!StringUtil.emptyOrNull(fileName)) {
                name = fileName;
            } else {
                if (StringUtil.emptyOrNull(relativePath)) {
                    return false;
                }
                name = relativePath.substring(relativePath.lastIndexOf("/") + 1);
                if (StringUtil.emptyOrNull(name)) {
                    return false;
                }
            }
            if (name.startsWith(SDCARDPREFIX)) {
                isSDCardFile = true;
            }
            return isSDCardFile;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("H5FilePlugin", "sdCardFileOperator exception.");
            return false;
        }
    }
}
