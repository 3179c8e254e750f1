package ctrip.android.pay.paybase.utils.interfaces

/**
 * Told by the pay CRN fragment when its React Native page fails to load or has been displayed.
 */
interface IConversCrnExpandEventListener {

    fun setOnErrorExpandEventListener(errorCallCode: Int, errorCallMessage: String?)

    fun setReactViewDisplayedExpandEventListener()
}
