/*
 * Defines what a verifier drives on its view: startVerify and getTargetActivity must be
 * implemented, while both type-change hooks default to doing nothing.
 */
package ctrip.android.pay.verify

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.front.viewmodel.DegradeVerifyItemsModel

interface IPayVerifyView<T> {

    fun changeVerifyType(type: Int?) {}

    fun startVerify(msg: T? = null)

    fun getTargetActivity(): FragmentActivity?

    fun changeDegradeVerifyType(data: DegradeVerifyItemsModel) {}
}
