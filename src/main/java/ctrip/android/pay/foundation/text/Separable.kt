/*
 * Keeps an ordered list in value where append adds each element only once, and converts that list
 * to and from delimited text. A subclass supplies split, which the text constructors call once to
 * fill value. toString joins the elements back with a delimiter, which is "|" unless another is
 * given. Every method first asks PatchProxy.proxy and, when that reports isSupported, returns its
 * result instead of running the body. The sort methods rebuild value through clear and append, so
 * they rely on append keeping duplicates out.
 */
package ctrip.android.pay.foundation.text

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.util.Arrays
import java.util.Comparator

/**
 * 去重列表，可由字符串按分隔符拆分，也可按分隔符拼接为字符串
 */
abstract class Separable<T>() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Backing list used by every method; it is exposed and mutable, so callers writing to it
     * directly skip the duplicate check in append.
     */
    val value: ArrayList<T> = ArrayList(4)

    /**
     * Uses "|", the same delimiter toString() joins with.
     */
    constructor(text: String?) : this(text, "|")

    constructor(text: String?, delimiter: String) : this() {
        // A null result from split leaves value empty; a non-null result is added as returned,
        // without the duplicate check of append.
        split(text, delimiter)?.let { value.addAll(it) }
    }

    abstract fun split(text: String?, delimiter: String): ArrayList<T>?

    open fun append(t: T): Separable<T> {
        val result = PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect,
                false, 18512, arrayOf<Class<*>>(Any::class.java))
        if (result.isSupported) {
            return result.result as Separable<T>
        }
        // An element already present by equals is skipped, so appending "a" to [a, b] leaves [a,
        // b].
        if (this.value.contains(t)) {
            return this
        }
        this.value.add(t)
        return this
    }

    open fun obligedAppend(t: T): Separable<T> {
        val result = PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect,
                false, 18513, arrayOf<Class<*>>(Any::class.java))
        if (result.isSupported) {
            return result.result as Separable<T>
        }
        // Unlike append, this adds even when an equal element is already present; a later sort
        // collapses such duplicates again.
        this.value.add(t)
        return this
    }

    open fun append(index: Int, t: T): Separable<T> {
        val result = PatchProxy.proxy(arrayOf<Any?>(index, t), this, changeQuickRedirect,
                false, 18514, arrayOf<Class<*>>(Int::class.java, Any::class.java))
        if (result.isSupported) {
            return result.result as Separable<T>
        }
        if (this.value.contains(t)) {
            return this
        }
        // An index outside 0..size is ignored without error, so append(5, x) on a two-element list
        // changes nothing; index == size adds at the end.
        if (index <= this.value.size && index >= 0) {
            this.value.add(index, t)
        }
        return this
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect,
                false, 18515, emptyArray<Class<*>>())
        if (result.isSupported) {
            return result.result as String
        }
        return toString("|")
    }

    open fun toString(split: String): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(split), this, changeQuickRedirect,
                false, 18516, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        val it = this.value.iterator()
        val sb = java.lang.StringBuilder()
        // The first element is written without a leading delimiter, so [a, b, c] with "|" gives
        // "a|b|c", and an empty list gives an empty string.
        if (it.hasNext()) {
            sb.append(it.next())
        }
        while (it.hasNext()) {
            val ele = it.next()
            sb.append(split)
            sb.append(ele)
        }
        return sb.toString()
    }

    open fun contains(t: T): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect,
                false, 18517, arrayOf<Class<*>>(Any::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        return this.value.contains(t)
    }

    open fun remove(t: T) {
        if (PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect,
                false, 18518, arrayOf<Class<*>>(Any::class.java)).isSupported) {
            return
        }
        this.value.remove(t)
    }

    open fun clear() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect,
                false, 18519, emptyArray<Class<*>>()).isSupported) {
            return
        }
        this.value.clear()
    }

    open fun sort(): Separable<T> {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect,
                false, 18520, emptyArray<Class<*>>())
        if (result.isSupported) {
            return result.result as Separable<T>
        }
        // Sorts an array copy because value is cleared next; natural ordering needs mutually
        // Comparable elements, otherwise Arrays.sort throws ClassCastException.
        val self = value.toArray()
        Arrays.sort(self)
        this.clear()
        // Re-adding through append drops duplicates, so [b, a, b] sorts to [a, b].
        self.forEach {
            this.append(it as T)
        }
        return this
    }

    fun sort(c: Comparator<T>): Separable<T> {
        val result = PatchProxy.proxy(arrayOf<Any?>(c), this, changeQuickRedirect,
                false, 18521, arrayOf<Class<*>>(Comparator::class.java))
        if (result.isSupported) {
            return result.result as Separable<T>
        }
        val self = value.toArray()
        // Same rebuild as sort() but ordered by the given comparator; Arrays.sort on objects is
        // stable, so elements the comparator ranks equal keep their relative order, while elements
        // equal by equals are still reduced to one by append.
        Arrays.sort(self, c as Comparator<Any?>)
        this.clear()
        self.forEach {
            this.append(it as T)
        }
        return this
    }

    fun size(): Int {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect,
                false, 18522, emptyArray<Class<*>>())
        if (result.isSupported) {
            return result.result as Int
        }
        return this.value.size
    }

    fun isEmpty(): Boolean {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect,
                false, 18523, emptyArray<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return this.value.isEmpty()
    }

    fun get(index: Int): T {
        val result = PatchProxy.proxy(arrayOf<Any?>(index), this, changeQuickRedirect,
                false, 18524, arrayOf<Class<*>>(Int::class.java))
        if (result.isSupported) {
            return result.result as T
        }
        // Throws IndexOutOfBoundsException for an index outside 0 until size().
        return this.value[index]
    }
}
