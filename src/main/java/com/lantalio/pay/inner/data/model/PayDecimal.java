/*
 * Wraps a BigDecimal amount for payment arithmetic. It is built from a string or a double and
 * changed in place by add, subtract and setAmount, each of which returns the same instance so
 * calls can be chained. Comparison works on the numeric value, and output goes through
 * BusinessUtils by way of a double. The static helpers format price strings without keeping an
 * instance.
 */
package com.lantalio.pay.inner.data.model;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.controller.CalAmt;
import com.lantalio.pay.inner.utils.ExceptionUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 支付小数型数字
 */
public class PayDecimal {

	/**
	 * Only carried alongside the amount; none of the arithmetic, comparison or formatting here
	 * reads it.
	 */
	private CalAmt mCalAmt;

	private BigDecimal mAmount;

	/**
	 * Delegates to the double constructor, so the zero amount goes through the same BusinessUtils
	 * formatting as any other double.
	 */
	public PayDecimal() {
		this(0.0);
	}

	public PayDecimal(String value) {
		mAmount = new BigDecimal(value);
	}

	public PayDecimal(double value) {
		mAmount = new BigDecimal(BusinessUtils.formatDouble2String(value));
	}

	/**
	 * Changes this instance and leaves the argument untouched, so a.add(b).add(c) accumulates into
	 * a.
	 */
	public PayDecimal add(PayDecimal value) {
		mAmount = mAmount.add(value.mAmount);
		return this;
	}

	public PayDecimal subtract(PayDecimal value) {
		mAmount = mAmount.subtract(value.mAmount);
		return this;
	}

	public PayDecimal setAmount(String value) {
		mAmount = new BigDecimal(value);
		return this;
	}

	public PayDecimal setAmount(double value) {
		mAmount = new BigDecimal(BusinessUtils.formatDouble2String(value));
		return this;
	}

	public void setCalAmt(CalAmt calAmt) {
		mCalAmt = calAmt;
	}

	public CalAmt getCalAmt() {
		return mCalAmt;
	}

	@Override
	public String toString() {
		return BusinessUtils.formatDouble2String(mAmount.doubleValue());
	}

	public static String formatAmount(String price) {
		PayDecimal payDecimal = new PayDecimal(price);
		return payDecimal.toString();
	}

	/**
	 * 对金额字符串进行1000分割
	 *
	 * @param price
	 *            123456.78
	 * @return 123,456.78
	 */
	public static String formatThousandAmount(String price) {
		// Any failure, such as a null or non-numeric price, is logged and yields "0"; for example
		// "1234.567" formats as "1,234.57".
		try {
			BigDecimal bigDecimal_ = new BigDecimal(price);

			DecimalFormat df = new DecimalFormat(",##0.##");
			return df.format(bigDecimal_);
		} catch (Exception e) {
			ExceptionUtils.printLog(e);
			return "0";
		}
	}

	public double doubleValue() {
		return mAmount.doubleValue();
	}

	/**
	 * BigDecimal.compareTo ignores scale, so amounts built from "1.0" and "1.00" compare as 0.
	 */
	public int compareTo(PayDecimal amount) {
		return mAmount.compareTo(amount.mAmount);
	}

	public boolean equalsValue(PayDecimal amount) {
		if (amount == null) {
			return false;
		}
		return compareTo(amount) == 0;
	}
}
