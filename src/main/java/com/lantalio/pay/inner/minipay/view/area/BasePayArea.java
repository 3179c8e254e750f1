/*
 * Builds one selectable payment-method row as a LinearLayout. The constructor inflates the shared
 * row layout, lets subclasses add title, recommend-icon and sub-icon views through the onCreate
 * hooks, lays the row out for icon or text mode, and collapses the extended area. Subclasses then
 * call loadData, which fills the title and icons, shows either the status icon or the change text
 * depending on the mode, and runs doRefresh to rebuild the activity tags. Row taps reach the
 * OnPayAreaClickListener only after one is set, and onInterceptAreaClick can put a dialog in front
 * of handleAreaClickEvent, which selects this pay type through the global context.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.frame.PaySelectFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.inner.view.customview.LjDialog;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;

import java.util.ArrayList;

/**
 * 付款方式基础布局类(普通支付类型).<br>
 *
 */
public abstract class BasePayArea extends LinearLayout implements View.OnClickListener, ViewPresenter {

	/** 普通样式. */
	public static final int ICON_MODE = 0;

	/** 文字样式. */
	public static final int TEXT_MODE = 1;

	/** 可用余额足够. */
	public static final int STATE_ACCOUNT_ENCOUGH = 17;

	/** 可用余额不足. */
	public static final int STATE_ACCOUNT_UNENCOUGH = 18;

	/** 普通支付或者银行卡支付. */
	public static final int STATE_COMMON_OR_BANK_CARD = 19;

	/** 第三方支付. */
	public static final int STATE_THIRD_PLUGIN = 20;

	/** The m parent frame. */
	protected BaseFrame mParentFrame;

	/** 上下文. */
	protected final Context mContext;

	/** The INFLATER. */
	protected final LayoutInflater mInflater;

	/** The m pay fragment. */
	protected final PayFragment mPayFragment;

	/** The m pay type info. */
	protected final PayInfo.PayTypeInfo mPayTypeInfo;

	/** 标题布局. */
	private LinearLayout mTitleLl;

	/**
	 * Set only by the base onCreateTitleView, so a subclass that builds its own title leaves this
	 * null and must also override onLoadTitle.
	 */
	private TextView mTitleTv;

	/** 左侧支付方式图标. */
	public SimpleDraweeView mPayTypeIcon;

	/** 标题右侧推荐图标. */
	private SimpleDraweeView mPayTypeRecommendIcon;

	/** 左侧支付方式副标题. */
	private TextView mSubTitleTv;

	/** 活动标签view. */
	public BorderedTextViewGroup mActivityTags;

	/**
	 * Right-side status icon; its drawable is picked by onLoadStatusIcon in ICON_MODE.
	 */
	private ImageView mIconIv;

	/**
	 * Text shown in place of the left pay-type icon in TEXT_MODE.
	 */
	private TextView mPayMode;

	/** whether is this payArea have `view area` clickable. */
	private boolean mIsPayAreaClickable;

	/**
	 * Tappable row container; the constructor routes its clicks to this class's onClick.
	 */
	private LinearLayout mPayAreaLl;

	private LinearLayout mPayInfoContent;

	private LinearLayout mPayTypeTextLayout;

	/**
	 * Divider and extended area, both visible only while the row is expanded.
	 */
	private DividingLineView mDividingLineView;

	private LinearLayout mExtendedAreaLl;

	/**
	 * Shown in TEXT_MODE instead of the status icon, and kept visible only while the row is
	 * clickable and has a listener.
	 */
	private TextView mChangePayTypeTv;

	/**
	 * Receives row taps; setting it also sets mIsPayAreaClickable to whether it is non-null.
	 */
	private OnPayAreaClickListener mOnPayAreaClickListener;

	/** 显示模式: ICON_MODE 或 TEXT_MODE. */
	protected int mStatusMode;

	/** The m data source. */
	protected DataSource mDataSource;

	/** 全局上下文. */
	protected final GlobalContext mGlobalContext;

	/** 副图标. */
	public SimpleDraweeView mPayTypeSubIcon;

	/**
	 * Starts false because the constructor calls setExpanded(false).
	 */
	private boolean mIsExpanded;

