/*
 * Labels for abnormal images; logAbnormalImage reports the constant's name as abnormalType.
 */
package ctrip.business.imageloader;

import com.meituan.robust.ChangeQuickRedirect;

public enum AbnormalImageType{
    none,
    big,
    mixed;
    public static ChangeQuickRedirect changeQuickRedirect;
}
