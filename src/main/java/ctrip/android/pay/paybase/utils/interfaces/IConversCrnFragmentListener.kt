package ctrip.android.pay.paybase.utils.interfaces

import androidx.fragment.app.Fragment

/**
 * Makes the CRN fragment that shows a React Native page inside the pay screens.
 */
interface IConversCrnFragmentListener {

    /** The first parameter, when given, is the React Native url. */
    fun getCrnBaseFragment(vararg param: Any?): Fragment

    fun getFragmentTag(): String
}
