/*
 * Shows one emoticon package as a scrolling grid, with a delete button pinned at the bottom right
 * and a long-press preview that follows the finger. The column count comes from the screen width.
 * An item decoration spaces the grid and pads the last row so it can scroll clear of the delete
 * button. A long press adds the preview to the window's decor view and sets a flag. From then on,
 * dispatchTouchEvent sends every touch to checkEmoticonIntroduce, which turns the finger position
 * into an adapter position using item pitches measured after setData lays out, until an up or
 * cancel removes the preview.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.OnEmoticonClickListener;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonPackage;

/**
 * 表情
 */
public class EmojiEmoticonWidget extends FrameLayout {

    /**
     * 最小列数
     */
    public static int MIN_SPAN_COUNT = 8;

    /**
     * Gap between neighbouring items, in design units passed through getAdapterPx; the decoration
     * gives each item half of it on each side.
     */
    private static final int ITEM_INTERVAL = 26;

    /**
     * Distance from the grid's outer edge to the outer side of the first and last columns, in
     * design units.
     */
    private static final int LR_INTERVAL = 28;

    /**
     * Bottom gap under every row except the first position and the last row, in design units.
     */
    private static final int TB_OFFSET = 32;

    /**
     * 表情
     */
    private RecyclerView mRvEmoji;

    /**
     * 根布局，用于添加表情说明视图
     */
    private ViewGroup mDecorView;

    private GridLayoutManager mGridLayoutManager;

    private EmojiAdapter mEmojiAdapter;

    private EmoticonKeyboardTraceManager mTraceManager;

    private OnEmoticonClickListener mOnEmoticonClickListener;

    private int spanCount = MIN_SPAN_COUNT;

    /**
     * Row pitch: item height plus the bottom offset, measured in setData's posted task.
     */
    private int mItemVerticalSpace;

    /**
     * Column pitch: item width plus both side insets. It stays zero until measured, and
     * checkEmoticonIntroduce keeps the preview hidden while it is zero.
     */
    private int mItemHorizontalSpace;

    /**
     * Half of the item interval in pixels, used as the left and right inset of every item.
     */
    private int mItemLeftRightInterval;

    private int mItemTopBottomOffset;

    /**
     * Scroll listener shared with the delete view; it is also asked for the top-left view that
     * decides when the preview hides.
     */
    private EmojiAnimationScrollListener mEmojiAnimationScrollListener;

    private EmojiDeleteView mDeleteView;

    /**
     * 最后一行的第一个表情所在的position
     */
    private int mLastRowFirstPosition;

    private EmojiIntroduceView mEmojiIntroduceView;

    /**
     * True from a long press until up or cancel. While it is set, dispatchTouchEvent routes all
     * touches to the preview logic instead of the grid.
     */
    private boolean mIsShowingEmoticonIntroduce;

    /**
     * Adapter position the preview currently shows, or -1 when hidden, so repeated moves over one
     * item do not rebuild it.
     */
    private int mCurrentPosition = -1;

    /**
     * Anchor holder and its position, captured on the first move of a preview gesture and cleared
     * on up or cancel, so every row and column in one gesture is counted from the same item.
     */
    private RecyclerView.ViewHolder mFirstVisibleViewHolder;

    private int mFirstVisibleItemPosition;

