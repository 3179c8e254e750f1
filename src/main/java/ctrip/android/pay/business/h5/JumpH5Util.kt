/*
 * Opens an H5 page. It appends the given key-value pairs to the url as a query string and hands
 * the result to PayJumpUtil.openUrl, along with the caller's choice of whether to hide the native
 * bar.
 */
package ctrip.android.pay.business.h5

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil

/**
 * @desc 支付跳转H5页工具类
 */
object JumpH5Util {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 通过url跳转到h5页面
     * @param url: 跳转的url
     * @param params: 在url后拼接的参数
     * @param isHideNativeBar: 是否隐藏head，默认隐藏
     */
    fun jump2H5Page(context: Context?,
                    url: String?,
                    params: List<Pair<String, String>>? = null,
                    isHideNativeBar: Boolean = true){
        if(PatchProxy.proxy(arrayOf(context, url, params, isHideNativeBar), this, changeQuickRedirect, false, 14628, arrayOf(Context::class.java,
                        String::class.java, List::class.java, Boolean::class.java)).isSupported){
            return
        }
        // A null context, or a null or blank url, makes the call a no-op.
        if(context == null || url == null || url.isNullOrBlank()) return
        //添加拼接参数
        val uri = StringBuilder(url)
        // The question mark is added only when there is at least one pair, so a null or empty list
        // leaves the url unchanged.
        if(!CommonUtil.isListEmpty(params)){
            uri.append("?")
        }
        // Keys and values are appended as given, without encoding. For url "pay/h5" with pairs
        // (a,1) and (b,2), the result is "pay/h5?a=1&b=2".
        params?.forEachIndexed { index, pair ->
            uri.append(pair.first)
            uri.append("=")
            uri.append(pair.second)
            // An ampersand separates pairs but is not added after the last one.
            if(index != params.size - 1){
                uri.append("&")
            }
        }

        PayJumpUtil.openUrl(context, uri.toString(), "", true, isHideNativeBar)

    }
}
