package ctrip.android.basebusiness.permission.dialog;

import android.Manifest;

/**
 * Purpose text shown to the user while the app asks for one kind of permission, e.g. why the
 * camera is needed. Registered with CTPermissionHelper.setCTPermissionTipInfoMode.
 */
public class CTPermissionTipInfoMode {

    /** Kinds of permission that can carry a purpose text, each with the permissions it covers. */
    public enum PermissionTypeEnum {
        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
        CAMERA(Manifest.permission.CAMERA),
        STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"),
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        CALENDAR(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        private final String[] permissions;

        PermissionTypeEnum(String... permissions) {
            this.permissions = permissions;
        }

        /** Whether the given Android permission belongs to this kind. */
        public boolean contains(String permission) {
            for (String p : permissions) {
                if (p.equals(permission)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final PermissionTypeEnum permissionType;
    private final String tipContent;

    public CTPermissionTipInfoMode(PermissionTypeEnum permissionType, String tipContent) {
        this.permissionType = permissionType;
        this.tipContent = tipContent;
    }

    public PermissionTypeEnum getPermissionType() {
        return permissionType;
    }

    public String getTipContent() {
        return tipContent;
    }
}
