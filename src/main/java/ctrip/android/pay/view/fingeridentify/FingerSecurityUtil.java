/*
 * Stores and reads back three device-bound secrets (a key string, a key GUID and a device GUID) as
 * serialized Base64 strings in a folder on external storage or in the app's external sandbox
 * directory, and uses the stored key to produce an encoded device token. The writer picks the
 * folder from the current SDK level and storage permissions, records that choice in pay SP under
 * SP_FINEGER_SAVE_LOCATION, and falls back to the sandbox when a write fails. Readers resolve the
 * folder through getFingerFolder, which honours that SP record, so data written after a fallback
 * is still found later. getEncodedToken chains the stored key, the current user id and a native
 * encoder loaded from the payenc library. Every method first runs a PatchProxy check that can
 * replace its body with a patch result.
 */
package ctrip.android.pay.view.fingeridentify;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.init.PayUser;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayPermissionUtil;
import ctrip.android.pay.foundation.util.PaySPUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;

/**
 * All members are static; the class holds no per-instance state, only the native-load flag and the
 * patch redirect field.
 */
public class FingerSecurityUtil {

    /**
     * Appended to FileUtil.getExternalDirPath(), so the sandbox folder string ends with '/' and
     * file names can be concatenated directly onto it.
     */
    private static final String FINEGER_ROOT_FOLDER = "/PayFinegerSecurity/";
    //SP 标记文件存储的位置，external_storage 为外部存储 app_sand_box 为应用沙盒
    private static final String SP_FINEGER_SAVE_LOCATION = "sp_fineger_save_location";
    /**
     * Value written to SP when the write target is the persistent external directory;
     * getFingerFolder does not test for it and treats it like an absent record.
     */
    private static final String EXTERNAL_STORAGE = "external_storage";
    /**
     * Only this SP value short-circuits getFingerFolder to the sandbox path.
     */
    private static final String APP_SAND_BOX = "app_sand_box";

    /**
     * The key file sits directly in the folder, while each GUID file sits inside its own
     * subdirectory; getFingerFileName rebuilds this same relative layout for the sandbox fallback.
     */
    private static final String FINEGER_PRIVATE_KEY_LOCATION = ".ylg";
    private static final String FINEGER_SECRET_KEY_GUID__DIR_LOCATION = ".qkoz";
    private static final String FINEGER_SECRET_KEY_GUID_LOCATION = ".tsax";
    private static final String FINEGER_DEVICE_GUID_DIR_LOCATION = ".ozjhgh";
    private static final String FINEGER_DEVICE_GUID_LOCATION = ".asdst";
    /**
     * Compared against Environment.getExternalStorageState(), whose mounted state is this string.
     */
    private static final String SDCARD_MOUNTED = "mounted";

    /**
     * Passed to every PatchProxy.proxy call; when the returned result reports isSupported, its
     * value is returned instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only after System.loadLibrary succeeds; getEncodedToken checks it before calling the
     * native encoder.
     */
    private static boolean isLoaded;

    static {
        // The load is attempted twice; if both attempts fail the error is only logged, isLoaded
        // stays false and the class still loads, so token encoding later yields "".
        try {
            System.loadLibrary("payenc");
            isLoaded = true;
        } catch (Throwable e) {
            try {
                System.loadLibrary("payenc");
                isLoaded = true;
            } catch (Throwable e2) {
                PayLogUtil.logExceptionWithDevTrace(e2, "o_pay_payencso_loadFailed");
            }
        }
    }

