/*
 * Runs the album picker screen on top of BaseAlbumFragment: it themes the title bar, then builds
 * the multi-pick choice fragment whose listener turns the chosen images into thumbnails and scaled
 * copies, sends one image to the crop screen, or uploads the files. Every setting (picker type,
 * channel, size limit, edit, force-upload and public flags) is read live from the hosting
 * ImagePickerActivity captured in onCreate. Picker type 0 does its image work on a fresh
 * HandlerThread, hands the list to onImagePickerSelected and finishes the activity. Type 1 uploads
 * through CtripFileUploader behind an UploadDialog, counting successes in completeCount. Worker
 * code reports back through ProcessHandler message codes, which show or remove the progress view.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.baselibs.baseui.R;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.fragment.ExtendDestMultiPicChoiceFragment;
import ctrip.business.pic.listener.DestMultiPicChoiceListener;
import ctrip.business.pic.picupload.cropimage.CropImage;
import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.DestBasePicChoiceFragment;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择图片Fragment
 */
public class ImagePickerFragment extends BaseAlbumFragment {

    /**
     * Host activity, cast in onCreate, so this fragment only works inside an ImagePickerActivity;
     * a different host throws ClassCastException there.
     */
    private ImagePickerActivity pickerActivity;
    /**
     * Folder for the thumbnail_ and scaled_ copies; the activity's path is used when it is not
     * null, otherwise a pickertemp folder under FileUtil.FOLDER.
     */
    private String tempFolder;
    private UploadDialog mDialog;
    /**
     * Selection cap handed to the choice fragment through getMaxPicNum; it stays 0 until onCreate
     * has read it from the activity.
     */
    private int mMaxPicCount = 0;
    /**
     * Count of successful uploads in the current batch; complete compares it with the number of
     * results to choose success or failure, and it is reset there and by every dialog callback.
     */
    private int completeCount = 0;
    /**
     * Sent by the worker runnables when processing throws, so the UI thread removes the progress
     * view and shows a failure toast.
     */
    private static final int WHAT_MSG_EXCEPTION = 3;// 错误
    /**
     * ProcessHandler treats MSG_PROCESS, MSG_SUCCESS and MSG_FAILED as no-ops; they only end the
     * switch.
     */
    public static final int MSG_PROCESS = 100;
    public static final int MSG_SUCCESS = 101;
    public static final int MSG_FAILED = 102;
    public static final int MSG_CREATE = 103;

