/*
 * Hosts one pay fragment chosen at launch and relays its result to a merchant callback. onCreate
 * builds the fragment from the intent extras and hands it the view data and callback name; the
 * fragment later calls onFragmentInteraction, which serves the registered callback and closes the
 * screen. withoutAnimation, set in onCreate, is read again in finish, so both the opening and
 * closing transitions can be turned off.
 */
package trip.pay.sdk

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import pay.transaction.CallbackRegistry
import trip.pay.sdk.base.ITripPayFragmentInteraction
import trip.pay.sdk.model.TripPayResult

/**
 * The screen of the Trip.com pay flow. It shows the fragment named by the "Fragment_Class_Name"
 * extra, with the "View_Data" bundle as its "View_Data" argument, and sends the fragment's result
 * as JSON to the merchant callback registered under that name (CallbackRegistry), then closes.
 */
class TripPayActivity : FragmentActivity(), ITripPayFragmentInteraction {

    private var withoutAnimation = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        withoutAnimation = intent?.getBooleanExtra("without_animation", false) ?: false
        if (withoutAnimation) {
            overridePendingTransition(0, 0)
        }
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        // When the activity is recreated, the fragment manager restores its fragments, so only a
        // fresh start adds one.
        if (savedInstanceState != null) {
            return
        }
        val fragmentClassName = intent?.getStringExtra("Fragment_Class_Name")
        // A missing name or a class that cannot be instantiated closes the screen without calling
        // any callback.
        if (fragmentClassName.isNullOrBlank()) {
            finish()
            return
        }
        val fragment: Fragment = try {
            supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClassName)
        } catch (e: Exception) {
            finish()
            return
        }
        fragment.arguments = Bundle().apply {
            putBundle("View_Data", intent?.getBundleExtra("View_Data"))
            putString("Callback_Name", intent?.getStringExtra("Callback_Name"))
        }
        supportFragmentManager.beginTransaction()
            .add(container.id, fragment, fragmentClassName)
            .commitAllowingStateLoss()
    }

    override fun onFragmentInteraction(callbackName: String?, result: TripPayResult?) {
        // A null name is looked up as "". The callback is unregistered before it runs, and a null
        // result is sent as a "NetworkError" result.
        val name = callbackName ?: ""
        val callback = CallbackRegistry.getCallback(name)
        CallbackRegistry.unregisterCallback(name)
        callback?.onResult(Gson().toJson(result ?: TripPayResult("NetworkError")))
        finish()
    }

    override fun finish() {
        super.finish()
        if (withoutAnimation) {
            overridePendingTransition(0, 0)
        }
    }
}
