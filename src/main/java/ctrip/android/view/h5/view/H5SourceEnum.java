package ctrip.android.view.h5.view;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Names four H5 source kinds: CRN, Native, Flutter and Business.
 */
public enum H5SourceEnum {
    CRN, Native, Flutter, Business;
    public static ChangeQuickRedirect changeQuickRedirect;
}
