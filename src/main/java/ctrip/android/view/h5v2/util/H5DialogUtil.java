/*
 * Shows a confirm dialog for saving a web image; on confirm, it turns the image into a Bitmap and
 * writes it as a JPEG to persistent storage. Data URIs are decoded in place, while other URLs are
 * first downloaded into the app cache dir. Both paths meet in saveImage, which asks for write
 * permission below API 29. Every failure ends in showUnsupportedToast, which shows one generic
 * toast and logs the reason. Success shows its toast from isSaveFileSuccess.
 */
package ctrip.android.view.h5v2.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.view.h5v2.view.CommonDialog;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class H5DialogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Decode errors are caught and become a null bitmap, including bad Base64 and nothing after
     * the comma. Every decode failure therefore reaches the same toast.
     */
    private static void downloadBase64(String url, Context context) {
        Bitmap bitmap;
        if (!PatchProxy.proxy(new Object[]{url, context}, null, changeQuickRedirect, true, 29894, new Class[]{String.class, Context.class}).isSupported) {
            try {
                // strip a data URI prefix such as "data:image/png;base64,"
                byte[] decode = Base64.decode(url.contains(",") ? url.split(",")[1] : url, 0);
                // decodeByteArray returns null instead of throwing when the bytes are not an image
                // format it knows; the null check below covers that.
                bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap != null) {
                saveImage(url, bitmap, context);
            } else {
                showUnsupportedToast(url, context, "Base64保存失败");
            }
        }
    }

    private static void downloadWithUrl(final String url, final Context context) {
        if (!PatchProxy.proxy(new Object[]{url, context}, null, changeQuickRedirect, true, 29898, new Class[]{String.class, Context.class}).isSupported) {
            final String guessFileName = URLUtil.guessFileName(url, null, null);
            final File cacheDir = context.getCacheDir();
            DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder();
            FileDownloader.getInstance().enqueue(builder.setUrl(url).setKey(url).setFileTypePolicy(new FileTypePolicy() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public String generateFilePath(String str) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 29911, new Class[]{String.class});
                    return proxy.isSupported ? (String) proxy.result : new File(cacheDir, guessFileName).getAbsolutePath();
                }
            }).setCallback(new DownloadCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onError(DownloadException exc) {
                    if (!PatchProxy.proxy(new Object[]{exc}, this, changeQuickRedirect, false, 29910, new Class[]{DownloadException.class}).isSupported) {
                        H5DialogUtil.showUnsupportedToast(url, context, "文件下载失败");
                    }
                }

                @Override
                public void onSuccess(String filePath) {
                    if (!PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 29909, new Class[]{String.class}).isSupported) {
                        Bitmap bitmapFromLocal = H5DialogUtil.getBitmapFromLocal(new File(filePath));
                        if (bitmapFromLocal != null) {
                            H5DialogUtil.saveImage(url, bitmapFromLocal, context);
                        } else {
                            H5DialogUtil.showUnsupportedToast(url, context, "文件下载失败");
                        }
                    }
                }

                @Override
                public void onProgress(long downloaded, long total) {
                }
            }).build());
        }
    }

    /**
     * Returns null when the file is missing or decoding throws. decodeStream also returns null for
     * data it cannot decode.
     */
    private static Bitmap getBitmapFromLocal(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 29899, new Class[]{File.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        try {
            if (file.exists()) {
                return BitmapFactory.decodeStream(new FileInputStream(file));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks FileUtil for a new persistent file named with the current time in milliseconds and
     * writes the bitmap into it as a JPEG. It then shows the outcome toast and returns whether the
     * write worked; saveImage does not use the returned value.
     */
    private static boolean isSaveFileSuccess(Context context, Bitmap bitmap, String url) {
        OutputStream openFile;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, bitmap, url}, null, changeQuickRedirect, true, 29897, new Class[]{Context.class, Bitmap.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean success = true;
        FileUtil.SaveResult saveFileToPersistentStorage = FileUtil.saveFileToPersistentStorage("CtripWebApp" + System.currentTimeMillis() + ".jpg", "shortcut", true);
        // A null save result, or a null stream from openFile, counts as failure and nothing is
        // written.
        if (saveFileToPersistentStorage == null || (openFile = saveFileToPersistentStorage.openFile()) == null) {
            success = false;
        } else {
            try {
                try {
                    // 100 is the top of the 0 to 100 JPEG quality range. Any exception while
                    // compressing, flushing or closing marks the save as failed.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, openFile);
                    openFile.flush();
                    openFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                // a failed media scan broadcast does not count as a failed save
                if (success && saveFileToPersistentStorage.getFileUsingOldStrategy() != null) {
                    // Only files saved with the old strategy are announced to the media scanner,
                    // using the URI from the save result.
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", saveFileToPersistentStorage.getFileUri()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                try {
                    openFile.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                throw th;
            }
            // The stream is closed again after the try. A throwing second close is only printed
            // and does not change success.
            try {
                openFile.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        if (success) {
            Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
        } else {
            showUnsupportedToast(url, context, "保存失败");
        }
        return success;
    }

    /**
     * Below API 29 a save needs WRITE_EXTERNAL_STORAGE. If it is already granted, the save runs at
     * once. Otherwise the permission is requested from the current activity, and the save or a
     * failure toast follows in the callback. From API 29 on, the save runs with no check.
     */
    private static void saveImage(final String url, final Bitmap bitmap, final Context context) {
        if (!PatchProxy.proxy(new Object[]{url, bitmap, context}, null, changeQuickRedirect, true, 29896, new Class[]{String.class, Bitmap.class, Context.class}).isSupported) {
            if (Build.VERSION.SDK_INT < 29) {
                String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                if (PermissionUtils.hasSelfPermissions(context, strArr)) {
                    isSaveFileSuccess(context, bitmap, url);
                } else {
                    CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity(), strArr, true, new CTPermissionHelper.CTPermissionCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResultArr) {
                            // Null or empty permission or result arrays end the callback with no
                            // save and no toast. Otherwise the permission is checked again on the
                            // current activity instead of being read from the results.
                            if (!PatchProxy.proxy(new Object[]{permissions, permissionResultArr}, this, changeQuickRedirect, false, 29907, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported && permissions != null && permissions.length > 0 && permissionResultArr != null && permissionResultArr.length > 0) {
                                if (PermissionUtils.hasSelfPermissions(FoundationContextHolder.getCurrentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    H5DialogUtil.isSaveFileSuccess(context, bitmap, url);
                                } else {
                                    H5DialogUtil.showUnsupportedToast(url, context, "权限缺失");
                                }
                            }
                        }

                        @Override
                        public void onPermissionsError(String error, String[] permissions, @Nullable CTPermissionHelper.PermissionResult[] permissionResultArr) {
                            if (!PatchProxy.proxy(new Object[]{error, permissions, permissionResultArr}, this, changeQuickRedirect, false, 29908, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                                H5DialogUtil.showUnsupportedToast(url, context, "权限申请错误");
                            }
                        }
                    });
                }
            } else {
                isSaveFileSuccess(context, bitmap, url);
            }
        }
    }

    /**
     * Only the positive button gets a listener, so the save starts only after the user confirms.
     * URLs starting with "data:image" are decoded locally; everything else is downloaded.
     */
    public static void showSaveImageDialog(final String url, FragmentManager fragmentManager, final Context context) {
        if (!PatchProxy.proxy(new Object[]{url, fragmentManager, context}, null, changeQuickRedirect, true, 29893, new Class[]{String.class, FragmentManager.class, Context.class}).isSupported) {
            CommonDialog commonDialog = new CommonDialog();
            commonDialog.setPositiveButton(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 29906, new Class[]{View.class}).isSupported) {
                        if (url.startsWith("data:image")) {
                            H5DialogUtil.downloadBase64(url, context);
                        } else {
                            H5DialogUtil.downloadWithUrl(url, context);
                        }
                    }
                }
            });
            commonDialog.show(fragmentManager, "show");
        }
    }

    /**
     * The toast text is the same for every reason. The URL and reason appear only in the
     * o_hy_save_image_fail dev trace, which is where failures can be told apart.
     */
    private static void showUnsupportedToast(String url, Context context, String reason) {
        if (!PatchProxy.proxy(new Object[]{url, context, reason}, null, changeQuickRedirect, true, 29895, new Class[]{String.class, Context.class, String.class}).isSupported) {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            HashMap hashMap = new HashMap();
            hashMap.put("url", url);
            hashMap.put("reason", reason);
            UBTLogUtil.logDevTrace("o_hy_save_image_fail", hashMap);
        }
    }
}
