/*
 * Converts payment amounts between fen (a Long counting hundredths of a yuan) and yuan, which
 * comes back as a BigDecimal, a Double or display text. The arithmetic is done in BigDecimal, and
 * the text is formatted with Locale.CHINA. Null or empty input gives zero, and a negative amount
 * formats to an empty string. The label helpers put a currency string from PayResourcesUtil in
 * front of the two-decimal text.
 */
package ctrip.android.pay.foundation.util

import android.text.TextUtils
import ctrip.android.pay.foundation.R
import java.math.BigDecimal
import java.util.Locale

object PayAmountUtils {
    fun formatY2F(amount: String?): Long {
        // toLong drops any fraction, so "12.345" becomes 1234.5 and then 1234. Text that is not a
        // number makes BigDecimal throw.
        return if (TextUtils.isEmpty(amount)) 0 else BigDecimal(amount).multiply(BigDecimal(100)).toLong()
    }

    fun toDecimalString(value: Long): String {
        var result: String? = null
        if (value < 0) result = "" else {
            // For example, 1250 gives "12.50".
            result = String.format(Locale.CHINA, "%1$.2f", value / 100.0)
        }
        return result
    }

    fun formatY2F(amount: BigDecimal?): Long {
        return if (amount == null) {
            0
        } else {
          return amount.multiply(BigDecimal(100)).toLong()
        }
    }

    fun toDecimalString(value: Double): String {
        var result: String? = null
        // Dividing a Double by 100 keeps fractions, so 1250.0 gives "12.50".
        if (value < 0) result = "" else result = String.format(Locale.CHINA, "%1$.2f", value / 100)
        return result
    }

    fun formatF2Y(amount: Long?): BigDecimal {
        // Dividing by 100 here is exact, so 1250 gives 12.5.
        return if (amount == null || amount < 0) BigDecimal(0) else BigDecimal.valueOf(amount).divide(BigDecimal(100))
    }

    fun formatString2Double2Y(amount: String?): Double {
        return if (TextUtils.isEmpty(amount)) 0.0 else BigDecimal(amount).divide(BigDecimal(100)).toDouble()
    }

    fun formatString2Long(amount: String?): Long {
        // Any fraction is truncated, so "12.9" gives 12.
        return if (TextUtils.isEmpty(amount)) 0 else BigDecimal(amount).toLong()
    }

    fun multiplyDeep(num1: String?, num2: String?): BigDecimal {
        return if (num1 == null || num1.isBlank() || num2 == null || num2.isBlank()) BigDecimal(0)
        else BigDecimal(num1).multiply(BigDecimal(num2))

    }

    fun string2Int(s: String?): Int {
        var r = 0
        if (s != null) {
            try {
                // Any parse failure, such as "12.5" or an Int overflow, leaves r at 0.
                r = s.toInt()
            } catch (e: Throwable) {
            }
        }

        return r
    }

    fun toDecimalString2(value: Long): String {
        val result: String
        if (value < 0) result = "" else {
            val amount = value / 100.0
            val amountInt = amount.toInt()
            // Whole yuan drop the decimals, so 1200 gives "12" while 1250 gives "12.50".
            result = if (amountInt.toDouble() == amount) String.format(Locale.CHINA, "%d", amountInt) else String.format(Locale.CHINA, "%1$.2f", amount)
        }
        return result
    }

    fun toDecimalStringWithRMB(value: Long): String {
        return PayResourcesUtil.getString(R.string.pay_rmb) + PayAmountUtils.toDecimalString(value)
    }

    fun toDecimalStringWithRMBInGiftCrad(value: Long): String {
        // Puts a fixed text label and a space before the currency-prefixed amount.
        return "使用 " + PayResourcesUtil.getString(R.string.pay_rmb) + PayAmountUtils.toDecimalString(value)
    }

}

/** Top-level form of [PayAmountUtils.toDecimalString]: fen to a yuan text with two decimals. */
fun toDecimalString(value: Long): String = PayAmountUtils.toDecimalString(value)

/** `1250L.toDecimalString()` gives "12.50". */
@JvmName("longToDecimalString")
fun Long.toDecimalString(): String = PayAmountUtils.toDecimalString(this)
