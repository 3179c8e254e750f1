/*
 * Keeps compile-time load constants: one Int, LOAD_TYPE_REMOTE, set to 0.
 */
package ctrip.android.dynamic.bean

object DynamicLoadConst {
    const val LOAD_TYPE_REMOTE = 0
}
