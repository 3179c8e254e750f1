/*
 * Computes the signed number of months between two date strings that begin with yyyyMM.
 */
package ctrip.android.pay.foundation.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

public class CreditCardTransUtil {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * 比较两个日期(yyyyMM)间隔月数
	 * @param dateValidity 当前卡的有效期(yyyyMM)
	 * @param currentDate curDate
	 */

	public static int compareTwoCalendarByMonth(String dateValidity,String currentDate) {
		
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dateValidity,currentDate}, null, changeQuickRedirect, true, 18640, new Class[]{String.class,String.class});
		if (proxyResult.isSupported) {
			return ((Integer) proxyResult.result).intValue();
		}
		
		// Null, empty or shorter-than-six input returns 2, which is the same value a genuine
		// two-month gap gives.
		if(StringUtil.emptyOrNull(dateValidity) || dateValidity.length() < 6 || StringUtil.emptyOrNull(currentDate) || currentDate.length() < 6){
			return 2;
		}else{
			int yyyy1 = StringUtil.toInt(dateValidity.substring(0, 4));
			int yyyy2 = StringUtil.toInt(currentDate.substring(0, 4));
			int MM1 = StringUtil.toInt(dateValidity.substring(4, 6));
			int MM2 = StringUtil.toInt(currentDate.substring(4, 6));
			// Counting both dates in months handles year boundaries: 202601 against 202511 gives
			// 2026*12+1 - (2025*12+11) = 2. An earlier first date yields a negative result.
			int sub = yyyy1 * 12 + MM1 - (yyyy2 * 12 + MM2);
			
			return sub;
		}
	} 
	
	
}
