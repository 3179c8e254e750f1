/*
 * Handles the reply to a bank data search. A successful reply has its bank list ordered by data
 * version and converted into debit card data for the request's data type. The resulting count is
 * stored in the shared LoadCacheBean, and then the handler gets a message with what 16. An empty
 * result and a network failure both send message 1, so the handler sees the same signal for
 * either.
 */
package ctrip.android.pay.business.server

import android.os.Handler
import android.os.Message
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.pagedata.LoadCacheBean
import ctrip.android.pay.business.db.SortByDataVersion
import ctrip.android.pay.business.increment.HandleIncrementData
import ctrip.android.pay.foundation.server.service.BankDataSearchRequest
import ctrip.android.pay.foundation.server.service.BankDataSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import java.util.Collections

/**
 * 查询国内借记卡
 *
 */
class BankDataSearchSubThreadCallBack(private val handler: Handler?, private val request: BankDataSearchRequest)
    : PaySOTPCallback<CtripBusinessBean> {

    override fun onSucceed(response: CtripBusinessBean) {
        // When PatchProxy reports this call as supported, the method returns at once and none of
        // the body below runs.
        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 15158, arrayOf(CtripBusinessBean::class.java)).isSupported) {
            return
        }
        onSucceed(response as BankDataSearchResponse)
    }

    fun onSucceed(response: BankDataSearchResponse) {
        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 15157, arrayOf(BankDataSearchResponse::class.java)).isSupported) return
        // The response's list is sorted in place before conversion, so the conversion reads its
        // entries in data-version order.
        Collections.sort(response.bankList, SortByDataVersion())
        val dataList = HandleIncrementData.convertDebitIncrementData(response.bankList, request.dataType)
        if (dataList.size > 0) {
            // The count is written only for a non-empty result, and an empty one leaves the
            // earlier count as it was. With a null handler the count is still stored, but no
            // message is sent.
            LoadCacheBean.getInstance().depositCardCount = dataList.size
            if (handler != null) {
                val msg = Message.obtain()
                msg.what = 16
                handler.sendMessage(msg)
            }
        } else {
            handler?.sendEmptyMessage(1)
        }
    }

    override fun onFailed(sotpError: SOTPClient.SOTPError?) {
        if (PatchProxy.proxy(arrayOf(sotpError), this, changeQuickRedirect, false, 15156, arrayOf(SOTPClient.SOTPError::class.java)).isSupported) return
        handler?.sendEmptyMessage(1)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