    public static void deleteFileFromSdcard(File file) throws IOException {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 22599, new Class[]{File.class}).isSupported) {
            return;
        }

        // A null or missing file is ignored, and a failed delete is logged rather than thrown, so
        // the caller goes on to write the file anyway.
        if (file != null && file.exists()) {
            if (!file.delete()) {
                PayLogUtil.payLogDevTrace("o_pay_FingerSecurityUtil_deleteFileFromSdcard");
            }
        }
    }

    /**
     * read object from sdcard
     *
     * @param filePath object's file path
     * @param <U>      object's type
     * @return object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static <U> U readObjectFromSdcard(String filePath) throws IOException, ClassNotFoundException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 22597, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (U) proxyResult.result;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            //判断SD卡是否存在并且是可用的
            if (Environment.getExternalStorageState().equals(SDCARD_MOUNTED)) {
                File file = new File(filePath);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    // resolveClass rejects every class in the stream other than String with
                    // InvalidClassException, so only the plain strings written by
                    // writeObjectToSdcard can be read back.
                    ois = new ObjectInputStream(fis) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!String.class.getName().equals(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Unexpected serialized class");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    // The cast is unchecked; since only a String can be deserialized, a caller
                    // whose U is not a supertype of String gets a ClassCastException at its own
                    // call site.
                    return (U) ois.readObject();
                }
                return null;
            }
            return null;
        } finally {
            // Both streams are closed in the finally block; an IOException from close propagates
            // to the caller just like one from reading.
            if (ois != null) {
                ois.close();
            }
            if (fis != null) {
                fis.close();
            }
        }

    }

    /**
     * read object from sdcard | 从SD卡读取对象
     * old
     *
     * @param filePath object's file path
     * @param <U>      object's type
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @Nullable
    public static <U> U readObjectFromSdcardOld(String filePath) throws IOException, ClassNotFoundException {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 22596, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (U) proxyResult.result;
        }
        // Delegates to readObjectFromSdcard; a null result is returned unchanged and any exception
        // propagates.
        U u = readObjectFromSdcard(filePath);
        if (u == null) {
            return null;
        }
        return u;
    }

    /**
     * Receives the token bytes and the user id bytes together with their lengths and returns the
     * encoded bytes; a null return or a throw both make getEncodedToken return "".
     */
    private static native byte[] fingerSecurityEncode(byte[] bytes, byte[] uidBytes, int byteLen, int uidLen);

    public static String getEncodedToken(String deviceToken) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{deviceToken}, null, changeQuickRedirect, true, 22601, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // For this host configuration the token comes from the password implementation, and no
        // local files, user id or native code are used.
        if (CtripPayInit.INSTANCE.isQunarApp() && CtripPayInit.INSTANCE.getPasswordImpl() != null) {
            return CtripPayInit.INSTANCE.getPasswordImpl().getFingerToken();
        }

        if (deviceToken == null) {
            PayLogUtil.payLogDevTrace("o_pay_getEncodedToken_tokenNull");
            return "";
        }

        // The token bytes use the platform default charset, while the user id below is encoded
        // explicitly as UTF-8.
        byte[] byteOfToken = deviceToken.getBytes();
        String uid;
        String privateKey;
        byte[] byteOfUid;
        // Any failure here returns "", including a null user id, which throws on getBytes; the
        // emptyOrNull check below therefore only catches an empty id.
        try {
            uid = PayUser.INSTANCE.getUserId();
            privateKey = getPrivateKey();
            byteOfUid = uid.getBytes("utf-8");
        } catch (Throwable e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_getEncodedToken_error");
            return "";
        }
        if (StringUtil.emptyOrNull(uid)) {
            PayLogUtil.payLogDevTrace("o_pay_getEncodedToken_uidNull");
            return "";
        }
        // bytesResult stays null when the library is not loaded or the native call throws, and
        // both cases end in "" below.
        byte[] bytesResult = null;
        if (isLoaded) {
            PayLogUtil.payLogDevTrace("o_pay_getEncodedToken_isLoaded");
            try {
                bytesResult = fingerSecurityEncode(byteOfToken, byteOfUid, byteOfToken.length, byteOfUid.length);
            } catch (Throwable throwable) {
                PayLogUtil.logExceptionWithDevTrace(throwable, "o_pay_getEncodedToken_bytesNativeError");
            }
        }
        if (bytesResult == null) {
            PayLogUtil.payLogDevTrace("o_pay_getEncodedToken_bytesNativeNull");
            return "";
        }
        try {
            // The native output is encrypted by RSAUtil with the key string read from the key file
            // and Base64-encoded with NO_WRAP, giving one line with no newline; any exception
            // returns "", so every failure path yields an empty string rather than null.
            return Base64.encodeToString(RSAUtil.encryptByPublicKey(bytesResult, privateKey), Base64.NO_WRAP);
        } catch (Throwable e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_getEncodedToken_newTokenError");
            return "";
        }
    }

    /**
     * 获取私钥
     *
     * @return privateKey
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static String getPrivateKey() throws IOException, ClassNotFoundException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 22595, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // The folder comes from getFingerFolder, so the SP-recorded location decides which copy is
        // read; a missing file gives null, and the method returns "".
        String privateKey = "";
        String filePath = getFingerFolder() + FINEGER_PRIVATE_KEY_LOCATION;
        String privateKeyBase64 = readObjectFromSdcardOld(filePath);

        // The trace records the type label, the full path and whether the Base64 text was empty.
        PayLogUtil.logDevTrace("o_pay_fineger_get", getFingerTraceMap("PrivateKey", filePath, TextUtils.isEmpty(privateKeyBase64)));

        if (!StringUtil.emptyOrNull(privateKeyBase64)) {
            // The file holds the Base64 form of the key; Base64.DEFAULT decoding accepts the line
            // breaks that DEFAULT encoding inserted when the file was written.
            privateKey = new String(Base64.decode(privateKeyBase64.getBytes(), Base64.DEFAULT));
        }
        return privateKey;
    }

    /**
     * 获取密钥GUID
     *
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static String getSecretKeyGUID() throws IOException, ClassNotFoundException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 22594, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String secretKeyGUID = "";
        // The GUID file lives one directory below the folder, built as folder + directory name +
        // '/' + file name, matching the layout writeFinegerSecurityInfoToSdcard creates.
        String filePath = getFingerFolder() + FINEGER_SECRET_KEY_GUID__DIR_LOCATION + '/' + FINEGER_SECRET_KEY_GUID_LOCATION;
        String secretKeyGUIDBase64 = readObjectFromSdcardOld(filePath);
        PayLogUtil.logDevTrace("o_pay_fineger_get", getFingerTraceMap("SecretKeyGUID", filePath, TextUtils.isEmpty(secretKeyGUIDBase64)));
        if (!StringUtil.emptyOrNull(secretKeyGUIDBase64)) {
            secretKeyGUID = new String(Base64.decode(secretKeyGUIDBase64.getBytes(), Base64.DEFAULT));
        } else {
            // This getter alone logs a separate trace when the stored value is empty or absent.
            PayLogUtil.payLogDevTrace("o_pay_getSecretKeyGUID_null");
        }
        return secretKeyGUID;
    }

    /**
     * 获取device GUID
     *
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static String getDeviceGUID() throws IOException, ClassNotFoundException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 22593, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String deviceGUID = "";
        // Same read-and-decode scheme as the other getters; an absent file or empty content
        // returns "".
        String filePath = getFingerFolder() + FINEGER_DEVICE_GUID_DIR_LOCATION + '/' + FINEGER_DEVICE_GUID_LOCATION;
        String deviceGUIDBase64 = readObjectFromSdcardOld(filePath);
        PayLogUtil.logDevTrace("o_pay_fineger_get", getFingerTraceMap("DeviceGUID", filePath, TextUtils.isEmpty(deviceGUIDBase64)));
        if (!StringUtil.emptyOrNull(deviceGUIDBase64)) {
            deviceGUID = new String(Base64.decode(deviceGUIDBase64.getBytes(), Base64.DEFAULT));
        }
        return deviceGUID;
    }

    /**
     * 设备品牌/型号
     */
    public static String getDeviceInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 22600, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Joins brand and model with a slash, for example a brand "X" and model "Y1" give "X/Y1".
        return Build.BRAND + "/" + Build.MODEL;
    }

    /**
     * Returns an empty string for any context; the argument is not read.
     */
    public static String getImei(Context context) {
        return "";
    }

    /**
     * Returns an empty string for any context; the argument is not read.
     */
    public static String getWifiMac(Context context) {
        return "";
    }

    /**
     * saveFingerFolder ，区别于 getFingerFolder()：写入时使用的路径，不读取 SP 中记录的保存位置
     */
    public static String saveFingerFolder() {
        // Chooses the write folder purely from the SDK level and permissions, ignoring the SP
        // record, so a write always targets the location the current device state allows.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 22602, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String savePath = "";
        //Android Q版本之前，需要申请sdcard的WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PayPermissionUtil.INSTANCE.payCheckPermission(FoundationContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PayPermissionUtil.INSTANCE.payCheckPermission(FoundationContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                savePath = FileUtil.getPersistentDirPath();
                //保存路径为空
                if (TextUtils.isEmpty(savePath) || "/".equals(savePath)) {
                    PayLogUtil.payLogDevTrace("o_pay_save_finger_get_external_path_null");
                    //获取应用沙盒内的路径
                    savePath = getAppSandBoxFolder();
                }
            } else {
                //应用沙盒内
                savePath = FileUtil.getExternalDirPath() + FINEGER_ROOT_FOLDER;
            }
        } else {
            //应用沙盒内
            savePath = FileUtil.getExternalDirPath() + FINEGER_ROOT_FOLDER;
        }
        return savePath;
    }

    /**
     * getFinger相关接口
     *
     * @return getFinger相关接口实际得到的path。
     */
    public static String getFingerFolder() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 22603, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String savePath = "";
        // An SP value of app_sand_box returns the sandbox path at once; any other value, including
        // "" or external_storage, falls through to the same rules as saveFingerFolder. Once a
        // write has switched to the sandbox, reads stay there even if permissions are granted
        // later.
        String savedLocation = (String) PaySPUtil.INSTANCE.getInfoInPaySP(SP_FINEGER_SAVE_LOCATION, "");
        if (APP_SAND_BOX.equals(savedLocation)) {
            savePath = FileUtil.getExternalDirPath() + FINEGER_ROOT_FOLDER;
            return savePath;
        }
        //Android Q版本之前，需要申请sdcard的WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PayPermissionUtil.INSTANCE.payCheckPermission(FoundationContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PayPermissionUtil.INSTANCE.payCheckPermission(FoundationContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                savePath = FileUtil.getPersistentDirPath();
                //保存路径为空
                if (TextUtils.isEmpty(savePath) || "/".equals(savePath)) {
                    PayLogUtil.payLogDevTrace("o_pay_get_finger_get_external_path_null");
                    //获取应用沙盒内的路径
                    savePath = getAppSandBoxFolder();
                }
            } else {
                //应用沙盒内
                savePath = FileUtil.getExternalDirPath() + FINEGER_ROOT_FOLDER;
            }
        } else {
            //应用沙盒内
            savePath = FileUtil.getExternalDirPath() + FINEGER_ROOT_FOLDER;
        }
        return savePath;
    }

    /**
     * Builds the same path as the sandbox branches of the two folder methods; the writer's
     * fallback uses it to rebuild target paths.
     */
    private static String getAppSandBoxFolder() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 22604, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String savePath;
        savePath = FileUtil.getExternalDirPath() + FINEGER_ROOT_FOLDER;
        return savePath;
    }

    public static boolean writeFinegerSecurityInfoToSdcard(String privateKey, String secretKeyGUID, String deviceGUID) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{privateKey, secretKeyGUID, deviceGUID}, null, changeQuickRedirect, true, 22592, new Class[]{String.class, String.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // Unlike getEncodedToken, this branch does not return: the GUID is handed to the password
        // implementation and the local files are still written.
        if (CtripPayInit.INSTANCE.isQunarApp() && CtripPayInit.INSTANCE.getPasswordImpl() != null) {
            CtripPayInit.INSTANCE.getPasswordImpl().saveFingerToken(secretKeyGUID);
        }

        // A null or empty input is stored as "", which the getters read back as an absent value;
        // Base64.DEFAULT adds line breaks that the readers' decode tolerates.
        String privateKeyBase64 = !StringUtil.emptyOrNull(privateKey) ? Base64.encodeToString(privateKey.getBytes(), Base64.DEFAULT) : "";
        String secretKeyGUIDBase64 = !StringUtil.emptyOrNull(secretKeyGUID) ? Base64.encodeToString(secretKeyGUID.getBytes(), Base64.DEFAULT) : "";
        String deviceGUIDBase64 = !StringUtil.emptyOrNull(deviceGUID) ? Base64.encodeToString(deviceGUID.getBytes(), Base64.DEFAULT) : "";
        boolean isSuccess = false;

        //判断当前是否已经获取到sdcard的读写权限了
        boolean needStoreGurndPermission = false;
        // True only with both storage permissions on an SDK level below Q, the same condition
        // under which saveFingerFolder picks the persistent directory.
        needStoreGurndPermission = PayPermissionUtil.INSTANCE.payCheckPermission(FoundationContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PayPermissionUtil.INSTANCE.payCheckPermission(FoundationContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        String targetLocation = needStoreGurndPermission ? EXTERNAL_STORAGE : APP_SAND_BOX;
        //把指纹保存位置写入sp
        PaySPUtil.INSTANCE.setInfoToPaySP(SP_FINEGER_SAVE_LOCATION, targetLocation);
        // 保存私钥
        File privateKeyFile = new File(saveFingerFolder() + FINEGER_PRIVATE_KEY_LOCATION);
        // Each later write is evaluated before being combined with isSuccess, so all three writes
        // run even after an earlier one returns false; the method returns true only if all three
        // do.
        isSuccess = writeObjectToSdcard(privateKeyFile, privateKeyBase64);
        // 保存密钥GUID
        File secretKeyGUIDDir = new File(saveFingerFolder() + FINEGER_SECRET_KEY_GUID__DIR_LOCATION);
        File secretKeyGUIDFile = new File(secretKeyGUIDDir.getAbsolutePath(), FINEGER_SECRET_KEY_GUID_LOCATION);
        isSuccess = writeObjectToSdcard(secretKeyGUIDFile, secretKeyGUIDBase64) && isSuccess;
        // DeviceInfos receives the raw GUID, not its Base64 form, whether or not the write
        // succeeded.
        DeviceInfos.Companion.getInstance().updateKeyGUID(secretKeyGUID);
        // 保存终端GUID
        File deviceGUIDDir = new File(saveFingerFolder() + FINEGER_DEVICE_GUID_DIR_LOCATION);
        File deviceGUIDFile = new File(deviceGUIDDir.getAbsolutePath(), FINEGER_DEVICE_GUID_LOCATION);
        isSuccess = writeObjectToSdcard(deviceGUIDFile, deviceGUIDBase64) && isSuccess;
        DeviceInfos.Companion.getInstance().updateDeviceGUID(deviceGUID);
        // Logs the absolute paths chosen by saveFingerFolder; after a sandbox fallback the data
        // actually sits elsewhere.
        HashMap<String, Object> map = new HashMap<>();
        map.put("privateKeyFile", privateKeyFile.getAbsolutePath());
        map.put("secretKeyGUIDFile", secretKeyGUIDFile.getAbsolutePath());
        map.put("deviceGUIDFile", deviceGUIDFile.getAbsolutePath());
        PayLogUtil.logDevTrace("o_pay_fineger_save", map);
        return isSuccess;

    }

    /**
     * write object to sdcard | 向sdcard写对象
     *
     * @param targetFile write object's file path
     * @param uploadInfo write object
     * @param <U>        write object's type
     * @return is write success
     * @throws IOException
     */
    public static <U> boolean writeObjectToSdcard(File targetFile, U uploadInfo) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetFile, uploadInfo}, null, changeQuickRedirect, true, 22598, new Class[]{File.class, Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            //判断SD卡是否存在并且是可用的
            if (Environment.getExternalStorageState().equals(SDCARD_MOUNTED)) {
                // Creates only the last level of the finger folder; if that fails and both
                // permissions are held, it tries the sandbox folder and records app_sand_box on
                // success, otherwise it just logs and continues.
                File fingerFolder = new File(getFingerFolder());
                if (!fingerFolder.exists()) {
                    if (!fingerFolder.mkdir()) {
                        if (PayPermissionUtil.INSTANCE.payCheckPermission(FoundationContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PayPermissionUtil.INSTANCE.payCheckPermission(FoundationContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (!new File(FileUtil.getExternalDirPath() + FINEGER_ROOT_FOLDER).mkdir()) {
                                PayLogUtil.payLogDevTrace("o_pay_write_object_mkdir_fail", "choose_app_box");
                            } else {
                                PaySPUtil.INSTANCE.setInfoToPaySP(SP_FINEGER_SAVE_LOCATION, APP_SAND_BOX);
                            }
                        } else {
                            PayLogUtil.payLogDevTrace("o_pay_write_object_mkdir_fail", "app_box");
                        }
                    }
                }
                // An existing target is deleted first; a failed delete is only logged by
                // deleteFileFromSdcard.
                if (targetFile.exists()) {
                    deleteFileFromSdcard(targetFile);
                }
                // Missing parent directories are created; failure throws an IOException so that
                // control moves into the sandbox fallback below.
                File parentFile = new File(targetFile.getParent());
                if (!parentFile.exists()) {
                    boolean mkdirs = parentFile.mkdirs();
                    if (!mkdirs) {
                        throw new IOException();
                    }
                }

                fos = new FileOutputStream(targetFile);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(uploadInfo);
            }
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_write_object_exception_fail");
            if (Environment.getExternalStorageState().equals(SDCARD_MOUNTED)) {
                //尝试放到应用沙盒中
                File savePath = new File(getAppSandBoxFolder());

                String fingerFileName = targetFile.getName();
                // The sandbox target keeps the relative layout: the secret key GUID file name, for
                // instance, becomes its directory name + "/" + file name under the sandbox folder.
                File targetFileToAppBox = new File(getAppSandBoxFolder() + getFingerFileName(fingerFileName));
                if (!savePath.exists()) {
                    boolean isMkdir = savePath.mkdir();
                    // If the sandbox folder cannot be created, the method returns false and
                    // nothing is written.
                    if (!isMkdir) {
                        PayLogUtil.payLogDevTrace("o_pay_write_object_mkdir_fail_again");
                        return false;
                    }
                }

                if (targetFileToAppBox.exists()) {
                    deleteFileFromSdcard(targetFileToAppBox);
                }
                File parentFile = new File(targetFileToAppBox.getParent());
                if (!parentFile.exists()) {
                    boolean mkdirs = parentFile.mkdirs();
                    // Returns false when the GUID subdirectory cannot be created inside the
                    // sandbox.
                    if (!mkdirs) {
                        PayLogUtil.payLogDevTrace("o_pay_write_object_mk_parent_dir_fail_again");
                        return false;
                    }
                }

                PayLogUtil.payLogDevTrace("o_pay_write_object_in_app_sandbox");
                fos = new FileOutputStream(targetFileToAppBox);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(uploadInfo);
                //把指纹保存位置切换为应用沙盒类型
                PaySPUtil.INSTANCE.setInfoToPaySP(SP_FINEGER_SAVE_LOCATION, APP_SAND_BOX);
            }
        } finally {
            if (oos != null) {
                oos.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Reached after a primary write, after a successful fallback, or when storage is not
        // mounted and neither branch ran.
        return true;
    }

    /**
     * Maps a bare file name back to its path relative to the folder; the key file name stays as it
     * is, each GUID file name gains its directory prefix, and any other name is returned
     * unchanged.
     */
    private static String getFingerFileName(String fingerFileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fingerFileName}, null, changeQuickRedirect, true, 22606, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String targetFileName = fingerFileName;
        if (FINEGER_PRIVATE_KEY_LOCATION.equals(fingerFileName)) {
            targetFileName = fingerFileName;
        } else if (FINEGER_DEVICE_GUID_LOCATION.equals(fingerFileName)) {
            targetFileName = FINEGER_DEVICE_GUID_DIR_LOCATION + "/" + FINEGER_DEVICE_GUID_LOCATION;
        } else if (FINEGER_SECRET_KEY_GUID_LOCATION.equals(fingerFileName)) {
            targetFileName = FINEGER_SECRET_KEY_GUID__DIR_LOCATION + "/" + FINEGER_SECRET_KEY_GUID_LOCATION;
        }
        return targetFileName;
    }

    private static HashMap<String, Object> getFingerTraceMap(String type, String fileName, boolean isEmpty) {
        // The boolean argument is handed to PatchProxy boxed as a Byte of 1 or 0.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type, fileName, new Byte(isEmpty ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 22605, new Class[]{String.class, String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, Object>) proxyResult.result;
        }

        // Holds the type label, the file path and the emptiness flag that the getters pass to
        // PayLogUtil.logDevTrace.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("fileName", fileName);
        map.put("isEmpty", isEmpty);

        return map;
    }

}
