/*
 * Base presenter that keeps the view it was built with as a protected property for subclasses.
 */
package pay.base

import trip.pay.sdk.base.ITripPayBaseView

open class BasePresenter<T : ITripPayBaseView?>(protected val view: T) {}
