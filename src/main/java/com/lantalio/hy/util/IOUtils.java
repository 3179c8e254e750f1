/*
 * Manages a fixed folder tree under external storage, a picture root with pictures, tags and temp
 * subfolders, and offers helpers to copy, append to and delete files. The folder fields are built
 * once when the class loads; each getter creates its folder with mkdirs on first use. The clear
 * methods remove a folder's files at any depth but keep its subfolders. savePicture copies into
 * the pictures folder through getExternalDirForPictures, so calling it also makes sure that folder
 * exists. Every copy loop reads with the same 8192-byte buffer.
 */
package com.lantalio.hy.util;

import android.os.Environment;

import com.lantalio.hy.debug.PermissionStorageTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    /* 目录 */
    private static final File SHOW_EXT_DIR = new File(
            PermissionStorageTool.getExternalStorageDirectory()
                    + "/wagon/picture/");

    /**
     * The leading slash in the child name does not make the path absolute; File joins it under
     * SHOW_EXT_DIR.
     */
    public static final File EXT_DIR_FOR_PICTURES = new File(SHOW_EXT_DIR,
            "/pictures/");

    public static final File EXT_DIR_FOR_TAGS = new File(SHOW_EXT_DIR,
            "/tags/");

    public static final File EXT_DIR_FOR_TEMP = new File(SHOW_EXT_DIR,
            "/temp/");

    private static final int STREAM_BUFFER_SIZE = 8192;

    /**
     * Only the fully mounted state counts, so read-only or removed media return false.
     */
    public final static boolean isSDCardExists() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 外部存储下的 /wagon/picture/
     *
     * @return
     */
    public static File getExternalDir() {
        // The result of mkdirs is ignored, so the returned folder may still be missing if it could
        // not be created.
        if (!SHOW_EXT_DIR.exists())
            SHOW_EXT_DIR.mkdirs();
        return SHOW_EXT_DIR;
    }

    /**
     * 清除所有缓存文件
     */
    public static void clearExternalFiles() {
        clearDir(SHOW_EXT_DIR);
    }

    /**
     * 外部存储下的 /wagon/picture/pictures
     *
     * @return
     */
    public static File getExternalDirForPictures() {
        if (!EXT_DIR_FOR_PICTURES.exists())
            EXT_DIR_FOR_PICTURES.mkdirs();
        return EXT_DIR_FOR_PICTURES;
    }

    public static void clearPictureDir() {
        clearDir(EXT_DIR_FOR_PICTURES);
    }

    /**
     * 外部存储下的 /wagon/picture/tags
     *
     * @return
     */
    public static File getExternalDirForTags() {
        if (!EXT_DIR_FOR_TAGS.exists()) {
            EXT_DIR_FOR_TAGS.mkdirs();
        }
        return EXT_DIR_FOR_TAGS;
    }

    /**
     * 外部存储下的 /wagon/picture/temp
     *
     * @return
     */
    public static File getExternalDirForTemp() {
        if (!EXT_DIR_FOR_TEMP.exists()) {
            EXT_DIR_FOR_TEMP.mkdirs();
        }
        return EXT_DIR_FOR_TEMP;
    }

    /**
     * 清理临时目录
     */
    public static void clearTempDir() {
        // Any exception from clearing is swallowed, so callers of this cleanup never see it.
        try {
            clearDir(EXT_DIR_FOR_TEMP);
        } catch (Exception e) {
        }
    }

    public static void clearTagDir() {
        clearDir(EXT_DIR_FOR_TAGS);
    }

    /**
     * Deletes every file at any depth but keeps all folders, including dir itself, so the folder
     * tree stays in place; an argument that is not a folder is ignored.
     */
    public static void clearDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    clearDir(children[i]);
                } else {
                    children[i].delete();
                }
            }
        }
    }

    public static boolean savePicture(File originFile, String name) {
        // The destination file in the pictures folder is created or truncated, so an existing file
        // with the same name is overwritten.
        File destFile = new File(IOUtils.getExternalDirForPictures(), name);
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(originFile);
            output = new FileOutputStream(destFile);
            byte[] buffer = new byte[STREAM_BUFFER_SIZE];
            int length;
            // read returns -1 at end of file, and only length bytes of the last chunk are written;
            // for example, a 10000-byte file is written as 8192 bytes and then 1808.
            while ((length = input.read(buffer, 0, STREAM_BUFFER_SIZE)) != -1) {
                output.write(buffer, 0, length);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Takes ownership of both streams: they are closed whether the copy ends or fails, so callers
     * must not reuse them, while read and write errors still reach the caller.
     */
    public static void writeTo(InputStream in, OutputStream out)
            throws IOException {
        try {
            byte[] buffer = new byte[STREAM_BUFFER_SIZE];
            int length;
            while ((length = in.read(buffer, 0, STREAM_BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Appends line and a newline in the platform default charset and creates the file if it is
     * missing; failures are only logged.
     */
    public static void writeTo(String line, File file) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, true);
            output.write(line.getBytes());
            output.write('\n');
            output.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes a file or a folder tree; it returns true only if every entry and the target itself
     * were removed, and false when the target does not exist.
     */
    public static boolean deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (!file.isDirectory()) { // 不是目录
                return file.delete() & true; // 删除文件
            } else { // 否则它是一个目录
                boolean res = true;
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (File file1 : files) { // 遍历目录下所有的文件
                    // &= always evaluates the call, so the remaining entries are still deleted
                    // after one of them fails.
                    res &= deleteFile(file1);
                }
                // The folder delete is tried even if a child failed, but it can only succeed once
                // the folder is empty.
                return file.delete() & res;
            }
        } else {
            return false;
        }
    }
}
