/*
 * Declares the WebView operations a hybrid payment view provider supplies: create, initialize with
 * an optional listener, load a URL in a fragment, and clear.
 */
package ctrip.android.pay.paybase.utils.hybrid.view

import android.content.Context
import android.webkit.WebView

import androidx.fragment.app.Fragment

/**
 *  hybird公共接口
 */
interface IPayHybirdViewInterface {



    fun getWebView(context: Context?): WebView?

    fun initWebView(view: WebView?, listener: IPayWebViewListener? = null)

    fun loadUrlWithFragment(h5Fragment: Fragment?, url: String?)

    fun clearWebView(view: WebView?)

}
