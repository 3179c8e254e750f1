/*
 * Shows pay-screen dialogs through fragment managers: custom-view dialogs and loading dialogs that
 * neither the user nor back can close. Each top-level showCustomDialog overload fills in defaults
 * and forwards to the ten-argument one. That one picks an activity and fragment manager, builds a
 * CUSTOMER dialog model and puts the view and callbacks on the dialog it gets back. PayUiUtil's
 * overloads forward to these functions. Each loading dialog is keyed by a tag: show adds a new
 * fragment under that tag and dismiss removes by the same tag. Adding or removing does nothing on
 * a null or destroyed manager, and failures are logged instead of thrown.
 */
package ctrip.android.pay.foundation.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import android.os.Bundle
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.foundation.fragment.CtripProcessDialogFragmentV4
import ctrip.android.pay.foundation.fragment.CtripProcessDialogFragmentV5
import ctrip.android.pay.foundation.fragment.CtripProcessTakeSpendDialogFragment
import ctrip.android.pay.foundation.fragment.TripPayDialogFragment
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.base.component.dialog.CtripDialogType
import ctrip.base.component.dialog.CtripCustomerDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogCallBackContainer
import ctrip.base.component.dialog.CtripDialogManager

/**
 * Adds null stop, cancel and dismiss callbacks, then goes through the overload that turns on a
 * transparent status bar.
 */
fun showCustomDialog(fragment: Fragment?, activity: FragmentActivity?, customView: View?, tag: String, isSpaceable: Boolean, isBackable: Boolean) {
    showCustomDialog(fragment, activity, customView, tag, isSpaceable, isBackable, null, null, null)
}

/**
 * Always passes statusBarTransparent = true; Kotlin callers may leave out onDismissCallback, which
 * then is null.
 */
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
    // Without a view nothing is shown and none of the callbacks are registered.
    customView?: return
    if(fragment==null&&activity==null) return
    val tempActivity:FragmentActivity
    val fragmentManager : FragmentManager
    // A non-null activity wins; the fragment's host activity and manager are used only when
    // activity is null, though fragment is still passed to showDialogFragment below.
    if(activity==null&&fragment!=null){
        tempActivity = (fragment.activity as CtripBaseActivity)
        fragmentManager = fragment!!.fragmentManager!!
    }else{
        tempActivity = activity!!
        fragmentManager = tempActivity.supportFragmentManager
    }
    // A finishing host gets no dialog, so callers receive no callback in that case.
    if(tempActivity.isFinishing){
        return
    }
    // Tag, isSpaceable, isBackable and statusBarTransparent all go into the model; creat() builds
    // it before showing.
    val customModel=(CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag).setSpaceable(isSpaceable).setBackable(isBackable).setStatusBarTransparent(statusBarTransparent)).creat()
    // Only the cancel callback is set before the dialog is shown; the stop and dismiss callbacks
    // are set on the returned dialog afterwards.
    val callBacks = CtripDialogCallBackContainer()
    callBacks.onCancelCallBack = onCancelCallBack
    val dialog = CtripDialogManager.showDialogFragment(fragmentManager, customModel, callBacks, fragment, tempActivity)
    // The shown transaction runs later, so the view is in place before the dialog creates its view.
    (dialog as? CtripCustomerDialogFragmentV2)?.customView = customView
    // When showDialogFragment returns null, the view, stop and dismiss callbacks are all dropped
    // without any error.
    dialog?.onStopCallBack = onStopCallBack
    dialog?.dismissCallBack = onDismissCallback
}

/**
 * Dialog and loading helpers of the pay screens: custom dialogs (the top-level showCustomDialog
 * functions above) and the loading dialogs that the pay requests show while they run.
 */
object PayUiUtil {

    private const val PROGRESS_TAG = "PAY_UI_PROGRESS_DIALOG_TAG"
    private const val TRIP_PAY_LOADING_TAG = "PAY_TRIP_PAY_LOADING_TAG"
    private const val CUSTOM_LOADING_TAG = "PAY_CUSTOM_LOADING_TAG"
    private const val TAKE_SPEND_LOADING_TAG = "PAY_TAKE_SPEND_LOADING_TAG"

    fun showCustomDialog(fragment: Fragment?, activity: FragmentActivity?, customView: View?, tag: String,
                         isSpaceable: Boolean, isBackable: Boolean) {
        ctrip.android.pay.foundation.util.showCustomDialog(fragment, activity, customView, tag, isSpaceable, isBackable)
    }

    @JvmOverloads
    fun showCustomDialog(fragment: Fragment?, activity: FragmentActivity?, customView: View?, tag: String,
                         isSpaceable: Boolean, isBackable: Boolean, onStopCallBack: CtripDialogHandleEvent?,
                         onCancelCallBack: CtripDialogHandleEvent?, onDismissCallback: CtripDialogHandleEvent? = null) {
        ctrip.android.pay.foundation.util.showCustomDialog(fragment, activity, customView, tag, isSpaceable, isBackable,
            onStopCallBack, onCancelCallBack, onDismissCallback)
    }

