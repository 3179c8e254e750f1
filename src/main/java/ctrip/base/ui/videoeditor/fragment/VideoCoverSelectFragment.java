/*
 * Lets the user pick a cover for a video: it plays the video, shows a strip of evenly spaced frame
 * thumbnails under a SeekBar whose thumb shows the frame at the slider's position, and can
 * optionally offer an album image instead. onCreateView builds the views, and initData reads
 * VideoEditConfig, sizes the views and starts thumbnail extraction on a background thread.
 * MyHandler hands the thumbnails back to the UI thread, where setCoverList enables the slider.
 * Dragging seeks the player and records a Bitmap in currentShowImage, while an album pick records
 * a String path there. Confirm snapshots that value, and showing the fragment again restores it;
 * the host activity is cast to CTVideoEditorActivity throughout.
 */
package ctrip.base.ui.videoeditor.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.videoeditor.CTVideoEditorActivity;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.model.FrameImageModel;
import ctrip.base.ui.videoeditor.model.VideoEditVideoInfo;
import ctrip.base.ui.videoeditor.player.VideoEditorPlayerView;
import ctrip.base.ui.videoeditor.utils.VideoEditCheckDoubleClick;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.base.ui.videoeditor.view.VideoEditorBottomMenuView;
import ctrip.base.ui.videoeditor.view.VideoEditorTopMenuView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.FileUrls;
import app.text.TextResolver;
import app.text.TextResources;

/**
 * 选择视频封面
 */

public class VideoCoverSelectFragment extends CtripBaseFragment {

    /**
     * Preview player, also the main source of frames for the slider thumb; reset when hidden,
     * re-prepared when shown, released in onDestroyView.
     */
    private VideoEditorPlayerView mPlayerView;
    private ImageView mFrameIv; // seekbar拖动时显示图片的iv
    private ImageView mSelectAlbumIv; // 相册选中之后显示的iv
    private ImageView mAddAlbumIv; // 相册选中之后白色的加号
    private CoverAdapter mAdapter;
    /**
     * Thumbnail models backing CoverAdapter, rebuilt as a whole by setCoverList; their count also
     * drives the SeekBar's right padding in refreshCoverList.
     */
    private List<FrameImageModel> mCoverList = new ArrayList<>();
    private ViewGroup mCoverBottomLayout; // 封面底部包括添加封面和封面列表整个布局
    private FrameLayout mCoverListContainer; // 封面图列表容器
    private View albumForegroundBg;
    private TextView bottomTipsTv;
    private ViewGroup mSelectAlbumLayout;
    /**
     * Number of thumbnails requested: 6 when the album tile is shown, 7 otherwise, so the tile and
     * the frames always fill seven slots.
     */
    private int frameImageSize;
    private SeekBar mSeekBar;
    private RecyclerView mRecyclerView;
    private VideoEditorBottomMenuView mBottomMenuView;
    private VideoEditorTopMenuView mTopMenuView;
    private VideoEditVideoInfo mVideoEditVideoInfo;
    private VideoEditConfig videoEditConfig;
    private String mVideoPath; // 视频本地路径
    /**
     * Side length in pixels shared by each thumbnail, the album tile and the square slider thumb;
     * recomputed on rotation.
     */
    private int coverItemWidth;// 封面item宽度

    /**
     * Slider position in milliseconds, since the SeekBar max is the video length and the value is
     * passed straight to seekTo.
     */
    private Integer currentShowProgress = 0; // 当前显示的进度
    /**
     * Either a Bitmap frame set by updateSeekBarImage or a String local path set by
     * onSelectAlbumSuccess; the confirm and restore logic branches on this runtime type.
     */
    private Object currentShowImage; // 当前正在显示的图片
    /**
     * Value recorded on confirm (Bitmap, String path or null); read by the host through
     * getLastConfimImage.
     */
    private Object lastConfimImage; // 上次确认时确定的图片

