/*
 * Carries the data for one save-card prompt: SaveNewCardView reads the card number, bank name,
 * holder name, background resource, icon URL and tips, and the other fields hold identifiers and
 * tokens. Most String fields start as empty strings, and their setters first offer the value to
 * PatchProxy, skipping the assignment when a patch reports that it handles the call.
 * cardViewBackgroundID, paymentWayToken, bustype, orderID and routerWayId are plain fields without
 * that hook.
 */
package ctrip.android.pay.business.task.impl.savecard

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum
import ctrip.business.ViewModel

class SaveNewCardViewModel : ViewModel(){
    var brandID : String = ""
        set(value) {
        if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15284, arrayOf(String::class.java)).isSupported) return
            field = value
    }
    var cardNumber : String = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15285, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    var bankCardName : String = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15286, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    var holderName : String = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15287, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    /**
     * The view renders the tips in list order, one row each, and only the first row has no top
     * margin.
     */
    var saveCardTips : List<String> = listOf()
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15288, arrayOf(MutableList::class.java)).isSupported) return
            field = value
        }
    /**
     * If this is left at 0, setBackgroundResource(0) removes the card container's background.
     */
    var cardViewBackgroundID : Int = 0
    var channelID : String = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15289, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    var cardInfoID : String  = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15290, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    var bankIconUrl : String  = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15291, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    var payToken : String  = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15292, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    var requestId : String  = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15293, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    /**
     * Unlike the String fields, this can be null, meaning not set.
     */
    var paymentWayToken : String? = null
    var sCardInfoID:String = ""
        set(value){
            if(PatchProxy.proxy(arrayOf<Any>(value),this,changeQuickRedirect,false,15294, arrayOf(String::class.java)).isSupported) return
            field = value
        }
    /**
     * Defaults to the value of BasicBusinessTypeEnum.NULL until a caller assigns a real type.
     */
    var bustype: Int = BasicBusinessTypeEnum.NULL.value
    var orderID: Long = 0
    var routerWayId: String? = null
    companion object {
        /**
         * Patch hook read by every custom setter above; the setters return early when PatchProxy
         * reports the call as supported.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
