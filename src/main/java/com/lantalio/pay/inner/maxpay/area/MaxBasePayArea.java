/*
 * Base row for one payment option in the MaxPay list. It inflates a shared layout and adds a title
 * TextView. It renders a PayTypeInfo through a fixed sequence: loadData sets the title and icon,
 * then doRefresh draws the status icon and tags and calls the subclass hook onRefresh last. Clicks
 * on the inner row go to a registered OnMaxPayAreaClickListener. Selection itself happens in
 * handleAreaClickEvent, which closes a MaxPaySelectFrame parent and tells the GlobalContext the
 * payment changed. As a ViewPresenter it also writes a CombineInfo onto the pay type info when
 * parameters are collected.
 */
package com.lantalio.pay.inner.maxpay.area;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxPaySelectFrame;
import com.lantalio.pay.inner.maxpay.protcol.OnMaxPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;

public abstract class MaxBasePayArea extends LinearLayout implements
        View.OnClickListener, ViewPresenter {
    /**
     * Results of genEnoughPayState. The first two apply only to pay types that carry an amount.
     */
    public static final int STATE_ACCOUNT_ENCOUGH = 17;
    public static final int STATE_ACCOUNT_UNENCOUGH = 18;
    public static final int STATE_COMMON_OR_BANK_CARD = 19;
    public static final int STATE_THIRD_PLUGIN = 20;

    /**
     * 支付或列表选款例的模式
     */
    public static final int CHECK_MODE = 0;
    /**
     * The mode decides whether an unchecked row shows an unchecked box or an arrow.
     */
    public static final int ARROW_MODE = 1;

    /**
     * Set by the constructor or setMode; a change appears only on the next doRefresh.
     */
    protected int mStatusMode;

    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private BorderedTextViewGroup mActivityTags;
    private ImageView mSubIconIv;
    private ImageView mRightIconIv;
    private TextView mRightTip;
    private SimpleDraweeView mPayTypeIcon;
    private DividingLineView mDividingLineView;
    private LinearLayout mPayAreaLl;
    private LinearLayout mTitleLl;
    protected String mTag;

    /**
     * Set through setParentFrame; handleAreaClickEvent checks its type.
     */
    protected
    BaseFrame mParentFrame;

    // 监听
    private OnMaxPayAreaClickListener mOnPayAreaClickListener;

    protected final GlobalContext mGlobalContext;

    protected final PayFragment mPayFragment;

    protected final Context mContext;

    protected final LayoutInflater mInflater;

    /**
     * Its c-prefixed fields (checked flag, combine info and, in subclasses, the chosen card) are
     * read and written by these areas.
     */
    protected final PayInfo.PayTypeInfo mPayTypeInfo;
    protected DataSource mDataSource;
    /**
     * True only while a click listener is registered; see setOnPayAreaClickListener.
     */
    private boolean mIsPayAreaClickable;
    private boolean mIsChecked;

    /**
     * Builds the views but does not call loadData. Subclass constructors call it after assigning
     * their own fields, because their onRefresh reads those fields.
     */
    public MaxBasePayArea(final GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext.getContext());

        mGlobalContext = globalContext;
        mPayFragment = globalContext.getLocalFragment();
        mContext = mGlobalContext.getContext();
        mPayTypeInfo = payTypeInfo;
        mStatusMode = statusMode;

        mInflater = LayoutInflater.from(mContext);

        // initView must run first, since it assigns mTitleLl, the container passed here.
        initView();
        onCreateTitleView(mTitleLl);
    }

    protected GlobalContext getGlobalContext() {
        return mGlobalContext;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with this as root and attached, so the returned view is this layout and every
        // child is found under it.
        View baseView = mInflater.inflate(R.layout.pub_pay_maxpay_base_pay_area, this);

        mPayTypeIcon = (SimpleDraweeView) baseView.findViewById(R.id.pub_pay_maxpay_area_icon);
        mPayAreaLl = (LinearLayout) baseView.findViewById(R.id.pub_pay_maxpay_area);
        // Only this inner row is wired to clicks; onClick ignores any other view.
        mPayAreaLl.setOnClickListener(new SynchronousOnClickListener(this));
        mTitleLl = (LinearLayout) baseView.findViewById(R.id.pub_pay_maxpay_area_title_layout);
        mSubTitleTv = (TextView) baseView.findViewById(R.id.pub_pay_maxpay_area_subtitle);
        mActivityTags = (BorderedTextViewGroup) baseView.findViewById(R.id.pub_pay_maxpay_area_tags);
        mActivityTags.setMaxLines(1);
        mSubIconIv = (ImageView) baseView.findViewById(R.id.pub_pay_maxpay_area_subicon);
        mRightIconIv = (ImageView) baseView.findViewById(R.id.pub_pay_maxpay_right_icon);
        mRightTip = (TextView) baseView.findViewById(R.id.pub_pay_maxpay_area_right_tip);
        mDividingLineView = (DividingLineView) baseView.findViewById(R.id.pub_pay_dividing_line);
    }

    /**
     * Subclasses may override this to build another title view. getTitleTextView returns mTitleTv,
     * which only this version assigns.
     */
    protected View onCreateTitleView(ViewGroup container) {
        mTitleTv = new TextView(getContext());
        mTitleTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitleTv.setTextColor(Color.parseColor("#212121"));
        mTitleTv.setSingleLine(true);

        LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        container.addView(mTitleTv, params);

        return mTitleTv;
    }

    /**
     * 展示数据
     */
    protected void loadData() {
        // The title and icon are set before doRefresh, so a subclass onRefresh may overwrite
        // either one, as the card areas do.
        onLoadTitle();
        onLoadPayIcon(getPayTypeIcon());

        doRefresh();
    }

    protected void onLoadTitle() {

        // A null pay type info leaves the title empty.
        if (mPayTypeInfo != null) {
            getTitleTextView().setText(mPayTypeInfo.menu);
        }
    }

    /**
     * 展示子类型的icon
     */
    protected abstract void onLoadPayIcon(SimpleDraweeView iconSdv);

    /**
     * 展示其他除图标和标题外的东西，子类实现个性化
     */
    protected abstract void onRefresh();

    /**
     * A checked row always shows the check mark, even in ARROW_MODE. An unchecked row shows the
     * off box or the arrow by mode. Any other mode value leaves the current background unchanged.
     */
    protected void onLoadStatusIcon() {

        if (mPayTypeInfo.cIsChecked) {
            mRightIconIv.setBackgroundResource(R.drawable.pub_pay_check_on);
        } else {
            if (mStatusMode == CHECK_MODE) {
                mRightIconIv.setBackgroundResource(R.drawable.pub_pay_check_off);
            } else if (mStatusMode == ARROW_MODE) {
                mRightIconIv.setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
            }
        }
    }

    @Override
    public void doRefresh() {
        // onRefresh runs last, so a subclass's icon, tag or visibility settings win over the
        // defaults drawn just before.
        onLoadStatusIcon();
        assembleBorderedTips();
        mActivityTags.refresh();
        onRefresh();
    }

    /**
     * Amount-backed types (4, 15, 16) compare their amount with the order price from the pay
     * calculator. Types 1, 3 and 28 give STATE_COMMON_OR_BANK_CARD. Any other type keeps
     * STATE_THIRD_PLUGIN. The casts assume the matching subclass for each type.
     */
    public int genEnoughPayState() {
        int result = STATE_THIRD_PLUGIN;

        PayDecimal orderPrice = mGlobalContext.getPayCalculator().getOrderPrice();
        PayDecimal pAmout = null;
        switch (mPayTypeInfo.type) {
            /**账户余额支付*/
            case 4:
                AccountBalancePayTypeInfo balanceInfo = (AccountBalancePayTypeInfo) mPayTypeInfo;
                pAmout = new PayDecimal(balanceInfo.balance);
                break;
            /**小骆驼卡支付**/
            case 15:
                AccountCamelCardPayTypeInfo camelCardPayTypeInfo = (AccountCamelCardPayTypeInfo) mPayTypeInfo;
                pAmout = new PayDecimal(camelCardPayTypeInfo.camelCardAmout);
                break;
            /**借钱支付**/
            case 16:
                PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) mPayTypeInfo;
                pAmout = new PayDecimal(loanPayTypeInfo.loanAmount);
                break;
            /**卡类分组**/
            case 1:
            case 3:
            case 28:
                result = STATE_COMMON_OR_BANK_CARD;
                break;
        }

        // Equal counts as enough. For example, an amount of 100 against an order price of 100
        // gives STATE_ACCOUNT_ENCOUGH, and 99.99 gives STATE_ACCOUNT_UNENCOUGH.
        if (pAmout != null) {
            if (pAmout.compareTo(orderPrice) >= 0) {
                result = STATE_ACCOUNT_ENCOUGH;
            } else {
                result = STATE_ACCOUNT_UNENCOUGH;
            }
        }

        return result;
    }

    public SimpleDraweeView getPayTypeIcon() {
        return mPayTypeIcon;
    }

    public TextView getTitleTextView() {
        return mTitleTv;
    }

    public BorderedTextViewGroup getBorderedTextViewGroup() {
        return mActivityTags;
    }

    public TextView getSubTitleTextView() {
        return mSubTitleTv;
    }

    public TextView getRightTip() {
        return mRightTip;
    }

    public ImageView getSubIconIv() {
        return mSubIconIv;
    }

    public ImageView getRightIconIv() {
        return mRightIconIv;
    }

    /**
     * By default the only tag is the pay type's activityTitle. doRefresh calls refresh afterwards
     * to redraw.
     */
    protected void assembleBorderedTips() {
        mActivityTags.clear();
        mActivityTags.addTip(mPayTypeInfo.activityTitle);
    }

    /**
     * 收集本view的参数
     *
     */
    @Override
    public void collectPayParam() {
        // A new CombineInfo is built on each call and replaces any earlier one on the pay type
        // info.
        CombineInfo combineInfo = new CombineInfo();
        combineInfo.type = mPayTypeInfo.type;
        combineInfo.payAmount = mPayTypeInfo.cAmount;
        combineInfo.venderId = mPayTypeInfo.venderId;
        combineInfo.payType = mPayTypeInfo.payType;
        mPayTypeInfo.cCombineInfo = combineInfo;
    }

    /**
     * 校验本view用户输入 true表示逻辑不需要经过此步骤或者验证成功
     *
     */
    @Override
    public boolean validateValue() {
        return true;
    }

    /**
     * 增强校验方式
     *
     */
    @Override
    public boolean strictValidateValue() {
        return true;
    }

    @Override
    public PayInfo.PayTypeInfo getPayTypeInfo() {
        return mPayTypeInfo;
    }

    public void setViewTag(String tag) {
        this.mTag = tag;
    }

    public String getViewTag() {
        return this.mTag;
    }

    /**
     * Subclasses whose rows share one pay type info narrow this to their own card or entry.
     */
    public boolean isViewChecked() {
        return mPayTypeInfo.cIsChecked;
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

        // The listener receives this area only when it is registered and clickability is on.
        // Nothing is selected until handleAreaClickEvent runs.
        if (v.equals(mPayAreaLl)) {
            if (isPayAreaClickable() && null != mOnPayAreaClickListener) {
                mOnPayAreaClickListener.onMaxPayAreaClick(this);
            }
        }
    }

    protected boolean isPayAreaClickable() {
        return mIsPayAreaClickable;
    }

    protected void setPayAreaClickable(boolean clickable) {
        mIsPayAreaClickable = clickable;
    }

    public void setParentFrame(BaseFrame frame) {
        mParentFrame = frame;
    }

    /**
     * Does not redraw; call doRefresh afterwards.
     */
    protected void setMode(int mode) {

        mStatusMode = mode;
    }

    public void handleAreaClickEvent() {

        // Only a MaxPaySelectFrame parent is closed; any other parent, or none, stays open.
        if (mParentFrame instanceof MaxPaySelectFrame) {
            mParentFrame.finishImmediate();
        }

        // 切换款例，处理内部的联动逻辑

        mGlobalContext.notifyPaymentChanged(getPayTypeInfo());
    }

    public void setOnPayAreaClickListener(OnMaxPayAreaClickListener listener) {
        // Clickability follows the listener, so passing null also turns clicks off.
        if (null != listener) {
            setPayAreaClickable(true);
        } else {
            setPayAreaClickable(false);
        }
        mOnPayAreaClickListener = listener;
    }

    public boolean onInterceptAreaClick() {
        // Base rows never intercept a click.
        return false;
    }
}
