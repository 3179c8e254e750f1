/*
 * Drives the album grid screen of PicSelectActivity: it asks for media permissions, pages images
 * from AlbumManager into a four-column RecyclerView, tracks the user's picks in the activity's
 * AlbumConfig.checkedImages, and turns those picks, or a fresh camera shot, into
 * ImagePickerImageInfo results for the activity. Paging is guarded by mIsLoadingImage and
 * mLoadGeneration, so requests do not overlap and replies that arrive too late are dropped. Both
 * scrolling to the end of the grid and the preview fragment's onLoadMore ask loadData for the next
 * page. Every selection change goes through reFreshSelectData, which keeps the next button, the
 * origin-image count, the grid cells and the creation-template strip in step. Thumbnail and
 * compression work runs off the main thread and reports back through mHandler messages. Any
 * message code the handler does not name, such as the -1 sent throughout, closes the progress
 * view.
 */
package ctrip.business.pic.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.camera.CtripCameraActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.base.ui.imageeditor.filter.STLicenseUtils;
import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.core.CreationTemplateConfig;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.album.task.IImageTaskCallback;
import ctrip.business.pic.album.ui.adapter.ImageGridAdapter;
import ctrip.business.pic.album.ui.base.AlbumBaseFragment;
import ctrip.business.pic.album.ui.creationtemplete.PicSelectCreationTemplateSelectedView;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.album.utils.AIbumInfoUtil;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;
import ctrip.business.pic.album.utils.AlbumThemeUtils;
import ctrip.business.pic.album.utils.CheckDoubleClick;
import ctrip.business.pic.album.utils.CustomGridLayoutManager;
import ctrip.business.pic.album.utils.PicSelectLogUtil;
import ctrip.business.pic.album.utils.SpaceItemDecoration;
import ctrip.business.pic.album.widget.CTMediaPermissionTip;
import ctrip.business.pic.cropper.CropImageViewManager;
import ctrip.business.pic.edit.CTImageEditConfig;
import ctrip.business.pic.edit.CTImageEditManger;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.text.TextResolver;
import app.text.TextResources;

import app.bridge.AppBridgeUtil;
import app.bridge.SdkVersionChecker;
import app.bridge.UbtLogger;

public class SelectImageFragment extends AlbumBaseFragment {
    /**
     * Each method and anonymous callback in this class begins with PatchProxy.proxy. When the
     * returned result reports isSupported, the substitute's result is returned and the rest of the
     * body is skipped. Otherwise the body below runs as written.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "SelectImageFragment";
    private ImageGridAdapter gridAdapter;
    /**
     * Media of the album currently shown, in the order the pages arrived. postMedia appends each
     * page and resetPageIndex clears the list, so it only ever holds a prefix of the album.
     * Indexes here are grid positions after the camera-cell shift applied by
     * getRelPositionInPicPreView.
     */
    protected ArrayList<ImageInfo> images = new ArrayList<>();//图片列表
    private String mAlbumDisplayName;//选择相册显示名字
    /**
     * An albumId of 0 requests all photos. loadPicData stores the chosen AlbumInfo.id here, and
     * the album picker compares against it so that tapping the album already shown does not reload
     * it.
     */
    private int albumId = 0;//默认显示为全部
    /**
     * Holds the next page to request, not the page on screen. postMedia increments it after each
     * page arrives, so after two pages have loaded it is 2 and the next loadData asks for page 2.
     */
    private int PAGE_INDEX = 0;//当前停留在第几页
    /**
     * Holds the total reported by the most recent postMedia and is reset to 0 with the page index.
     * The live-list preview listener returns it from getImageCount, while the outer getImageCount
     * returns only the number of images loaded so far.
     */
    protected int COUNT_NUM = 0;//总条数
    /**
     * Read only by the stop condition in loadData. Nothing here passes it to AlbumManager.
     */
    private int PAGE_NUM = 50;//每页加载条数
    /**
     * resetPageIndex increments this counter. Each loadData captures the current value, and its
     * postMedia ignores a reply whose captured value no longer matches. This stops a page of the
     * previous album from landing in the freshly cleared list after the user switches albums.
     */
    private int mLoadGeneration;
    /**
     * Set when a loadData request starts. It is cleared by the matching postMedia or by
     * resetPageIndex, and while it is set any further loadData call returns at once.
     */
    private boolean mIsLoadingImage;

    /**
     * Carries the finished ArrayList of ImagePickerImageInfo in msg.obj from the worker thread to
     * the main-thread handler.
     */
    private static final int WHAT_MSG_RESULT = 1;

    //日志计时
    private boolean hasCallTime;
    /**
     * Set in onCreate and read once by callTime on the first onResume, to measure how long the
     * screen took to open.
     */
    private long callTimestamp;
    private TextView pic_select_album_name;
    private IconFontView pic_select_album_arrow;
    private RelativeLayout pic_select_choose_album;
    private RelativeLayout pic_select_choose_title_back;
    private SwipeRefreshLayout pic_select_image_refresh;
    private RecyclerView pic_select_image_recycler;
    private RelativeLayout pic_select_choose;
    private LinearLayout pic_select_next;
    private TextView pic_select_next_text;
    private PicSelectActivity selectActivity;
    /**
     * A view inside the inflated layout, not a real popup. It starts GONE, and showPopWindow
     * switches it between visible and gone.
     */
    private AlbumsPopWindow albumsPopWindow;
    /**
     * Written by the loadAlbum callback and consumed by the WHAT_MSG_INIT_PUP handler. The
     * picker's onItemSelected indexes it with the tapped position, so it must match the list the
     * pop window was built from.
     */
    private LinkedList<AlbumInfo> mAlbumInfos;
    /**
     * Read once in the outer initView from AlbumConfig. It decides whether grid position 0 is the
     * camera cell, which shifts every grid-to-list index conversion.
     */
    private boolean isHideTakePhoto;
    /**
     * Blocks a second initLoad while the first page is still outstanding, since both the
     * permission callback and onResume can call initLoad. postMedia clears it.
     */
    private boolean isInitLoading;//首次加载中

    /**
     * Created at the end of the outer initView. Result building, both preview fragments and
     * reFreshSelectData read or update its origin-image state, so none of them may run before the
     * view has been built.
     */
    private OriginImageHooker originImageHooker;
    private OriginImageHooker.OriginImageParams originImageParams;

    /**
     * Returns true only when the activity supplies the template strip view and a
     * CreationTemplateConfig is present. Callers store that result in mIsSupportCreationTemplate.
     * A null config hides the strip, and a missing strip view leaves it untouched.
     */
    public boolean initCreationTemplateSelectedViewConfig(AlbumConfig.AlbumTheme albumTheme, CreationTemplateConfig creationTemplateConfig) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{albumTheme, creationTemplateConfig}, this, changeQuickRedirect, false, 39949, new Class[]{AlbumConfig.AlbumTheme.class, CreationTemplateConfig.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        PicSelectCreationTemplateSelectedView picSelectCreationTemplateSelectedView = getCreationTemplateSelectedView();
        if (picSelectCreationTemplateSelectedView == null) {
            return false;
        }
        if (creationTemplateConfig == null) {
            picSelectCreationTemplateSelectedView.setVisibility(View.GONE);
            return false;
        }


        picSelectCreationTemplateSelectedView.setVisibility(View.VISIBLE);
        picSelectCreationTemplateSelectedView.initConfig(albumTheme, creationTemplateConfig, new PicSelectCreationTemplateSelectedView.CreationTemplateSelectedViewEventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDeleteBtnClick(ImageInfo imageInfo) {
                if (PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 39999, new Class[]{ImageInfo.class}).isSupported) {
                    return;
                }
                // Removes the image from the shared selection first, then redraws the whole grid,
                // because this callback does not know the image's grid position. It then re-syncs
                // the counters and strip and tells any open preview to drop the item.
                getAlbumConfig().removeImage(imageInfo);
                gridAdapter.notifyDataSetChanged();
                reFreshSelectData(getAlbumConfig().checkedImages);
                PicPreViewFragment picPreViewFragment = getPreviewFragment();
                if (picPreViewFragment != null) {
                    picPreViewFragment.onRemoveCheckedImageItem(imageInfo);
                }
            }

            @Override
            public void onItemClick(ImageInfo imageInfo) {
                if (PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 40000, new Class[]{ImageInfo.class}).isSupported) {
                    return;
                }
                // When a preview fragment is already showing, the tap is ignored, so a second
                // preview is never stacked on top of the first.
                PicPreViewFragment picPreViewFragment = getPreviewFragment();
                if (picPreViewFragment != null) {
                    return;
                }
                if (images.size() == 0) {
                    return;
                }

                //查找图片
                int foundPosition = 0;
                // Matches on ImageInfo.id among the loaded images. For example, with loaded ids
                // [7, 3, 9] and a tap on id 9, foundPosition becomes 2 and the preview opens at
                // index 2. With no match it stays 0 and the first image opens.
                for (int i = 0; i < images.size(); i++) {
                    ImageInfo imageInfoInList = images.get(i);
                    if (imageInfo.id == imageInfoInList.id) {
                        foundPosition = i;
                        break;
                    }
                }

                int realPosition = foundPosition >= 0 ? foundPosition : 0;
                toPicPreViewFragment(realPosition, null);
            }

