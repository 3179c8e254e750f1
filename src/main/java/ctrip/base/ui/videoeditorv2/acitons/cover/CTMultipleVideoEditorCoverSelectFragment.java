/*
 * Lets the user pick a video cover, either from a frame of the video or from an album image, and
 * can crop it to a fixed ratio before passing the result to a callback. initData reads the
 * arguments and chooses the starting tab: a stored cover with a timestamp opens the frame tab, and
 * one without a timestamp opens the album tab. CoverSelectView scroll and album events seek the
 * player and reload the crop view. On confirm, the final bitmap is saved on a background thread,
 * and then the path, time and modified flag are reported on the UI thread. The callback must be
 * set before the view is created, or the page closes at once.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.commoncomponent.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;
import ctrip.base.ui.videoeditorv2.acitons.cover.imageclip.ClipImageView;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.cover.CTVideoCoverSelectActivity;
import ctrip.base.ui.videoeditorv2.cover.CTVideoCoverSelectConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.CheckDoubleClick;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorFileUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频封面选择页面
 * <p>
 * 该页面主要分两个tab
 * <p>
 * 1.视频封面tab {@link #mVideoFrameTab}
 * 要根据 {@link CoverSelectView#getTimeWithScrollOffset()}
 * 来获取当前播放的时间,进而知道当前要从视频中获取的封面
 * <p>
 * 2.从本地相册中选取 {@link #mAlbumCoverTab}
 * 此时的封面要根据 {@link #mTempAlbumCoverPath} 来
 */
