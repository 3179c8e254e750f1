/*
 * Open host activity that reads its IPayActivityProxy from PayDataStore, keyed by an intent extra,
 * then forwards lifecycle, result and state-saving callbacks to it. It works like CRNPayActivity,
 * but uses a different extra key and honours an "is_keybackable" flag.
 */
package ctrip.android.pay.business.activity

import android.content.Intent
import android.os.Bundle

import com.ctrip.apm.uiwatch.UIWatchIgnore

import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2
import ctrip.android.pay.foundation.data.PayDataStore

@UIWatchIgnore
open class CtripPayActivity : CtripPayBaseActivity2() {
    companion object{
        const val CLASS_NAME = "ACTIVITY_PROXY_CLASS_NAME"
    }
    var activityProxy : IPayActivityProxy?=null
    private var className : String ? =null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        activityProxy?.onActivityResult(this,requestCode, resultCode, data)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        // The flag defaults to true when the extra or the intent is absent.
        isKeyBackAble = intent?.getBooleanExtra("is_keybackable",true) ?: true
        className=intent.getStringExtra(CLASS_NAME)
        // If nothing or a non-proxy is stored under the key, the activity runs with no delegate.
        activityProxy = PayDataStore.getValue(className) as? IPayActivityProxy
        activityProxy?.onCreate(this,savedInstanceState,intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        activityProxy?.onNewIntent(this, intent)
    }

    override fun onPause() {
        super.onPause()
        activityProxy?.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        activityProxy?.onResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The proxy writes into outState before super saves the rest.
        activityProxy?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        activityProxy?.onDestroy(this)
        // Cleanup happens before super.onDestroy, and only when a non-blank key resolved to a
        // proxy.
        if(className!=null && !className!!.isBlank() && activityProxy!=null){
            PayDataStore.removeValue(className)
        }
        super.onDestroy()
    }

}
