/*
 * A horizontal cover picker for the multi-video editor that lets the user choose a cover either
 * from a strip of video frames or from one image in the photo album. Frames come in through
 * refreshFrameList into the adapter, and scrollToTime and getTimeWithScrollOffset convert between
 * a video time and the strip's scroll position, with the frame under the screen centre marking the
 * chosen moment. Scroll and touch events are passed to the VideoCoverListener, which the host
 * activity sets. An album pick is copied to disk on a background thread, then shown and reported
 * on the UI thread. Only one of the two tab containers is visible at a time.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorFileUtil;
import ctrip.base.ui.videoeditorv2.util.ThemeColorManager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class CoverSelectView extends FrameLayout implements View.OnClickListener {
    /**
     * Static hook checked at the top of each method: when PatchProxy reports the call as
     * supported, the method returns at once, returning the proxy's result where it has a return
     * value, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ViewGroup mFrameTabContainer;
    private ViewGroup mAlbumTabContainer;
    private RecyclerView mFrameListRV;
    private CoverFrameListAdapter mFrameListAdapter;
    private LinearLayoutManager mLinearLayoutManager;


    private View mAlbumLayout;
    private VideoCoverListener mListener;


    private static final String DefaultFrameNoticeText = "左右滑动选择封面";
    private static final String DefaultLocalAlbumNoticeText = "更换封面";

    private TextView mFrameNoticeTv;
    private TextView mAlbumNoticeTv;
    private ImageView mAlbumIv;
    /**
     * Set by the list's touch listener and passed to onListScrolled. Nothing in this class resets
     * it, so after the first touch every later scroll reports true, including scrolls made by
     * scrollToTime.
     */
    private boolean mHasTouch;
    /**
     * Base width in pixels of one frame cell, read from a dimension resource in init. scrollToTime
     * and getScrollOffset turn times into pixel offsets with it.
     */
    private int mItemWidth;
    /**
     * Passed to the album config each time openAlbumSelect runs, so a change takes effect on the
     * next album open.
     */
    private boolean isAllowSingleSelect = false;

    public CoverSelectView(@NonNull Context context) {
        this(context, null);
    }

    public CoverSelectView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverSelectView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this FrameLayout and caches its child views. It sets up the frame
     * strip as a horizontal LinearLayoutManager list with the cover adapter and item decoration,
     * and wires the touch and scroll callbacks to mListener.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34855, new Class[0]).isSupported) {
            return;
        }
        mItemWidth = getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_cover_select_view, this, true);
        mFrameTabContainer = findViewById(R.id.cover_select_frame_tab_container);
        mAlbumTabContainer = findViewById(R.id.cover_select_album_tab_container);
        mFrameListRV = findViewById(R.id.cover_select_frame_list_rv);
        mAlbumLayout = findViewById(R.id.cover_select_album_layout);
        mAlbumIv = findViewById(R.id.cover_select_album_iv);
        mAlbumLayout.setOnClickListener(this);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        mFrameListRV.setLayoutManager(mLinearLayoutManager);
        mFrameListRV.addItemDecoration(new CoverSelectItemDecoration());

        mFrameListAdapter = new CoverFrameListAdapter();
        mFrameListRV.setAdapter(mFrameListAdapter);

        // Clears existing scroll listeners so the one added below is the only one reporting to
        // mListener.
        mFrameListRV.clearOnScrollListeners();
        mFrameListRV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 34866, new Class[]{View.class, MotionEvent.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                mHasTouch = true;
                // Returns false so the RecyclerView still gets the event and scrolls. The listener
                // only records that a touch happened.
                return false;
            }
        });
        mFrameListRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, newState}, this, changeQuickRedirect, false, 34867, new Class[]{RecyclerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Idle means a fling or drag has fully settled, so the listener can read the final
                // position with getTimeWithScrollOffset at that point.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
                    mListener.onListScrolledStop();
                }


            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, dx, dy}, this, changeQuickRedirect, false, 34868, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                if (mListener != null) {
                    mListener.onListScrolled(mHasTouch);
                }
            }
        });
        mFrameNoticeTv = findViewById(R.id.cover_select_frame_notice_tv);
        mAlbumNoticeTv = findViewById(R.id.cover_select_album_notice_tv);
    }

    public void disPlayAlbumImage(String imagePath) {
        if (PatchProxy.proxy(new Object[]{imagePath}, this, changeQuickRedirect, false, 34864, new Class[]{String.class}).isSupported) {
            return;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.setTapToRetryEnabled(false);
        CtripImageLoader.getInstance().displayImage(imagePath, mAlbumIv, builder.build());

    }

    /**
     * 根据选中图片的偏移得到seekTime
     *
     * @return
     */
    public long getTimeWithScrollOffset() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34857, new Class[0]);
        if (result.isSupported) {
            return (Long) result.result;
        }

        // Returns 0 when the adapter has no data list yet.
        List<FrameItem> frameItemList = mFrameListAdapter.getDataList();
        if (frameItemList == null) {
            return 0L;
        }

        int selectIndex = 0;
        double seekOffset = 0;
        // The pick point is the screen's horizontal centre, not this view's, so it matches the
        // cell's on-screen coordinates from getLocationOnScreen.
        int centerPos = DeviceUtil.getScreenWidth() / 2;
        int[] location = new int[2];
        for (int index = 0; index < mFrameListRV.getChildCount(); index++) {
            View child = mFrameListRV.getChildAt(index);
            int width = child.getWidth();
            location = new int[2];
            child.getLocationOnScreen(location);
            // Finds the first visible cell whose on-screen span covers the centre. seekOffset is
            // the fraction of that cell left of centre: with centre 540, a cell at x 500 and width
            // 100 gives 0.4. If no cell covers the centre, index 0 and offset 0 are used, giving
            // the first frame's videoTime.
            if (location[0] <= centerPos && location[0] + width >= centerPos) {
                selectIndex = mLinearLayoutManager.getPosition(child);
                seekOffset = (centerPos - location[0]) / (double) width;
                break;
            }
        }
        double baseStartTime = 0;
        double baseTimeRange = 1.0f;
        // An index past the data list keeps the defaults, start 0 and range 1. A non-positive
        // timeRange also falls back to 1.
        if (selectIndex < frameItemList.size()) {
            FrameItem startItem = frameItemList.get(selectIndex);
            baseStartTime = startItem.videoTime;
            baseTimeRange = startItem.timeRange > 0 ? startItem.timeRange : 1.0f;
        }
        // Adds the fraction of the frame's span, with timeRange scaled by 1000 into videoTime's
        // units. For example, videoTime 3000, timeRange 1 and offset 0.4 give 3000 + 0.4 × 1000 ×
        // 1 = 3400. The cast truncates.
        return (long) (baseStartTime + seekOffset * 1000 * baseTimeRange);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 34862, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v == mAlbumLayout) {
            openAlbumSelect();

        }
    }

    /**
     * Opens the album picker in image mode with at most one pick. The theme is green when the
     * editor activity's theme colour type is 1, otherwise blue, and also blue when the context is
     * not that activity. getContext() must be an Activity, since it is cast for start().
     */
    public void openAlbumSelect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34863, new Class[0]).isSupported) {
            return;
        }
        ThemeColorManager themeColorManager;
        if (getContext() instanceof CTMultipleVideoEditorActivity) {
            themeColorManager = ((CTMultipleVideoEditorActivity) getContext()).getThemeColorManager();
        } else {
            themeColorManager = null;
        }

        AlbumConfig config = new AlbumConfig();
        config.showViewMode(AlbumConfig.ViewMode.IMG)
                .setAlbumTheme(themeColorManager != null && themeColorManager.getThemeColorType() == 1 ? AlbumConfig.AlbumTheme.GREEN : AlbumConfig.AlbumTheme.BLUE)
                .setMaxCount(1)
                .setAllowSingleSelect(isAllowSingleSelect);

        AlbumCore.create(config)
                .start((Activity) getContext(), new AlbumSelectedCallback() {
                    @Override
                    public void imageSelected(ArrayList<ImagePickerImageInfo> list) {
                        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 34869, new Class[]{ArrayList.class}).isSupported) {
                            return;
                        }
                        // An empty or null result does nothing. Only the first entry is used,
                        // matching setMaxCount(1).
                        if (list != null && list.size() > 0) {
                            String path = list.get(0).imagePath;
                            ThreadUtils.runOnBackgroundThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34870, new Class[0]).isSupported) {
                                        return;
                                    }
                                    // The file copy runs off the UI thread. The UI update and
                                    // listener call are posted back to the UI thread because they
                                    // touch views and the host's state.
                                    String newPath = MultipleVideoEditorFileUtil.saveCoverFileToDisk(path);
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34871, new Class[0]).isSupported) {
                                                return;
                                            }
                                            disPlayAlbumImage("file://" + newPath);
                                            if (mListener != null) {
                                                mListener.onCoverSelectedFromAlbum(newPath);
                                            }
                                        }
                                    });

                                }
                            });
                        }
                    }

                    // The remaining callbacks are empty: a cancel, a video pick or a filter change
                    // leaves the current cover as it is.
                    @Override
                    public void imageFilterSelected(ImagePickerImageInfo oldInfo, ImagePickerImageInfo currentInfo) {

                    }

                    @Override
                    public void imageSelectedCancel() {

                    }

                    @Override
                    public void videoSelected(VideoInfo videoInfo) {

                    }

                    @Override
                    public void videoSelectedRecord() {

                    }

                    @Override
                    public void videoSelectedCancel() {

                    }
                });
    }


    /**
     * Replaces the adapter's data and redraws the whole strip. Call this before scrollToTime or
     * getTimeWithScrollOffset, which both read this list.
     */
    public void refreshFrameList(List<FrameItem> frameList) {
        if (PatchProxy.proxy(new Object[]{frameList}, this, changeQuickRedirect, false, 34861, new Class[]{List.class}).isSupported) {
            return;
        }
        mFrameListAdapter.setDataList(frameList);
        mFrameListAdapter.notifyDataSetChanged();
    }

    /**
     * Only notifies the adapter that items startIndex to startIndex + count - 1 changed. The
     * frames must already be in the list the adapter holds, for example the list given to
     * refreshFrameList and later filled in place.
     */
    public void refreshFrameRange(int startIndex, int count, List<FrameItem> frameList) {
        if (PatchProxy.proxy(new Object[]{startIndex, count, frameList}, this, changeQuickRedirect, false, 34865, new Class[]{Integer.TYPE, Integer.TYPE, List.class}).isSupported) {
            return;
        }
        if (mFrameListAdapter != null) {
            mFrameListAdapter.notifyItemRangeChanged(startIndex, count);
        }
    }


    /**
     * 根据time滚动到对应帧的位置
     *
     * @param time
     */
    public void scrollToTime(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 34856, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        List<FrameItem> frameItemList = mFrameListAdapter.getDataList();
        if (frameItemList == null) {
            return;
        }

        // Picks the frame whose span holds time. An exact match on videoTime gives offset 0.
        // Otherwise it takes the first frame whose end, videoTime + timeRange × 1000, is at or
        // past time. If time is past every frame, index 0 and offset 0 remain.
        int selectIndex = 0;
        double seekOffset = 0;
        for (int index = 0; index < frameItemList.size(); index++) {
            FrameItem frameItem = frameItemList.get(index);
            if (time == frameItem.videoTime) {
                selectIndex = index;
                seekOffset = 0;
                break;
            }
            double timeRange = frameItem.timeRange > 0 ? frameItem.timeRange : 1;
            if ((frameItem.videoTime + timeRange * 1000) >= time) {
                selectIndex = index;
                // The percent is the share of the frame's span already passed; a time at or before
                // the frame start, or an empty span, counts as 1. For example, videoTime 2000,
                // timeRange 1 and time 2500 give 500 / 1000 = 0.5. With mItemWidth 100 the pixel
                // offset is 0.5 × 100 × 1 = 50.
                double timePercent = 1;
                if (time <= frameItem.videoTime) {
                    timePercent = 1;
                } else if ((frameItem.videoTime + timeRange * 1000) <= frameItem.videoTime) {
                    timePercent = 1;
                } else {
                    timePercent = (time - frameItem.videoTime) / (frameItem.videoTime + timeRange * 1000 - frameItem.videoTime);
                }
                seekOffset = timePercent * mItemWidth * timeRange;
                break;
            }
        }
        // scrollBy moves relative to the current scroll position, so the frame lands at the
        // computed offset only when the strip starts scrolled to its beginning.
        mFrameListRV.scrollBy(getScrollOffset(selectIndex, seekOffset), 0);
    }

    /**
     * Returns the pixel distance from the strip's start to the frame at toIndex, plus iconOffset
     * inside that frame. A toIndex at or past the list size sums every item. The final cast
     * truncates the fraction.
     */
    private int getScrollOffset(int toIndex, double iconOffset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(toIndex), new Double(iconOffset)}, this, changeQuickRedirect, false, 34858, new Class[]{Integer.TYPE, Double.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        List<FrameItem> frameItemList = mFrameListAdapter.getDataList();
        if (frameItemList == null) {
            return 0;
        }

        //计算偏移值
        double scrollBy = 0;
        for (int index = 0; index < frameItemList.size(); index++) {
            FrameItem item = frameItemList.get(index);
            if (toIndex == index) {
                break;
            }
            // A stretched item (showType > 0) is timeRange cells wide, and the others are one
            // cell. For example, with mItemWidth 100, items [normal, stretched with timeRange 2.5]
            // and toIndex 2, the sum is 100 + 250 = 350 before iconOffset is added.
            if (item.showType > 0) { //横向拉伸取正常的几倍
                scrollBy += item.timeRange * mItemWidth;
            } else {
                scrollBy += mItemWidth;
            }
        }
        return (int) (scrollBy + iconOffset);
    }


    public void setAllowSingleSelect(boolean allowSingleSelect) {
        isAllowSingleSelect = allowSingleSelect;
    }

    public void setVideoCoverListener(VideoCoverListener listener) {
        mListener = listener;
    }

    /**
     * Shows the frame strip tab and hides the album tab. A null or empty notice falls back to the
     * default frame hint.
     */
    public void showFrameTabContainer(String notice) {
        if (PatchProxy.proxy(new Object[]{notice}, this, changeQuickRedirect, false, 34859, new Class[]{String.class}).isSupported) {
            return;
        }
        mFrameTabContainer.setVisibility(View.VISIBLE);
        mAlbumTabContainer.setVisibility(View.GONE);
        String noticeTip = TextUtils.isEmpty(notice) ? DefaultFrameNoticeText : notice;
        mFrameNoticeTv.setText(noticeTip);
    }


    /**
     * Mirror of showFrameTabContainer: shows the album tab, hides the frame strip, and falls back
     * to the default album hint text.
     */
    public void showAlbumTabContainer(String notice) {
        if (PatchProxy.proxy(new Object[]{notice}, this, changeQuickRedirect, false, 34860, new Class[]{String.class}).isSupported) {
            return;
        }
        mFrameTabContainer.setVisibility(View.GONE);
        mAlbumTabContainer.setVisibility(View.VISIBLE);
        String noticeTip = TextUtils.isEmpty(notice) ? DefaultLocalAlbumNoticeText : notice;
        mAlbumNoticeTv.setText(noticeTip);
    }

    public interface VideoCoverListener {
        void onCoverSelectedFromAlbum(String imagePath);

        void onListScrolled(boolean hasTouch);

        void onListScrolledStop();
    }
}
