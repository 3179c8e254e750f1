/*
 * Shows the device's photo albums with a count of selected pictures on each album, opens a
 * picture-choice fragment for the album the user picks, and takes new photos with the camera.
 * initView inflates the layout, wires the title bar and starts an asynchronous album load; its
 * callback fills mAlbumInfos and the list adapter. Every picture-choice fragment comes from the
 * subclass's getPicChoiceFragment and receives the shared selectImages list and this fragment,
 * whose public reFreshSelectImages methods recount the selections. The camera path runs from the
 * title's right button through checkPermissions and startCamera to onActivityResult and the
 * subclass's cameraCallBack. The capture path is saved in the instance state so it survives
 * recreation. A second, cursor-based album list built on AlbumCollection and AlbumsAdapter keeps
 * its counts per path in mOptsSelectorNum.
 */
package ctrip.business.pic.support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.camera.CtripCameraActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTLocationUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.baselibs.baseui.R;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.opt.Album;
import ctrip.business.pic.album.opt.AlbumCollection;
import ctrip.business.pic.album.opt.AlbumsAdapter;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.fragment.ExtendDestMultiPicChoiceFragment;
import ctrip.business.pic.picupload.ImagePickerActivity;
import ctrip.common.util.ExifHelper;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * ======================================
 * module:BaseAlbumFragment
 * des: 相册列表部分
 * ======================================
 */
public abstract class BaseAlbumFragment extends GSBaseFragment {
    private static final String TAG = "BaseAlbumFragment";
    /**
     * Passed to every PatchProxy.proxy call below; each method returns at once when that call
     * reports isSupported, and initView then returns the proxy's result view.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read from the arguments in onCreate; when it is non-empty, startCamera opens
     * CtripCameraActivity with this URL instead of the system camera.
     */
    private String mCameraPortraitUrl;// 拍照蒙层图片地址
    /**
     * Title bar views, protected so subclasses can reach them; initTitle binds them from the
     * inflated layout, so they are null until initView has run.
     */
    protected RelativeLayout itinerary_title_view;
    protected RelativeLayout itinerary_title_back;
    protected TextView itinerary_title_text;
    protected RelativeLayout itinerary_right;
    protected TextView itinerary_left_text;
    protected ImageView itinerary_right_icon;
    protected TextView itinerary_pic_cancle;
    /**
     * Host activity, cast in onCreate, so hosting this fragment anywhere other than an
     * ImagePickerActivity throws ClassCastException. The back button and the jump-to-first-album
     * check both use it.
     */
    private ImagePickerActivity pickerActivity;
    /**
     * Both are set only inside the album-load callback in initAlbum, so
     * reFreshSelectImages(ImageInfo) needs that load to have finished.
     */
    private AlbumAdapter mAlbumAdapter;
    private LinkedList<AlbumInfo> mAlbumInfos;
    /**
     * Cursor-based adapter and its per-path selection counts; reFreshSelectImages(boolean,
     * ImageInfo) keeps every count at zero or above.
     */
    private AlbumsAdapter mOptAlbumsAdapter;
    private Map<String, Integer> mOptsSelectorNum = new HashMap<>();
    /**
     * Its lifecycle is forwarded by hand: state is restored in initOptAlbum and saved in
     * onSaveInstanceState, and the collection is destroyed in onDestroy.
     */
    private final AlbumCollection mAlbumCollection = new AlbumCollection();
    /**
     * Target file of the most recent capture, set before the camera starts and kept across
     * recreation under the key "KEY_VALUE".
     */
    private String mCameraImagePath;
    /**
     * Points at this fragment once onCreate has run; the permission request is made on its behalf.
     */
    private Fragment mfragment;
    /**
     * Pictures selected so far, handed to each picture-choice fragment; album counts are worked
     * out by matching each entry's path.
     */
    private ArrayList<ImageInfo> selectImages = new ArrayList<>();
    /**
     * onActivityResult acts only on this request code.
     */
    private static final int REQUEST_CAMERA = 999;


    /**
     * 刷新本地相册选中状态
     */
    public void reFreshSelectImages(ImageInfo imageInfo) {
        if (PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 41027, new Class[]{ImageInfo.class}).isSupported) {
            return;
        }

