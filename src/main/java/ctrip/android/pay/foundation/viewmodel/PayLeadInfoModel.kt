/*
 * Mutable holder for a prompt's title, message, protocol title and URL, a pwdVerifyToken and an
 * optional Button list. Each Button has text, type and a nullable isDefault starting false;
 * strings start empty, not null.
 */
package ctrip.android.pay.foundation.viewmodel

import com.meituan.robust.ChangeQuickRedirect

import ctrip.business.ViewModel

class PayLeadInfoModel: ViewModel() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    var buttons: List<Button>? = null
    var message: String? = ""
    var protocolTitle: String? = ""
    var protocolUrl: String? = ""
    var title: String? = ""
    var pwdVerifyToken: String? = ""

    class Button:ViewModel(){
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
        var text: String? = ""
        var type: String? = ""
        var isDefault: Boolean?= false
    }
}
