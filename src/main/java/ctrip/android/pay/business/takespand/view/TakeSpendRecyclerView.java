/*
 * Shows installment stage options as selectable tiles, either in a horizontal scrolling row or in
 * a two-column grid. setData refills the mStages list in place, and the inner adapter reads that
 * same list directly. refreshLayout must be called to install a layout manager and set
 * mLayoutMode, which the adapter then reads to size new items and pick text sizes. A click goes to
 * the stage listener or the installment listener, depending on the item's key. The listener
 * setters wrap the caller's listener, so the wrapper does its logging or selection bookkeeping
 * before it delegates.
 */
package ctrip.android.pay.business.takespand.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.installment.listener.OnInstallmentSelectedListener;
import ctrip.android.pay.business.utils.StageUtil;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.business.pic.album.utils.SpaceItemDecoration;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TakeSpendRecyclerView extends RecyclerView {

    /**
     * Values of the pay_spend_theme attribute; only THEME_WHITE changes anything, by swapping the
     * item background in createItemViewHolder.
     */
    private static final int THEME_WHITE = 1;
    private static final int THEME_GRAY = 2;
    /**
     * Values of the pay_spend_layout attribute; the two FORCE values are also stored in
     * mLayoutMode once a layout has actually been set up.
     */
    private static final int LAYOUT_AUTO_MODE = 1;
    private static final int LAYOUT_FORCE_GRID = 2;
    private static final int LAYOUT_FORCE_LINEAR = 3;

    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than replaced;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<StageInfoWarpModel> mStages;
    private StageAdapter mAdapter;

    private OnStageSelectedListener mStageListener;
    private OnInstallmentSelectedListener mInstallmentListener;

    /**
     * A default instance, so the logging in the stage listener wrapper has a model to pass even if
     * setLogTraceViewModel is never called.
     */
    private LogTraceViewModel mLogTraceViewModel = new LogTraceViewModel();

    private int mTheme = THEME_GRAY;
    private int mLayoutType = LAYOUT_AUTO_MODE;
    /**
     * Stays -1 until refreshLayout runs; any value other than LAYOUT_FORCE_LINEAR gets the grid
     * sizing and text sizes in the adapter.
     */
    private int mLayoutMode = -1;
    /**
     * Recomputed in setData; it selects the taller item heights in createItemViewHolder.
     */
    private boolean mUseLargeLayout;

    public TakeSpendRecyclerView(Context context) {
        this(context, null);
    }

    public TakeSpendRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeSpendRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No layout manager is set here, so refreshLayout has to be called before items can be
        // laid out.
        readAttributes(context, attrs);

        mStages = new ArrayList<>();
        mAdapter = new StageAdapter(mStages);
        setAdapter(mAdapter);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // For the one-argument constructor attrs is null, so the defaults apply: gray theme and
        // auto layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TakeSpendRecyclerView);
        mTheme = typedArray.getInt(R.styleable.TakeSpendRecyclerView_pay_spend_theme, THEME_GRAY);
        mLayoutType = typedArray.getInt(R.styleable.TakeSpendRecyclerView_pay_spend_layout, LAYOUT_AUTO_MODE);
        typedArray.recycle();
    }

    /**
     * In auto mode the stored IS_NEED_SMALL_SCREEN_FIT flag picks the horizontal row when true and
     * the grid otherwise; any other mLayoutType value sets up nothing.
     */
    public void refreshLayout() {
        switch (mLayoutType) {
            case LAYOUT_FORCE_LINEAR:
                setupLinearLayout();
                break;
            case LAYOUT_FORCE_GRID:
                setupGridLayout();
                break;
            case LAYOUT_AUTO_MODE:
                if (PayDataStore.getBooleanValue("IS_NEED_SMALL_SCREEN_FIT", false)) {
                    setupLinearLayout();
                } else {
                    setupGridLayout();
                }
                break;
        }
    }

    private void setupLinearLayout() {
        mLayoutMode = LAYOUT_FORCE_LINEAR;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        // Nested scrolling stays on so the horizontal row can scroll; the grid turns it off.
        setNestedScrollingEnabled(true);
        SpaceItemDecoration decoration = new SpaceItemDecoration(getContext(), 10) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Only the last position gets its right offset replaced with DP_10, which leaves a
                // gap after the final tile at the end of the scroll; mStages.size() is also the
                // adapter's item count.
                if (position == mStages.size() - 1) {
                    outRect.right = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_10);
                }
            }
        };
        addItemDecoration(decoration);

    }

    private void setupGridLayout() {
        mLayoutMode = LAYOUT_FORCE_GRID;
        // The grid gets DP_10 of right padding on the view itself, while the row handles its end
        // gap through the decoration above.
        setPadding(0, 0, PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_10), 0);
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        setNestedScrollingEnabled(false);
        addItemDecoration(new SpaceItemDecoration(getContext(), 10));
    }

    /**
     * A null or empty input leaves the list empty. mUseLargeLayout is computed before the notify,
     * so view holders created for the new data get the matching height. Holders that already exist
     * keep the size they were created with, because sizing happens only in createItemViewHolder.
     */
    public void setData(List<StageInfoWarpModel> stages) {
        mStages.clear();
        if (!ToastUtil.isListEmpty(stages)) {
            mStages.addAll(stages);
        }
        mUseLargeLayout = StageUtil.needLargeLayout(mStages);
        mAdapter.notifyDataSetChanged();
    }

    public void setLogTraceViewModel(LogTraceViewModel logTraceViewModel) {
        mLogTraceViewModel = logTraceViewModel;
    }

    /**
     * Returns the index of the first model whose mIsSelected flag is set, or -1 if none is,
     * including for an empty list.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < mStages.size(); ++i) {
            if (mStages.get(i).mIsSelected) {
                return i;
            }
        }
        return -1;
    }

    public StageInfoWarpModel getSelectedItem() {
        int position = getSelectedPosition();
        if (position == -1) {
            return null;
        }
        return mStages.get(position);
    }

    /**
     * Before delegating, the wrapper logs an action by stageCount: counts 0 and 1 share one code,
     * 3, 6, 9 and 12 each have their own, and any other count logs nothing. It never changes
     * mIsSelected, so marking the selection is left to the caller's listener.
     */
    public void setOnStageSelectedListener(final OnStageSelectedListener listener) {
        mStageListener = new OnStageSelectedListener() {
            @Override
            public void onStageSelected(int position, StageInfoWarpModel stageInfoWarpModel) {
                switch (stageInfoWarpModel.stageCount) {
                    case 0:
                        PayLogUtil.payLogAction("c_pay_NQH05", mLogTraceViewModel);
                        break;
                    case 1:
                        PayLogUtil.payLogAction("c_pay_NQH05", mLogTraceViewModel);
                        break;
                    case 3:
                        PayLogUtil.payLogAction("c_pay_NQH01", mLogTraceViewModel);
                        break;
                    case 6:
                        PayLogUtil.payLogAction("c_pay_NQH02", mLogTraceViewModel);
                        break;
                    case 9:
                        PayLogUtil.payLogAction("c_pay_NQH03", mLogTraceViewModel);
                        break;
                    case 12:
                        PayLogUtil.payLogAction("c_pay_NQH04", mLogTraceViewModel);
                        break;
                }
                listener.onStageSelected(position, stageInfoWarpModel);
            }
        };
    }

    /**
     * Keeps a single selection. A tap on a model that is already selected returns at once.
     * Otherwise every selected model in mStages is cleared, null entries are skipped, the tapped
     * model is marked, all items are redrawn, and only then is the caller told.
     */
    public void setOnInstallmentSelectedListener(final OnInstallmentSelectedListener listener) {
        mInstallmentListener = new OnInstallmentSelectedListener() {
            @Override
            public void onInstallmentSelected(int position, StageInfoWarpModel stageInfoWarpModel) {
                if (stageInfoWarpModel.mIsSelected) {
                    // NOTE: 不重复通知
                    return;
                }
                for (StageInfoWarpModel stage : mStages) {
                    if (stage != null && stage.mIsSelected) {
                        stage.mIsSelected = false;
                    }
                }
                stageInfoWarpModel.mIsSelected = true;
                mAdapter.notifyDataSetChanged();
                listener.onInstallmentSelected(position, stageInfoWarpModel);
            }
        };
    }

    /**
     * Does nothing if the list is empty, the position is past the end, the item is already
     * selected, or no stage listener is set. For example, with 3 stages, position 3 returns at the
     * second check.
     */
    private void notifyStageSelected(int position) {
        if (ToastUtil.isListEmpty(mStages)) {
            return;
        }
        if (position >= mStages.size()) {
            return;
        }

        if (mStages.get(position).mIsSelected) {
            return;

        }
        if (mStageListener != null) {
            mStageListener.onStageSelected(position, mStages.get(position));
        }
    }

    public interface OnStageSelectedListener {
        void onStageSelected(int position, StageInfoWarpModel stageInfo);
    }

    /**
     * An inner class, so besides its shared list it reads the outer mLayoutMode, mTheme,
     * mUseLargeLayout and both listeners.
     */
    class StageAdapter extends RecyclerView.Adapter {

        private List<StageInfoWarpModel> mStages;

        public StageAdapter(List<StageInfoWarpModel> stages) {
            mStages = stages;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemViewHolder only ever returns a StageViewHolder.
            bindItem((StageViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return mStages.size();
        }

        public void bindItem(StageViewHolder holder, final int position) {

            final StageInfoWarpModel stage = mStages.get(position);
            holder.mStageText.setText(stage.subTitle);
            // Items keyed with the CardInstallmentDetailModel class name hide the fee line, and
            // further down they route their click to the installment listener instead of the stage
            // listener.
            if (stage.key.equals(CardInstallmentDetailModel.class.getName())) {
                holder.mFeeText.setVisibility(View.GONE);
            } else {
                holder.mFeeText.setText(stage.subContents);
                holder.mFeeText.setVisibility(View.VISIBLE);
            }
            // The background drawable's level is 1 for the selected item and 0 otherwise, so a
            // level-aware background can draw the two states differently.
            holder.mRootView.getBackground().setLevel(stage.mIsSelected ? 1 : 0);
            // The colours are ARGB: opaque white on the selected tile, dark grays otherwise.
            holder.mStageText.setTextColor(stage.mIsSelected ? 0xFFFFFFFF : 0xFF333333);
            holder.mFeeText.setTextColor(stage.mIsSelected ? 0xFFFFFFFF : 0xFF666666);
            bindTexts(holder, stage);
            // Text sizes follow the mLayoutMode in effect at bind time, not the one in effect when
            // the holder was created.
            applyTextStyle(holder, mLayoutMode == LAYOUT_FORCE_LINEAR, stage);

            if (!stage.key.equals(CardInstallmentDetailModel.class.getName())) {
                // The position is captured when the item is bound; every data change goes through
                // notifyDataSetChanged, which rebinds the items and so refreshes the captured
                // positions.
                holder.mRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyStageSelected(position);
                    }
                });
            } else {
                holder.mRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requires setOnInstallmentSelectedListener to have been called before a
                        // card installment tile can be tapped.
                        mInstallmentListener.onInstallmentSelected(position, stage);
                    }
                });
            }
        }

        /**
         * The row uses smaller starting sizes (13, 10 and 10 dp) than the grid (14, 12 and 12 dp),
         * because row tiles are narrower.
         */
        private void applyTextStyle(StageViewHolder holder, boolean isLinearLayout, StageInfoWarpModel stage) {
            if (isLinearLayout) {
                setAutoSizeText(holder.mStageText, stage.subTitle, 13);
                setAutoSizeText(holder.mFeeText, stage.subContents, 10);
                setAutoSizeText(holder.mDiscountText, stage.discountFeeDesc, 10);
            } else {
                setAutoSizeText(holder.mStageText, stage.subTitle, 14);
                setAutoSizeText(holder.mFeeText, stage.subContents, 12);
                setAutoSizeText(holder.mDiscountText, stage.discountFeeDesc, 12);
            }
        }

        /**
         * Posted so it runs once the TextView has been laid out. It first resets the view to the
         * default size, so a recycled view does not start from a size it was shrunk to for earlier
         * text, then Views.adjustTextSize fits the text, given DP_2 in pixels.
         */
        private void setAutoSizeText(final TextView textView, final String text, final int defaultSize) {
            // NOTE: 字体减少一点点防溢出
            textView.post(new Runnable() {
                @Override
                public void run() {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize);
                    Views.adjustTextSize(textView, text, getResources().getDimensionPixelOffset(R.dimen.DP_2));
                }
            });
        }

        public StageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_layout_take_spend_item, parent, false);
            // Any theme other than THEME_WHITE keeps the background set by the inflated layout.
            if (mTheme == THEME_WHITE) {
                view.setBackground(PayResourcesUtilKt.getDrawable(R.drawable.pay_take_spend_stage_white_item_selector));
            }

            if (mLayoutMode == LAYOUT_FORCE_LINEAR) {
                // Tiles are sized so that two and a half fit in the measured width minus DP_10 on
                // each side. For example, with a measured width of 1080 px and DP_10 at 30 px, the
                // width is (1080 − 60) / 2.5 = 408 px.
                int width = getMeasuredWidth() - 2 * PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_10);
                int height;
                if (mUseLargeLayout) {
                    height = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_70);
                } else {
                    height = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_67);
                }
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) (width / 2.5f), height
                ));
            } else {
                // Grid tiles fill their column and wrap their content, with a minimum height that
                // rises from DP_70 to pay_dimen_76dp for the large layout.
                int minHeight;
                if (mUseLargeLayout) {
                    minHeight = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.pay_dimen_76dp);
                } else {
                    minHeight = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_70);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                view.setMinimumHeight(minHeight);
                view.setLayoutParams(layoutParams);
            }
            return new StageViewHolder(view);
        }

        /**
         * Caches the views found in pay_layout_take_spend_item; mRootView is the tile itself and
         * carries the click listener and the background level.
         */
        class StageViewHolder extends RecyclerView.ViewHolder {

            TextView mStageText;
            TextView mFeeText;
            TextView mCornerMarkText;
            TextView mDiscountText;
            View mRootView;

            StageViewHolder(View itemView) {
                super(itemView);
                mRootView = itemView;
                mStageText = (TextView) Views.findViewById(itemView, R.id.tv_stage);
                mFeeText = (TextView) Views.findViewById(itemView, R.id.tv_fee);
                mCornerMarkText = (TextView) Views.findViewById(itemView, R.id.pay_tv_take_spend_stage_item_corner_mark);
                mDiscountText = (TextView) Views.findViewById(itemView, R.id.pay_tv_discountFeeDesc);
            }
        }

        public void bindTexts(StageViewHolder holder, StageInfoWarpModel model) {
            bindTermNo(holder, model);
            bindFeeDesc(holder, model);
        }

        /**
         * The discount line is hidden when its text is null or empty. Otherwise it is orange
         * (pay_color_FF7700) on an unselected tile and white on the selected one.
         */
        public void bindFeeDesc(StageViewHolder holder, StageInfoWarpModel model) {
            if (StringUtil.emptyOrNull(model.discountFeeDesc)) {
                holder.mDiscountText.setVisibility(View.GONE);
            } else {
                holder.mDiscountText.setText(model.discountFeeDesc);
                holder.mDiscountText.setTextColor(model.mIsSelected ? 0xFFFFFFFF
                    : PayResourcesUtilKt.getColor(R.color.pay_color_FF7700));
                holder.mDiscountText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The corner mark is shown only when termNoSubscript has text.
         */
        public void bindTermNo(StageViewHolder holder, StageInfoWarpModel model) {
            if (StringUtil.emptyOrNull(model.termNoSubscript)) {
                holder.mCornerMarkText.setVisibility(View.GONE);
            } else {
                holder.mCornerMarkText.setText(model.termNoSubscript);
                holder.mCornerMarkText.setVisibility(View.VISIBLE);
            }
        }
    }
}
