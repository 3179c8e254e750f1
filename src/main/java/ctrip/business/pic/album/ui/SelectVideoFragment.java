/*
 * Shows the device's videos in a four-column grid, lets the user pick one or open the recorder,
 * and reports the choice to the hosting PicSelectActivity. Once media permission is granted,
 * initLoad clears the paging state and asks AlbumManager for the first page of videos and for the
 * album list. Each page callback appends to videoList, advances PAGE_INDEX and refreshes the
 * adapter, and scrolling to the last tile requests the next page. Choosing an album in the pop
 * window restarts paging for that album, and mLoadGeneration lets late callbacks from an earlier
 * request be dropped. mHandler carries UI work: message 1 fills the album pop window, 5 shows the
 * loading view and any other code removes it. A tapped video is checked for existence, type, size
 * and duration against limits computed in initConfig, optionally compressed, then passed to the
 * activity.
 */
package ctrip.business.pic.album.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.android.commoncomponent.R;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.album.task.IVideoTaskCallback;
import ctrip.business.pic.album.ui.adapter.VideoGridAdapter;
import ctrip.business.pic.album.ui.base.AlbumBaseFragment;
import ctrip.business.pic.album.utils.CheckDoubleClick;
import ctrip.business.pic.album.utils.CustomGridLayoutManager;
import ctrip.business.pic.album.utils.PicSelectLogUtil;
import ctrip.business.pic.album.utils.SelectVideoCompress;
import ctrip.business.pic.album.utils.SpaceItemDecoration;
import ctrip.business.pic.album.widget.CTMediaPermissionTip;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.text.TextResources;
import app.text.TextResolver;

import app.bridge.UbtLogger;
import app.bridge.SdkVersionChecker;

/**
 * Must be hosted by PicSelectActivity: getAlbumConfig, getLogBaseMap and initView cast
 * getActivity() to it, and selection, cancel and record requests are forwarded to it.
 */
