/*
 * Hosts a sliding-up map card panel: the inflated layout supplies the panel, a draggable head with
 * an arrow image, an optional head content row and a content container that callers fill.
 * Construction inflates the views and starts the panel collapsed, with an anchor point taken from
 * the map height config or a default. setPanelHeight and setExpandedHeight size the panel, and
 * setMaxHeight forces an immediate measure and layout pass against the screen size. This view
 * registers itself as the panel's slide listener, so slide offsets and state changes update the
 * arrow image, are forwarded to mPanelSlideListeners and are reported as positions 0, 1 or 2 to an
 * optional arrow listener.
 */
package ctrip.business.crn.newmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout.PanelSlideListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout.PanelState;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import ctrip.android.map.util.CTMapSlidingPanelConfig.HeightConfig;
import ctrip.android.reactnativemap.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 地图弹出面板，内部使用 SlidingUpPanelLayout 实现上拉滑动
 */
public class CRNMapPopupView extends FrameLayout implements PanelSlideListener {

    /**
     * Extra height added on top of the requested panel height while the head view is visible,
     * converted to pixels once when the class loads; a request of 200px at density 3 becomes 200 +
     * 168 = 368px.
     */
    private final static int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(56); // 默认的head_View高度，用于计算锚点
    /**
     * Anchor fraction used when there is no config, or when the configured anchor is not strictly
     * between 0 and 1.
     */
    private final static float DEFAULT_ANCHOR_POINT = 0.5f;
    /**
     * Passed as the anchor when the config ignores anchoring; onPanelSlide also compares the slide
     * offset with it to pick the DOWN arrow.
     */
    private final static float NO_ANCHOR_POINT = 1.0f;
    /**
     * Spacing added while the head view is hidden, so the panel height is exactly the requested
     * height.
     */
    private final static int DEFAULT_TOP_SPACING_HEIGHT = 0;

    /**
     * DOWN and UP swap between two arrow drawables, and LINE shows a drag handle drawable.
     */
    public static enum ArrowType {DOWN, LINE, UP}


    private SlidingUpPanelLayout mSlidingPanelView;
    private RelativeLayout mapHeightChangeView;//头部标题和内容的全局布局
    private View mMapCardHeadView;//地图scrollView的头布局
    private LinearLayout headContentView;//地图scrollView的头布局 可以添加自定义内容！
    private FrameLayout fillContentView;//用来填充的自定义的空间方便后期扩展使用
    private LinearLayout mMapCardContentContainer;//地图scrollView的内容布局部分
    private LinearLayout mMapCardContentView;
    private ImageView mMapCardArrowView;
    /**
     * Last expanded height that passed both lower-bound checks in setExpandedHeight.
     */
    private float mExpandedHeight;
    private int mCollapsedHeight;
    /**
     * Last positive height given to setPanelHeight, stored without the head spacing;
     * getInitialPanelContentHeight adds the spacing back.
     */
    private int mLastPanelHeight;
    /**
     * Lower bound for setExpandedHeight; zero disables this check.
     */
    private int mAnchoredHeight;

    /**
     * Last arrow type drawn; stays null until updateArrowStatus runs with a non-null type and an
     * existing arrow view.
     */
    private volatile ArrowType isArrowDown = null;

    /**
     * When true, addToPanelContentView sends index 0 to the head content row instead of the card
     * content view.
     */
    private boolean enableTopContainer;// 允许使用布局,为避免老代码影响,这里区分是否是对MapCardContentView的操作

    public void setEnableTopContainer(boolean enable) {
        this.enableTopContainer = enable;
    }

    /**
     * Does nothing unless the height-change view was found; otherwise sets this view's own height,
     * measures it exactly to the screen width and that height, and lays it out so that its bottom
     * sits on the screen bottom.
     */
    public void setMaxHeight(int height) {

        if (mapHeightChangeView != null) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) {
                // With no layout params yet, new params take the full parent width.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }

            lp.height = height;
            setLayoutParams(lp);
            int contentHeight = height;
            int widthSpec = MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);

