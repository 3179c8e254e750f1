/*
 * Shows a list of images and videos in a paged, full-screen viewer that zooms open from a
 * thumbnail and shrinks back when closed. A caller fills it through initData(GalleryOption) or the
 * IM-style initData(View, List, int). Both paths build a PageViewAdapter over the shared image
 * list, attach it to the pager and install page-change and touch listeners. Those listeners keep
 * mPosition, the page counter, title, description, head and praise views, IP info and the bottom
 * float area in step with the selected item. Later calls can append or prepend items, forward
 * video controls to the adapter and close with or without animation.
 */
package ctrip.base.ui.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.adapter.PageViewAdapter;
import ctrip.base.ui.gallery.util.GalleryLogUtil;
import ctrip.base.ui.gallery.util.GalleryUtil;
import ctrip.base.ui.gallery.view.GalleryHeadView;
import ctrip.base.ui.gallery.view.GalleryPageControlIndicatorView;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerMuteChangeListener;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryBottomIPView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryPraiseView;
import ctrip.base.ui.videoplayer.widget.gallery.expandtext.GalleryExpandableView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.AppBridgeUtil;

import org.json.JSONArray;

/**
 * Custom RelativeLayout that owns the inflated gallery layout. State is spread over mPosition,
 * mImageList, mAdapter and mGalleryOption, which the two init paths set before any listener reads
 * them.
 */
public class GalleryView extends android.widget.RelativeLayout {

    /**
     * Helper built in initView with the head and praise views; it receives the option on every
     * init and answers the user, attention and praise callbacks.
     */
    private GalleryViewProx galleryViewProx;

    /**
     * Hook read by the PatchProxy.proxy check at the top of most methods; when the check reports
     * isSupported, the method returns at once, with the proxied result where it returns a value,
     * and the body below does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private PageViewAdapter mAdapter;
    private ViewPagerFixed mViewPager;
    private List<ImageItem> mImageList;
    private Context mContext;
    private TextView mPageNumText;
    /**
     * Index last shown, kept apart from mPosition. It is set on the initDataAction path and read
     * by setViewPagerInVisiable to report which item was open when the gallery closed.
     */
    private int mNowPage;
    private View mImgTitleLl;
    private View mtitleContainer;
    private ImageView mTitleArrowIv;
    private ImageView mTitleIconIv;
    private TextView mTitle;

    /**
     * Logical open flag: set true by both init paths, set false only by setViewPagerInVisiable. It
     * does not track the pager's real visibility, which isViewPagerVisiable reads.
     */
    private boolean mIsViewPagerVisiable = false;
    private GalleryOption mGalleryOption;
    private String buName;

    private RelativeLayout mContainer;

    /**
     * Thumbnail rectangles keyed by page index, used by finishPageView to shrink the container
     * back toward the thumbnail of the current page.
     */
    private HashMap<Integer, ThumbImgPosition> mPositionList;
    /**
     * Currently selected page index. Page listeners, back press, background pause and foreground
     * play, and the delayed video number text all read it.
     */
    private int mPosition;
    private GroupChangeListener mLoadMoreListener;
    private int mPostDataState;
    public FrameLayout mCustomContentDiscriptContanier;
    private View mImgContentDiscriptContainer;
    private GalleryHeadView mGalleryHeadView;

    private ViewGroup mGalleryHeadViewContainer;

    private GalleryPraiseView mGalleryPraiseView;

    private GalleryBottomIPView mBottomIPView;

    private GalleryExpandableView mExpandablDescribeView;
    private View mContentShadow;

    private FrameLayout mGalleryBottomBar;
    private View mDefaultBgView;
    private GalleryPageControlIndicatorView mPageControlIndicatorView;
    private View mPageControlIndicatorViewContainer;

    private FrameLayout mGalleryCustomBgContainer;

    public View mBottomSpaceViewContainer;
    private GalleryCloseAnimalStartListener closeAnimalStartListener;
    private View headOffsetHeightView;
    /**
     * Default applied to the pager in initView; setMainScrollEnabled updates both this field and
     * the pager.
     */
    private boolean mIsMainScrollEnabled = true;
    private FrameLayout mGalleryBottomFloatContanier;
    private GalleryBottomFloatHelper mGalleryBottomFloatHelper;

    private OriginImageActionManager originImageActionManager;
    /**
     * True while the IM open animation runs; onPageChanged skips the origin-image update until it
     * is false again.
     */
    private boolean isInViewPagerAnimation = false;
    /**
     * Null until onOrientationChanged accepts a change, so currentIsLandscape can report "unknown"
     * as well as true or false.
     */
    private Boolean mIsLandscape = null;
    private boolean isFromReturnLeftData = false;
    private OnVideoPlayerMuteChangeListener mVideoPlayerMuteChangeListener;
    /**
     * Becomes true on the first touch of the pager and is never reset here. Page-turn logging is
     * gated on it, so selections made in code before any touch are not logged.
     */
    private boolean isHasTouch;
    /**
     * Set by scrollToLastTip while a drag past the last item meets the tip threshold. On touch up
     * it triggers the snap back and the scroll-right-end handling.
     */
    private boolean isCanJumpWhenUp;
    /**
     * Default gap between pages, 15 dp in pixels. scrollToLastTip also subtracts it from the 70 dp
     * quit threshold.
     */
    public static final int PAGER_MARGIN = DeviceUtil.getPixelFromDip(15);

