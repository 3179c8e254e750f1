/*
 * Splits delimited text into a list of strings, hands the text and delimiter ("|" by default) to
 * the Separable base, and iterates over the base's value.
 */
package ctrip.android.pay.foundation.text

/**
 * 字符类型分隔器
 */
class CharsSplitter : Separable<String>, Iterable<String> {
    override fun equals(other: Any?): Boolean {
        return this.value == other
    }

    constructor() : super()
    constructor(text: String? = "") : super(text)
    constructor(text: String? = "", delimiter: String = "|") : super(text, delimiter)

    override fun split(text: String?, delimiter: String): ArrayList<String>? {
        // Null, empty or whitespace-only text gives null, not an empty list. Otherwise every piece
        // is kept, so "a||b" gives [a, , b].
        if (text.isNullOrBlank()) {
            return null
        }
        val splits = text.split(delimiter)

        val list = ArrayList<String>()
        for (item in splits) {
            list.add(item)
        }

        return list
    }

    override fun iterator(): Iterator<String> {
        return this.value.iterator()
    }
}
