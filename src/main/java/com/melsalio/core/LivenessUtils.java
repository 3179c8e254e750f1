/*
 * Provides static helpers for a face liveness flow: it turns stored JSON strings into settings,
 * converts launch parameter objects into option objects, and handles files and images for captured
 * data. The settings readers fetch a string through CommonUtils2.get under "exposure_info",
 * "white_balance_info" or "face_liveness_config", and fall back to fixed defaults when the string
 * is empty or fails to parse. getLivenessConfig builds a full SafeSettings this way, and
 * shouldRecordVideo rebuilds it on each call unless SdkFlags.offlineMode is set. Model files go
 * under the cache directory and an id file under the files directory; packRecordFiles joins a
 * length-prefixed JSON description with recorded files and passes the buffer through
 * FaceDelta.encodeParameter. The image helpers rotate JPEGs by EXIF orientation, rotate
 * semi-planar YUV frames by quarter turns and scan MP4 box headers, while the static isOfflineMode
 * field changes the defaults getLivenessConfig picks.
 */
package com.melsalio.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evvemex.csg.lv5.lib.jni.FaceDelta;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class without an instance, and the two mutable static
 * fields below are shared by all callers in the process.
 */
public class LivenessUtils {
    /**
     * When true, getLivenessConfig defaults the error-code switches (other_action, mask, face_lost
     * and the rest) to 0 instead of 1 and skips two reads. It is a separate flag from
     * SdkFlags.offlineMode, which shouldRecordVideo and packRecordFiles read, so the two must be
     * kept in step by whoever sets them.
     */
    public static boolean isOfflineMode = false;
    /**
     * Public mutable timestamp. isValidMp4 declares a local variable with the same name that
     * shadows this field, so the scan's time budget neither reads nor writes it.
     */
    public static long startTime = 0;

