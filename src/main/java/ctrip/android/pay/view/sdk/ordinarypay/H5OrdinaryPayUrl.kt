/*
 * Holds from, sback, eback and rback strings and a finish flag as process-wide state; clear sets
 * the strings back to empty and finish back to false.
 */
package ctrip.android.pay.view.sdk.ordinarypay

object H5OrdinaryPayUrl {
    var from: String = ""
        set(value) {
            field = value
        }
    var sback: String =""
        set(value) {
            field = value
        }
    var eback: String =""
        set(value) {
            field = value
        }
    var rback: String =""
        set(value) {
            field = value
        }

    var finish: Boolean = false

    fun clear(){
        from = ""
        sback = ""
        eback = ""
        rback = ""
        finish = false
    }
}
