/*
 * Holds an amount in cents as a long and changes it in place by adding, subtracting or multiplying
 * it with another amount or with an integer factor. getPriceValueForDisplay turns the cents into a
 * decimal string.
 */
package ctrip.business.handle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;

import java.math.BigDecimal;

/**
 * 价格类型实体
 */
public class PriceType extends CtripBusinessBean {
	public static ChangeQuickRedirect changeQuickRedirect;
private static final long serialVersionUID = 1L;
/**
 * 实际金额（分）
 */
	public long priceValue;
	/**
	 * Uses Java long arithmetic, so a product beyond the long range wraps around without an error;
	 * for example, 1999 times 3 gives 5997.
	 */
	public void multiply(int privilegeType){
		this.priceValue *= (long) privilegeType;
	}

	public PriceType() {
		 this.priceValue = 0;
	}

	public PriceType(long priceValue) {
		 this.priceValue = priceValue;
	}

	public void multiply(PriceType type) {
		this.priceValue *= type.priceValue;
	}

	/**
	 * Adds the other amount's cents as they are; a null argument throws NullPointerException.
	 */
	public void add(PriceType type) {
		this.priceValue += type.priceValue;
	}

	public void subtract(PriceType type) {
		this.priceValue -= type.priceValue;
	}

	public String getPriceValueForDisplay(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38388, new Class[0]);
		if (result.isSupported) {
			return (String) result.result;
		}
		// Dividing by 100 always gives an exact result, and the scale is only as large as the
		// digits need: 1999 gives "19.99", 150 gives "1.5" and 100 gives "1".
		return new BigDecimal(priceValue).divide(new BigDecimal(100)).toString();
	}
}
