@file:JvmName("DynamicFileUtilKt")

package ctrip.android.dynamic.util

fun <T> Collection<T>.deepEqualToIgnoreOrder(other: Collection<T>): Boolean {
    if (this === other) {
        return true
    }

    if (this.size != other.size) {
        return false
    }

    // Compares how often each element occurs, so [a, a, b] does not equal [a, b, b].
    if (this.any { e -> this.count { it == e } != other.count { it == e } }) {
        return false
    }

    return true
}
