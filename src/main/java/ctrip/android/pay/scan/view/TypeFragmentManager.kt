/*
 * Passes a typed Serializable payload and a result callback into a fragment. createWithArguments
 * puts the payload under "VIEW_DATA" in a new arguments Bundle and sets the callback;
 * BaseTypeFragment.getViewData reads the payload back. The callback lives only in a field, unlike
 * the payload kept in arguments.
 */
package ctrip.android.pay.scan.view

import android.os.Bundle
import ctrip.base.component.CtripServiceFragment
import java.io.Serializable

class TypeFragmentManager {
    /*
    生成基类的Fragment
     */
    open class BaseTypeFragment<T : Serializable, ReturnData> : CtripServiceFragment() {
        /**
         * Set by createWithArguments; stays null if a fragment is built without it, so
         * getCallBacker callers use a safe call.
         */
        private var callBacker: ViewModelCallBacker<ReturnData>? = null
        fun setCallBacker(callBacker: ViewModelCallBacker<ReturnData>?) {
            this.callBacker = callBacker
        }

        fun getCallBacker() = callBacker

        fun getViewData(): T? {
            val data = arguments?.getSerializable("VIEW_DATA")
            try {
                // T is erased, so this only checks Serializable; a payload of the wrong concrete
                // type passes here and fails later where the caller uses it as T.
                return data as? T
            } catch (e: Throwable) {
                e.printStackTrace()
                return null
            }
        }
    }

    companion object {
        /*
        传递参数
         */
        fun <T : Serializable, ReturnData, SuperFragment : BaseTypeFragment<T, ReturnData>> createWithArguments(
            fragment: SuperFragment,
            requestData: T,
            callBacker: ViewModelCallBacker<ReturnData>
        ): SuperFragment {
            val bundle = Bundle()
            fragment.arguments = bundle
            bundle.putSerializable("VIEW_DATA", requestData)
            fragment.setCallBacker(callBacker)
            return fragment
        }
    }
}