public class CTMultipleVideoEditorCoverSelectFragment extends CtripBaseFragment
        implements View.OnClickListener, CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener, CoverSelectView.VideoCoverListener, CoverSelectClipCoverDialog.OnClipConfirmListener {
    /**
     * Argument key written by getFragmentArguments and read in initData. When the value is true,
     * showCoverEditBtn keeps the edit button invisible.
     */
    private static final String isHideCorpKey = "isHideCorpKey";
    /**
     * Defaults to false when the argument is absent, as with openCoverSelectFragment, which never
     * puts this key.
     */
    private boolean mIsHideCorp;
    //封面配置
    private CTMultipleVideoEditorCoverConfig mCoverConfig;
    //视频帧封面的Tab
    private View mVideoFrameTab;
    //本地相册的Tab
    private View mAlbumCoverTab;
    //左上角图片预览View
    private ImageView mPreviewIv;
    //底部菜单
    private CTMultipleVideoEditorBottomConfirmView mBottomConfirmView;
    //视频帧选择View
    private CoverSelectView mCoverSelectView;
    //视频view
    private EditorPlayerView mCoverPlayerView;
    //本地图片的本地地址，是封面tab的中间图片
    private String mTempAlbumCoverPath;
    //视频的某一帧画面路径，是封面tab的中间图片
    private String mTempFrameCoverPath;
    //封面选择回调
    private OnCoverSelectCallback mCallback;
    //需要被编辑的媒资内容集合
    private List<CTMultipleVideoEditorAssetItem> mMediaList;
    //Loading
    private CtripBaseDialogFragmentV2 mLoading;

    //===============上面的环境+数据======================

    //是否选中相册封面Tab
    private boolean isAlbumTabSelected;

    //是否更新了本地封面的封面
    private boolean hasChangedAlumImage;
    //是否更新了视频封面的封面
    private boolean hasChangedFrameImage;

    /**
     * Tab underline indicators. Each tab-select method shows one and hides the other.
     */
    private View mFrameTabLine;
    private View mFrameAlbumLine;

    //视频tab下的文字
    private TextView mFrameTabTv;
    //相册tab下的文字
    private TextView mAlbumTabTv;

    //原始图底右编辑按钮
    private View mCoverEditBtn;

    //初始封面的来源，主要是为了统计封面的更改
    //-1 没有初始封面
    //1 初始封面来自相册
    //0 初始封面来自视频帧
    private final int FRAME_COVER = 0;
    private final int ALBUM_COVER = 1;
    /**
     * Holds -1, FRAME_COVER or ALBUM_COVER. It is set only at the end of initData, and the confirm
     * path compares it with the current tab and change flags to decide mIsCoverModify.
     */
    private int isSourceFromFrameCover = -1;
    //是否有改变
    private boolean mIsCoverModify;

    //外部传递的参数合集
    private CTVideoCoverSelectConfig mCoverSelectConfig;

    //视频的封面的时间戳
    private long mCoverTime = -1;

    /**
     * Set only when the layout listener scrolls to a stored cover time greater than 0. Otherwise
     * it stays 0, so the first frame crop grab uses time 0.
     */
    private long mCurrentTimeMs;

    //===========================以下字段是裁剪库所引入的字段==========================
    //裁剪图片控件
    private ClipImageView coverSelectImageEdit;
    //裁剪的比例，默认是0
    private float mCurrentSelectImageClipRation = 0;
    //记录切后是否是竖图
    private boolean mCurrentImageIsVertical = true;
    //裁剪按钮的图标
    private ImageView coverSelectClipRationIcon;
    //裁剪按钮下的文字描述
    private TextView coverSelectClipRationText;
    //裁剪按钮root
    private LinearLayout coverSelectClipRationRoot;
    //裁剪区域布局
    private FrameLayout coverSelectClipLayout;

    //是否需要展示裁剪版
    private boolean openClipVersion = false;

    //=======================================
    //是否允许单选
    private boolean mAllowSingleSelect = false;

    /**
     * 封装好的打开方式
     *
     * @param fragmentManager FragmentManager
     * @param coverConfig     封面配置
     * @param mediaList       封面的媒资列表，可能只有一个，可能有多个
     * @param callback        封面选择的回调
     */
    public static void openCoverSelectFragment(FragmentManager fragmentManager,
                                               CTMultipleVideoEditorCoverConfig coverConfig,
                                               List<CTMultipleVideoEditorAssetItem> mediaList,
                                               OnCoverSelectCallback callback) {
        // Only coverConfig and mediaList are put here. initData therefore takes the branch without
        // coverSelectConfig, leaves clipping off and reads the hide-crop flag as false.
        Bundle bundle = new Bundle();
        bundle.putSerializable("coverConfig", coverConfig);
        // The cast requires mediaList to be an ArrayList or null, because any other List
        // implementation throws ClassCastException here.
        bundle.putSerializable("mediaList", (ArrayList<CTMultipleVideoEditorAssetItem>) mediaList);

        CTMultipleVideoEditorCoverSelectFragment fragment = new CTMultipleVideoEditorCoverSelectFragment();
        // The callback is kept in a field, not in the bundle. It has to be set before onCreateView
        // runs, because initData closes the page when it is null.
        fragment.setOnCoverSelectCallback(callback);
        fragment.setArguments(bundle);
        // Adds the fragment over android.R.id.content under TAG, with an enter animation and an
        // exit animation.
        CtripFragmentExchangeController.addFragment(
                fragmentManager,
                fragment,
                android.R.id.content,
                TAG,
                R.anim.image_mul_edit_dialog_enter,
                0,
                0,
                R.anim.image_mul_edit_dialog_exit);
    }

    //设置回调接口
    public void setOnCoverSelectCallback(OnCoverSelectCallback callback) {
        this.mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before initData because initData writes into the views found there, such
        // as the player and the crop layout.
        View view = inflater.inflate(R.layout.common_multiple_video_editor_cover_select_layout, container, false);
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, whatever path removed the fragment. Receivers of
        // onCoverSelectClose must therefore tolerate it also arriving after a result callback or
        // after the close button's own call.
        mCoverPlayerView.release();
        if (mCallback != null) {
            mCallback.onCoverSelectClose();
        }
    }

    /**
     * 组装页面参数
     *
     * @param config      封面选择配置
     * @param mediaModels 媒资列表
     * @param isHideCorp  是否隐藏裁剪按钮
     * @return bundle
     */
    public static Bundle getFragmentArguments(CTVideoCoverSelectConfig config, List<CTMultipleVideoEditorAssetItem> mediaModels,
                                              boolean isHideCorp) {
        // These arguments carry coverSelectConfig. That config is the only source of the clip
        // ratio, the single-select flag and the tab tip texts, so only this route can turn on
        // clipping.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mediaList", (ArrayList<CTMultipleVideoEditorAssetItem>) mediaModels);
        bundle.putSerializable("coverSelectConfig", config);
        bundle.putSerializable(isHideCorpKey, isHideCorp);
        return bundle;
    }

    //初始化View
    private void initViews(View view) {
        mPreviewIv = view.findViewById(R.id.cover_select_preview_iv);
        mVideoFrameTab = view.findViewById(R.id.cover_from_video_frame_tab);
        mAlbumCoverTab = view.findViewById(R.id.cover_from_album_tab);
        mFrameTabTv = view.findViewById(R.id.frame_tab_tv);
        mAlbumTabTv = view.findViewById(R.id.album_tab_tv);
        mFrameTabLine = view.findViewById(R.id.frame_tab_line);
        mFrameAlbumLine = view.findViewById(R.id.album_line);
        mBottomConfirmView = view.findViewById(R.id.cover_select_bottom_menu_view);
        mCoverSelectView = view.findViewById(R.id.cover_select_view);
        mCoverPlayerView = view.findViewById(R.id.cover_player_view);
        mCoverEditBtn = view.findViewById(R.id.cover_edit_btn);

        coverSelectClipLayout = view.findViewById(R.id.cover_select_clip_layout);
        coverSelectImageEdit = view.findViewById(R.id.cover_select_clip_image);

        coverSelectClipRationRoot = view.findViewById(R.id.cover_select_clip_ratio_root);
        // A tap on the ratio toggle reaches changeClipRation through onClick.
        coverSelectClipRationRoot.setOnClickListener(this);
        coverSelectClipRationIcon = view.findViewById(R.id.cover_select_clip_ratio_icon);
        coverSelectClipRationText = view.findViewById(R.id.cover_select_clip_ratio_text);

        mVideoFrameTab.setOnClickListener(this);
        mAlbumCoverTab.setOnClickListener(this);
        mBottomConfirmView.setBottomMenuClickListener(this);
        //给定初始化的方式，默认是视频帧封面
        whenFrameTabSelectedUI();
        //封面数据各类回调返回
        mCoverSelectView.setVideoCoverListener(this);
        mCoverEditBtn.setOnClickListener(this);
    }

    //初始化数据，从Bundle中获取到参数
    @SuppressWarnings("unchecked")
    private void initData() {
        // Assumes arguments were set by one of the two static builders. A fragment without
        // arguments would fail on the first read.
        Bundle arguments = getArguments();
        //获取封面选择配置
        mCoverSelectConfig = (CTVideoCoverSelectConfig) arguments.getSerializable("coverSelectConfig");
        if (mCoverSelectConfig != null) {
            mCoverConfig = mCoverSelectConfig.getCover();
            // The ratio is width over height as used by ClipImageView.setClipRatio, and it
            // controls both the crop frame and displayClipRoot.
            mCurrentSelectImageClipRation = mCoverSelectConfig.getClipRatio();
            mAllowSingleSelect = mCoverSelectConfig.isAllowSingleSelect();
            mCoverSelectView.setAllowSingleSelect(mAllowSingleSelect);

            //如果在 9比16 到 16比9 之间，那么说明可以开启裁剪
            if (mCurrentSelectImageClipRation >= 0.5625f && mCurrentSelectImageClipRation <= 1.7777778f) {
                // For example, 0.75 lies inside 0.5625 to 1.7777778, so cropping is enabled. 2.0
                // lies outside it, so the crop layout stays hidden and confirm uses no cropped
                // bitmap.
                openClipVersion = true;
            }
        } else {
            //没有封面选择配置时，读取封面配置
            mCoverConfig = (CTMultipleVideoEditorCoverConfig) arguments.getSerializable("coverConfig");
            openClipVersion = false;
        }
        // This is an unchecked cast of the serialized list. The same list feeds the player, which
        // plays the media items in order.
        mMediaList = (List<CTMultipleVideoEditorAssetItem>) arguments.getSerializable("mediaList");
        //是否隐藏裁剪按钮
        mIsHideCorp = arguments.getBoolean(isHideCorpKey, false);

        // Without a callback no result can be delivered, so the page closes and skips the setup
        // below. onDestroyView still releases the player view.
        if (mCallback == null) {
            doPopBackStack();
            return;
        }

        // Must come after openClipVersion and the ratio are settled above, since it reads both.
        displayClipRoot();

        String coverPath = null;
        if (mCoverConfig != null) {
            //从封面配置中读取之前的封面路径和时间
            coverPath = mCoverConfig.getCoverPath();
            mCoverTime = mCoverConfig.getCoverTime();
        }

        //视频的播放数据读取
        mCoverPlayerView.setVideoPlayerParams(mMediaList, false);
        // Looping is off, so the player rests on the frame it was seeked to.
        mCoverPlayerView.setLooping(false);
        //视频区域初始化
        showFrameList();
        //封面文件不存在时，视为没有封面
        if (coverPath != null && (!(new File(coverPath).exists()))) {
            //认为不存在
            coverPath = null;
            // A cover file that no longer exists loses its timestamp as well. The cover then
            // counts as absent, and the else branch below selects the frame tab.
            mCoverTime = -1;
        }

        // A non-empty path with a negative time counts as an album cover. Everything else,
        // including having no cover, opens the frame tab. For example, a path with time -1 opens
        // the album tab, while the same path with time 3000 seeks the player to 3000.
        if (!TextUtils.isEmpty(coverPath) && mCoverTime < 0) {
            //没有时间戳的封面认为来自相册
            mTempAlbumCoverPath = coverPath;
            mTempFrameCoverPath = null;
            whenAlbumTabSelectedUI();
            // The image loader takes a URI, so the plain file path gets a file scheme prefix.
            mCoverSelectView.disPlayAlbumImage("file://" + mTempAlbumCoverPath);
            //展示相册的封面时的裁剪图像初始化
            coverImageClipInit(false, mTempAlbumCoverPath, true, -1);
        } else {
            //否则认为是视频帧封面
            mTempAlbumCoverPath = null;
            mTempFrameCoverPath = coverPath;
            //展示视频帧的封面，定位图片
            whenFrameTabSelectedUI();
            // When there is no cover, this seeks to -1, because mCoverTime was reset or never set.
            mCoverPlayerView.seek(mCoverTime);
            // With a null path this loads no bitmap, and onBimapCreated returns early. The frame
            // crop then waits for the layout listener in showFrameList.
            coverImageClipInit(false, mTempFrameCoverPath, true, -1);
        }

        // The source is recorded only when a cover survived the file check. Otherwise it stays -1,
        // and confirm always reports that case as modified.
        if (!TextUtils.isEmpty(coverPath)) {
            if (mCoverTime < 0) {
                isSourceFromFrameCover = ALBUM_COVER;
            } else {
                isSourceFromFrameCover = FRAME_COVER;
            }
        }

    }

    //获取到LogMap
    public Map<String, Object> getLogBase() {
        // Builds a new map from the callback's base entries, so log helpers can add keys without
        // touching the map the callback returned.
        Map<String, Object> map = new HashMap<>();
        if (mCallback != null) {
            map.putAll(mCallback.getBaseLogMap());
        }
        return map;
    }

    //底部关闭按钮，点击关闭
    @Override
    public void onBottomCloseBtnClick() {
        // Ignores a second tap in quick succession, so the page is not closed twice and the close
        // log fires once.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        doPopBackStack();
        if (mCallback != null) {
            mCallback.onCoverSelectClose();
        }
        MultipleVideoEditorLogUtil.coverCancelLog(getLogBase());
    }

    //底部确认按钮
    @Override
    public void onBottomConfirmBtnClick() {
        // The same double-tap guard keeps two background saves and two result callbacks from
        // starting.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // The loading dialog stays up until the UI-thread runnable below dismisses it after the
        // callback.
        showLoading();
        Bitmap finalClipBitmap = null;
        // Cropping touches the view, so it runs here on the UI thread. Only the resulting bitmap
        // is handed to the background thread through a final local.
        if (openClipVersion) {
            coverSelectImageEdit.doClip();
            finalClipBitmap = coverSelectImageEdit.saveBitmap();
        }

        final Bitmap finalBitmapFinal = finalClipBitmap;
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                String resultCoverPath;
                // Runs off the UI thread but reads fields that the UI thread writes, such as the
                // tab flag, the temp paths and the change flags.
                if (isAlbumTabSelected) {
                    //相册封面没有时间戳
                    mCoverTime = -1;
                    //先判断有无编辑封面的动作，编辑动作定义为封面位置更换、封面操作的修改
                    resultCoverPath = mTempAlbumCoverPath;
                    // On the album tab, the cover counts as modified if it started as an album
                    // cover whose image changed, or if it started as a frame cover. For example,
                    // an album cover confirmed without changes leaves mIsCoverModify false.
                    if ((isSourceFromFrameCover == ALBUM_COVER && hasChangedAlumImage) ||
                            (isSourceFromFrameCover == FRAME_COVER)) {
                        mIsCoverModify = true;
                    }
                } else {
                    //视频的封面帧
                    mCoverTime = mCoverSelectView.getTimeWithScrollOffset();
                    // This mirrors the album rule: a frame cover is modified only if its frame
                    // changed, and an original album cover always counts as changed when confirmed
                    // on this tab.
                    if ((isSourceFromFrameCover == FRAME_COVER && hasChangedFrameImage) ||
                            (isSourceFromFrameCover == ALBUM_COVER)) {
                        mIsCoverModify = true;
                    }
                    // The player's current bitmap is written to disk even when a cropped bitmap
                    // will replace this path below.
                    resultCoverPath = MultipleVideoEditorFileUtil.saveCoverBitmapToDisk(mCoverPlayerView.getBitmap());
                }

                // When there was no initial cover, any confirmed cover counts as a change.
                if (isSourceFromFrameCover == -1) {
                    //新建的情况下
                    mIsCoverModify = true;
                }

                //如果有裁剪后的图片，就用裁剪后的图片
                if (finalBitmapFinal != null) {
                    // A cropped bitmap wins over both sources. With clipping off it is null, so
                    // the result stays the album path or the saved frame.
                    resultCoverPath = MultipleVideoEditorFileUtil.saveCoverBitmapToDisk(finalBitmapFinal);
                }

                // Tags the log with the tab that was active at confirm.
                MultipleVideoEditorLogUtil.coverComfirmLog(
                        getLogBase(), resultCoverPath, isAlbumTabSelected ? "local" : "video");

                final String finalResultCoverPath = resultCoverPath;
                // Delivers the result before dismissing the loading dialog and leaving, and does
                // so on the UI thread because the callback and the dialog touch views.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onCoverSelectResultCallback(finalResultCoverPath, mCoverTime, mIsCoverModify);
                        }
                        dismissLoading();
                        doPopBackStack();
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity, because one listener serves both tabs, the edit button and
        // the ratio toggle.
        if (v == mVideoFrameTab) {
            whenFrameTabSelectedUI();
            //隐藏左上角的预览图
            mPreviewIv.setVisibility(View.GONE);
            //点到这个事件看作开始编辑
            coverImageClipInit(true, null, false, -1);
        } else if (v == mAlbumCoverTab) {
            // With no album image yet, the tap opens the picker and the tab does not switch. The
            // switch happens in onCoverSelectedFromAlbum once an image is chosen.
            if (TextUtils.isEmpty(mTempAlbumCoverPath)) {
                mCoverSelectView.openAlbumSelect();
                showCoverEditBtn(false);
            } else {
                whenAlbumTabSelectedUI();
                showCoverEditBtn(true);

                //点到这个事件看作开始编辑
                coverImageClipInit(false, mTempAlbumCoverPath, false, -1);
            }

            MultipleVideoEditorLogUtil.coverLocalClickLog(getLogBase());
        } else if (v == mCoverEditBtn) {
            // The edit button works only on an album image that decodes. A missing path or a null
            // or recycled bitmap does nothing.
            if (TextUtils.isEmpty(mTempAlbumCoverPath)) {
                return;
            }
            Bitmap bitmap = MultipleImagesCompressUtil.getBitmap(mTempAlbumCoverPath);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // Opens the crop dialog with the six ratios from getDefaultScaleTypes, starting at the
            // original ratio. The result returns in onClipCallback.
            CoverSelectClipCoverDialog dialog =
                    CoverSelectClipCoverDialog.create(getActivity(), bitmap, getDefaultScaleTypes(), CTMulImageClipScaleType.SCALE_ORIGIN);
            dialog.setOnClipConfirmListener(this);
            dialog.show();
        } else if (v == coverSelectClipRationRoot) {
            changeClipRation();
        }
    }

    /**
     * 当视频帧滚动时，流程如下
     * 1.这个阶段，只显示视频播放
     * 2.等到停下之后，再设置图像截取
     *
     * @param isScrolling 是否在滚动
     */
    @Override
    public void onListScrolled(boolean isScrolling) {
        // Only the scrolling state acts here. The stop is handled separately in
        // onListScrolledStop.
        if (isScrolling) {
            //播放视频这一瞬间的画面
            long timeMs = mCoverSelectView.getTimeWithScrollOffset();
            // lazySeek is used while the strip moves, and the exact frame is fetched only after
            // the scroll stops.
            mCoverPlayerView.lazySeek(timeMs);
            //隐藏预览图
            mTempFrameCoverPath = null;
            mPreviewIv.setVisibility(View.GONE);
            //应用到新更改帧上
            hasChangedFrameImage = true;
            // Meanwhile the crop view shows whatever frame the player currently has.
            coverImageClipInit(true, null, false, -1);
        }
    }

    /**
     * 当视频更换了静止画面点之后，开始把它截取出来
     */
    @Override
    public void onListScrolledStop() {
        // A non-negative time makes coverImageClipInit fetch the exact frame from the video info
        // provider asynchronously, without reinitialising the crop mode.
        coverImageClipInit(true, null, false, mCoverSelectView.getTimeWithScrollOffset());
    }

    /**
     * 当我们在相册点击完封面的时候，把选择的封面显示出来
     *
     * @param coverPath 相册中图片的Path
     */
    @Override
    public void onCoverSelectedFromAlbum(String coverPath) {
        mTempAlbumCoverPath = coverPath;
        // Marks the album cover as changed, which the confirm rules use when the initial cover
        // came from the album.
        hasChangedAlumImage = true;
        whenAlbumTabSelectedUI();

        //点到这个事件看作开始编辑
        coverImageClipInit(false, mTempAlbumCoverPath, false, -1);
    }

    //封面编辑Dialog的回调，已经被裁剪库裁剪过
    @Override
    public void onClipCallback(final Bitmap bitmap, CTMulImageClipScaleType scaleType) {
        // Saving to disk runs off the UI thread. The album path is then replaced by the saved
        // cropped file, and the tab and album view are refreshed on the UI thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                mTempAlbumCoverPath = MultipleVideoEditorFileUtil.saveCoverBitmapToDisk(bitmap);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        whenAlbumTabSelectedUI();
                        mCoverSelectView.disPlayAlbumImage("file://" + mTempAlbumCoverPath);
                    }
                });
            }
        });
    }

    //相册封面tab选中时的UI
    private void whenAlbumTabSelectedUI() {
        // This flag decides which source confirm reads, so it must follow the visible tab.
        isAlbumTabSelected = true;
        mFrameTabLine.setVisibility(View.GONE);
        mFrameAlbumLine.setVisibility(View.VISIBLE);
        mCoverSelectView.showAlbumTabContainer(mCoverSelectConfig == null ? "" : mCoverSelectConfig.getLocalTipText());
        mFrameTabTv.setTextColor(FoundationContextHolder.context.getResources().getColor(R.color.cc_white_a50));
        mAlbumTabTv.setTextColor(FoundationContextHolder.context.getResources().getColor(R.color.cc_white));


        //当你在选择相册的封面时，直接显示相册的封面，使用相册的Path就好
        if (!openClipVersion) {
            mPreviewIv.setVisibility(View.VISIBLE);
            disPlayPreviewImage("file://" + mTempAlbumCoverPath);
        }


        // The edit button shows only when an album image exists, and showCoverEditBtn can still
        // hide it.
        if (!TextUtils.isEmpty(mTempAlbumCoverPath)) {
            showCoverEditBtn(true);
        } else {
            showCoverEditBtn(false);
        }
    }

    //视频帧封面tab选中时的UI
    private void whenFrameTabSelectedUI() {
        // Resets the tab flag and hides the edit button. The preview appears only when a saved
        // frame path exists and cropping is off.
        isAlbumTabSelected = false;
        mFrameTabLine.setVisibility(View.VISIBLE);
        mFrameAlbumLine.setVisibility(View.GONE);
        mCoverSelectView.showFrameTabContainer(mCoverSelectConfig == null ? "" : mCoverSelectConfig.getVideoTipText());
        mFrameTabTv.setTextColor(FoundationContextHolder.context.getResources().getColor(R.color.cc_white));
        mAlbumTabTv.setTextColor(FoundationContextHolder.context.getResources().getColor(R.color.cc_white_a50));
        //编辑按钮就默认隐藏
        showCoverEditBtn(false);
        if (!TextUtils.isEmpty(mTempFrameCoverPath)) {
            if (!openClipVersion) {
                mPreviewIv.setVisibility(View.VISIBLE);
                disPlayPreviewImage("file://" + mTempFrameCoverPath);
            }
        } else {
            // With no frame path, for example after any scroll cleared it, the preview is hidden
            // regardless of the clip mode.
            mPreviewIv.setVisibility(View.GONE);
        }
    }

    private void disPlayPreviewImage(final String path) {
        // All placeholders are null and tap-to-retry is off, so nothing is drawn while loading or
        // after a failure.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.setTapToRetryEnabled(false);
        builder.showImageForEmptyUri(null);
        builder.showImageOnFail(null);
        builder.showImageOnLoading(null);
        CtripImageLoader.getInstance().displayImage(
                path,
                mPreviewIv,
                builder.build());
    }

    //显示或隐藏封面编辑按钮
    private void showCoverEditBtn(boolean isShow) {
        // Both conditions are needed to show the button. For example, isShow true with the hide
        // flag true gives INVISIBLE, which keeps the layout space, unlike GONE.
        mCoverEditBtn.setVisibility(isShow && !mIsHideCorp ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 展示视频帧区域，主要是配置这个播放容器，或者 获取SDK提取出来的视频帧
     */
    private void showFrameList() {
        // Without a provider the thumbnail strip stays empty, and nothing scrolls to the stored
        // cover time.
        if (mCallback != null && mCallback.getTXVideoInfoProvider() != null) {
            // callbackInit delivers the first list once, and callback delivers later ranges. Both
            // may arrive off the UI thread, so each is posted to it.
            mCallback.getTXVideoInfoProvider().fetchOnVideoThumbnailListForCut(
                    true,
                    new TXVideoInfoProvider.FetchOnVideoThumbnailsCallback() {
                        @Override
                        public void callbackInit(final List<FrameItem> frameItems, long rangInterval) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCoverSelectView.refreshFrameList(frameItems);
                                    // Waits for layout so that scrollToTime works against measured
                                    // sizes. The listener removes itself first, so it runs only
                                    // once.
                                    mCoverSelectView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            mCoverSelectView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            //主动拉到视频帧的指定位置
                                            if (mCoverTime > 0 && mCoverPlayerView.getTotalTime() > 0) {
                                                mCoverSelectView.scrollToTime(mCoverTime);
                                                mCurrentTimeMs = mCoverTime;
                                                mCoverPlayerView.lazySeek(mCurrentTimeMs);
                                            }

                                            //初始化裁剪默认
                                            if (!isAlbumTabSelected) {
                                                // This initialises the crop only when the frame tab
                                                // is active, because the album tab already
                                                // initialised it from its file in initData.
                                                coverImageClipInit(true, null, true, mCurrentTimeMs);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void callback(final List<FrameItem> frameItems, final int start, final int count, boolean isLastRefresh, long rangInterval) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //原生滚动支持局部刷新
                                    mCoverSelectView.refreshFrameRange(start, count, frameItems);
                                }
                            });
                        }
                    }
            );
        }
    }

    //====================以下是裁剪库所使用的相关字段or方法===============================

    /**
     * 重新展示裁剪版图标
     */
    private void displayClipRoot() {
        // The crop area is hidden entirely when cropping is off, and every crop helper then
        // returns early.
        if (!openClipVersion) {
            coverSelectClipLayout.setVisibility(View.GONE);
        } else {
            // For example, a ratio of 0.75 is vertical and 1.7777778 is not. The log call marks
            // this as the initial ratio rather than a user switch.
            mCurrentImageIsVertical = mCurrentSelectImageClipRation < 1;
            coverSelectClipLayout.setVisibility(View.VISIBLE);
            MultipleVideoEditorLogUtil.videoCoverEditClip(false, String.valueOf(mCurrentSelectImageClipRation), getLogBase());
        }
    }

    /**
     * 重新设置右下角ICON的比例
     * <p>
     * 需要在重置完裁剪区域之后调用
     */
    private void displayRationIcon(boolean immidater) {
        // The toggle is hidden until it is placed. After 1 ms or 100 ms it is positioned from the
        // crop frame, so calls must follow resetClip for the frame to match the new ratio.
        coverSelectClipRationRoot.setVisibility(View.GONE);
        int delayTime = immidater ? 1 : 100;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The right and bottom margins come from the frame's left and top insets plus 10
                // dp.
                int dex = (int) (coverSelectImageEdit.getWindowClipFrame().left + DeviceUtil.getPixelFromDip(10));
                int dey = (int) (coverSelectImageEdit.getWindowClipFrame().top + DeviceUtil.getPixelFromDip(10));

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverSelectClipRationRoot.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.rightMargin = dex;
                    layoutParams.bottomMargin = dey;
                    coverSelectClipRationRoot.setLayoutParams(layoutParams);
                }
                coverSelectClipRationRoot.setVisibility(View.VISIBLE);
            }
        }, delayTime);
    }

    /**
     * 重置裁剪框高宽比
     * <p>
     * 1.切换图标文字相反
     * 2.重置mCurrentSelectImageClipRation变量
     * 3.初始化裁剪控件
     */
    private void changeClipRation() {
        // Flips the ratio to its reciprocal, for example 0.75 to about 1.333 and back again.
        // Clipping is on only for ratios from 0.5625 up, so the divisor is never zero here.
        mCurrentSelectImageClipRation = 1.0f / mCurrentSelectImageClipRation;
        mCurrentImageIsVertical = mCurrentSelectImageClipRation < 1;
        MultipleVideoEditorLogUtil.videoCoverEditClip(true, String.valueOf(mCurrentSelectImageClipRation), getLogBase());
        // The icon and text offer the opposite orientation to the current one.
        coverSelectClipRationIcon.setImageResource(mCurrentImageIsVertical ?
                R.drawable.common_video_editor_cover_edit_rotation_h :
                R.drawable.common_video_editor_cover_edit_rotation_v);
        coverSelectClipRationText.setText(mCurrentImageIsVertical ? "切换横图" : "切换竖图");
        coverSelectImageEdit.setClipRatio(mCurrentSelectImageClipRation);
        // The crop frame is rebuilt for the new ratio before the toggle is repositioned.
        coverSelectImageEdit.resetClip(0);
        displayRationIcon(false);
        //切换比例视为修改了封面
        hasChangedAlumImage = true;
        hasChangedFrameImage = true;
    }

    //裁剪库的图片区域初始化，初始化裁剪比例，同时重置图片和裁剪区域
    private void coverImageClipInit(final boolean isVideoFrame, String resultCoverPath, final boolean isInit, long timeMs) {
        //如果不显示裁剪版本
        if (!openClipVersion) {
            // Does nothing when cropping is off, so callers may call it unconditionally.
            return;
        }

        final Bitmap bitmap;
        //如果有时间戳
        if (timeMs >= 0) {
            if (mCallback == null || mCallback.getTXVideoInfoProvider() == null) {
                bitmap = null;
            } else {
                // The provider may answer on any thread, so the bitmap is routed through the
                // main-thread helper.
                mCallback.getTXVideoInfoProvider().getBitmapByTimeMS(timeMs, new TXVideoInfoProvider.FetchOneBitmapCallback() {
                    @Override
                    public void onBitmapCallback(Bitmap bitmap) {
                        onBimapCreatedOnMainThread(isInit, bitmap);
                    }
                });
                // Returns so the synchronous tail does not run. This branch's result arrives only
                // through the provider callback.
                return;
            }
        } else if (isVideoFrame) {
            bitmap = mCoverPlayerView.getBitmap();
        } else {
            if (!TextUtils.isEmpty(resultCoverPath)) {
                bitmap = MultipleImagesCompressUtil.getBitmap(resultCoverPath);
            } else {
                bitmap = null;
            }
        }
        onBimapCreatedOnMainThread(isInit, bitmap);
    }

    private void onBimapCreatedOnMainThread(final boolean isInit, final Bitmap bitmap) {
        // Decoding or capture may finish off the UI thread, but ClipImageView must be updated on
        // it.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onBimapCreated(isInit, bitmap);
            }
        });
    }

    private void onBimapCreated(boolean isInit, Bitmap bitmap) {
        // A null bitmap can come from a missing path, a missing provider or a failed fetch, and it
        // leaves the crop view unchanged.
        if (bitmap == null) {
            return;
        }
        //如果截图，并且需要初始化，那么还得根据之前拿到到图像获得初识化比例
        if (isInit) {
            //定义图像
            coverSelectImageEdit.setWillNotDraw(false);
            coverSelectImageEdit.setImageBitmap(bitmap);
            coverSelectImageEdit.setClipRatio(mCurrentSelectImageClipRation);
            coverSelectImageEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coverSelectImageEdit.setMode2(CTMulImageEditMode.CLIP);
                    coverSelectImageEdit.resetClip(0);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            coverSelectImageEdit.resetClip(0);
                        }
                    }, 100);
                    //第一次进来也需要重置
                    displayRationIcon(true);
                }
            }, 100);
        } else {
            // Outside init, only the image is swapped and the frame reset, keeping the current
            // mode and ratio.
            coverSelectImageEdit.setImageBitmap(bitmap);
            coverSelectImageEdit.resetClip(0);
        }
    }

    /**
     * MainThread执行
     */
    private void runOnMainThread(final Runnable myRunnable) {
        // Runs inline when already on the main thread, and otherwise posts to it.
        if (ThreadUtils.isMainThread()) {
            myRunnable.run();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myRunnable.run();
                }
            });
        }
    }

    //======================Dialog的封装====================================
    private void showLoading() {
        // Skips showing the dialog when the fragment is detached from its manager or activity.
        if (getFragmentManager() == null || getActivity() == null) {
            return;
        }

        // Dismisses any earlier dialog so only one loading dialog is tracked in mLoading.
        dismissLoading();

        //展示Loading
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "VideoCover");
        // The dialog cannot be closed by back, by a business cancel or by a tap outside. It leaves
        // only through dismissLoading.
        builder.setBackable(false);
        builder.setBussinessCancleable(false);
        builder.setSpaceable(false);

        mLoading = CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), null, getActivity());
    }

    //关闭
    private void dismissLoading() {
        // Does nothing if no dialog was ever shown.
        if (mLoading != null) {
            mLoading.dismissSelf();
        }
    }

    /**
     * The ratio choices offered by the edit dialog. SCALE_ORIGIN comes first and is also passed as
     * the default.
     */
    private ArrayList<CTMulImageClipScaleType> getDefaultScaleTypes() {
        ArrayList<CTMulImageClipScaleType> list = new ArrayList<>();
        list.add(CTMulImageClipScaleType.SCALE_ORIGIN);
        list.add(CTMulImageClipScaleType.SCALE_169);
        list.add(CTMulImageClipScaleType.SCALE_34);
        list.add(CTMulImageClipScaleType.SCALE_11);
        list.add(CTMulImageClipScaleType.SCALE_43);
        list.add(CTMulImageClipScaleType.SCALE_916);
        return list;
    }

    //==========================Dialog相关封装==========================

    public static String TAG = CTMultipleVideoEditorCoverSelectFragment.class.getName();

    /**
     * 返回上一个界面
     */
    private void doPopBackStack() {
        // Inside CTVideoCoverSelectActivity nothing is done here. In any other host, the base
        // fragment's goBack is called.
        if (!(getActivity() instanceof CTVideoCoverSelectActivity)) {
            goBack();
        }
    }

    /**
     * getTXVideoInfoProvider may return null, which turns off both the thumbnail strip and timed
     * frame grabs. The getBaseLogMap result is copied into every log this page sends.
     */
    public interface OnCoverSelectCallback {
        /**
         * 触发生成封面逻辑的回调接口
         * 1.返回为(resultCoverPath = 封面帧封面路径) (resultCoverTime != -1) 表示时使用视频封面帧
         * 2.返回为(resultCoverPath = 本地相册封面路径) (resultCoverTime = -1) 表示使用本地相册封面
         */
        void onCoverSelectResultCallback(String resultCoverPath, long resultCoverTime, boolean isModifyTrue);

        /**
         * 封面选择关闭
         */
        void onCoverSelectClose();

        /**
         * 获取视频信息提供者
         */
        TXVideoInfoProvider getTXVideoInfoProvider();

        /**
         * 获取基础的LogMap
         */
        Map<String, Object> getBaseLogMap();
    }

}
