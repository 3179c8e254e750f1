/*
 * Lets a web page pick images and, optionally, videos from the device's media store, and returns
 * the picks to the calling Activity. The public static openPhotoAlbum overloads check storage
 * permission. If it is missing, they request it and register a one-shot page listener that either
 * resumes the launch or reports error 10006 to the JavaScript caller. Once permission is held, a
 * private launcher packs the current selection, the limit and the media-type markers into extras
 * and starts this Activity for a result. onCreate rebuilds the selection from those extras, fills
 * the grid and hands it to the adapter, which reports count changes back through onCountChange;
 * the sure button returns the selection.
 */
package com.lantalio.hy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.base.R;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.platform.HyBaseActivity;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.photo.been.EntityImage;
import com.lantalio.hy.plugin.photo.been.EntityVideo;
import com.lantalio.hy.plugin.photo.been.EntityVideoInfo;
import com.lantalio.hy.plugin.photo.been.MediaInfo;
import com.lantalio.hy.plugin.photo.utils.VideoUtils;
import com.lantalio.hy.util.DensityUtils;
import com.lantalio.hy.util.PermissionUtil;
import com.lantalio.hy.util.TypefacesFactory;
import com.lantalio.hy.util.UriUtil;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.permission.QPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiMediaChooserActivity extends HyBaseActivity implements View.OnClickListener, MultiMediaChooseAdapter.ImageCountChangeListener {
    /**
     * Request code shared by the permission request and by the listener that filters results; only
     * results carrying this value are handled, and the listener removes itself after handling one.
     */
    private static final int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE = 220;
    private GridView gridview;
    /**
     * Selected file paths, read from the "selectedList" extra; on confirm, the paths of the
     * adapter's selection are appended before the list is returned.
     */
    private ArrayList<String> selectedList;
    private Button sureBtn;
    private MultiMediaChooseAdapter mAdapter;
    private View empty;
    private TextView backBtn;
    private TextView title;
    /**
     * Upper bound on selections, passed to the adapter; it is replaced by the "maxImageNum" extra,
     * and a missing extra also yields 9.
     */
    private int maxImageNum = 9;
    /**
     * Selected items as MediaInfo: starts empty, is rebuilt from either extra in onCreate, is
     * shared with the adapter and is replaced by the adapter's list on confirm.
     */
    private ArrayList<MediaInfo> endSelectedList = new ArrayList<MediaInfo>();
    /**
     * Grid contents: images newest first, then the videos that pass the duration filter, each
     * group only when its marker extra is present.
     */
    private ArrayList<MediaInfo> mediaInfos;

    /**
     * Entry point for mixed media selection with MediaInfo items; paramInfo must carry the
     * "entityImage" and/or "entityVideo" markers that decide which media are listed. When read
     * permission is already held it launches directly; otherwise it requests permission and defers
     * the launch to the listener below, so the call returns before the Activity starts.
     */
    public static void openPhotoAlbum(final IHyWebView qWebView, final ArrayList<MediaInfo> selectedList, final int maxMediaNum, final int requestCodes, final JSResponse jsResponse, final Bundle paramInfo) {
        if (qWebView == null) {
            return;
        }
        // The web view's context is cast to an Activity because it is needed both for the
        // permission request and later for startActivityForResult.
        final Activity activityCall = (Activity) qWebView.getContext();

        if (PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MultiMediaChooserActivity.openPhotoAlbum(qWebView, selectedList, maxMediaNum, requestCodes, paramInfo);
            return;
        }

        // The rationale toast only appears when the system reports that the user declined before;
        // the request itself is made either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityCall, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastCompat.showToast(Toast.makeText(activityCall, "读取相册需要读取SD卡的权限", Toast.LENGTH_LONG));
        }

        QPermissions.requestPermissions(activityCall, true, PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Registered after the request so that the result, delivered later through the page's
        // status callbacks, resumes this flow; jsResponse is only used on denial, and the success
        // path reports nothing here.
        qWebView.addHyPageStatus(new AbstractHyPageStatus() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode == PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE) {
                    // Only the first grant result is checked, matching the single permission
                    // requested; an empty results array counts as a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 此处做你想做的，继续操作
                        openPhotoAlbum(qWebView, selectedList, maxMediaNum, requestCodes, paramInfo);
                    } else {
                        ToastCompat.showToast(Toast.makeText(activityCall, "请您开启读取SD卡的权限，否则无法查看相册。", Toast.LENGTH_LONG));
                        if (jsResponse != null)
                            jsResponse.error(10006, "请您开启读取SD卡的权限，否则无法查看相册", null);
                    }
                    // Removing the listener after a matching result keeps a later result with the
                    // same code from relaunching this picker.
                    qWebView.removePageStatus(this);
                }
            }
        });
    }

    /**
     * Image-only entry point that takes plain path strings. It always supplies a fresh EntityImage
     * marker so that onCreate lists images, and it checks access through PermissionUtil's storage
     * helpers rather than the single read permission used by the other overload.
     */
    public static void openPhotoAlbum(final IHyWebView qWebView, final ArrayList<String> selectedList, final int maxImageNum, final int requestCodes, final JSResponse jsResponse) {
        if (qWebView == null) {
            return;
        }
        final Bundle paramInfo = new Bundle();
        paramInfo.putSerializable("entityImage", new EntityImage());
        final Activity activityCall = (Activity) qWebView.getContext();

        if (PermissionUtil.hasStoragePermission()) {
            MultiMediaChooserActivity.startPhotoAlbum(qWebView, selectedList, maxImageNum, requestCodes, paramInfo);
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(activityCall, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastCompat.showToast(Toast.makeText(activityCall, "读取相册需要读取SD卡的权限", Toast.LENGTH_LONG));
        }

        QPermissions.requestPermissions(activityCall, true, PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE, PermissionUtil.getStoragePermission());

        qWebView.addHyPageStatus(new AbstractHyPageStatus() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode == PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 此处做你想做的，继续操作
                        MultiMediaChooserActivity.startPhotoAlbum(qWebView, selectedList, maxImageNum, requestCodes, paramInfo);
                    } else {
                        ToastCompat.showToast(Toast.makeText(activityCall, "请您开启读取SD卡的权限，否则无法查看相册。", Toast.LENGTH_LONG));
                        if (jsResponse != null)
                            jsResponse.error(10006, "请您开启读取SD卡的权限，否则无法查看相册", null);
                    }
                    qWebView.removePageStatus(this);
                }
            }
        });
    }

    /**
     * Builds the extras for the string-path flow: "selectedList" makes onCreate take its first
     * branch, and the "entityImage" marker is copied from paramInfo. Nothing is launched when
     * qWebView is null.
     */
    private static void startPhotoAlbum(IHyWebView qWebView, ArrayList<String> selectedList, int maxImageNum, int requestCodes, Bundle paramInfo) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectedList", selectedList);
        bundle.putSerializable("entityImage", paramInfo.getSerializable("entityImage"));
        bundle.putInt("maxImageNum", maxImageNum);
        if (qWebView != null) {
            Intent intent = new Intent(qWebView.getContext(), MultiMediaChooserActivity.class);
            intent.putExtras(bundle);
            ((Activity) qWebView.getContext()).startActivityForResult(intent, requestCodes);
        }
    }

    /**
     * Builds the extras for the MediaInfo flow: "endSelectedList" is set and "selectedList" is
     * not, so onCreate takes its second branch and sets the title. A media marker absent from
     * paramInfo is stored as null, which onCreate treats as that media type being off.
     */
    private static void openPhotoAlbum(IHyWebView qWebView, ArrayList<MediaInfo> selectedList, int maxImageNum, int requestCodes, Bundle paramInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("endSelectedList", selectedList);
        bundle.putSerializable("entityVideo", paramInfo.getSerializable("entityVideo"));
        bundle.putSerializable("entityImage", paramInfo.getSerializable("entityImage"));
        bundle.putInt("maxImageNum", maxImageNum);
        if (qWebView != null) {
            Intent intent = new Intent(qWebView.getContext(), MultiMediaChooserActivity.class);
            intent.putExtras(bundle);
            ((Activity) qWebView.getContext()).startActivityForResult(intent, requestCodes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_hy_multi_photo_chooser_page);
        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, getResources().getColor(R.color.pub_hy_titlebar_background_color));
        gridview = (GridView) findViewById(R.id.atom_browser_gridview);
        sureBtn = (Button) findViewById(R.id.atom_browser_btn_sure);
        empty = findViewById(android.R.id.empty);
        backBtn = (TextView) findViewById(R.id.atom_browser_btnBack);
        title = findViewById(R.id.atom_browser_txTitle);
        backBtn.setTypeface(TypefacesFactory.getHyTtf(this));
        backBtn.setText("\uf07d");
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        // Missing extras are replaced by an empty Bundle, which gives no selection, a limit of 9
        // and no media queries, so the grid shows its empty view.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Only the string-path branch sets this count, so the sure button label starts from the
        // number of initial path strings; in the MediaInfo branch it starts at 0.
        int selectedListSize = 0;
        if (bundle.containsKey("selectedList")) {
            selectedList = bundle.getStringArrayList("selectedList");
            selectedListSize = selectedList == null ? 0 : selectedList.size();
            // Each initial path is wrapped as an "image" MediaInfo so the adapter sees the same
            // item type in both flows; with no paths the field keeps its empty list.
            if (selectedListSize > 0) {
                endSelectedList = new ArrayList<>();
                for (String selectedString : selectedList) {
                    endSelectedList.add(new MediaInfo(selectedString, "image"));
                }
            }
        } else if (bundle.containsKey("endSelectedList")) {
            title.setText("请选择");
            endSelectedList = bundle.getParcelableArrayList("endSelectedList");
        }
        maxImageNum = bundle.getInt("maxImageNum", 9);
        backBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        // Called before the adapter exists, to set the button's initial label and selected state.
        onCountChange(selectedListSize);
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        String[] thumnailProjection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] videoProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DURATION};
        mediaInfos = new ArrayList<MediaInfo>();
        // The marker extras act as switches: their presence decides whether each media type is
        // queried, and the video marker's content also supplies the duration bounds.
        if (bundle.getSerializable("entityImage") != null) {
            this.getImageUrls(projection, MediaStore.Images.Media.DATE_TAKEN);

        }

        if (bundle.getSerializable("entityVideo") != null) {
            List<EntityVideoInfo> videoList = getVideoInfo(thumnailProjection, videoProjection, (EntityVideo) bundle.getSerializable("entityVideo"));
            for (EntityVideoInfo entityVideoInfo : videoList) {
                // Videos get a third MediaInfo argument, which VideoUtils.getPlayTime derives from
                // the millisecond duration; images use the two-argument form.
                mediaInfos.add(new MediaInfo(entityVideoInfo.getPath(), "video", VideoUtils.getPlayTime(entityVideoInfo.getDuration())));
            }
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = gridview.getPaddingLeft() + gridview.getPaddingRight();
        // Width for four columns separated by three 2dp gaps, after the grid's horizontal padding.
        // For example, on a 1080px screen with no padding where 2dp converts to 6px, the width is
        // (1080 - 0 - 18) / 4 = 265px, with integer division dropping the half pixel.
        int columnItemSize = (screenWidth - horizontalPadding - DensityUtils.dip2px(ProjectManager.getInstance().getContext(), 2) * 3) / 4;
        gridview.setColumnWidth(columnItemSize);
        gridview.setEmptyView(empty);
        // The adapter receives endSelectedList itself and the limit, and reports selection size
        // changes back to onCountChange through this Activity as listener.
        mAdapter = new MultiMediaChooseAdapter(this, mediaInfos, columnItemSize, endSelectedList, maxImageNum, this);
        gridview.setAdapter(mAdapter);

        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });


    }

    /**
     * Returns videos from external storage in the provider's default order, each with its path,
     * its millisecond duration and, where the thumbnail table has a row for its id, a thumbnail
     * path. A null video cursor gives an empty list.
     */
    private List<EntityVideoInfo> getVideoInfo(String[] thumnailProjection, String[] videoProjection, EntityVideo video) {
        List<EntityVideoInfo> entityVideoInfoList = new ArrayList<EntityVideoInfo>();
        Cursor videoCursor = getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoProjection, null, null, null);
        if (videoCursor == null) {
            return entityVideoInfoList;
        }
        if (videoCursor.moveToFirst()){
            do {
                EntityVideoInfo videoInfo = new EntityVideoInfo();
                int video_id = videoCursor.getInt(videoCursor
                        .getColumnIndex(MediaStore.Video.Media._ID));
                // One extra thumbnail query runs per video, filtered by the video id concatenated
                // into the selection string.
                Cursor thumbnailCursor = getContentResolver()
                        .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                thumnailProjection,
                                MediaStore.Video.Thumbnails.VIDEO_ID + "="
                                        + video_id, null, null);
                if (thumbnailCursor.moveToFirst()) {
                    String thumbPath = thumbnailCursor
                            .getString(thumbnailCursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    videoInfo.setThumbPath(thumbPath);
                }
                thumbnailCursor.close();
                String path = videoCursor.getString(videoCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                videoInfo.setPath(path);
                int duration = videoCursor
                        .getInt(videoCursor
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                videoInfo.setDuration(duration);
                // Bounds apply only when at least one is set, and -1 leaves that side open. Bounds
                // are in seconds and durations in milliseconds, so with minTime 3 and maxTime 15,
                // a 2500 ms clip is skipped, a 15000 ms clip is kept and a 15001 ms clip is
                // skipped.
                if (video != null && (video.getMinTime() != -1 || video.getMaxTime() != -1)) {
                    long minTime = 0;
                    // kept below Long.MAX_VALUE / 1000 so the millisecond conversion does not overflow
                    long maxTime = 9223372036854775L;
                    if (video.getMinTime() != -1) {
                        minTime = video.getMinTime();
                    }
                    if (video.getMaxTime() != -1) {
                        maxTime = video.getMaxTime();
                    }
                    if (videoInfo.getDuration() < minTime*1000 || videoInfo.getDuration() > maxTime*1000) {
                        // Inside a do-while, continue jumps to the moveToNext condition, so the
                        // filtered video is dropped and the loop still advances.
                        continue;
                    }
                }
                entityVideoInfoList.add(videoInfo);
            } while (videoCursor.moveToNext());
        }
        return entityVideoInfoList;
    }

    /**
     * Appends image paths to mediaInfos, newest first by the given date column. Rows whose path is
     * empty, is not an existing regular file or is rejected by UriUtil.isImage are left out. The
     * Activity manages the lifecycle of the cursor that managedQuery returns.
     */
    private void getImageUrls(String[] projection, String key) {
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, key + " DESC");

        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // The try covers a single row, so an error reading one entry skips only that entry
                // and the scan continues.
                try {
                    cursor.moveToPosition(i);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String url = cursor.getString(dataColumn);
                    if (!TextUtils.isEmpty(url)) {
                        File file = new File(url);
                        if (file.exists() && file.isFile() && UriUtil.isImage(url)) {
                            mediaInfos.add(new MediaInfo(url, "image"));
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v == null) {
            return;
        }
        // Confirm returns both forms of the selection: the adapter's MediaInfo list as
        // "endSelectedList", and each item's file path appended to selectedList, which is created
        // if no initial paths were given.
        if (v.equals(sureBtn)) {
            endSelectedList = mAdapter.getSelectedList();
            for (MediaInfo mediaInfo : endSelectedList) {
                if(selectedList==null){
                    selectedList = new ArrayList<String>();
                }
                selectedList.add(mediaInfo.getFilePath());
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selectedList", selectedList);
            bundle.putParcelableArrayList("endSelectedList", endSelectedList);
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(Activity.RESULT_OK, data);
            this.finish();
        }else{
            this.finish();
        }
    }

    @Override
    public void onCountChange(int size) {
        String sureStrBase = getString(R.string.pub_hy_sure);
        String sureStr = size > 0 ? String.format(sureStrBase + "(%s)", size) : sureStrBase;
        sureBtn.setText(sureStr);
        sureBtn.setSelected(size > 0);
    }
}
