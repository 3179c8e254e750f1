/*
 * Keeps captured screenshots as JPEG files in a folder under the app's files directory and hands
 * them to CTUploadFileListManager for upload. For a fresh capture, the bitmap is compressed, older
 * files are pruned to make room, and the result is written and queued with the caller's model and
 * callback. At startup, after a 3 second delay on a background thread and unless remotely
 * disabled, three steps run in order. First, a file under the legacy fixed name is renamed to the
 * filename stored in preferences. Then the folder is pruned to MAX_EXIST_FILE_COUNT files, and the
 * remaining files, up to that many, are queued with the default channel and no callback.
 */
package ctrip.android.service.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地文件托管
 */
public class CTCurrentWindowLocalFileManager {

    /**
     * Name of the image folder under the files directory, and also the base of the legacy file
     * name that renameOldFile migrates.
     */
    private static final String DIR_NAME = "1663664543507_crash_image";
    /*最大保存个数*/
    private static final int MAX_EXIST_FILE_COUNT = 5;
    /**
     * Channel assigned to files queued at startup, since their original model is not stored with
     * them.
     */
    private static final String DEFAULT_UPLOAD_CHANNEL = "bbz_baseframework";
    private static final String getDirname(){
        return "1663664543507_crash_image";
    }

    /**
     * 保存文件并上传
     */
    static void saveSingleFileToDiskAndUpload(Bitmap bitmap,
                                                      CTUploadFileImageModel model,
                                                      CTUploadFileImageCallback callback) {
        // A null bitmap or model drops the request without calling the callback. If compression or
        // saving fails, the null path is still passed to the upload queue.
        if(bitmap == null || model == null){ return; }
        final byte[] bytes = CTCurrentWindowImageUtil.compressedBitmapAndToBytes(bitmap);
        final String path = saveBytesToDiskByFileName(bytes, model.filename);

        uploadSingleLocalFile(path, model, callback);
    }
    static String saveBytesToDiskByFileName(byte[] byteArray, String fileName){
        // Null bytes or an empty name return null before any pruning. Otherwise the folder is
        // first pruned to one fewer than the cap, so the new file brings it to the cap; for
        // example, 6 files drop to 4 and the write makes 5.
        if(byteArray == null || TextUtils.isEmpty(fileName)){ return null; }
        //清理本地旧文件
        removeOldFiles(MAX_EXIST_FILE_COUNT -1);

        return CTCurrentWindowImageUtil.saveBytesToDisk(byteArray,getFilePathByName(fileName));
    }

