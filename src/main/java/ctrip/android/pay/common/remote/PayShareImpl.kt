/*
 * Converts a PayShareModel into a CTShareModel, copying title, message, webpage URL and image URL
 * in that order, and starts a single share through CTShare for the given business code. A Robust
 * patch on changeQuickRedirect can replace the whole call.
 */
package ctrip.android.pay.common.remote

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.paybase.utils.share.IPayShare
import ctrip.android.pay.paybase.utils.share.PayShareModel
import ctrip.business.share.CTShare
import ctrip.business.share.CTShareModel

class PayShareImpl : IPayShare {
    override fun doOneShare(
        context: Context?,
        businessCode: String?,
        payShareModel: PayShareModel
    ) {
        if (PatchProxy.proxy(arrayOf(context, businessCode, payShareModel), this, changeQuickRedirect, false, 16418, arrayOf(Context::class.java, String::class.java, PayShareModel::class.java)).isSupported) {
            return
        }
        // The share type is fixed to WeChat friends whatever the model holds. The completion
        // lambda ignores all three of its arguments, so the caller learns nothing about success or
        // cancellation.
        CTShare(context, businessCode).doOneShare(
            CTShareModel(
                payShareModel.shareTitle,
                payShareModel.shareMessage,
                payShareModel.shareWebpageUrl,
                payShareModel.shareImageUrl
            ), CTShare.CTShareType.CTShareTypeWeixinFriend
        ) { _, _, _ -> }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
