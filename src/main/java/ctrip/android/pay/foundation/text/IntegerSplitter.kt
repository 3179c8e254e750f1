/*
 * Parses delimited text into a list of Ints, with the same constructors and null-on-blank rule as
 * CharsSplitter, and iterates over the Separable base's value.
 */
package ctrip.android.pay.foundation.text

/**
 * Integer分隔器
 */
class IntegerSplitter : Separable<Int>, Iterable<Int> {
    constructor() : super()
    constructor(text: String? = "") : super(text)
    constructor(text: String? = "", delimiter: String = "|") : super(text, delimiter)

    override fun equals(other: Any?): Boolean {
        return this.value == other
    }

    override fun split(text: String?, delimiter: String): ArrayList<Int>? {
        if (text.isNullOrBlank())
            return null

        val splits = text.split(delimiter)

        val list = ArrayList<Int>()
        for (item in splits) {
            try {
                list.add(item.toInt())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return null
            }
        }

        return list
    }

    override fun iterator(): Iterator<Int> {
        return value.iterator()
    }
}
