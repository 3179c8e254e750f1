/*
 * Callback that opens a rule description fragment, given a height and the fragment to show.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.base.component.CtripServiceFragment

interface RuleDescriptioinCallback {

    fun go2DescriptionRuleFragment(height: Int, fragment: CtripServiceFragment)
}