	protected GlobalContext getGlobalContext() {
	    return mGlobalContext;
    }

	/**
	 * The Constructor.
	 *
	 * @param globalContext
	 *            the global context
	 * @param payTypeInfo
	 *            the pay type info
	 * @param unityMode
	 *            the unity mode
	 */
	public BasePayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int unityMode) {
		// loadData is not called here; each subclass calls it after assigning its own fields,
		// because its onLoadTitle or refresh overrides may read them.
		super(globalContext.getContext());
		mGlobalContext = globalContext;
		mPayFragment = globalContext.getLocalFragment();
		mContext = globalContext.getContext();
		this.mPayTypeInfo = payTypeInfo;
		this.mStatusMode = unityMode;
		mInflater = LayoutInflater.from(mContext);
		// initView must find the views before these hooks add children to mTitleLl and
		// mPayTypeTextLayout. The hooks run inside the superclass constructor, so subclass
		// overrides cannot rely on subclass fields assigned after super.
		initView();
		onCreateTitleView(mTitleLl);
		onCreateTitleIconView(mTitleLl);
        onCreateSubIconView(mPayTypeTextLayout);
		// Runs only here; a later setMode does not reapply these gravities and visibilities.
		adjustViewByMode();
		// Hides the divider and extended area without creating any extended content.
		setExpanded(false);
		mPayAreaLl.setOnClickListener(new SynchronousOnClickListener(this));
	}

	/**
	 * Inits the view.
	 */
	private void initView() {
		setOrientation(VERTICAL);
		// Inflating with this as root attaches the layout to the row, so the lookups below search
		// this row's children.
		View view = mInflater.inflate(R.layout.pub_pay_base_pay_area, this);
		mPayTypeTextLayout = (LinearLayout) view.findViewById(R.id.pub_pay_type_text_layout);
		mPayTypeIcon = (SimpleDraweeView) view.findViewById(R.id.pay_type_item_icon);
		mPayMode = (TextView) view.findViewById(R.id.pay_type_pay_mode);
		mPayAreaLl = (LinearLayout) view.findViewById(R.id.pub_pay_pay_area);
		mPayInfoContent = (LinearLayout) view.findViewById(R.id.pub_pay_type_content_center);
		mTitleLl = (LinearLayout) view.findViewById(R.id.pub_pay_ll_title);
		mSubTitleTv = (TextView) view.findViewById(R.id.pub_pay_sub_title);
		mActivityTags = (BorderedTextViewGroup) view.findViewById(R.id.pub_pay_activity_tags);
		mIconIv = (ImageView) view.findViewById(R.id.pub_pay_right_icon);
		mChangePayTypeTv = (TextView) view.findViewById(R.id.pub_pay_change_pay_type);
		mDividingLineView = (DividingLineView) view.findViewById(R.id.pub_pay_dividing_line);
		mExtendedAreaLl = (LinearLayout) view.findViewById(R.id.pub_pay_extended_area);
	}

	@Override
	public boolean strictValidateValue() {
		// The base row adds no input to check, so both validations always pass.
		return true;
	}

	@Override
	public boolean validateValue() {
		return true;
	}

	@Override
	public void doRefresh() {
		// Tips are rebuilt before refresh so the tag group redraws with the current set.
		assembleBorderedTips();
		refresh();
	}

	/**
	 * 获取账户余额支付方式时要分状态；<br>
	 * 余额 &ge; 订单金额: return STATE_ACCOUNT_ENCOUGH; <br>
	 * 余额 &lt; 订单金额: return STATE_ACCOUNT_UNENCOUGH <br>
	 * 如果是银行卡支付或者其他支付方式; return STATE_COMMON_OR_BANK_CARD; <br>
	 * 如果是第三方支付. return STATE_THIRD_PLUGIN <br>
	 *
	 * @return the int
	 */
	public int genEnoughPayState() {
		PayDecimal orderPrice = mGlobalContext.getPayCalculator().getOrderPrice();
		PayDecimal balance = null;
		// The casts require mPayTypeInfo to be the subclass that matches its type code. Example: a
		// balance of 50 against an order price of 80 compares negative and gives
		// STATE_ACCOUNT_UNENCOUGH, while a balance of exactly 80 counts as enough.
		switch (mPayTypeInfo.type) {
		case 4: // 账户余额
			AccountBalancePayTypeInfo accountBalancePayTypeInfo = ((AccountBalancePayTypeInfo) mPayTypeInfo);
			balance = new PayDecimal(accountBalancePayTypeInfo.balance);
			break;
		case 15: // 驼峰卡
			AccountCamelCardPayTypeInfo carmelCardPayTypeInfo = ((AccountCamelCardPayTypeInfo) mPayTypeInfo);
			balance = new PayDecimal(carmelCardPayTypeInfo.camelCardAmout);
			break;
		case 1:
		case 3: // 普通银行卡
		case 28:
			// These types are not compared against the order price at all.
			return STATE_COMMON_OR_BANK_CARD;
		case 16: // 贷款支付
            PayInfo.LoanPayTypeInfo qunarLoanPayTypeInfo = (PayInfo.LoanPayTypeInfo) mPayTypeInfo;
			balance = new PayDecimal(qunarLoanPayTypeInfo.loanAmount);
			break;
		}
		// 没有余额信息时视为第三方支付
		if (balance != null) {
			return balance.compareTo(orderPrice) >= 0 ? STATE_ACCOUNT_ENCOUGH : STATE_ACCOUNT_UNENCOUGH;
		}
		// Reached for any type code not listed in the switch, because balance stays null.
		return STATE_THIRD_PLUGIN;
	}

    protected BorderedTextViewGroup getBorderedTextViewGroup() {
        return mActivityTags;
    }

	protected void assembleBorderedTips() {
		// Cleared first so that repeated doRefresh calls do not pile up duplicate tips.
		mActivityTags.clear();
		mActivityTags.addTip(mPayTypeInfo.activityTitle);
	}

	protected void refresh() {
		mActivityTags.refresh();
		mPayMode.setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	public void collectPayParam() {
		// Copies the current amount and identifiers into a fresh CombineInfo and stores it on the
		// pay type info, replacing any earlier one.
		CombineInfo combineInfo = new CombineInfo();
		combineInfo.type = mPayTypeInfo.type;
		combineInfo.payAmount = mPayTypeInfo.cAmount;
		combineInfo.venderId = mPayTypeInfo.venderId;
		combineInfo.payType = mPayTypeInfo.payType;
		mPayTypeInfo.cCombineInfo = combineInfo;
	}

	/**
	 * Gets the pay type info.
	 *
	 * @return the pay type info
	 */
	@Override
	public PayInfo.PayTypeInfo getPayTypeInfo() {
		return mPayTypeInfo;
	}

	/**
	 * Order: title, recommend icon, sub icon, mode-specific status views, then doRefresh. Any
	 * other mode value skips the status views.
	 */
	protected void loadData() {
		onLoadTitle();
		onLoadRecommendIcon();
		onLoadSubIcon();
		if (mStatusMode == ICON_MODE) {
			onLoadStatusIcon();
			mIconIv.setVisibility(View.VISIBLE);
			mChangePayTypeTv.setVisibility(View.GONE);
		} else if (mStatusMode == TEXT_MODE) {
			mIconIv.setVisibility(View.GONE);
			mChangePayTypeTv.setVisibility(View.VISIBLE);
			// TEXT_MODE shows the change text here regardless of the listener;
			// setOnPayAreaClickListener later hides it if the listener is null.
			ViewHelper.expandViewTouchSize(mChangePayTypeTv);
		}
		doRefresh();
	}

	private void adjustViewByMode() {
		// Only TEXT_MODE hides the subtitle. ICON_MODE leaves its visibility as the subclass or
		// the layout sets it.
		if (mStatusMode == TEXT_MODE) {
			mPayTypeIcon.setVisibility(View.GONE);
			mPayMode.setVisibility(View.VISIBLE);
			mSubTitleTv.setVisibility(View.GONE);
			mPayTypeTextLayout.setGravity(Gravity.RIGHT);
			mPayInfoContent.setGravity(Gravity.RIGHT);
			if (mTitleLl != null) {
				mTitleLl.setGravity(Gravity.RIGHT);
			}
		} else if (mStatusMode == ICON_MODE) {
			if (mTitleLl != null) {
				mTitleLl.setGravity(Gravity.LEFT);
			}
			mPayInfoContent.setGravity(Gravity.LEFT);
			mPayMode.setVisibility(View.GONE);
			mPayTypeIcon.setVisibility(View.VISIBLE);
		}
	}

	private void refreshChangeTvOnTextMode() {
		if (mStatusMode == TEXT_MODE) {
			// ICON_MODE rows are left untouched here; their status icon is handled by loadData.
			if (isPayAreaClickable() && mOnPayAreaClickListener != null) {
				mChangePayTypeTv.setVisibility(View.VISIBLE);
			} else {
				mChangePayTypeTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Load title.
	 */
	protected void onLoadTitle() {
		if (mPayTypeInfo != null) {
			getTitleTextView().setText(mPayTypeInfo.menu);
		}
	}

	protected void onLoadRecommendIcon() {
		if (mPayTypeInfo != null) {
			// With an empty activityUrl, the recommend icon keeps whatever visibility it already
			// had.
			if (!TextUtils.isEmpty(mPayTypeInfo.activityUrl)) {
				if (mStatusMode == ICON_MODE) {
					mPayTypeRecommendIcon.setVisibility(View.VISIBLE);
					mPayTypeRecommendIcon.setImageURI(mPayTypeInfo.activityUrl);
				} else if (mStatusMode == TEXT_MODE) {
					mPayTypeRecommendIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	protected void onLoadSubIcon() {
		if (mPayTypeSubIcon != null) {
			// Shown only for type 31 in ICON_MODE, using a bundled drawable; every other case
			// hides it.
			if (mStatusMode == ICON_MODE && (mPayTypeInfo.type == 31)) {
				mPayTypeSubIcon.setVisibility(View.VISIBLE);
				mPayTypeSubIcon.setImageResource(R.drawable.pub_pay_unionpay_log);
			} else {
				mPayTypeSubIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The Icon_mode need to load additional card activate status.
	 */
	protected void onLoadStatusIcon() {
		// A checked row always shows check-on. Otherwise, enough balance and common or bank-card
		// types show check-off, while insufficient balance and third-party types show the arrow
		// drawable.
		if (mPayTypeInfo.cIsChecked) {
			mIconIv.setBackgroundResource(R.drawable.pub_pay_check_on);
		} else {
			switch (genEnoughPayState()) {
			case STATE_ACCOUNT_ENCOUGH:
				mIconIv.setBackgroundResource(R.drawable.pub_pay_check_off);
				break;
			case STATE_ACCOUNT_UNENCOUGH:
				mIconIv.setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
				break;
			case STATE_COMMON_OR_BANK_CARD:
				mIconIv.setBackgroundResource(R.drawable.pub_pay_check_off);
				break;
			case STATE_THIRD_PLUGIN:
				mIconIv.setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
				break;
			}
		}
	}

    public boolean onInterceptAreaClick() {
        // Looks up a supported pay mode for this pay type from the reject logic; null means no
        // dialog.
        LjPayModeInfo.LjSupportedPayMode ljSupportedPayMode = mGlobalContext.getLogicManager().mPayRejectLogic
                .getSupportedPayMode(getPayTypeInfo().type);

        ArrayList<Integer> types = getGlobalContext().getCashierBundle().getPayRejectDisplayedTypes();
        // The dialog appears only if a mode exists, the bundle's isArLjIgnored is false and the
        // mode is not yet recorded. Recording it below stops the dialog from repeating for that
        // mode in the same cashier bundle. Returning true tells the caller the tap was consumed.
        if (ljSupportedPayMode != null && !mGlobalContext.getCashierBundle().isArLjIgnored()
                && !types.contains(ljSupportedPayMode.mode)) {
            getGlobalContext().getCashierBundle().addPayRejectDisplayedType(ljSupportedPayMode.mode);
            // Final copy so the anonymous listener can capture the mode.
            final LjPayModeInfo.LjSupportedPayMode fL = ljSupportedPayMode;
            LjDialog ljDialog = new LjDialog(getContext(), ljSupportedPayMode);
            // Not cancelable, so the user must press one of the two buttons.
            ljDialog.setCancelable(false);
            ljDialog.setCanceledOnTouchOutside(false);
            ljDialog.setContinuePayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QASMDispatcher.dispatchVirtualMethod(this, v,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    // Continue goes ahead with the normal selection of this row.
                    handleAreaClickEvent();
                }
            }).setLjPayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QASMDispatcher.dispatchVirtualMethod(this, v,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    // The other button marks the mode as in use and closes a PaySelectFrame if it
                    // is on top before reselecting.
                    mGlobalContext.getLogicManager().mPayRejectLogic.setSupportedPayModeInUse(fL);
                    BaseFrame frame = mGlobalContext.findTopFrame();
                    if (frame instanceof PaySelectFrame) {
                        frame.finishImmediate();
                    }

                    mGlobalContext.getPaySelector().clearPayCheckState();
                    // Looks up pay type 3 as a CommonCardPayTypeInfo. If it has no selected card,
                    // the first entry of bankCards becomes the selection, together with its bank
                    // id, index and password activation type.
                    PayInfo.PayTypeInfo payTypeInfo = mGlobalContext.getPaySelector().findPayType(3);
                    if (payTypeInfo != null) {
                        PayInfo.CommonCardPayTypeInfo cardPayInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                        if (cardPayInfo.cBankCard == null) {
                            cardPayInfo.cBankCard = cardPayInfo.bankCards.get(0);
                            cardPayInfo.cPbankId = cardPayInfo.bankCards.get(0).pbankId;
                            cardPayInfo.cCardIndex = cardPayInfo.bankCards.get(0).cardIndex;
                            cardPayInfo.cPwdActiveType = cardPayInfo.bankCards.get(0).pwdActiveType;
                        }
                        // Notifies the change, then opens PaySelectFrame; this assumes the local
                        // fragment is a MiniPayFragment.
                        getGlobalContext().notifyPaymentChanged(payTypeInfo);
                        ((MiniPayFragment) getGlobalContext().getLocalFragment()).startFrame(PaySelectFrame.class);
                    } else {
                        // Without pay type 3, it falls back to type 1 and then to the first entry
                        // in the data source's pay type list, and notifies without opening a
                        // frame.
                        PayInfo.PayTypeInfo payTypeInfo1 = mGlobalContext.getPaySelector().findPayType(1);
                        if (payTypeInfo1 == null) {
                            payTypeInfo1 = (PayInfo.PayTypeInfo) getGlobalContext().getDataSource().getPayTypeList().get(0);
                        }
                        getGlobalContext().notifyPaymentChanged(payTypeInfo1);
                    }
                }
            });

            ljDialog.show();
            return true;
        }

        return false;
    }

	@Override
	public void onClick(View v) {
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		// Only taps on the row container count, and only while the row is clickable.
		if (v.equals(mPayAreaLl) && isPayAreaClickable()) {
			if (mOnPayAreaClickListener != null) {
				mOnPayAreaClickListener.onPayAreaClick(this);
			}
		}
	}

	/**
	 * Gets whether is this payArea have `view area` clickable.
	 *
	 * @return true, if is clickable
	 */
	protected boolean isPayAreaClickable() {
		return mIsPayAreaClickable;
	}

	/**
	 * Sets whether is this payArea have `view area` clickable..
	 *
	 * @param isClickable
	 *            true, if is clickable
	 */
	protected void setPayAreaClickable(boolean isClickable) {
		this.mIsPayAreaClickable = isClickable;
	}

	/**
	 * Affects only code that reads mStatusMode afterwards, such as loadData.
	 */
	protected void setMode(int value) {
		mStatusMode = value;
	}

	/**
	 * Sets the parent frame.
	 *
	 * @param frame
	 *            the new parent frame
	 */
	public void setParentFrame(BaseFrame frame) {
		mParentFrame = frame;
	}

	/**
	 * Handle area click event.
	 */
	public void handleAreaClickEvent() {
		// The parent is closed only when it is a PaySelectFrame. Check states are cleared before
		// the change is notified with this row's pay type.
		if (mParentFrame != null && mParentFrame instanceof PaySelectFrame) {
			mParentFrame.finishImmediate();
		}
		mGlobalContext.getPaySelector().clearPayCheckState();
		mGlobalContext.notifyPaymentChanged(getPayTypeInfo());
	}

	/** 当前payArea正在被展开. */
	public boolean isExpanded() {
		return mIsExpanded;
	}

	/** 是否展开当前的payArea */
	public void setExpanded(boolean isExpanded) {
		mIsExpanded = isExpanded;
		if (mIsExpanded) {
			mDividingLineView.setVisibility(View.VISIBLE);
			mExtendedAreaLl.setVisibility(View.VISIBLE);
			// Extended content is created lazily on expand. The base hook adds nothing, so it is
			// called again on each expand until a subclass adds a child.
			if (mExtendedAreaLl.getChildCount() == 0) {
				onCreateExtendedView(mExtendedAreaLl);
			}
		} else {
			mDividingLineView.setVisibility(View.GONE);
			mExtendedAreaLl.setVisibility(View.GONE);
		}
	}

	/**
	 * 展开时若扩展区域为空则被调用，子类复写此方法向扩展区域添加视图.
	 *
	 * @param viewGroup
	 *            the view group
	 * @return view
	 */
	protected View onCreateExtendedView(ViewGroup viewGroup) {
		// Hook for subclasses; setExpanded ignores the return value.
		return null;
	}

	/**
	 * on create title view <br>
	 * 创建标题的view
	 *
	 * @param viewGroup
	 *            the view group
	 * @return view
	 */
	protected View onCreateTitleView(ViewGroup viewGroup) {
		// Opaque black, 16 dp, a single line, with long titles ellipsized in the middle.
		mTitleTv = new TextView(getContext());
		mTitleTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTitleTv.setTextColor(0xFF000000);
		mTitleTv.setMaxLines(1);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewGroup.addView(mTitleTv, layoutParams);
		return mTitleTv;
	}

	/**
	 * 创建标题右侧的推荐图标.
	 *
	 * @param viewGroup
	 *            the view group
	 * @return view
	 */
    protected View onCreateTitleIconView(ViewGroup viewGroup) {
		mPayTypeRecommendIcon = new SimpleDraweeView(getContext());
		// The height is 16 dp converted to pixels; the left margin of 10 is used directly as
		// pixels.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, BitmapHelper.dip2px(16));
		layoutParams.leftMargin = (int)10;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		viewGroup.addView(mPayTypeRecommendIcon, layoutParams);
		return mPayTypeRecommendIcon;
    }

    /**
     * 创建副图标视图.
	 * @param viewGroup
	 *            the view group
	 */
    protected void onCreateSubIconView(ViewGroup viewGroup) {
        // Has no image until onLoadSubIcon sets one.
        mPayTypeSubIcon =  new SimpleDraweeView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = BitmapHelper.dip2px(10);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        viewGroup.addView(mPayTypeSubIcon, layoutParams);
    }

	/**
	 * Gets the title text view.
	 *
	 * @return the title text view
	 */
	public TextView getTitleTextView() {
		return mTitleTv;
	}

	/**
	 * Gets the sub title text view.
	 *
	 * @return the sub title text view
	 */
	public TextView getSubTitleTextView() {
		return mSubTitleTv;
	}

	/**
	 * Gets the status icon view.
	 *
	 * @return the status icon view
	 */
	protected ImageView getStatusIconView() {
		return mIconIv;
	}

	/**
	 * Sets the on pay area click listener.
	 *
	 * @param listener
	 *            the new on pay area click listener
	 */
	public void setOnPayAreaClickListener(OnPayAreaClickListener listener) {
		// A null listener makes the row unclickable, so onClick then ignores taps.
		if (listener != null) {
			setPayAreaClickable(true);
		} else {
			setPayAreaClickable(false);
		}
		mOnPayAreaClickListener = listener;
		// Updates the change text visibility, which matters only in TEXT_MODE.
		refreshChangeTvOnTextMode();
	}
}