    /**
     * Reads exactly four bytes as a big-endian signed int; any other length returns -1. Bytes FF
     * FF FF FF also decode to -1, so callers can't tell a wrong length from that value. Example:
     * {0x00, 0x00, 0x01, 0x02} gives 256 + 2 = 258. A null array throws on the length check.
     */
    public static int bytesToInt(byte[] bytes) {
        if (bytes.length != 4) return -1;
        // Masking each byte with 0xFF stops sign extension: byte 0x80 would otherwise widen to
        // 0xFFFFFF80 and overwrite the higher bytes when OR-ed in.
        int res = ((bytes[0] & 0xFF) << 24)
                | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8)
                | ((bytes[3] & 0xFF));
        return res;
    }

    /**
     * Returns the "all_frame" count from the exposure JSON, or 20 when the stored string is empty,
     * fails to parse, or lacks the key. Its sibling readers below use the same stored string with
     * their own keys and fallbacks.
     */
    public static int getExposureAllFrame(Context context) {
        int allFrame = 20;
        // The cast expects CommonUtils2.get to hand back a String for this key; the "" fallback
        // sends a missing entry straight to the default.
        String exposureInfo = (String) CommonUtils2.get(context, "exposure_info", "");
        if (!TextUtils.isEmpty(exposureInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(exposureInfo);
                // optInt coerces numeric strings, so "15" yields 15; a value it can't coerce, or a
                // missing key, yields the 20 passed as fallback.
                allFrame = jsonObject.optInt("all_frame", 20);
            } catch (JSONException e) {
                // A malformed string is only logged; allFrame keeps its initial 20, so the caller
                // never sees the parse failure.
                e.printStackTrace();
            }
        }
        return allFrame;
    }

    /**
     * 生成selector
     *
     * @return selector
     */
    public static Drawable createCheckedSelector(Drawable checked, Drawable uncheck) {
        // A null in either slot gives null rather than a selector with a missing state, so callers
        // must handle a null background.
        if (checked == null || uncheck == null) {
            return null;
        }

        // StateListDrawable picks the first added state set that matches the view's state, so the
        // checked entry must be added before the empty catch-all set; in reverse order the default
        // drawable would match every state and the checked look would never show.
        StateListDrawable bg = new StateListDrawable();

        // CHECKED
        bg.addState(new int[]{android.R.attr.state_checked}, checked);

        // DEFAULT
        bg.addState(new int[]{}, uncheck);

        return bg;
    }

    /**
     * 生成selector
     *
     * @return selector
     */
    public static Drawable createPressedSelector(Drawable pressed, Drawable normal) {
        // Same null contract as createCheckedSelector: either drawable missing gives null.
        if (pressed == null || normal == null) {
            return null;
        }

        // As above, the pressed state must be added before the empty default set, since the empty
        // set matches every state and the first match wins.
        StateListDrawable bg = new StateListDrawable();

        // PRESSED
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);

        // DEFAULT
        bg.addState(new int[]{}, normal);

        return bg;
    }

    /** A detect page's end reason as a result type; a plain user cancel is TYPE_USER_CANCEL. */
    public static ResultType toResultType(ErrorCodes errorCode) {
        // A null ErrorCodes passes a null ResultCode on, which matches no branch below and so
        // reports TYPE_USER_CANCEL.
        return toResultType(errorCode != null ? errorCode.resultCode : null);
    }

    /**
     * Maps six ResultCode constants one to one onto ResultType constants by identity comparison.
     * Any other code, null included, keeps the TYPE_USER_CANCEL default, so a new ResultCode added
     * without a branch here reports as a user cancel.
     */
    public static ResultType toResultType(ResultCode cresultCode) {
        // Default for every code not listed below.
        ResultType type = ResultType.TYPE_USER_CANCEL;
        if (cresultCode == ResultCode.DEVICE_NOT_SUPPORT) {
            type = ResultType.DEVICE_NOT_SUPPORT;
        } else if (cresultCode == ResultCode.GO_TO_BACKGROUND) {
            type = ResultType.TYPE_GO_TO_BACKGROUND;
        } else if (cresultCode == ResultCode.SCREEN_RECORD_AUTHORIZATION_FAIL) {
            type = ResultType.TYPE_SCREEN_RECORD_AUTHORIZATION_FAIL;
        } else if (cresultCode == ResultCode.NOT_SUPPORT_SCREEN_RECORD) {
            type = ResultType.TYPE_NOT_SUPPORT_SCREEN_RECORD;
        } else if (cresultCode == ResultCode.NO_AUDIO_RECORD_PERMISSION) {
            type = ResultType.TYPE_NO_AUDIO_RECORD_PERMISSION;
        } else if (cresultCode == ResultCode.HALF_EXPAND) {
            type = ResultType.TYPE_HALF_EXPAND;
        }
        return type;
    }

    /**
     * Reads the whole file into memory in 4 KiB chunks. Null gives null, and any IOException,
     * including FileNotFoundException for a missing file, is logged and also gives null, so null
     * does not tell the caller which case happened.
     */
    public static byte[] readFileBytes(File file) {
        if (file == null) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
            byte[] buffer = new byte[4096];
            int read;
            // Loops until read returns -1 instead of trusting one read, since a single call may
            // fill only part of the buffer.
            while ((read = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            fis.close();
            baos.close();
            // toByteArray returns a new array, so the buffer inside baos is not exposed to the
            // caller.
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" when no token is stored; rotateAndCompressImage uses this value as its temporary
     * file name and falls back to a timestamp on blank.
     */
    public static String getBizToken(Context context) {
        return (String) CommonUtils2.get(context, "face_liveness_bizToken", "");
    }

    public static String describeException(Throwable e) {
        return e.getClass().getSimpleName() + "_" + e.getStackTrace()[0].getClassName() + "_" + e.getStackTrace()[0].getLineNumber();
    }

    /**
     * Writes the string to files/.mg/iiid, replacing earlier contents, since FileOutputStream
     * opens without append. readIiidFile reads the same path back; both sides use the platform
     * default charset, so they agree with each other. A null iiid throws inside the try and is
     * only logged.
     */
    public static void writeIiidFile(Context context, String iiid) {
        if (context == null) {
            return;
        }
        File dir = context.getFilesDir();
        File folder = new File(dir, ".mg");
        // If the folder is missing and can't be created, the write is dropped silently; there is
        // no return value to report it.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            // The path is built by string concatenation on the folder's File.toString, giving
            // files/.mg/iiid.
            FileOutputStream fos = new FileOutputStream(folder + File.separator + "iiid");
            bos = new BufferedOutputStream(fos);
            bos.write(iiid.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and closes the FileOutputStream beneath it;
            // if the FileOutputStream constructor threw, bos is still null and nothing is closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Changes the locale of the Resources this context returns, by editing its Configuration
     * object and pushing it back with updateConfiguration. A null language is a no-op; a country
     * that CommonUtils2.isBlank reports as blank gives a language-only Locale, for example ("zh",
     * "") gives Locale("zh").
     */
    public static void setLocale(Context context, String language, String country) {
        if (null == language) {
            return;
        }
        Resources systemRes = context.getResources();
        DisplayMetrics dm = systemRes.getDisplayMetrics();
        Configuration config = systemRes.getConfiguration();
        // Only the country is tested for blankness; an empty but non-null language still goes
        // through and builds a Locale from it.
        boolean blank = CommonUtils2.isBlank(country);
        if (blank) {
            config.setLocale(new Locale(language));
        } else {
            config.setLocale(new Locale(language, country));
        }
        // The DisplayMetrics are passed back unchanged, so only the locale part of the
        // configuration changes.
        systemRes.updateConfiguration(config, dm);
    }

    /**
     * Stores model bytes at cache/model/model_rect, model_lmk or model_action by type.
     * loadModelFile builds the same three names, so the two mappings must change together. The
     * files sit under the cache directory, so a later load can find nothing and return null. Null
     * data throws a NullPointerException out of the method, since only IOException is caught.
     */
    public static void saveModelFile(Context context, byte[] data, ModelType type) {
        if (context == null) {
            return;
        }
        File dir = context.getCacheDir();
        File folder = new File(dir, "model");
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        // A type matching none of the three branches leaves the name empty, so the path ends in
        // "/" and points at the folder; opening it fails with FileNotFoundException, which is
        // caught and logged.
        String filename = "";
        if (type == ModelType.RECT) {
            filename = "model_rect";
        } else if (type == ModelType.LMK) {
            filename = "model_lmk";
        } else if (type == ModelType.ACTION) {
            filename = "model_action";
        }
        BufferedOutputStream bos = null;
        try {
            // Opened without append, so saving the same type again replaces the previous model
            // file.
            FileOutputStream fos = new FileOutputStream(folder + "/" + filename);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the bytes to the given path, replacing any existing file. Null data is a no-op. Any
     * exception, including a missing parent directory, is logged and not rethrown, so callers
     * can't tell whether the file was written.
     */
    public static void writeBytesToFile(byte[] data, String filename) {
        if (data == null) {
            return;
        }
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            // The filename is used as given; it is resolved against the process working directory
            // when relative.
            fos = new FileOutputStream(filename);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // bos is closed first so its buffered bytes are flushed into fos; fos is then closed
            // again, which per the Closeable contract has no effect on an already-closed stream.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes a file or a whole directory tree depth first. Children go first because a directory
     * can only be removed once it is empty. The result reports only the top-level delete: a child
     * that fails to delete is ignored, but it leaves the directory non-empty so the final delete
     * returns false. A path that doesn't exist returns false.
     */
    public static boolean deleteRecursively(File path) {
        if (path.exists()) {
            if (path.isFile()) {
                return path.delete();
            } else {
                // listFiles returns the direct entries only; the recursion handles deeper levels.
                File[] files = path.listFiles();
                for (File fi : files) {
                    deleteRecursively(fi);
                }
                // Succeeds only when every child deletion above worked.
                return path.delete();
            }
        }
        // A missing path counts as failure, not as already deleted.
        return false;
    }

    /**
     * Reads back a model written by saveModelFile, using the same cache/model/<name> mapping. A
     * missing file, an unknown type (which leaves an empty name and so names the folder) or any
     * IOException is logged and gives null.
     */
    public static byte[] loadModelFile(Context context, ModelType type) {
        File root = context.getCacheDir();
        File dir = new File(root, "model");
        String filename = "";
        if (type == ModelType.RECT) {
            filename = "model_rect";
        } else if (type == ModelType.LMK) {
            filename = "model_lmk";
        } else if (type == ModelType.ACTION) {
            filename = "model_action";
        }
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            // Must match the path saveModelFile builds, including the "/" separator.
            FileInputStream fis = new FileInputStream(dir + "/" + filename);
            bis = new BufferedInputStream(fis);
            // The buffer is sized from available() and filled by one read call, so the returned
            // array is exactly that many bytes long.
            int length = bis.available();
            byte[] buffer = new byte[length];
            bis.read(buffer);
            baos = new ByteArrayOutputStream(length);
            baos.write(buffer);
            // The bytes go through a ByteArrayOutputStream and come back as a new array from
            // toByteArray.
            byte[] clone = baos.toByteArray();
            return clone;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Checks that a file looks like an MP4 by walking box headers (4-byte big-endian size, 4-byte
     * type). It needs exactly one ftyp, exactly one moov, and at least one trak, found by stepping
     * inside moov. It returns false for an empty path, a missing file, a size of 0 or less, a size
     * past the end of the file, or a repeated ftyp or moov. Errors from RandomAccessFile propagate
     * to the caller.
     */
    public static boolean isValidMp4(String path) throws Exception {
        if (path == null || "".equals(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        // Opened read-only; every return path below closes it, but an exception thrown by seek or
        // read leaves through the throws clause.
        RandomAccessFile raf = new RandomAccessFile(path, "r");
        byte[] bytes = new byte[4];
        byte[] bitName = new byte[4];
        boolean hasFtyp = false;
        boolean hasMoov = false;
        boolean hasTrak = false;
        long cursor = 0;
        long length = raf.length();
        // This local shadows the static startTime field; the one-second budget is measured from
        // here.
        long startTime = System.currentTimeMillis();
        long check_limit = 1000;
        while (true) {
            // Reaching or passing the file length ends the walk, and the result then depends on
            // which boxes were seen.
            if (cursor < length) {
                raf.seek(cursor);
                raf.read(bytes);
                raf.read(bitName);
                // The shifts are evaluated in int and only then widened to long. A size with the
                // top bit set, for example 0x80000000, becomes negative and fails the check below.
                // Example: bytes 00 00 00 18 give a 24-byte box.
                long packageSize = (((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));
                // A size larger than the bytes left from the cursor means the header is corrupt or
                // the file is truncated. For example, a 1000-byte file with a box at 900 claiming
                // size 200 is rejected. A size of 1 passes this check and is resolved below.
                if (packageSize <= 0 || packageSize > (length - cursor)) {
                    raf.close();
                    return false;
                }
                // 大小为 1 时，真实大小在后面的 8 字节里
                if (packageSize == 1) {
                    byte[] bufferLong = new byte[8];
                    raf.read(bufferLong);
                    // ByteBuffer is big-endian by default, so getLong reads the 8 extended-size
                    // bytes in file order, as the box format stores them.
                    ByteBuffer buffer = ByteBuffer.allocate(8);
                    buffer.put(bufferLong, 0, 8);
                    buffer.flip();
                    packageSize = buffer.getLong();
                }
                String packageName = new String(bitName);
                if ("".equals(packageName)) {
                    cursor += packageSize;
                    if ((hasFtyp && hasMoov && hasTrak)) {
                        break;
                    }
                    if ((System.currentTimeMillis() - startTime) > check_limit)
                        break;
                    continue;
                }
                // A second ftyp rejects the file outright rather than being skipped.
                if (packageName.equals("ftyp")) {
                    if (hasFtyp) {
                        raf.close();
                        return false;
                    }
                    hasFtyp = true;
                    cursor += packageSize;
                } else if (packageName.equals("moov")) {
                    if (hasMoov) {
                        raf.close();
                        return false;
                    }
                    // The cursor skips only moov's 8-byte header instead of its full size, so the
                    // next iteration reads moov's first child and trak boxes become visible at the
                    // same level. Example: moov at offset 32 makes the next header read at 40.
                    // Because the children fill moov's payload, the walk then carries on into the
                    // boxes after moov.
                    hasMoov = true;
                    // 进入 moov 内部继续查找 trak
                    cursor += 8;
                } else if (packageName.equals("trak")) {
                    // Repeated trak boxes are accepted, unlike ftyp and moov; only the first
                    // sighting matters.
                    hasTrak = true;
                    cursor += packageSize;
                } else {
                    cursor += packageSize;
                }
                // Stops as soon as all three boxes have been seen, without reading the rest of the
                // file.
                if ((hasFtyp && hasMoov && hasTrak)) {
                    break;
                }
                // After one second the walk stops and returns what it has seen so far, so a slow
                // read on a large valid file can still report false.
                if ((System.currentTimeMillis() - startTime) > check_limit)
                    break;
            } else {
                // Cursor at or past the end: no more headers to read.
                break;
            }
        }
        raf.close();
        // True only when all three box types were met before the end of the file or the time
        // budget.
        return (hasFtyp && hasMoov && hasTrak);
    }

    /**
     * Turns JPEG bytes into a rotated, recompressed JPEG. It writes the bytes to a temporary file
     * because this ExifInterface constructor reads from a path, maps the EXIF orientation to
     * degrees, subtracts 90, then decodes, rotates and compresses at quality × 100. Null context,
     * null or empty data, or bytes that don't decode give null.
     */
    public static byte[] rotateAndCompressImage(Context context, byte[] datax, float quality) {
        if ((context == null) || datax == null || datax.length == 0) {
            return null;
        }
        // Stays 0 when the EXIF step fails in any way, so an unreadable orientation is treated as
        // normal before the -90 shift below.
        int degree = 0;
        if (datax.length > 0) {
            File dir = context.getFilesDir();
            File folder = new File(dir, ".tempfiles");
            // File.delete only removes an empty directory; a non-empty .tempfiles folder stays,
            // and mkdirs then returns false but the folder is still there to write into.
            if (folder.exists()) {
                folder.delete();
            }
            folder.mkdirs();
            File file = null;
            if (folder.canWrite()) {
                // The temporary name is the biz token plus "hd", or the current milliseconds plus
                // "hd" when the token is blank.
                String filename = getBizToken(context);
                if (CommonUtils2.isBlank(filename)) {
                    filename = System.currentTimeMillis() + "";
                }
                file = new File(folder, filename + "hd");
            }
            try {
                // If the folder was not writable, file is still null and this constructor throws
                // NullPointerException, which the catch below logs; degree then stays 0.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(datax);
                fos.close();
                // The EXIF data is read from the copy on disk; the byte array itself is decoded
                // later from memory.
                ExifInterface exif = new ExifInterface(file.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotations set a degree; flips, transpose, transverse,
                // undefined and normal all leave 0, so mirrored orientations are not corrected
                // here.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    case ExifInterface.ORIENTATION_UNDEFINED:
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        degree = 0;
                        break;
                }
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every result is shifted by -90. EXIF rotate-90 becomes 0, so no rotation happens; normal
        // or missing EXIF becomes -90; rotate-180 becomes 90; rotate-270 becomes 180.
        degree = degree - 90;

        // Decodes from the original bytes, not the temporary file, which has been deleted on the
        // success path.
        Bitmap bitmap = BitmapFactory.decodeByteArray(datax, 0, datax.length);
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotates about the bitmap centre. createBitmap with a matrix sizes the output to fit,
            // so ±90° swaps the dimensions: 640×480 becomes 480×640.
            m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            Bitmap bm1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // createBitmap may hand back the same instance; recycling only when they differ keeps
            // the result from being freed.
            if (bitmap != bm1) {
                bitmap.recycle();
                bitmap = bm1;
            }
        }
        // Reached with null when the bytes could not be decoded, whether or not a rotation was
        // planned.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The float-to-int cast truncates: 0.85 gives 85 and 0.999 gives 99. Bitmap.compress
        // throws IllegalArgumentException for quality outside 0–100, so quality must stay within
        // 0–1.
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (quality * 100), out);
        return out.toByteArray();
    }

    /**
     * Copies a RawDetectConfig into a new DetectOptions. Five optional fields are copied only when
     * their flag in detectConfig.extra is set, and the same flag is then set on the result, so
     * unset fields keep DetectOptions' defaults and stay marked as unset. A null extra throws on
     * the first flag check.
     */
    public static DetectOptions toDetectConfig(RawDetectConfig detectConfig) {
        DetectOptions config = new DetectOptions();
        // Plain fields are copied as they are, nulls included, with no checks.
        config.bizToken = detectConfig.token;
        config.url = detectConfig.url;
        config.modelPath = detectConfig.modelPath;
        config.firstOption = detectConfig.firstOption;
        config.secondOption = detectConfig.secondOption;
        config.thirdOption = detectConfig.thirdOption;
        config.fourthOption = detectConfig.fourthOption;

        // 只复制显式设置过的字段，并同步设置标记
        ConfigFieldFlags flags = detectConfig.extra;
        // The flag names are positional, not descriptive: here firstSwitchSet guards recordAudio,
        // while in toLivenessParams the same flag guards debug. Keep each guard paired with its
        // field when adding or moving one.
        if (flags.firstSwitchSet) {
            config.flags.firstSwitchSet = true;
            config.recordAudio = detectConfig.recordAudio;
        }
        if (flags.secondSwitchSet) {
            config.flags.secondSwitchSet = true;
            config.useHardwareEncoder = detectConfig.useHardwareEncoder;
        }
        if (flags.firstCountSet) {
            config.flags.firstCountSet = true;
            config.maxDuration = detectConfig.maxDuration;
        }
        if (flags.secondCountSet) {
            config.flags.secondCountSet = true;
            config.frameInterval = detectConfig.frameInterval;
        }
        if (flags.thirdSwitchSet) {
            config.flags.thirdSwitchSet = true;
            config.continueDetect = detectConfig.continueDetect;
        }

        if (detectConfig.status != null) {
            DetectMode mode = DetectMode.values()[detectConfig.status.ordinal()];
        }
        boolean flag = false;
        if (config.frameRate > 0 && flag) {
        } else {
            config.frameRate = 30;
        }

        config.fifthOption = detectConfig.fifthOption;
        config.sixthOption = detectConfig.sixthOption;

        // Maps between the two LightMode-like enums by ordinal, so both must declare their
        // constants in the same order; reordering either one silently changes the mapping instead
        // of failing.
        if (detectConfig.lightMode != null) {
            config.lightMode = LightMode.values()[detectConfig.lightMode.ordinal()];
        }
        config.seventhOption = detectConfig.seventhOption;
        config.eighthOption = detectConfig.eighthOption;
        config.ninthOption = detectConfig.ninthOption;

        // Starts from QualityConfig's own defaults; each range check below either copies the raw
        // value or leaves that default in place. Out-of-range values are ignored, not clamped.
        QualityConfig qualityConfig = new QualityConfig();
        // Accepted range 1–60. Example: 30 is copied, while 0 or 75 leave the default.
        if (detectConfig.firstStageShortLimit > 0 && detectConfig.firstStageShortLimit <= 60) {
            qualityConfig.firstStageShortLimit = detectConfig.firstStageShortLimit;
        }
        // Nullable values go through setters and are skipped when null, so null never overwrites
        // the default.
        if (detectConfig.firstStageValue != null) {
            qualityConfig.setFirstStageValue(detectConfig.firstStageValue);
        }
        qualityConfig.firstStageSetting = detectConfig.firstStageSetting;
        if (detectConfig.firstStageLongLimit > 0 && detectConfig.firstStageLongLimit <= 180) {
            qualityConfig.firstStageLongLimit = detectConfig.firstStageLongLimit;
        }
        // Accepted range 4–8, inclusive at both ends; the same bounds apply to the second and
        // third stage counts below. The long limits use 1–180.
        if (detectConfig.firstStageCount >= 4 && detectConfig.firstStageCount <= 8) {
            qualityConfig.firstStageCount = detectConfig.firstStageCount;
        }
        qualityConfig.firstStageOption = detectConfig.firstStageOption;
        if (detectConfig.secondStageValue != null) {
            qualityConfig.setSecondStageValue(detectConfig.secondStageValue);
        }
        qualityConfig.secondStageSetting = detectConfig.secondStageSetting;

        if (detectConfig.secondStageShortLimit > 0 && detectConfig.secondStageShortLimit <= 60) {
            qualityConfig.secondStageShortLimit = detectConfig.secondStageShortLimit;
        }

        if (detectConfig.secondStageLongLimit > 0 && detectConfig.secondStageLongLimit <= 180) {
            qualityConfig.secondStageLongLimit = detectConfig.secondStageLongLimit;
        }

        if (detectConfig.secondStageCount >= 4 && detectConfig.secondStageCount <= 8) {
            qualityConfig.secondStageCount = detectConfig.secondStageCount;
        }

        if (detectConfig.thirdStageLongLimit > 0 && detectConfig.thirdStageLongLimit <= 180) {
            qualityConfig.thirdStageLongLimit = detectConfig.thirdStageLongLimit;
        }

        if (detectConfig.thirdStageCount >= 4 && detectConfig.thirdStageCount <= 8) {
            qualityConfig.thirdStageCount = detectConfig.thirdStageCount;
        }

        if (detectConfig.fourthStageLongLimit > 0 && detectConfig.fourthStageLongLimit <= 180) {
            qualityConfig.fourthStageLongLimit = detectConfig.fourthStageLongLimit;
        }

        // The QualityConfig is attached only after all stages are filled, so the returned options
        // never see a half-built one.
        config.qualityConfig = qualityConfig;
        return config;
    }

    /** Whether the licence response's option code (bit 1) selects liveness mode 2. */
    public static boolean useModeTwo(Context context) {
        // Tests the bit with value 2 of the stored option code. Example: code 6 (binary 110) makes
        // both useModeTwo and useModeThree true; code 1 makes both false. The cast expects
        // PrefsUtils.get to return an Integer for this key.
        int optionCode = (Integer) PrefsUtils.get(context, "face_liveness_option_code", Integer.valueOf(0));
        return (optionCode & 2) != 0;
    }

    /** Whether the licence response's option code (bit 2) selects liveness mode 3. */
    public static boolean useModeThree(Context context) {
        // Same stored code as useModeTwo, testing the bit with value 4; the two bits are
        // independent and can both be set.
        int optionCode = (Integer) PrefsUtils.get(context, "face_liveness_option_code", Integer.valueOf(0));
        return (optionCode & 4) != 0;
    }

    /** The SDK options of the stored liveness config (see LivenessOptions). */
    public static LivenessOptions getOptions(Context context) {
        return LivenessOptions.read(context);
    }

    /** The api key of the current session as the licence response gave it, or "". */
    public static String getAppKey(Context context) {
        // Reads the apiKey field of the FaceLivenessManager.Holder instance directly and turns
        // null into "", so callers can concatenate or compare the result without a null check.
        String apiKey = FaceLivenessManager.Holder.instance.apiKey;
        return apiKey == null ? "" : apiKey;
    }

    /** The device id kept in the SDK preferences, or "" when none has been saved yet. */
    public static String getDeviceId(Context context) {
        // The cast expects the stored value to be a String; saveDeviceId stores whatever String it
        // is given under the same key.
        return (String) PrefsUtils.get(context, "device_id", "");
    }

    /** Keeps the device id in the SDK preferences so later sessions report the same id. */
    public static void saveDeviceId(Context context, String deviceId) {
        PrefsUtils.put(context, "device_id", deviceId);
    }

    /**
     * Builds the online liveness config from the launch parameters that LiveDetector and the
     * loading page hold. Null gives null.
     */
    public static ExtendedConfig toLivenessParams(RawLivenessParams raw) {
        if (raw == null) {
            return null;
        }
        ExtendedConfig params = new ExtendedConfig();
        params.bizToken = raw.bizToken;
        params.host = raw.host;
        params.backupHosts = raw.hostList;
        params.modelPath = raw.modelPath;
        params.configData = raw.configData;
        params.mode = raw.mode;
        params.region = raw.region;
        params.verticalDetection = raw.verticalDetection;
        params.suggestVolume = raw.suggestVolume;
        params.libPath = raw.path1;
        params.extraLibPath = raw.path2;
        params.retryLimit = raw.configReRequest;
        // configTimeout is overwritten only by a positive value, so 0 or a negative value keeps
        // ExtendedConfig's default. retryLimit and requestTimeout above and below are copied
        // as-is, 0 included.
        if (raw.configMaxTime > 0) {
            params.configTimeout = raw.configMaxTime;
        }
        params.requestTimeout = raw.uploadTimeout;
        return params;
    }

    /**
     * Builds an ExtendedConfig from LivenessOptions; a null argument throws. It fills missing
     * counts with defaults, pins frameRate to 30, and copies five flagged fields only when their
     * ConfigFieldFlags bit is set, mirroring the flag onto the result. The defaults for
     * primaryCount and secondaryCount are also written back into the argument.
     */
    public static ExtendedConfig toLivenessParams(LivenessOptions livenessOptions) {
        ExtendedConfig params = new ExtendedConfig();
        params.firstOption = livenessOptions.firstOption;
        params.secondOption = livenessOptions.secondOption;
        params.thirdOption = livenessOptions.thirdOption;
        params.fourthOption = livenessOptions.fourthOption;
        params.fifthOption = livenessOptions.fifthOption;
        params.sixthOption = livenessOptions.sixthOption;
        params.recordVideo = livenessOptions.isRecordVideo();

        params.seventhOption = livenessOptions.seventhOption;
        params.eighthOption = livenessOptions.eighthOption;
        // Writes the default back into livenessOptions itself, so the caller's object changes: a
        // primaryCount of 0 or less reads as 2 afterwards.
        if (livenessOptions.primaryCount <= 0) {
            livenessOptions.primaryCount = 2;
        }
        params.primaryCount = livenessOptions.primaryCount;
        // Same write-back rule: 0 or less becomes 10 on both objects.
        if (livenessOptions.secondaryCount <= 0) {
            livenessOptions.secondaryCount = 10;
        }
        params.secondaryCount = livenessOptions.secondaryCount;
        params.ninthOption = livenessOptions.ninthOption;

        // Only negative values take the default here, and the argument is not changed. Example: -1
        // gives 5, 0 stays 0, 3 stays 3. This differs from the two counts above, where 0 also
        // takes the default.
        params.tertiaryCount = livenessOptions.tertiaryCount < 0 ? 5 : livenessOptions.tertiaryCount;
        // Fixed at 30 regardless of anything in livenessOptions.
        params.frameRate = 30;
        // In this object the positional flags guard debug, showGuide, tryTimes, yavColor and
        // audioGuide, in that order.
        ConfigFieldFlags i = livenessOptions.flags;
        if (i.firstSwitchSet) {
            params.flags.firstSwitchSet = true;
            params.debug = livenessOptions.debug;
        }
        if (i.secondSwitchSet) {
            params.flags.secondSwitchSet = true;
            params.showGuide = livenessOptions.showGuide;
        }
        if (i.firstCountSet) {
            params.flags.firstCountSet = true;
            params.tryTimes = livenessOptions.tryTimes;
        }
        if (i.secondCountSet) {
            params.flags.secondCountSet = true;
            params.yavColor = livenessOptions.yavColor;
        }
        if (i.thirdSwitchSet) {
            params.flags.thirdSwitchSet = true;
            params.audioGuide = livenessOptions.audioGuide;
        }

        if (livenessOptions.detectMode != null) {
            DetectMode mode = DetectMode.values()[livenessOptions.detectMode.ordinal()];
        }
        params.tenthOption = livenessOptions.tenthOption;
        return params;
    }

    /**
     * Copies four SessionInfo fields into the positional slots of a ResultCallback2: requestId,
     * extraKey, token and extra go into the first to fourth values. Null gives null.
     */
    public static ResultCallback2 toImageInfo(SessionInfo info) {
        if (info == null) return null;
        ResultCallback2 callback = new ResultCallback2();
        callback.firstValue = info.requestId;
        callback.secondValue = info.extraKey;
        callback.thirdValue = info.token;
        callback.fourthValue = info.extra;
        return callback;
    }

    /**
     * 将视频和帧数据打包，并加密
     *
     * @param livenessType 活体类型
     * @param recordPaths  需要打包的文件
     * @param dirParent    打包后文件所处的文件夹
     * @param fileName     打包后文件的名字
     * @param key          加密的key
     * @return 打包好的文件，失败时为 null
     */
    public static File packRecordFiles(String livenessType, List<FileEntry> recordPaths, String dirParent, String fileName, String key) {
        // Any exception in the packing, encoding or writing steps is logged and turned into a null
        // return, so callers can only check for null.
        try {
            ArrayList<File> mVideoFileArrayList = new ArrayList<File>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("livenessType", livenessType);
            JSONArray jsonArray = new JSONArray();
            // Paths whose file doesn't exist are skipped in both the description and the data, so
            // the JSON "file" array and the concatenated file bytes stay in the same order. A
            // reader splits the payload by each entry's "length".
            for (FileEntry path : recordPaths) {
                File file = new File(path.path);
                if (file.exists()) {
                    mVideoFileArrayList.add(file);
                    JSONObject filejson = new JSONObject();
                    filejson.put("length", file.length());
                    filejson.put("fileType", path.fileType);
                    filejson.put("actionType", path.actionType);
                    filejson.put("isScreenRecord", path.isScreenRecord);
                    jsonArray.put(filejson);
                }
            }

            jsonObject.put("file", jsonArray);

            // The description is the JSON object {"livenessType":..., "file":[...]} rendered as
            // one string.
            String recordsDesc = jsonObject.toString();
            LogUtils.log("RecordFinish", "jsonRecord=" + recordsDesc);

            File parentDir = new File(dirParent);
            // The mkdirs result is not checked; if the folder can't be created, opening the output
            // below fails and the method returns null.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            File fileOut = new File(parentDir, fileName);

            // The length prefix counts the bytes of this array, not the characters of the string,
            // so non-ASCII text in the description keeps the header correct.
            byte[] descBytes = recordsDesc.getBytes();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // One 100 KiB buffer is reused for copying the input files and later for writing the
            // encoded result.
            final byte[] buffer = new byte[100 * 1024];
            int n = 0;
            // Layout: [4-byte big-endian description length][description][file 1][file 2]...
            // Example: a 300-byte description gives the header 00 00 01 2C.
            n = descBytes.length;
            // 先写入 4 字节的描述长度（大端），再写描述和各文件内容
            bos.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) (n >>> 0)});
            bos.write(descBytes);

            for (File file : mVideoFileArrayList) {
                // Each input stream is closed after its copy loop; a read error leaves through the
                // outer catch.
                InputStream in = new FileInputStream(file);
                int readLength = 0;
                while ((readLength = in.read(buffer)) > 0) {
                    bos.write(buffer, 0, readLength);
                }
                try {
                    in.close();
                } catch (Exception e) {

                }
            }

            // The whole package, every recorded file included, is held in memory here, once in bos
            // and again in the array from toByteArray, so memory use grows with the total
            // recording size.
            bos.flush();
            bos.close();
            byte[] oriByte = bos.toByteArray();

            // What reaches disk is the array FaceDelta.encodeParameter returns for the
            // SdkFlags.offlineMode flag, the key and the packed buffer, not the packed buffer
            // itself.
            byte[] data = FaceDelta.encodeParameter(SdkFlags.offlineMode, key, oriByte);

            // Opened without append, so an existing file with this name is replaced.
            FileOutputStream fos = new FileOutputStream(fileOut);
            BufferedOutputStream output = new BufferedOutputStream(fos, 100 * 1024);
            InputStream input = new ByteArrayInputStream(data);
            int readlen = 0;
            while ((readlen = input.read(buffer)) > 0) {
                output.write(buffer, 0, readlen);
            }

            output.flush();
            // Closing the buffered stream already closes fos; the second close has no effect.
            output.close();
            fos.close();
            return fileOut;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rotates a semi-planar 4:2:0 frame: width×height luma bytes followed by width×height/2 chroma
     * bytes stored as interleaved pairs. 90 turns clockwise and 270 counter-clockwise, both
     * swapping width and height. Other angles, 0 included, return the same array, not a copy.
     * Width and height must be even, and the input must hold at least width×height×3/2 bytes.
     */
    public static byte[] rotateYuv(byte[] dataYuv, int imageWidth, int imageHeight, int orientionOfCamera) {
        byte[] dataYuvRotate = null;
        switch (orientionOfCamera) {
            case 90:
                // Same size as the input frame: 640×480 gives 460800 bytes.
                dataYuvRotate = new byte[imageHeight * imageWidth * 3 / 2];
                int k1 = 0;
                // Each source column i becomes output row i, read bottom to top, which is a
                // clockwise turn. Example on 2×2 luma [a b; c d]: column 0 gives c a and column 1
                // gives d b, so the result is [c a; d b].
                for (int i = 0; i < imageWidth; i++) {
                    for (int j = imageHeight - 1; j >= 0; j--) {
                        dataYuvRotate[k1] = dataYuv[j * imageWidth + i];
                        k1++;
                    }
                }
                // UV 数据从末尾向前填充
                k1 = imageWidth * imageHeight * 3 / 2 - 1;
                // Walks chroma pairs from the rightmost (i is the pair's second byte) and writes
                // from the end of the buffer backward, giving the chroma plane the same clockwise
                // turn while keeping each pair's byte order. i reaches 1 as the last odd index
                // when the width is even.
                for (int i = imageWidth - 1; i > 0; i -= 2) {
                    int nPos1 = imageWidth * imageHeight;
                    for (int j = 0; j < imageHeight / 2; j++) {
                        dataYuvRotate[k1] = dataYuv[nPos1 + i];
                        dataYuvRotate[k1 - 1] = dataYuv[nPos1 + (i - 1)];
                        k1 -= 2;
                        nPos1 += +imageWidth;
                    }
                }
                break;
            case 180:
                dataYuvRotate = new byte[imageHeight * imageWidth * 3 / 2];
                int k2 = 0;
                // Reversing the luma bytes turns the image 180°: row order and pixel order within
                // each row both flip.
                for (int i = imageHeight * imageWidth - 1; i >= 0; i--) {
                    dataYuvRotate[k2] = dataYuv[i];
                    k2++;
                }
                // Chroma is reversed pair by pair, not byte by byte, so each pair keeps its byte
                // order: (u0,v0)(u1,v1) becomes (u1,v1)(u0,v0).
                for (int i = imageWidth * imageHeight * 3 / 2 - 1; i >= imageWidth * imageHeight; i -= 2) {
                    dataYuvRotate[k2++] = dataYuv[i - 1];
                    dataYuvRotate[k2++] = dataYuv[i];
                }
                break;
            case 270:
                dataYuvRotate = new byte[imageHeight * imageWidth * 3 / 2];
                int k3 = 0;
                // Source column i becomes output row width-1-i, read top to bottom, which is a
                // counter-clockwise turn. Example on 2×2 [a b; c d]: column 1 gives b d and column
                // 0 gives a c, so the result is [b d; a c].
                for (int i = imageWidth - 1; i >= 0; i--) {
                    int nPos1 = 0;
                    for (int j = 0; j < imageHeight; j++) {
                        dataYuvRotate[k3] = dataYuv[nPos1 + i];
                        k3++;
                        nPos1 += imageWidth;
                    }
                }
                // k3 carries on from width×height, where the luma loop stopped; pairs are written
                // forward, first byte then second, with the same counter-clockwise order as the
                // luma.
                for (int i = imageWidth - 1; i > 0; i -= 2) {
                    int nPos1 = imageWidth * imageHeight;
                    for (int j = 0; j < imageHeight / 2; j++) {
                        dataYuvRotate[k3] = dataYuv[nPos1 + i - 1];
                        dataYuvRotate[k3 + 1] = dataYuv[nPos1 + i];
                        k3 += 2;
                        nPos1 += imageWidth;
                    }
                }
                break;
            // Other angles return the input array itself, so changes the caller makes to the
            // result also change the source.
            default:
                dataYuvRotate = dataYuv;
                break;
        }
        return dataYuvRotate;
    }

    /**
     * Stores the "detect_file_info" object as JSON text. optJSONObject returns null when the key
     * is missing or not an object, and the field then keeps whatever it held.
     */
    public static void parseDetectFileInfo(JSONObject obj, SafeSettings settings) {
        JSONObject detectInfo = obj.optJSONObject("detect_file_info");
        if (detectInfo != null) {
            settings.detectFileInfo = detectInfo.toString();
        }
    }

    /**
     * Returns the second element (index 1) of "frame_sequence". Example: [5, 15, 25] gives 15. It
     * falls back to 10 when the string is empty or unparsable, when the array is missing
     * (getJSONArray throws), or when it has fewer than two elements.
     */
    public static int getExposureFrameSequenceValue(Context context) {
        int sequenceValue = 10;
        String exposureInfo = (String) CommonUtils2.get(context, "exposure_info", "");
        if (!TextUtils.isEmpty(exposureInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(exposureInfo);
                // Unlike the opt* reads, getJSONArray throws when the key is absent or not an
                // array, which lands in the catch and keeps 10.
                JSONArray jsonArray = jsonObject.getJSONArray("frame_sequence");
                sequenceValue = jsonArray.optInt(1, 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sequenceValue;
    }

    /**
     * The cast expects a Boolean under "exposure_status"; getLivenessConfig calls this to force
     * auto exposure off.
     */
    public static boolean getExposureStatus(Context context) {
        return (boolean) CommonUtils2.get(context, "exposure_status", false);
    }

    /**
     * Threshold from the exposure JSON, 30 when the string is empty, unparsable or lacks the key.
     */
    public static int getExposureThreshold(Context context) {
        int exposureThreshold = 30;
        String exposureInfo = (String) CommonUtils2.get(context, "exposure_info", "");
        if (!TextUtils.isEmpty(exposureInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(exposureInfo);
                exposureThreshold = jsonObject.optInt("threshold", 30);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return exposureThreshold;
    }

    /**
     * Trend from the exposure JSON, 0 in every fallback case.
     */
    public static int getExposureTrend(Context context) {
        int trend = 0;
        String exposureInfo = (String) CommonUtils2.get(context, "exposure_info", "");
        if (!TextUtils.isEmpty(exposureInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(exposureInfo);
                trend = jsonObject.optInt("trend", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return trend;
    }


    /**
     * 将保存的 liveness_config 转换成 SafeSettings
     */
    public static SafeSettings getLivenessConfig(Context context) {
        // An empty stored string gives a SafeSettings on which no setter has been called, so all
        // of its own defaults apply.
        String livenessConfig = (String) CommonUtils2.get(context, "face_liveness_config", "");
        SafeSettings safeSettings = new SafeSettings();
        // Within this block only the JSONObject constructor throws JSONException; the opt* calls
        // substitute defaults, so malformed text leaves safeSettings as freshly built.
        if (!"".equals(livenessConfig)) {
            try {
                // Every read below uses opt* with a default, so a missing key never aborts parsing
                // and the defaults shown in each call apply.
                JSONObject liveness_config_ogject = new JSONObject(livenessConfig);

                // Missing or non-numeric gives 0, which takes no type-specific branch below.
                int liveness_type = liveness_config_ogject.optInt("liveness_type");

                // 类型 1 按类型 3 保存，后续分支仍按原始类型判断
                safeSettings.setLivenessType(liveness_type == 1 ? 3 : liveness_type);
                // 视频存储模式
                safeSettings.setStorageVideoMode(liveness_config_ogject.optInt("storage_video_mode", 0));
                // 动作数量，类型 5 默认 1 个，其余默认 3 个
                safeSettings.setLivenessActionCount(liveness_config_ogject.optInt("liveness_action_count", liveness_type == 5 ? 1 : 3));
                // 视频保存帧数
                safeSettings.setVideoFrameSave(liveness_config_ogject.optInt("video_frame_save", 10));
                // 活体超时时间
                safeSettings.setLivenessTimeout(liveness_config_ogject.optInt("liveness_timeout", 10));
                // 动作队列
                JSONArray livenessActionList = liveness_config_ogject.optJSONArray("liveness_action_queue");
                // The queue is set only when the array is non-empty, and non-integer entries
                // become 0 through optInt. The same array is read again further down into
                // setActionIds, which also accepts an empty array.
                if (livenessActionList != null && livenessActionList.length() > 0) {
                    int[] livenessActionQueue = new int[livenessActionList.length()];
                    for (int i = 0; i < livenessActionList.length(); i++) {
                        livenessActionQueue[i] = livenessActionList.optInt(i);
                    }
                    safeSettings.setLivenessActionQueue(livenessActionQueue);
                }

                // 类型 1 的录制参数
                if (liveness_type == 1) {
                    // Type 1 derives its flash counts from the recording length; the flash branch
                    // below requires 3, 5 or 7 on the unmapped value, so these values are not
                    // overwritten for type 1.
                    int still_record_time = liveness_config_ogject.optInt("still_record_time", 1000);
                    // 录制帧率固定为 24
                    int still_fps = 24;
                    // 录制总帧数
                    int still_record_fps = (int) (still_record_time * 1.0F / 1000.0F * still_fps);

                    // Frame count = time / 1000 × 24, and the colour count is a quarter of that.
                    // Examples: 1000 ms gives 24 frames and 6 colours, 1500 ms gives 36 and 9, 500
                    // ms gives 12 and 3.
                    safeSettings.setFlashFrameCount(4);
                    safeSettings.setFlashColorCount(still_record_fps / 4);
                    safeSettings.setFlashLight(false);
                    liveness_config_ogject.optInt("still_record_time");
                }
                liveness_config_ogject.optInt("still_fps");
                liveness_config_ogject.optInt("need_mirror", 1);
                // 镜像阶段对准后需要保持的时间
                safeSettings.setNeedHolding(liveness_config_ogject.optInt("need_holding", 2));
                // 眼部遮挡阈值
                safeSettings.setMirrorFaceEyeOcclusion((float) liveness_config_ogject.optDouble("mirror_face_eye_occlusion", 0.1));
                // 人脸占屏比上限
                safeSettings.setMirrorFaceMaxSizeRatio((float) liveness_config_ogject.optDouble("mirror_face_max_size_ratio", 0.8));
                // 嘴部遮挡阈值
                safeSettings.setMirrorFaceMouthOcclusion((float) liveness_config_ogject.optDouble("mirror_face_mouth_occlusion", 0.5));
                // 让脸在定位框中间上下限
                safeSettings.setMirrorFaceCenterRectY((float) liveness_config_ogject.optDouble("mirror_face_center_rect_y", 0.5));
                // 让脸在定位框中间左右限
                safeSettings.setMirrorFaceCenterRectX((float) liveness_config_ogject.optDouble("mirror_face_center_rect_x", 0.5));
                // 让脸在定位框中间上下左右限
                safeSettings.setMirrorFaceMaxOffsetScale((float) liveness_config_ogject.optDouble("mirror_face_max_offset_scale", 0.2));
                // 人脸最大亮度
                safeSettings.setMirrorFaceMaxBrightness((float) liveness_config_ogject.optDouble("mirror_face_max_brightness", 220.0));
                // 人脸最小亮度
                safeSettings.setMirrorFaceMinBrightness((float) liveness_config_ogject.optDouble("mirror_face_min_brightness", 30.0));
                // 最大环境亮度
                safeSettings.setMirrorEnvMaxBrightness((float) liveness_config_ogject.optDouble("mirror_env_max_brightness", 240.0));
                // 最小环境亮度
                safeSettings.setMirrorEnvMinBrightness((float) liveness_config_ogject.optDouble("mirror_env_min_brightness", 10.0));
                // 高斯模糊
                safeSettings.setMirrorFaceGaussianBlur((float) liveness_config_ogject.optDouble("mirror_face_gaussian_blur", 0.37));
                // 运动模糊
                safeSettings.setMirrorFaceMotionBlur((float) liveness_config_ogject.optDouble("mirror_face_motion_blur", 0.37));
                // 人脸占屏比下限
                double mirror_face_min_size_ratio = (double) liveness_config_ogject.optDouble("mirror_face_min_size_ratio", 0.35);

                // 是否横屏
                safeSettings.setLandscape(liveness_config_ogject.optInt("is_landscape", 0) == 1);

                safeSettings.setMirrorFaceMinSizeRatio((float) mirror_face_min_size_ratio);
                // 头部姿态 Yaw 角
                safeSettings.setMirrorFaceYaw((float) liveness_config_ogject.optDouble("mirror_face_yaw", 0.4));
                // 头部姿态 Row 角
                safeSettings.setMirrorFaceRow((float) liveness_config_ogject.optDouble("mirror_face_row", 0.25));
                // 头部姿态 Pitch 角
                safeSettings.setMirrorFacePitch((float) liveness_config_ogject.optDouble("mirror_face_pitch", 0.4));

                // 眼部遮挡阈值
                safeSettings.setLivenessFaceEyeOcclusion((float) liveness_config_ogject.optDouble("liveness_face_eye_occlusion", 1.0));
                // 人脸占屏比上限
                safeSettings.setLivenessFaceMaxSizeRatio((float) liveness_config_ogject.optDouble("liveness_face_max_size_ratio", 0.8));
                // 嘴部遮挡阈值
                safeSettings.setLivenessFaceMouthOcclusion((float) liveness_config_ogject.optDouble("liveness_face_mouth_occlusion", 1.0));
                // 让脸在定位框中间上下限
                safeSettings.setLivenessFaceCenterRectY((float) liveness_config_ogject.optDouble("liveness_face_center_rect_y", 0.5));
                // 让脸在定位框中间左右限
                safeSettings.setLivenessFaceCenterRectX((float) liveness_config_ogject.optDouble("liveness_face_center_rect_x", 0.5));
                // 让脸在定位框中间上下左右限
                safeSettings.setLivenessFaceMaxOffsetScale((float) liveness_config_ogject.optDouble("liveness_face_max_offset_scale", 0.25));
                // 人脸最大亮度
                safeSettings.setLivenessFaceMaxBrightness((float) liveness_config_ogject.optDouble("liveness_face_max_brightness", 220.0));
                // 人脸最小亮度
                safeSettings.setLivenessFaceMinBrightness((float) liveness_config_ogject.optDouble("liveness_face_min_brightness", 30.0));
                // 最大环境亮度
                safeSettings.setLivenessEnvMaxBrightness((float) liveness_config_ogject.optDouble("liveness_env_max_brightness", 240.0));
                // 最小环境亮度
                safeSettings.setLivenessEnvMinBrightness((float) liveness_config_ogject.optDouble("liveness_env_min_brightness", 10.0));
                // 高斯模糊
                safeSettings.setLivenessFaceGaussianBlur((float) liveness_config_ogject.optDouble("liveness_face_gaussian_blur", 0.37));
                // 运动模糊
                safeSettings.setLivenessFaceMotionBlur((float) liveness_config_ogject.optDouble("liveness_face_motion_blur", 0.37));
                // 人脸占屏比下限
                safeSettings.setLivenessFaceMinSizeRatio((float) liveness_config_ogject.optDouble("liveness_face_min_size_ratio", 0.35));
                // 头部姿态 Yaw 角
                safeSettings.setLivenessFaceYaw((float) liveness_config_ogject.optDouble("liveness_face_yaw", 0.4));
                // 头部姿态 Row 角
                safeSettings.setLivenessFaceRow((float) liveness_config_ogject.optDouble("liveness_face_row", 0.25));
                // 头部姿态 Pitch 角
                safeSettings.setLivenessFacePitch((float) liveness_config_ogject.optDouble("liveness_face_pitch", 0.4));

                // 屏幕亮度调高开关
                safeSettings.setMaximumBrightness(liveness_config_ogject.optInt("maximum_brightness", 1));
                // 屏幕亮度值
                safeSettings.setMaximumBrightnessValue(liveness_config_ogject.optInt("maximum_brightness_value", 100));

                // 高清图片上传开关
                boolean isHDPicture = liveness_config_ogject.optInt("hd_picture", 0) == 1;
                // Only an exact 1 enables HD pictures; 2 or any other value counts as off.
                safeSettings.setHdPicture(isHDPicture);
                //高清图片压缩比例
                float hdImageCompressionRatio = (float) liveness_config_ogject.optDouble("hd_image_compression_ratio", 1.0f);
                // Passed to the setter as read; nothing here checks that it lies between 0 and 1.
                safeSettings.setHdImageCompressionRatio(hdImageCompressionRatio);

                //数据重传设置
                int dataReUpload = liveness_config_ogject.optInt("data_re_upload", 3);
                // Retry count as configured, with 3 when the key is absent.
                safeSettings.setDataReUpload(dataReUpload);
                //视频分辨率
                String videoResolution = liveness_config_ogject.optString("video_resolution", "480P");
                // Case-insensitive: "720P" gives 1280×720, "1080P" gives 1920×1080, and anything
                // else, "480P", empty and unknown strings included, gives 640×480. Arrays hold
                // width first.
                if (!TextUtils.isEmpty(videoResolution)) {
                    if ("720P".equalsIgnoreCase(videoResolution)) {
                        safeSettings.setVideoResolution(new int[]{1280, 720});
                    } else if ("1080P".equalsIgnoreCase(videoResolution)) {
                        safeSettings.setVideoResolution(new int[]{1920, 1080});
                    } else {
                        safeSettings.setVideoResolution(new int[]{640, 480});
                    }
                } else {
                    safeSettings.setVideoResolution(new int[]{640, 480});
                }
                //高清图片分辨率
                String hdImageResolution = liveness_config_ogject.optString("hd_image_resolution", "1080P");
                // "480P" gives 640×480 and "1080P" (the default) gives 1920×1080, while unknown or
                // empty values fall to 1280×720. The fallback differs from the video mapping: "4K"
                // gives 640×480 video but a 1280×720 HD image.
                if (!TextUtils.isEmpty(hdImageResolution)) {
                    if ("480P".equalsIgnoreCase(hdImageResolution)) {
                        safeSettings.setHdImageResolution(new int[]{640, 480});
                    } else if ("1080P".equalsIgnoreCase(hdImageResolution)) {
                        safeSettings.setHdImageResolution(new int[]{1920, 1080});
                    } else {
                        safeSettings.setHdImageResolution(new int[]{1280, 720});
                    }
                } else {
                    safeSettings.setHdImageResolution(new int[]{1280, 720});
                }

                //视频质量阈值（默认0.53）
                safeSettings.setVideoQualityThresholdAndroid((float) liveness_config_ogject.optDouble("video_quality_threshold_android", 0.53f));

                /*---------------------------------- 闪光相关参数 start ----------------------------------*/
                if (liveness_type == 3 || liveness_type == 5 || liveness_type == 7) {
                    /**
                     * 彩闪序列
                     */
                    JSONArray colorSequenceArray = liveness_config_ogject.optJSONArray("flash_sequence");
                    // A missing or empty array leaves SafeSettings' own sequence in place. Each
                    // inner array becomes one row, and rows may differ in length.
                    if (colorSequenceArray != null && colorSequenceArray.length() > 0) {
                        String[][] flashSequence = new String[colorSequenceArray.length()][];
                        for (int i = 0; i < colorSequenceArray.length(); i++) {
                            JSONArray subColorSequenceArray = colorSequenceArray.optJSONArray(i);
                            // optString turns non-string entries into their text form and missing
                            // ones into "".
                            String[] subFlashSequence = new String[subColorSequenceArray.length()];
                            for (int j = 0; j < subColorSequenceArray.length(); j++) {
                                subFlashSequence[j] = subColorSequenceArray.optString(j, "");
                            }
                            flashSequence[i] = subFlashSequence;
                        }

                        safeSettings.setFlashSequence(flashSequence);
                        safeSettings.setFlashColorCount(flashSequence[0].length);

                    }
                    /**
                     * 闪光帧数
                     */
                    safeSettings.setFlashFrameCount(liveness_config_ogject.optInt("flash_frame_count", 6));
                    /**
                     * 允许丢帧数
                     */
                    safeSettings.setFlashLackFrameCount(liveness_config_ogject.optInt("flash_lack_frame_count", 2));
                    /**
                     * 是否开启补光
                     */
                    boolean isFlashLight = liveness_config_ogject.optInt("flash_light", 1) == 1;
                    safeSettings.setFlashLight(isFlashLight);
                    /**
                     * 光线检测颜色
                     */
                    String light_detection_colors = liveness_config_ogject.optString("light_detection_colors");
                    /**
                     * 光线检测阈值
                     */
                    double light_detection_threshold = liveness_config_ogject.optDouble("light_detection_threshold");
                    /**
                     * 曝光度上限
                     */
                    double evThresholdHigh = liveness_config_ogject.optDouble("ev_threshold_high", 11.0f);
                    /**
                     * 曝光度下限
                     */
                    double evThresholdLow = liveness_config_ogject.optDouble("ev_threshold_low", 5.5f);
                    /**
                     * 闪光活体超时时间
                     */
                    int flash_liveness_timeout = liveness_config_ogject.optInt("flash_liveness_timeout", 120);
                    /**
                     * 是否检查曝光度
                     */
                    int is_check_ev = liveness_config_ogject.optInt("is_check_ev", 0);

                    // EV bounds default to 11.0 and 5.5; they are stored as floats whether or not
                    // is_check_ev enables the check.
                    safeSettings.setEvThresholdHigh((float) evThresholdHigh);
                    safeSettings.setEvThresholdLow((float) evThresholdLow);
                    safeSettings.setLightDetectionThreshold((float) light_detection_threshold);
                    safeSettings.setLightDetectionColors(light_detection_colors);
                    safeSettings.setFlashLivenessTimeout(flash_liveness_timeout);
                    safeSettings.setIsCheckEv(is_check_ev);
                    // This is the last call that sets the flash colour count for types 3, 5 and 7,
                    // so "flash_color_count" (default 4) decides the stored value for those types.
                    safeSettings.setFlashColorCount(liveness_config_ogject.optInt("flash_color_count", 4));

                    safeSettings.setFlashImageFrame(liveness_config_ogject.optInt("flash_image_frame", 8));

                    // Thresholds for the buffer stage exist only for the flash types; for other
                    // types the setters are never called and SafeSettings' own values apply.
                    safeSettings.setLivenessBufferFaceEyeOcclusion((float) liveness_config_ogject.optDouble("liveness_buffer_face_eye_occlusion", 1.0));
                    safeSettings.setLivenessBufferFaceMaxSizeRatio((float) liveness_config_ogject.optDouble("liveness_buffer_face_max_size_ratio", 0.8));
                    safeSettings.setLivenessBufferFaceMouthOcclusion((float) liveness_config_ogject.optDouble("liveness_buffer_face_mouth_occlusion", 1.0));
                    safeSettings.setLivenessBufferFaceCenterRectY((float) liveness_config_ogject.optDouble("liveness_buffer_face_center_rect_y", 0.5));
                    safeSettings.setLivenessBufferFaceCenterRectX((float) liveness_config_ogject.optDouble("liveness_buffer_face_center_rect_x", 0.5));
                    safeSettings.setLivenessBufferFaceMaxOffsetScale((float) liveness_config_ogject.optDouble("liveness_buffer_face_max_offset_scale", 0.25));
                    safeSettings.setLivenessBufferFaceMaxBrightness((float) liveness_config_ogject.optDouble("liveness_buffer_face_max_brightness", 220.0));
                    safeSettings.setLivenessBufferFaceMinBrightness((float) liveness_config_ogject.optDouble("liveness_buffer_face_min_brightness", 30.0));
                    safeSettings.setLivenessBufferEnvMaxBrightness((float) liveness_config_ogject.optDouble("liveness_buffer_env_max_brightness", 240.0));
                    safeSettings.setLivenessBufferEnvMinBrightness((float) liveness_config_ogject.optDouble("liveness_buffer_env_min_brightness", 10.0));
                    safeSettings.setLivenessBufferFaceGaussianBlur((float) liveness_config_ogject.optDouble("liveness_buffer_face_gaussian_blur", 0.37));
                    safeSettings.setLivenessBufferFaceMotionBlur((float) liveness_config_ogject.optDouble("liveness_buffer_face_motion_blur", 0.37));
                    safeSettings.setLivenessBufferFaceMinSizeRatio((float) liveness_config_ogject.optDouble("liveness_buffer_face_min_size_ratio", 0.35));
                    // 头部姿态 Yaw 角
                    safeSettings.setLivenessBufferFaceYaw((float) liveness_config_ogject.optDouble("liveness_buffer_face_yaw", 0.4));
                    // 头部姿态 Row 角
                    safeSettings.setLivenessBufferFaceRow((float) liveness_config_ogject.optDouble("liveness_buffer_face_row", 0.4));
                    // 头部姿态 Pitch 角
                    safeSettings.setLivenessBufferFacePitch((float) liveness_config_ogject.optDouble("liveness_buffer_face_pitch", 0.25));
                }
                /*---------------------------------- 闪光相关参数 end ------------------------------------*/

                /*----------------------------------   距离模式独有的参数 start ----------------------------------*/
                if (liveness_type == 7) {
                    //----------------------------------远距离阶段
                    // 眼部遮挡阈值
                    safeSettings.setFarMirrorFaceEyeOcclusion((float) liveness_config_ogject.optDouble("far_mirror_face_eye_occlusion", 0.9));
                    // 人脸占屏比上限
                    safeSettings.setFarMirrorFaceMaxSizeRatio((float) liveness_config_ogject.optDouble("far_mirror_face_max_size_ratio", 0.5));
                    // 嘴部遮挡阈值
                    safeSettings.setFarMirrorFaceMouthOcclusion((float) liveness_config_ogject.optDouble("far_mirror_face_mouth_occlusion", 0.8));
                    // 让脸在定位框中间上下限
                    safeSettings.setFarMirrorFaceCenterRectY((float) liveness_config_ogject.optDouble("far_mirror_face_center_rect_y", 0.5));
                    // 让脸在定位框中间左右限
                    safeSettings.setFarMirrorFaceCenterRectX((float) liveness_config_ogject.optDouble("far_mirror_face_center_rect_x", 0.5));
                    // 让脸在定位框中间上下左右限
                    safeSettings.setFarMirrorFaceMaxOffsetScale((float) liveness_config_ogject.optDouble("far_mirror_face_max_offset_scale", 0.2));
                    // 人脸最大亮度
                    safeSettings.setFarMirrorFaceMaxBrightness((float) liveness_config_ogject.optDouble("far_mirror_face_max_brightness", 220.0));
                    // 人脸最小亮度
                    safeSettings.setFarMirrorFaceMinBrightness((float) liveness_config_ogject.optDouble("far_mirror_face_min_brightness", 30.0));
                    // 最大环境亮度
                    safeSettings.setFarMirrorEnvMaxBrightness((float) liveness_config_ogject.optDouble("far_mirror_env_max_brightness", 240.0));
                    // 最小环境亮度
                    safeSettings.setFarMirrorEnvMinBrightness((float) liveness_config_ogject.optDouble("far_mirror_env_min_brightness", 10.0));
                    // 高斯模糊
                    safeSettings.setFarMirrorFaceGaussianBlur((float) liveness_config_ogject.optDouble("far_mirror_face_gaussian_blur", 0.37));
                    // 运动模糊
                    safeSettings.setFarMirrorFaceMotionBlur((float) liveness_config_ogject.optDouble("far_mirror_face_motion_blur", 0.37));
                    // 人脸占屏比下限
                    safeSettings.setFarMirrorFaceMinSizeRatio((float) liveness_config_ogject.optDouble("far_mirror_face_min_size_ratio", 0.4));
                    // 头部姿态 Yaw 角
                    safeSettings.setFarMirrorFaceYaw((float) liveness_config_ogject.optDouble("far_mirror_face_yaw", 0.4));
                    // 头部姿态 Row 角
                    safeSettings.setFarMirrorFaceRow((float) liveness_config_ogject.optDouble("far_mirror_face_row", 0.25));
                    // 头部姿态 Pitch 角
                    safeSettings.setFarMirrorFacePitch((float) liveness_config_ogject.optDouble("far_mirror_face_pitch", 0.4));
                    // 远距离阶段保持时间
                    safeSettings.setFarNeedHolding(liveness_config_ogject.optInt("far_need_holding", 2));

                    //----------------------------------近距离阶段
                    // 眼部遮挡阈值
                    safeSettings.setNearMirrorFaceEyeOcclusion((float) liveness_config_ogject.optDouble("near_mirror_face_eye_occlusion", 0.9));
                    // 人脸占屏比上限
                    safeSettings.setNearMirrorFaceMaxSizeRatio((float) liveness_config_ogject.optDouble("near_mirror_face_max_size_ratio", 0.8));
                    // 嘴部遮挡阈值
                    safeSettings.setNearMirrorFaceMouthOcclusion((float) liveness_config_ogject.optDouble("near_mirror_face_mouth_occlusion", 0.8));
                    // 让脸在定位框中间上下限
                    safeSettings.setNearMirrorFaceCenterRectY((float) liveness_config_ogject.optDouble("near_mirror_face_center_rect_y", 0.5));
                    // 让脸在定位框中间左右限
                    safeSettings.setNearMirrorFaceCenterRectX((float) liveness_config_ogject.optDouble("near_mirror_face_center_rect_x", 0.5));
                    // 让脸在定位框中间上下左右限
                    safeSettings.setNearMirrorFaceMaxOffsetScale((float) liveness_config_ogject.optDouble("near_mirror_face_max_offset_scale", 0.2));
                    // 人脸最大亮度
                    safeSettings.setNearMirrorFaceMaxBrightness((float) liveness_config_ogject.optDouble("near_mirror_face_max_brightness", 220.0));
                    // 人脸最小亮度
                    safeSettings.setNearMirrorFaceMinBrightness((float) liveness_config_ogject.optDouble("near_mirror_face_min_brightness", 30.0));
                    // 最大环境亮度
                    safeSettings.setNearMirrorEnvMaxBrightness((float) liveness_config_ogject.optDouble("near_mirror_env_max_brightness", 240.0));
                    // 最小环境亮度
                    safeSettings.setNearMirrorEnvMinBrightness((float) liveness_config_ogject.optDouble("near_mirror_env_min_brightness", 10.0));
                    // 高斯模糊
                    safeSettings.setNearMirrorFaceGaussianBlur((float) liveness_config_ogject.optDouble("near_mirror_face_gaussian_blur", 0.37));
                    // 运动模糊
                    safeSettings.setNearMirrorFaceMotionBlur((float) liveness_config_ogject.optDouble("near_mirror_face_motion_blur", 0.37));
                    // 人脸占屏比下限
                    safeSettings.setNearMirrorFaceMinSizeRatio((float) liveness_config_ogject.optDouble("near_mirror_face_min_size_ratio", 0.7));
                    // 头部姿态 Yaw 角
                    safeSettings.setNearMirrorFaceYaw((float) liveness_config_ogject.optDouble("near_mirror_face_yaw", 0.4));
                    // 头部姿态 Row 角
                    safeSettings.setNearMirrorFaceRow((float) liveness_config_ogject.optDouble("near_mirror_face_row", 0.25));
                    // 头部姿态 Pitch 角
                    safeSettings.setNearMirrorFacePitch((float) liveness_config_ogject.optDouble("near_mirror_face_pitch", 0.4));
                    // 近距离阶段保持时间
                    safeSettings.setNearNeedHolding(liveness_config_ogject.optInt("near_need_holding", 2));

                    // ---------------------------闪光阶段
                    // 眼部遮挡阈值
                    safeSettings.setDistanceFlashFaceEyeOcclusion((float) liveness_config_ogject.optDouble("liveness_face_eye_occlusion", 1.0));
                    // 人脸占屏比上限
                    safeSettings.setDistanceFlashFaceMaxSizeRatio((float) liveness_config_ogject.optDouble("liveness_face_max_size_ratio", 0.85));
                    // 嘴部遮挡阈值
                    safeSettings.setDistanceFlashFaceMouthOcclusion((float) liveness_config_ogject.optDouble("liveness_face_mouth_occlusion", 1.0));
                    // 让脸在定位框中间上下限
                    safeSettings.setDistanceFlashFaceCenterRectY((float) liveness_config_ogject.optDouble("liveness_face_center_rect_y", 0.5));
                    // 让脸在定位框中间左右限
                    safeSettings.setDistanceFlashFaceCenterRectX((float) liveness_config_ogject.optDouble("liveness_face_center_rect_x", 0.5));
                    // 让脸在定位框中间上下左右限
                    safeSettings.setDistanceFlashFaceMaxOffsetScale((float) liveness_config_ogject.optDouble("liveness_face_max_offset_scale", 0.25));
                    // 人脸最大亮度
                    safeSettings.setDistanceFlashFaceMaxBrightness((float) liveness_config_ogject.optDouble("liveness_face_max_brightness", 220.0));
                    // 人脸最小亮度
                    safeSettings.setDistanceFlashFaceMinBrightness((float) liveness_config_ogject.optDouble("liveness_face_min_brightness", 30.0));
                    // 最大环境亮度
                    safeSettings.setDistanceFlashEnvMaxBrightness((float) liveness_config_ogject.optDouble("liveness_env_max_brightness", 240.0));
                    // 最小环境亮度
                    safeSettings.setDistanceFlashEnvMinBrightness((float) liveness_config_ogject.optDouble("liveness_env_min_brightness", 10.0));
                    // 高斯模糊
                    safeSettings.setDistanceFlashFaceGaussianBlur((float) liveness_config_ogject.optDouble("liveness_face_gaussian_blur", 0.37));
                    //运动模糊
                    safeSettings.setDistanceFlashFaceMotionBlur((float) liveness_config_ogject.optDouble("liveness_face_motion_blur", 0.37));
                    // 人脸占屏比下限
                    safeSettings.setDistanceFlashFaceMinSizeRatio((float) liveness_config_ogject.optDouble("liveness_face_min_size_ratio", 0.35));
                    // 头部姿态 Yaw 角
                    safeSettings.setDistanceFlashFaceYaw((float) liveness_config_ogject.optDouble("liveness_face_yaw", 0.4));
                    // 头部姿态 Row 角
                    safeSettings.setDistanceFlashFaceRow((float) liveness_config_ogject.optDouble("liveness_face_row", 0.25));
                    // 头部姿态 Pitch 角
                    safeSettings.setDistanceFlashFacePitch((float) liveness_config_ogject.optDouble("liveness_face_pitch", 0.4));
                    //----------------------------------
                    //距离模式是否检测人脸，0：不检测 1：检测
                    safeSettings.setIsCheckFace(liveness_config_ogject.optInt("is_check_face", 1) == 1);
                    //距离模式人脸检测帧数
                    safeSettings.setIsCheckFaceFrame(liveness_config_ogject.optInt("is_check_face_frame", 3));
                    //距离模式超时时间
                    safeSettings.setDistanceLivenessTimeout(liveness_config_ogject.optInt("distance_liveness_timeout", 60));
                    //距离模式数据上传设置
                    safeSettings.setDistanceDataUpload(liveness_config_ogject.optInt("distance_data_upload", 0));
                    //距离模式采集视频帧数
                    safeSettings.setDistanceVideoFrame(liveness_config_ogject.optInt("distance_video_frame", 10));
                }
                /*----------------------------------   距离模式独有的参数 end ----------------------------------*/

                // 采集失败事件
                if (liveness_config_ogject.has("collect_fail_events")) {
                    // Stores the array as JSON text; absence gives "", so readers can rely on a
                    // non-null string.
                    safeSettings.setCollectFailEvents(liveness_config_ogject.optJSONArray("collect_fail_events").toString());
                } else {
                    safeSettings.setCollectFailEvents("");
                }

                // 采集失败阶段
                safeSettings.setCollectFailPhase(liveness_config_ogject.optInt("collect_fail_phase"));

                /*---------------------------------- 多人脸 start ----------------------------------*/
                int faceDetectMinSizeDefaultValue = 40;
                int faceChooseMinSizeDefaultValue = 90;
                int faceDetectMinSize = liveness_config_ogject.optInt("face_detect_min_size", faceDetectMinSizeDefaultValue);
                float faceChooseMinSize = (float) liveness_config_ogject.optDouble("face_choose_min_size", faceChooseMinSizeDefaultValue);
                int multiple_faces_detection = liveness_config_ogject.optInt("multiple_faces_detection", 0);
                // The two minimum sizes are applied only with multiple-face detection on (exactly
                // 1); otherwise SafeSettings keeps its own values even when face_detect_min_size
                // or face_choose_min_size is present.
                if(multiple_faces_detection==1) {
                    safeSettings.setFaceDetectMinSize(faceDetectMinSize);
                    safeSettings.setFaceChooseMinSize(faceChooseMinSize);
                }
                // 多人脸开关，默认为0
                safeSettings.setMultipleFacesDetection(multiple_faces_detection == 1);
                /*---------------------------------- 多人脸 end ----------------------------------*/

                /*---------------------------------- 活体自动曝光 start ----------------------------------*/
                //是否自动曝光，处于曝光状态时关闭
                int is_auto_exposure = liveness_config_ogject.optInt("is_auto_exposure", 1);
                //是否处于曝光状态
                boolean exposure_status = getExposureStatus(context);
                // getExposureStatus reads the separate "exposure_status" entry, so this line
                // depends on that value being stored before the config is parsed. While it is
                // true, even an explicit is_auto_exposure of 1 becomes 0; otherwise the configured
                // value, 2 included, passes through.
                safeSettings.setIsAutoExposure(exposure_status ? 0 : is_auto_exposure);
                safeSettings.setIsCollectionEv(liveness_config_ogject.optInt("is_collection_ev", 0) == 1);
                /*---------------------------------- 活体自动曝光 end ------------------------------------*/

                int liveness_level =  liveness_config_ogject.optInt("liveness_level");

                /*---------------------------------- 各个错误码开关 start ----------------------------------*/
                //错误码开关默认值：非离线模式为 1，离线模式为 0
                int other_action_value = isOfflineMode==false ? 1 : 0;
                // An explicit JSON value always wins over the mode default. Example: offline with
                // no "mask" key gives mask off, while offline with "mask":1 gives it on.
                // incontinuous_image, face_lost and no_face_found reuse the other_action default.
                int isOtherAction = liveness_config_ogject.optInt("other_action", other_action_value);
                int isIncontinuousImage = liveness_config_ogject.optInt("incontinuous_image", other_action_value);
                int no_face_sometimes_value = isOfflineMode==false ? 1 : 0;
                int isNoFaceSometimes = liveness_config_ogject.optInt("no_face_sometimes", no_face_sometimes_value);
                int action_too_fast_value = isOfflineMode==false ? 1 : 0;
                int isActionTooFast = liveness_config_ogject.optInt("action_too_fast", action_too_fast_value);
                int mask_value = isOfflineMode==false ? 1 : 0;
                int isMask = liveness_config_ogject.optInt("mask", mask_value);
                int isFaceLost = liveness_config_ogject.optInt("face_lost", other_action_value);
                int isNoFaceFound = liveness_config_ogject.optInt("no_face_found", other_action_value);
                int face_occlusion_value = isOfflineMode==false ? 1 : 0;
                int isFaceOcclusion = liveness_config_ogject.optInt("face_occlusion", face_occlusion_value);

                // The re-mirror switches default to 0 in both modes; isOfflineMode doesn't affect
                // them.
                int isReMirrorOtherAction = liveness_config_ogject.optInt("re_mirror_other_action", 0);
                int isReMirrorIncontinuousImage = liveness_config_ogject.optInt("re_mirror_incontinuous_image", 0);
                int isReMirrorNoFaceSometimes = liveness_config_ogject.optInt("re_mirror_no_face_sometimes", 0);
                int isReMirrorActionTooFast = liveness_config_ogject.optInt("re_mirror_action_too_fast", 0);
                int isReMirrorMask = liveness_config_ogject.optInt("re_mirror_mask", 0);
                int isReMirrorFaceLost = liveness_config_ogject.optInt("re_mirror_face_lost", 0);
                int isReMirrorNoFaceFound = liveness_config_ogject.optInt("re_mirror_no_face_found", 0);
                int isReMirrorFaceOcclusion = liveness_config_ogject.optInt("re_mirror_face_occlusion", 0);
                // 二次自拍次数上限，默认 3
                int re_mirror_limitation = liveness_config_ogject.optInt("re_mirror_limitation", 3);
                // Stored as read, 3 when absent; nothing here checks for zero or negative values.
                safeSettings.setReMirrorLimitation(re_mirror_limitation);

                // Each switch is on only for exactly 1; 2 or -1 count as off.
                safeSettings.setOtherAction(isOtherAction == 1);
                safeSettings.setIncontinuousImage(isIncontinuousImage == 1);
                safeSettings.setNoFaceSometimes(isNoFaceSometimes == 1);
                safeSettings.setActionTooFast(isActionTooFast == 1);
                safeSettings.setMask(isMask == 1);
                safeSettings.setFaceLost(isFaceLost == 1);
                safeSettings.setNoFaceFound(isNoFaceFound == 1);
                safeSettings.setFaceOcclusion(isFaceOcclusion == 1);

                safeSettings.setReMirrorOtherAction(isReMirrorOtherAction == 1);
                safeSettings.setReMirrorIncontinuousImage(isReMirrorIncontinuousImage == 1);
                safeSettings.setReMirrorNoFaceSometimes(isReMirrorNoFaceSometimes == 1);
                safeSettings.setReMirrorActionTooFast(isReMirrorActionTooFast == 1);
                safeSettings.setReMirrorMask(isReMirrorMask == 1);
                safeSettings.setReMirrorFaceLost(isReMirrorFaceLost == 1);
                safeSettings.setReMirrorNoFaceFound(isReMirrorNoFaceFound == 1);
                safeSettings.setReMirrorFaceOcclusion(isReMirrorFaceOcclusion == 1);
                /*---------------------------------- 各个错误码开关 end ------------------------------------*/
                boolean isReturnImage = liveness_config_ogject.optBoolean("is_return_image", false);
                boolean isReturnMirrorImage = liveness_config_ogject.optBoolean("is_return_mirror_image", false);
                safeSettings.setGetLivenessVideo(liveness_config_ogject.optInt("get_liveness_video", 0));
                // 是否在活体页显示关闭按钮的图标
                int iShowCloseIcon = liveness_config_ogject.optInt("show_close_icon", 1);
                safeSettings.setShowCloseIcon(iShowCloseIcon == 1);
                // 用于隐私协议
                String protocol_url = liveness_config_ogject.optString("protocol_url", "");
                safeSettings.setProtocolUrl(protocol_url);
                int show_protocol_page  = liveness_config_ogject.optInt("show_protocol_page", 0);
                safeSettings.setShowProtocolPage(show_protocol_page == 1);
                // 用于信用说明
                String credit_url = liveness_config_ogject.optString("credit_url", "");
                safeSettings.setCreditUrl(credit_url);
                double face_microdermabrasion = liveness_config_ogject.optDouble("face_microdermabrasion", 0.0);
                double face_whitening = liveness_config_ogject.optDouble("face_whitening", 0.3f);
                // 活体界面提示文字
                String interface_prompt_text = liveness_config_ogject.optString("interface_prompt_text", "");
                safeSettings.setInterfacePromptText(interface_prompt_text);
                // 活体界面提示文字是否展示
                int interface_prompt_show = liveness_config_ogject.optInt("interface_prompt_show", 0);
                safeSettings.setInterfacePromptShow(interface_prompt_show);
                // 动作 id 列表
                JSONArray jsonArray = liveness_config_ogject.optJSONArray("liveness_action_queue");
                // Unlike the queue set near the top, the ids are set even for an empty array,
                // giving a zero-length array; a missing key leaves SafeSettings' value.
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    int[] ids = new int[len];
                    for (int i = 0; i < len; i++) {
                        int optInt = jsonArray.optInt(i);

                        ids[i] = optInt;
                    }
                    safeSettings.setActionIds(ids);
                }
                // 动作失败处理模式
                safeSettings.setMegliveFlashActionErrorMode(liveness_config_ogject.optInt("meglive_flash_action_error_mode", 0));
                if (!isOfflineMode) {
                    liveness_config_ogject.optInt("liveness_meglive_type", 4);
                    liveness_config_ogject.optString("liveness_meglive_guide_text", "");
                }
                // 四种动作的引导语
                JSONObject livenessMultiActiveGuideText = liveness_config_ogject.optJSONObject("liveness_multi_active_guide_text");
                // The four guide texts are set only when the object exists, each "" when its key
                // is missing; without the object the setters are not called.
                if (livenessMultiActiveGuideText != null) {
                    String nodText = livenessMultiActiveGuideText.optString("nod_guid_text", "");
                    String blinkGuideText = livenessMultiActiveGuideText.optString("blink_guid_text", "");
                    String shakeGuideText = livenessMultiActiveGuideText.optString("shake_guid_text", "");
                    String mouthGuideText = livenessMultiActiveGuideText.optString("mouth_guid_text", "");
                    safeSettings.setNodGuidText(nodText);
                    safeSettings.setBlinkGuidText(blinkGuideText);
                    safeSettings.setShakeGuidText(shakeGuideText);
                    safeSettings.setMouthGuidText(mouthGuideText);
                }

                // meglive 动作失败的提示信息
                String livenessHintMessageMeglive = liveness_config_ogject.optString("liveness_hint_message_meglive", "");
                safeSettings.setLivenessHintMessageMeglive(livenessHintMessageMeglive);
                // flash 动作失败的提示信息
                String livenessHintMessageFlash = liveness_config_ogject.optString("liveness_hint_message_flash", "");
                safeSettings.setLivenessHintMessageFlash(livenessHintMessageFlash);
                // 活体保持时间，默认为 2
                int iLivenessKeepTime = liveness_config_ogject.optInt("liveness_keep_time", 2);
                safeSettings.setLivenessKeepTime(iLivenessKeepTime);
                // 动作视频模式
                int iActionVideoModel = liveness_config_ogject.optInt("action_video_model", 1);
                safeSettings.setActionVideoModel(iActionVideoModel);
                // 动作视频帧数
                int iActionVideoFrames = liveness_config_ogject.optInt("action_video_frames", 1);
                safeSettings.setActionVideoFrames(iActionVideoFrames);
                // 全帧视频压缩比例
                float iAllFrameVideoCompressionRatio = (float) liveness_config_ogject.optDouble("all_frame_video_compression_ratio", 1.0f);
                // Stored as read, 1.0 when absent.
                safeSettings.setAllFrameVideoCompressionRatio(iAllFrameVideoCompressionRatio);
                int iGetScrnVideo = liveness_config_ogject.optInt("get_scrn_video", 0);
                safeSettings.setGetScrnVideo(iGetScrnVideo);
                // 录屏视频清晰度
                int iScrnVideoHigh = liveness_config_ogject.optInt("scrn_video_high", 0);
                safeSettings.setScrnVideoHigh(iScrnVideoHigh);

                // 镜像界面自拍偏移量设置
                if (liveness_type == 1 || liveness_type == 3) {
                    // Applies to unmapped types 1 and 3. With offset on, the configured x and y
                    // are halved before storing: mirror_offset_x 0.3 is stored as 0.15.
                    int isMirrorOffsetOpen = liveness_config_ogject.optInt("mirror_offset_open", 0);
                    safeSettings.setMirrorOffsetOpen(isMirrorOffsetOpen == 1);
                    if (isMirrorOffsetOpen == 1) {
                        // Ratios default to 0.57 and 0.3 when offset is on; with it off they are
                        // not set at all.
                        float offsetX = (float) liveness_config_ogject.optDouble("mirror_offset_x", 0) * 1.0f / 2.0f;
                        float offsetY = (float) liveness_config_ogject.optDouble("mirror_offset_y", 0) * 1.0f / 2.0f;
                        float faceRatio = (float) liveness_config_ogject.optDouble("mirror_face_ratio", 0.57);
                        float disEyeRatio = (float) liveness_config_ogject.optDouble("mirror_dis_eye_ratio", 0.3);
                        safeSettings.setMirrorOffsetX(offsetX);
                        safeSettings.setMirrorOffsetY(offsetY);
                        safeSettings.setMirrorFaceRatio(faceRatio);
                        safeSettings.setMirrorDisEyeRatio(disEyeRatio);
                    }
                    // 活体界面自拍偏移量设置
                    int isLivenessOffsetOpen = liveness_config_ogject.optInt("liveness_offset_open", 0);
                    safeSettings.setLivenessOffsetOpen(isLivenessOffsetOpen == 1);
                    if (isLivenessOffsetOpen == 1) {
                        float offsetX = (float) liveness_config_ogject.optDouble("liveness_offset_x", 0) * 1.0f / 2.0f;
                        float offsetY = (float) liveness_config_ogject.optDouble("liveness_offset_y", 0) * 1.0f / 2.0f;
                        float faceRatio = (float) liveness_config_ogject.optDouble("liveness_face_ratio", 0.57);
                        float disEyeRatio = (float) liveness_config_ogject.optDouble("liveness_dis_eye_ratio", 0.3);
                        safeSettings.setLivenessOffsetX(offsetX);
                        safeSettings.setLivenessOffsetY(offsetY);
                        safeSettings.setLivenessFaceRatio(faceRatio);
                        safeSettings.setLivenessDisEyeRatio(disEyeRatio);
                    }

                } else if (liveness_type == 7) {
                    // Type 7 uses the far-stage offsets and forces liveness offset off; the plain
                    // mirror offset is not touched here, so it keeps SafeSettings' own value.
                    int isFarMirrorOffsetOpen = liveness_config_ogject.optInt("far_mirror_offset_open", 0);
                    safeSettings.setFarMirrorOffsetOpen(isFarMirrorOffsetOpen == 1);
                    if (isFarMirrorOffsetOpen == 1) {
                        float offsetX = (float) liveness_config_ogject.optDouble("far_mirror_offset_x", 0) * 1.0f / 2.0f;
                        float offsetY = (float) liveness_config_ogject.optDouble("far_mirror_offset_y", 0) * 1.0f / 2.0f;
                        float faceRatio = (float) liveness_config_ogject.optDouble("far_mirror_face_ratio", 0.57);
                        float disEyeRatio = (float) liveness_config_ogject.optDouble("far_mirror_dis_eye_ratio", 0.3);
                        safeSettings.setFarMirrorOffsetX(offsetX);
                        safeSettings.setFarMirrorOffsetY(offsetY);
                        safeSettings.setFarMirrorFaceRatio(faceRatio);
                        safeSettings.setFarMirrorDisEyeRatio(disEyeRatio);
                    }
                    // Forced off for type 7 whatever the config says.
                    safeSettings.setLivenessOffsetOpen(false);
                } else {
                    // For every other type all three offset switches are turned off, whatever the
                    // JSON holds.
                    safeSettings.setMirrorOffsetOpen(false);
                    safeSettings.setLivenessOffsetOpen(false);
                    safeSettings.setFarMirrorOffsetOpen(false);
                }

                safeSettings.setEyeOccOldOpen(liveness_config_ogject.optInt("eye_occ_old_open", 0) == 1);
                safeSettings.setMouthOccOldOpen(liveness_config_ogject.optInt("mouth_occ_old_open", 0) == 1);
                // 是否上传本地日志
                safeSettings.setUploadLog(liveness_config_ogject.optInt("upload_log", 1));

                // 垂直拍摄设置
                safeSettings.setVerticalShooting(liveness_config_ogject.optInt("vertical_shooting", 3));
                // 是否开启音量变化检测
                safeSettings.setLivenessChangeVoice(liveness_config_ogject.optInt("liveness_change_voice", 0) == 1);
                // 最低音量
                safeSettings.setVoiceLowest(liveness_config_ogject.optInt("voice_lowest", 50));
                // 是否显示 logo
                safeSettings.setShowLogo(liveness_config_ogject.optInt("show_logo", 0) == 1);
                // 是否关闭语音播报
                safeSettings.setNoVoice(liveness_config_ogject.optInt("no_voice", 0) == 1);
                //是否开启质量检测
                int sdk_quality_check = liveness_config_ogject.optInt("sdk_quality_check", 0);
                safeSettings.setSdkQualityCheck(sdk_quality_check == 1);
                // 弹窗自拍不切后台
                safeSettings.setPopUpWindowNoSwitchBackground(liveness_config_ogject.optInt("pop_up_window_no_switch_background", 0) == 1);

                // 质量检测开启时关闭所有偏移
                if (sdk_quality_check == 1) {
                    // Runs after the type branches above, so quality checking overrides any offset
                    // they enabled; moving this block above them would let those branches turn
                    // offsets back on.
                    safeSettings.setMirrorOffsetOpen(false);
                    safeSettings.setLivenessOffsetOpen(false);
                    safeSettings.setFarMirrorOffsetOpen(false);
                }
                //是否禁止截屏，默认不禁止
                safeSettings.setScreenCaptureDisable(liveness_config_ogject.optInt("screen_capture_disable", 0) == 1);
                // 传感器数据采集
                safeSettings.setHasGyroscope(liveness_config_ogject.optInt("has_gyroscope", 0) == 1);
                safeSettings.setHasAccelerometer(liveness_config_ogject.optInt("has_accelerometer", 0) == 1);
                safeSettings.setSensorDataCollectionFrequency(liveness_config_ogject.optInt("sensor_data_collection_frequency", 0));
                safeSettings.setLogUnencrypt(liveness_config_ogject.optInt("log_unencrypt", 0) == 1);

                //是否上传闪光数据
                safeSettings.setFlashDataUpload(liveness_config_ogject.optInt("flash_data_upload", 1) == 1);

                //是否上传 meglive 数据
                safeSettings.setMegliveDataUpload(liveness_config_ogject.optInt("meglive_data_upload", 1) == 1);

                // Only the exact lowercase string "detect", which is also the default, selects
                // Detect; any other value, "Detect" included, selects Tracker.
                String faceDetectionMethodStr = liveness_config_ogject.optString("face_detection_method","detect");
                FaceDetectMethod faceDetectMethod = FaceDetectMethod.Tracker;
                if("detect".equals(faceDetectionMethodStr)) {
                    faceDetectMethod = FaceDetectMethod.Detect;
                }
                //人脸检测方式
                safeSettings.setFaceDetectionMethod(faceDetectMethod);

                //间隔N帧执行一次人脸检测
                safeSettings.setFaceDetectionFrameInterval(liveness_config_ogject.optInt("face_detection_frame_interval", 0));

                //是否检测错误视频
                safeSettings.setWrongVideoDetect(liveness_config_ogject.optInt("wrong_video_detect", 0) == 1);
                //加速动作模式，仅类型 2 生效
                safeSettings.setSpeedActionMode(liveness_config_ogject.optInt("speed_action_mode", 0) == 1 &&  liveness_type == 2);

                // Timeouts and frame counts taken as read with their defaults; no range checks are
                // applied.
                safeSettings.setActiveLivenessTimeout(liveness_config_ogject.optInt("active_liveness_timeout", 120));
                safeSettings.setNoActionFrame(liveness_config_ogject.optInt("no_action_frame", 4));
                safeSettings.setLivenessBufferHoldingTime(liveness_config_ogject.optInt("liveness_buffer_holding_time", 1500));
                safeSettings.setFaceDetectLostFrame(liveness_config_ogject.optInt("face_detect_lost_frame", 10));
                safeSettings.setFaceDetectOccFrame(liveness_config_ogject.optInt("face_detect_occ_frame", 3));

                /*----------------------------------   风险 start ----------------------------------*/
                int device_risk = liveness_config_ogject.optInt("device_risk", 0);
                // Any positive value enables device risk, and 0 or negative values disable it;
                // unlike most switches here, 2 counts as on.
                if(device_risk<=0){ //未配置或关闭风险检测
                    safeSettings.setDeviceRisk(false);
                }else{
                    safeSettings.setDeviceRisk(true);
                }
                /*----------------------------------   噪声检测 start ----------------------------------*/
                int noise_detect = liveness_config_ogject.optInt("noise_detect", 0);
                // Only exactly 1 enables noise detection.
                safeSettings.setNoiseDetect(noise_detect==1);
                safeSettings.setNoiseFramesUpload(liveness_config_ogject.optInt("noise_frames_upload", 0) == 1);
                safeSettings.setNoiseThreshold1(liveness_config_ogject.optInt("noise_threshold1", 7));
                safeSettings.setNoiseThreshold2(liveness_config_ogject.optInt("noise_threshold2", 100));
                safeSettings.setNoiseFrames(liveness_config_ogject.optInt("noise_frames", 8));
                safeSettings.setNoiseFramesCaptureType(liveness_config_ogject.optInt("noise_frames_capture_type", 1));
                // Parses up to four comma-separated floats; extra entries are ignored and missing
                // ones stay 0. Example: "0.5, 0.25" gives 0.5, 0.25, 0, 0.
                String noise_frames_capture_ratio = liveness_config_ogject.optString("noise_frames_capture_ratio", "0,0,0,0");
                String[] ratios = noise_frames_capture_ratio.split(",");
                float ratio_1 = 0f;
                float ratio_2 = 0f;
                float ratio_3 = 0f;
                float ratio_4 = 0f;
                // A single bad entry resets all four ratios, including those already parsed:
                // "0.1,0.2,x" gives four zeros.
                try {
                    if(ratios.length > 0) {
                        ratio_1 = Float.parseFloat(ratios[0].trim());
                    }
                    if(ratios.length > 1) {
                        ratio_2 = Float.parseFloat(ratios[1].trim());
                    }
                    if(ratios.length > 2) {
                        ratio_3 = Float.parseFloat(ratios[2].trim());
                    }
                    if(ratios.length > 3) {
                        ratio_4 = Float.parseFloat(ratios[3].trim());
                    }
                } catch (Throwable e) {
                    // Throwable is caught so any failure while parsing falls back to zeros instead
                    // of leaving the method.
                    ratio_1 = 0f;
                    ratio_2 = 0f;
                    ratio_3 = 0f;
                    ratio_4 = 0f;
                }
                // The four ratios are stored whether or not parsing succeeded.
                safeSettings.setNoiseCaptureRatio1(ratio_1);
                safeSettings.setNoiseCaptureRatio2(ratio_2);
                safeSettings.setNoiseCaptureRatio3(ratio_3);
                safeSettings.setNoiseCaptureRatio4(ratio_4);
                safeSettings.setMirrorOffsetNoiseThreshold1(liveness_config_ogject.optInt("mirror_offset_noise_threshold1", 7));
                safeSettings.setMirrorOffsetNoiseThreshold2(liveness_config_ogject.optInt("mirror_offset_noise_threshold2", 100));
                safeSettings.setMirrorNoiseDetectFrame(liveness_config_ogject.optInt("mirror_noise_detect_frame", 8));
                safeSettings.setFarMirrorOffsetNoiseThreshold1(liveness_config_ogject.optInt("far_mirror_offset_noise_threshold1", 7));
                safeSettings.setFarMirrorOffsetNoiseThreshold2(liveness_config_ogject.optInt("far_mirror_offset_noise_threshold2", 100));
                safeSettings.setFarMirrorNoiseDetectFrame(liveness_config_ogject.optInt("far_mirror_noise_detect_frame", 8));
                /*----------------------------------   噪声检测 end ----------------------------------*/
                parseDetectFileInfo(liveness_config_ogject,safeSettings);
                // Video is recorded for flash / action liveness when their data is uploaded.
                safeSettings.flashCheck = safeSettings.flashDataUpload;
                // Must run after setMegliveDataUpload above, since it copies that value; moving it
                // earlier would copy whatever the field held before.
                safeSettings.actionCheck = safeSettings.megliveDataUpload;
                // Both fields take the type after the 1-to-3 mapping at the top, so type 1 reports
                // 3 here.
                safeSettings.flowType = safeSettings.livenessType;
                safeSettings.bizMode = safeSettings.livenessType;
                // The remaining fields are assigned directly rather than through setters; switches
                // are on only for exactly 1.
                safeSettings.detailPreviewEnabled = liveness_config_ogject.optInt("detail_preview", 0) == 1;
                safeSettings.detailScaleX = (float) liveness_config_ogject.optDouble("detail_scale_x", 1.0);
                safeSettings.detailScaleY = (float) liveness_config_ogject.optDouble("detail_scale_y", 1.0);
                safeSettings.stayStillPrompt = liveness_config_ogject.optInt("stay_still_prompt", 0) == 1;
                safeSettings.framePreview = liveness_config_ogject.optInt("frame_preview", 0) == 1;
                safeSettings.flashColorMode = liveness_config_ogject.optInt("flash_color_mode", 0) == 1;
                safeSettings.offsetViewDisabled = liveness_config_ogject.optInt("offset_view_disabled", 0) == 1;
                // Width fractions default to 0.6, 0.75 and 0.9 and are stored without checking
                // their order.
                safeSettings.smallPercentWidth = (float) liveness_config_ogject.optDouble("small_percent_width", 0.6);
                safeSettings.bigPercentWidthStart = (float) liveness_config_ogject.optDouble("big_percent_width_start", 0.75);
                safeSettings.bigPercentWidthEnd = (float) liveness_config_ogject.optDouble("big_percent_width_end", 0.9);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Returned in every case: fully filled, untouched defaults on an empty or malformed
        // string, or as far as parsing got.
        return safeSettings;
    }

    /**
     * Pairs "frame_sequence" with "temperature_sequence" by index into a map from frame to value.
     * Example: [0, 10, 20] with [5000, 5500, 6000] gives {0:5000, 10:5500, 20:6000}. Either array
     * missing (getJSONArray throws) or mismatched lengths give an empty map, never null.
     */
    public static Map<Integer, Integer> getWhiteBalanceMap(Context context) {
        Map<Integer, Integer> whiteBalanceMap = new HashMap<>();
        String whiteBalanceInfo = (String) CommonUtils2.get(context, "white_balance_info", "");
        if (!TextUtils.isEmpty(whiteBalanceInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(whiteBalanceInfo);
                JSONArray frameSequenceJsonArray = jsonObject.getJSONArray("frame_sequence");
                JSONArray temperatureSequenceJsonArray = jsonObject.getJSONArray("temperature_sequence");

                // Both arrays must be non-empty and the same length; otherwise nothing is added
                // rather than pairing a prefix.
                if (frameSequenceJsonArray.length() > 0 && temperatureSequenceJsonArray.length() > 0 && frameSequenceJsonArray.length() == temperatureSequenceJsonArray.length()) {
                    for (int i = 0; i < frameSequenceJsonArray.length(); i++) {
                        // A repeated frame number keeps the value at its last index, since
                        // HashMap.put replaces. Non-integer entries become 0.
                        whiteBalanceMap.put(frameSequenceJsonArray.optInt(i), temperatureSequenceJsonArray.optInt(i));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return whiteBalanceMap;
    }

    /**
     * Second element of the white-balance "frame_sequence", with the same fallbacks to 10 as
     * getExposureFrameSequenceValue.
     */
    public static int getWhiteBalanceSequenceValue(Context context) {
        int sequenceValue = 10;
        String whiteBalanceInfo = (String) CommonUtils2.get(context, "white_balance_info", "");
        if (!TextUtils.isEmpty(whiteBalanceInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(whiteBalanceInfo);
                JSONArray jsonArray = jsonObject.getJSONArray("frame_sequence");
                // Index 1 is read, so an array with fewer than two elements gives 10.
                sequenceValue = jsonArray.optInt(1, 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sequenceValue;
    }

    /**
     * The cast expects a Boolean stored under "white_balance_status"; false when absent.
     */
    public static boolean getWhiteBalanceStatus(Context context) {
        return (boolean) CommonUtils2.get(context, "white_balance_status", false);
    }

    /**
     * Default 25 here, against 20 for the exposure counterpart.
     */
    public static int getWhiteBalanceAllFrame(Context context) {
        int allFrame = 25;
        String whiteBalanceInfo = (String) CommonUtils2.get(context, "white_balance_info", "");
        if (!TextUtils.isEmpty(whiteBalanceInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(whiteBalanceInfo);
                allFrame = jsonObject.optInt("all_frame", 25);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return allFrame;
    }

    /**
     * Two fallbacks: parsed JSON without "threshold" gives 10, while an empty or unparsable string
     * gives 25.
     */
    public static int getWhiteBalanceThreshold(Context context) {
        String whiteBalanceInfo = (String) CommonUtils2.get(context, "white_balance_info", "");
        if (!TextUtils.isEmpty(whiteBalanceInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(whiteBalanceInfo);
                // Returns straight from the try, so the 25 at the end is reached only on an empty
                // string or a parse failure.
                return jsonObject.optInt("threshold", 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Value used when the white-balance string is empty or fails to parse.
        return 25;
    }

    /**
     * Trend from the white-balance JSON, 0 in every fallback case.
     */
    public static int getWhiteBalanceTrend(Context context) {
        int trend = 0;
        String whiteBalanceInfo = (String) CommonUtils2.get(context, "white_balance_info", "");
        if (!TextUtils.isEmpty(whiteBalanceInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(whiteBalanceInfo);
                trend = jsonObject.optInt("trend", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return trend;
    }

    /**
     * 根据活体类型和配置判断是否需要录制视频：
     * 类型 7 总是录制；类型 5 需要 flash 和动作同时开启；类型 2 看 flash 配置；其余看动作配置。
     */
    public static boolean shouldRecordVideo(Context context) {
        // SdkFlags.offlineMode, not this class's isOfflineMode, decides this early return, and it
        // skips loading the config entirely.
        if (SdkFlags.offlineMode) {
            return true;
        }
        // Parses the full stored config and reads the exposure status on every call; callers on a
        // hot path pay for the whole getLivenessConfig run each time.
        SafeSettings livenessConfig = getLivenessConfig(context);
        int livenessType = livenessConfig.livenessType;
        boolean flash = livenessConfig.flashCheck;
        boolean action = livenessConfig.actionCheck;
        // The type is the value after the 1-to-3 mapping, so a configured type 1 takes the final
        // branch and depends on actionCheck. Example: type 5 with flash on and action off gives
        // false.
        if (livenessType == 7) {
            return true;
        } else if (livenessType == 5) {
            return flash && action;
        } else if (livenessType == 2) {
            return flash;
        } else {
            return action;
        }
    }

    /**
     * Reads back the string writeIiidFile stored at files/.mg/iiid. A null context, a missing
     * folder, a missing file or any exception gives "", so "" also covers failures.
     */
    public static String readIiidFile(Context context) {
        if (context == null) {
            return "";
        }
        File dir = context.getFilesDir();
        File folder = new File(dir, ".mg");
        // A missing folder returns "" before any stream is opened; a folder without the file still
        // reaches the open below, which throws and is caught.
        if (!folder.exists()) {
            return "";
        }
        BufferedInputStream bis = null;
        try {
            // Same path writeIiidFile builds, separator included.
            FileInputStream fis = new FileInputStream(folder + File.separator + "iiid");
            bis = new BufferedInputStream(fis);
            // The buffer is sized from available() and filled by one read call.
            int length = bis.available();
            byte[] buffer = new byte[length];
            bis.read(buffer);
            // Decoded with the platform default charset, matching the getBytes call in
            // writeIiidFile.
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