    @Override
    public View initView(View view, ViewGroup viewGroup, Bundle bundle) {
        View rootView = super.initView(view, viewGroup, bundle);
        if (pickerActivity.isWhiteTitle()) {
            itinerary_title_view.setBackgroundColor(Color.parseColor("#ffffff"));
            itinerary_title_text.setTextColor(Color.parseColor("#000000"));
            itinerary_left_text.setTextColor(Color.parseColor("#000000"));
            if (pickerActivity.isShowCamera()) {
                itinerary_right.setVisibility(View.VISIBLE);
                itinerary_right_icon.setImageResource(R.drawable.common_icon_itinerary_album_camera);
                itinerary_right_icon.setColorFilter(Color.BLACK);
            } else {
                itinerary_right_icon.setVisibility(View.GONE);
            }
        } else {
            itinerary_title_view.setBackgroundColor(Color.parseColor("#099fde"));
            itinerary_title_text.setTextColor(Color.parseColor("#ffffff"));
            itinerary_left_text.setTextColor(Color.parseColor("#ffffff"));
            if (pickerActivity.isShowCamera()) {
                itinerary_right.setVisibility(View.VISIBLE);
                itinerary_right_icon.setImageResource(R.drawable.common_icon_itinerary_album_camera);
            } else {
                itinerary_right.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pickerActivity = (ImagePickerActivity) getActivity();
        tempFolder = pickerActivity.getTempFolderPath();
        if (tempFolder == null) {
            tempFolder = FileUtil.FOLDER + "/pickertemp/";
        }
        mMaxPicCount = pickerActivity.getMaxSelectCount();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startCamera() {
        super.startCamera();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("BU", pickerActivity.getChannel());
        UBTLogUtil.logAction("c_img_photo", paramsMap);
    }
    @Override
    public void cameraCallBack(String filePath) {
        //当前相机回调走下面流程
        if (pickerActivity.getCanEdit()) {
            cropCameraImage(filePath);
        } else {
            ArrayList<ImagePicker.ImageInfo> pickedList = new ArrayList<>();
            ImagePicker.ImageInfo _ii = new ImagePicker.ImageInfo();
            _ii.originImagePath = filePath;
            String fileName = GalleryHelper.getFileName(filePath);
            // Temp names come from whatever GalleryHelper.getFileName returns; for a.jpg they are
            // tempFolder + "/thumbnail_a.jpg" and tempFolder + "/scaled_a.jpg", so two sources
            // with the same file name share temp paths.
            String thumbNailPath = tempFolder + "/thumbnail_" + fileName;
            String resizePath = tempFolder + "/scaled_" + fileName;
            if (pickerActivity.getPickerType() == 0) {
                try {
                    _ii.thumbnailPath = ImagePickerUtil.createThumbnail(_ii.originImagePath, thumbNailPath, 100);
                    _ii.imagePath = ImagePickerUtil.compressImageByScaleSize(_ii.originImagePath, resizePath, pickerActivity.getMaxImageFileSize(), false);
                } catch (Throwable t) {
                    // A failed thumbnail or resize only prints the trace; the item is still
                    // returned, with null paths for the steps that did not finish.
                    t.printStackTrace();
                }
                pickedList.add(_ii);
                // -1 matches no case in ProcessHandler, so the default branch removes the progress
                // view.
                ProcessHandler.sendEmptyMessage(-1);
                pickerActivity.onImagePickerSelected(pickedList);
                pickerActivity.finish();
            } else if (pickerActivity.getPickerType() == 1) {
                try {
                    _ii.thumbnailPath = ImagePickerUtil.createThumbnail(_ii.originImagePath, thumbNailPath, 100);
                    _ii.imagePath = ImagePickerUtil.compressImageByScaleSize(_ii.originImagePath, resizePath, pickerActivity.getMaxImageFileSize(), false);
                    // Set inside the try, so the flag stays false when either processing step
                    // throws.
                    _ii.isFromCamera = true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                pickedList.add(_ii);
                ProcessHandler.sendEmptyMessage(-1);
                // Force upload sends the scaled copy, not the original; in that case the activity
                // is finished later by the dialog's success callback, not here.
                if (pickerActivity.isForceUpload()) {
                    ArrayList<String> filList = new ArrayList<>();
                    filList.add(_ii.imagePath);
                    uploadImage(filList, pickerActivity.getChannel(), pickerActivity.isPublic(), pickerActivity.isNeedPicInfo(), null);
                } else {
                    pickerActivity.onImagePickerSelected(pickedList);
                    pickerActivity.finish();
                }

            }

        }
    }

    /**
     * 上传数量计数器清0
     */
    public void clearCompleteCount() {
        completeCount = 0;
    }

    @Override
    public ExtendDestMultiPicChoiceFragment getPicChoiceFragment(final int albumId, final ArrayList<ImageInfo> selectImgs, final BaseAlbumFragment albumFragment, final String displayName) {
        ExtendDestMultiPicChoiceFragment picChoiceFragment = new ExtendDestMultiPicChoiceFragment();
        final DestMultiPicChoiceListener choiceListener = new DestMultiPicChoiceListener() {
            @Override
            public int getAlbumId() {
                return albumId;
            }

            @Override
            public ArrayList<ImageInfo> getImageContent() {
                return null;
            }

            @Override
            public int getMaxPicNum() {
                return mMaxPicCount;
            }

            @Override
            public ArrayList<ImageInfo> getSelectImgs() {
                return selectImgs;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public BaseAlbumFragment getPickerFragment() {
                return albumFragment;
            }

            @Override
            public void initClickListener(final DestBasePicChoiceFragment.TitleView titleView, final String tag) {
                titleView.album_pic_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity activity = getActivity();
                        if (pickerActivity != null) {
                            pickerActivity.onImagePickerCanceled();
                        }
                        UBTLogUtil.logAction("c_back", null);
                        Intent intent = new Intent();
                        intent.putExtra("size", 0);
                        intent.putExtra("position", -1);
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                        finishCurrentActivity();
                    }
                });

                titleView.album_pic_title_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity activity = getActivity();
                        if (pickerActivity != null) {
                            pickerActivity.onImagePickerCanceled();
                        }
                        UBTLogUtil.logAction("c_back", null);
                        Intent intent = new Intent();
                        intent.putExtra("size", 0);
                        intent.putExtra("position", -1);
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                        // Removing by the tag passed in is what takes this choice fragment off the
                        // stack; a different tag would leave it in place.
                        CtripFragmentExchangeController.removeFragment(pickerActivity.getSupportFragmentManager(), tag);
                    }
                });

                View.OnClickListener okClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picker type 0 processes images locally on a worker thread and returns
                        // them. Type 1 either crops the first image or uploads the original files
                        // unchanged.
                        // A new worker thread is started on every type 0 tap, and the field then
                        // points to the latest one.
                        if (pickerActivity.getPickerType() == 0) {
                            // Code 0 shows the progress view on the UI thread before the worker
                            // starts.
                            ProcessHandler.sendEmptyMessage(0);
                            thread = new HandlerThread("pic");
                            thread.start();
                            // The Handler uses the new thread's looper, so the runnable's image
                            // work runs off the UI thread; UI updates go back through
                            // ProcessHandler.
                            Handler mPicHandler = new Handler(thread.getLooper());
                            mPicHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //选择创建缩略图
                                        ArrayList<ImagePicker.ImageInfo> pickedList = new ArrayList<>();
                                        for (ImageInfo _ii : selectImgs) {
                                            ImagePicker.ImageInfo ii = new ImagePicker.ImageInfo();
                                            ii.originImagePath = _ii.allPath;
                                            String fileName = GalleryHelper.getFileName(ii.originImagePath);
                                            String thumbNailPath = tempFolder + "/thumbnail_" + fileName;
                                            String resizePath = tempFolder + "/scaled_" + fileName;
                                            try {
                                                // The im channel makes thumbnails with
                                                // ImageUtils.createThumbnail, which takes no size
                                                // argument; every other channel passes 100 to
                                                // ImagePickerUtil.
                                                if (!(StringUtil.emptyOrNull(pickerActivity.getChannel())) && pickerActivity.getChannel().equals("im")) {
                                                    ii.thumbnailPath = ImageUtils.createThumbnail(ii.originImagePath, thumbNailPath);
                                                } else {
                                                    ii.thumbnailPath = ImagePickerUtil.createThumbnail(ii.originImagePath, thumbNailPath, 100);
                                                }
                                                ii.imagePath = ImagePickerUtil.compressImageByScaleSize(ii.originImagePath, resizePath, pickerActivity.getMaxImageFileSize(), false);
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                            pickedList.add(ii);
                                        }
                                        // With editing on, only the first image is cropped, and
                                        // the thumbnails made for the rest are not returned.
                                        if (pickerActivity.getCanEdit()) {
                                            ProcessHandler.sendEmptyMessage(-1);
                                            if (pickedList.size() > 0) {
                                                ImagePicker.ImageInfo imageInfo = pickedList.get(0);
                                                // cropAlbumImage is called from the worker thread
                                                // and starts the crop activity from there.
                                                cropAlbumImage(imageInfo.originImagePath);
                                            }
                                        } else {
                                            pickerActivity.onImagePickerSelected(pickedList);
                                            ProcessHandler.sendEmptyMessage(-1);
                                            pickerActivity.finish();
                                        }
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                        ProcessHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
                                    } finally {
                                        if (thread != null) {
                                            // Quitting ends the worker once its single task is
                                            // done; the field holds the latest thread, so a later
                                            // tap may already have replaced it.
                                            thread.quit();
                                        }
                                    }
                                }
                            });

                        } else if (pickerActivity.getPickerType() == 1) {
                            // Type 1 runs on the UI thread without making local copies: it crops
                            // the first original, or uploads every original allPath.
                            if (pickerActivity.getCanEdit()) {
                                if (selectImgs != null && selectImgs.size() > 0) {
                                    cropAlbumImage(selectImgs.get(0).allPath);
                                }
                            } else {
                                ArrayList<String> filList = new ArrayList<>();
                                for (ImageInfo _ii : selectImgs) {
                                    filList.add(_ii.allPath);
                                }
                                // mChoiceDone is passed so a failed upload can relabel that
                                // button.
                                uploadImage(filList, pickerActivity.getChannel(), pickerActivity.isPublic(), pickerActivity.isNeedPicInfo(), titleView.mChoiceDone);
                            }
                        }
                    }
                };
                titleView.mChoiceDone.setOnClickListener(okClickListener);
                titleView.mPicBottom.setOnClickListener(okClickListener);
                // Android's setOnClickListener makes a view clickable, so an empty selection has
                // to be disabled after the listeners are attached, not before.
                if (selectImgs.size() <= 0){
                    titleView.mChoiceDone.setClickable(false);
                    titleView.mPicBottom.setClickable(false);
                    titleView.mCountTv.setClickable(false);
                }
            }

            @Override
            public void haveDoneAction(final TextView textView) {
                if (pickerActivity.getPickerType() == 0) {
                    ProcessHandler.sendEmptyMessage(0);
                    thread = new HandlerThread("pic");
                    thread.start();
                    Handler mPicHandler = new Handler(thread.getLooper());
                    mPicHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //选择创建缩略图
                                ArrayList<ImagePicker.ImageInfo> pickedList = new ArrayList<>();
                                // Final because the UI-thread runnable reads it after the worker
                                // loop ends; an image whose processing threw is left out.
                                final ArrayList<String> compressPics = new ArrayList<>();
                                for (ImageInfo _ii : selectImgs) {
                                    ImagePicker.ImageInfo ii = new ImagePicker.ImageInfo();
                                    ii.originImagePath = _ii.allPath;
                                    String fileName = GalleryHelper.getFileName(ii.originImagePath);
                                    String thumbNailPath = tempFolder + "/thumbnail_" + fileName;
                                    String resizePath = tempFolder + "/scaled_" + fileName;
                                    try {
                                        if (!(StringUtil.emptyOrNull(pickerActivity.getChannel())) && pickerActivity.getChannel().equals("im")) {
                                            ii.thumbnailPath = ImageUtils.createThumbnail(ii.originImagePath, thumbNailPath);
                                        } else {
                                            ii.thumbnailPath = ImagePickerUtil.createThumbnail(ii.originImagePath, thumbNailPath, 100);
                                        }
                                        ii.imagePath = ImagePickerUtil.compressImageByScaleSize(ii.originImagePath, resizePath, pickerActivity.getMaxImageFileSize(), false);
                                        compressPics.add(ii.originImagePath);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                    pickedList.add(ii);
                                }
                                // The progress view is removed before branching, so the crop
                                // screen or the result hand-off starts after it is gone.
                                ProcessHandler.sendEmptyMessage(-1);
                                if (pickerActivity.getCanEdit()) {
                                    if (pickedList.size() > 0) {
                                        ImagePicker.ImageInfo imageInfo = pickedList.get(0);
                                        cropAlbumImage(imageInfo.originImagePath);
                                    }
                                } else if (pickerActivity.getPickerType() == 0) {
                                    pickerActivity.onImagePickerSelected(pickedList);
                                    pickerActivity.finish();
                                } else if (pickerActivity.getPickerType() == 1) {
                                    // The upload is posted to the UI thread because uploadImage
                                    // creates and shows the dialog and its callbacks.
                                    UiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadImage(compressPics, pickerActivity.getChannel(), pickerActivity.isPublic(), pickerActivity.isNeedPicInfo(), textView);
                                        }
                                    });
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                                ProcessHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
                            } finally {
                                thread.quit();
                            }
                        }
                    });

                } else if (pickerActivity.getPickerType() == 1) {
                    if (pickerActivity.getCanEdit()) {
                        if (selectImgs != null && selectImgs.size() > 0) {
                            cropAlbumImage(selectImgs.get(0).allPath);
                        }
                    } else {
                        ArrayList<String> filList = new ArrayList<>();
                        for (ImageInfo _ii : selectImgs) {
                            filList.add(_ii.allPath);
                        }
                        uploadImage(filList, pickerActivity.getChannel(), pickerActivity.isPublic(), pickerActivity.isNeedPicInfo(), textView);
                    }
                }
            }
        };
        picChoiceFragment.setDestMultiPicListener(choiceListener);
        return picChoiceFragment;
    }

    /**
     * Crops a camera photo at a 3:2 aspect with no fixed output size. It passes the picker
     * settings so the crop screen knows the size limit, type, channel, public and exif flags. It
     * uses the same request code as the album crop, so the activity gets both results under one
     * code.
     */
    void cropCameraImage(String filePath) {
        Intent intent = new Intent(pickerActivity, CropImage.class);
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", pickerActivity.getMaxImageFileSize());
        intent.putExtra("PARAM_PICKER_TYPE", pickerActivity.getPickerType());
        intent.putExtra("PARAM_PICKER_CHANNEL", pickerActivity.getChannel());
        intent.putExtra("PARAM_PICKER_PUBLIC", pickerActivity.isPublic());
        intent.putExtra("PARAM_PICKER_PICINFO", pickerActivity.isNeedPicInfo());
        pickerActivity.startActivityForResult(intent, 291);
    }

    /**
     * Crops an album image square at 360 by 360 with return-data set, and sends the same picker
     * settings and request code as cropCameraImage.
     */
    void cropAlbumImage(String path) {
        Intent intent = new Intent(pickerActivity, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", true);
        intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", pickerActivity.getMaxImageFileSize());
        intent.putExtra("PARAM_PICKER_TYPE", pickerActivity.getPickerType());
        intent.putExtra("PARAM_PICKER_CHANNEL", pickerActivity.getChannel());
        intent.putExtra("PARAM_PICKER_PUBLIC", pickerActivity.isPublic());
        intent.putExtra("PARAM_PICKER_PICINFO", pickerActivity.isNeedPicInfo());
        pickerActivity.startActivityForResult(intent, 291);
    }


    /**
     * The most recent worker thread; each type 0 tap assigns a new one, and the finally blocks
     * quit whatever it holds at that point.
     */
    HandlerThread thread;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * fragment, and the workers use it to reach that thread. 0 shows progress, WHAT_MSG_EXCEPTION
     * removes it and toasts, and -1 or any other unknown code only removes it.
     */
    Handler ProcessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showProcessView(false, "", false, false, false, "即将呈现", null);
                    break;
                case 1: {
                    @SuppressWarnings("unchecked")
                    ArrayList<ImageInfo> ProcessList = (ArrayList<ImageInfo>) msg.obj;
                    ArrayList<ImagePicker.ImageInfo> pickedList = new ArrayList<>();
                    for (ImageInfo _ii : ProcessList) {
                        ImagePicker.ImageInfo ii = new ImagePicker.ImageInfo();
                        ii.originImagePath = _ii.allPath;
                        String fileName = GalleryHelper.getFileName(ii.originImagePath);
                        String thumbNailPath = tempFolder + "/thumbnail_" + fileName;
                        String resizePath = tempFolder + "/scaled_" + fileName;
                        try {
                            ii.thumbnailPath = ImagePickerUtil.createThumbnail(ii.originImagePath, thumbNailPath, 100);
                            ii.imagePath = ImagePickerUtil.compressImageByScaleSize(ii.originImagePath, resizePath, pickerActivity.getMaxImageFileSize(), false);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        pickedList.add(ii);
                    }
                    pickerActivity.onImagePickerSelected(pickedList);
                    getActivity().finish();
                }
                break;
                case MSG_PROCESS:
                case MSG_SUCCESS:
                case MSG_FAILED:
                    break;
                case MSG_CREATE: {
                    Bundle mPicBundle = msg.getData();
                    // Reads the pics string list from the message bundle; nothing else is done
                    // with it.
                    ArrayList listStr = mPicBundle.getStringArrayList("pics");
                }
                break;
                case WHAT_MSG_EXCEPTION: {
                    removeProcessView();
                    CommonUtil.showToast("获取图片失败");
                }
                break;
                default:
                    removeProcessView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 上传图片
     */
    void uploadImage(ArrayList<String> selectImgs, String channel, boolean isPublic, boolean isNeedPicInfo, final TextView haveDown) {
        mDialog = new UploadDialog();
        final CtripFileUploader ctripFileUploader = new CtripFileUploader();
        // Closing hides the dialog and cancels every pending upload, failure relabels the given
        // button if there is one, and success finishes the activity; all three reset the counter.
        mDialog.setmCloseUpload(new UploadDialog.CloseUpload() {
            @Override
            public void onCloseDialog() {
                mDialog.hideDialog();
                ctripFileUploader.cancelAll();
                clearCompleteCount();
            }

            @Override
            public void onDialogFailed() {
                if (haveDown != null) {
                    haveDown.setText("重新上传");
                }
                clearCompleteCount();
            }

            @Override
            public void onDialogSuccess() {
                pickerActivity.finish();
                clearCompleteCount();
            }
        });
        // Opens the dialog with state 1, the same code process uses for progress, and the batch
        // size as the total.
        mDialog.showUploadDialog(getActivity(), 1, selectImgs.size());
        ArrayList<CtripFileUploader.ImageUploadOption> picLists = new ArrayList<>();
        CtripFileUploader.ImageUploadOption option = null;
        for (String str : selectImgs) {
            option = new CtripFileUploader.ImageUploadOption();
            option.channel = channel;
            option.maxSize = pickerActivity.getMaxImageFileSize();
            option.isPublic = isPublic;
            option.needExif = isNeedPicInfo; //选择是否携带地理信息
            option.filePath = str;
            picLists.add(option);
        }
        CtripFileUploader.ExtraConfig config = new CtripFileUploader.ExtraConfig();
        if (Env.isTestEnv()) {
            // Concurrent upload is turned on only in the test environment; otherwise the
            // uploader's default config is used.
            config.isConcurrent = true;
        }
        ctripFileUploader.uploadImageFileList(picLists, config, new CtripFileUploader.UploadFileListCallBack() {

            @Override
            public void process(CtripFileUploader.UploadResultInfo result) {
                // Only results with uploadResult set count, so a failed file leaves completeCount
                // below the batch size.
                if (result != null && result.uploadResult) {
                    completeCount++;
                    mDialog.setDialogState(1, completeCount);
                    Env.isTestEnv();
                }
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> results) {
                ArrayList<ImagePicker.ImageInfo> ImageInfo = new ArrayList<>();
                // Every result is turned into an item with its local path, remote path and remote
                // file name, including results that failed.
                for (int i = 0; i < results.size(); i++) {
                    ImagePicker.ImageInfo info = new ImagePicker.ImageInfo();
                    info.nativePath = results.get(i).localFilePath;
                    info.servicePath = results.get(i).remoteFilePath;
                    info.uploadedFileName = results.get(i).remoteFileName;
                    ImageInfo.add(info);
                }
                // Results are delivered only when every file succeeded; a partial batch shows
                // failure state 3 and returns nothing.
                if (completeCount == results.size()) {
                    mDialog.setDialogState(2, 0);
                    pickerActivity.onImagePickerSelected(ImageInfo);
                } else {
                    mDialog.setDialogState(3, 0);
                }
                // Reset here as well, so the next batch starts at 0 even if no dialog callback
                // runs.
                completeCount = 0;
                if (Env.isTestEnv()) {
                    CommonUtil.showToast("全部图片上传结束");
                }
            }


        });

    }
}
