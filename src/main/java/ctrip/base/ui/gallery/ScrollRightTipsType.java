/*
 * Two scroll-right tip kinds; Java serializes enum constants by name.
 */
package ctrip.base.ui.gallery;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public enum ScrollRightTipsType implements Serializable {
    QUIT,
    COMPLETE;

    public static ChangeQuickRedirect changeQuickRedirect;
}