    /**
     * Resolves a name inside the images folder and creates the folder if needed. Returns null only
     * on exception.
     */
    private static File getFileByFileName(String fileName){
        try {
            String pathName = getFilePathByName(fileName);
            File file = new File(pathName);
            File dir = file.getParentFile();
            if(!dir.exists()){ dir.mkdirs(); }
            return file;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    private static String getFilePathByName(String fileName){
        return getImagesDir() + fileName;
    }

    private static final String getImagesDir() {
        // Without a context the folder is the empty string, so file paths become bare relative
        // names.
        if(FoundationContextHolder.context == null){ return "";}
        String name = FoundationContextHolder.context.getFilesDir() + File.separator + getDirname() + File.separator;

        File lastCrashDir = new File(name);
        if (!lastCrashDir.exists()) {
            lastCrashDir.mkdirs();
        }
        return name;
    }

    /**
     * 移除旧文件
     * @param mostExistsFileCount 移除完之后，保留数量
     */
    private static void removeOldFiles(int mostExistsFileCount){
        try {
            File dirImages = new File(getImagesDir());
            // Returns early only when the path neither exists nor is a directory.
            if (!dirImages.exists() && !dirImages.isDirectory()) {
                return;
            }
            File [] files = dirImages.listFiles();

            if (files != null && files.length > mostExistsFileCount) {
                List<File> list = new ArrayList<File>();
                for (int i = 0; i < files.length; ++i) {
                    list.add(files[i]);
                }
                /* 按时间升序排序 */
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File arg0, File arg1) {
                        long a = arg0.lastModified();
                        long b = arg1.lastModified();
                        // Compares by the sign of the difference, giving ascending lastModified
                        // order with the oldest file first.
                        if ((a - b) > 0) {
                            return 1;
                        } else if ((a - b) < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                int deleteNum = list.size() - mostExistsFileCount;
                if(deleteNum > 0){
                    File tempFile;
                    for (int i = 0; i < deleteNum; i++) {
                        //从最旧的文件开始删除，保留指定的文件个数
                        tempFile = list.get(i);
                        // Each deleted file is logged with its name and timestamp before deletion.
                        logRemoveFile(tempFile);
                        tempFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void logRemoveFile(File file) {
        Map<String, Object> b = new HashMap<>();
        b.put("fileName", file.getName());
        b.put("fileLastModified", file.lastModified());

        UBTLogUtil.logDevTrace("o_bbz_current_window_exceed_delete", b);
    }

    /**
     * 对旧版本的{@link CTCurrentWindowLocalFileManager#DIR_NAME}文件名的文件改为新名
     */
    private static void renameOldFile(){
        try {
            // Reads the last saved upload model as JSON. Without a stored model or filename, there
            // is no target name to rename to.
            SharedPreferences preferences = FoundationContextHolder.getContext().getSharedPreferences("last_crash_upload_param", Context.MODE_PRIVATE);
            String jsonString = preferences.getString("param", null);
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            CTUploadFileImageModel model = JSON.parseObject(jsonString, CTUploadFileImageModel.class);
            if (model == null || TextUtils.isEmpty(model.filename)) {
                return;
            }
            File oldFile = getFileByFileName(DIR_NAME + ".jpg");
            if (oldFile == null || !oldFile.exists()) {
                return;
            }
            // Moves the legacy file to the stored filename, so the later pruning and upload scan
            // see it under that name.
            boolean isSuc = oldFile.renameTo(getFileByFileName(model.filename));
            if (isSuc) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * 启动时，检查上传
     */
    public static void startAppCheck(){
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The remote switch is read inside the runnable, so its value after the 3 second
                // delay decides whether the check runs.
                if(CTCurrentWindowImageMCDConfig.isCloseStartCheck()){
                    return;
                }
                // Renaming runs before pruning and uploading so that the migrated file is counted
                // and queued like any other.
                renameOldFile();

                removeOldFiles(MAX_EXIST_FILE_COUNT );
                uploadLocalFiles();
            }
        },3 * 1000);
    }

    private static void uploadLocalFiles() {
        try {
            File dirImages = new File(getImagesDir());
            if (!dirImages.exists() && !dirImages.isDirectory()) {
                return;
            }
            File [] files = dirImages.listFiles();

            if(files != null && files.length > 0){
                // At most MAX_EXIST_FILE_COUNT files are queued, taken in listFiles order, which
                // this code does not sort by age.
                final int length = files.length > MAX_EXIST_FILE_COUNT ? MAX_EXIST_FILE_COUNT : files.length;
                for (int i = 0; i < length; i++) {
                    File tempFile = files[i];
                    CTUploadFileImageModel model = new CTUploadFileImageModel();
                    model.channel = DEFAULT_UPLOAD_CHANNEL;
                    model.filename = tempFile.getName();
                    uploadSingleLocalFile(tempFile.getAbsolutePath(),model,null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将本地文件加入上传任务
     */
    static void uploadSingleLocalFile(String path, CTUploadFileImageModel model, CTUploadFileImageCallback callback){
        // Both fresh captures and startup files reach the upload queue only through this method,
        // on the shared manager instance.
        CTUploadFileListManager.getInstance().addUploadTask(path,model,callback);
    }
}