    private boolean showSelectAlbum;
    private static final String COVER_THUMBS = "cover_thumbs";
    /**
     * Message id used by MyHandler to recognise the thumbnail result.
     */
    private static int WHAT_GET_COVER_BITMAP = 0x1;
    private MyHandler mHandler;
    /**
     * Selection frame overlay, loaded once and layered over every thumb bitmap.
     */
    private Drawable coverDrawable;  // 封面drawable
    /**
     * Two-slot layer array reused for each thumb: slot 0 holds the frame, slot 1 the overlay.
     */
    private Drawable arrayDrawable[] = new Drawable[2];
    /**
     * Used directly for positions of 1 ms or less instead of asking the player.
     */
    private Bitmap firstFrameBitmap;  // 影像信息获取的第一帧图片
    /**
     * Created lazily on the first fallback frame lookup and reused afterwards.
     */
    private MediaMetadataRetriever mmr;
    /**
     * Null when nothing has been confirmed or when an album image was confirmed, since an album
     * cover has no slider position.
     */
    private Integer lastConfimProgress = null; // 上次确认的进度

    @Override
    public Map<String, Object> generatePageInfo() {
        // Logging page info comes from the host activity's shared log map.
        return getLogBaseMap();
    }

    public Map<String, Object> getLogBaseMap() {
        if (getActivity() instanceof CTVideoEditorActivity) {
            return ((CTVideoEditorActivity) getActivity()).getLogBaseMap();
        }
        // Hosts other than CTVideoEditorActivity get an empty map.
        return new HashMap();
    }

    @Override
    public String getPageCode() {
        return "widget_video_cover_edit";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_fragment_select_video_cover, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pending thumbnail messages are dropped so setCoverList never runs against the views of a
        // destroyed layout; the fragment can outlive its view, so the weak reference alone would
        // not stop it.
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mPlayerView.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the player; showing again re-prepares it and restores the confirmed cover,
        // so backing out of preview returns the user to what they last confirmed.
        if (hidden) {
            // fragment不可见
            mPlayerView.reset();
        } else {
            // fragment可见
            mPlayerView.startPrepare();
            // 还原之前确认下/未确认的位置
            resetConfimPosition();
        }
    }

