/*
 * Base row for one payment option: the constructor builds the whole view tree in code, and
 * subclasses fill its slots, refresh it and gather payment parameters from it. doRefresh rebuilds
 * the tip labels and then calls refresh, whose shown subclass overrides call up first.
 * collectPayParam writes a fresh CombineInfo into the PayTypeInfo, and clicks reach the global
 * context through performClickAction. The empty hooks and the always-true validators are the
 * points subclasses override.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.view.DividingLineView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.outer.activity.CashierActivity;

public class BasePayView extends LinearLayout implements ViewPresenter {

    protected final GlobalContext mGlobalContext;
    protected final DataSource mDataSource;
    protected final CashierActivity mActivity;
    /**
     * Cast during construction, so the local fragment must be a SelectPayFragment or the
     * constructor throws.
     */
    protected final SelectPayFragment mFragment;
    protected final Context mContext;
    /**
     * Held by reference: collectPayParam and subclasses write their results straight into this
     * object.
     */
    protected final PayInfo.PayTypeInfo mPayTypeInfo;

    protected final LayoutInflater mInflater;

    // view structure
    public ImageView mCbIv;
    public final DividingLineView mTopLine;// 顶端线
    public final LinearLayout mGroupView;// 所有内容
    public final LinearLayout mRightTitle;// 右上角
    public final LinearLayout mRightChooser;// 右边chooser
    public final LinearLayout mExtraView;
    public final BorderedTextViewGroup mBorderedTvGroup;
    public final LinearLayout mChildView;

    public BasePayView(GlobalContext globalcontext, PayInfo.PayTypeInfo paytypeinfo) {
        super(globalcontext.getContext());
        this.mGlobalContext = globalcontext;
        mDataSource = mGlobalContext.getDataSource();
        this.mActivity = mGlobalContext.getCashierActivity();
        this.mFragment = (SelectPayFragment) mGlobalContext.getLocalFragment();
        this.mContext = mGlobalContext.getContext();
        this.mPayTypeInfo = paytypeinfo;
        mInflater = LayoutInflater.from(mContext);

        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.pub_pay_round_body_bg);

        // The tree built below runs top to bottom: top line, padded mGroupView (icon row, hidden
        // mExtraView, tip row), hidden mChildView, bottom line.
        mGroupView = new LinearLayout(mContext);
        mGroupView.setClickable(true);
        mGroupView.setOrientation(VERTICAL);
        mGroupView.setGravity(Gravity.CENTER_VERTICAL);
        mGroupView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mGroupView.setPadding(BitmapHelper.dip2px(10), BitmapHelper.dip2px(10), BitmapHelper.dip2px(10),
                BitmapHelper.dip2px(10));
        // Divider height comes from BitmapHelper.px(0.6f) and is used for both the top and bottom
        // lines.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, BitmapHelper.px(0.6f));
        mTopLine = new DividingLineView(mActivity);
        mTopLine.setLayoutParams(layoutParams);
        addView(mTopLine);
        addView(mGroupView);

        LinearLayout groupView = new LinearLayout(mContext);
        groupView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        groupView.setGravity(Gravity.CENTER_VERTICAL);
        groupView.setOrientation(LinearLayout.HORIZONTAL);

        mGroupView.addView(groupView);

        // left imageview
        ImageView pub_pay_button_cbb = generateLeftImageView();
        // mCbIv is created by generateLeftImageView here, inside the constructor, so it exists
        // before subclass constructor bodies set its drawable.
        groupView.addView(pub_pay_button_cbb);

        LinearLayout groupView2 = new LinearLayout(mContext);
        // Zero width with weight 1 makes this container take all the space left of mRightChooser,
        // pushing the chooser to the right edge.
        groupView2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        groupView.addView(groupView2);

        mRightTitle = new LinearLayout(mContext);
        mRightTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRightTitle.setGravity(Gravity.CENTER_VERTICAL);
        mRightTitle.setOrientation(LinearLayout.HORIZONTAL);
        groupView2.addView(mRightTitle);

        mRightChooser = new LinearLayout(mContext);
        LayoutParams mRightChooserParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRightChooser.setLayoutParams(mRightChooserParams);
        mRightChooser.setGravity(Gravity.CENTER_VERTICAL);
        mRightChooser.setOrientation(LinearLayout.HORIZONTAL);
        groupView.addView(mRightChooser);

        mExtraView = new LinearLayout(mContext);
        mExtraView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mExtraView.setGravity(Gravity.CENTER_VERTICAL);
        mExtraView.setOrientation(LinearLayout.VERTICAL);
        // The 30dp left padding indents extra content; it stays hidden until a subclass shows it.
        mExtraView.setPadding(BitmapHelper.dip2px(30), 0, 0, 0);
        mExtraView.setVisibility(View.GONE);
        mGroupView.addView(mExtraView);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mGroupView.addView(layout);

        mBorderedTvGroup = new BorderedTextViewGroup(mContext);
        LinearLayout.LayoutParams tvLayoutParamsTmp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast on the next line works only because these LinearLayout params were just stored;
        // the 42dp left margin indents the tips.
        mBorderedTvGroup.setLayoutParams(tvLayoutParamsTmp);
        ((LayoutParams) mBorderedTvGroup.getLayoutParams()).setMargins(BitmapHelper.dip2px(42), 0, 0, 0);
        mBorderedTvGroup.setGravity(Gravity.CENTER_VERTICAL);
        mBorderedTvGroup.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(mBorderedTvGroup);

        // Added to this view rather than to the clickable mGroupView, so it sits below the padded
        // content and outside that tap area; hidden by default.
        mChildView = new LinearLayout(mContext);
        mChildView.setPadding(BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10), 0);
        mChildView.setVisibility(View.GONE);
        addView(mChildView);

        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, BitmapHelper.px(0.6f));
        DividingLineView bottomLine = new DividingLineView(mActivity);
        bottomLine.setLayoutParams(layoutParams2);
        addView(bottomLine);

    }

    /**
     * Factory for a name label: a 16dip black single line, ellipsized at the end, with a 10dp left
     * margin; callers add it where they need it.
     */
    protected TextView generateTvName() {
        TextView tvName = new TextView(mContext);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvName.setTextColor(Color.BLACK);
        tvName.setEllipsize(TruncateAt.END);
        tvName.setSingleLine(true);
        LinearLayout.LayoutParams tvLayoutParamsTmp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvLayoutParamsTmp.setMargins(BitmapHelper.dip2px(10), 0, 0, 0);
        tvName.setLayoutParams(tvLayoutParamsTmp);
        return tvName;
    }

    /**
     * Factory for a help icon with a 10dp left margin, returned hidden and without a drawable.
     */
    protected ImageView generateHelpImageView() {
        ImageView mIndicatorIv1 = new ImageView(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(BitmapHelper.dip2px(10), 0, 0, 0);
        mIndicatorIv1.setLayoutParams(linearLayoutParams);
        mIndicatorIv1.setVisibility(View.GONE);
        return mIndicatorIv1;
    }

    /**
     * Factory for a red 12dip single-line, right-aligned tip, returned hidden.
     */
    protected TextView generateTipTextView() {
        TextView mTipTv = new TextView(mContext);
        mTipTv.setPadding(BitmapHelper.dip2px(5), 0, 0, 0);
        mTipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTipTv.setTextColor(Color.RED);

        mTipTv.setSingleLine(true);
        mTipTv.setGravity(Gravity.RIGHT);
        mTipTv.setVisibility(View.GONE);
        return mTipTv;
    }

    protected LinearLayout generateRightTipLinearLayout() {
        LinearLayout mRightTipLinearLayout = new LinearLayout(mContext);
        mRightTipLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mRightTipLinearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        LayoutParams LAYOUT_PARAMS = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRightTipLinearLayout.setLayoutParams(LAYOUT_PARAMS);

        return mRightTipLinearLayout;
    }

    @Override
    public void doRefresh() {
        // Tips are rebuilt before refresh, so mBorderedTvGroup.refresh draws the current set.
        assembleBorderedTips();
        refresh();
    }

    protected void refresh() {
        mBorderedTvGroup.refresh();
    }

    protected void assembleBorderedTips() {
        // Clears first so repeated refreshes don't accumulate tips; subclasses call this and then
        // append their own.
        mBorderedTvGroup.clear();
        mBorderedTvGroup.addTip(mPayTypeInfo.activityTitle);
    }

    public PayInfo.PayTypeInfo getPayTypeInfo() {
        return mPayTypeInfo;
    }

    /**
     * Inflates layout resource i and attaches it to viewgroup, then calls initViewById so
     * subclasses can look up the inflated views.
     */
    protected void initView(int i, ViewGroup viewgroup) {
        mInflater.inflate(i, viewgroup, true);
        initViewById();
    }

    protected void initViewById() {
    }

    public void copy(BasePayView basepayview) {
    }

    public void onShowView() {
    }

    /**
     * These defaults let options with no input pass both the loose and the strict check.
     */
    public boolean validateValue() {
        return true;
    }

    public boolean strictValidateValue() {
        return true;
    }

    public void collectPayParam() {
        // A new CombineInfo on each call replaces any earlier one, copying type, amount, vendor
        // and pay type as they are now; subclasses call this first and then add their own fields.
        CombineInfo combineinfo = new CombineInfo();
        combineinfo.type = mPayTypeInfo.type;
        combineinfo.payAmount = mPayTypeInfo.cAmount;
        combineinfo.venderId = mPayTypeInfo.venderId;
        combineinfo.payType = mPayTypeInfo.payType;
        mPayTypeInfo.cCombineInfo = combineinfo;
    }

    protected void performClickAction(PayInfo.PayTypeInfo paytypeinfo) {
        // Hands the selection to the global context; the bank-card view routes clicks on an
        // unchecked row here.
        mGlobalContext.notifyPaymentChanged(paytypeinfo);
    }

    public ImageView generateLeftImageView() {
        // Created only on the first call, starting with the off radio drawable; later calls return
        // the same instance.
        if (mCbIv == null) {
            mCbIv = new ImageView(mContext);
            mCbIv.setBackgroundResource(R.drawable.pub_pay_radiobutton_off);
        }

        return mCbIv;
    }

}
