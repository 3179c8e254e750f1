/*
 * Shows a freshly taken photo full screen with retake, confirm and, when allowed, edit buttons,
 * and hands the user's choice back to whoever opened it. onCreate binds the views, then
 * initConfigData reads the intent extras and loads the image, then showText sets the labels from
 * that config. Retake and confirm notify a callback found in CameraStartManager under the intent
 * id when one is registered; otherwise, like edit, they return a RESULT_OK intent with a flag
 * naming the choice. Every button finishes the page, and onDestroy drops the callback under that
 * id.
 */
package ctrip.business.pic.album.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.commoncomponent.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.ImageTakePreConfig;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.foundation.util.DeviceUtil;

import app.text.TextResolver;
import app.text.TextResources;

import app.bridge.FileUrls;

@UIWatchIgnore
public class TakePhotoPreviewActivity extends CtripBaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AlbumFilterConfig albumFilterConfig;
    /**
     * Key under which a caller's result callback is looked up in CameraStartManager; null when the
     * extra is absent.
     */
    private String cameraIntentId;
    private TextView comfimTv;
    private TextView editBtn;
    private ImageView imageView;
    /**
     * Read from the intent; when false the edit button is hidden and cannot be tapped.
     */
    private boolean isCanEditImage;
    private ImageTakePreConfig mImageTakePreConfig;
    private TextView remakeTv;
    private TakePhotoResultInfo takePhotoResultInfo;

    private void initConfigData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40065, new Class[0]).isSupported) {
            return;
        }
        this.cameraIntentId = getIntent().getStringExtra("intent_id_key");
        this.isCanEditImage = getIntent().getBooleanExtra("isCanEditImage", false);
        this.albumFilterConfig = (AlbumFilterConfig) getIntent().getSerializableExtra("mFlterConfig");
        TakePhotoResultInfo resultInfo = (TakePhotoResultInfo) getIntent().getSerializableExtra("Take_PhotoResultInfo_key");
        this.takePhotoResultInfo = resultInfo;
        // Without a result extra the preview stays empty, and the buttons later pass a null result
        // on.
        if (resultInfo != null) {
            showImage(resultInfo.getCameraImagePath());
        }
        AlbumFilterConfig filterConfig = this.albumFilterConfig;
        // mImageTakePreConfig stays null unless both the filter config and its preconfig exist,
        // and showText then falls back to the default text.
        if (!(filterConfig == null || filterConfig.getImageTakePreConfig() == null)) {
            this.mImageTakePreConfig = this.albumFilterConfig.getImageTakePreConfig();
        }
    }

    private void showImage(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 40066, new Class[]{String.class}).isSupported) {
            return;
        }
        // No placeholder is shown for an empty path or while loading, the image is fitted whole
        // inside the view, and it is cached on disk and in memory.
        DisplayImageOptions build = new DisplayImageOptions.Builder().showImageForEmptyUri(null).showImageOnLoading(null).cacheOnDisk(true).cacheInMemory(true).setTapToRetryEnabled(false).setScaleType(ImageView.ScaleType.FIT_CENTER).build();
        // The local path is turned into a file URL before the loader sees it.
        CtripImageLoader.getInstance().displayImage(FileUrls.toFileUrl(str), this.imageView, build);
    }

    private void showText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40067, new Class[0]).isSupported) {
            return;
        }
        ImageTakePreConfig imageTakePreConfig = this.mImageTakePreConfig;
        // A configured finish text wins; a null or empty one falls back to the resolved default
        // done text.
        String doneText = imageTakePreConfig != null ? imageTakePreConfig.getFinishText() : null;
        if (TextUtils.isEmpty(doneText)) {
            doneText = TextResolver.resolve(TextResources.getDoneText());
        }
        this.comfimTv.setText(doneText);
        if (this.isCanEditImage) {
            this.editBtn.setVisibility(View.VISIBLE);
        } else {
            this.editBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 40068, new Class[]{View.class}).isSupported) {
            return;
        }
        // Retake with a registered callback starts the camera again with that same callback.
        // Without one, the opener gets isReCamera plus the current result.
        if (view == this.remakeTv) {
            if (CameraStartManager.getCallbackByIntentId(this.cameraIntentId) != null) {
                CameraStartManager.start(this, this.albumFilterConfig, CameraStartManager.getCallbackByIntentId(this.cameraIntentId));
            } else {
                Intent intent = new Intent();
                intent.putExtra("isReCamera", true);
                intent.putExtra("Take_PhotoResultInfo_key", this.takePhotoResultInfo);
                // -1 is Activity.RESULT_OK.
                setResult(-1, intent);
            }
            finish();
        } else if (view == this.comfimTv) {
            // Confirm passes the result to the callback, or else returns it with isNext set.
            if (CameraStartManager.getCallbackByIntentId(this.cameraIntentId) != null) {
                CameraStartManager.getCallbackByIntentId(this.cameraIntentId).onResult(this.takePhotoResultInfo);
            } else {
                Intent nextIntent = new Intent(this, PicSelectActivity.class);
                nextIntent.putExtra("Take_PhotoResultInfo_key", this.takePhotoResultInfo);
                nextIntent.putExtra("isNext", true);
                setResult(-1, nextIntent);
            }
            finish();
        } else if (view == this.editBtn) {
            Intent editIntent = new Intent(this, PicSelectActivity.class);
            editIntent.putExtra("Take_PhotoResultInfo_key", this.takePhotoResultInfo);
            editIntent.putExtra("isEdit", true);
            setResult(-1, editIntent);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 40064, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
        this.isSlideSwitch = false;
        setContentView(R.layout.common_activity_take_photo_preview);
        this.imageView = (ImageView) findViewById(R.id.photo_preview_iv);
        this.remakeTv = (TextView) findViewById(R.id.photo_preview_remake_tv);
        this.comfimTv = (TextView) findViewById(R.id.photo_preview_comfim_tv);
        this.editBtn = (TextView) findViewById(R.id.photo_preview_to_edit_btn);
        this.remakeTv.setOnClickListener(this);
        this.comfimTv.setOnClickListener(this);
        this.editBtn.setOnClickListener(this);
        this.remakeTv.setText(TextResolver.resolve(TextResources.getRetakeButtonText()));
        this.comfimTv.setText(TextResolver.resolve(TextResources.getConfirmButtonText()));
        // initConfigData must run after the views are bound because it loads the image into
        // imageView. showText must follow it because it reads mImageTakePreConfig, and it also
        // replaces the confirm label set just above.
        initConfigData();
        showText();
        // With a transparent status bar the window draws under it, so the top spacer is sized to
        // the status bar height to push the content down by that amount.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this);
            View topHeightView = findViewById(R.id.photo_preview_top_height);
            ViewGroup.LayoutParams layoutParams = topHeightView.getLayoutParams();
            layoutParams.height = DeviceUtil.getStatusBarHeight(this);
            topHeightView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera page leaves its callback to this page, so it is removed here.
        CameraStartManager.removeCallbackByIntentId(this.cameraIntentId);
    }
}