    /**
     * 屏幕旋转时，需要首先恢复调整界面布局和小窗口，再调整封面框的位置等
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Deferred by 100 ms so the resize runs after the rotation has changed the layout and
        // screen width that initViewSize reads.
        mCoverListContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新计算尺寸
                initViewSize();
                // The thumb is rebuilt at the new coverItemWidth only for a frame; an album path
                // leaves the thumb empty as onSelectAlbumSuccess set it.
                mSeekBar.setProgress(currentShowProgress != null ? currentShowProgress : 0);
                // 根据显示图片更新seekBar图片
                if (currentShowImage instanceof Bitmap) {
                    updateSeekBarImage((Bitmap) currentShowImage);
                }
                // 刷新封面图
                refreshCoverList();
            }
        }, 100);
    }

    /**
     * 初始化view
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // Looks up all views, then sets the pre-load state: slider disabled at 0 and bottom strip
        // and tips invisible until setCoverList receives thumbnails.
        mPlayerView = rootView.findViewById(R.id.select_cover_player_view);
        mFrameIv = rootView.findViewById(R.id.select_cover_frame_iv);
        mSelectAlbumIv = rootView.findViewById(R.id.select_cover_album_iv);
        mAddAlbumIv = rootView.findViewById(R.id.select_cover_add_iv);
        mCoverBottomLayout = rootView.findViewById(R.id.select_cover_bottom_layout);
        mFrameIv = rootView.findViewById(R.id.select_cover_frame_iv);
        mSelectAlbumLayout = rootView.findViewById(R.id.select_album_layout);
        mRecyclerView = rootView.findViewById(R.id.select_cover_list_rv);
        mCoverListContainer = rootView.findViewById(R.id.select_cover_image_list_container);
        albumForegroundBg = rootView.findViewById(R.id.select_cover_album_foreground_view);
        mBottomMenuView = rootView.findViewById(R.id.select_cover_bottom_menu_view);
        mTopMenuView = rootView.findViewById(R.id.select_cover_top_menu_view);
        mSeekBar = rootView.findViewById(R.id.select_cover_seekBar);
        bottomTipsTv = rootView.findViewById(R.id.select_cover_bottomtips_tv);
        // The tip text is resolved from a shared text resource.
        bottomTipsTv.setText(TextResolver.resolve(TextResources.getSliderCoverTipText()));

        mSeekBar.setProgress(0);
        mSeekBar.setEnabled(false);
        albumForegroundBg.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new CoverAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mSelectAlbumIv.setImageResource(R.drawable.common_video_edit_add_image);
        mAddAlbumIv.setVisibility(View.GONE);
        mCoverBottomLayout.setVisibility(View.INVISIBLE);
        bottomTipsTv.setVisibility(View.INVISIBLE);
        // The handler must exist before initData, because initVideoThumbs starts the background
        // job whose callback posts to it.
        mHandler = new MyHandler(this);
        initData();
        setListener();
    }

    private void initData() {
        // The config under "video_edit_config_key" supplies the video path, whether the album tile
        // shows, and the edit type.
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoEditConfig = (VideoEditConfig) bundle.getSerializable("video_edit_config_key");
            mVideoPath = videoEditConfig.getVideoPath();
        }
        showSelectAlbum = videoEditConfig.isCoverSelectImage();
        if (showSelectAlbum) {
            mSelectAlbumLayout.setVisibility(View.VISIBLE);
        } else {
            mSelectAlbumLayout.setVisibility(View.GONE);
        }
        // With the album tile taking one of the seven slots, six frames are extracted; otherwise
        // seven.
        frameImageSize = videoEditConfig.isCoverSelectImage() ? 6 : 7;
        // COVER mode uses the top bar (back and complete); other modes use the bottom bar, whose
        // buttons return to the preview fragment.
        if (videoEditConfig.getEditType() == VideoEditConfig.EditType.COVER) {
            mTopMenuView.setVisibility(View.VISIBLE);
            mBottomMenuView.setVisibility(View.GONE);
        } else {
            mTopMenuView.setVisibility(View.GONE);
            mBottomMenuView.setVisibility(View.VISIBLE);
        }
        // Sizes must be computed before initVideoThumbs, which extracts frames at coverItemWidth.
        initViewSize();
        initVideoThumbs();
    }

    /**
     * 设置不同宽高
     */
    private void initViewSize() {
        // Splits the width left after the side margins (and the album left margin, when shown)
        // into seven equal squares with integer division; for a 1080 px screen, 30 px margins and
        // a 20 px album margin, (1080 - 60 - 20) / 7 = 142 px, or (1080 - 60) / 7 = 145 px without
        // the album tile.
        int width = 0;
        if (showSelectAlbum) {
            int margin = getResources().getDimensionPixelSize(R.dimen.videoeditor_video_cover_bottom_margin_left);
            width = (DeviceUtil.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.videoeditor_video_cover_bottom_margin) * 2 - margin) / 7;
        } else {
            width = (DeviceUtil.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.videoeditor_video_cover_bottom_margin) * 2) / 7;
        }
        coverItemWidth = width;
        // 初始化封面高度，高度==width
        ViewGroup.LayoutParams layoutParams = mCoverBottomLayout.getLayoutParams();
        // The strip is exactly one item tall.
        layoutParams.height = width;
        mCoverBottomLayout.setLayoutParams(layoutParams);

        // 初始化相册添加框的宽高 layoutparams
        layoutParams = mSelectAlbumLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        mSelectAlbumLayout.setLayoutParams(layoutParams);

        // 封面+号宽高
        layoutParams = mAddAlbumIv.getLayoutParams();
        // The plus icon over the album tile is half the tile size.
        layoutParams.height = width / 2;
        layoutParams.width = width / 2;
        mAddAlbumIv.setLayoutParams(layoutParams);
    }

    /**
     * 获取视频信息，加载封面缩略图并开始播放视频
     */
    private void initVideoThumbs() {
        // Video info comes from the host activity; its first frame is shown on the thumb at once,
        // before any thumbnails exist.
        mVideoEditVideoInfo = getActivity() != null ? ((CTVideoEditorActivity) getActivity()).initVideoEditVideoInfo() : null;
        firstFrameBitmap = mVideoEditVideoInfo != null ? mVideoEditVideoInfo.firstFrameBitmap : null;
        updateSeekBarImage(firstFrameBitmap);

        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Extraction runs off the UI thread, and its callback posts the bitmaps through
                // mHandler so the views are updated on the thread that created the handler.
                VideoEditUtil.getFrameBitmapsWithWidth(coverItemWidth, mVideoPath, frameImageSize, new VideoEditUtil.BitmapCallback() {
                    @Override
                    public void callback(ArrayList<Bitmap> bitmaps) {
                        // 这里不更新UI，发送handler，在handler里面更新UI
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList(COVER_THUMBS, bitmaps);
                        Message message = Message.obtain();
                        message.what = WHAT_GET_COVER_BITMAP;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                });
            }
        });

        // UI线程开始视频
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL must be set before startPrepare.
                mPlayerView.setVideoUrl(mVideoPath);
                mPlayerView.startPrepare();
            }
        });
    }

    /**
     * Static handler holding only a weak reference, so a pending thumbnail message does not keep
     * the fragment alive; it is built in initView, so it uses the UI thread's looper.
     */
    public static class MyHandler extends Handler {
        private WeakReference<VideoCoverSelectFragment> viewWeakReference;

        public MyHandler(VideoCoverSelectFragment verticalTrimmerView) {
            viewWeakReference = new WeakReference(verticalTrimmerView);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_GET_COVER_BITMAP) {
                // The result is discarded if the fragment has already been collected.
                if (viewWeakReference == null || viewWeakReference.get() == null)
                    return;
                ArrayList<Bitmap> bitmaps = msg.getData().getParcelableArrayList(COVER_THUMBS);
                viewWeakReference.get().setCoverList(bitmaps);
            }
        }
    }

    /**
     * Reveals the strip and tips and rebuilds the model list. The slider is enabled only when at
     * least one thumbnail arrived; with an empty list the strip shows but the slider stays
     * disabled.
     */
    private void setCoverList(ArrayList<Bitmap> list) {
        // 初始化界面相关UI
        mCoverBottomLayout.setVisibility(View.VISIBLE);
        bottomTipsTv.setVisibility(View.VISIBLE);

        mCoverList.clear();
        for (int i = 0; i < list.size(); i++) {
            Bitmap bitmap = list.get(i);
            FrameImageModel model = new FrameImageModel();
            model.setBitmap(bitmap);
            mCoverList.add(model);
        }
        // A max equal to the video length makes each progress unit one millisecond; without video
        // info the max is 0.
        mSeekBar.setMax(mVideoEditVideoInfo != null ? (int) mVideoEditVideoInfo.videoLength : 0);
        refreshCoverList();
        if (mCoverList.size() > 0) {
            mSeekBar.setEnabled(true);
        }

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mSelectAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored so the album picker does not open twice.
                if(VideoEditCheckDoubleClick.isFastDoubleClick()){return;}
                slelectFromAlbum();
            }
        });

        mTopMenuView.setTopMenuClickListener(new VideoEditorTopMenuView.OnTopMenuBtnClickListener() {
            @Override
            public void onTopBackBtnClick() {
                if (getActivity() != null) {
                    // Back closes the whole editor activity.
                    getActivity().finish();
                }
            }

            @Override
            public void onTopCompleteBtnClick() {
                if (getActivity() != null) {
                    ((CTVideoEditorActivity) getActivity()).completeVideoAndCallBack();
                }
            }
        });

        mBottomMenuView.setBottomMenuClickListener(new VideoEditorBottomMenuView.OnBottomMenuBtnClickListener() {
            @Override
            public void onBottomCancleBtnClick() {
                // Cancel leaves lastConfimImage untouched, so the next show restores the earlier
                // confirmed cover.
                if (getActivity() != null) {
                    ((CTVideoEditorActivity) getActivity()).showVideoPreviewFragment();
                }
            }

            @Override
            public void onBottomConfirmBtnClick() {
                // 确定选择
                if (currentShowImage instanceof Bitmap) {
                    lastConfimImage = Bitmap.createBitmap((Bitmap) currentShowImage);
                    lastConfimProgress = currentShowProgress;
                } else if (currentShowImage instanceof String) {
                    lastConfimImage = new String((String) currentShowImage);
                    lastConfimProgress = null;
                }

                if (getActivity() != null) {
                    ((CTVideoEditorActivity) getActivity()).showVideoPreviewFragment();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags grab a new frame and update currentShowProgress; programmatic
                // setProgress calls skip this branch.
                if (fromUser) {
                    updateFrameWhenProgressChange(progress);
                    currentShowProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag hides the album overlay, switching the selection back to video
                // frames.
                if (albumForegroundBg.getVisibility() != View.GONE) {
                    albumForegroundBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The update runs once more for the final position when the finger lifts.
                updateFrameWhenProgressChange(seekBar.getProgress());
            }
        });
    }

    /**
     * 进度改变时更新帧图片
     */
    private void updateFrameWhenProgressChange(final int timeMs) {
        // Does nothing until thumbnails have loaded. It seeks the player and after 10 ms picks a
        // frame: the stored first frame for 0 or 1 ms, otherwise the player's current bitmap, and
        // finally MediaMetadataRetriever. For 5000 ms this asks the player, then the retriever at
        // 5,000,000 µs.
        if (mCoverList.size() == 0) {
            return;
        }
        mPlayerView.seekTo(timeMs);
        mPlayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // 第一帧直接使用影像信息里面的bitmap
                if (timeMs <= 1) {
                    bitmap = firstFrameBitmap;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = mPlayerView.getCurrentBitmap();
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    // 播放器拿不到的话，再尝试从影像信息获取
                    bitmap = getBitmapFromMediaMetaByTime(timeMs);
                }
                updateSeekBarImage(bitmap);
            }
        }, 10);
    }

    /**
     * 从影像信息里面获取图片帧
     */
    private Bitmap getBitmapFromMediaMetaByTime(int timeMs) {
        // Any exception is printed and null returned; a null result then reaches
        // updateSeekBarImage and leaves no thumb image.
        Bitmap bitmap = null;
        try {
            if (mmr == null && mVideoPath != null) {
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mVideoPath);
            }
            if (mmr != null) {
                if (timeMs <= 1) {
                    bitmap = mmr.getFrameAtTime();
                } else {
                    // Milliseconds become microseconds; OPTION_CLOSEST_SYNC returns the nearest
                    // sync frame, which can sit a little off the requested time.
                    bitmap = mmr.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 拖动时更新图片
     */
    private void updateSeekBarImage(Bitmap bitmap) {
        // Records the frame as the current selection, shows it full size above, and makes the
        // slider thumb a center-cropped square of coverItemWidth with the selection frame on top.
        currentShowImage = bitmap;
        mFrameIv.setImageBitmap(bitmap);
        //调整图片宽高和Item封面一样
        Bitmap centerBitmap = VideoEditUtil.resizeAndCropCenter(bitmap, coverItemWidth);
        mSeekBar.setThumb(getSeekBarDrawable(centerBitmap));
    }

    /**
     * 通过图片获取封面drawable
     */
    private Drawable getSeekBarDrawable(Bitmap bitmap) {
        // A null bitmap yields a null drawable, which clears the slider thumb.
        if (bitmap == null) {
            return null;
        }
        if (coverDrawable == null) {
            coverDrawable = getResources().getDrawable(R.drawable.common_video_cover_selected_bg);
        }
        // 获取当前帧的图片
        arrayDrawable[0] = new BitmapDrawable(getResources(), bitmap);
        arrayDrawable[1] = coverDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        return layerDrawable;
    }

    /**
     * 刷新自定义封面图片
     */
    private void refreshCoverList() {
        if (mAdapter != null) {
            // Rebinding each item also re-applies coverItemWidth, which matters after rotation.
            mAdapter.notifyDataSetChanged();
        }

        // 动态设置cover item导致的padding值
        mSeekBar.post(new Runnable() {
            @Override
            public void run() {
                int padding = mSeekBar.getWidth() - mCoverList.size() * coverItemWidth;
                mSeekBar.setPaddingRelative(coverItemWidth / 2, 0, coverItemWidth / 2 + padding, 0);

            }
        });

    }

    /**
     * 从相册中选封面
     */
    private void slelectFromAlbum() {
        // Opens the album picker for a single image; only the first result's original path is
        // used.
        AlbumConfig config = new AlbumConfig();
        config.showViewMode(AlbumConfig.ViewMode.IMG).setMaxCount(1).canClickSelect();
        // Requires the context to be an Activity.
        AlbumCore.create(config).start((Activity) getContext(), new AlbumCallback() {
            @Override
            public void imageSelected(ArrayList<ImagePickerImageInfo> result) {
                if (result != null && result.size() != 0) {
                    ImagePickerImageInfo model = result.get(0);
                    onSelectAlbumSuccess(model.originImagePath);
                }
            }

            // The filter, cancel and video callbacks leave the current selection unchanged.
            @Override
            public void imageFilterSelected(ImagePickerImageInfo origin, ImagePickerImageInfo filter) {

            }

            @Override
            public void imageSelectedCancel() {

            }

            @Override
            public void videoSelected(VideoInfo model) {

            }

            @Override
            public void videoSelectedCancel() {

            }

            @Override
            public void videoSelectedRecord() {

            }
        });
    }

    /**
     * 相册选择成功
     */
    private void onSelectAlbumSuccess(String localPath) {
        // 设置进度滑动到首位
        currentShowProgress = 0;
        // The album path becomes the current selection and progress resets to 0, though the slider
        // itself is not moved.
        currentShowImage = localPath;
        // 滑动条上的灰色封面control，相册封面图control
        albumForegroundBg.setVisibility(View.VISIBLE);
        // The slider thumb is removed and the album overlay and plus icon shown, marking the album
        // image as the active cover.
        mSeekBar.setThumb(null);
        mAddAlbumIv.setVisibility(View.VISIBLE);

        DisplayImageOptions albumOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(null).showImageOnFail(null).showImageOnLoading(null)
                .cacheOnDisk(true).cacheInMemory(true).setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRoundParams(new RoundParams(DeviceUtil.getPixelFromDip(4), 0, 0))
                .build();
        // The same file is loaded twice: center-cropped with 4 dp rounded corners in the tile, and
        // fit-centered in the large preview.
        CtripImageLoader.getInstance().displayImage(FileUrls.toFileUrl(localPath), mSelectAlbumIv, albumOptions);
        DisplayImageOptions frameOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(null).showImageOnFail(null).showImageOnLoading(null)
                .cacheOnDisk(true).cacheInMemory(true).setScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        CtripImageLoader.getInstance().displayImage(FileUrls.toFileUrl(localPath), mFrameIv, frameOptions);
    }

    /**
     * 恢复确认下的位置，如果确认位置和当前的位置相同，则不恢复了。
     */
    private void resetConfimPosition() {
        // 如果是同一个地方则返回
        if (lastConfimImage == currentShowImage) {
            return;
        }

        // 相册和截图的还原
        if (lastConfimImage instanceof String) {
            onSelectAlbumSuccess((String) lastConfimImage);
        } else if (lastConfimImage instanceof Bitmap) {
            mFrameIv.setImageBitmap((Bitmap) lastConfimImage);
            updateSeekBarImage(((Bitmap) lastConfimImage));
            // 根据情况设置滑块位置
            setSeekBarProgress();
        }
    }

    /**
     * 根据情况设置滑块位置
     */
    private void setSeekBarProgress() {
        // A null confirmed position falls back to 0. Because the change is programmatic, the
        // listener grabs no new frame, and currentShowProgress is left as it was.
        if (lastConfimProgress == currentShowProgress) {
            return;
        }
        int lastProgress = 0;
        if (lastConfimProgress instanceof Integer) {
            lastProgress = (lastConfimProgress).intValue();
        }
        mSeekBar.setProgress(lastProgress);
    }

    /**
     * Inner adapter that reads the fragment's mCoverList and coverItemWidth directly.
     */
    public class CoverAdapter extends RecyclerView.Adapter {

        @Override
        public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_select_videocover_view, parent, false);
            CoverViewHolder h = new CoverViewHolder(view);
            return h;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards binding while the list is empty.
            if (mCoverList.size() == 0) {
                return;
            }
            CoverViewHolder viewHolder = (CoverViewHolder) holder;
            FrameImageModel item = mCoverList.get(position);
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            // Each bind forces the item to a coverItemWidth square, whatever size the item layout
            // declares.
            layoutParams.width = coverItemWidth;
            layoutParams.height = coverItemWidth;
            viewHolder.itemView.setLayoutParams(layoutParams); // 设置封面的宽高
            viewHolder.coverIv.setImageBitmap(item.getBitmap());
        }

        @Override
        public int getItemCount() {
            return mCoverList != null ? mCoverList.size() : 0;
        }
    }

    /**
     * Holds the single ImageView of each thumbnail item.
     */
    public class CoverViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverIv;

        public CoverViewHolder(View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.video_cover_item_iv);
        }
    }

    /**
     * Returns a Bitmap, a String local path or null, so callers must check its type.
     */
    public Object getLastConfimImage() {
        return lastConfimImage;
    }

    public String getVideoPath() {
        return this.mVideoPath;
    }
}
