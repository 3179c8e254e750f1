/*
 * Describes how one editable form row looks: background, label column width and style, input type,
 * maximum length, hint text, text and hint styles, and a help-icon model. Defaults are taken from
 * style and dimension resources when an instance is constructed. The class is open, so subclasses
 * inherit these fields and the guarded iconHelpViewModel setter.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R
import ctrip.android.pay.business.viewmodel.IconHelpViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.business.ViewModel

/**
 * 可编辑的信息
 */
open class PayEditableInfoModel: ViewModel() {
    companion object {
        /**
         * Static field read by the iconHelpViewModel setter; subclasses inherit that setter, which
         * still reads this class's field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null;
    }

    /**
     * 背景图资源id
     */
    var backgroundResId: Int = 0

    /**
     * 标题列宽
     */
    var labelWidth: Int = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_100)

    /**
     * 标题内容
     */
    var titleStringResId: Int = 0

    /**
     * 标题样式
     */
    var titleStyle: Int = R.style.pay_15_666666

    /**
     * Editor内容类型
     */
    var inputType: Int = 0

    /**
     * EditText最大长度
     */
    var editMaxLength: Int = 0

    /**
     * Editor的提示文本
     */
    var editHintStringResId: Int = 0

    /**
     * 输入框的样式
     */
    var editTextStyle: Int = R.style.pay_text_16_333333

    /**
     * 输入框提示的样式
     */
    var editorHintStyle: Int = R.style.pay_16_cccccc

    /**
     * 提示信息包装（为了icon)
     */
    var iconHelpViewModel: IconHelpViewModel = IconHelpViewModel()
    set(value) {
        // If PatchProxy reports the call as supported, the setter returns before assigning, and
        // the previous help-icon model stays.
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13957,
                arrayOf<Class<*>>(IconHelpViewModel::class.java)).isSupported) {
            return
        }
        field = value
    }
}