    fun showCustomDialog(fragment: Fragment?, activity: FragmentActivity?, customView: View?, tag: String,
                         isSpaceable: Boolean, isBackable: Boolean, onStopCallBack: CtripDialogHandleEvent?,
                         onCancelCallBack: CtripDialogHandleEvent?, statusBarTransparent: Boolean,
                         onDismissCallback: CtripDialogHandleEvent?) {
        ctrip.android.pay.foundation.util.showCustomDialog(fragment, activity, customView, tag, isSpaceable, isBackable,
            onStopCallBack, onCancelCallBack, statusBarTransparent, onDismissCallback)
    }

    /** Shows the standard progress dialog, which neither the user nor back can close. */
    fun showProgress(fragmentManager: FragmentManager?) {
        // The progress dialog carries an empty content text and the fixed PROGRESS_TAG, so
        // dismissProgress can find it on the same manager.
        val builder = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, PROGRESS_TAG)
            .setBussinessCancleable(false).setBackable(false).setDialogContext("")
        addLoading(fragmentManager, CtripProcessDialogFragmentV2.getInstance(loadingArgs(builder)), PROGRESS_TAG)
    }

    /**
     * Looks up by PROGRESS_TAG, so it must receive the same manager that showProgress used.
     */
    fun dismissProgress(fragmentManager: FragmentManager?) {
        removeLoading(fragmentManager, PROGRESS_TAG)
    }

    /** Loading with the Trip.com pay animation (TripPayDialogFragment). */
    fun getTripPayLoadingListener(fragmentManager: FragmentManager?): LoadingProgressListener {
        return loadingListener(fragmentManager, TRIP_PAY_LOADING_TAG) { builder ->
            TripPayDialogFragment.getInstance(loadingArgs(builder))
        }
    }

    /** Loading toast with [loadingText] (CtripProcessDialogFragmentV4). */
    fun getCustomPayLoadingListener(fragmentManager: FragmentManager?, loadingText: String?): LoadingProgressListener {
        return loadingListener(fragmentManager, CUSTOM_LOADING_TAG, loadingText) { builder ->
            CtripProcessDialogFragmentV4.getInstance(loadingArgs(builder))
        }
    }

    /** Loading of a take-spend (instalment) payment: [toast] as content, [smallToast] as title. */
    fun getCustomTakeSpendLoadingListener(fragmentManager: FragmentManager?, toast: String?, smallToast: String?): LoadingProgressListener {
        return loadingListener(fragmentManager, TAKE_SPEND_LOADING_TAG, toast, smallToast) { builder ->
            CtripProcessTakeSpendDialogFragment.getInstance(loadingArgs(builder))
        }
    }

    /** A minimal loading dialog without text, added under [tag]. */
    fun getTransparentLoadingListener(fragmentManager: FragmentManager?, tag: String?): LoadingProgressListener {
        // A null tag falls back to CUSTOM_LOADING_TAG, the tag also used by
        // getCustomPayLoadingListener, so the two loadings share one key on a manager.
        return loadingListener(fragmentManager, tag ?: CUSTOM_LOADING_TAG) { builder ->
            CtripProcessDialogFragmentV5.getInstance(loadingArgs(builder))
        }
    }

    /**
     * The returned listener captures the manager and tag, so its showProgress and dismissProgress
     * always act on the same pair. A null content or title becomes an empty string.
     */
    private fun loadingListener(fragmentManager: FragmentManager?, tag: String, content: String? = "", title: String? = "",
                                create: (CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) -> DialogFragment): LoadingProgressListener {
        return object : LoadingProgressListener {
            /**
             * Every call builds a fresh builder and fragment; two calls without a dismiss in
             * between add two fragments under the same tag.
             */
            override fun showProgress() {
                val builder = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag)
                    .setBussinessCancleable(false).setBackable(false)
                    .setDialogContext(content ?: "").setDialogTitle(title ?: "")
                addLoading(fragmentManager, create(builder), tag)
            }

            override fun dismissProgress() {
                removeLoading(fragmentManager, tag)
            }
        }
    }

    private fun loadingArgs(builder: CtripDialogExchangeModel.CtripDialogExchangeModelBuilder): Bundle {
        // getInstance receives only this Bundle, so the builder, serialized under this fixed key,
        // is how the fragment gets its settings.
        return Bundle().apply { putSerializable("CtripHDBaseDialogFragment", builder) }
    }

    private fun addLoading(fragmentManager: FragmentManager?, fragment: DialogFragment, tag: String) {
        // A null or destroyed manager makes show a silent no-op, so the caller gets no sign that
        // nothing appeared.
        if (fragmentManager == null || fragmentManager.isDestroyed) return
        try {
            // commitAllowingStateLoss lets the add go ahead even after the host saved its state.
            // executePendingTransactions then runs it at once, so the fragment is attached before
            // this method returns and a dismiss that follows right after can find it by tag.
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        } catch (ex: Exception) {
            // The exception is logged under this key and swallowed, so showProgress never throws
            // to its caller.
            PayLogUtil.logExceptionWithDevTrace(ex, "o_pay_loading_show_failed")
        }
    }

    private fun removeLoading(fragmentManager: FragmentManager?, tag: String) {
        if (fragmentManager == null || fragmentManager.isDestroyed) return
        try {
            // Removal goes by tag alone, so it acts on whichever fragment sits under that tag on
            // this manager.
            CtripFragmentExchangeController.removeFragment(fragmentManager, tag)
        } catch (ex: Exception) {
            PayLogUtil.logExceptionWithDevTrace(ex, "o_pay_loading_remove_failed")
        }
    }
}
