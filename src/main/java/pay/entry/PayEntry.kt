/*
 * Gates a payment launch and hands it to a new PayTransaction, which must pass checkParam before
 * startProcess runs.
 */
package pay.entry

import android.app.Activity
import app.tracking.ClickThrottle
import app.tracking.UbtTracker
import pay.transaction.PayTransaction
import trip.pay.sdk.app.ITripPayCallback

class PayEntry {

  companion object {

      fun launch(activity: Activity?, params: String?, extraInfo: String?, callback: ITripPayCallback?) {
          if (ClickThrottle.isValid) return
          // A null activity is only traced, and the callback is not invoked.
          if (activity == null) {
              UbtTracker.trace2("o_trippay_entry_activity_illegal", "activity null")
              return
          }
          val transaction = PayTransaction(activity, callback)
          val passed = transaction.checkParam(params, extraInfo)
          // On failure, checkParam has already sent the error JSON to the callback.
          if (!passed) return
          transaction.startProcess(activity)
      }

  }

}
