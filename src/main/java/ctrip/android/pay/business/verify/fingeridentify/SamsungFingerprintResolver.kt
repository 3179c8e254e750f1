/*
 * Lists the String values held in the collection that d() returns from a SpassFingerprint built
 * for the given context.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context

import com.samsung.android.sdk.pass.SpassFingerprint

import java.util.ArrayList

class SamsungFingerprintResolver(context: Context?): FingerprintResolver {

    private val mSpassFingerprint = if (context == null) {
                null
            } else {
                SpassFingerprint(context)
            }

    override fun getEnrolledIds(): List<String>? {
        val enrolledList = mSpassFingerprint?.d()
        if (enrolledList != null) {
            val numOfIndexes = enrolledList.size()
            val ids = ArrayList<String>()
            var i = 0
            // Visits entries by position and reads each value through keyAt, skipping non-String
            // values. A null context or a null from d() gives null, not an empty list.
            while (i < numOfIndexes) {
                val indexName = enrolledList[enrolledList.keyAt(i)]
                if (indexName is String) {
                    ids.add(indexName)
                }
                i++
            }
            return ids
        }
        return null

    }

}