        // Recounts from scratch rather than applying a delta. For example, if selectImages holds
        // three images and two of them have a path equal to album A's path, A.selectNumber becomes
        // 2 and albums with no match become 0.
        int selectAlbum;
        //更新相册上的选中数量
        for (AlbumInfo albumInfo : mAlbumInfos) {
            // Reset for each album so counts from the previous album or the previous call never
            // carry over.
            selectAlbum = 0;
            for (ImageInfo image : selectImages) {
                if (image.path.equals(albumInfo.path)) {
                    selectAlbum++;
                }
            }

            albumInfo.selectNumber = selectAlbum;
        }
        // Redraws the rows so the new selectNumber values show.
        mAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新外部相册选中状态
     */
    public void reFreshSelectImages(boolean isSelect, ImageInfo imageInfo) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSelect ? (byte) 1 : (byte) 0), imageInfo}, this, changeQuickRedirect, false, 41028, new Class[]{boolean.class, ImageInfo.class}).isSupported) {
            return;
        }

        // Count rules: a path that is absent starts at 1 on select and is left out on deselect; a
        // path that is present goes up by one or down by one. For example, a count of 1 deselected
        // twice gives 0 and then stays 0 rather than -1. An entry that reaches zero stays in the
        // map.
        if (!mOptsSelectorNum.containsKey(imageInfo.path)) {
            if (isSelect) {
                mOptsSelectorNum.put(imageInfo.path, 1);
            }

        } else {
            if (isSelect) {
                mOptsSelectorNum.put(imageInfo.path, mOptsSelectorNum.get(imageInfo.path) + 1);
            } else {
                int selectNum = mOptsSelectorNum.get(imageInfo.path) - 1;
                mOptsSelectorNum.put(imageInfo.path, selectNum >= 0 ? selectNum : 0);
            }
        }

        // The adapter is handed the whole map, not just the changed entry.
        mOptAlbumsAdapter.setSelectorNums(mOptsSelectorNum);

        //刷新列表
        Cursor cursor = mOptAlbumsAdapter.getCursor();
        mOptAlbumsAdapter.swapCursor(cursor);
        cursor.requery();
    }

    /**
     * Asks for the given permissions on behalf of mfragment, so it relies on onCreate having run.
     * The camera starts only from the callback.
     */
    private void checkPermissions(String[] permissions) {
        if (PatchProxy.proxy(new Object[]{permissions}, this, changeQuickRedirect, false, 41020, new Class[]{String[].class}).isSupported) {
            return;
        }
        CTPermissionHelper.requestPermissionsByFragment(mfragment, permissions, true,
                new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] requestedPermissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{requestedPermissions, results}, this, changeQuickRedirect, false, 41032, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }
                        // Results are read by the same index as requestedPermissions.
                        if (requestedPermissions != null && requestedPermissions.length > 0
                                && results != null && results.length > 0) {
                            // Only the CAMERA entry is checked, so the camera opens once CAMERA is
                            // granted, whatever happened to the other requested permissions.
                            for (int i = 0; i < requestedPermissions.length; i++) {
                                if ("android.permission.CAMERA".equals(requestedPermissions[i])
                                        && results[i].grantResult == PackageManager.PERMISSION_GRANTED) {
                                    startCamera();
                                }
                            }
                        }
                    }

                    @Override
                    public void onPermissionsError(String message, String[] requestedPermissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{message, requestedPermissions, results}, this, changeQuickRedirect, false, 41033, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }
                        // A failed request is only logged and the camera is not opened.
                        LogUtil.e(TAG, "requestPermissionsByFragment error. " + message);

                    }
                });
    }

    /**
     * Loads the album list asynchronously through AlbumManager; all list setup happens in the
     * callback, so the list stays empty until the load reports back.
     */
    private void initAlbum(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 41026, new Class[]{View.class}).isSupported) {
            return;
        }
        LogUtil.e(TAG, "initAlbum");
        AlbumManager.getInstance().loadAlbum(null, getActivity(), false, new IAlbumTaskCallback() {
            @Override
            public void postAlbumList(@Nullable LinkedList<AlbumInfo> albumInfo) {
                if (PatchProxy.proxy(new Object[]{albumInfo}, this, changeQuickRedirect, false, 41040, new Class[]{LinkedList.class}).isSupported) {
                    return;
                }
                // In jump mode the host wants the first album opened at once: album 0 is pushed on
                // top while the list below is still filled, so going back shows the album list.
                if (pickerActivity != null && pickerActivity.isJumpAlbum()) {
                    if (albumInfo != null && albumInfo.size() > 0) {
                        AlbumInfo info = albumInfo.get(0);
                        int albumId = info.id;
                        CtripBaseFragment picChoiceFragment = getPicChoiceFragment(albumId, selectImages, BaseAlbumFragment.this, info.displayName);
                        CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), picChoiceFragment, picChoiceFragment.getTagName());
                    }

                }
                LogUtil.e(TAG, "initAlbum list.size==" + albumInfo.size());
                // reFreshSelectImages later updates selectNumber on these AlbumInfo entries and
                // notifies this adapter.
                mAlbumInfos = albumInfo;
                mAlbumAdapter = new AlbumAdapter(getActivity(), mAlbumInfos);
                ListView lvAlbum = contentView.findViewById(R.id.lv_album);
                lvAlbum.setAdapter(mAlbumAdapter);
                lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 41041, new Class[]{AdapterView.class, View.class, int.class, long.class}).isSupported) {
                            return;
                        }
                        LogUtil.e(TAG, "setOnItemClickListener==000000");
                        // A detached fragment has no fragment manager to add to, so the click is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        LogUtil.e(TAG, "setOnItemClickListener==111111");
                        AlbumInfo info = (AlbumInfo) mAlbumAdapter.getItem(position);
                        int albumId = info.id;
                        LogUtil.e(TAG, "setOnItemClickListener albumId==" + albumId);
                        LogUtil.e(TAG, "setOnItemClickListener albumId==" + info.displayName);
                        // Each click builds a new choice fragment and adds it to the activity's
                        // fragment manager under that fragment's own tag.
                        CtripBaseFragment picChoiceFragment = getPicChoiceFragment(albumId, selectImages, BaseAlbumFragment.this, info.displayName);
                        CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), picChoiceFragment, picChoiceFragment.getTagName());
                    }
                });
            }
        });
    }

    /**
     * Cursor-based variant of the album list: a progress view shows until the loader reports, and
     * clicks open albums through onAlbumSelected.
     */
    private void initOptAlbum(View contentView, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{contentView, savedInstanceState}, this, changeQuickRedirect, false, 41024, new Class[]{View.class, Bundle.class}).isSupported) {
            return;
        }
        LogUtil.e(TAG, "initOptAlbum");
        showProcessView(false, "", false, false, false, "即将呈现", null);

        ListView lvAlbum = contentView.findViewById(R.id.lv_album);
        // Created without a cursor; onAlbumLoad swaps in the real one.
        mOptAlbumsAdapter = new AlbumsAdapter(getActivity(), null, false);
        lvAlbum.setAdapter(mOptAlbumsAdapter);

        mAlbumCollection.onCreate(getActivity(), new AlbumCollection.AlbumCallbacks() {
            @Override
            public void onAlbumLoad(Cursor cursor) {
                if (PatchProxy.proxy(new Object[]{cursor}, this, changeQuickRedirect, false, 41036, new Class[]{Cursor.class}).isSupported) {
                    return;
                }
                mOptAlbumsAdapter.swapCursor(cursor);
                removeProcessView();

                // Posted to the main looper so the cursor is moved to the selection restored from
                // state only after the current work on that thread has finished.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41038, new Class[0]).isSupported) {
                            return;
                        }
                        cursor.moveToPosition(mAlbumCollection.getCurrentSelection());
                        Album.valueOf(cursor);
                    }
                });
            }

            @Override
            public void onAlbumReset() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41037, new Class[0]).isSupported) {
                    return;
                }
                // When the loader resets, the cursor is removed from the adapter so the list no
                // longer reads from it.
                removeProcessView();
                mOptAlbumsAdapter.swapCursor(null);
            }
        });
        // The saved selection must be restored before loadAlbums, so that getCurrentSelection is
        // already right when onAlbumLoad runs.
        mAlbumCollection.onRestoreInstanceState(savedInstanceState);
        mAlbumCollection.loadAlbums();


        lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 41039, new Class[]{AdapterView.class, View.class, int.class, long.class}).isSupported) {
                    return;
                }
                // The clicked position is recorded so it is saved with the instance state and
                // restored later.
                mAlbumCollection.setStateCurrentSelection(position);

                Album album = Album.valueOf(mOptAlbumsAdapter.getCursor());
                // Only the album that isAll reports true for gets addCaptureCount before it opens.
                if (album.isAll()) {
                    album.addCaptureCount();
                }
                onAlbumSelected(album);
            }
        });
    }


    /**
     * Binds the title views and sets up the two title actions: back, and open camera.
     */
    private void initTitle(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 41021, new Class[]{View.class}).isSupported) {
            return;
        }
        itinerary_title_view = contentView.findViewById(R.id.itinerary_title_view);
        itinerary_title_back = contentView.findViewById(R.id.itinerary_title_back);
        itinerary_title_text = contentView.findViewById(R.id.itinerary_title_text);
        itinerary_right = contentView.findViewById(R.id.itinerary_right);
        itinerary_left_text = contentView.findViewById(R.id.itinerary_left_text);
        itinerary_right_icon = contentView.findViewById(R.id.itinerary_right_icon);

        itinerary_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 41034, new Class[]{View.class}).isSupported) {
                    return;
                }
                UBTLogUtil.logAction("c_back", null);
                // The caller receives RESULT_OK with size 0 and position -1, meaning nothing was
                // picked, before the host runs its back handling.
                Intent intent = new Intent();
                intent.putExtra("size", 0);
                intent.putExtra("position", -1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                pickerActivity.backEvents();
            }
        });

        itinerary_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 41035, new Class[]{View.class}).isSupported) {
                    return;
                }
                UBTLogUtil.logAction("c_photo", null);
                // Both permissions are requested together; the callback in checkPermissions opens
                // the camera.
                checkPermissions(new String[]{"android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        });
    }

    /**
     * Supplies the fragment that shows one album's pictures. It receives the shared selection list
     * and this fragment, so it can reach the public reFreshSelectImages methods.
     */
    public abstract ExtendDestMultiPicChoiceFragment getPicChoiceFragment(int albumId, ArrayList<ImageInfo> selectImages, BaseAlbumFragment baseAlbumFragment, String displayName);

    /**
     * Works like the click handler in initAlbum but takes its id and name from a cursor-based
     * Album.
     */
    private void onAlbumSelected(Album album) {
        if (PatchProxy.proxy(new Object[]{album}, this, changeQuickRedirect, false, 41025, new Class[]{Album.class}).isSupported) {
            return;
        }
        int albumId = album.getId();
        LogUtil.e(TAG, "setOnItemClickListener albumId==" + albumId);
        CtripBaseFragment picChoiceFragment = getPicChoiceFragment(albumId, selectImages, BaseAlbumFragment.this, album.getDisplayName());
        CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), picChoiceFragment, picChoiceFragment.getTagName());
    }

    private void setCameraBtn(CtripTitleView titleRegion) {
        if (PatchProxy.proxy(new Object[]{titleRegion}, this, changeQuickRedirect, false, 41023, new Class[]{CtripTitleView.class}).isSupported) {
            return;
        }
        // Builds the camera icon inside a LinearLayout and installs it as the title button of the
        // given CtripTitleView.
        View fragmentView = new View(getActivity());
        fragmentView.setBackgroundResource(R.drawable.common_icon_itinerary_album_camera);

        LinearLayout layout = new LinearLayout(getActivity());

        int width = DeviceUtil.getPixelFromDip(this.getResources().getDisplayMetrics(), 35);
        int height = DeviceUtil.getPixelFromDip(this.getResources().getDisplayMetrics(), 25);
        LinearLayout.LayoutParams fragmentParams = new LinearLayout.LayoutParams(width, height);
        // setMargins takes raw pixels, so the 10 here is not scaled the way width and height are.
        fragmentParams.setMargins(0, 0, 10, 0);
        fragmentParams.gravity = Gravity.CENTER;

        layout.addView(fragmentView, fragmentParams);

        //设置拍照按钮
        titleRegion.setTitleBtnView(layout, 55, 30);
    }

    @Override
    public View initView(View originalView, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originalView, container, savedInstanceState}, this, changeQuickRedirect, false, 41018, new Class[]{View.class, ViewGroup.class, Bundle.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Inflated without a parent, so the root layout parameters from the XML are not applied.
        View contentView = layoutInflater().inflate(R.layout.common_gs_itinerary_album, null);
        // Restoring the capture path before anything else lets a camera result that arrives after
        // the activity was recreated still find its file.
        if (null != savedInstanceState && savedInstanceState.containsKey("KEY_VALUE")) {
            mCameraImagePath = ArgumentsUtil.getString(savedInstanceState, "KEY_VALUE", "");
        }
        initTitle(contentView);
        initAlbum(contentView);
        return contentView;
    }

    /**
     * Receives an empty string when no capture path was recorded, otherwise the path of the saved
     * photo after the media scan and the EXIF write.
     */
    public abstract void cameraCallBack(String imagePath);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 41029, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        // Only a successful result for REQUEST_CAMERA is handled here; every other result goes
        // straight to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // With no recorded path the subclass is still called back, with an empty string,
                // so it can end its flow.
                if (StringUtil.emptyOrNull(mCameraImagePath)) {
                    cameraCallBack("");
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                File file = new File(mCameraImagePath);
                // No file at the path means the camera wrote nothing; the user sees a toast and no
                // callback is made.
                if (!file.exists()) {
                    CommonUtil.showToast("照相失败");
                    return;
                } else {
                    try {
                        // The media-scan broadcast adds the new file to the media store, so album
                        // lists that query it can include the photo.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = FileUtil.getFileUri(file);
                        intent.setData(uri);
                        getActivity().sendBroadcast(intent);

                        // 将缓存的定位写入照片 EXIF
                        ExifHelper.saveLatLngIntoExif(mCameraImagePath, CTLocationUtil.getCachedLatitude(), CTLocationUtil.getCachedLongitude());

                        // The callback runs only after the EXIF write, so the subclass gets the
                        // file already tagged with the cached location.
                        cameraCallBack(mCameraImagePath);
                    } catch (Throwable throwable) {
                        CommonUtil.showToast("照相失败");
                        throwable.printStackTrace();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41016, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // The mask URL is an empty string only when there are no arguments at all; with arguments
        // but without the key, getString returns null.
        pickerActivity = (ImagePickerActivity) (getActivity());
        mCameraPortraitUrl = getArguments() != null ? getArguments().getString("PARAM_CAMERA_MASK_IMAGE_URL") : "";
        mfragment = this;
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41017, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // Releases the album collection after the fragment itself is torn down.
        mAlbumCollection.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 41019, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (null != outState) {
            // Saves the pending capture path so initView can read it back after recreation; the
            // album collection writes its own state into the same bundle.
            outState.putString("KEY_VALUE", mCameraImagePath);
        }
        mAlbumCollection.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 拍照
     */
    public void startCamera() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41022, new Class[0]).isSupported) {
            return;
        }
        // With a mask URL the custom camera is started through the activity with code 1111, so its
        // result reaches the host activity, not this fragment's onActivityResult.
        if (!StringUtil.emptyOrNull(mCameraPortraitUrl)) {
            Intent intent = new Intent(getActivity(), CtripCameraActivity.class);
            intent.putExtra("portrait_url", mCameraPortraitUrl);
            getActivity().startActivityForResult(intent, 1111);
            return;
        }
        try {
            Intent intent = new Intent();
            // Photos go to a Ctrip folder under the public DCIM directory; mkdir creates only that
            // last folder.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Ctrip/";
            File externalImageFile = new File(path);
            if (!externalImageFile.exists()) {
                externalImageFile.mkdir();
            }

            // The file name is the time in this pattern, read from a China-locale calendar, with
            // ".jpg" added.
            CharSequence timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
            // Stored before the camera launches so onActivityResult and onSaveInstanceState can
            // read it.
            mCameraImagePath = path + timeStamp + ".jpg";
            Uri imageFileUri = FileUtil.getFileUri(new File((mCameraImagePath)));

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT tells the camera app to write the full-size image to this URI instead
            // of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            // When no app can handle the capture intent, nothing is launched and no message is
            // shown.
            if (intent.resolveActivity(FoundationContextHolder.getContext().getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure while preparing the file or the intent shows a retry toast and does not
            // launch the camera.
            CommonUtil.showToast("启动相机失败,请重试");
        }
    }

}
