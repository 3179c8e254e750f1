/*
 * Casts a context to the city selector dialog context, throwing ClassCastException for any other
 * context.
 */
@file:JvmName("CitySelectorDialogContextKt")

package ctrip.business.cityselector.dialog

import android.content.Context

/**
 * 获取城市选择器 Dialog Context
 */
fun Context.turnCitySelectorDialogContext(): CitySelectorDialogContext {
    return this as CitySelectorDialogContext
}