            @Override
            public void onNextBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39998, new Class[0]).isSupported) {
                    return;
                }
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                // In template mode the next action needs at least getMinCount() picks. For
                // example, with a minimum of 3 and 2 checked images, only the toast appears and
                // clickNextAction is not reached.
                if (getAlbumConfig().checkedImages.size() < creationTemplateConfig.getMinCount()) {
                    ToastUtil.show("至少选择" + creationTemplateConfig.getMinCount() + "张图片哦");
                    return;
                }
                clickNextAction();
            }
        });
        return true;
    }

    /**
     * Has no effect unless template mode was enabled in initView and the activity still supplies
     * the strip. Otherwise it pushes the current checked list into the strip.
     */
    public void refreshTemplateSelectedView(ArrayList<ImageInfo> checkedImages) {
        if (PatchProxy.proxy(new Object[]{checkedImages}, this, changeQuickRedirect, false, 39950, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (!mIsSupportCreationTemplate) {
            return;
        }
        PicSelectCreationTemplateSelectedView picSelectCreationTemplateSelectedView = getCreationTemplateSelectedView();
        if (picSelectCreationTemplateSelectedView == null) {
            return;
        }
        picSelectCreationTemplateSelectedView.refreshDataList(checkedImages);
    }

    /**
     * While attached, returns the activity's AlbumConfig, which holds checkedImages and every
     * option read here. When detached it builds a fresh default AlbumConfig on each call, so
     * anything written to that object is not kept.
     */
    public AlbumConfig getAlbumConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39943, new Class[0]);
        if (result.isSupported) {
            return (AlbumConfig) result.result;
        }
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getAlbumConfig();
        }
        return new AlbumConfig();
    }

    /**
     * Returns null when the fragment has no activity. Both template methods then do nothing.
     */
    public PicSelectCreationTemplateSelectedView getCreationTemplateSelectedView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39944, new Class[0]);
        if (result.isSupported) {
            return (PicSelectCreationTemplateSelectedView) result.result;
        }
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getCreationTemplateSelectedView();
        }
        return null;

    }

    private boolean mIsSupportCreationTemplate;

    /**
     * While attached, returns the activity's logging map, which callers fill with keys such as
     * "mode" before logging. When detached it returns a new empty map.
     */
    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39945, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getLogBaseMap();
        }
        return new HashMap<>();
    }

    /**
     * A null display name means the all-photos list loaded by loadPicData(null). In that case the
     * fixed label is returned, and it is also stored in ImageInfo.album when an image is selected.
     */
    String getCurrentSelectedAlbumName() {
        return mAlbumDisplayName == null ? "所有照片" : mAlbumDisplayName;
    }

    /**
     * Counts only the images loaded so far, which can be fewer than the COUNT_NUM total.
     */
    int getImageCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39953, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return images.size();
    }

    /**
     * Inflates its own layout and ignores the rootView argument. The take-photo flag must be read
     * before initView(rootView), which sets up the adapter and permissions. Events are wired only
     * after the views and gridAdapter exist. The origin-image hooker is built last, around the
     * same inflated root.
     */
    @Nullable
    @Override
    public View initView(View rootView, ViewGroup parent, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{rootView, parent, savedInstanceState}, this, changeQuickRedirect, false, 39907, new Class[]{View.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        //初始化View
        rootView = layoutInflater().inflate(R.layout.common_select_image_fragment, null);
        // Read here, before the grid is set up, because getRelPositionInPicPreView depends on it
        // for every click.
        isHideTakePhoto = getAlbumConfig().isHideTakePhoto();

        isMaxConutOne = getAlbumConfig().getMaxCount() == 1;
        // Must run before initEvents, which attaches listeners to views and to the gridAdapter
        // that this call creates.
        initView(rootView);
        initEvents();
        // The hooker's preview action opens a preview of the current selection only. It is added
        // without a container id, unlike toPicPreViewFragment, which places the live-list preview
        // in pic_select_detail_fragment_container.
        originImageParams = new OriginImageHooker.OriginImageParams();
        originImageParams.setSelectColor(getAlbumConfig().getThemecolor()).setItemView(rootView).setOnPreViewClickedListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39992, new Class[]{View.class}).isSupported) {
                    return;
                }
                PicPreViewFragment picPreViewFragment = getPicPreViewFragmentForSelectImage();
                CtripFragmentExchangeController.addFragment(selectActivity.getSupportFragmentManager(), picPreViewFragment, "PicPreViewFragment");
            }
        }).setShowOriginImageAction(getAlbumConfig().isShowOriginImageAction());
        originImageHooker = new OriginImageHooker(originImageParams);
        return rootView;
    }

    /**
     * Shared builder for both preview variants. It passes the current origin-image choice in the
     * arguments under "origin_image_state" and registers a listener, so a toggle made inside the
     * preview is written back to originImageHooker.
     */
    public PicPreViewFragment getPicPreViewFragment(PicPreViewListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 39921, new Class[]{PicPreViewListener.class});
        if (result.isSupported) {
            return (PicPreViewFragment) result.result;
        }
        PicPreViewFragment picPreViewFragment = new PicPreViewFragment();
        // Keeps any arguments already set on the new fragment and falls back to a new Bundle when
        // there are none.
        Bundle arguments = picPreViewFragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putBoolean("origin_image_state", originImageHooker.isChooseOriginImage());
        picPreViewFragment.setArguments(arguments);
        picPreViewFragment.setOnOriginCheckedStateChangedListener(new PicPreViewFragment.OnOriginCheckedStateChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOriginStateChanged(boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39980, new Class[]{boolean.class}).isSupported) {
                    return;
                }
                originImageHooker.setOriginSelected(isChecked);
            }
        });
        picPreViewFragment.setPicPreViewListener(listener);
        return picPreViewFragment;
    }

    /**
     * Builds a preview over the images checked at the moment it opens. The listener reports a
     * fixed count of 1 and a start position of 0. Its callbacks map preview actions back onto grid
     * cells through each ImageInfo.position.
     */
    public PicPreViewFragment getPicPreViewFragmentForSelectImage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39920, new Class[0]);
        if (result.isSupported) {
            return (PicPreViewFragment) result.result;
        }
        // A separate list: later adds or removes in checkedImages do not change what this preview
        // holds, though the ImageInfo objects themselves are shared.
        ArrayList<ImageInfo> selectImageList = new ArrayList<>();
        if (getAlbumConfig().checkedImages != null) {
            selectImageList.addAll(getAlbumConfig().checkedImages);
        }
        PicPreViewListener picPreViewListener = new PicPreViewListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String getAlbumName() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39979, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return getCurrentSelectedAlbumName();
            }

            @Override
            public int getImageCount() {
                return 1;
            }

            @Override
            public int getImagePosition() {
                return 0;
            }

            @Override
            public ArrayList<ImageInfo> getImages() {
                return selectImageList;
            }

            @Override
            public View getSelectView() {
                return null;
            }

            @Override
            public boolean isSupportCreationTemplate() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39978, new Class[0]);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return mIsSupportCreationTemplate;
            }

            @Override
            public void itemClick(int itemIndex) {
                if (PatchProxy.proxy(new Object[]{new Integer(itemIndex)}, this, changeQuickRedirect, false, 39975, new Class[]{int.class}).isSupported) {
                    return;
                }
                if (gridAdapter != null) {
                    LogUtil.e("PicSelectActivity", "itemClick==" + itemIndex);

                    // Finds the snapshot entry whose stored grid position equals itemIndex. For
                    // example, with snapshot positions [4, 12] and itemIndex 12, foundPosition is
                    // 1 and grid cell 12 is redrawn. With no match, foundPosition stays -1 and
                    // nothing is refreshed.
                    int foundPosition = -1;
                    for (int i = 0; i < selectImageList.size(); i++) {
                        ImageInfo imageInfo = selectImageList.get(i);
                        int realPosition = itemIndex;
                        if (imageInfo.position == realPosition) {
                            foundPosition = i;
                            break;
                        }
                    }


                    if (foundPosition > -1 && foundPosition < selectImageList.size()) {
                        ImageInfo mImageInfo = selectImageList.get(foundPosition);
                        gridAdapter.notifyItemChanged(mImageInfo.position);
                        reFreshSelectData(getAlbumConfig().checkedImages);
                    }
                }
            }

            @Override
            public void reloadListItemImage(int itemIndex) {
                if (PatchProxy.proxy(new Object[]{new Integer(itemIndex)}, this, changeQuickRedirect, false, 39976, new Class[]{int.class}).isSupported) {
                    return;
                }
                if (gridAdapter != null) {
                    LogUtil.e("PicSelectActivity", "reloadListItemImage==" + itemIndex);
                    // Converts itemIndex with the camera-cell shift and checks it against the
                    // snapshot's size. The cell redrawn is still the grid position itemIndex
                    // itself.
                    int realPosition = getRelPositionInPicPreView(itemIndex);
                    if (realPosition < selectImageList.size()) {
                        ImageInfo mImageInfo = selectImageList.get(realPosition);
                        gridAdapter.notifyItemChanged(itemIndex);
                    }
                }
            }


            @Override
            public void onLoadMore() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39977, new Class[0]).isSupported) {
                    return;
                }
                // Asks for the next page with a callback that does nothing. loadData may still
                // skip the request when a load is running or the album is exhausted.
                loadData(PAGE_INDEX, new LoadMoreCallback() {
                    @Override
                    public void onResult() {
                    }
                });
            }
        };
        return getPicPreViewFragment(picPreViewListener);
    }

    /**
     * Builds the preview over the live images list, starting at clickPosition. COUNT_NUM serves as
     * the total count, and onLoadMore appends further pages to the same list the preview reads.
     */
    private PicPreViewFragment getPicPreViewFragment(int clickPosition, View selectView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(clickPosition), selectView}, this, changeQuickRedirect, false, 39922, new Class[]{int.class, View.class});
        if (result.isSupported) {
            return (PicPreViewFragment) result.result;
        }

        PicPreViewListener listener = new PicPreViewListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String getAlbumName() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39985, new Class[0]);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return getCurrentSelectedAlbumName();
            }

            @Override
            public int getImageCount() {
                return COUNT_NUM;
            }

            @Override
            public int getImagePosition() {
                return clickPosition;
            }

            @Override
            public ArrayList<ImageInfo> getImages() {
                return images;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }

            @Override
            public boolean isSupportCreationTemplate() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39984, new Class[0]);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return mIsSupportCreationTemplate;
            }

            @Override
            public void itemClick(int itemIndex) {
                if (PatchProxy.proxy(new Object[]{new Integer(itemIndex)}, this, changeQuickRedirect, false, 39981, new Class[]{int.class}).isSupported) {
                    return;
                }
                if (gridAdapter != null) {
                    LogUtil.e("PicSelectActivity", "itemClick==" + itemIndex);
                    // Here itemIndex is used directly as a grid position: that cell is redrawn and
                    // the next button and strip are re-synced with the shared selection.
                    gridAdapter.notifyItemChanged(itemIndex);
                    reFreshSelectData(getAlbumConfig().checkedImages);
                }
            }

            @Override
            public void reloadListItemImage(int itemIndex) {
                if (PatchProxy.proxy(new Object[]{new Integer(itemIndex)}, this, changeQuickRedirect, false, 39982, new Class[]{int.class}).isSupported) {
                    return;
                }
                if (gridAdapter != null) {
                    LogUtil.e("PicSelectActivity", "reloadListItemImage==" + itemIndex);
                    gridAdapter.notifyItemChanged(itemIndex);
                }
            }

            @Override
            public void onLoadMore() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39983, new Class[0]).isSupported) {
                    return;
                }
                loadData(PAGE_INDEX, new LoadMoreCallback() {
                    @Override
                    public void onResult() {
                    }
                });
            }
        };
        return getPicPreViewFragment(listener);
    }

    /**
     * Binds the title bar, next button and album picker, and configures the grid. It ends by
     * starting the media-permission flow, which in turn starts the first load.
     */
    private void initView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 39910, new Class[]{View.class}).isSupported) {
            return;
        }
        mMediaPermissionTip = rootView.findViewById(R.id.pic_select_image_permissionTip);
        selectActivity = (PicSelectActivity) getActivity();
        // Must be set before the next button's visibility is decided further down, because
        // template mode hides that button.
        mIsSupportCreationTemplate = initCreationTemplateSelectedViewConfig(getAlbumConfig().getAlbumTheme(), getAlbumConfig().getCreationTemplateConfig());
        //标题栏
        pic_select_choose_title_back = (RelativeLayout) rootView.findViewById(R.id.pic_select_choose_title_back);
        pic_select_album_name = (TextView) rootView.findViewById(R.id.pic_select_album_name);
        pic_select_album_name.setText(TextResolver.resolve(TextResources.getAllImagesText()));
        pic_select_album_arrow = (IconFontView) rootView.findViewById(R.id.pic_select_album_arrow);

        // The back button in the title is shown only in the IMG view mode. In any other mode it
        // keeps the layout's visibility.
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.IMG) {
            pic_select_choose_title_back.setVisibility(View.VISIBLE);
        }

        pic_select_choose = (RelativeLayout) rootView.findViewById(R.id.pic_select_choose);
        pic_select_choose_album = (RelativeLayout) rootView.findViewById(R.id.pic_select_choose_album);


        pic_select_next = (LinearLayout) rootView.findViewById(R.id.pic_select_next);
        pic_select_next_text = (TextView) rootView.findViewById(R.id.pic_select_next_text);
        albumsPopWindow = (AlbumsPopWindow) rootView.findViewById(R.id.pic_album_popView);
        albumsPopWindow.setVisibility(View.GONE);
        pic_select_next_text.setText(getAlbumConfig().getNextText() + "");

        // Same styling as reFreshSelectData, applied to a selection that already exists when the
        // screen opens. For example, with 3 checked images the label reads the next text followed
        // by "(3)". With none, the button takes the disabled colours.
        if (getAlbumConfig().checkedImages.size() > 0) {
            pic_select_next.setClickable(true);
            AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, null, pic_select_next);
            pic_select_next_text.setText(getAlbumConfig().getNextText() + "(" + getAlbumConfig().checkedImages.size() + ")");
            pic_select_next_text.setTextColor(AlbumThemeUtils.THEME_BG_COLOR);
        } else {
            AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, AlbumThemeUtils.THEME_DISABLE_COLOR, pic_select_next);
            pic_select_next_text.setTextColor(AlbumThemeUtils.THEME_DISABLE_TEXT_COLOR);
        }

        // With single-select preview or template mode, the next button is hidden, because the
        // template strip has its own next action.
        if (getAlbumConfig().isAllowSingleSelectAndPreview() || mIsSupportCreationTemplate) {
            pic_select_next.setVisibility(View.GONE);
        }

        pic_select_image_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pic_select_image_refresh);
        pic_select_image_recycler = (RecyclerView) rootView.findViewById(R.id.pic_select_image_recycler);

        // Kept invisible until postMedia delivers the first page, so the empty grid is never
        // shown.
        pic_select_image_recycler.setVisibility(View.INVISIBLE);

        //选择图片
        gridAdapter = new ImageGridAdapter(selectActivity, getAlbumConfig());
        // Without an item animator, the frequent notifyItemChanged calls from selection changes
        // redraw cells in place with no change animation. The fixed size and a view cache of 20
        // rows cut down rebinding while scrolling.
        pic_select_image_recycler.setItemAnimator(null);
        pic_select_image_recycler.setHasFixedSize(true);
        pic_select_image_recycler.setItemViewCacheSize(20);
        pic_select_image_recycler.setDrawingCacheEnabled(true);
        pic_select_image_recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        //禁用刷新
        pic_select_image_refresh.setEnabled(false);

        // Four columns per row.
        int layoutRowCount = 4;
        CustomGridLayoutManager gridManager = new CustomGridLayoutManager(selectActivity, layoutRowCount, RecyclerView.VERTICAL, false);
        pic_select_image_recycler.setLayoutManager(gridManager);
        pic_select_image_recycler.setAdapter(gridAdapter);
        pic_select_image_recycler.addItemDecoration(new SpaceItemDecoration(selectActivity, 1));

        // Scrolling to the last cell and coming to rest triggers loading of the next page.
        pic_select_image_recycler.addOnScrollListener(monScrollListener);


        // On an Android 14 or later target, when media permissions are already granted and the
        // system dialog has been shown before (a static flag shared by all instances), loading
        // starts without asking again. Otherwise the permissions are requested and the callback
        // records that the dialog was shown. Denial or a request error leads to the failure toast
        // through WHAT_MSG_EXCEPTION.
        mPickerPermission = CTComponentPermissionsUtil.getPermissionsByPickerType(CTComponentPermissionsUtil.PickerType.ALL);
        PicSelectLogUtil.logInitPermissionInfo(getLogBaseMap(), mPickerPermission);
        if (SdkVersionChecker.isTargetAndroid14OrAbove()
                && CTComponentPermissionsUtil.hasMediaPermissions(mPickerPermission)
                && CTMediaPermissionTip.hasShowSystemPermissionDialog) {
            onMediaPermissionResult(true);
        } else {
            CTPermissionHelper.requestPermissionsByFragment(mfragment, mPickerPermission, new CTPermissionHelper.CTPermissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                    if (PatchProxy.proxy(new Object[]{permissions, permissionResults}, this, changeQuickRedirect, false, 40002, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        return;
                    }
                    CTMediaPermissionTip.hasShowSystemPermissionDialog = true;
                    if (CTComponentPermissionsUtil.hasMediaPermissions(mPickerPermission)) { //获取相册及文件权限成功
                        onMediaPermissionResult(true);
                    } else { //获取相册及文件权限失败
                        onMediaPermissionResult(false);
                        // The permission tip was already updated by
                        // onMediaPermissionResult(false). This message clears the progress view
                        // and shows the fetch-failed toast.
                        mHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
                    }

                }

                @Override
                public void onPermissionsError(String errorMessage, String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                    if (PatchProxy.proxy(new Object[]{errorMessage, permission, permissionResult}, this, changeQuickRedirect, false, 40003, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        return;
                    }
                    LogUtil.e(TAG, "requestPermissionsByFragment error. " + errorMessage);
                    mHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
                }
            });
        }
    }

    public String[] mPickerPermission;
    private CTMediaPermissionTip mMediaPermissionTip;

    /**
     * Updates the permission tip in both cases. On a grant it schedules three things: the loading
     * view after 300 ms, initLoad after 200 ms, and a media-location permission check. When the
     * first page arrives before 300 ms, postMedia removes the pending loading message, so the
     * spinner never appears.
     */
    private void onMediaPermissionResult(boolean isPermissionGranted) {
        if (PatchProxy.proxy(new Object[]{new Byte(isPermissionGranted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39911, new Class[]{boolean.class}).isSupported) {
            return;
        }
        showMediaPermissionTipIfNeed();
        if (isPermissionGranted) {
            mHandler.sendEmptyMessageDelayed(WHAT_MSG_INT_LOADING, 300);
            pic_select_image_refresh.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40004, new Class[0]).isSupported) {
                        return;
                    }
                    initLoad();
                }
            }, 200);
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40005, new Class[0]).isSupported) {
                        return;
                    }
                    // The location check runs only when the config wants media location or opens
                    // the multi-image editor.
                    if (getAlbumConfig().isNeedMediaLocation()
                            || getAlbumConfig().getMultipleImagesEditConfig() != null) {
                        MediaLocationPermissions.checkMediaLocationPermissionsIfNeed(SelectImageFragment.this, null);
                    }
                }
            });

        }
    }

    /**
     * Attaches every click handler. It relies on the views and gridAdapter created by
     * initView(View), so it must run after it.
     */
    private void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39914, new Class[0]).isSupported) {
            return;
        }

        pic_select_choose_title_back.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40007, new Class[]{View.class}).isSupported) {
                    return;
                }
                onBackEvents();

            }
        });
        pic_select_choose_album.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40008, new Class[]{View.class}).isSupported) {
                    return;
                }
                LogUtil.e(TAG, "initEvents pic_select_choose_album==");
                showPopWindow();
            }
        });
        pic_select_next.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40009, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                clickNextAction();
            }
        });

        gridAdapter.setItemClickListener(new ImageGridAdapter.ItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void open(int position, View selectView, String imagePath) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), selectView, imagePath}, this, changeQuickRedirect, false, 39971, new Class[]{int.class, View.class, String.class}).isSupported) {
                    return;
                }
                // Opening a cell is logged before the format check. A supported image is converted
                // from a grid position to a list index. For example, with the camera cell shown,
                // grid position 5 opens images[4].
                Map<String, Object> mapLog =getLogBaseMap();
                mapLog.put("mode", "picture");
                UBTLogUtil.logAction("c_img_click", mapLog);
                if (!AIbumInfoUtil.isSupportImg(imagePath)) {
                    CommonUtil.showToast(TextResolver.resolve(TextResources.getUnsupportedImageToast()));
                } else {
                    int realPos = getRelPositionInPicPreView(position);
                    toPicPreViewFragment(realPos, selectView);
                }
            }

            @Override
            public void doCamera(int position, View selectView) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), selectView}, this, changeQuickRedirect, false, 39970, new Class[]{int.class, View.class}).isSupported) {
                    return;
                }
                // The camera cell and the select marker both ignore rapid repeated taps through
                // CheckDoubleClick.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                Map<String, Object> mapLog = getLogBaseMap();
                mapLog.put("mode", "picture");
                UBTLogUtil.logAction("c_album_photo", mapLog);
                startCamera();

            }

            @Override
            public void select(int position, View selectView) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), selectView}, this, changeQuickRedirect, false, 39972, new Class[]{int.class, View.class}).isSupported) {
                    return;
                }
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                selectPic(position);
            }

        });
    }

    /**
     * In template mode with something selected, only the confirmation dialog appears. Otherwise
     * the back action is logged, the activity is told the pick was cancelled, and it is closed.
     */
    private void onBackEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39909, new Class[0]).isSupported) {
            return;
        }
        //选中了图片，需要弹窗提示一下
        if (mIsSupportCreationTemplate && getAlbumConfig().checkedImages.size() > 0) {
            showCreationTemplateBackDialog();
            return;
        }

        Map<String, Object> mapLog = getLogBaseMap();
        mapLog.put("mode", "picture");
        UBTLogUtil.logAction("c_album_back", mapLog);

        selectActivity.imageSelectedCancel();
        finishCurrentActivity();
    }

    /**
     * A cancelable two-button dialog. Only the primary button has a handler, and it closes the
     * activity without calling imageSelectedCancel. The other button has no action attached here.
     */
    private void showCreationTemplateBackDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39951, new Class[0]).isSupported) {
            return;
        }
        CtripUIDialogConfig dialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
        dialogConfig.setCancelAble(true);
        dialogConfig.setTitle("都已经选好了，要放弃发布吗?");
        dialogConfig.setPrimaryBtnText("确认放弃");
        dialogConfig.setMinorBtn0Text("继续编辑");
        dialogConfig.setCancelAble(true);
        dialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40001, new Class[0]).isSupported) {
                    return;
                }
                finishCurrentActivity();
            }
        });
        // Showing the dialog can throw, for example when the activity is no longer in a state to
        // display it. Such a failure is printed and the back press does nothing more.
        try {
            new CtripUIDialog(getActivity(), dialogConfig).show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /*----------nextStep begin-----------------*/

    private void clickNextAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39915, new Class[0]).isSupported) {
            return;
        }
        if (getAlbumConfig().checkedImages.size() <= 0) {
            CommonUtil.showToast(TextResolver.resolve(TextResources.getPleaseSelectImageToast()));
        } else {
            nextStep();
            UBTLogUtil.logTrace("o_img_icloud", getLogBaseMap());
        }
    }

    /**
     * Chooses among three outcomes, in this order: a multi-image edit config sends the picks to
     * the editor page; isForceUpload()==1 crops a single image when a cut config exists and
     * otherwise uploads; any other value builds local results on a worker thread.
     */
    private void nextStep() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39932, new Class[0]).isSupported) {
            return;
        }
        if (selectActivity != null) {
            selectActivity.logAllSelected(getAlbumConfig().checkedImages);
        }

        if (getAlbumConfig().getMultipleImagesEditConfig() != null) {
            removeProcessView();
            PicSelectActivity activity = selectActivity;
            if (activity != null) {
                activity.openMultipleImagesEditPage((List) getAlbumConfig().checkedImages);
            }
        } else {
            if (getAlbumConfig().isForceUpload() == 1) {
                //回调选中图片并上传至服务器
                if (getAlbumConfig().checkedImages != null && getAlbumConfig().checkedImages.size() > 0) {
                    // Cropping applies only to exactly one image. For example, two checked images
                    // with a cut config go to uploadImage as a list of their allPath values.
                    if (getAlbumConfig().getCutConfig() != null && getAlbumConfig().checkedImages.size() == 1) {
                        selectActivity.cropImageFromAlbum(getAlbumConfig().checkedImages.get(0));
                    } else {
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        for (ImageInfo imageInfo : getAlbumConfig().checkedImages) {
                            stringArrayList.add(imageInfo.allPath);
                        }
                        uploadImage(stringArrayList,
                                getAlbumConfig().getBuChannel(),
                                getAlbumConfig().isPublic(),
                                getAlbumConfig().isNeedPicInfo());
                    }
                } else {
                    // An empty selection on the upload path ends in the fetch-failed toast.
                    // clickNextAction's own check normally prevents this.
                    mHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
                }
            } else {
                //不需要上传至服务器,回调选中图片
                LogUtil.e(TAG, "获取图片==");
                // Shows the progress view, then runs selectResult on a new single-use
                // HandlerThread named "pic". The thread quits once selectResult returns, so each
                // press of next creates and ends one thread.
                mHandler.sendEmptyMessage(WHAT_MSG_START);
                final HandlerThread thread = new HandlerThread("pic");
                thread.start();
                Handler handler = new Handler(thread.getLooper());
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39993, new Class[0]).isSupported) {
                            return;
                        }
                        selectResult();
                        thread.quit();
                    }
                });
            }
        }
    }

    /**
     * Runs on the worker thread started by nextStep. It turns each checked ImageInfo into an
     * ImagePickerImageInfo with an origin path, a thumbnail, a size-limited copy, dates, a file
     * name, an identifier and EXIF coordinates. The list is then either cropped or posted to the
     * main thread.
     */
    private void selectResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39933, new Class[0]).isSupported) {
            return;
        }
        try {
            ArrayList<ImagePickerImageInfo> resultPics = new ArrayList<>();
            for (ImageInfo imageInfo : getAlbumConfig().checkedImages) {
                ImagePickerImageInfo resultPic = new ImagePickerImageInfo();
                resultPic.selectOriginImage = originImageHooker.isChooseOriginImage();

                //原始图片
                resultPic.originImagePath = StringUtil.emptyOrNull(imageInfo.editPath) ? imageInfo.allPath : imageInfo.editPath;

                // Temporary files are named after the source file. For example, if getFileName
                // gives IMG_1.jpg, the thumbnail goes to
                // PICSELECT_TEMPFOLDER_PATH/thumbnail_IMG_1.jpg and the scaled copy to
                // PICSELECT_TEMPFOLDER_PATH/scaled_IMG_1.jpg.
                String originImagePath = resultPic.originImagePath;
                String fileName = AlbumGalleryHelper.getFileName(originImagePath);
                String pickThumbPath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + "/thumbnail_" + fileName;
                String pickUploadPath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + "/scaled_" + fileName;

                // The "im" business channel uses a different thumbnail helper. A failure in the
                // thumbnail or compression step is caught for that image alone, so the image is
                // still returned with the remaining fields filled.
                try {
                    if (!StringUtil.emptyOrNull(getAlbumConfig().getBuChannel())
                            && getAlbumConfig().getBuChannel().equals("im")) {
                        resultPic.thumbnailPath = AIbumImageUtils.createThumbnail(resultPic.originImagePath, pickThumbPath);
                    } else {
                        resultPic.thumbnailPath = ImagePickerUtil.createThumbnail(resultPic.originImagePath, pickThumbPath, 100);
                    }
                    //根据配置获取压缩图
                    resultPic.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(resultPic.originImagePath, pickUploadPath, getAlbumConfig().getMaxReturnImageFileSize());
                } catch (Throwable exception) {
                    exception.printStackTrace();
                }

                resultPic.creationDate = imageInfo.dateTakenTime;
                resultPic.modificationDate = imageInfo.modifiedTime;
                resultPic.originalFileName = imageInfo.displayName;
                resultPic.localIdentifier = imageInfo.getLocalIdentifier();
                resultPic.coordinate = AIbumImageUtils.getCoordinateFromExif(imageInfo.allPath);
                resultPics.add(resultPic);
            }
            LogUtil.e(TAG, "获取图片==获取缩略图完成" + resultPics.size());
            // With a cut config and exactly one result, the progress view is closed and the crop
            // starts straight from this worker thread. Any other count goes back to the main
            // thread as a WHAT_MSG_RESULT message.
            if (getAlbumConfig().getCutConfig() != null && resultPics.size() == 1) {
                mHandler.sendEmptyMessage(-1);
                if (resultPics.size() > 0) {
                    ImagePickerImageInfo resultPic = resultPics.get(0);
                    selectActivity.cropImageFromAlbum(resultPic);
                }
            } else {
                LogUtil.e(TAG, "获取图片==回调" + resultPics.size());
                Message msg = new Message();
                msg.what = WHAT_MSG_RESULT;
                msg.obj = resultPics;
                mHandler.sendMessage(msg);
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "获取图片==获取缩略图完成");
            LogUtil.e(TAG, "获取图片==获取缩略图完成" + throwable);
            throwable.printStackTrace();
            mHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
        }
    }

    /**
     * Receives the allPath values of the selection from nextStep, and the compressed camera path
     * from compressCameraImageAndCallback, when isForceUpload() is 1.
     */
    void uploadImage(ArrayList<String> imageUrlArray, String ibuChannel, boolean isPublic, boolean isNeedPicInfo) {

    }

    private static final String BundleKey_VALUE = "KEY_VALUE";
    /**
     * Message codes for mHandler are 0, 1, 3, 4 and 5. Every other value, such as the -1 sent
     * throughout this class, reaches the default branch and only removes the progress view.
     */
    private static final int WHAT_MSG_START = 0;

    private static final int WHAT_MSG_EXCEPTION = 3;

    private static final int WHAT_MSG_INIT_PUP = 4;

    private static final int WHAT_MSG_INT_LOADING = 5;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment. Worker threads post results here so that views are touched only on that
     * thread.
     */
    Handler mHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 39969, new Class[]{Message.class}).isSupported) {
                return;
            }
            switch (msg.what) {
                // The album picker is filled only once both the view and the album list exist. The
                // list arrives from preloadAlbumList's callback.
                case WHAT_MSG_INIT_PUP:
                    if (albumsPopWindow != null && mAlbumInfos != null) {
                        albumsPopWindow.init(mAlbumInfos);
                    }
                    break;
                case WHAT_MSG_START:
                    if (getActivity() != null) {
                        showProcessView(false, "", false, false, false, "", null);
                    }
                    break;
                // Closes the progress view and hands the finished list to the activity, which
                // returns it and closes.
                case WHAT_MSG_RESULT:
                    removeProcessView();
                    ArrayList<ImagePickerImageInfo> resultPics = new ArrayList<>();
                    resultPics = (ArrayList<ImagePickerImageInfo>) msg.obj;
                    selectActivity.imageSelectedCallbackAndClose(resultPics);
                    break;
                case WHAT_MSG_EXCEPTION: {
                    removeProcessView();
                    CommonUtil.showToast(TextResolver.resolve(TextResources.getFetchImageFailToast()));
                    break;
                }
                // Full loading view for the first page. It is scheduled 300 ms after permission is
                // granted and cancelled by postMedia.
                case WHAT_MSG_INT_LOADING: {
                    showProcessView(true, "", true, true, true, "", null);
                    break;
                }
                default:
                    removeProcessView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Does nothing when a preview is already open. Otherwise it adds the live-list preview into
     * the detail container under the tag that getPreviewFragment searches for.
     */
    private void toPicPreViewFragment(int realPosition, View selectView) {
        if (PatchProxy.proxy(new Object[]{new Integer(realPosition), selectView}, this, changeQuickRedirect, false, 39916, new Class[]{int.class, View.class}).isSupported) {
            return;
        }
        PicPreViewFragment picPreViewFragment = getPreviewFragment();
        if (picPreViewFragment == null) {
            picPreViewFragment = getPicPreViewFragment(realPosition, selectView
            );

            CtripFragmentExchangeController.addFragment(selectActivity.getSupportFragmentManager(), picPreViewFragment,
                    R.id.pic_select_detail_fragment_container, "PicPreViewFragment");
        }

    }

    /**
     * Finds the preview by the "PicPreViewFragment" tag. Both ways of opening a preview use that
     * tag, so this covers the selection preview and the live-list preview alike.
     */
    private PicPreViewFragment getPreviewFragment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39925, new Class[0]);
        if (result.isSupported) {
            return (PicPreViewFragment) result.result;
        }
        if (selectActivity != null && getActivity() != null && selectActivity.getSupportFragmentManager() != null) {
            Fragment fragment = selectActivity.getSupportFragmentManager().findFragmentByTag("PicPreViewFragment");
            if (fragment != null && (fragment instanceof PicPreViewFragment)) {
                return (PicPreViewFragment) fragment;
            }
        }
        return null;
    }

    /**
     * 选择图片
     *
     * @param position
     */
    private void selectPic(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 39926, new Class[]{int.class}).isSupported) {
            return;
        }
        // The grid position is shifted past the camera cell and checked against the loaded list,
        // so a cell whose image is not in images is ignored.
        int realPosition = getRelPositionInPicPreView(position);
        LogUtil.e(TAG, "selectPic position==" + position);
        LogUtil.e(TAG, "selectPic realPos==" + realPosition);
        if (realPosition >= images.size()) {
            return;
        }
        ImageInfo imageInfo = images.get(realPosition);
        // Records where the image sits. reFreshSelectData and the selection preview later redraw
        // the cell at this position, so the position must be stored before the image is added to
        // checkedImages.
        imageInfo.position = position;
        imageInfo.index = realPosition;
        imageInfo.album = getCurrentSelectedAlbumName();
        if (!AIbumInfoUtil.isSupportImg(imageInfo.allPath)) {
            CommonUtil.showToast(TextResolver.resolve(TextResources.getUnsupportedImageToast()));
            return;
        }
        // Tapping toggles the selection. Removing redraws this cell directly, while adding relies
        // on reFreshSelectData to redraw it through the stored position.
        if (getAlbumConfig().hasContains(imageInfo)) {
            getAlbumConfig().removeImage(imageInfo);
            gridAdapter.notifyItemChanged(position);
        } else if (!getAlbumConfig().hasContains(imageInfo)) {
            // Refuses once the limit is reached. For example, with a maximum of 9 and 9 checked
            // images, a tenth tap shows getMaxTip and changes nothing.
            if (getAlbumConfig().checkedImages.size() >= getAlbumConfig().getMaxCount()) {
                CommonUtil.showToast(this.getMaxTip());
                return;
            }

            getAlbumConfig().checkedImages.add(imageInfo);

            Map<String, Object> mapLog = getLogBaseMap();
            mapLog.put("mode", "picture");
            UBTLogUtil.logTrace("c_album_choose", mapLog);
        }
        reFreshSelectData(getAlbumConfig().checkedImages);
    }

    /**
     * Last visible grid position, refreshed on every scroll-state change. It is compared with the
     * adapter's item count to detect the end of the list.
     */
    private int mLastVisibleItemPosition;
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 39987, new Class[]{RecyclerView.class, int.class}).isSupported) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                //通过LayoutManager找到当前显示的最后的item的position
                mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

            }
            LogUtil.e(TAG, "请求获取更多数据 mLastVisibleItemPosition==" + mLastVisibleItemPosition);
            LogUtil.e(TAG, "请求获取更多数据 gridAdapter==" + gridAdapter);
            // Loads the next page only when scrolling has stopped on the last cell. For example,
            // with 51 adapter items (the camera cell plus 50 images), a last visible position of
            // 50 triggers loadData.
            if (gridAdapter != null
                    && (newState == RecyclerView.SCROLL_STATE_IDLE)
                    && (mLastVisibleItemPosition + 1 == gridAdapter.getItemCount())) {
                LogUtil.e(TAG, "请求获取更多数据");
                loadData(PAGE_INDEX, null);
            }
        }
    };

    /**
     * Brings every selection-dependent view up to date: the hooker's count, the next button's
     * style, label and clickability, the affected grid cells and the template strip. Every path
     * that adds or removes a selection calls it afterwards.
     */
    public void reFreshSelectData(ArrayList<ImageInfo> checkedImages) {
        if (PatchProxy.proxy(new Object[]{checkedImages}, this, changeQuickRedirect, false, 39928, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // A null list counts as zero selected.
        originImageHooker.notifySelectCountChange(checkedImages == null ? 0 : checkedImages.size());
        if (getAlbumConfig().checkedImages.size() > 0) {
            pic_select_next.setClickable(true);
            AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, null, pic_select_next);
            pic_select_next_text.setText(getAlbumConfig().getNextText() + "(" + getAlbumConfig().checkedImages.size() + ")");
            pic_select_next_text.setTextColor(AlbumThemeUtils.THEME_BG_COLOR);
        } else {
            pic_select_next.setClickable(false);
            AlbumThemeUtils.setViewThemeBg(getAlbumConfig(), 4, AlbumThemeUtils.THEME_DISABLE_COLOR, pic_select_next);
            pic_select_next_text.setText(getAlbumConfig().getNextText() + "");
            pic_select_next_text.setTextColor(AlbumThemeUtils.THEME_DISABLE_TEXT_COLOR);
        }
        // Far from the limit, only the checked cells are redrawn. Near or at it, every visible
        // cell is redrawn. For example, with a maximum of 9, 7 checked gives 7 < 8 and a per-cell
        // redraw, while 8 checked calls refreshSelection. With a maximum of 1, the test 0 < 0
        // fails, so every visible cell is always redrawn.
        if (getAlbumConfig().checkedImages.size() < getAlbumConfig().getMaxCount() - 1) {
            if (checkedImages != null) {
                for (ImageInfo else_imageInfo : checkedImages) {
                    LogUtil.e(TAG, "imageInfo.position=reFreshSelectData=" + else_imageInfo.position);
                    LogUtil.e(TAG, "imageInfo.position=reFreshSelectData getAlbumConfig().getSelectorNumber(info)=" + getAlbumConfig().getSelectorNumber(else_imageInfo));
                    // Images picked while their cell was not in the grid can carry position -1.
                    // Those are skipped rather than passed to notifyItemChanged.
                    if (else_imageInfo.position != -1) {
                        gridAdapter.notifyItemChanged(else_imageInfo.position);
                    }
                }
            }
        } else {
            refreshSelection();
        }

        refreshTemplateSelectedView(checkedImages);
    }

    /**
     * 刷新可见位置数据
     */
    public void refreshSelection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39927, new Class[0]).isSupported) {
            return;
        }
        GridLayoutManager mGLM = (GridLayoutManager) pic_select_image_recycler.getLayoutManager();
        int firstPosition = mGLM.findFirstVisibleItemPosition();
        int lastPosition = mGLM.findLastVisibleItemPosition();

        if (firstPosition != -1 && lastPosition != -1) {
            for (int i = firstPosition; i <= lastPosition; i++) {
                gridAdapter.notifyItemChanged(i);
            }
        }


    }

    /**
     * Routes a camera result in this order: the image-edit filter handler, a named filter,
     * cropping, the editor, the preview page, and finally background compression with a callback.
     * The first route that applies returns. The -1 message sent first closes any progress view. An
     * empty path stops everything here.
     */
    public void cameraCallBack(final TakePhotoResultInfo resultInfo, boolean isFilterCamera) {
        if (PatchProxy.proxy(new Object[]{resultInfo, new Byte(isFilterCamera ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39935, new Class[]{TakePhotoResultInfo.class, boolean.class}).isSupported) {
            return;
        }

        mHandler.sendEmptyMessage(-1);
        if (resultInfo == null || TextUtils.isEmpty(resultInfo.getCameraImagePath())) {
            return;
        }

        if (selectActivity.filterCameraForImagesEdit(resultInfo)) {
            selectActivity.logAllSelected(resultInfo);
            return;
        } else if (!TextUtils.isEmpty(resultInfo.getFilterName())) {
            selectActivity.onImageFilterSelected(resultInfo);
            selectActivity.finish();
            return;
        }

        //当拍照方式在相册中。图片是否需要裁剪
        if (getAlbumConfig().getCutConfig() != null) {
            cropImageFromCamera(resultInfo);
            return;
        }

        // The preview page applies only to shots from the filter camera. For example, with
        // isFilterCamera false this flag is false whatever the config says, so an editable config
        // opens the editor instead.
        boolean hasImageTakePreConfig = getAlbumConfig().getImageTakePreConfig() != null && isFilterCamera;

        if (getAlbumConfig().isCanEditImage() && !hasImageTakePreConfig) {
            editImageFromCamera(resultInfo);
            return;
        }

        if (hasImageTakePreConfig) {
            gotoTakePhotoPreview(resultInfo);
        } else {
            // Compression reads and writes files, so it runs on a background thread behind the
            // progress view.
            mHandler.sendEmptyMessage(WHAT_MSG_START);
            //压缩图片并回调
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39994, new Class[0]).isSupported) {
                        return;
                    }
                    compressCameraImageAndCallback(resultInfo);
                }
            });
        }
    }

    //编辑图片
    private void editImageFromCamera(TakePhotoResultInfo resultInfo) {
        if (PatchProxy.proxy(new Object[]{resultInfo}, this, changeQuickRedirect, false, 39939, new Class[]{TakePhotoResultInfo.class}).isSupported) {
            return;
        }
        mLastEditTakePhotoResultInfo = resultInfo;
        if (mLastEditTakePhotoResultInfo == null) {
            return;
        }
        String imagePath = resultInfo.getCameraImagePath();
        CTImageEditImageModel imageEditImageModel = new CTImageEditImageModel();
        imageEditImageModel.setOrgImagePath(imagePath);
        List<CTImageEditImageModel> imageList = new ArrayList<>();
        imageList.add(imageEditImageModel);
        CTImageEditManger.open(this, new CTImageEditConfig.Builder()
                .setImages(imageList)
                .enableClip()
                .enableDoodle()
                .enableMosaic()
                .enableText()
                .setRawImageFromCamera(true)
                .setResultCode(295)
                .build());
        mHandler.sendEmptyMessage(-1);
    }

    /**
     * Set by editImageFromCamera and read by the 295 branch of onActivityResult.
     */
    private TakePhotoResultInfo mLastEditTakePhotoResultInfo = null;

    /**
     * Closes the progress view and opens the take-photo preview with the filter config and the
     * editable flag. Its answer is handled by onActivityResult.
     */
    private void gotoTakePhotoPreview(TakePhotoResultInfo resultInfo) {
        if (PatchProxy.proxy(new Object[]{resultInfo}, this, changeQuickRedirect, false, 39940, new Class[]{TakePhotoResultInfo.class}).isSupported) {
            return;
        }
        mHandler.sendEmptyMessage(-1);
        TakePhotoPreviewManager.toTakePhotoPreviewWithRequestCode(this,
                getAlbumConfig().getFilterConfig(),
                resultInfo,
                getAlbumConfig().isCanEditImage());
    }


    /**
     * Stored in the filter config before the filter camera starts.
     */
    public static final int REQUEST_FILTER_CAMERA = 9999;

    /**
     * Asks for camera permission with this fragment as host. A grant starts the camera. A denial
     * or an error only sends the -1 message that closes the progress view.
     */
    public void startCamera() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39929, new Class[0]).isSupported) {
            return;
        }
        String[] mCameraPermission = CTComponentPermissionsUtil.getCameraPermissions();
        CTPermissionHelper.requestPermissionsByFragment(mfragment, mCameraPermission, new CTPermissionHelper.CTPermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                if (PatchProxy.proxy(new Object[]{permissions, permissionResults}, this, changeQuickRedirect, false, 39988, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                if (CTComponentPermissionsUtil.hasCameraPermissions(mCameraPermission)) { //获取相机权限成功
                    startCameraAction();
                } else { //获取相机权限失败
                    mHandler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void onPermissionsError(String errorMessage, String[] permission, CTPermissionHelper.PermissionResult[] permissionResult) {
                if (PatchProxy.proxy(new Object[]{errorMessage, permission, permissionResult}, this, changeQuickRedirect, false, 39989, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                    return;
                }
                LogUtil.e(TAG, "requestPermissionsByFragment error. " + errorMessage);
                mHandler.sendEmptyMessage(-1);
            }
        });

    }

    /**
     * Chooses the camera in this order: the activity's own camera when the config asks for it;
     * CtripCameraActivity with request code 1111 when a mask image URL is set; the filter camera
     * when the feature, the filter config and the license flag all allow it; otherwise the system
     * camera.
     */
    private void startCameraAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39930, new Class[0]).isSupported) {
            return;
        }
        if (getAlbumConfig().getImageSelectUsingCustomerCamera()) {
            selectActivity.imageSelectCustomeCamera();
        } else {
            //直接拍照
            if (!StringUtil.emptyOrNull(getAlbumConfig().getMaskImageUrl())) {
                //自定义相机
                Intent intent = new Intent(getActivity(), CtripCameraActivity.class);
                intent.putExtra("portrait_url", getAlbumConfig().getMaskImageUrl());
                startActivityForResult(intent, 1111);

            } else {
                try {
                    // Before the filter camera starts, its config receives the request code. It
                    // also inherits business type, source and ext from the album config, but only
                    // where its own values are empty.
                    if (AppBridgeUtil.hasFilterFeature()
                            && getAlbumConfig().getFilterConfig() != null && STLicenseUtils.getIsUseFilterCameraFromMCD()) {
                        getAlbumConfig().getFilterConfig().setStartRequestCode(REQUEST_FILTER_CAMERA);

                        if (TextUtils.isEmpty(getAlbumConfig().getFilterConfig().getBizType())) {
                            getAlbumConfig().getFilterConfig().setBizType(getAlbumConfig().getBuChannel());
                        }

                        if (TextUtils.isEmpty(getAlbumConfig().getFilterConfig().getSource())) {
                            getAlbumConfig().getFilterConfig().setSource(getAlbumConfig().getSource());
                        }

                        if (TextUtils.isEmpty(getAlbumConfig().getFilterConfig().getExt())) {
                            getAlbumConfig().getFilterConfig().setExt(getAlbumConfig().getExt());
                        }

                        getAlbumConfig().getFilterConfig().setLogMap(getLogBaseMap());

                        //使用滤镜功能的拍照
                        CameraStartManager.start(SelectImageFragment.this, getAlbumConfig().getFilterConfig(), new CameraFilterCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onResult(TakePhotoResultInfo resultInfo) {
                                if (PatchProxy.proxy(new Object[]{resultInfo}, this, changeQuickRedirect, false, 39990, new Class[]{TakePhotoResultInfo.class}).isSupported) {
                                    return;
                                }
                                cameraCallBack(resultInfo, true);
                            }
                        });

                    } else {
                        //使用系统相机
                        AlbumFilterConfig filterConfig = new AlbumFilterConfig();
                        filterConfig.setLogMap(getLogBaseMap());
                        filterConfig.setSystemCamera(true);
                        CameraStartManager.start(SelectImageFragment.this, filterConfig, new CameraFilterCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onResult(TakePhotoResultInfo resultInfo) {
                                if (PatchProxy.proxy(new Object[]{resultInfo}, this, changeQuickRedirect, false, 39991, new Class[]{TakePhotoResultInfo.class}).isSupported) {
                                    return;
                                }
                                super.onResult(resultInfo);
                                cameraCallBack(resultInfo, false);
                            }
                        });
                        logSystemCameraPageCode();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    CommonUtil.showToast(TextResolver.resolve(TextResources.getCameraLaunchFailToast()));
                }
            }
        }
    }

    private void logSystemCameraPageCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39946, new Class[0]).isSupported) {
            return;
        }
        Map<String, Object> mapLog = getLogBaseMap();
        mapLog.put("type", "system");
        UBTLogUtil.logPageView("widget_img_take", mapLog);
    }

    /*----------nextStep end-----------------*/

    private void loadPicData(AlbumInfo albumInfo) {
        if (PatchProxy.proxy(new Object[]{albumInfo}, this, changeQuickRedirect, false, 39918, new Class[]{AlbumInfo.class}).isSupported) {
            return;
        }
        //初始化
        resetPageIndex();
        if (albumInfo == null) {
            albumId = 0;
            mAlbumDisplayName = null;
        } else {
            albumId = albumInfo.id;
            mAlbumDisplayName = albumInfo.displayName;
            LogUtil.e(TAG, "Album getDisplayName " + mAlbumDisplayName);
        }
        loadData(PAGE_INDEX, null);

    }

    /**
     * Starts a new load session: the page and count go back to 0 and the list is emptied. The
     * generation bump makes any outstanding reply stale. Clearing the loading flag lets the new
     * album's first request start even while an old one is in flight.
     */
    private void resetPageIndex() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39919, new Class[0]).isSupported) {
            return;
        }
        PAGE_INDEX = 0;
        COUNT_NUM = 0;
        mLoadGeneration++;
        mIsLoadingImage = false;
        images.clear();
    }

    /**
     * Requests one page of the current album. The callback runs after the page has been appended.
     */
    private void loadData(int index, final LoadMoreCallback callback) {

        if (PatchProxy.proxy(new Object[]{new Integer(index), callback}, this, changeQuickRedirect, false, 39923, new Class[]{int.class, LoadMoreCallback.class}).isSupported) {
            return;
        }
        LogUtil.e(TAG, "loadData page==" + index);
        // Stops when a load is running or the pages fetched already cover the total. For example,
        // with a total of 120: a PAGE_INDEX of 1 or 2 gives 50 or 100, so loading goes on; 3 gives
        // 150 > 120, so it stops. The first call has 0 > 0 false and always proceeds, and an exact
        // match such as 100 > 100 still sends a request.
        if (mIsLoadingImage || PAGE_INDEX * PAGE_NUM > COUNT_NUM) {
            return;
        }
        mIsLoadingImage = true;
        final int generation = mLoadGeneration;
        final long st = System.currentTimeMillis();
        AlbumManager.getInstance().loadMedia(getAlbumConfig(), selectActivity, index, albumId, new IImageTaskCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean needFilter(String filePath) {
                return false;
            }

            @Override
            public void postMedia(@Nullable ArrayList<ImageInfo> medias, int count) {
                if (PatchProxy.proxy(new Object[]{medias, new Integer(count)}, this, changeQuickRedirect, false, 39986, new Class[]{ArrayList.class, int.class}).isSupported) {
                    return;
                }
                // A reply from before the last reset is dropped without touching any state.
                if (generation != mLoadGeneration) {
                    return;
                }
                mIsLoadingImage = false;
                LogUtil.e(TAG, "postMedia list.medias==" + medias.size());
                LogUtil.e(TAG, "postMedia count==" + count + ",PAGE_INDEX=" + PAGE_INDEX);
                // Only the first page of a session reports its load duration and count to the
                // activity.
                if (PAGE_INDEX == 0) {
                    long end = System.currentTimeMillis();
                    double duration = (end - st) / 1000D;
                    if (selectActivity != null) {
                        selectActivity.logCall(duration, count);
                    }
                }
                // The total and page index are updated before the list and adapter, so a scroll or
                // preview callback triggered by the refresh already sees the next page number.
                COUNT_NUM = count;
                PAGE_INDEX++;
                images.addAll(medias);
                refreshPreviewmages();
                gridAdapter.notifyData(images);
                pic_select_image_recycler.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onResult();
                }
                isInitLoading = false;
                // Cancels the loading view if it has not appeared yet, and closes it through the
                // default -1 branch if it has.
                mHandler.removeMessages(WHAT_MSG_INT_LOADING);
                mHandler.sendEmptyMessageDelayed(-1, 0);
            }
        });
    }

    /**
     * An open preview is told to reread the list after each page, because it shares the same
     * images list.
     */
    private void refreshPreviewmages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39924, new Class[0]).isSupported) {
            return;
        }
        PicPreViewFragment picPreViewFragment = getPreviewFragment();
        if (picPreViewFragment != null) {
            picPreViewFragment.refreshImages();
        }
    }

    /**
     * The permission tip is checked only on Android 14 or later targets, and only when the layout
     * provided the tip view.
     */
    private void showMediaPermissionTipIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39952, new Class[0]).isSupported) {
            return;
        }
        if (SdkVersionChecker.isTargetAndroid14OrAbove()
                && mMediaPermissionTip != null) {
            mMediaPermissionTip.checkPermissionsStatus(CTMediaPermissionTip.MediaType.ALL, getLogBaseMap());
        }
    }

    /**
     * Starts the first load unless one is already outstanding. It loads the all-photos list and
     * fetches the album list for the picker in parallel.
     */
    private void initLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39912, new Class[0]).isSupported) {
            return;
        }
        if (isInitLoading) {
            return;
        }
        isInitLoading = true;
        resetPageIndex();
        loadPicData(null);
        preloadAlbumList();

    }

    /**
     * The album list arrives on AlbumManager's callback. The picker is filled through the handler
     * instead of directly.
     */
    private void preloadAlbumList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39913, new Class[0]).isSupported) {
            return;
        }
        AlbumManager.getInstance().loadAlbum(getAlbumConfig(), selectActivity, false, new IAlbumTaskCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void postAlbumList(@Nullable LinkedList<AlbumInfo> albumInfoList) {
                if (PatchProxy.proxy(new Object[]{albumInfoList}, this, changeQuickRedirect, false, 40006, new Class[]{LinkedList.class}).isSupported) {
                    return;
                }
                LogUtil.e(TAG, "loadData page==" + albumInfoList.size());
                mAlbumInfos = albumInfoList;
                mHandler.sendEmptyMessage(WHAT_MSG_INIT_PUP);
            }
        });
    }

    /**
     * Switches the album picker open or closed and swaps the arrow icon. While the picker's isInit
     * reports false, taps do nothing. Choosing a different album reloads the grid from page 0.
     */
    private void showPopWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39917, new Class[0]).isSupported) {
            return;
        }
        final long st = System.currentTimeMillis();
        if (!albumsPopWindow.isInit()) {
            return;
        }
        if (albumsPopWindow.getVisibility() == View.VISIBLE) {
            pic_select_album_arrow.setCode("\ue945");
            albumsPopWindow.setVisibility(View.GONE);
            return;
        }
        albumsPopWindow.setVisibility(View.VISIBLE);
        pic_select_album_arrow.setCode
                
                        ("\ue946");

        albumsPopWindow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 39973, new Class[]{AdapterView.class, View.class, int.class, long.class}).isSupported) {
                    return;
                }
                AlbumInfo info = mAlbumInfos.get(position);
                pic_select_album_arrow.setCode("\ue945");
                pic_select_album_name.setText(info.displayName);
                // Choosing the album already shown changes only the title and the arrow, with no
                // reload.
                if (albumId != info.id) {
                    loadPicData(info);
                    pic_select_album_name.setTag(info.id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (PatchProxy.proxy(new Object[]{parent}, this, changeQuickRedirect, false, 39974, new Class[]{AdapterView.class}).isSupported) {
                    return;
                }
                pic_select_album_arrow.setCode("\ue945");
                albumsPopWindow.setVisibility(View.GONE);
            }
        });
        // The logged loading time covers only the work done in this method.
        final long ed = System.currentTimeMillis();
        Map<String, Object> mapLog =getLogBaseMap();
        mapLog.put("mode", "picture");
        mapLog.put("loadingtime", (ed - st));
        UBTLogUtil.logAction("c_album_change", mapLog);
    }

    /**
     * Converts a grid position to an index in images. With the camera cell shown, grid position 5
     * maps to images[4], and the camera cell itself maps to -1. When the camera cell is hidden,
     * the two numbers are the same.
     */
    private int getRelPositionInPicPreView(int position) {
        // api 会默认给拍照占用第一个位置
        if (isHideTakePhoto) {
            return position;
        }

        return position - 1;
    }

    /**
     * Always reports the back press as handled, after running the same back logic as the title
     * back button.
     */
    @Override
    public boolean onBack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39905, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        LogUtil.e("PicSelectActivity", "onBack==SelectImageFragment");

        onBackEvents();
        return true;
    }


    /**
     * Runs on a background thread. The original path is preferred for origin and the camera path
     * is used as the image, then a thumbnail and a size-limited copy are made. When
     * isForceUpload() is 0, the result goes to the activity on the main thread. When it is 1, the
     * compressed path is passed to uploadImage.
     */
    private void compressCameraImageAndCallback(TakePhotoResultInfo resultInfo) {
        if (PatchProxy.proxy(new Object[]{resultInfo}, this, changeQuickRedirect, false, 39936, new Class[]{TakePhotoResultInfo.class}).isSupported) {
            return;
        }
        selectActivity.logAllSelected(resultInfo);

        ArrayList<ImagePickerImageInfo> resultPics = new ArrayList<>();
        ImagePickerImageInfo resultPic = new ImagePickerImageInfo();
        resultPic.isFromCamera = true;
        //原始图片路径
        resultPic.originImagePath = TextUtils.isEmpty(resultInfo.getOriginalImagePath()) ? resultInfo.getCameraImagePath() : resultInfo.getOriginalImagePath();
        //压缩图片路径
        resultPic.imagePath = resultInfo.getCameraImagePath();
        boolean selectOriginImage = originImageHooker.isChooseOriginImage();
        resultPic.selectOriginImage = selectOriginImage;
        resultPic.originalFileName = resultInfo.getOriginalFileName();
        resultPic.coordinate = resultInfo.getCoordinate();
        resultPic.creationDate = resultInfo.getCreationDate();
        resultPic.modificationDate = resultInfo.getModificationDate();
        //缩略图路径
        String fileName = AlbumGalleryHelper.getFileName(resultPic.originImagePath);
        String pickThumbPath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + File.separator + "thumbnail_" + fileName;
        String pickUploadPath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + File.separator + "scaled_" + fileName;
        // A thumbnail or compression failure is printed only. The result is still returned,
        // keeping the paths set before the try.
        if (getAlbumConfig().isForceUpload() == 0) {
            try {
                //获取缩略图
                resultPic.thumbnailPath = ImagePickerUtil.createThumbnail(resultPic.originImagePath, pickThumbPath, 100);
                //根据配置获取压缩图
                resultPic.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(resultPic.originImagePath, pickUploadPath, getAlbumConfig().getMaxReturnImageFileSize());
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
            resultPics.add(resultPic);
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39995, new Class[0]).isSupported) {
                        return;
                    }
                    // Closes the progress view before the activity receives the result and closes.
                    mHandler.sendEmptyMessage(-1);
                    selectActivity.imageSelectedCallbackAndClose(resultPics);
                }
            });
        } else if (getAlbumConfig().isForceUpload() == 1) {
            //回调选中图片并上传至服务器
            try {
                resultPic.thumbnailPath = ImagePickerUtil.createThumbnail(resultPic.originImagePath, pickThumbPath, 100);
                //根据配置获取压缩图
                resultPic.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(resultPic.originImagePath, pickUploadPath, getAlbumConfig().getMaxReturnImageFileSize());
                resultPic.isFromCamera = true;
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
            //重写uploadImage方法，改变回调方法即可
            resultPics.add(resultPic);
            // The progress view is closed from this background thread, which is allowed because
            // sending a Handler message is thread-safe.
            mHandler.sendEmptyMessage(-1);
            ArrayList<String> path = new ArrayList<>();
            path.add(resultPic.imagePath);
            uploadImage(path,
                    getAlbumConfig().getBuChannel(),
                    getAlbumConfig().isPublic(),
                    getAlbumConfig().isNeedPicInfo());
        }
    }

    /**
     * Closes the progress view and opens the cropper on the camera image. Asking to retake
     * restarts the camera. An empty crop result counts as a cancel, and a non-empty one replaces
     * both paths. The activity is closed either way.
     */
    private void cropImageFromCamera(final TakePhotoResultInfo resultInfo) {
        if (PatchProxy.proxy(new Object[]{resultInfo}, this, changeQuickRedirect, false, 39937, new Class[]{TakePhotoResultInfo.class}).isSupported) {
            return;
        }
        mHandler.sendEmptyMessage(-1);
        CropImageViewManager.openCropImage(getActivity(), resultInfo.getCameraImagePath(), true, getAlbumConfig(), new CropImageViewManager.CropImageViewCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClickReCamera() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39997, new Class[0]).isSupported) {
                    return;
                }
                startCamera();
            }

            @Override
            public void onResult(String imagePath) {
                if (PatchProxy.proxy(new Object[]{imagePath}, this, changeQuickRedirect, false, 39996, new Class[]{String.class}).isSupported) {
                    return;
                }
                if (TextUtils.isEmpty(imagePath)) {
                    selectActivity.imageSelectedCancel();
                } else {
                    resultInfo.setOriginalImagePath(imagePath);
                    resultInfo.setCameraImagePath(imagePath);
                    selectActivity.onNoFilterCameraCallback(resultInfo);
                }
                selectActivity.finish();

            }
        });
    }

    public void clearCompleteCount() {
        completeCount = 0;
    }

    private int completeCount = 0;
    private boolean isMaxConutOne = false;

    /**
     * Fills the configured maximum count into the localized limit message. For example, with a
     * maximum of 9 the count in the message reads 9.
     */
    public String getMaxTip() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39938, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.format(TextResolver.resolve(TextResources.getMaxNumToast()), getAlbumConfig().getMaxCount());
    }

    /**
     * Any result other than RESULT_OK, whatever the request, cancels the pick and closes the
     * activity. Successful results are handled per request code: 1111 for the custom camera, 295
     * for the editor and 272 for the preview page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 39934, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("Fragment onActivityResult", "resultCode==" + resultCode);
        LogUtil.e("Fragment onActivityResult", "requestCode==" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.e("Fragment onActivityResult", "RESULT_OK==");
            if (requestCode == 1111) {
                //自定义相机回调
                String path = data.getStringExtra("image-path");
                if (!StringUtil.emptyOrNull(path)) {
                    long time = System.currentTimeMillis();
                    TakePhotoResultInfo resultInfo = new TakePhotoResultInfo();
                    resultInfo.setCameraImagePath(path);
                    resultInfo.setOriginalImagePath(path);
                    resultInfo.setCreationDate(time);
                    resultInfo.setModificationDate(time);
                    resultInfo.setOriginalFileName(AIbumImageUtils.getOriginalFileNameFromPath(path));
                    resultInfo.setCoordinate(AIbumImageUtils.getCurrentLocationCoordinateInfo());
                    selectActivity.onNoFilterCameraCallback(resultInfo);
                    selectActivity.finish();
                } else {
                    selectActivity.imageSelectedCancel();
                }

            } else if (requestCode == 295) {
                // Only the first edited image is used, and its edited path takes priority over the
                // original. It is applied to the shot saved before the editor opened. Without that
                // shot or a path the pick is cancelled, and the activity is closed in every case.
                List<CTImageEditImageModel> outImages = data.getParcelableArrayListExtra("imageEditResult");
                CTImageEditImageModel image = null;
                if (outImages != null && outImages.size() != 0) {
                    image = outImages.get(0);
                }

                if (image != null) {
                    String editImagePath = image.getEditImagePath();
                    String orgImagePath = image.getOrgImagePath();
                    String finalImagePath = !TextUtils.isEmpty(editImagePath) ? editImagePath : orgImagePath;
                    if ((mLastEditTakePhotoResultInfo != null) && StringUtil.isNotEmpty(finalImagePath)) {
                        mLastEditTakePhotoResultInfo.setOriginalImagePath(finalImagePath);
                        mLastEditTakePhotoResultInfo.setCameraImagePath(finalImagePath);
                        selectActivity.onNoFilterCameraCallback(mLastEditTakePhotoResultInfo);
                    } else {
                        selectActivity.imageSelectedCancel();
                    }
                } else {
                    selectActivity.imageSelectedCancel();
                }
                selectActivity.finish();
            } else if (requestCode == 272) {
                boolean isReCamera = data.getBooleanExtra("isReCamera", false);
                boolean isNext = data.getBooleanExtra("isNext", false);
                boolean isEdit = data.getBooleanExtra("isEdit", false);

                TakePhotoResultInfo resultInfo = (TakePhotoResultInfo) data.getSerializableExtra("Take_PhotoResultInfo_key");

                // Retaking takes priority over continuing, and continuing over editing. With none
                // of these flags set, nothing happens and the activity stays open.
                if (isReCamera) {
                    startCamera();
                    return;
                }

                if (isNext) {
                    if (resultInfo == null) {
                        selectActivity.imageSelectedCancel();
                    } else {
                        selectActivity.onNoFilterCameraCallback(resultInfo);
                    }
                    selectActivity.finish();
                    return;
                }

                if (isEdit) {
                    editImageFromCamera(resultInfo);
                }
            }
        } else {
            LogUtil.e("Fragment onActivityResult", "RESULT_CANCELED==");
            selectActivity.imageSelectedCancel();
            selectActivity.finish();
        }

    }

    /**
     * Reference to this fragment, set in onCreate, used as the host for permission requests.
     */
    private Fragment mfragment;

    /**
     * Applies the white title-bar status style where a transparent status bar is supported, then
     * starts the open-time clock and logs the page call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 39906, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        mfragment = this;
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setStatusBarForWhiteTitleBar(getActivity());
        }
        callTimestamp = System.currentTimeMillis();
        callPV();
    }

    private void callPV() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39947, new Class[0]).isSupported) {
            return;
        }
        Map<String, Object> businessMap = getLogBaseMap();
        businessMap.put("mode", "picture");
        UbtLogger.logTrace("o_bbz_imageselected_call_pv", businessMap);

    }

    /**
     * Logs the open time once per fragment instance, on the first onResume. For example, 1,500 ms
     * after onCreate this reports 1.5 seconds.
     */
    private void callTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39948, new Class[0]).isSupported) {
            return;
        }
        if (!hasCallTime) {
            hasCallTime = true;
            if (callTimestamp > 0) {
                long endTime = System.currentTimeMillis();
                float duration = ((float) (endTime - callTimestamp)) / 1000;
                Map<String, Object> businessMap = getLogBaseMap();
                businessMap.put("mode", "picture");
                UbtLogger.logMetric("o_bbz_imageselected_call_time", duration, businessMap);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 39908, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 39941, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Redraws every cell after a configuration change, so the cells are rebound with the new
        // configuration.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39931, new Class[0]).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39942, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        callTime();
        // When the permission tip's onResume returns true, for example after the user comes back
        // from granting access, the grid is reloaded from the start. initLoad still refuses while
        // a first load is outstanding.
        if (mMediaPermissionTip != null
                && (mMediaPermissionTip.onResume())) {
            initLoad();
        }
    }

    /**
     * Called after a requested page has been appended to images, once the adapter has been
     * notified.
     */
    public interface LoadMoreCallback {
        void onResult();
    }
}
