package trip.pay.sdk.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the Trip.com pay fragments: reads its arguments, makes its presenter, then builds its view.
 */
abstract class TripPayBaseFragment : Fragment() {

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun initPresenter()

    abstract fun initView(): View?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initData(savedInstanceState)
        initPresenter()
        return initView()
    }
}