            measure(widthSpec, heightSpec);

            int left = getPaddingLeft() + getLeft();
            // Top is the screen height minus the top padding and the height; a 2000px screen, 0
            // padding and a height of 800 give top 1200 and bottom 2000.
            int top = DeviceUtil.getScreenHeight() - getPaddingTop() - contentHeight;

            int right = getRight();
            int bottom = DeviceUtil.getScreenHeight();

            layout(left, top, right, bottom);


            // The panel is measured to the screen width and the height just laid out, then laid
            // out with its bottom at the height-change view's measured height minus the panel's
            // top.
            View panelView = findViewById(R.id.detail_map_panel_view);
            int panelWidthSpec = MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(), MeasureSpec.EXACTLY);
            int panelHeightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            panelView.measure(panelWidthSpec, panelHeightSpec);
            panelView.layout(panelView.getLeft(), panelView.getTop(), panelView.getRight(), mapHeightChangeView.getMeasuredHeight()
                    - panelView.getTop());


            // The content view's layout param width is used as an exact measure width, and its
            // height is the height of this view.
            View mapCustomContentView = findViewById(R.id.mapCustomContent);
            int customContentWidthSpec = MeasureSpec.makeMeasureSpec(mapCustomContentView.getLayoutParams().width, MeasureSpec.EXACTLY);
            int customContentHeightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            mapCustomContentView.measure(customContentWidthSpec, customContentHeightSpec);
            mapCustomContentView.layout(mapCustomContentView.getLeft(), mapCustomContentView.getTop(),
                    mapCustomContentView.getRight(), mapCustomContentView.getMeasuredHeight());

            // Collapses first, then reapplies the anchor through the after-layout variant, because
            // the panel now has real sizes.
            setPanelState(PanelState.COLLAPSED);//  set collapsed;
            setupAnchorPointAfterLayout();
        }

    }

    /**
     * 添加内容
     */
    public void addToPanelContentView(@NonNull View contentView, int index) {
        // Any other index, or a disabled flag, appends to the card content view at full width; the
        // index does not pick a position inside either container.
        if (enableTopContainer && index == 0) {
            // 这里这么做没有删除操作，暂时不对外提供删除接口
            headContentView.setVisibility(VISIBLE);
            if (headContentView != null) {
                headContentView.addView(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
        } else {
            if (mMapCardContentView != null) {
                mMapCardContentView.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }

    }

    /**
     * 更新箭头的状态
     */
    public void updateArrowStatus(ArrowType isArrowDown) {

        // Does nothing when the arrow view is missing; a null type leaves both the image and the
        // stored type unchanged.
        if (mMapCardArrowView != null) {
            if (isArrowDown == ArrowType.DOWN) {
                this.isArrowDown = ArrowType.DOWN;
                mMapCardArrowView.setImageResource(ctrip.android.map.R.drawable.cmap_arrow_down);
            } else if (isArrowDown == ArrowType.UP) {
                this.isArrowDown = ArrowType.UP;
                mMapCardArrowView.setImageResource(ctrip.android.map.R.drawable.cmap_arrow_up);
            } else if (isArrowDown == ArrowType.LINE) {
                mMapCardArrowView.setImageResource(R.drawable.hotel_bg_map_drag_anchor);
                this.isArrowDown = ArrowType.LINE;
            }

        }

    }

    /**
     * Iteration in the slide callbacks walks a snapshot of this copy-on-write list, and the
     * callbacks also lock on it.
     */
    private List<PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<>();

    /**
     * Optional; only the two-argument constructor sets it, and every use checks for null first.
     */
    private OnSlidingPanelArrowClickedListener mSlidingPanelArrowClickedListener;


    public CRNMapPopupView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * @param slidingPanelArrowClickedListener slidingPanel箭头点击事件的监听类
     */
    public CRNMapPopupView(@NonNull Context context, OnSlidingPanelArrowClickedListener slidingPanelArrowClickedListener) {
        // The one-argument constructor inflates and initialises everything before the listener is
        // stored here.
        this(context);
        this.mSlidingPanelArrowClickedListener = slidingPanelArrowClickedListener;
    }

    public CRNMapPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 当前高度
     */
    private int getDefaultPanelContentHeight() {
        // Returns the layout param height, which is a pixel size only when the layout or
        // setExpandedHeight set one rather than a MATCH_PARENT or WRAP_CONTENT constant.
        return mapHeightChangeView.getLayoutParams().height;
    }

    /**
     * 初始面板内容高度
     */
    private int getInitialPanelContentHeight() {
        // Same sum that setPanelHeight passes to the sliding panel, built from the last accepted
        // height.
        return mLastPanelHeight + (mMapCardHeadView != null && mMapCardHeadView.getVisibility() == VISIBLE ? DEFAULT_HEAD_VIEW_HEIGHT : DEFAULT_TOP_SPACING_HEIGHT);
    }


    /**
     * 初始化滑动控件
     */
    private void initSlidingPanelView() {
        // Removing this view as a listener before adding it keeps it registered once if this
        // method runs again.
        if (mSlidingPanelView != null) {
            setupAnchorPoint();
            setPanelState(PanelState.COLLAPSED);
            setPanelHeight(0);
            mSlidingPanelView.removePanelSlideListener(this);// 移除原有监听
            mSlidingPanelView.addPanelSlideListener(this);// 重新添加新的监听
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // inflate attaches the layout to this view and returns this view, so the lookups below
        // search its children.
        View rootView = inflate(getContext(), R.layout.crn_map_popupview_layout, this);
        mSlidingPanelView = (SlidingUpPanelLayout) rootView.findViewById(R.id.mapSlidingPanel);
        mapHeightChangeView = (RelativeLayout) rootView.findViewById(R.id.mapHeightChangeView);
        mMapCardHeadView = rootView.findViewById(R.id.mapDragContentView);
        mMapCardArrowView = (ImageView) rootView.findViewById(R.id.mapCardArrowView);
        mMapCardContentView = (LinearLayout) rootView.findViewById(R.id.mapCustomContent);//保存的供开发者使用的布局
        // Container and content view are the same view, so setPanelContentView also removes views
        // added by addToPanelContentView outside the head row.
        mMapCardContentContainer = mMapCardContentView;
        fillContentView = (FrameLayout) rootView.findViewById(R.id.fillContentView);
        headContentView = (LinearLayout) rootView.findViewById(R.id.headContentView);

        initSlidingPanelView();
    }

    /**
     * Picks the anchor: 1.0 if the config ignores anchoring, the configured anchor if it is
     * strictly between 0 and 1, otherwise 0.5; a configured 0 or 1 therefore falls back to 0.5.
     */
    private void setupAnchorPoint() {
        // 使用配置锚点
        HeightConfig baiduMapConfig = CTMapSlidingPanelConfig.getBaiduMapHeightConfig();
        if (baiduMapConfig != null) {
            // 配置忽略锚点时，不使用锚点
            if (baiduMapConfig.ignoreAnchored()) {
                setPanelAnchorPoint(NO_ANCHOR_POINT);
            } else {
                if (baiduMapConfig.getAnchoredPoint() > 0 && baiduMapConfig.getAnchoredPoint() < 1) {
                    setPanelAnchorPoint(baiduMapConfig.getAnchoredPoint());
                } else {
                    setPanelAnchorPoint(DEFAULT_ANCHOR_POINT);
                }
            }
        } else {
            // 没有配置则使用默认的锚点配置
            setPanelAnchorPoint(DEFAULT_ANCHOR_POINT);
        }
    }

    /**
     * Same choice as setupAnchorPoint, but applied through the panel's after-layout setter;
     * setMaxHeight calls it once layout is done.
     */
    private void setupAnchorPointAfterLayout() {
        // 使用配置锚点
        HeightConfig baiduMapConfig = CTMapSlidingPanelConfig.getBaiduMapHeightConfig();
        if (baiduMapConfig != null) {
            // 配置忽略锚点时，不使用锚点
            if (baiduMapConfig.ignoreAnchored()) {
                setPanelAnchorPointAfterLayout(NO_ANCHOR_POINT);
            } else {
                if (baiduMapConfig.getAnchoredPoint() > 0 && baiduMapConfig.getAnchoredPoint() < 1) {
                    setPanelAnchorPointAfterLayout(baiduMapConfig.getAnchoredPoint());
                } else {
                    setPanelAnchorPointAfterLayout(DEFAULT_ANCHOR_POINT);
                }
            }
        } else {
            // 没有配置则使用默认的锚点配置
            setPanelAnchorPointAfterLayout(DEFAULT_ANCHOR_POINT);
        }
    }


    /**
     * 设置展开态的高度
     */
    public void setExpandedHeight() {
        // 如果使用配置，则直接使用配置
        HeightConfig baiduMapHeightConfig = CTMapSlidingPanelConfig.getBaiduMapHeightConfig();
        float expandedHeight;
        if (baiduMapHeightConfig != null) {
            expandedHeight = baiduMapHeightConfig.getExpandedHeight();
        } else {
            // 否则使用默认计算规则
            expandedHeight = getDefaultPanelContentHeight();
        }

        // 不能小于初始高度，设置了锚点高度时也不能小于锚点高度
        int initialPanelContentHeight = getInitialPanelContentHeight();
        // Too-small heights are ignored and nothing changes; with a last panel height of 300 and a
        // visible head of 168px, a config height of 400 is below 468 and is dropped.
        if (expandedHeight < initialPanelContentHeight) return;
        if (mAnchoredHeight != 0 && expandedHeight < mAnchoredHeight) return;

        mExpandedHeight = expandedHeight;
        // 高度修正值
        float modifier = 0;

        ViewGroup.LayoutParams lp = mapHeightChangeView.getLayoutParams();
        // The modifier is zero, so the height is the expanded height truncated to an int.
        lp.height = (int) (expandedHeight + modifier);
        mapHeightChangeView.setLayoutParams(lp);
        mapHeightChangeView.requestLayout();

    }

    /**
     * 设置锚点，取值范围 0~1
     */
    public void setPanelAnchorPoint(float anchorPoint) {
        // Values outside 0 to 1 are ignored without notice.
        if (mSlidingPanelView != null && anchorPoint >= 0 && anchorPoint <= 1) {
            mSlidingPanelView.setAnchorPoint(anchorPoint);
        }
    }

    /**
     * Same range check as setPanelAnchorPoint, but calls the panel's after-layout setter.
     */
    public void setPanelAnchorPointAfterLayout(float anchorPoint) {
        if (mSlidingPanelView != null && anchorPoint >= 0 && anchorPoint <= 1) {
            mSlidingPanelView.setAnchorPointAfterLayout(anchorPoint);
        }
    }

    /**
     * 设置对滚动view的指定,如果不指定,则body内容全是可以滚动的; 指定后,只有内部可以全滚动
     *
     * @param scrollableView 可滚动的view
     */
    public void setPanelScrollableView(@NonNull View scrollableView) {
        if (mSlidingPanelView != null) {
            mSlidingPanelView.setScrollableView(scrollableView);
        }
    }

    /**
     * 设置面板状态
     */
    public void setPanelState(PanelState state) {
        // A null state is ignored.
        if (mSlidingPanelView != null && state != null) {
            mSlidingPanelView.setPanelState(state);
        }
    }

    /**
     * 替换面板内容
     */
    public void setPanelContentView(@NonNull View panelContentView) {
        // Clears the container first, so only the new view remains, sized to fill it.
        if (mMapCardContentContainer != null) {
            mMapCardContentContainer.removeAllViews();
            mMapCardContentContainer.addView(panelContentView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 高度必须大于0
     */
    public void setPanelHeight(int panelHeight) {
        // Zero or negative heights are ignored, and mLastPanelHeight keeps its old value.
        if (mSlidingPanelView != null && panelHeight > 0) {
            mLastPanelHeight = panelHeight;
            int topSpacingHeight = mMapCardHeadView != null && mMapCardHeadView.getVisibility() == VISIBLE ? DEFAULT_HEAD_VIEW_HEIGHT : DEFAULT_TOP_SPACING_HEIGHT;
            mSlidingPanelView.setPanelHeight(topSpacingHeight + panelHeight);
        }
    }

    /**
     * 触摸点在面板顶部上方 24dp 以外时不处理事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        LogUtil.e("SlidingPanelView onTouch event.getY() : " + ev.getY());
        LogUtil.e("SlidingPanelView onTouch mapHeightChangeView.getTop() : " + mapHeightChangeView.getTop());
        // Touches above the height-change view's top minus 24dp return false without reaching
        // children; with a top of 900px at density 3, any y below 828 is rejected. The
        // height-change view must exist here.
        if (ev.getY() < mapHeightChangeView.getTop() - ResoucesUtils.getPixelFromDip(24)) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Offsets outside 0 to 1 neither change the arrow nor reach listeners.
        if (slideOffset < 0 || slideOffset > 1) {
            return;
        }

        // 更新map arrow display
        ArrowType arrowType = ArrowType.DOWN;
        if (slideOffset == NO_ANCHOR_POINT) {
            arrowType = ArrowType.DOWN;
        } else if (slideOffset == 0) {
            arrowType = ArrowType.UP;
        }
        updateArrowStatus(arrowType);

        // 分发
        synchronized (mPanelSlideListeners) {
            for (PanelSlideListener panelSlideListener : mPanelSlideListeners) {
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelSlide(panel, slideOffset);
                }
            }
        }
    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState,
                                    PanelState newState) {

        LogUtil.d("onPanelStateChanged", "previousState=" + previousState + "  newState=" + newState);
        // 分发
        synchronized (mPanelSlideListeners) {
            for (PanelSlideListener panelSlideListener : mPanelSlideListeners) {
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelStateChanged(panel, previousState, newState);
                }
            }
        }
        // On ANCHORED, onTopButtonClickAtPosition runs before onDidScrollToPosition(1).
        if (newState == PanelState.ANCHORED) {
            if (mSlidingPanelArrowClickedListener != null) {
                mSlidingPanelArrowClickedListener.onTopButtonClickAtPosition();
            }
        }
        if (mSlidingPanelArrowClickedListener != null && newState != null) {
            // Only the three settled states report a position and change the arrow; any other
            // state does neither, and without a listener none of them change the arrow here.
            switch (newState) {
                case COLLAPSED:
                    mSlidingPanelArrowClickedListener.onDidScrollToPosition(2);
                    updateArrowStatus(ArrowType.UP);
                    break;
                case ANCHORED:
                    mSlidingPanelArrowClickedListener.onDidScrollToPosition(1);
                    updateArrowStatus(ArrowType.LINE);
                    break;
                case EXPANDED:
                    mSlidingPanelArrowClickedListener.onDidScrollToPosition(0);
                    updateArrowStatus(ArrowType.DOWN);
                    break;
            }
        }
    }

    /**
     * Lets a caller learn where the panel settled; positions use 0 expanded, 1 anchored, 2
     * collapsed.
     */
    public interface OnSlidingPanelArrowClickedListener {
        /**
         * 面板滚动到的位置
         *
         * @param pos 0 展开，1 锚点，2 收起
         */
        void onDidScrollToPosition(int pos);

        /**
         * 面板停在锚点时回调
         */
        void onTopButtonClickAtPosition();
    }
}