    /**
     * The layout must be inflated into this view before initView, because initView looks up every
     * child by id.
     */
    public GalleryView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_img_scale_components_new, this, true);
        initView();
    }

    public GalleryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_img_scale_components_new, this, true);
        initView();
    }

    /**
     * Entry point for the option-driven gallery. When the default background view has not been
     * measured yet (height 0), the real setup is posted. This lets a pending layout give the view
     * a size first, since getContainerWidth and getContainerMaxHight read that view's dimensions.
     */
    public void initData(final GalleryOption galleryOption) {
        if (PatchProxy.proxy(new Object[]{galleryOption}, this, changeQuickRedirect, false, 32187, new Class[]{GalleryOption.class}).isSupported) {
            return;
        }
        // getContainerWidth falls back to the screen width when this view's width is 0, but the
        // height has no fallback, so the setup waits when the height is 0.
        if (mDefaultBgView.getHeight() == 0) {
            postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32252, new Class[0]).isSupported) {
                        return;
                    }
                    initDataAction(galleryOption);
                }
            }, 0);
        } else {
            initDataAction(galleryOption);
        }
    }

    /**
     * IM entry point. It uses the same deferral as the option form: the setup is posted when the
     * background view has no height yet, otherwise it runs at once.
     */
    public void initData(final View thumbView, final List<ImageItem> arrayList, final int position) {
        if (PatchProxy.proxy(new Object[]{thumbView, arrayList, position}, this, changeQuickRedirect, false, 32184, new Class[]{View.class, List.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (mDefaultBgView.getHeight() == 0) {
            postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32269, new Class[0]).isSupported) {
                        return;
                    }
                    initDataIMAction(thumbView, arrayList, position);
                }
            }, 0);
        } else {
            initDataIMAction(thumbView, arrayList, position);
        }
    }

    private void forceCallRequestLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32231, new Class[0]).isSupported) {
            return;
        }
        parentLayout();
        requestLayout();
    }

    private void parentLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32232, new Class[0]).isSupported) {
            return;
        }
        ViewParent parent = getParent();
        if (parent != null && parent instanceof View) {
            View parentView = (View) parent;
            if (parentView.isLayoutRequested()) {
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(parentView.getWidth(), MeasureSpec.EXACTLY);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentView.getHeight(), MeasureSpec.EXACTLY);
                if (widthMeasureSpec > 0 && heightMeasureSpec > 0) {
                    parentView.measure(widthMeasureSpec, heightMeasureSpec);
                    parentView.layout(parentView.getPaddingLeft() + parentView.getLeft(),
                            parentView.getPaddingTop() + parentView.getTop(),
                            parentView.getWidth() + parentView.getPaddingLeft() + parentView.getLeft(),
                            parentView.getHeight() + parentView.getPaddingTop() + parentView.getTop());
                }
            }
        }
    }

    /**
     * Width available to the description text: the background view's width, or the device screen
     * width while that width is still 0.
     */
    private int getContainerWidth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32208, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        int containerWidth = getContainerMaxWidth();
        if (containerWidth == 0) {
            return DeviceUtil.getScreenWidth();
        } else {
            return containerWidth;
        }
    }

    /**
     * Null when no adapter exists yet; otherwise the adapter decides which player is current.
     */
    private CTVideoPlayer getCurrentCTVideoPlayer() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32233, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTVideoPlayer) proxyResult.result;
        }
        if (mAdapter != null) {
            return mAdapter.getCurrentCTVideoPlayer();
        }
        return null;
    }

    private int getTextViewHeight(TextView textView) {
        int iHeight;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{textView}, this, changeQuickRedirect, false, 32211, new Class[]{TextView.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        try {
            Layout layout = textView.getLayout();
            int desired = layout.getLineTop(textView.getLineCount());
            int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
            iHeight = desired + padding;
        } catch (Exception e) {
            return 0;
        }
        return iHeight;
    }

    private static boolean hasContent(TextView textView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{textView}, null, changeQuickRedirect, true, 32192, new Class[]{TextView.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (textView != null && textView.getText() != null && StringUtil.isNotEmpty(textView.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Setup path for a caller-supplied GalleryOption. It copies the option's list, position and
     * thumbnail map into fields and builds a new adapter. It sets up the indicator and pager,
     * starts the zoom-in animation and replaces the page and touch listeners. It then paints the
     * first page's texts directly, because setting the same current item does not fire
     * onPageSelected.
     */
    private void initDataAction(final GalleryOption galleryOption) {
        if (PatchProxy.proxy(new Object[]{galleryOption}, this, changeQuickRedirect, false, 32190, new Class[]{GalleryOption.class}).isSupported) {
            return;
        }
        // Re-shows the overlay containers that a previous video page or close may have hidden or
        // made invisible.
        setAllViewContainerShow(true);
        this.mGalleryOption = galleryOption;
        this.buName = galleryOption.buName;
        int position = galleryOption.position;
        this.mPosition = position;
        // This map is used only when closing. A null map makes finishPageView fall back to the
        // generic shrink animation.
        this.mPositionList = galleryOption.positionList;
        this.mIsViewPagerVisiable = true;
        this.mViewPager.setVisibility(View.VISIBLE);
        this.mViewPager.setEnabled(true);
        this.mImageList = galleryOption.arrayList;
        GalleryLogUtil.galleryDetailLogCallPV(getLogMap());
        this.galleryViewProx.setGalleryOption(mGalleryOption);
        // The gone listener routes the adapter's close completion into onGalleryGoneCallback, so
        // overlays, the open flag and the background are all cleared in one place.
        this.mAdapter = new PageViewAdapter(this, (Activity) mContext, this.mDefaultBgView, this.mImageList, this.mViewPager,
                galleryOption, new GalleryGoneListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGalleryGone() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32253, new Class[0]).isSupported) {
                    return;
                }
                onGalleryGoneCallback();
            }
        }, this.originImageActionManager
        );
        // Restores full background alpha and shows both backgrounds, which a previous close turned
        // off through onViewDismissCallDefaultBG.
        resetDefaultBgView();
        // The ONLY_BASIC_VIDEO style hides both element containers; any other style shows them
        // again, so a reused view does not keep the last style's state.
        if (galleryOption.elementStyle == Gallery.ElementStyle.ONLY_BASIC_VIDEO) {
            findViewById(R.id.rl_element_container1).setVisibility(GONE);
            findViewById(R.id.rl_element_container2).setVisibility(GONE);
        } else {
            findViewById(R.id.rl_element_container1).setVisibility(VISIBLE);
            findViewById(R.id.rl_element_container2).setVisibility(VISIBLE);
        }
        // Tells the adapter which page it opens at before the adapter is attached to the pager.
        this.mAdapter.setFirstInPosition(mPosition);
        ImageItem initImageItem = null;
        try {
            initImageItem = this.mImageList.get(this.mPosition);
        } catch (Exception e) {
        }
        // The indicator gets its point count from getRelCount. updateViewShowWhenImageItemChange
        // later moves its selected index on each page change.
        if (galleryOption.showPageControl) {
            mPageControlIndicatorViewContainer.setVisibility(View.VISIBLE);
            mPageControlIndicatorView = mPageControlIndicatorViewContainer.findViewById(R.id.gallery_detail_PageControlIndicatorView);
            if (mPageControlIndicatorView != null) {
                mPageControlIndicatorView.setPointCount(mAdapter.getRelCount());
            }
        } else {
            mPageControlIndicatorViewContainer.setVisibility(View.GONE);
        }

        // The head, praise and overlay visibility for the first item is applied 100 ms later,
        // using the pager's current item at that time rather than the requested position.
        if (initImageItem != null) {
            final ImageItem finalInitImageItem = initImageItem;
            postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32254, new Class[0]).isSupported) {
                        return;
                    }
                    updateViewShowWhenImageItemChange(finalInitImageItem, mViewPager.getCurrentItem());
                }
            }, 100);
        }
        // The adapter must be attached before setCurrentItem; otherwise the pager has no pages and
        // the requested index is not kept.
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPager.setCurrentItem(galleryOption.position);
        // Clears listeners added by an earlier init on this same view, so page changes do not run
        // two handlers.
        this.mViewPager.clearOnPageChangeListeners();
        if (mAdapter != null) {
            mAdapter.setmPosition(galleryOption.position);
            this.mNowPage = galleryOption.position;
        }
        // The pager scales from its top-left corner, which the IM open animation relies on. This
        // path animates mContainer instead.
        this.mViewPager.setPivotX(0);
        this.mViewPager.setPivotY(0);
        this.mViewPager.setOffscreenPageLimit(1);
        // A null or negative pageMargin in the option means "use the default". For example, null
        // gives PAGER_MARGIN, 0 gives no gap, and 20 gives 20 px.
        if (galleryOption.pageMargin == null || galleryOption.pageMargin < 0) {
            this.mViewPager.setPageMargin(PAGER_MARGIN);
        } else {
            this.mViewPager.setPageMargin(galleryOption.pageMargin);
        }
        // Both cancel and end make the pager visible, and show all overlays only when the option
        // carries a click listener, so an interrupted animation still leaves a usable gallery.
        openAnimationSet(galleryOption, mContainer, new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationCancel(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32256, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                mViewPager.setVisibility(View.VISIBLE);
                if (galleryOption.listener != null) {
                    setAllViewsVisible();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32255, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                mViewPager.setVisibility(View.VISIBLE);
                if (galleryOption.listener != null) {
                    setAllViewsVisible();
                }
            }
        });

        // Page listener for the option path. Scroll callbacks feed the end-of-list tip check;
        // selection updates the index fields, texts, title events, group callback, head and praise
        // views, and the bottom web area.
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onPageScrollStateChanged(int arg0) {

            }

            // Each scroll frame re-evaluates whether the drag past the last item should act on
            // touch up.
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (PatchProxy.proxy(new Object[]{arg0, arg1, arg2}, this, changeQuickRedirect, false, 32257, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                scrollToLastTip(arg0, arg1, arg2, galleryOption);
            }

            // If scrollRightTips is non-empty and the type is COMPLETE, the position one past the
            // last image is not a real item. The pager is smoothly sent back to the last image and
            // nothing else is updated.
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32258, new Class[]{Integer.TYPE}).isSupported) {
                    return;
                }

                //hack 防止滑动越界
                if (!TextUtils.isEmpty(galleryOption.scrollRightTips) && galleryOption.scrollRightTipsType == ScrollRightTipsType.COMPLETE && position == mImageList.size()) {
                    mViewPager.setCurrentItem(position - 1, true);
                    return;
                }
                // Any other position at or past the list end is ignored, so mImageList.get below
                // stays in range.
                if (position >= mImageList.size()) {
                    return;
                }
                // Only touch-driven turns are logged. A new index lower than mPosition logs
                // "forward", otherwise "backward", and panorama items also get a VR trace.
                if (isHasTouch) {
                    if (mPosition > position) {
                        turnLog("forward", mImageList.get(position));
                    } else {
                        turnLog("backward", mImageList.get(position));
                    }
                    logVRShowing(mImageList.get(position));
                }
                if ((mAdapter != null)) {
                    mAdapter.setmPosition(position);
                }
                mPosition = position;
                mNowPage = position;
                // Without a load-more listener the counter shows the global index over the
                // adapter's real count, such as "4/12". With one, it shows the item's own
                // itemIdInGroup over groupCount, so numbering restarts in each group.
                if ((mLoadMoreListener == null)) {
                    setViewText(mNowPage, mAdapter.getRelCount(), mImageList.get(position).name, mImageList.get(position).description);
                } else {
                    setViewText(mImageList.get(position).itemIdInGroup, mImageList.get(position).groupCount, mImageList.get(position).name, mImageList.get(position).description);
                }
                setViewEvent(mImageList.get(position));
                // Reports the new position, its item and the groupId of the list's last item. The
                // listener can use that id to decide whether more data is needed; the groups
                // arrive through returnLeftData and returnRightData.
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onScrollToNextGroup(position, mImageList.get(position), mImageList.get(mImageList.size() - 1).groupId);
                }
                mPosition = position;
                updateViewShowWhenImageItemChange(mImageList.get(position), position);
                try {
                    buildAndRefreshBottomFloatContainer(mImageList.get(position).bottomWebViewUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Paints the first page directly. Any exception, such as an out-of-range position, is
        // printed and the remaining setup still runs.
        try {
            this.mViewPager.setCurrentItem(galleryOption.position);
            // Uses the adapter's getCount here, while the page listener uses getRelCount; the
            // group-based branch matches the listener's.
            if ((this.mLoadMoreListener == null)) {
                setViewText(this.mNowPage, this.mAdapter.getCount(), this.mImageList.get(galleryOption.position).name, this.mImageList.get(galleryOption.position).description);
            } else {
                setViewText(this.mImageList.get(galleryOption.position).itemIdInGroup, this.mImageList.get(galleryOption.position).groupCount, this.mImageList.get(galleryOption.position).name, this.mImageList.get(galleryOption.position).description);
            }
            setViewEvent(this.mImageList.get(galleryOption.position));
            if (this.mLoadMoreListener != null) {
                mLoadMoreListener.onScrollToNextGroup(this.mPosition, mImageList.get(mNowPage), mImageList.get(mImageList.size() - 1).groupId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads the first item's bottom web URL, if any, into the float helper; failures are only
        // printed.
        try {
            this.buildAndRefreshBottomFloatContainer(mImageList.get(galleryOption.position).bottomWebViewUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Touch listener that always returns false, so the pager keeps handling the gesture
        // itself. It marks that a touch happened and acts on the scroll-right-end state when the
        // finger lifts.
        this.mViewPager.setOnTouchListener(new OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 32259, new Class[]{View.class, MotionEvent.class});
                if (proxyResult.isSupported)
                    return (boolean) proxyResult.result;
                isHasTouch = true;
                // Only ACTION_UP and ACTION_CANCEL go on; every other action returns at once.
                if (!(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    return false;
                }
                // A drag past the last item snaps back to mPosition and disables the pager. After
                // the 200 delay passed to ThreadUtils.runOnUiThread, the pager is re-enabled and
                // the flag is cleared.
                if (isCanJumpWhenUp) {
                    mViewPager.setCurrentItem(mPosition, true);
                    mViewPager.setEnabled(false);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32260, new Class[0]).isSupported) {
                                return;
                            }
                            mViewPager.setEnabled(true);
                            isCanJumpWhenUp = false;
                            // QUIT closes the gallery and then notifies the end listener. COMPLETE
                            // only notifies the end listener and leaves the gallery open.
                            if (galleryOption.scrollRightTipsType == ScrollRightTipsType.QUIT) {
                                closeCurrentViewAnimal();
                                if (galleryOption.scrollRightEndBlockListener != null) {
                                    galleryOption.scrollRightEndBlockListener.onScrollRightEnd();
                                }
                            } else if (galleryOption.scrollRightTipsType == ScrollRightTipsType.COMPLETE) {
                                if (galleryOption.scrollRightEndBlockListener != null) {
                                    galleryOption.scrollRightEndBlockListener.onScrollRightEnd();
                                }
                            }
                        }
                    }, 200);
                }
                return false;
            }
        });
        // Call trace logged once per init, using the option's biztype and log extras.
        callLog();
        // Replays a mute listener stored before the adapter existed. Only this init path replays
        // it.
        setVideoPlayerMuteChangeListener(mVideoPlayerMuteChangeListener);
    }

    /**
     * Setup used by the IM entry point. It builds its own GalleryOption with buName "im" and the
     * share and top download buttons hidden. It zooms mViewPager itself from the thumbnail, and
     * its page handling goes through onPageChanged instead of the group-aware logic.
     */
    public void initDataIMAction(final View thumbView, final List<ImageItem> arrayList1, final int position) {
        if (PatchProxy.proxy(new Object[]{thumbView, arrayList1, new Integer(position)}, this, changeQuickRedirect, false, 32185, new Class[]{View.class, List.class, Integer.TYPE}).isSupported) {
            return;
        }
        GalleryLogUtil.galleryDetailLogCallPV(getLogMap());

        setAllViewContainerShow(true);
        this.mIsViewPagerVisiable = true;
        mGalleryBottomBar.setVisibility(View.VISIBLE);
        this.mViewPager.setVisibility(View.VISIBLE);
        this.mViewPager.setEnabled(true);
        this.mImageList = arrayList1;
        // The option is created here, so fields like positionList, thumbView and scrollRightTips
        // keep their defaults. This path therefore has no thumbnail map for closing and no
        // end-of-list tip.
        GalleryOption galleryOption = new GalleryOption();
        galleryOption.needHideShareBtn = true;
        galleryOption.needHideTopDowloadBtn = true;
        galleryOption.buName = "im";
        this.mGalleryOption = galleryOption;
        this.galleryViewProx.setGalleryOption(mGalleryOption);
        this.mAdapter = new PageViewAdapter(this, (Activity) mContext, this.mDefaultBgView, this.mImageList, this.mViewPager,
                galleryOption, new GalleryGoneListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGalleryGone() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32270, new Class[0]).isSupported) {
                    return;
                }
                onGalleryGoneCallback();
            }
        }, this.originImageActionManager
        );
        // Unlike initDataAction, the pager is given its adapter and index before the first-item
        // runnable is posted.
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPager.setCurrentItem(position);
        ImageItem initImageItem = null;
        try {
            // This reads the position argument, the page the gallery is opened at.
            initImageItem = this.mImageList.get(position);
        } catch (Exception e) {
        }
        if (initImageItem != null) {
            final ImageItem finalInitImageItem = initImageItem;
            postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32271, new Class[0]).isSupported) {
                        return;
                    }
                    updateViewShowWhenImageItemChange(finalInitImageItem, mViewPager.getCurrentItem());
                }
            }, 100);
        }
        // Drops listeners from any earlier init before this path adds its own.
        this.mViewPager.clearOnPageChangeListeners();
        if (mAdapter != null) {
            mAdapter.setmPosition(position);
        }
        // Both rectangles are taken in window coordinates. Both are then shifted by the
        // container's global offset, so the animation values are relative to the activity
        // container.
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        ((Activity) mContext).findViewById(R.id.container)
                .getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // The thumbnail rectangle is widened or heightened around its center to match the
        // container's aspect ratio, so the uniform startScale does not distort the image. For
        // example, a 200×100 thumbnail against a 1080×1920 container is wider, so startScale =
        // 200/1080 ≈ 0.185. The start height becomes ≈ 355.6, so top and bottom each move out by ≈
        // 127.8, which is truncated to int in the Rect.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;

        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight =
                    (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // A top-left pivot makes the scaled pager's corner land exactly on startBounds.left/top,
        // which matches the X and Y animators.
        this.mViewPager.setPivotX(0);
        this.mViewPager.setPivotY(0);
        this.mViewPager.setOffscreenPageLimit(1);
        // The pager animates from the thumbnail position and scale to full size and full opacity
        // over 300 ms, decelerating.
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this.mViewPager, View.X,
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mViewPager, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mViewPager,
                        View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mViewPager,
                        View.SCALE_Y, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mViewPager, View.ALPHA, 0, 1));
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        // Cancel and end both clear the animation flag and make the pager visible. Only end calls
        // onPageChanged again, so the origin-image state is applied once the flag is off.
        set.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationCancel(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32273, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                isInViewPagerAnimation = false;
                mViewPager.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32272, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                isInViewPagerAnimation = false;
                mViewPager.setVisibility(View.VISIBLE);
                onPageChanged(position);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32274, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationStart(animator);
                // Set at start so the onPageChanged call right after set.start does not update the
                // origin-image manager mid-zoom.
                isInViewPagerAnimation = true;
            }
        });

        set.start();

        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onPageScrollStateChanged(int arg0) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32275, new Class[]{Integer.TYPE}).isSupported) {
                    return;
                }
                // Positions past the list end are ignored. If mImageList is null, the check is
                // skipped and the get below throws.
                if (mImageList != null && position >= mImageList.size()) {
                    return;
                }
                ImageItem imageItem = mImageList.get(position);
                // Same touch-gated turn logging as the option path, without the panorama trace.
                if (isHasTouch) {
                    if (mPosition > position) {
                        turnLog("forward", imageItem);
                    } else {
                        turnLog("backward", imageItem);
                    }
                }
                mPosition = position;
                onPageChanged(mPosition);
                setViewEvent(imageItem);
                if ((mAdapter != null)) {
                    mAdapter.setmPosition(position);
                }
                mPosition = position;
                updateViewShowWhenImageItemChange(imageItem, position);
            }
        });

        // Sets the current item again and paints the page text at once, since the open animation
        // may run before any page is selected.
        this.mViewPager.setCurrentItem(position);
        onPageChanged(position);
        this.mViewPager.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Only records that a touch occurred and always returns false; this path has no
        // end-of-list handling.
        this.mViewPager.setOnTouchListener(new OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 32276, new Class[]{View.class, MotionEvent.class});
                if (proxyResult.isSupported)
                    return (boolean) proxyResult.result;
                isHasTouch = true;
                return false;
            }
        });
        callLog();
    }

    /**
     * Traces only items that carry a panoramaConfig, adding that config as JSON to the common log
     * map.
     */
    private void logVRShowing(ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32235, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        if (imageItem != null && imageItem.panoramaConfig != null) {
            Map<String, Object> map = getLogMap();
            map.put("panoramaConfig", ReactNativeJson.toJson(imageItem.panoramaConfig));
            UBTLogUtil.logTrace("o_bbz_imagebrowser_panorama", map);
        }
    }

    /**
     * Looks up all children once, after inflation. It wires the description click and expand
     * listeners, then creates the proxy helper and shows the overlay containers. The pager starts
     * GONE until an init path shows it.
     */
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32178, new Class[0]).isSupported) {
            return;
        }
        mGalleryBottomFloatContanier = (FrameLayout) this.findViewById(R.id.gallery_bottom_float_container);
        mGalleryBottomFloatHelper = new GalleryBottomFloatHelper(mGalleryBottomFloatContanier);
        this.mCustomContentDiscriptContanier = (FrameLayout) this.findViewById(R.id.gallery_bottom_customview_contanier);
        this.mExpandablDescribeView = (GalleryExpandableView) this.findViewById(R.id.img_describe_view);
        this.mBottomIPView = (GalleryBottomIPView) this.findViewById(R.id.img_bottom_ip_view);
        this.mGalleryHeadView = (GalleryHeadView) this.findViewById(R.id.gallery_headview);
        this.mGalleryHeadViewContainer = (ViewGroup) this.findViewById(R.id.gallery_headview_container);
        this.mGalleryPraiseView = (GalleryPraiseView) this.findViewById(R.id.gallery_praiseview);
        this.mGalleryHeadViewContainer.setVisibility(View.GONE);
        this.mGalleryPraiseView.setVisibility(View.GONE);
        this.headOffsetHeightView = this.findViewById(R.id.gallery_image_head_offset_height_view);
        // Starts the head spacer at 6 dp; callers can change it with setHeadOffsetHeight.
        setHeadOffsetHeight(DeviceUtil.getPixelFromDip(6));
        originImageActionManager = new OriginImageActionManager(this);
        this.mViewPager = (ViewPagerFixed) findViewById(R.id.pager);
        this.mViewPager.setPageScrollEnabled(this.mIsMainScrollEnabled);
        this.mViewPager.setVisibility(View.GONE);
        this.mPageControlIndicatorViewContainer = this.findViewById(R.id.gallery_detail_PageControlIndicatorView_container);
        this.mImgContentDiscriptContainer = this.findViewById(R.id.img_content_discript_container);
        this.mtitleContainer = findViewById(R.id.title_container);
        this.mContentShadow = this.findViewById(R.id.img_describe_shadow);
        this.mBottomSpaceViewContainer = this.findViewById(R.id.img_bottom_space_height_view_container);
        this.mPageNumText = (TextView) this.findViewById(R.id.pre_img_page_num);
        this.mTitle = (TextView) findViewById(R.id.img_title);
        this.mTitleIconIv = (ImageView) this.findViewById(R.id.img_title_icon_iv);
        this.mTitleArrowIv = (ImageView) this.findViewById(R.id.img_title_arrow_iv);
        this.mImgTitleLl = this.findViewById(R.id.img_title_ll);
        this.mContainer = (RelativeLayout) this.findViewById(R.id.view_contain);
        this.mGalleryBottomBar = (FrameLayout) this.findViewById(R.id.gallery_bottom_bar);
        this.mDefaultBgView = findViewById(R.id.default_bg_view);
        // A description click goes to the option's listener with the item and index from the
        // pager's current position. A missing adapter or a bad index just skips the callback.
        this.mExpandablDescribeView.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32251, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (mGalleryOption != null && mGalleryOption.descriptionClickListener != null) {
                    int currentIndex = mViewPager.getCurrentItem();
                    ImageItem imageItem = null;
                    try {
                        imageItem = mAdapter.arrayList.get(currentIndex);
                    } catch (Exception e) {
                    }
                    if (imageItem != null) {
                        GalleryCallbackModel galleryCallbackModel = new GalleryCallbackModel();
                        galleryCallbackModel.imageItem = imageItem;
                        galleryCallbackModel.currentIndex = currentIndex;
                        mGalleryOption.descriptionClickListener.onDescriptionClick(galleryCallbackModel);
                    }
                }
            }
        });
        // The shadow follows the expandable view's request. Expanding limits the text to the space
        // left above the fixed overlays.
        this.mExpandablDescribeView.setOnExpandViewListener(new GalleryExpandableView.OnExpandViewListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onShadowShowingChange(boolean isShowing) {
                if (PatchProxy.proxy(new Object[]{new Byte(isShowing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32267, new Class[]{Boolean.TYPE}).isSupported) {
                    return;
                }
                mContentShadow.setVisibility(isShowing ? VISIBLE : GONE);
            }

            public void onClickExpand() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32266, new Class[0]).isSupported) {
                    return;
                }

                // For example, a 1920 px view with a 200 px head container and a 300 px title
                // container, at 3× density where 25 dp is 75 px, gives 1920 − 200 − 300 − 75 =
                // 1345.
                int maxHeight = getHeight()
                        - mGalleryHeadViewContainer.getHeight()
                        - mtitleContainer.getHeight()
                        - DeviceUtil.getPixelFromDip(25);

                // A visible praise view takes its height plus 15 dp more. For example, 120 px of
                // praise at 3× density turns 1345 into 1345 − 120 − 45 = 1180.
                if (mGalleryPraiseView.getHeight() > 0) {
                    maxHeight = maxHeight - mGalleryPraiseView.getHeight() - DeviceUtil.getPixelFromDip(15);
                }
                mExpandablDescribeView.expandText(maxHeight);
            }
        });
        // Built after every view lookup, because it takes the head and praise views and installs
        // their listeners.
        this.galleryViewProx = new GalleryViewProx(this, mGalleryHeadView, mGalleryPraiseView);
        setAllViewContainerShow(true);
        galleryViewProx.initListeners();
    }

    /**
     * Passes the item's bottom web URL, possibly null or empty, to the float helper, which decides
     * what to show.
     */
    private void buildAndRefreshBottomFloatContainer(String bottomWebViewUrl) {
        if (PatchProxy.proxy(new Object[]{bottomWebViewUrl}, this, changeQuickRedirect, false, 32234, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mGalleryBottomFloatHelper != null) {
            mGalleryBottomFloatHelper.setH5Url(bottomWebViewUrl);
        }
    }

    /**
     * Action log sent whenever the overlays are hidden through setAllViewsGone.
     */
    private void exitLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32217, new Class[0]).isSupported) {
            return;
        }
        UBTLogUtil.logAction("c_platform_imageview_close", getLogMap());
    }

    /**
     * Width of the default background view, or 0 when that view is missing or not yet laid out.
     */
    public int getContainerMaxWidth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32189, new Class[0]);
        if (proxyResult.isSupported)
            return (int) proxyResult.result;
        return this.mDefaultBgView == null ? 0 : this.mDefaultBgView.getWidth();
    }

    /**
     * Height of the default background view, or 0 when missing or not yet laid out; initData uses
     * the same view's height to decide whether to wait.
     */
    public int getContainerMaxHight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32188, new Class[0]);
        if (proxyResult.isSupported)
            return (int) proxyResult.result;
        return this.mDefaultBgView == null ? 0 : this.mDefaultBgView.getHeight();
    }

    /**
     * Item under the pager's current index in the adapter's list. It is null when there is no
     * adapter or the index is out of range, because every exception is swallowed.
     */
    ImageItem getCurrentImageItem() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32182, new Class[0]);
        if (proxyResult.isSupported) {
            return (ImageItem) proxyResult.result;
        }
        ImageItem imageItem = null;
        try {
            imageItem = mAdapter.arrayList.get(getCurrentIndex());
        } catch (Exception e) {
        }
        return imageItem;
    }

    int getCurrentIndex() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32183, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return mViewPager.getCurrentItem();
    }

    /**
     * Close sequence run after the adapter's close: hide and log the overlays, clear the open flag
     * and notify the load-more listener, then hide the backgrounds.
     */
    private void onGalleryGoneCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32223, new Class[0]).isSupported) {
            return;
        }
        setAllViewsGone();
        setViewPagerInVisiable();
        onViewDismissCallDefaultBG();
    }

    /**
     * Asks the adapter to close its current page, which leads to onGalleryGoneCallback through the
     * gone listener. With no adapter, the callback runs directly.
     */
    public void closeCurrentViewAnimal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32222, new Class[0]).isSupported) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.closeCurrItemView();
        } else {
            onGalleryGoneCallback();
        }
    }

    /**
     * Undoes onViewDismissCallDefaultBG. The custom background container is touched only after
     * setGalleryCustomBgView has looked it up.
     */
    private void resetDefaultBgView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32194, new Class[0]).isSupported) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.setBgAlpha(255);
        }
        if (mDefaultBgView != null) {
            mDefaultBgView.setVisibility(View.VISIBLE);
        }
        if (mGalleryCustomBgContainer != null) {
            mGalleryCustomBgContainer.setVisibility(View.VISIBLE);
        }
    }

    private void onViewDismissCallDefaultBG() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32195, new Class[0]).isSupported) {
            return;
        }
        if ((mDefaultBgView != null)) {
            mDefaultBgView.setVisibility(View.GONE);
        }

        if ((mGalleryCustomBgContainer != null)) {
            mGalleryCustomBgContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides with INVISIBLE so the bottom containers keep their space while a video is shown. The
     * indicator uses alpha, because its visibility is owned by showPageControl in initDataAction.
     */
    public void setAllViewContainerShow(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32203, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (isShow) {
            this.mImgContentDiscriptContainer.setVisibility(View.VISIBLE);
            this.mtitleContainer.setVisibility(View.VISIBLE);
            this.mCustomContentDiscriptContanier.setVisibility(View.VISIBLE);
            this.mBottomSpaceViewContainer.setVisibility(View.VISIBLE);
            this.mPageControlIndicatorViewContainer.setAlpha(1.0f);
        } else {
            this.mImgContentDiscriptContainer.setVisibility(View.INVISIBLE);
            this.mtitleContainer.setVisibility(View.INVISIBLE);
            this.mCustomContentDiscriptContanier.setVisibility(View.INVISIBLE);
            this.mBottomSpaceViewContainer.setVisibility(View.INVISIBLE);
            this.mPageControlIndicatorViewContainer.setAlpha(0);
        }
    }

    /**
     * Also hides any origin-image layout and sends the close log, so every caller that hides the
     * overlays logs a close.
     */
    public void setAllViewsGone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32202, new Class[0]).isSupported) {
            return;
        }
        this.mGalleryHeadViewContainer.setVisibility(View.GONE);
        this.mGalleryPraiseView.setVisibility(View.GONE);
        this.mPageNumText.setVisibility(View.GONE);
        this.mTitle.setVisibility(View.GONE);
        this.mImgTitleLl.setVisibility(View.GONE);
        this.mGalleryBottomBar.setVisibility(View.GONE);
        this.mCustomContentDiscriptContanier.setVisibility(View.GONE);
        this.mImgContentDiscriptContainer.setVisibility(View.GONE);
        this.mtitleContainer.setVisibility(View.GONE);
        if (originImageActionManager != null) originImageActionManager.hideOriginLayout();
        exitLog();
    }

    /**
     * The page number is shown only when a load-more listener is set; otherwise it stays as it
     * was.
     */
    public void setAllViewsVisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32201, new Class[0]).isSupported) {
            return;
        }
        this.mGalleryHeadViewContainer.setVisibility(View.VISIBLE);
        if (this.mLoadMoreListener != null) {
            this.mPageNumText.setVisibility(View.VISIBLE);
        }
        this.mTitle.setVisibility(View.VISIBLE);
        this.mImgTitleLl.setVisibility(View.VISIBLE);
        this.mImgContentDiscriptContainer.setVisibility(View.VISIBLE);
        this.mCustomContentDiscriptContanier.setVisibility(View.VISIBLE);
        this.mGalleryBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the pager's real visibility. In contrast, isViewPagerVisiableNew returns the logical
     * flag.
     */
    public boolean isViewPagerVisiable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32199, new Class[0]);
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;
        return (this.mViewPager != null) && (this.mViewPager.getVisibility() == View.VISIBLE);
    }

    public boolean isViewPagerVisiableNew() {
        return this.mIsViewPagerVisiable;
    }

    /**
     * Only clears the flag and, with a load-more listener, reports the last shown index and its
     * item. If the index is out of range, the item reported is null.
     */
    private void setViewPagerInVisiable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32200, new Class[0]).isSupported) {
            return;
        }
        this.mIsViewPagerVisiable = false;
        if (mLoadMoreListener != null) {
            ImageItem currentImageItem = null;
            try {
                currentImageItem = this.mImageList.get(this.mNowPage);
            } catch (Exception e) {

            }
            mLoadMoreListener.onCloseGallery(this.mNowPage, currentImageItem);
        }
    }

    /**
     * Writes the page counter, title, description and IP info for one page. An empty name hides
     * the title, and together with hideIndexIndicator also drops the title container's background.
     */
    public void setViewText(int nowPage, final int allPage, String mImageListName,
                            String description) {
        if (PatchProxy.proxy(new Object[]{new Integer(nowPage), new Integer(allPage), mImageListName,
                description}, this, changeQuickRedirect, false, 32205, new Class[]{Integer.TYPE,
                Integer.TYPE, String.class, String.class}).isSupported) {
            return;
        }
        mPageNumText.setIncludeFontPadding(false);
        setPageNum(nowPage, allPage);
        if (TextUtils.isEmpty(mImageListName)) {
            this.mTitle.setVisibility(View.GONE);
            this.mTitle.setText("");
        } else {
            this.mTitle.setVisibility(View.VISIBLE);
            this.mTitle.setText(mImageListName);
        }
        showDescribeView(description, false);
        showBottomIPInfo();
        if ((mGalleryOption != null) && mGalleryOption.hideIndexIndicator && TextUtils.isEmpty(mImageListName)) {
            mtitleContainer.setBackground(null);
        } else {
            mtitleContainer.setBackgroundColor(getResources().getColor(R.color.cc_gallery_bottom_container_bg));
        }
    }

    /**
     * The IP row appears only for non-video items with non-empty ipInfo. The item is looked up by
     * the pager's current index, not by the index passed to setViewText.
     */
    private void showBottomIPInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32207, new Class[0]).isSupported) {
            return;
        }
        ImageItem imageItem = null;
        try {
            imageItem = this.mImageList.get(this.mViewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imageItem != null && !imageItem.isVideo() && !TextUtils.isEmpty(imageItem.ipInfo)) {
            this.mBottomIPView.setVisibility(VISIBLE);
            this.mBottomIPView.setIPInfo(imageItem.ipInfo);
        } else {
            this.mBottomIPView.setVisibility(GONE);
        }
    }

    /**
     * Posted so the description is sized after the current layout. After a rotation (isRotate), it
     * waits 300 so the new width is in place.
     */
    private void showDescribeView(final String description, final boolean isRotate) {
        if (PatchProxy.proxy(new Object[]{description, new Byte(isRotate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32206, new Class[]{String.class, Boolean.TYPE}).isSupported)
            return;
        this.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32264, new Class[0]).isSupported)
                    return;
                if (getResources() == null) {
                    return;
                }
                if (TextUtils.isEmpty(description)) {
                    mExpandablDescribeView.setVisibility(GONE);
                } else {
                    mExpandablDescribeView.setVisibility(View.VISIBLE);
                    // The text width is the container width minus the describe margin on both
                    // sides. For example, 1080 px with a 48 px margin gives 984 px.
                    int maxWidth = getContainerWidth();
                    maxWidth = maxWidth - getResources()
                            .getDimensionPixelOffset(R.dimen.common_describe_margin) * 2;
                    mExpandablDescribeView.setParam(mGalleryOption != null ? mGalleryOption.describeStyle : null, description, maxWidth);
                }
            }
        }, isRotate ? 300 : 0);
    }

    /**
     * Sets the title icon and title link for an item. The icon loads with transparent
     * placeholders, so empty, loading and failed states show nothing.
     */
    private void setViewEvent(final ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32209, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        if (StringUtil.isNotEmpty(imageItem.titleIconUrl)) {
            mTitleIconIv.setVisibility(View.VISIBLE);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(new ColorDrawable(Color.TRANSPARENT));
            builder.showImageOnFail(new ColorDrawable(Color.TRANSPARENT));
            builder.showImageOnLoading(new ColorDrawable(Color.TRANSPARENT));
            builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            builder.setTapToRetryEnabled(false);
            CtripImageLoader.getInstance().displayImage(imageItem.titleIconUrl, mTitleIconIv, builder.build());
        } else {
            mTitleIconIv.setVisibility(View.GONE);
        }

        // The link needs both a jump URL and a name; otherwise the arrow is hidden and the row is
        // disabled, so an earlier listener no longer fires. The show trace is logged each time a
        // linked title is set.
        if (StringUtil.isNotEmpty(imageItem.titleJumpUrl) && StringUtil.isNotEmpty(imageItem.name)) {
            mTitleArrowIv.setVisibility(View.VISIBLE);
            mImgTitleLl.setEnabled(true);
            onShowClickTitleLinkLog();
            mImgTitleLl.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32265, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // The value "ShowTitleArrow", compared case-insensitively, sends a title click
                    // message with the current position instead of opening a page.
                    if ("ShowTitleArrow".equalsIgnoreCase(imageItem.titleJumpUrl)) {
                        GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_title_text_click", mPosition, imageItem, "");
                    } else {
                        AppBridgeUtil.openRouterPage(getContext(), imageItem.titleJumpUrl, null);
                    }
                    clickTitleLinkLog();
                }
            });
        } else {
            mTitleArrowIv.setVisibility(View.GONE);
            mImgTitleLl.setEnabled(false);
        }
    }

    /**
     * Builds the "current/total" counter with 1-based numbering and gives each part a size.
     * hideIndexIndicator blanks both this text and the video number text.
     */
    public void setPageNum(int nowPage, int allPage) {
        if (PatchProxy.proxy(new Object[]{new Integer(nowPage), new Integer(allPage)}, this, changeQuickRedirect, false, 32212, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        String pageStr;
        CharSequence pageStr2;
        boolean hideIndexIndicator = mGalleryOption != null && mGalleryOption.hideIndexIndicator;
        // For example, nowPage 2 and allPage 10 give "3/10": "3" (0–1) at 17 dp, "/" (1–2)
        // centered at 15 dp, and "10" (2–4) centered at 12 dp.
        pageStr = String.valueOf(nowPage + 1) + "/" + String.valueOf(allPage);
        String[] splitStr = pageStr.split("/");
        Spannable span = new SpannableString(pageStr);
        pageStr2 = span;
        span.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(17)), 0, splitStr[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new VerticalCenterSpan(DeviceUtil.getPixelFromDip(15)), splitStr[0].length(), splitStr[0].length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new VerticalCenterSpan(DeviceUtil.getPixelFromDip(12)), splitStr[0].length() + 1, pageStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mPageNumText.setText(hideIndexIndicator ? "" : pageStr2, TextView.BufferType.SPANNABLE);
        mPageNumText.setTextColor(Color.WHITE);
        setVideoNumText(hideIndexIndicator ? "" : pageStr2);
    }

    /**
     * Posted with a 30 delay through ThreadUtils; the runnable reads mPosition when it runs, not
     * when it is queued. Nothing happens without an adapter.
     */
    public void setVideoNumText(final CharSequence pageStr) {
        if (PatchProxy.proxy(new Object[]{pageStr}, this, changeQuickRedirect, false, 32229, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        if (mAdapter != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32268, new Class[0]).isSupported) {
                        return;
                    }
                    mAdapter.setVideoNumText(pageStr, mPosition);
                }
            }, 30);
        }
    }

    public void setCloseAnimalStartListener(GalleryCloseAnimalStartListener closeAnimalStartListener) {
        this.closeAnimalStartListener = closeAnimalStartListener;
    }

    /**
     * Start of a close: hides the overlay containers and the head, praise, float and IP views,
     * then notifies the close-start listener if one is set.
     */
    public void whenAnimalCloseStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32204, new Class[0]).isSupported) {
            return;
        }
        setAllViewContainerShow(false);
        this.mGalleryHeadViewContainer.setVisibility(View.GONE);
        this.mGalleryPraiseView.setVisibility(View.GONE);
        this.mGalleryBottomFloatContanier.setVisibility(View.GONE);
        this.mBottomIPView.setVisibility(View.GONE);
        if (closeAnimalStartListener != null) {
            closeAnimalStartListener.onStartClose();
        }
    }

    /**
     * A set listener switches page numbering to group-local values and enables the group and close
     * callbacks.
     */
    public void setOnLoadMoreListener(GroupChangeListener listener) {
        this.mLoadMoreListener = listener;
    }

    /**
     * A non-null custom view replaces the built-in bottom area. The description, title and spacer
     * containers get height 0, and any earlier custom view is removed first. Later visibility
     * changes do not restore those heights.
     */
    public void setBottomCustomView(View bottomCustomView) {
        if (PatchProxy.proxy(new Object[]{bottomCustomView}, this, changeQuickRedirect, false, 32173, new Class[]{View.class}).isSupported) {
            return;
        }
        if (bottomCustomView != null) {
            ViewGroup.LayoutParams params = this.mImgContentDiscriptContainer.getLayoutParams();
            params.height = 0;
            this.mImgContentDiscriptContainer.setLayoutParams(params);
            ViewGroup.LayoutParams mtitlecontainerParams = this.mtitleContainer.getLayoutParams();
            mtitlecontainerParams.height = 0;
            this.mtitleContainer.setLayoutParams(mtitlecontainerParams);
            ViewGroup.LayoutParams bcontainerParams = this.mBottomSpaceViewContainer.getLayoutParams();
            bcontainerParams.height = 0;
            this.mBottomSpaceViewContainer.setLayoutParams(bcontainerParams);
            this.mCustomContentDiscriptContanier.setVisibility(View.VISIBLE);
            this.mCustomContentDiscriptContanier.removeAllViews();
            this.mCustomContentDiscriptContanier.addView(bottomCustomView);
        }

    }

    /**
     * Zooms the given container from the option's thumbnail to the full container over 300 ms, and
     * reports progress to the given listener.
     */
    public void openAnimationSet(GalleryOption option, View container, AnimatorListenerAdapter listener) {
        if (PatchProxy.proxy(new Object[]{option, container, listener}, this, changeQuickRedirect, false, 32213, new Class[]{GalleryOption.class, View.class, AnimatorListenerAdapter.class}).isSupported) {
            return;
        }
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        View thumbView = option.thumbView;
        // Without a thumbnail or container there is no animation. The pager is shown at once, and
        // the overlays are shown when a click listener is set, matching what the listener does on
        // end.
        if (thumbView == null || container == null) {
            mViewPager.setVisibility(View.VISIBLE);
            if (option.listener != null) {
                setAllViewsVisible();
            }
            return;
        }

        // zoom the container from the thumbnail's bounds to the full container bounds
        thumbView.getGlobalVisibleRect(startBounds);
        ((Activity) mContext).findViewById(R.id.container)
                .getGlobalVisibleRect(finalBounds, globalOffset);
        // After this shift both rectangles are relative to the activity container, which is the
        // frame the X and Y animators use.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        float startScale;
        // Same aspect fitting as the IM path. For example, a 300×300 thumbnail in a 1080×1920
        // container is wider, so startScale = 300/1080 ≈ 0.278, and its top and bottom grow by ≈
        // 116.7 each.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;

        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight =
                    (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(container, View.X,
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(container, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(container,
                        View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(container,
                        View.SCALE_Y, startScale, 1f))
                .with(ObjectAnimator.ofFloat(container, View.ALPHA, 0, 1));
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(listener);
        set.start();
    }

    /**
     * Builds, but does not start, a shrink-and-fade animation for closing. With a usable thumbnail
     * position, it moves the container's center onto the thumbnail's center while scaling to 0;
     * otherwise it scales to 0.3 in place.
     */
    public AnimatorSet closeAnimationSet(ThumbImgPosition position,
                                         View container) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, container}, this, changeQuickRedirect, false, 32214, new Class[]{ThumbImgPosition.class, View.class});
        if (proxyResult.isSupported)
            return (AnimatorSet) proxyResult.result;

        AnimatorSet set = new AnimatorSet();
        Point originContainerCentroid = new Point();
        Point originThumCentroid = new Point();
        if (position != null) {
            // For example, a 1080×1920 container and a thumbnail at (100, 300) sized 200×200 give
            // centers (540, 960) and (200, 400). The translation is then (−340, −560).
            int displayCentroidX = container.getWidth();
            int displayCentroidY = container.getHeight();
            originContainerCentroid.set(displayCentroidX / 2, displayCentroidY / 2);
            originThumCentroid.set(position.leftX + (position.widght / 2), position.leftY
                    + (position.height / 2));
            // The move is used only when the thumbnail is at least partly on the positive side on
            // both axes. A left or top edge ≤ 0 qualifies only if the far edge is > 0.
            if ((position.leftX > 0 || (position.leftX + position.widght > 0)) && (position.leftY > 0 || (position.leftY + position.height > 0))) {
                set.play(ObjectAnimator.ofFloat(container, "translationX",
                        originThumCentroid.x - originContainerCentroid.x))
                        .with(ObjectAnimator.ofFloat(container, "translationY",
                                originThumCentroid.y - originContainerCentroid.y))
                        .with(ObjectAnimator.ofFloat(container,
                                View.SCALE_X, 1, 0))
                        .with(ObjectAnimator.ofFloat(container, View.SCALE_Y,
                                1, 0))
                        .with(ObjectAnimator.ofFloat(container,
                                View.ALPHA, 1, 0));
            } else {
                set.play(ObjectAnimator.ofFloat(container,
                        View.SCALE_X, 1, 0.3f))
                        .with(ObjectAnimator.ofFloat(container, View.SCALE_Y,
                                1, 0.3f))
                        .with(ObjectAnimator.ofFloat(container,
                                View.ALPHA, 1, 0));
            }
        } else {
            set.play(ObjectAnimator.ofFloat(container, View.SCALE_X,
                    1, 0.3f))
                    .with(ObjectAnimator.ofFloat(container, View.SCALE_Y,
                            1, 0.3f))
                    .with(ObjectAnimator.ofFloat(container, View.ALPHA, 1, 0));
        }
        return set;
    }

    /**
     * Closes with animation. With a thumbnail map and at least two pager children, the container
     * shrinks toward the current page's thumbnail. Otherwise the pager slides a third of its size
     * toward the lower right while shrinking to 0.3 and fading.
     */
    public void finishPageView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32193, new Class[0]).isSupported) {
            return;
        }
        if (originImageActionManager != null) originImageActionManager.hideOriginLayout();
        AnimatorSet set = new AnimatorSet();
        if ((mPositionList != null)) {
            if (mViewPager.getChildCount() >= 2) {
                // A page with no entry in the map passes null, which selects the in-place shrink.
                set = closeAnimationSet(this.mPositionList.get(mPosition), mContainer);
            } else {
                set.play(ObjectAnimator.ofFloat(mViewPager, View.X, 0, mViewPager.getWidth() / 3))
                        .with(ObjectAnimator.ofFloat(mViewPager, View.Y, 0, mViewPager.getHeight() / 3))
                        .with(ObjectAnimator.ofFloat(mViewPager, "scaleX", 1, 0.3f))
                        .with(ObjectAnimator.ofFloat(mViewPager, "scaleY", 1, 0.3f))
                        .with(ObjectAnimator.ofFloat(mViewPager, ALPHA, 1, 0));
            }
        } else {
            set.play(ObjectAnimator.ofFloat(mViewPager, View.X, 0, mViewPager.getWidth() / 3))
                    .with(ObjectAnimator.ofFloat(mViewPager, View.Y, 0, mViewPager.getHeight() / 3))
                    .with(ObjectAnimator.ofFloat(mViewPager, "scaleX", 1, 0.3f))
                    .with(ObjectAnimator.ofFloat(mViewPager, "scaleY", 1, 0.3f))
                    .with(ObjectAnimator.ofFloat(mViewPager, ALPHA, 1, 0));
        }
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        // Overlays are hidden, and the close is logged, before the animation starts.
        setAllViewsGone();
        set.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationCancel(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32262, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                mViewPager.setVisibility(View.GONE);
                mViewPager.setAlpha(1F);
                onViewDismissCallDefaultBG();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 32261, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                // The pager is hidden, then its alpha is reset to 1 so the next open does not
                // start transparent; the backgrounds are turned off as well.
                mViewPager.setVisibility(View.GONE);
                mViewPager.setAlpha(1F);
                onViewDismissCallDefaultBG();
            }
        });
        // Captures the current property values as the start values before start.
        set.setupStartValues();
        set.start();
        // The open flag is cleared and the load-more listener is told right away, not when the
        // animation ends.
        setViewPagerInVisiable();
    }

    /**
     * Immediate close: hides and logs the overlays, hides the pager and reports the close. The
     * backgrounds are left as they are.
     */
    public void finishPageViewWithNoAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32196, new Class[0]).isSupported) {
            return;
        }
        setAllViewsGone();
        mViewPager.setVisibility(View.GONE);
        setViewPagerInVisiable();
    }

    /**
     * Forwards to the adapter's parseAllPlayers; this does nothing before any init.
     */
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32224, new Class[0]).isSupported) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.parseAllPlayers();
        }
    }

    /**
     * Releases every player and stops image loading through the adapter; this does nothing before
     * any init.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32227, new Class[0]).isSupported) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.releaseAllPlayers();
            mAdapter.stopAllImageLoader();
        }
    }

    /**
     * The adapter answers for the current page; returns false when no adapter exists.
     */
    public boolean onBackPressd() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32228, new Class[0]);
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;
        if (mAdapter != null) {
            return mAdapter.onVideoBackPressd(mPosition);
        }
        return false;
    }

    public void onClickUserHeadCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32179, new Class[0]).isSupported) {
            return;
        }
        galleryViewProx.onClickUserHeadCallback();
    }

    public void onClickAttentionCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32180, new Class[0]).isSupported) {
            return;
        }
        galleryViewProx.onClickAttentionCallback();
    }

    public String onClickPraiseCallback(boolean isPraise) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isPraise ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32181, new Class[]{Boolean.TYPE});
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        return galleryViewProx.onClickPraiseCallback(isPraise);
    }

    /**
     * The head view decides whether to show the long-press dialog for the bitmap; returns false
     * without it.
     */
    public boolean onLongClickDialog(Bitmap bitmap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 32177, new Class[]{Bitmap.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;
        if (mGalleryHeadView != null) {
            return mGalleryHeadView.onLongClickDialog(bitmap);
        }
        return false;
    }

    public static interface GalleryCloseAnimalStartListener {

        public void onStartClose();
    }

    public interface GalleryGoneListener {
        void onGalleryGone();
    }

    public static interface GalleryClickListener {
        void onCalleryClick();
    }

    /**
     * Caller settings for initDataAction. Fields left at their defaults turn features off, except
     * isSupportHWSR, which defaults to true, and elementStyle, which defaults to DEFAULT.
     */
    public static class GalleryOption {
        public HashMap<Integer, ThumbImgPosition> positionList;
        public int position;
        public List<ImageItem> arrayList;
        public GalleryClickListener listener;
        /**
         * Null or negative selects PAGER_MARGIN.
         */
        public Integer pageMargin;
        public Bitmap rightCustomBitmap;
        public Gallery.CustomBgAdapter customBgAdapter;
        public Gallery.GalleryCustomBgAdapter galleryCustomBgAdapter;
        public boolean isSupportHWSR = true;
        public boolean isShowSideButton;
        public boolean isShowLeftBackButton;
        public boolean hideIndexIndicator;
        public int statusBarHeight;
        public List<MediaOffestRuleModel> mediaTranslationYRuleList;
        public String buName;
        public String scrollRightTips;

        public ScrollRightTipsType scrollRightTipsType;
        public Gallery.OnScrollRightEndBlockListener scrollRightEndBlockListener;
        public Gallery.OnDescriptionClickListener descriptionClickListener;
        public CTVideoPlayerModel.DescribeStyleEnum describeStyle;
        /**
         * ONLY_BASIC_VIDEO hides both element containers.
         */
        public Gallery.ElementStyle elementStyle = Gallery.ElementStyle.DEFAULT;
        public Map<String, Object> logExtra;
        public boolean needHideShareBtn;
        public boolean needHideTopDowloadBtn;
        public Gallery.OnGalleryUserInfoClickListener onGalleryUserInfoClickListener;
        public Gallery.OnRightCustomClickListener rightCustomClickListener;
        public Gallery.onGalleryShareClickListener shareClickListener;
        public JSONArray shareDataListJSONArray;
        /**
         * Source of the zoom-in rectangle. When null, the gallery opens without animation.
         */
        public View thumbView;
        public boolean showPageControl;

    }

    /**
     * Playback position of the current page's player, or 0 when there is none.
     */
    public long getVideoCurrentTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32175, new Class[0]);
        if (proxyResult.isSupported)
            return (long) proxyResult.result;
        CTVideoPlayer currentCTVideoPlayer = getCurrentCTVideoPlayer();
        if (currentCTVideoPlayer != null) {
            return currentCTVideoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public Bitmap getVideoCurrentImage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32174, new Class[0]);
        if (proxyResult.isSupported)
            return (Bitmap) proxyResult.result;
        CTVideoPlayer currentCTVideoPlayer = getCurrentCTVideoPlayer();
        if (currentCTVideoPlayer != null) {
            return currentCTVideoPlayer.getCurrentBitmap();
        }
        return null;
    }

    /**
     * The adapter's real item count, or 0 before any init.
     */
    public int getRelCellCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32176, new Class[0]);
        if (proxyResult.isSupported)
            return (int) proxyResult.result;
        return (this.mAdapter != null) ? this.mAdapter.getRelCount() : 0;
    }

    /**
     * Prepends an earlier group while keeping the same image on screen. The pager's scroller is
     * swapped through reflection for one with fixed duration 0, the current index is moved by the
     * number of new items, and the normal scroller is restored 100 later.
     */
    public void returnLeftData(List<ImageItem> arrayList) {
        if (PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 32197, new Class[]{List.class}).isSupported) {
            return;
        }
        // An empty list, or a call before init, changes nothing.
        int newImageListSize = arrayList.size();
        if (newImageListSize == 0) {
            return;
        }
        if (mImageList == null || mAdapter == null) {
            return;
        }
        // For example, with index 2 shown and 5 items prepended, the same image is now at 7, which
        // the jump below selects.
        mImageList.addAll(0, arrayList);
        mAdapter.notifyDataSetChanged();
        Field mField = null;
        Interpolator mInterpolator = null;
        try {
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
            scroller.setFixedDuration(0);
            mField.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads ViewPager's own interpolator so the restored scroller can use it; if the read
        // fails, an AccelerateInterpolator is used.
        try {
            Field mFieldObj = ViewPager.class.getDeclaredField("sInterpolator");
            mFieldObj.setAccessible(true);
            mInterpolator = (Interpolator) mFieldObj.get(mViewPager);
        } catch (Exception e) {
        }
        isFromReturnLeftData = true;
        mViewPager.setCurrentItem(newImageListSize + mViewPager.getCurrentItem(), true);
        mPostDataState = 0;
        final Interpolator sInterpolatorf = mInterpolator;
        final Field mFieldf = mField;
        // restore a regular scroller after the instant jump
        mViewPager.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32263, new Class[0]).isSupported) {
                    return;
                }
                try {
                    Scroller scroller = new Scroller(mViewPager.getContext(), sInterpolatorf == null ? new AccelerateInterpolator() : sInterpolatorf);
                    mFieldf.set(mViewPager, scroller);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    /**
     * Appends a later group. It is skipped when the new list's last groupId equals the current
     * last item's groupId. For example, if the list ends in group 4 and a batch ending in group 4
     * arrives, nothing is added.
     */
    public void returnRightData(List<ImageItem> arrayList) {
        if (PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 32198, new Class[]{List.class}).isSupported) {
            return;
        }
        if (mImageList == null || mAdapter == null) {
            return;
        }
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        if (mImageList.size() > 0) {
            if ((arrayList.get(arrayList.size() - 1)).groupId == mImageList.get(mImageList.size() - 1).groupId) {
                return;
            }
        }
        mImageList.addAll(arrayList);
        mAdapter.notifyDataSetChanged();
        mPostDataState = 0;
    }

    public void setMainScrollEnabled(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32169, new Class[]{boolean.class}).isSupported) {
            return;
        }
        this.mIsMainScrollEnabled = isEnable;
        if (this.mViewPager != null) {
            this.mViewPager.setPageScrollEnabled(isEnable);
        }
    }

    /**
     * Sets the height of the spacer above the head area; initView starts it at 6 dp.
     */
    public void setHeadOffsetHeight(int headOffsetHeight) {
        if (PatchProxy.proxy(new Object[]{new Integer(headOffsetHeight)}, this, changeQuickRedirect, false, 32170, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.headOffsetHeightView.getLayoutParams();
        layoutParams.height = headOffsetHeight;
        this.headOffsetHeightView.setLayoutParams(layoutParams);
    }

    public int getHeadOffsetHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32171, new Class[0]);
        if (proxyResult.isSupported)
            return (int) proxyResult.result;
        ViewGroup.LayoutParams layoutParams = this.headOffsetHeightView.getLayoutParams();
        return layoutParams == null ? 0 : layoutParams.height;
    }

    /**
     * Adds a background view only if it has no parent yet; Android throws when a view that already
     * has a parent is added. The container is looked up on first use.
     */
    public void setGalleryCustomBgView(View bgView) {
        if (PatchProxy.proxy(new Object[]{bgView}, this, changeQuickRedirect, false, 32172, new Class[]{View.class}).isSupported) {
            return;
        }
        if (bgView != null && bgView.getParent() == null) {
            if (mGalleryCustomBgContainer == null) {
                mGalleryCustomBgContainer = this.findViewById(R.id.gallery_custom_bg_container);
            }
            mGalleryCustomBgContainer.addView(bgView);
        }
    }

    /**
     * Adjusts the overlays for the item now shown. Videos make the bottom containers invisible and
     * hide head and praise; images show them, filled from the option and the item. The adapter and
     * the indicator are then told the new position.
     */
    private void updateViewShowWhenImageItemChange(ImageItem imageItem, int position) {
        if (PatchProxy.proxy(new Object[]{imageItem, new Integer(position)}, this, changeQuickRedirect, false, 32210, new Class[]{ImageItem.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (imageItem == null) {
            return;
        }

        setAllViewContainerShow(!imageItem.isVideo());
        if (imageItem.isVideo()) {
            this.mGalleryHeadViewContainer.setVisibility(GONE);
            this.mGalleryPraiseView.setVisibility(GONE);
        } else {
            this.mGalleryHeadViewContainer.setVisibility(VISIBLE);
            this.mGalleryHeadView.setHeadInfoData(mGalleryOption, imageItem);
            this.mGalleryPraiseView.setPraiseData(imageItem.userInformation);
        }

        if (mAdapter != null) {
            mAdapter.onPageSelecteChanged(imageItem, position);
        }
        if (mPageControlIndicatorView != null) {
            mPageControlIndicatorView.updateSelectedIndex(position);
        }
    }

    /**
     * Replaces the bottom bar's contents. removeAllViewsInLayout does not request a layout itself,
     * so requestLayout and invalidate follow.
     */
    public void addBottomBar(View bottomBar) {
        if (PatchProxy.proxy(new Object[]{bottomBar}, this, changeQuickRedirect, false, 32191, new Class[]{View.class}).isSupported) {
            return;
        }
        if (bottomBar == null) {
            return;
        }
        this.mGalleryBottomBar.removeAllViewsInLayout();
        this.mGalleryBottomBar.addView(bottomBar);
        requestLayout();
        invalidate();
    }

    /**
     * Ignored when the host activity does not support requested orientations. Otherwise the
     * adapter and head view are updated, and the description is re-measured with the rotation
     * delay.
     */
    public void onOrientationChanged(boolean isLandscape) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLandscape ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32230, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if ((getContext() instanceof Activity)
                && !CTVideoPlayerUtil.isSupportRequestedOrientation((Activity) getContext())) {
            return;
        }
        this.mIsLandscape = isLandscape;
        if (mAdapter != null) {
            mAdapter.onOrientationChanged(mIsLandscape);
        }
        mGalleryHeadView.setHeadUserInfoLayoutVisibility(!mIsLandscape);
        if (getCurrentImageItem() != null) {
            showDescribeView(getCurrentImageItem() != null ? getCurrentImageItem().description : "", true);
        }
    }

    public Boolean currentIsLandscape() {
        return this.mIsLandscape;
    }

    /**
     * Decides whether letting go should act on the end-of-list tip. QUIT needs a drag of at least
     * 70 dp minus PAGER_MARGIN past the last item; at 3× density that is 210 − 45 = 165 px.
     * COMPLETE acts on any drag past the last item (offset > 0).
     */
    private void scrollToLastTip(int position, float positionOffset, int positionOffsetPixels, GalleryOption galleryOption) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels), galleryOption}, this, changeQuickRedirect, false, 32215, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE, GalleryOption.class}).isSupported)
            return;
        if (TextUtils.isEmpty(galleryOption.scrollRightTips)) {
            return;
        }
        if (galleryOption.scrollRightTipsType == ScrollRightTipsType.QUIT) {
            if (position == mImageList.size() - 1 && positionOffsetPixels >= DeviceUtil.getPixelFromDip(70) - PAGER_MARGIN) {
                isCanJumpWhenUp = true;
            } else {
                isCanJumpWhenUp = false;
            }
        } else if (galleryOption.scrollRightTipsType == ScrollRightTipsType.COMPLETE) {
            if (position == mImageList.size() - 1 && positionOffsetPixels > 0) {
                isCanJumpWhenUp = true;
            } else {
                isCanJumpWhenUp = false;
            }
        }
    }

    /**
     * Moves to the index only when it is within the list; this does nothing before init.
     */
    public void setCurrentPosition(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32239, new Class[]{Integer.TYPE}).isSupported)
            return;
        if (mAdapter == null) {
            return;
        }
        if (position >= 0 && position < mImageList.size()) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * 静音相关接口
     */
    public void setMute(boolean isMute) {
        if (PatchProxy.proxy(new Object[]{new Byte(isMute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32237, new Class[]{Boolean.TYPE}).isSupported)
            return;
        if (mAdapter != null) {
            mAdapter.setMute(isMute);
        }
    }

    public boolean isMute() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32238, new Class[0]);
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;
        if (mAdapter == null) {
            return false;
        }
        return mAdapter.isMute();
    }

    /**
     * Forwards to the adapter when there is one. Otherwise the listener is stored until
     * initDataAction replays it, and the stored copy is cleared once forwarded.
     */
    public void setVideoPlayerMuteChangeListener(OnVideoPlayerMuteChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 32236, new Class[]{OnVideoPlayerMuteChangeListener.class}).isSupported)
            return;
        if (mAdapter != null) {
            mAdapter.setVideoPlayerMuteChangeListener(listener);
            mVideoPlayerMuteChangeListener = null;
        } else {
            mVideoPlayerMuteChangeListener = listener;
        }
    }

    /**
     * The adapter pauses the current page's player when the app goes to the background.
     */
    public void switchToBackgroundPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32226, new Class[0]).isSupported)
            return;
        if (mAdapter != null) {
            mAdapter.switchToBackgroundPause(mPosition);
        }
    }

    public void switchToForegroundPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32225, new Class[0]).isSupported)
            return;
        if (mAdapter != null) {
            mAdapter.switchToForegroundPlay(mPosition);
        }
    }

    private void callLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32216, new Class[0]).isSupported)
            return;
        UBTLogUtil.logTrace("o_platform_imageview_call", getLogMap());
    }

    private void onShowClickTitleLinkLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32219, new Class[0]).isSupported)
            return;
        UBTLogUtil.logTrace("o_platform_imageview_title", getLogMap());
    }

    private void clickTitleLinkLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32218, new Class[0]).isSupported)
            return;
        UBTLogUtil.logAction("c_platform_imageview_title", getLogMap());
    }

    /**
     * Builds a new map on each call, so callers can add keys freely. logExtra is merged after
     * biztype and can replace it, while "mode" is put last and is always "layer".
     */
    public Map<String, Object> getLogMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32221, new Class[0]);
        if (proxyResult.isSupported)
            return (Map<String, Object>) proxyResult.result;
        HashMap<String, Object> hashMap = new HashMap<>();
        if (mGalleryOption != null) {
            hashMap.put("biztype", mGalleryOption.buName);
            if (mGalleryOption.logExtra != null) {
                hashMap.putAll(mGalleryOption.logExtra);
            }
        }
        hashMap.put("mode", "layer");
        return hashMap;
    }

    /**
     * Video items with a player model log a video page turn with their own biztype, mode "page"
     * and URL. Every other item logs an image page turn with the common map.
     */
    public void turnLog(String action, ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{action, imageItem}, this, changeQuickRedirect, false, 32220, new Class[]{String.class, ImageItem.class}).isSupported)
            return;
        if (imageItem != null && imageItem.isVideo() && imageItem.videoPlayerModel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("biztype", imageItem.videoPlayerModel.getBiztype());
            map.put("mode", "page");
            map.put("turn", action);
            map.put("url", imageItem.videoPlayerModel.getVideoUrl());
            UBTLogUtil.logAction("c_platform_video_page", map);
        } else {
            Map<String, Object> map = getLogMap();
            map.put("turn", action);
            UBTLogUtil.logAction("c_platform_imageview_page", map);
        }
    }

    /**
     * Used by the IM path to paint the page at the given index. It throws if mAdapter is null or
     * the index is outside mImageList. The origin-image manager is skipped during the open
     * animation.
     */
    private void onPageChanged(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32186, new Class[]{Integer.TYPE}).isSupported)
            return;
        setViewText(position, mAdapter.getRelCount(),
                mImageList.get(position).name, mImageList.get(position).description);
        if (!isInViewPagerAnimation) {
            originImageActionManager.setCurrentItem(mImageList.get(position));
        }
    }

}
