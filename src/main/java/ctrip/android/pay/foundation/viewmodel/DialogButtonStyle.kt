/*
 * Runtime-retained annotation carrying the dialog button-style constants, NORMAL 1 and MULTIPLE 0.
 */
package ctrip.android.pay.foundation.viewmodel

@Retention(AnnotationRetention.RUNTIME)
annotation class DialogButtonStyle {

    companion object {
        //单按钮
        const val NORMAL = 1
        //多按钮
        const val MULTIPLE = 0

    }
}
