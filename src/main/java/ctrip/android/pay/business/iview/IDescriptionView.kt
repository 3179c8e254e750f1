/*
 * Exposes a non-null TextView for showing a description.
 */
package ctrip.android.pay.business.iview

import android.widget.TextView

interface IDescriptionView {
    public fun getTextView() : TextView
}
