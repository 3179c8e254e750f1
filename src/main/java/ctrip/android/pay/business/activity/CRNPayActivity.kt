/*
 * Hosts a screen whose logic lives in an IPayActivityProxy: onCreate uses an intent extra as a key
 * into PayDataStore, and the lifecycle callbacks are then forwarded to that proxy. The proxy must
 * be stored before launch; otherwise every forward is a no-op.
 */
package ctrip.android.pay.business.activity

import android.content.Intent
import android.os.Bundle

import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2
import ctrip.android.pay.foundation.data.PayDataStore

class CRNPayActivity : CtripPayBaseActivity2() {
    companion object{
        const val ACTIVITY_CLASS_NAME = "ACTIVITY_CLASS_NAME"
    }

    private var className : String ?=null
    private var activityProxy : IPayActivityProxy?=null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        activityProxy?.onActivityResult(this,requestCode, resultCode, data)

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        className=intent.getStringExtra(ACTIVITY_CLASS_NAME)
        // A null key, a missing entry or an object of another type all leave activityProxy null.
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

    override fun onDestroy() {
        // The proxy is told before super.onDestroy runs, while the activity is still intact.
        activityProxy?.onDestroy(this)
        super.onDestroy()
        // The entry is removed only when a non-blank key actually resolved to a proxy.
        if(className!=null && !className!!.isBlank() && activityProxy!=null){
            PayDataStore.removeValue(className)
        }
    }

}
