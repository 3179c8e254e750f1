/*
 * Holds the message, title, two button labels with their click listeners, an optional custom
 * content view and layout numbers for one dialog. Every field is nullable, and the numeric layout
 * fields default to -1.
 */
package ctrip.android.pay.foundation.view

import android.view.View
import ctrip.android.basecupui.dialog.IBaseDialogInterface

/**
 *  CtripUIDialog 的Model类。
 *  支持自定义UI。
 */
data class PayCtripUIDialogConfig(
    val message: CharSequence? = "",
    val title: String? = "",
    val primaryBtnText: String? = "",
    val minorBtn0Text: String? = "",
    val primaryBtnClickListener: IBaseDialogInterface.IbuttonOnClickListener? = null,
    val minorBtn0ClickListener: IBaseDialogInterface.IbuttonOnClickListener? = null,
    val contentView: View? = null,
    val topBottomMargin: Int? = -1,
    val isCanceledOnBack: Boolean? = true,
    val topPadding: Int? = -1,
    /**
     * 按钮的topMargin
     */
    val buttonTopMargin: Int? = -1
){
    /**
     * This property and highlightText are declared in the body rather than the constructor. They
     * are therefore left out of equals, hashCode, toString and copy, and a copy gets -1 and null
     * again.
     */
    var dialogBackgroundRes: Int? = -1
    var highlightText: String? = null
}
