/*
 * Formats and compares bank-card data. It normalizes expiry dates, spaces or masks card numbers,
 * and compares card-info IDs and bank codes, treating null, empty and "0" IDs specially. Every
 * method is static and first lets PatchProxy supply a result. isSamesCardinfoId builds on
 * isIllegalsCardinfoId.
 */
package ctrip.android.pay.foundation.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

public class CreditCardUtil {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static String formatDate(String validDate) 
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{validDate}, null, changeQuickRedirect, true, 18643, new Class[]{String.class});
		if (proxyResult.isSupported) {
			return ((String) proxyResult.result);
		}
		if(validDate == null)
			validDate = "";
		String dateValidity = validDate.replace("/", "");
		int length = dateValidity.length();
		// Four digits are read as MMyy: "12/25" becomes "1225" and then "20" + "25" + "12" + "01"
		// = "20251201".
		if(length == 4)
		{
			dateValidity = "20" +dateValidity.substring(2) + dateValidity.substring(0, 2) + "01";
		}
		else if(length >= 6 && length != 8)
		{
			// Six or more characters, other than exactly eight, go through StringUtil.subString
			// with 6 before "01" is appended. Lengths 0 to 3, 5 and 8 come back unchanged apart
			// from the removed slashes.
			dateValidity = StringUtil.subString(dateValidity, 6) + "01";
		}
		return dateValidity;
	}
	
	/**
	 * 获取填充过的银行卡号
	 * @param hasFill	是否填充
	 */

	public static String getCardNumToShow(String cardNum, boolean hasFill) {
		
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cardNum, new Byte(hasFill ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 18641, new Class[]{String.class, boolean.class});
		if (proxyResult.isSupported) {
			return ((String) proxyResult.result);
		}
		String res = "";
		if (!TextUtils.isEmpty(cardNum)) {
			String clearCard = cardNum.replace(" ", "");
			if(hasFill) {
				// The regex adds a space after each four-character group that is not at the end.
				// For example, "1234567890123456" becomes "1234 5678 9012 3456" with no trailing
				// space.
				res = clearCard.replaceAll(".{4}(?!$)", "$0 ");
			} else if(clearCard.length() >= 4) {
				// Without filling, only one space is added after the first four characters. Input
				// shorter than four characters yields "".
				res = new StringBuilder(clearCard).insert(4, " ").toString();
			}
		}
		return res;
	}
	
	/**
	 * 获取填充过的银行卡号,是否加* 
	 * @param hasFill	是否填充
	 */

	public static String getCardNumberIncloudStar(String cardNum, boolean hasFill) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cardNum, new Byte(hasFill ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 18642, new Class[]{String.class, boolean.class});
		if (proxyResult.isSupported) {
			return ((String) proxyResult.result);
		}
		if (TextUtils.isEmpty(cardNum))
		{
			return "";
		}
		
		String result = "";
		String newCardNum = cardNum.replace(" ", "");
		if( hasFill && newCardNum.length() >= 6)
		{
			// Masking needs at least six characters: "1234567890123478" gives "1234 56***78". With
			// exactly six characters, the last two repeat characters five and six.
			result = newCardNum.substring(0, 4) + " " + newCardNum.substring(4, 6) + "***" + newCardNum.substring(newCardNum.length() - 2, newCardNum.length());
		}
        else if (newCardNum.length() >= 4)
        {
        	// This branch covers hasFill being false and also four- or five-character input with
        	// hasFill true. Anything under four characters yields "".
        	result = new StringBuilder(newCardNum).insert(4, " ").toString();
        }
		return result;
	}
	
	/**
	 * Check for cardId exist
	 * @param cardId
	 *            like CardInfoID
	 * @return ID isn't exist
	 */
	public static boolean isIllegalsCardinfoId(String cardId) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cardId}, null, changeQuickRedirect, true, 18645, new Class[]{String.class});
		if (proxyResult.isSupported) {
			return ((Boolean) proxyResult.result).booleanValue();
		}
		// Null, "" and "0" all count as an absent ID.
		return TextUtils.isEmpty(cardId) || "0".equals(cardId);
	}
	
	/**
	 * compare by cardId, include the case of ID not exists
	 * @param strict - true ：校验时cardId任何情况都做全等比较，有一个ID不存在时比较校验失败
	 * 				 false ：校验时cardId为默认值(cardId字符串是为"0"或为空或为null的情况)，不参与校验
	 */
	public static boolean isSamesCardinfoId(String cardId1, String cardId2, boolean strict) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cardId1, cardId2, new Byte(strict ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 18644, new Class[]{String.class, String.class, boolean.class});
		if (proxyResult.isSupported) {
			return ((Boolean) proxyResult.result).booleanValue();
		}
		// Non-strict mode is true only when both IDs are present and equal, so "0" against "0" is
		// false. Strict mode is true when both IDs are absent in any mix, such as null against
		// "0", or when both are non-null and equal. One absent and one present ID is false in
		// either mode.
		return (!strict && !isIllegalsCardinfoId(cardId1) && !isIllegalsCardinfoId(cardId2) && TextUtils.equals(cardId1, cardId2))
				||
				(strict &&
						((isIllegalsCardinfoId(cardId1) && isIllegalsCardinfoId(cardId2))
						||
						((null != cardId1 && null != cardId2) && TextUtils.equals(cardId1, cardId2))));
	}
	
	public static boolean isSameBankCode(String bankCode1, String bankCode2) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankCode1,bankCode2}, null, changeQuickRedirect, true, 18646, new Class[]{String.class,String.class});
		if(proxyResult.isSupported) {
			return ((Boolean) proxyResult.result).booleanValue();
		}
		
		// Either code being null or empty gives false, even when both are empty; otherwise the
		// comparison is a case-sensitive equals.
		if( TextUtils.isEmpty(bankCode1) || TextUtils.isEmpty(bankCode2) ) {
			return false;
		} else {
			return bankCode1.equals(bankCode2);
		}
	}
	
	/**
	 * 非正则的字符串替换，任一参数为null时返回""
	 */

	public static String replaceString(String src, String token, String replace) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{src, token, replace}, null, changeQuickRedirect, true, 18647, new Class[]{String.class, String.class, String.class});
		if (proxyResult.isSupported) {
			return ((String) proxyResult.result);
		}
		if(null == src || null == token || null == replace) {
			return "";
		}

		try {
			// The replacement is literal, not a regex: "a.b" with "." and "-" gives "a-b". Any
			// Throwable is swallowed and leaves src unchanged.
			src = src.replace(token, replace);
		} catch (Throwable e) {
		}
		
		return src;
	}
}
