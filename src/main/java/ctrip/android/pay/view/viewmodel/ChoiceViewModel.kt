/*
 * Wraps one choice's text, and its equality, hash and string form depend only on that text.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.business.ViewModel

data class ChoiceViewModel (
    var text: CharSequence
) : ViewModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChoiceViewModel) return false
        // This uses the CharSequence's own equals, so a String and a StringBuilder with the same
        // characters are not equal.
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "ChoiceViewModel(text=$text)"
    }
}
