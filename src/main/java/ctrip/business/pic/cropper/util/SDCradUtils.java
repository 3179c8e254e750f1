/*
 * Estimates how many pictures fit in free storage and shows a toast when storage is unavailable or
 * too full. It uses external storage when mounted and otherwise the app's internal files
 * directory. showStorageToast calls calculatePicturesRemaining and turns its result into a
 * localized message. Both methods first offer the call to a patch proxy, which can return early.
 */
package ctrip.business.pic.cropper.util;

import android.os.Environment;
import android.os.StatFs;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.commoncomponent.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;

public class SDCradUtils {
    public static final int CANNOT_STAT_ERROR = -2;
    public static final int NO_STORAGE_ERROR = -1;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Estimates how many more pictures fit into the available storage,
     * assuming about 400000 bytes per picture.
     */
    public static int calculatePicturesRemaining() {
        // If a registered patch supports this call, its boxed result is returned and the body
        // below is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40338, new Class[0]);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        try {
            String storage;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                storage = FileUtil.getExternalDirPath();
            } else {
                storage = FoundationContextHolder.getContext().getFilesDir().toString();
            }
            StatFs statFs = new StatFs(storage);
            // Casting the block size to float keeps blocks times block size from overflowing an
            // int; for example, 1000 blocks of 4096 bytes gives 4096000 / 400000 = 10.24,
            // truncated to 10.
            float remaining = statFs.getAvailableBlocks() * (float) statFs.getBlockSize() / ((float) 400000);
            return (int) remaining;
        } catch (Exception e) {
            return CANNOT_STAT_ERROR;
        }
    }

    public static void showStorageToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40337, new Class[0]).isSupported) {
            return;
        }
        String storageStatus = null;
        int remaining = calculatePicturesRemaining();

        // For -1, the external storage state decides between a card still being checked and a
        // missing card.
        if (remaining == NO_STORAGE_ERROR) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_CHECKING)) {
                storageStatus = FoundationContextHolder.getContext().getString(
                        R.string.crop_image_preparing_card);
            } else {
                storageStatus = FoundationContextHolder.getContext().getString(
                        R.string.crop_image_no_storage_card);
            }
        } else if (remaining < 1) {
            storageStatus = FoundationContextHolder.getContext().getString(
                    R.string.crop_image_not_enough_space);
        }
        // Null means at least one picture fits, so no toast is shown.
        if (storageStatus != null) {
            CommonUtil.showToast(storageStatus);
        }
    }
}
