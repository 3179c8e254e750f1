/*
 * Compares filters by canonical class name, so any two instances of the same filter class count as
 * equal.
 */
package ctrip.android.pay.foundation.text

import android.text.InputFilter

/**
 * Abstract Input Filter
 */
abstract class AbsInputFilter : InputFilter {
    override fun equals(other: Any?): Boolean {
        other ?: return false
        return this.javaClass.canonicalName == other.javaClass.canonicalName
    }
}
