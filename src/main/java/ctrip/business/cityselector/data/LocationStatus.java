/*
 * States of a location lookup: locating, success, failure, no permission or unknown.
 */
package ctrip.business.cityselector.data;

import com.meituan.robust.ChangeQuickRedirect;

public enum LocationStatus {
    // 定位中
    LOCATING,
    // 定位成功
    SUCCESS,
    // 定位失败
    FAIL,
    // 尚无定位权限
    NO_PERMISSION,
    // 都不是以上情形
    UNKNOWN;

    public static ChangeQuickRedirect changeQuickRedirect;

}