public class SelectVideoFragment extends AlbumBaseFragment {
    private static final String TAG = "SelectVideoFragment";
    private RecyclerView pic_select_video_recycler;
    private PicSelectActivity selectActivity;
    private VideoGridAdapter gridAdapter;
    /**
     * Last visible adapter position from the most recent scroll-state change; compared with the
     * adapter's item count to detect the end of the grid.
     */
    private int mLastVisibleItemPosition;
    /**
     * Incremented by each resetPageIndex; a page request captures the value so its callback can
     * tell whether paging was restarted while it ran.
     */
    private int mLoadGeneration;
    /**
     * True while a page request is outstanding, so scroll events cannot start a second request for
     * the same page; cleared by the callback or by resetPageIndex.
     */
    private boolean mIsLoadingVideo;
    /**
     * All videos loaded so far for the current album, in page order; index i here is adapter
     * position i, or i + 1 when the capture tile occupies position 0.
     */
    private ArrayList<VideoInfo> videoList = new ArrayList<>();
    private RelativeLayout pic_select_video_title_back;
    /**
     * Set in initRecyclerView to the permissions requested there and passed to the permission log.
     */
    public String[] mPickerPermission;
    private AlbumsPopWindow albumsPopWindow;
    private RelativeLayout pic_select_video_album;
    private IconFontView pic_select_video_arrow;
    private TextView pic_select_video_name;
    /**
     * Album list delivered by preloadAlbumList; the pop window's selected position is used as an
     * index into it, so it must match the list the pop window was initialised with.
     */
    private LinkedList<AlbumInfo> mAlbumInfos;
    private RelativeLayout pic_select_video;
    private SwipeRefreshLayout pic_select_video_refresh;
    /**
     * Album filter passed to AlbumManager.loadVideo; 0 until an album is chosen, and 0 again when
     * loadData receives null.
     */
    private int albumId = 0;
    //第一页
    private int PAGE_INDEX = 0;
    //总条数
    protected int COUNT_NUM = 0;
    //每页显示数量
    private int PAGE_NUM = 50;
    /**
     * Minimum accepted duration in milliseconds, derived in initConfig from the config value in
     * seconds.
     */
    private int mSelectVideoTimeMin;
    /**
     * Maximum accepted duration in milliseconds; Integer.MAX_VALUE when initConfig finds no
     * maximum to apply.
     */
    private int mSelectVideoTimeMax;
    /**
     * Maximum file size in megabytes (bytes / 1024 / 1024); 0 or less turns the size check off.
     */
    private double mSelectVideoSizeMax;
    private int SELECT_VIDEO_TIME_MIN_LIMIT = 1000;
    /**
     * Ceiling of 300000 ms, five minutes, applied when the configured maximum is out of range.
     */
    private int SELECT_VIDEO_TIME_MAX_LIMIT = 5 * 60 * 1000;
    /**
     * Minimum of 5000 ms used when the configured minimum is 0 or negative.
     */
    private int SELECT_VIDEO_TIME_MIN_DEFAULT = 5000;
    /**
     * Display name of the chosen album, null for the unfiltered list; attached to each selected
     * VideoInfo through getCurrentSelectedAlbumName.
     */
    private String mAlbumDisplayName;
    //是否屏蔽"拍摄"tab
    private boolean isHideTakeVideo;
    /**
     * One compressor serves every selection; each tap replaces its callback before compressing.
     */
    private SelectVideoCompress mSelectVideoCompress;
    /**
     * Set to this fragment in onCreate and used as the host for every permission request.
     */
    private Fragment mfragment;
    /**
     * Time of onCreate; callTime reports the delay from it to the first onResume, and hasCallTime
     * makes that report happen once.
     */
    private long callTimestamp;
    private boolean hasCallTime;
    private CTMediaPermissionTip mMediaPermissionTip;
    /**
     * Message codes for mHandler; any other code, such as -1, removes the loading view.
     */
    private static final int WHAT_MSG_INIT_PUP = 1;
    private static final int WHAT_MSG_INT_LOADING = 5;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment; the album callback hands its result here so the pop window is filled on that
     * thread.
     */
    Handler mHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            // When the PatchProxy call reports itself supported, the method returns at once, with
            // the proxy's result if it returns a value; every method below starts with the same
            // guard.
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 40049, new Class[]{Message.class}).isSupported) {
                return;
            }
            // Code -1, sent by permissionDenied and the page callback, falls to the default branch
            // and removes the loading view.
            switch (msg.what) {
                case WHAT_MSG_INIT_PUP:
                    // The message is only sent after mAlbumInfos is assigned; albumsPopWindow
                    // exists once initRecyclerView has run.
                    if (albumsPopWindow != null && mAlbumInfos != null) {
                        albumsPopWindow.init(mAlbumInfos);
                    }
                    break;
                case WHAT_MSG_INT_LOADING:
                    showProcessView(true, "", true, true, true, "", null);
                    break;
                default:
                    removeProcessView();
            }
        }
    };

    /**
     * Binds the views, sets up the grid and its listeners, then either loads at once or asks for
     * media permission; the grid stays invisible until the first page callback shows it.
     */
    private void initRecyclerView(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 40014, new Class[]{View.class}).isSupported) {
            return;
        }
        mMediaPermissionTip = contentView.findViewById(R.id.pic_select_image_permissionTip);
        pic_select_video = contentView.findViewById(R.id.pic_select_video);
        pic_select_video_title_back = contentView.findViewById(R.id.pic_select_video_title_back);
        pic_select_video_album = contentView.findViewById(R.id.pic_select_video_album);
        pic_select_video_name = contentView.findViewById(R.id.pic_select_video_name);
        pic_select_video_name.setText(TextResolver.resolve(TextResources.getAllVideosText()));
        pic_select_video_arrow = contentView.findViewById(R.id.pic_select_video_arrow);

        albumsPopWindow = contentView.findViewById(R.id.video_album_popView);
        // Hidden until showPopWindow toggles it, which only happens once init has been given the
        // album list.
        albumsPopWindow.setVisibility(View.GONE);

        // The title back button is shown only when the picker runs in video-only mode.
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.VIDEO) {
            pic_select_video_title_back.setVisibility(View.VISIBLE);
        }

        pic_select_video_refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.pic_select_video_refresh);
        pic_select_video_recycler = (RecyclerView) contentView.findViewById(R.id.pic_select_video_recycler);
        // Pull-to-refresh is turned off; the layout still serves as the view the first load is
        // posted on.
        pic_select_video_refresh.setEnabled(false);

        // Four columns, so when the capture tile is shown the first row holds it and three videos.
        GridLayoutManager gridLayoutManager = new CustomGridLayoutManager(selectActivity, 4, GridLayoutManager.VERTICAL, false);
        pic_select_video_recycler.setLayoutManager(gridLayoutManager);

        gridAdapter = new VideoGridAdapter(selectActivity, getAlbumConfig());
        pic_select_video_recycler.setAdapter(gridAdapter);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(selectActivity, 1);
        pic_select_video_recycler.addItemDecoration(spaceItemDecoration);

        // Made visible by the first page callback, so an empty grid is not shown before data
        // arrives.
        pic_select_video_recycler.setVisibility(View.INVISIBLE);

        // The scroll listener drives paging; it is attached before any data exists, and
        // loadVideoData ignores calls while a request is outstanding.
        pic_select_video_recycler.addOnScrollListener(monScrollListener);
        initEvents();
        // Starts with no loading view; one is scheduled only when permission is known to be
        // granted.
        removeProcessView();

        final String[] permissionsRequest = CTComponentPermissionsUtil.getPermissionsByPickerType(CTComponentPermissionsUtil.PickerType.ALL);
        mPickerPermission = permissionsRequest;

        PicSelectLogUtil.logInitPermissionInfo(getLogBaseMap(), mPickerPermission);
        // 已授权且已展示过系统权限弹窗时，不再重复请求权限
        if (SdkVersionChecker.isTargetAndroid14OrAbove()
                && CTComponentPermissionsUtil.hasMediaPermissions(permissionsRequest)
                && CTMediaPermissionTip.hasShowSystemPermissionDialog) {
            // hasShowSystemPermissionDialog is static, so it carries across picker instances
            // within the process; this path applies only to Android 14 targets.
            onMediaPermissionResult(true);
        } else {
            // Otherwise the permissions are requested, and the result is checked again with
            // hasMediaPermissions rather than read from the per-permission results.
            CTPermissionHelper.requestPermissionsByFragment(mfragment, permissionsRequest, new CTPermissionHelper.CTPermissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPermissionCallback(String[] ps, CTPermissionHelper.PermissionResult[] rs) {
                    if (PatchProxy.proxy(new Object[]{ps, rs}, this, changeQuickRedirect, false, 40051,
                            new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        return;
                    }
                    // Set before the outcome is checked, so later openings can take the direct
                    // path above when access is granted.
                    CTMediaPermissionTip.hasShowSystemPermissionDialog = true;
                    if (CTComponentPermissionsUtil.hasMediaPermissions(permissionsRequest)) {
                        onMediaPermissionResult(true);
                    } else {
                        // Denial still lets the permission tip update on Android 14 targets before
                        // the failure toast appears.
                        onMediaPermissionResult(false);
                        permissionDenied();
                    }
                }

                @Override
                public void onPermissionsError(String message, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                    if (PatchProxy.proxy(new Object[]{message, permissions, results}, this, changeQuickRedirect, false, 40052,
                            new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        return;
                    }
                    // An error is handled as denial, but the permission tip is not refreshed on
                    // this path.
                    LogUtil.e(TAG, "requestPermissionsByFragment error. " + message);
                    permissionDenied();
                }
            });
        }
    }

    /**
     * Refreshes the permission tip; when granted, the loading view is scheduled 300 ms out and the
     * first load 200 ms out. If the page arrives before the 300 ms mark, postVideoList removes the
     * pending message and no loading view appears.
     */
    private void onMediaPermissionResult(boolean hasMediaPermission) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasMediaPermission ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 40015, new Class[]{boolean.class}).isSupported) {
            return;
        }
        showMediaPermissionTipIfNeed();
        if (hasMediaPermission) {
            mHandler.sendEmptyMessageDelayed(WHAT_MSG_INT_LOADING, 300);
            pic_select_video_refresh.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40053, new Class[0]).isSupported) {
                        return;
                    }
                    initLoad();
                }
            }, 200);
        }
    }

    /**
     * Restarts paging from page 0 and refreshes the album list; runs after permission is granted
     * and again from onResume when the permission tip reports a change.
     */
    private void initLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40016, new Class[0]).isSupported) {
            return;
        }
        resetPageIndex();
        loadVideoData(PAGE_INDEX);
        preloadAlbumList();
    }

    /**
     * Converts the configured duration limits from seconds to milliseconds and clamps them.
     * Examples for the minimum: 0 gives 5000 ms and 3 gives 3000 ms. The maximum is derived second
     * because its range check depends on the minimum.
     */
    private void initConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40013, new Class[0]).isSupported) {
            return;
        }
        int videoLimitTimeMin = getAlbumConfig().getSelectVideoLessTime() * 1000;
        int videoLimitTimeMax = getAlbumConfig().getSelectVideoLongTime() * 1000;
        if (videoLimitTimeMin <= 0) {
            mSelectVideoTimeMin = SELECT_VIDEO_TIME_MIN_DEFAULT;
        } else if (videoLimitTimeMin < SELECT_VIDEO_TIME_MIN_LIMIT) {
            //小于最小限制时，使用最小限制
            mSelectVideoTimeMin = SELECT_VIDEO_TIME_MIN_LIMIT;
        } else {
            mSelectVideoTimeMin = videoLimitTimeMin;
        }

        // No limit (Integer.MAX_VALUE) when the maximum is 0 or less and the multi-video editor is
        // not set up. With the editor and an edit config, 0 falls below the minimum and becomes
        // 300000; 600 gives 600000, also clamped to 300000; 60 stays 60000.
        if (videoLimitTimeMax <= 0 && (getAlbumConfig().getVideoEditConfig() == null || !getAlbumConfig().isToMultipleVideoEditor())) {
            mSelectVideoTimeMax = Integer.MAX_VALUE;
        } else if (videoLimitTimeMax < mSelectVideoTimeMin || videoLimitTimeMax > SELECT_VIDEO_TIME_MAX_LIMIT) {
            //超出范围时，修正为最大时间
            mSelectVideoTimeMax = SELECT_VIDEO_TIME_MAX_LIMIT;
        } else {
            mSelectVideoTimeMax = videoLimitTimeMax;
        }

        // Megabyte limit compared with the file length in the tile click handler.
        mSelectVideoSizeMax = getAlbumConfig().getVideoLimitSize();
    }

    /**
     * Requests the album list from AlbumManager; the callback stores it and posts
     * WHAT_MSG_INIT_PUP so the pop window is filled through mHandler, and until then showPopWindow
     * ignores taps.
     */
    private void preloadAlbumList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40017, new Class[0]).isSupported) {
            return;
        }
        IAlbumTaskCallback iAlbumTaskCallback = new IAlbumTaskCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void postAlbumList(@Nullable LinkedList<AlbumInfo> albumInfos) {
                if (PatchProxy.proxy(new Object[]{albumInfos}, this, changeQuickRedirect, false, 40054, new Class[]{LinkedList.class}).isSupported) {
                    return;
                }
                LogUtil.e(TAG, "loadData page==" + albumInfos.size());
                // Replaced on each reload, so later pop window selections index the newest list.
                mAlbumInfos = albumInfos;
                mHandler.sendEmptyMessage(WHAT_MSG_INIT_PUP);
            }
        };
        AlbumManager.getInstance().loadAlbum(getAlbumConfig(), selectActivity, true, iAlbumTaskCallback);
    }

    /**
     * Wires the title back button, the album toggle and grid taps; must run after gridAdapter
     * exists, which initRecyclerView ensures by calling it afterwards.
     */
    private void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40018, new Class[0]).isSupported) {
            return;
        }
        //返回
        pic_select_video_title_back.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 40055, new Class[]{View.class}).isSupported) {
                    return;
                }
                onBackEvents();
            }
        });
        //显示相册
        pic_select_video_album.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 40056, new Class[]{View.class}).isSupported) {
                    return;
                }
                LogUtil.e(TAG, "initEvents pic_select_choose_album==");
                showPopWindow();
            }
        });
        //选择视频
        gridAdapter.setOnItemClickListener(new VideoGridAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(View view, int position) {
                if (PatchProxy.proxy(new Object[]{view, position}, this, changeQuickRedirect, false, 40057, new Class[]{View.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // Ignores rapid repeated taps so one tile cannot trigger two selections or two
                // permission requests.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // Position 0 is the capture tile unless isHideTakeVideo is set; every other
                // position maps to videoList through getRelPositionInListView.
                if (isHideTakeVideo || position != 0) {
                    Map<String, Object> logMap = getLogBaseMap();
                    logMap.put("mode", "video");
                    UBTLogUtil.logAction("c_img_click", logMap);
                    // Returns silently when the mapped index is past the end of videoList, e.g.
                    // index 50 with 50 videos loaded.
                    if (getRelPositionInListView(position) >= videoList.size()) {
                        return;
                    }
                    VideoInfo videoInfo = videoList.get(getRelPositionInListView(position));
                    // Index and album name are written on the VideoInfo before validation, so they
                    // are set even when a check below rejects it.
                    videoInfo.setIndex(getRelPositionInListView(position));
                    videoInfo.setAlbum(getCurrentSelectedAlbumName());
                    String cannotFindVideoToast = TextResolver.resolve(TextResources.getCannotFindVideoToast());
                    // An empty path and a missing file both give the same not-found toast.
                    if (!TextUtils.isEmpty(videoInfo.getVideoPath())) {
                        File file = new File(videoInfo.getVideoPath());
                        if (!file.exists()) {
                            //视频文件不存在
                            ToastUtil.show(cannotFindVideoToast);
                            return;
                        }
                        if (isNotSupportType(videoInfo)) {
                            //视频类型不支持
                            String videoUnsupportToast = TextResolver.resolve(TextResources.getUnsupportedVideoToast());
                            ToastUtil.show(videoUnsupportToast);
                            return;
                        }
                        // Applies only for a positive limit. Example: a 31457280-byte file
                        // measures 30.0 MB, which exceeds a limit of 20 and is rejected.
                        if (mSelectVideoSizeMax > 0) {
                            double sizeM = file.length() / (1024D * 1024D);
                            if (sizeM > mSelectVideoSizeMax) {
                                String mSelectVideoSizeMaxStr = null;
                                try {
                                    // The pattern prints the limit without trailing zeros, so 20.0
                                    // becomes "20" and 12.5 stays "12.5"; on an exception or empty
                                    // output, String.valueOf gives "20.0".
                                    mSelectVideoSizeMaxStr = new DecimalFormat("###################.###########").format(mSelectVideoSizeMax);
                                } catch (Exception e) {
                                    //ignore
                                }
                                if (TextUtils.isEmpty(mSelectVideoSizeMaxStr)) {
                                    mSelectVideoSizeMaxStr = String.valueOf(mSelectVideoSizeMax);
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put("biztype", getAlbumConfig().getBuChannel());
                                map.put("size", sizeM);
                                // Logs the channel and the measured size before the toast.
                                UbtLogger.logTrace("c_album_video_sizelimit", map);
                                String selectMoreSize = String.format(TextResolver.resolve(TextResources.getVideoSizeLimitMessage()), mSelectVideoSizeMaxStr);
                                ToastUtil.show(selectMoreSize);
                                return;
                            }
                        }
                        // Durations are compared in milliseconds and shown in whole seconds: a
                        // 3000 ms clip under a 5000 ms minimum is rejected with 5 in the message.
                        if (videoInfo.getDuration() < mSelectVideoTimeMin) {
                            String videoMinTimeToast = String.format(TextResolver.resolve(TextResources.getVideoMinTimeToast()), (int) mSelectVideoTimeMin / 1000);
                            ToastUtil.show(videoMinTimeToast);
                            return;
                        }
                        // Under the 300000 ms cap, a 301000 ms clip is rejected and the message
                        // shows 300.
                        if (videoInfo.getDuration() > mSelectVideoTimeMax) {
                            String videoMaxTimeToast = String.format(TextResolver.resolve(TextResources.getVideoMaxTimeToast()), (int) mSelectVideoTimeMax / 1000);
                            ToastUtil.show(videoMaxTimeToast);
                            return;
                        }
                        // Compression runs only when the multi-video editor is enabled and the
                        // remote AlbumOrder config turns it on; otherwise the clip is passed on
                        // unchanged.
                        if (getAlbumConfig().isToMultipleVideoEditor() && isCompressVideoForTXVideoEditer()) {
                            // The callback is set before doCompress starts; a non-empty result
                            // path replaces the original and an empty one keeps it, so the
                            // activity receives the video either way.
                            mSelectVideoCompress.setSelectVideoCompressCallback(new SelectVideoCompress.SelectVideoCompressCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onResult(String videoCompressPath) {
                                    if (PatchProxy.proxy(new Object[]{videoCompressPath}, this, changeQuickRedirect, false, 40060, new Class[]{String.class}).isSupported) {
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(videoCompressPath)) {
                                        videoInfo.setVideoPath(videoCompressPath);
                                    }
                                    videoSelectedCallback(videoInfo);
                                }
                            });
                            // The timeout comes from remote config, with 10 as the default.
                            mSelectVideoCompress.doCompress(getActivity(), "videoSelector", "videoSelector", videoInfo.getVideoPath(), getCompressVideoTimeOut());
                        } else {
                            videoSelectedCallback(videoInfo);
                        }
                    } else {
                        //视频文件不存在
                        ToastUtil.show(cannotFindVideoToast);
                    }
                } else {
                    // Capture tile: logs the action, then requests the permissions recording needs
                    // and starts recording through the activity only when all are granted.
                    Map<String, Object> logMap = getLogBaseMap();
                    logMap.put("mode", "video");
                    UBTLogUtil.logAction("c_album_photo", logMap);
                    // When the microphone must not be requested, only camera permissions are asked
                    // for.
                    if (getAlbumConfig().isClosePermissionMicrophone()) {
                        //动态关闭麦克风权限
                        final String[] cameraPermissions = CTComponentPermissionsUtil.getCameraPermissions();
                        CTPermissionHelper.requestPermissionsByFragment(mfragment, cameraPermissions, new CTPermissionHelper.CTPermissionCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] result) {
                                if (PatchProxy.proxy(new Object[]{permissions, result}, this, changeQuickRedirect, false, 40058,
                                        new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                                    return;
                                }
                                // Checked again rather than read from result, so permissions
                                // granted earlier also count.
                                if (CTComponentPermissionsUtil.hasPermissions(cameraPermissions)) {
                                    selectActivity.videoSelectedRecord();
                                } else {
                                    permissionDenied();
                                }
                            }

                            @Override
                            public void onPermissionsError(String msg, String[] permissions, CTPermissionHelper.PermissionResult[] results) {

                            }
                        });
                    } else {
                        final String[] cameraVideoPermissions;
                        // Android 14 targets ask for camera and audio only; older targets also ask
                        // for storage.
                        if (SdkVersionChecker.isTargetAndroid14OrAbove()) {
                            cameraVideoPermissions = CTComponentPermissionsUtil.getCameraAndAudioPermissions();
                        } else {
                            cameraVideoPermissions = CTComponentPermissionsUtil.merge(CTComponentPermissionsUtil.getCameraAndAudioPermissions(), CTComponentPermissionsUtil.getStoragePermissions());
                        }
                        CTPermissionHelper.requestPermissionsByFragment(mfragment, cameraVideoPermissions, new CTPermissionHelper.CTPermissionCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] result) {
                                if (PatchProxy.proxy(new Object[]{permissions, result}, this, changeQuickRedirect, false, 40059,
                                        new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                                    return;
                                }
                                if (CTComponentPermissionsUtil.hasPermissions(cameraVideoPermissions)) {
                                    selectActivity.videoSelectedRecord();
                                } else {
                                    permissionDenied();
                                }
                            }

                            @Override
                            public void onPermissionsError(String msg, String[] permissions, CTPermissionHelper.PermissionResult[] results) {

                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Reads the config from the hosting PicSelectActivity; when detached it returns a new default
     * AlbumConfig on every call, so nothing set on that instance is kept.
     */
    public AlbumConfig getAlbumConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40029, new Class[0]);
        if (proxyResult.isSupported) {
            return (AlbumConfig) proxyResult.result;
        }
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getAlbumConfig();
        }
        return new AlbumConfig();
    }

    /**
     * Reports true for null data, a path without a dot, a ".mov" path in any case, or a non-empty
     * MIME type other than video/mp4. Examples: "a.MOV" is rejected; "a.mp4" with
     * "video/quicktime" is rejected; "a.mp4" with an empty MIME type is accepted.
     */
    private boolean isNotSupportType(VideoInfo videoInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{videoInfo}, this, changeQuickRedirect, false, 40020, new Class[]{VideoInfo.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (videoInfo != null && videoInfo.getVideoPath() != null) {
            int lastIndexDot = videoInfo.getVideoPath().lastIndexOf(".");
            if (lastIndexDot < 0) {
                //异常类型
                return true;
            }
            //不支持的类型
            if (videoInfo.getVideoPath().substring(lastIndexDot + 1).equalsIgnoreCase("mov")) {
                return true;
            }
            //根据mimeType判断
            if (!TextUtils.isEmpty(videoInfo.getMimeType())) {
                // An empty MIME type leaves the extension checks as the only test.
                if (!"video/mp4".equalsIgnoreCase(videoInfo.getMimeType())) {
                    return true;
                }
            }
        } else {
            //异常数据
            return true;
        }
        return false;
    }

    /**
     * Cancels a loading view that has not appeared yet, removes a visible one through code -1, and
     * shows the failure toast; also used when recording permissions are denied.
     */
    private void permissionDenied() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40021, new Class[0]).isSupported) {
            return;
        }
        mHandler.removeMessages(WHAT_MSG_INT_LOADING);
        mHandler.sendEmptyMessage(-1);
        String denyPermission = TextResolver.resolve(TextResources.getFetchVideoFailToast());
        ToastUtil.show(denyPermission);
    }

    /**
     * Logs the back action, tells the activity the selection was cancelled, then finishes the
     * activity.
     */
    private void onBackEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40022, new Class[0]).isSupported) {
            return;
        }
        Map<String, Object> logMap = getLogBaseMap();
        logMap.put("mode", "video");
        UBTLogUtil.logAction("c_album_back", logMap);
        selectActivity.videoSelectedCancel();
        finishCurrentActivity();
    }

    /**
     * Returns true to mark the back press as handled after running the same cancel path as the
     * title back button.
     */
    @Override
    public boolean onBack() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40010, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        LogUtil.e("PicSelectActivity", "onBack==SelectVideoFragment");
        onBackEvents();
        return true;
    }

    /**
     * Toggles the album pop window and flips the arrow icon; does nothing until the pop window has
     * been given the album list.
     */
    private void showPopWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40024, new Class[0]).isSupported) {
            return;
        }
        long t0 = System.currentTimeMillis();
        if (!albumsPopWindow.isInit()) {
            return;
        }

        // Closing returns early, so only openings are timed and logged as c_album_change.
        if (albumsPopWindow.getVisibility() == View.VISIBLE) {
            pic_select_video_arrow.setCode("\ue945");
            albumsPopWindow.setVisibility(View.GONE);
            return;
        } else {
            albumsPopWindow.setVisibility(View.VISIBLE);
            pic_select_video_arrow.setCode("\ue946");
            // The selection listener is set again on each opening, replacing the previous one.
            albumsPopWindow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (PatchProxy.proxy(new Object[]{adapterView, view, position, id}, this, changeQuickRedirect, false, 40062, new Class[]{AdapterView.class,
                            View.class, Integer.TYPE, Long.TYPE}).isSupported) {
                        return;
                    }
                    // Shows the album's name in the title, resets the arrow icon to its closed
                    // code and restarts paging for that album.
                    AlbumInfo albumInfo = mAlbumInfos.get(position);
                    pic_select_video_name.setText(albumInfo.displayName + "");
                    pic_select_video_arrow.setCode("\ue945");
                    loadData(albumInfo);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    if (PatchProxy.proxy(new Object[]{adapterView}, this, changeQuickRedirect, false, 40063,
                            new Class[]{AdapterView.class}).isSupported) {
                        return;
                    }
                    pic_select_video_arrow.setCode("\ue945");
                    albumsPopWindow.setVisibility(View.GONE);
                }
            });
        }
        // Measures only the time spent in this method, from t0 to this point.
        long t1 = System.currentTimeMillis();
        Map<String, Object> logMap = getLogBaseMap();
        logMap.put("mode", "video");
        logMap.put("loadingtime", t1 - t0);
        UBTLogUtil.logAction("c_album_change", logMap);
    }

    /**
     * Switches the album filter and reloads from page 0; resetPageIndex runs first, so callbacks
     * from the previous album's requests are discarded.
     */
    private void loadData(AlbumInfo albumInfo) {
        if (PatchProxy.proxy(new Object[]{albumInfo}, this, changeQuickRedirect, false, 40025, new Class[]{AlbumInfo.class}).isSupported) {
            return;
        }
        resetPageIndex();
        if (albumInfo == null) {
            // A null album returns to the unfiltered state, for which getCurrentSelectedAlbumName
            // gives the default name.
            albumId = 0;
            mAlbumDisplayName = null;
        } else {
            this.albumId = albumInfo.id;
            this.mAlbumDisplayName = albumInfo.displayName;
            LogUtil.e(TAG, "Album getDisplayName " + this.mAlbumDisplayName);
        }
        loadVideoData(PAGE_INDEX);
    }

    /**
     * Fetches one page into videoList. The stop check reads PAGE_INDEX, not page: with 50 per page
     * and a total of 120, pages 0, 1 and 2 load, then 3 × 50 = 150 > 120 stops further requests.
     * Before the first response COUNT_NUM is 0 and 0 × 50 > 0 is false, so page 0 always starts.
     */
    private void loadVideoData(int page) {
        if (PatchProxy.proxy(new Object[]{page}, this, changeQuickRedirect, false, 40023, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.e(TAG, "loadData page==" + page);
        if (mIsLoadingVideo || PAGE_INDEX * PAGE_NUM > COUNT_NUM) {
            return;
        }
        mIsLoadingVideo = true;
        // Captured so the callback can detect a reset that happened while the request ran.
        final int generation = mLoadGeneration;
        long t0 = System.currentTimeMillis();
        IVideoTaskCallback iAlbumTaskCallback = new IVideoTaskCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void postVideoList(@Nullable LinkedList<VideoInfo> videoInfos, int totalCount) {
                if (PatchProxy.proxy(new Object[]{videoInfos, totalCount}, this, changeQuickRedirect, false, 40061, new Class[]{LinkedList.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // A stale response changes no state, including mIsLoadingVideo, which
                // resetPageIndex already cleared for the newer request.
                if (generation != mLoadGeneration) {
                    return;
                }
                mIsLoadingVideo = false;
                LogUtil.e(TAG, "postVideoList list.VideoInfo==" + videoInfos.size());
                LogUtil.e(TAG, "postVideoList count==" + totalCount);
                // Only the first page reports its load time in seconds, with the total count, to
                // the activity; e.g. 850 ms is logged as 0.85.
                if (PAGE_INDEX == 0) {
                    //log
                    long t1 = System.currentTimeMillis();
                    double time = (double) (t1 - t0) / 1000.0d;
                    PicSelectActivity activity = selectActivity;
                    if (activity != null) {
                        activity.logCall(time, totalCount);
                    }
                }
                // COUNT_NUM is refreshed from every response, so the stop check in loadVideoData
                // follows the latest total.
                COUNT_NUM = totalCount;
                PAGE_INDEX++;
                videoList.addAll(videoInfos);
                pic_select_video_recycler.setVisibility(View.VISIBLE);
                gridAdapter.notifyData(videoList);
                // Cancels the loading view if still pending and removes it if shown, through the
                // default branch of mHandler.
                mHandler.removeMessages(WHAT_MSG_INT_LOADING);
                mHandler.sendEmptyMessageDelayed(-1, 0);
            }
        };
        AlbumManager.getInstance().loadVideo(getAlbumConfig(), selectActivity, page, albumId, iAlbumTaskCallback);
    }

    /**
     * Requests the next page when scrolling stops with the last adapter item visible; e.g. with 51
     * items, a last visible position of 50 meets the condition.
     */
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (PatchProxy.proxy(new Object[]{recyclerView, newState}, this, changeQuickRedirect, false, 40050,
                    new Class[]{RecyclerView.class, Integer.TYPE}).isSupported) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // Updated only for grid layout managers; otherwise the stored value from an
                // earlier event is used.
                mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            LogUtil.e(TAG, "请求获取更多数据 mLastVisibleItemPosition==" + mLastVisibleItemPosition);
            LogUtil.e(TAG, "请求获取更多数据 gridAdapter==" + gridAdapter);
            if (gridAdapter != null && (newState == RecyclerView.SCROLL_STATE_IDLE) && (mLastVisibleItemPosition + 1 == gridAdapter.getItemCount())) {
                LogUtil.e(TAG, "请求获取更多数据");
                loadVideoData(PAGE_INDEX);
            }
        }
    };

    /**
     * Returns paging to its initial state and invalidates in-flight requests by raising
     * mLoadGeneration. videoList is cleared, but the adapter is not notified here, so the grid
     * keeps its previous items until the next page arrives.
     */
    private void resetPageIndex() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40026, new Class[0]).isSupported) {
            return;
        }
        PAGE_INDEX = 0;
        COUNT_NUM = 0;
        mLoadGeneration++;
        // Cleared so the new request is not blocked by the abandoned one.
        mIsLoadingVideo = false;
        videoList.clear();
    }

    /**
     * Rebinds all tiles after a configuration change so they are drawn for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 40027, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records this fragment as the permission host, adjusts the status bar for a white title bar
     * when supported, and starts the timer that callTime reports on the first resume.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 40011, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
        this.mfragment = this;

        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setStatusBarForWhiteTitleBar(getActivity());
        }
        callTimestamp = System.currentTimeMillis();
        callPV();
    }

    /**
     * Inflates the layout and binds to the hosting PicSelectActivity. isHideTakeVideo and the
     * compressor are set before initRecyclerView wires the grid, and initConfig then computes the
     * limits that tile taps check.
     */
    @Override
    public View initView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{contentView, container, savedInstanceState}, this,
                changeQuickRedirect, false, 40012, new Class[]{View.class, ViewGroup.class, Bundle.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = layoutInflater().inflate(R.layout.common_select_video_fragment, null);
        this.selectActivity = (PicSelectActivity) getActivity();
        this.isHideTakeVideo = getAlbumConfig().isHideTakeVideo();
        this.mSelectVideoCompress = new SelectVideoCompress();
        initRecyclerView(view);
        initConfig();
        return view;
    }

    /**
     * Reports the open-to-resume time once, then lets the permission tip check for changes; when
     * it asks for an update, paging restarts from page 0.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40028, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        callTime();
        if (mMediaPermissionTip != null) {
            boolean needUpdate = mMediaPermissionTip.onResume();
            if (needUpdate) {
                initLoad();
            }
        }
    }

    /**
     * Sends the page-view trace, once per onCreate.
     */
    private void callPV() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40031, new Class[0]).isSupported) {
            return;
        }

        Map<String, Object> logMap = getLogBaseMap();
        logMap.put("mode", "video");
        UbtLogger.logTrace("o_bbz_videoselected_call_pv", logMap);
    }

    /**
     * Reports the seconds between onCreate and the first onResume, once per instance; e.g. 1250 ms
     * is sent as 1.25.
     */
    private void callTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40032, new Class[0]).isSupported) {
            return;
        }

        if (!hasCallTime) {
            hasCallTime = true;
            if (callTimestamp > 0) {
                long second = System.currentTimeMillis() - callTimestamp;
                float value = (float) second / 1000;
                Map<String, Object> logMap = getLogBaseMap();
                logMap.put("mode", "video");
                UbtLogger.logMetric("o_bbz_videoselected_call_time", value, logMap);
            }
        }
    }

    /**
     * Falls back to a fixed default name when no album has been chosen.
     */
    String getCurrentSelectedAlbumName() {
        return mAlbumDisplayName == null ? "所有视频" : mAlbumDisplayName;
    }

    /**
     * Base log fields from the hosting activity, or a new empty map when detached; callers add
     * "mode" to the returned map before logging.
     */
    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40030, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getLogBaseMap();
        }
        return new HashMap<>();
    }

    /**
     * Counts the videos loaded so far, not COUNT_NUM, which is the total reported by the loader.
     */
    int getVideoCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40036, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return videoList.size();
    }

    /**
     * Reads isCompressVideoForTXVideoEditer from the JSON content of the AlbumOrder mobile config;
     * a missing config, a missing key or a parse failure gives false.
     */
    private boolean isCompressVideoForTXVideoEditer() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40033, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (configModel != null) {
                JSONObject jsonObject = JSON.parseObject(configModel.configContent);
                return jsonObject.getBooleanValue("isCompressVideoForTXVideoEditer");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Reads compressVideoTimeOut_S from the same config; without the config or the key, or on any
     * exception, it returns 10.
     */
    private int getCompressVideoTimeOut() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40034, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (configModel != null) {
                JSONObject jsonObject = JSON.parseObject(configModel.configContent);
                if (jsonObject.containsKey("compressVideoTimeOut_S")) {
                    return jsonObject.getInteger("compressVideoTimeOut_S");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 10;
    }

    /**
     * Maps an adapter position to a videoList index: with the capture tile shown, position 3 maps
     * to index 2; with it hidden, positions map one to one.
     */
    private int getRelPositionInListView(int position) {
        if (isHideTakeVideo) {
            return position;
        } else {
            return position - 1;
        }
    }

    /**
     * Hands the chosen, validated video to the activity.
     */
    private void videoSelectedCallback(VideoInfo videoInfo) {
        if (PatchProxy.proxy(new Object[]{videoInfo}, this, changeQuickRedirect, false, 40019, new Class[]{VideoInfo.class}).isSupported) {
            return;
        }
        selectActivity.videoSelected(videoInfo);
    }

    /**
     * On Android 14 targets, lets the permission tip check the media permission state for all
     * media types and update itself.
     */
    private void showMediaPermissionTipIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40035, new Class[0]).isSupported) {
            return;
        }
        if (SdkVersionChecker.isTargetAndroid14OrAbove()) {
            if (mMediaPermissionTip != null) {
                mMediaPermissionTip.checkPermissionsStatus(CTMediaPermissionTip.MediaType.ALL, getLogBaseMap());
            }
        }
    }

}
