/*
 * Registers five fixed explanation texts for the audio recording, camera, storage, location and
 * calendar permissions with CTPermissionHelper, then turns the permission tip dialog on.
 */
package app.crash;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.dialog.CTPermissionTipInfoMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限弹窗文案的运行期配置。
 */
public class PermissionTipSetup {
    /**
     * Robust redirect slot, passed to PatchProxy.proxy with index 159.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 注册各权限的提示文案并启用权限提示弹窗。
     */
    public static void configurePermissionTips() {
        // A supported proxy result skips both the text registration and the dialog enabling.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 159, new Class[0]).isSupported) {
            return;
        }
        // Each entry pairs a permission type with the reason text shown for it.
        List<CTPermissionTipInfoMode> permissionTips = new ArrayList<>();
        permissionTips.add(new CTPermissionTipInfoMode(CTPermissionTipInfoMode.PermissionTypeEnum.RECORD_AUDIO, "实现音视频录制、人脸识别等功能"));
        permissionTips.add(new CTPermissionTipInfoMode(CTPermissionTipInfoMode.PermissionTypeEnum.CAMERA, "实现拍摄、扫一扫、人脸识别、扫描证件等功能"));
        permissionTips.add(new CTPermissionTipInfoMode(CTPermissionTipInfoMode.PermissionTypeEnum.STORAGE, "实现上传图片、身份认证、头像设置等功能"));
        permissionTips.add(new CTPermissionTipInfoMode(CTPermissionTipInfoMode.PermissionTypeEnum.LOCATION, "用于匹配所在区域的酒店、财富、信贷等服务"));
        permissionTips.add(new CTPermissionTipInfoMode(CTPermissionTipInfoMode.PermissionTypeEnum.CALENDAR, "写入日历以实现还款提醒等功能"));
        // The texts are registered before the dialog is enabled.
        CTPermissionHelper.setCTPermissionTipInfoMode(permissionTips);
        CTPermissionHelper.setPermissionTipDialogEnable(true);
    }
}
