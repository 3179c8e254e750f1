/*
 * Carries what is needed to save a card during payment: whether it is new, the order id and
 * business type, default-save and first-order discount flags, and agreement, request id and
 * real-name tip strings. The flags and numbers are plain fields that start at false or zero. The
 * seven string properties start empty and assign through setters that first consult Robust's
 * PatchProxy. If the proxy marks a call as supported, that setter returns without storing, and the
 * property keeps its previous text.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.business.ViewModel

/**
 * 保存信用卡信息数据类
 */
class SaveCardViewModel : ViewModel() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null;
    }

    /**
     * 是否新卡
     */
    var isNewCard = false
    /**
     * 订单id
     */
    var orderid: Long = 0
    /**
     * 业务类型
     */
    var bustype = 0
    /**
     * 是否默认保存支付信息
     */
    var defaultSaveCard = false
    /**
     * 是否首单优惠
     */
    var isFirstOrderDiscount = false

    /**
     * 携程快捷协议文案
     */
    var ctripQuickPayAgreementTitle: String = ""
    set(value) {
        // Each string setter passes the new value with String as its parameter type. The ids run
        // from 13958 to 13964 in declaration order.
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13958,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        field = value
    }
    
    
    /**
     * 银行协议相关文案
     */
    var bankQuickPayAgreementTitle: String = ""
    set(value) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13959,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        field = value
    }
    
    
    
    /**
     * 请求id
     */
    var requestid: String = ""
    set(value) {
        // Starts empty rather than null, so readers get a non-null String before any request id is
        // assigned.
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13960,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        field = value
    }
    
    
    
    /**
     * 银行协议ID
     */
    var bankAgreementID: String = ""
    set(value) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13961,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        field = value
    }
    
    /**
     * 实名提示
     */
    var realNameTips: String = ""
    set(value) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13962,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        field = value
    }
    
    /**
     * 协议列表
     */
    var agreementList: String = ""
    set(value) {
        // Stored as a single String, not as a collection.
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13963,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        field = value
    }

    /**
     * 协议提示
     */
    var agreementTips: String = ""
    set(value) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13964,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // Runs only when the proxy did not take over the call; this is the only place
        // agreementTips is stored.
        field = value
    }
    
    
}
