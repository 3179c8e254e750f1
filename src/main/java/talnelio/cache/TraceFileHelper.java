/*
 * Writes and reads the encrypted cache files that LocalFileManager tracks. createCacheFile builds
 * a unique name from the shared prefix, the current time and eight UUID characters;
 * createFileIfValid then encrypts the JSON with AesHexCipher, writes it and registers the path.
 * readCacheFile reverses this, removing empty files and reporting each failure. checkFileSize
 * trims the cache by one oldest file whenever 200 or more are tracked.
 */
package talnelio.cache;

import android.text.TextUtils;

import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.torremex.TraceLogger;
import app.torremex.FileUtils2;
import app.torremex.AesHexCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;

public class TraceFileHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static org.json.JSONObject readCacheFile(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 1195, new Class[]{File.class});
        if (!proxyResult.isSupported) {
            String filePath = file.getAbsolutePath();
            String fileStr = FileUtils2.readFile(file);
            String errorMessage = "";
            // Only an empty file is deleted and untracked; a file that fails to decrypt or parse
            // stays on disk and in the list.
            if (!TextUtils.isEmpty(fileStr)) {
                String decryptData = AesHexCipher.decrypt(fileStr);
                if (!TextUtils.isEmpty(decryptData)) {
                    try {
                        return new org.json.JSONObject(decryptData);
                    } catch (JSONException e) {
                       errorMessage = "decryptData to json error";
                    }
                } else {
                    errorMessage = "decryptData is null";
                }
            } else {
                errorMessage = "empty file " + filePath;
                LocalFileManager.getInstance().removeLocalFile(filePath);
            }
            // Every failure path is logged, reported as fileDataError and ends with a null result.
            TraceLogger.logError("PageTraceLogV2", errorMessage);
            HashMap<String, Object> map = new HashMap<>();
            map.put("msg", errorMessage);
            TalneLioLogV2.logCustom("fileDataError", new com.alibaba.fastjson.JSONObject(map));
            return null;
        }
        return (org.json.JSONObject) proxyResult.result;
    }

    public static String createCacheFile(String jsonString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonString}, null, changeQuickRedirect, true, 1194, new Class[]{String.class});
        if (!proxyResult.isSupported) {
            StringBuilder name = new StringBuilder();
            name.append(LocalFileManager.filePrefix);
            name.append("_");
            name.append(System.currentTimeMillis());
            name.append("_");
            // The name takes the form pv2_<code>_<millis>_<8 UUID chars>, which passes
            // LocalFileManager's scan filter and keeps two files made in the same millisecond
            // apart.
            name.append(UUID.randomUUID().toString().substring(0, 8));
            return createFileIfValid(jsonString, name.toString());
        }
        return (String) proxyResult.result;
    }

    // Writes the encrypted data to a new file and returns its path, or null when nothing was written.
    private static synchronized String createFileIfValid(String jsonString, String name) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonString, name}, null, changeQuickRedirect, true, 1196, new Class[]{String.class, String.class});
        if (!proxyResult.isSupported) {
            String filePath = null;
            // Empty or null data creates no file and yields null.
            if (!TextUtils.isEmpty(jsonString)) {
                String path = LocalFileManager.getFilePath(name);
                if (FileUtils2.writeFile(path, AesHexCipher.encrypt(jsonString))) {
                    // The path is registered only after the write succeeds, so a failed write
                    // leaves nothing tracked.
                    LocalFileManager.getInstance().addLocalFile(path);
                    filePath = path;
                }
            }
            return filePath;
        }
        return (String) proxyResult.result;
    }

    public static void checkFileSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 1197, new Class[]{});
        if (!proxyResult.isSupported) {
            // getLocalFiles rescans the folder when its list is empty, so these counts reflect the
            // disk after a reload.
            ArrayList<String> localFiles = LocalFileManager.getInstance().getLocalFiles();
            ArrayList<String> uploadingFiles = LocalFileManager.getInstance().getUploadingFiles();
            ArrayList<String> notUploadingFiles = LocalFileManager.getInstance().getNotUploadingFiles();
            int allFileSize = localFiles.size();
            int uploadingSize = uploadingFiles.size();
            int notUploadingSize = notUploadingFiles.size();
            if (allFileSize > 0) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("localFileSize", allFileSize);
                map.put("uploadingSize", uploadingSize);
                map.put("notUploadingSize", notUploadingSize);
                TraceLogger.logInfo("PageTraceLogV2", "checkFileSize: " + map);
                TraceLogger.logInfo("PageTraceLogV2", "checkFiles: " + notUploadingFiles);
                // Over the limit: drop the oldest file
                if (allFileSize >= 200) {
                    // Index 0 is the oldest file because of the scan's sort order. Only one file
                    // is removed per call, so 205 files need six calls to fall below 200, and
                    // removeLocalFile leaves uploadingFiles unchanged.
                    String removeFile = localFiles.get(0);
                    LocalFileManager.getInstance().removeLocalFile(removeFile);
                    map.put("delFilePath", removeFile);
                    TalneLioLogV2.logCustom("cacheFileOverLimit", new com.alibaba.fastjson.JSONObject(map));
                    TraceLogger.logError("PageTraceLogV2", "cacheFileOverLimit del file:" + removeFile);
                }
            }
        }
    }
}
