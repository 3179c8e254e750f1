/*
 * Callback receiving a list of TextItemModel entries, or null.
 */
package ctrip.android.pay.business.increment

import ctrip.android.pay.foundation.viewmodel.TextItemModel

interface IncrementDataCallback {
    fun callback(datasList: ArrayList<TextItemModel>?)
}
