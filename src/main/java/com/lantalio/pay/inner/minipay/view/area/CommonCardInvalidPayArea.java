/*
 * Shows a bank card as a faded row that cannot be selected. It replaces the base title with an
 * inflated bank-name layout and fills it from the BankCard given to the constructor. It also adds
 * card-tip and discount tags, keeps the status icon invisible and ignores area clicks.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.Utils;

/**
 * 置灰的普通支付方式布局类.<br>
 */
public class CommonCardInvalidPayArea extends BasePayArea {

	/** The m bank card. */
	private final PayInfo.BankCard mBankCard;

	/** The m bank name tv. */
	private TextView mBankNameTv;

	/** The m card type and tail tv. */
	private TextView mBankTypeAndTailTv;

	/** The m holder name tv. */
	private TextView mHolderNameTv;

	/**
	 * The Constructor.
	 *
	 * @param globalContext
	 *            the global context
	 * @param payTypeInfo
	 *            the pay type info
	 * @param bankCard
	 *            the bank card
	 */
	public CommonCardInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, PayInfo.BankCard bankCard) {
		this(globalContext, payTypeInfo, bankCard, ICON_MODE);
	}

	public CommonCardInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, PayInfo.BankCard bankCard, int mode) {
		// The super constructor calls onCreateTitleView before mBankCard is assigned, so that hook
		// must not read the card. The three text view fields have no initializers, so the values
		// set during super survive. loadData runs last, once the card is set.
		super(globalContext, payTypeInfo, mode);
		mBankCard = bankCard;
		// An alpha of 0.4 draws the whole row faded.
		setAlpha(0.4f);
		loadData();
	}

	@Override
	protected View onCreateTitleView(ViewGroup titleFrame) {
		// Inflated with titleFrame as root, so view is titleFrame and the lookups below search the
		// title layout.
		View view = mInflater.inflate(R.layout.pub_pay_mini_pay_common_card_title, titleFrame);
		if (mStatusMode == ICON_MODE) {
			((LinearLayout) titleFrame).setGravity(Gravity.LEFT);
		} else {
			((LinearLayout) titleFrame).setGravity(Gravity.RIGHT);
		}
		mBankNameTv = (TextView) view.findViewById(R.id.pub_pay_bank_name);
		mBankTypeAndTailTv = (TextView) view.findViewById(R.id.pub_pay_bank_type_and_tail);
		mHolderNameTv = (TextView) view.findViewById(R.id.pub_pay_holder_name);
		return view;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// INVISIBLE rather than GONE keeps the icon's space in the layout.
		getStatusIconView().setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onLoadTitle() {
		if (!TextUtils.isEmpty(mBankCard.pureBankName) && !TextUtils.isEmpty(mBankCard.cardTypeDesc)) {
			// Example: a 10-character bank name gets width 0 and weight 1, so it takes only the
			// remaining width instead of its wrap size. Names of 8 or fewer characters keep the
			// inflated params.
			if (mBankCard.pureBankName.length() > 8) {
				// 特殊处理 极长的银行名称
				mBankNameTv.getLayoutParams().width = 0;
				((LinearLayout.LayoutParams) mBankNameTv.getLayoutParams()).weight = 1;
				mBankNameTv.requestLayout();
			}
			mBankNameTv.setText(mBankCard.pureBankName);
			mBankTypeAndTailTv.setText(mBankCard.cardTypeDesc + " (" + mBankCard.bankCardTail + ")");
		} else {
			// Without a pure bank name or type description, it falls back to bankName with
			// brackets removed plus the tail in parentheses.
			mBankNameTv.setText(Utils.removeBrackets(mBankCard.bankName) + "(" + mBankCard.bankCardTail + ")");
		}
		if (mStatusMode == ICON_MODE) {

			// The holder name appears only in icon mode, prefixed with a slash.
			if (!TextUtils.isEmpty(mBankCard.hiddenCardHolder)) {
				mHolderNameTv.setText("/" + mBankCard.hiddenCardHolder);
			}
		}
		if (!TextUtils.isEmpty(mBankCard.cardTip)) {
			getSubTitleTextView().setText(mBankCard.cardTip);
			getSubTitleTextView().setVisibility(View.VISIBLE);
		} else {
			getSubTitleTextView().setVisibility(View.GONE);
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		if (mBankCard != null) {
			if (!TextUtils.isEmpty(mBankCard.icon)) {
				mPayTypeIcon.setPadding(10, 10, 10, 10);
				mPayTypeIcon.setImageURI(mBankCard.icon);
			}
		}
	}

	@Override
	protected void assembleBorderedTips() {
		super.assembleBorderedTips();
		getBorderedTextViewGroup().addTip(mBankCard.activityCardTip);
        // When isRejectLjCashier is true, the tag comes from the matched mode's ljAmount; for
        // example, 5 becomes 立减5元. Otherwise it comes from the card's discount info looked up by
        // pbankId.
        if(mGlobalContext.getLogicManager().mBankDiscountLogic.isRejectLjCashier()) {
            LjPayModeInfo.LjMode ljMode = getGlobalContext().getLogicManager().mPayRejectLogic.getMatchedLjMode(mPayTypeInfo);
            if (ljMode != null) {
                getBorderedTextViewGroup().addTip("立减" + ljMode.ljAmount + "元");
            }
        } else {
    		CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo(mBankCard.pbankId);
    		if (cardDiscountInfo != null) {
    			getBorderedTextViewGroup().addTip(cardDiscountInfo.getCommonCardDiscountTip());
    		}
        }
	}

	/**
	 * Empty override, so no caller of handleAreaClickEvent, including the continue button of
	 * onInterceptAreaClick's dialog, ever selects this card.
	 */
	@Override
	public void handleAreaClickEvent() {
		// disable click event, do nothing
	}
}
