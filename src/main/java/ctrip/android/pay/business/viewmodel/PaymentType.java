/*
 * Defines payment methods as single-bit int flags, so a set of supported methods fits in one int
 * bitmap and can be tested with containPayType. unionPayType maps a payment code string to one of
 * the bank flags in bits 22 to 27, or to 0 when the code is not listed.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;

/**
 * 用户订单支持支付类型
 */
public class PaymentType extends ViewModel {
	public static ChangeQuickRedirect changeQuickRedirect;
	public static final int NULL = 0;
	public static final int TRAVEL = 1<<0;						//旅游卡
	public static final int CREDIT = 1<<1;						//信用卡
	public static final int THIRD_ALI = 1<<2;					//阿里
	public static final int THIRD_WECHAT = 1<<3;				//微信
	public static final int CASH = 1<<4; 						//现付
	public static final int WALLET = 1<<6;					//钱包
	public static final int INTEGRAL_GUARANTEE = 1<<7;	//积分担保
	public static final int THIRD_WECHAT_HELP_PAY = 1<<14;          //微信代付
	public static final int THIRD_QUICK_PASS_PAY = 1<<15;          //银联闪付
	public static final int THIRD_MI_PAY = 1<<16;					//小米钱包支付
	public static final int THIRD_HUAWEI_PAY = 1<<17;		        //华为支付
	public static final int NEW_CREDIT_CARD = 1<<18;             //新信用卡
	public static final int THIRD_CMB_MOBILE = 1<<19;            //掌上生活
	public static final int THIRD_DIGITAL_CURRENCY = 1<<20;		 //数字货币
	public static final int TRIP_POINT = 1<<21;		 //积分
	/**
	 * Flags are not declared in bit order, and the ones below also use bits 8 to 13. Bits 5, 12,
	 * 30 and 31 are the only ones not yet assigned, so a new flag must take one of those.
	 */
	public static final int THIRD_CCB_MOBILE = 1<<13;//建行银企直连
	public static final int THIRD_SAMSUNG_PAY = 1<<11;//三星支付
	public static final int THIRD_QQ_WALLET = 1<<10;//qq钱包
	public static final int THIRD_BAIDU_WALLET = 1<<8;//百度钱包
	public static final int TAKE_SPEND = 1 << 9; // 花呗、信用白条分期


	//证通信用卡
	public static final int CMB = 1<<26;//招商银行
	public static final int PAB = 1<<25;//平安银行
	public static final int CEB = 1<<24;//光大银行
	public static final int CCB = 1<<22;//中国建设银行
	public static final int CNCB = 1<<23;//中信银行
	public static final int GDBC = 1<<27;//广东发展银行
	public static final int LARGE_REMITTANCE = 1<<29;	//大额打款
	public static final int UNION_PAY = 1<<28;	//联通支付
	//判断是否包含支付方式
	public static boolean containPayType(int bitMap, int type) {
		// True only when every bit of type is set in bitMap. For bitMap CREDIT|CASH = 18, CREDIT
		// (2) gives 18 & 2 = 2 and returns true, while WALLET (64) gives 0 and returns false. A
		// combined type needs all of its bits, and NULL (0) always returns true.
		return (bitMap & type) == type;
	}

	//区分联通支付类型
	public static int unionPayType(String paymentCode) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCode}, null, changeQuickRedirect, true, 15970, new Class[]{String.class});
		if (result.isSupported) {
			return (Integer) result.result;
		}
		// Switching on a null String throws NullPointerException; an unknown code falls to default
		// and returns 0, the same value as NULL.
		switch (paymentCode) {
			case "MB_CCB" :
				return PaymentType.CCB;
			case "MB_PAB" :
				return PaymentType.PAB;
			case "MB_CMB" :
				return PaymentType.CMB;
			case "MB_CNCB" :
				return PaymentType.CNCB;
			case "MB_CEB" :
				return PaymentType.CEB;
			case "MB_GDBC" :
				return PaymentType.GDBC;
			default:
				return 0;
		}
	}
}