    public EmojiEmoticonWidget(Context context, boolean isSupportBrandTheme, RecyclerView.RecycledViewPool pool) {
        super(context);

        // An Activity gives its decor view at once. Other contexts resolve the window in a posted
        // task, after attachment. If none is found, mDecorView stays null and long presses show
        // nothing until setDecorView supplies one.
        if (getContext() instanceof Activity) {
            mDecorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    EmojiContextWrapper emojiContextWrapper = EmojiContextWrapper
                            .getEmojiContextWrapper(EmojiEmoticonWidget.this);
                    if (null != emojiContextWrapper && null != emojiContextWrapper.getWindow()) {
                        mDecorView = (ViewGroup) emojiContextWrapper.getWindow().getDecorView();
                    }
                }
            });
        }

        // The delete view is created first because the decoration and scroll listener built in
        // initRecyclerView read it.
        initDeleteView(isSupportBrandTheme);
        initRecyclerView(pool);
    }

    /**
     * 计算表情列数
     */
    private void calculateSpanCount() {
        int width = EmoticonKeyboardUtils.getScreenWidth();

        mItemLeftRightInterval = EmoticonKeyboardUtils.getAdapterPx(ITEM_INTERVAL) / 2;
        // Edge items already carry half the gap as inset, so padding of the outer interval minus
        // that half puts LR_INTERVAL between the edge and the item.
        int paddingLeftRight = EmoticonKeyboardUtils.getAdapterPx(LR_INTERVAL) - mItemLeftRightInterval;
        mRvEmoji.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);

        mItemTopBottomOffset = EmoticonKeyboardUtils.getAdapterPx(TB_OFFSET);

        int itemWidth = EmoticonKeyboardUtils.getAdapterPx(ITEM_INTERVAL) + EmojiImageView.EMOJI_SIZE;

        // Example: with itemWidth 90 px and 1000 px left after padding, extra is 1000 - 720 = 280,
        // and 280 / 90 = 3 gives 11 columns. A narrower screen falls back to MIN_SPAN_COUNT.
        int extraWidth = width - mRvEmoji.getPaddingLeft() - mRvEmoji.getPaddingRight() - MIN_SPAN_COUNT * itemWidth;
        if (extraWidth > 0) {
            spanCount = MIN_SPAN_COUNT + extraWidth / itemWidth;
        } else {
            spanCount = MIN_SPAN_COUNT;
        }

        mGridLayoutManager.setSpanCount(spanCount);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span depends on the screen width, and the last-row start depends on the span, so
        // both are recomputed in this order.
        calculateSpanCount();
        updateLastRowFirstPosition(mEmojiAdapter.getEmoticonPackage());
    }

    /**
     * 初始化右下角“删除按钮”
     */
    private void initDeleteView(boolean isSupportBrandTheme) {
        LayoutParams layoutParams = new LayoutParams(EmoticonKeyboardUtils.getAdapterPx(118),
                EmoticonKeyboardUtils.getAdapterPx(80));
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.rightMargin = EmoticonKeyboardUtils.getAdapterPx(28);
        if (isSupportBrandTheme) {
            layoutParams.bottomMargin = EmoticonKeyboardUtils.getAdapterPx(36);
        } else {
            layoutParams.bottomMargin = EmoticonKeyboardUtils.getAdapterPx(72);
        }

        mDeleteView = new EmojiDeleteView(getContext());
        mDeleteView.setLayoutParams(layoutParams);
        addView(mDeleteView);
    }

    /**
     * 初始化表情界面
     */
    private void initRecyclerView(RecyclerView.RecycledViewPool pool) {
        mRvEmoji = new RecyclerView(getContext());

        mEmojiAdapter = new EmojiAdapter(getContext());
        mEmojiAdapter.setOnItemLongClickListener(new EmojiAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(View view, int position) {
                // Items that are not fully opaque ignore the long press, but it still returns true
                // so the press is consumed.
                if (view.getAlpha() != 1) {
                    return true;
                }
                showEmoticonIntroduceView(position);
                return true;
            }
        });
        mEmojiAdapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same opacity rule as the long press: only fully opaque items report a click.
                if (view.getAlpha() != 1) {
                    return;
                }
                Emoticon emoticon = mEmojiAdapter.getData().get(position);
                if (mTraceManager != null) {
                    mTraceManager.traceEmoticonClick(emoticon.code);
                }
                if (mOnEmoticonClickListener != null) {
                    mOnEmoticonClickListener.onEmoticonClick(emoticon);
                }
            }
        });

        mGridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // When the adapter has a title, position 0 spans the whole row so emoticons start
                // on the next row.
                if (position == 0 && mEmojiAdapter.getTitle() != null) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });

        mRvEmoji.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.left = mItemLeftRightInterval;
                outRect.right = mItemLeftRightInterval;

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();
                // Position 0 gets no bottom gap. Last-row items get the delete button's height
                // plus its bottom margin, so they can scroll above the button. That height is zero
                // until the button is laid out.
                if (position != 0) {
                    if (position >= mLastRowFirstPosition) {
                        outRect.bottom = mDeleteView.getHeight() + ((MarginLayoutParams) mDeleteView.getLayoutParams()).bottomMargin;
                    } else {
                        outRect.bottom = mItemTopBottomOffset;
                    }
                }
            }
        });
        mRvEmoji.setLayoutManager(mGridLayoutManager);
        mRvEmoji.setRecycledViewPool(pool);
        mEmojiAnimationScrollListener = new EmojiAnimationScrollListener(mRvEmoji, mDeleteView);
        mRvEmoji.addOnScrollListener(mEmojiAnimationScrollListener);
        mRvEmoji.setAdapter(mEmojiAdapter);

        // Index 0 puts the recycler beneath the delete view added earlier, so the button draws on
        // top.
        addView(mRvEmoji, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // This runs last because it sets padding and span on the recycler and layout manager
        // created above.
        calculateSpanCount();
    }

    /**
     * 手指移动时，检测是否需要隐藏已经显示的表情说明Popup
     */
    private boolean isNeedHideIntroduceView(float eventX, float eventY) {
        View topImg;
        topImg = mEmojiAnimationScrollListener.getAlphaLeftTopEmojiView();
        if (topImg == null) {
            return false;
        }
        // Hides when the finger is at or below that view's top and right of a point left of its
        // left edge by four-thirds of the half gap.
        if (eventX >= topImg.getLeft() - mItemLeftRightInterval * 4 / 3 && eventY >= topImg.getTop()) {
            return true;
        }
        return false;
    }

    private void updateIntroduceView(int position) {
        RecyclerView.ViewHolder viewHolder = mRvEmoji.findViewHolderForAdapterPosition(position);
        // A null holder means the position is not laid out, such as past the end or off screen.
        // The preview hides and the position resets, so returning to an item shows it again.
        if (viewHolder == null) {
            getEmojiIntroduceView().setVisibility(INVISIBLE);
            mCurrentPosition = -1;
            return;
        }
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        // Data index is one behind the adapter position, matching a title at position 0.
        getEmojiIntroduceView().updateIntroduceView(viewHolder.itemView, mEmojiAdapter.getData().get(position - 1));
    }

    private void showEmoticonIntroduceView(int position) {
        if (mDecorView == null) {
            return;
        }
        // Keeps ancestors from intercepting the following moves, so the whole gesture stays with
        // this widget.
        getParent().requestDisallowInterceptTouchEvent(true);
        mIsShowingEmoticonIntroduce = true;
        // The preview is added to the decor view on each long press and removed on up or cancel.
        mDecorView.addView(getEmojiIntroduceView());
        updateIntroduceView(position);
    }

    private void checkEmoticonIntroduce(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if(mFirstVisibleViewHolder == null) {
                    mFirstVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPosition();
                    if (mFirstVisibleItemPosition == -1) {
                        return;
                    }
                    mFirstVisibleViewHolder = mRvEmoji.findViewHolderForAdapterPosition(mFirstVisibleItemPosition);
                }
                float priorHeight;
                if(mFirstVisibleViewHolder instanceof EmojiAdapter.EmojiHolder) {
                    // If the anchor emoji has scrolled fully above the top and the finger is
                    // within the top offset, the finger counts as above the grid.
                    if (event.getY() < mItemTopBottomOffset && mFirstVisibleViewHolder.itemView.getBottom() < 0) {
                        priorHeight = -1;
                    } else {
                        priorHeight = event.getY() - mFirstVisibleViewHolder.itemView.getTop();
                    }
                } else {
                    // With a title as anchor, rows are counted from the title's bottom.
                    priorHeight = event.getY() - mFirstVisibleViewHolder.itemView.getBottom();
                }
                // Hides for a finger above the first row, below the widget or in the hide region.
                // It also hides while the column pitch is zero, which avoids dividing by zero
                // before measurement.
                if (priorHeight < 0 || event.getY() > getHeight() || isNeedHideIntroduceView(event.getX(), event.getY())
                        || mItemHorizontalSpace == 0) {
                    getEmojiIntroduceView().setVisibility(INVISIBLE);
                    mCurrentPosition = -1;
                    return;
                }

                int row = (int) (priorHeight / mItemVerticalSpace);
                int col = (int) (event.getX() - mRvEmoji.getPaddingLeft()) / mItemHorizontalSpace;
                col = Math.max(0, col);
                if(mFirstVisibleViewHolder instanceof EmojiAdapter.EmojiHolder) {
                    updateIntroduceView(mFirstVisibleItemPosition + row * spanCount + col);
                } else {
                    // The +1 skips the title row to reach the first emoticon.
                    updateIntroduceView(mFirstVisibleItemPosition + 1 + row * spanCount + col);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the intercept lock and clears the anchor so the next long press finds a
                // fresh first visible item.
                getParent().requestDisallowInterceptTouchEvent(false);
                mDecorView.removeView(mEmojiIntroduceView);
                mIsShowingEmoticonIntroduce = false;
                mFirstVisibleViewHolder = null;
                break;
            default:
                break;
        }
    }

    private EmojiIntroduceView getEmojiIntroduceView() {
        if (mEmojiIntroduceView == null) {
            // Built lazily with the recycler's second attached child passed as its reference view.
            mEmojiIntroduceView = new EmojiIntroduceView(getContext(), mRvEmoji.getChildAt(1));
        }
        return mEmojiIntroduceView;
    }

    private void updateLastRowFirstPosition(EmoticonPackage emoticonPackage) {
        // Despite its name, rows holds how many items sit in the last row. Example: 20 emoticons,
        // span 8 gives 4, so the last row starts at 17, covering positions 17 to 20 after the
        // title. 16 emoticons gives 8, so it starts at 9.
        int rows = emoticonPackage.emoticons.size() % spanCount;
        if (rows == 0) {
            rows = spanCount;
        }
        mLastRowFirstPosition = emoticonPackage.emoticons.size() - (rows - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mIsShowingEmoticonIntroduce) {
            checkEmoticonIntroduce(event);
            // Every event is consumed while the preview shows, so the grid neither scrolls nor
            // clicks under it.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(getHeight() != 0 && isShown()) {
            // After each layout while visible, calls the scroll listener directly with dy -1, so
            // its scroll handling runs without a real scroll.
            mEmojiAnimationScrollListener.onScrolled(mRvEmoji, 0, -1);
        }
    }

    public void setData(final EmoticonPackage emoticonPackage) {
        if (emoticonPackage == null) {
            return;
        }

        mEmojiAdapter.setData(emoticonPackage);
        updateLastRowFirstPosition(emoticonPackage);

        post(new Runnable() {
            @Override
            public void run() {
                // Read in a posted task so the item has been laid out; child 1 is the second
                // attached child, after the title when there is one.
                View itemView = mRvEmoji.getChildAt(1);
                if (itemView == null) {
                    return;
                }
                mItemVerticalSpace = itemView.getHeight() + mItemTopBottomOffset;
                mEmojiAnimationScrollListener.setEmojiTopSpace(mItemVerticalSpace);
                mItemHorizontalSpace = itemView.getWidth() + mItemLeftRightInterval * 2;
            }
        });
    }

    public void setOnDeleteTouchListener(OnTouchListener onTouchListener) {
        mDeleteView.setOnTouchListener(onTouchListener);
    }

    public void setDeleteViewEnable(boolean enable) {
        mDeleteView.setEnabled(enable);
    }

    public void setTraceManager(EmoticonKeyboardTraceManager traceManager) {
        mTraceManager = traceManager;
    }

    public void setOnEmoticonClickListener(OnEmoticonClickListener onEmoticonClickListener) {
        mOnEmoticonClickListener = onEmoticonClickListener;
    }


    public void setDecorView(ViewGroup mDecorView) {
        this.mDecorView = mDecorView;
    }
}
