/*
 * Logs dev-trace events when the payment password verify or set pages are entered, or when
 * forget-password and send-SMS are clicked. For page entries it also keeps a JSON list of ids in
 * key-value storage, one list per domain. Each entry is appended on a background thread. Once a
 * list holds more than one entry, a closed-loop alarm is logged with the count and the whole list.
 * clearEnterTimes and clearSetEnterTimes wipe a domain, so counting starts over from empty.
 */
package ctrip.android.pay.verifycomponent.util

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import ctrip.android.pay.foundation.util.PayKVStorageUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.model.PaySetPasswordInitModel
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.foundation.util.threadUtils.ThreadUtils

object RepeatEnterPwdAlarm {

    /**
     * Storage domain for the verify-entry list; clearEnterTimes clears this whole domain, not only
     * the list key.
     */
    const val verify_domain = "ctrip_payment_pwd_verify"
    const val set_domain = "ctrip_payment_pwd_set"

    /**
     * Read, append and write run on a background thread; runCatching catches any exception from
     * parsing or storage, and that call then records nothing.
     */
    private fun enterSetNoCBAlarm(talneLioId: String, ext: String) {
        ThreadUtils.runOnBackgroundThread {
            runCatching {
            val sp = PayKVStorageUtil.getString(set_domain, "SET_PWD_ENTER_TIMES", "")
            // An empty stored value starts a new list; otherwise the stored JSON array is parsed,
            // e.g. ["a"] plus id "b" gives ["a","b"].
            var stateList = if (TextUtils.isEmpty(sp)) ArrayList<String>() else JSON.parseObject(sp, object : TypeReference<ArrayList<String>>() {})
            stateList.add(ViewUtil.checkString(talneLioId))
            // 序列化list，便于存sharepreference
            val content = JSON.toJSONString(stateList)
            // The first entry after a clear is only stored; from the second on, each call logs
            // with rc set to the list size, e.g. 2 for ["a","b"].
            if (stateList.size > 1) {
                PayLogUtil.logDevTrace("o_pay_set_closed_loop_alarm", hashMapOf("extendKey" to ViewUtil.checkString(talneLioId), "payToken" to ext, "rc" to stateList.size, "extend" to content))
            }
            // The list keeps growing across entries until clearSetEnterTimes empties the set
            // domain.
            PayKVStorageUtil.setString(set_domain, "SET_PWD_ENTER_TIMES", content)
            }
        }
    }

    /**
     * After this, the next enterVerifyNoCBAlarm starts from an empty list and logs no alarm for
     * that first entry.
     */
    fun clearEnterTimes() {
        PayKVStorageUtil.clear(verify_domain)
    }

    fun clearSetEnterTimes() {
        PayKVStorageUtil.clear(set_domain)
    }

    /**
     * Same read-append-alarm-write flow as the set variant, but on the verify domain and key;
     * payToken goes into the log as given, without checkString.
     */
    fun enterVerifyNoCBAlarm(talneLioId: String?, payToken: String?) {
        ThreadUtils.runOnBackgroundThread {
            runCatching {
            val sp = PayKVStorageUtil.getString(verify_domain, "PWD_ENTER_TIMES", "")
            var stateList = if (TextUtils.isEmpty(sp)) ArrayList<String>() else JSON.parseObject(sp, object : TypeReference<ArrayList<String>>() {})
            stateList.add(ViewUtil.checkString(talneLioId))
            // 序列化list，便于存sharepreference
            val content = JSON.toJSONString(stateList)
            if (stateList.size > 1) {
                PayLogUtil.logDevTrace("o_pay_verify_closed_loop_alarm", hashMapOf("extendKey" to ViewUtil.checkString(talneLioId), "payToken" to payToken, "rc" to stateList.size, "extend" to content))
            }
            PayKVStorageUtil.setString(verify_domain, "PWD_ENTER_TIMES", content)
            }
        }
    }

    fun repeatClickForgetPasswordAlarm(pageViewModel: PayVerifyPageViewModel?) {
        PayLogUtil.logDevTrace("o_pay_forget_pwd_click_times", hashMapOf("extendKey" to ViewUtil.checkString(pageViewModel?.talneLioId), "payToken" to pageViewModel?.sourceToken))
    }

    fun repeatClickSendSmsAlarm(pageViewModel: PayVerifyPageViewModel?) {
        PayLogUtil.logDevTrace("o_pay_send_sms_click_times", hashMapOf("extendKey" to ViewUtil.checkString(pageViewModel?.talneLioId), "payToken" to pageViewModel?.sourceToken))
    }

    /**
     * Every set-page entry is logged, then the id and ext, passed through checkString, are
     * appended to the set-domain list.
     */
    fun repeatEnterSetAlarm(data: PaySetPasswordInitModel?) {
        PayLogUtil.logDevTrace("o_pay_set_pwd_enter_times", hashMapOf("extendKey" to ViewUtil.checkString(data?.talneLioId), "ext" to data?.ext))
        enterSetNoCBAlarm(ViewUtil.checkString(data?.talneLioId), ViewUtil.checkString(data?.ext))
    }

    /**
     * Unlike repeatEnterSetAlarm, this only logs and does not touch the stored verify list.
     */
    fun repeatEnterVerifyAlarm(pageViewModel: PayVerifyPageViewModel?) {
        PayLogUtil.logDevTrace("o_pay_verify_pwd_enter_times", hashMapOf("extendKey" to ViewUtil.checkString(pageViewModel?.talneLioId), "payToken" to pageViewModel?.sourceToken))
    }

    fun repeatSetSendSmsAlarm(data: PaySetPasswordInitModel?) {
        PayLogUtil.logDevTrace("o_pay_set_send_sms_click_times", hashMapOf("extendKey" to ViewUtil.checkString(data?.talneLioId), "ext" to data?.ext))
    }
}
