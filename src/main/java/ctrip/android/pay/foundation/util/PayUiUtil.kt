package ctrip.android.pay.foundation.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.base.component.dialog.CtripDialogType
import ctrip.base.component.dialog.a
import ctrip.base.component.dialog.b

/**
 * Passes no callbacks; the overload below then keeps the status bar transparent.
 */
fun showCustomDialog(fragment: Fragment?, activity: FragmentActivity?, customView: View?, tag: String, isSpaceable: Boolean, isBackable: Boolean) {
    showCustomDialog(fragment, activity, customView, tag, isSpaceable, isBackable, null, null, null)
}

fun showCustomDialog(fragment: Fragment?, activity: FragmentActivity?, customView: View?,
                     tag: String,
                     isSpaceable: Boolean,
                     isBackable: Boolean,
                     onStopCallBack: CtripDialogHandleEvent?,
                     onCancelCallBack: CtripDialogHandleEvent?,
                     onDismissCallback: CtripDialogHandleEvent? = null) {
    showCustomDialog(fragment, activity, customView, tag, isSpaceable, isBackable, onStopCallBack, onCancelCallBack, true, onDismissCallback)
}

fun showCustomDialog(
        fragment: Fragment?,
        activity: FragmentActivity?,
        customView: View?,
        tag: String,
        isSpaceable: Boolean,
        isBackable: Boolean,
        onStopCallBack: CtripDialogHandleEvent?,
        onCancelCallBack: CtripDialogHandleEvent?,
        statusBarTransparent: Boolean,
        onDismissCallback: CtripDialogHandleEvent?) {
    // Nothing is shown without a view or without either a fragment or an activity.
    customView?: return
    if(fragment==null&&activity==null) return
    val tempActivity:FragmentActivity
    val fragmentManager : FragmentManager
    // The fragment's host and fragment manager are used only when no activity is passed; if both
    // are given, the activity and its support fragment manager win.
    if(activity==null&&fragment!=null){
        // The fragment's host must be a CtripBaseActivity, or this cast throws.
        tempActivity = (fragment.activity as CtripBaseActivity)
        fragmentManager = fragment!!.fragmentManager!!
    }else{
        tempActivity = activity!!
        fragmentManager = tempActivity.supportFragmentManager
    }
    // A finishing activity gets no dialog.
    if(tempActivity.isFinishing){
        return
    }
    val customModel=(CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag).setSpaceable(isSpaceable).setBackable(isBackable).setStatusBarTransparent(statusBarTransparent)).creat()
    val exModel = a()
    exModel.e = (customView)
    exModel.f = (onStopCallBack)
    exModel.g = (onCancelCallBack)
    exModel.d = (onDismissCallback)
    b.a(fragmentManager, customModel, exModel, fragment, tempActivity)
}
