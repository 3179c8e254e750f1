/*
 * Carries only an optional event name, which is null by default.
 */
package ctrip.android.pay.view.utils

class PayEventModel(val eventName: String? = null)
