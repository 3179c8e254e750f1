/*
 * Shows a sheet that lists the cards of the common card pay type, plus an optional new-card row,
 * and passes the picked card on to the payment page. The constructors inflate the layout and wire
 * the listeners, but init() must run before show(), because show() reads the pay types and the
 * context that init() stores. A click only records the choice in mClickPayType and mClickCardIndex
 * and starts the closing animation. onAnimationEnd() then hides the view and calls
 * onPayTypeUpdate(), which applies the choice to CommonCardPayView and SelectPayFragment.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.adapter.BankCardAdapter;
import com.lantalio.pay.inner.viewassist.AnimUtils;

/**
 * 储蓄卡的多卡支付
 * 
 */
public class MultiCardPayView extends FrameLayout implements
		View.OnClickListener, Animation.AnimationListener, AdapterView.OnItemClickListener {
	private GlobalContext mGlobalContext;
	private View mSpaceView;
	private LinearLayout mCommonCardSelectLlv;
	private LinearLayout mNewCardLlv;
	private ListView mCardListLv;
	private ImageView mImageViewCloseBtn;
	private Button mBottomSpaceView;
	private PayInfo.CommonCardPayTypeInfo mCommonCardPayType;
	private PayInfo.BankCardPayTypeInfo mBankCardPayType;
	private SelectPayFragment mSelectPayFragment;
	private BorderedTextViewGroup mBorderedTextViewGroup;

	/**
	 * Choice held until the closing animation ends: null after a close or blank-area click, the
	 * bank card type for the new-card row, or the common card type for a list item.
	 */
	private PayInfo.PayTypeInfo mClickPayType;
	/**
	 * Passed to CommonCardPayView.setCardIndex(); a list item stores its position and the new-card
	 * row stores -1.
	 */
	private int mClickCardIndex;

	public MultiCardPayView(Context context) {
		super(context);
		initView();
	}

	public MultiCardPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void init(GlobalContext globalContext) {
		mGlobalContext = globalContext;

		mSelectPayFragment = (SelectPayFragment) mGlobalContext
				.getLocalFragment();

		mCommonCardPayType = mGlobalContext.getPaySelector()
				.findCommonCardPayType();
		mBankCardPayType = mGlobalContext.getPaySelector().findBankCardPayType();

		// A missing bank card type hides the new-card row, and that GONE state is what makes
		// bindBankCard() skip its work.
		mNewCardLlv.setVisibility(mBankCardPayType != null ? View.VISIBLE : View.GONE);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.pub_pay_common_card_select, this, true);

		findViewById();

		setOnClickListener();
	}

	/**
	 * 是否显示
	 */
	public boolean isAble() {
		// show() reads mCommonCardPayType.bankCards, so it needs this to be true first.
		return mCommonCardPayType != null;
	}

	private void findViewById() {
		// 空白处
		mSpaceView = findViewById(R.id.pub_pay_space_view);
		// 储蓄卡
		mCommonCardSelectLlv = (LinearLayout) findViewById(R.id.pub_pay_common_card_select);
		// 快捷卡列表
		mCardListLv = (ListView) findViewById(R.id.pub_pay_common_card_list);
		// 使用新卡
		mNewCardLlv = (LinearLayout) findViewById(R.id.pub_pay_use_new_bank_card);
		// 关闭
		mImageViewCloseBtn = (ImageView) findViewById(R.id.pub_pay_common_card_frame_closeimg);
		// 铺底的容器
		mBottomSpaceView = (Button) findViewById(R.id.pub_pay_bottom_space_view);
		// 优惠信息
		mBorderedTextViewGroup = (BorderedTextViewGroup) findViewById(R.id.pub_pay_btvg_bank_card);
	}

	private void setOnClickListener() {
		// 设置底层容器不可行
		mBottomSpaceView.setEnabled(false);

		mSpaceView.setOnClickListener(new SynchronousOnClickListener(this));
		mNewCardLlv.setOnClickListener(new SynchronousOnClickListener(this));
		mImageViewCloseBtn.setOnClickListener(new SynchronousOnClickListener(this));

		mCardListLv.setOnItemClickListener(this);
	}

	private BorderedTextViewGroup getBankCardTipsGroup() {
		return mBorderedTextViewGroup;
	}

	/**
	 * Both sections are rebound on every call, but animation type 1 starts only when the view was
	 * GONE, so calling show() while visible refreshes the content without replaying the animation.
	 */
	public void show() {
		bindBankCard();
		bindCommonCard();

		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
			mCommonCardSelectLlv.startAnimation(AnimUtils
					.getAnimation(1));
		}
	}

	/**
	 * Hiding the view and applying the choice wait for onAnimationEnd(); when the view is not
	 * VISIBLE or no animation comes back, nothing happens and the recorded choice is not applied.
	 */
	public void hide() {
		if (this.getVisibility() == View.VISIBLE) {
			AnimUtils.PayTranslateAnimation anim = AnimUtils
					.getAnimation(2);
			if (anim != null) {
				anim.setAnimationListener(this);
				mCommonCardSelectLlv.startAnimation(anim);
			}
		}
	}

	@Override
	public void onClick(View v) {
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		if (v.equals(mSpaceView) || v.equals(mImageViewCloseBtn)) {
			mClickPayType = null;
			hide();
		} else if (v.equals(mNewCardLlv)) {
			mClickPayType = mBankCardPayType;
			mClickCardIndex = -1;
			hide();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QASMDispatcher.dispatchVirtualMethod(this, parent, view, Integer.valueOf(position), Long.valueOf(id),
				"android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
		mClickPayType = mCommonCardPayType;
		mClickCardIndex = position;
		hide();
	}

	private void onPayTypeUpdate() {
		if (mClickPayType == null) {
			return; // 没有进行点击操作
		}

		CommonCardPayView payView = (CommonCardPayView) mGlobalContext
				.getViewCollection().getPayView(CommonCardPayView.class);
		// New card: this acts only when the bank card type is not already checked, setting index
		// -1 on CommonCardPayView and telling the global context that the payment changed.
		if (mClickPayType.equals(mBankCardPayType)) {
			if (!mBankCardPayType.cIsChecked) {
				payView.setCardIndex(mClickCardIndex);
				mGlobalContext.notifyPaymentChanged(mBankCardPayType);
			}
		} else if (mClickPayType.equals(mCommonCardPayType)) {
			if (mCommonCardPayType.cIsChecked) {
				if(payView.setCardIndex(mClickCardIndex)) { // 选择的其它卡
					mSelectPayFragment.refreshBtnOnCardChanged(null);
				}
			} else { // 以前选择X卡，现在选择非X卡
				payView.setCardIndex(mClickCardIndex);
				mSelectPayFragment
						.refreshBtnOnCardChanged(mCommonCardPayType);
			}
			// Runs after both common-card branches.
			mSelectPayFragment.onTextChanged("", 0, 0, 0); // 刷新立即支付按钮
		}
	}

	private void bindBankCard() {
		if (mNewCardLlv.getVisibility() == View.GONE)
			return;
		// Tips are cleared first so that repeated show() calls don't stack them; the second tip is
		// added only when the discount logic does not reject.
		getBankCardTipsGroup().clear();
		getBankCardTipsGroup().addTip(mBankCardPayType.activityTitle);
		if(!mGlobalContext.getLogicManager().mBankDiscountLogic.isRejectLjCashier())
			getBankCardTipsGroup().addTip(mGlobalContext.getLogicManager().mBankDiscountLogic.getBankCardTitle());
		getBankCardTipsGroup().refresh();
	}

	private void bindCommonCard() {
		mCardListLv.setAdapter(new BankCardAdapter(mGlobalContext,
				mCommonCardPayType.bankCards));

		// Caps the list at half the screen height and gives the rest to the disabled bottom
		// button, so the list plus the filler always total maxHeight. Example: heightPixels 1920
		// gives 960; three 120px rows total 360, so the list is 360 and the filler 600; ten rows
		// total 1200, so the list is 960 and scrolls, and the filler is 0.
		int maxHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.50);
		ListAdapter listAdapter = mCardListLv.getAdapter();

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, mCardListLv);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height; every row is built once just to be measured.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = mCardListLv.getLayoutParams();
		params.height = maxHeight > totalHeight ? totalHeight : maxHeight;
		mCardListLv.setLayoutParams(params);

		ViewGroup.LayoutParams layoutParams = mBottomSpaceView
				.getLayoutParams();
		layoutParams.height = maxHeight > totalHeight ? maxHeight - totalHeight
				: 0;
		mBottomSpaceView.setLayoutParams(layoutParams);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AnimUtils.PayTranslateAnimation payAnim = (AnimUtils.PayTranslateAnimation) animation;
		// Type 2 is the animation that hide() attaches this listener to, so the choice is applied
		// only after the view is GONE.
		if (2 == payAnim.getAnimType()) {
			setVisibility(View.GONE);

			onPayTypeUpdate();
		} else if (1 == payAnim.getAnimType()) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
