/*
 * Shows a modal loading dialog with animated dots and an optional tip line. Callers create it
 * through newInstance, which stores the cancelable flag and the text in the arguments bundle.
 * onCreate reads them back, onCreateView applies them and starts the dots, and dismiss stops the
 * dots.
 */
package trip.pay.sdk.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import trip.pay.sdk.R

class TripPayThreeDSLoadingFragment: DialogFragment() {
    var loadingView: TripPayLoadingDots? = null
    private var loadingText: String? = null

    /**
     * loadingView is still null if dismiss runs before onCreateView, so only the dialog itself is
     * dismissed.
     */
    override fun dismiss() {
        loadingView?.stopAnimation()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments exist only when built through newInstance; otherwise the DialogFragment
        // default cancelability stays and the tip is hidden.
        arguments?.let {
            val cancelable = it.getBoolean(CANCELABLE, false)
            loadingText = it.getString(LOADING_TEXT, null)
            isCancelable = cancelable
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_trip_pay_three_dsloading, container, false)
        loadingView = view.findViewById(R.id.trip_pay_dots)
        val tvTip = view.findViewById<TextView>(R.id.trip_pay_threeds_tip)
        tvTip?.apply {
            // Null or empty text uses GONE, so the tip line takes no layout space at all.
            if(loadingText.isNullOrEmpty()){
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = loadingText
            }
        }
        loadingView?.startAnimation()

        return view
    }

    companion object LoadingFragmentFactory {
        private const val CANCELABLE = "isCancelable"

        private const val LOADING_TEXT = "loadingText"

        @JvmStatic
        fun newInstance(cancelable: Boolean, loadingText:String?): TripPayThreeDSLoadingFragment {
            val fragment = TripPayThreeDSLoadingFragment()
            val bundle = Bundle()
            bundle.putBoolean(CANCELABLE, cancelable)
            bundle.putString(LOADING_TEXT, loadingText)
            fragment.arguments = bundle
            return fragment
        }
    }
}
