@file:JvmName("DynamicFileUtilKt")

package ctrip.android.dynamic.util

fun <T> Collection<T>.deepEqualToIgnoreOrder(other: Collection<T>): Boolean {
    if (this === other) {
        return true
    }

    if (this.size != other.size) {
        return false
    }

    // Checks membership only and ignores counts, so [a, a, b] equals [a, b, b].
    if (this.asSequence().map { other.contains(it) }.contains(false)) {
        return false
    }

    return true
}
