/*
 * Plain int constants rather than a Java enum, naming pay-way view kinds. Each has a distinct
 * value from 0 to 7, so the constants can be used as switch cases.
 */
package ctrip.android.pay.business.viewmodel;

public class PayTypeViewEnum {
	public final static int NULL_PAYWAY = 0;
	public final static int USEDCARD_PAYWAY = 1;
	
	public static final int RECOMMEND = 2;
	
	public final static int THIRD_PAYWAY = 3;

	public final static int ASSIGN_NEW_CARD_PAYWAY = 4;

	public final static int TAKE_SPEND_PAYWAY = 5;
	
	public final static int NEW_CARD_PAYWAY = 6;

	public final static int NEW_CARD_INSTALLMENT_PAYWAY = 7;
}
