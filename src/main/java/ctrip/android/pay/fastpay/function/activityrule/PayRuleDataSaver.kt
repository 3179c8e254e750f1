/*
 * Keeps rule texts in one process-wide map keyed by rule id, shared by every
 * ActivityRuleBaseManager. Entries stay until clearPayRules is called, and saving an existing key
 * overwrites its text.
 */
package ctrip.android.pay.fastpay.function.activityrule

import java.util.HashMap

/**
 * 规则数据的存储者
 * */

object PayRuleDataSaver {
    private val mPayRules:HashMap<String, String> = HashMap()

    fun savePayRule(key:String, rule:String) {
        mPayRules[key] = rule
    }

    fun containsPayRule(key:String):Boolean {
        return mPayRules.containsKey(key)
    }

    fun getPayRuleByKey(key:String):String? {
        return mPayRules[key]
    }

    fun clearPayRules() {
        mPayRules.clear()
    }

    
}
