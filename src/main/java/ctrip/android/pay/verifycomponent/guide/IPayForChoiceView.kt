/*
 * Defines the screen a choice presenter fills: title, description, an optional clickable
 * sub-description, button labels and click listeners. It also holds the operation callback that
 * the presenter notifies on success or cancel.
 */
package ctrip.android.pay.verifycomponent.guide

import android.view.View
import android.widget.TextView

interface IPayForChoiceView {

    fun getOperationCallback(): PayForChoiceFragment.OperationCallback?

    fun setOperationCallback(operationCallback: PayForChoiceFragment.OperationCallback?)

    fun setTitle(description:String)

    fun setDescription(description: String)

    fun setSubDescription(description: CharSequence, visibility: Int)

    fun setLeftButtonText(description: String)

    fun setRightButtonText(description: String)

    fun setPositiveButton(text:String,listener: View.OnClickListener)

    fun getPositiveButton():TextView

    fun setNegativeButton(text:String,listener: View.OnClickListener)

    fun setDsecriptionImg(type:Int = 0)
}
