/*
 * Shows the picture picked in the input panel as a 64dp thumbnail with a small delete button on
 * its corner. setImageUrl records the URL and the panel, and can decode a downsampled thumbnail.
 * Tapping the thumbnail opens a confirm dialog. Its primary button clicks the panel's own picture
 * button, so picking again goes through the panel's normal flow. Each step is traced when a trace
 * manager has been set.
 */
package ctrip.base.ui.emoticonkeyboard.input.pic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.input.CTInputPannelWidget;

/**
 * The picture chosen in the input panel: a thumbnail with a delete button (getIvDelete). Tapping
 * the thumbnail asks whether to pick another picture; "update" clicks the panel's picture button.
 */
public class CTInputPicSelectedWidget extends FrameLayout {
    private final Activity activity;
    private final ImageView ivImage;
    private final ImageView ivDelete;
    private EmoticonKeyboardTraceManager traceManager;
    private CtripUIDialog updateConfirmDialog;
    private String currentImageUrl;
    private CTInputPannelWidget pannel;

    public CTInputPicSelectedWidget(Activity activity) {
        super(activity);
        this.activity = activity;
        int size = dp(64);
        int pad = dp(12);
        setPadding(pad, pad / 2, pad, pad / 2);
        ivImage = new ImageView(activity);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivImage.setBackgroundColor(0xFFF0F0F0);
        addView(ivImage, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        ivDelete = new ImageView(activity);
        ivDelete.setImageResource(android.R.drawable.ic_delete);
        // The 20dp delete button starts 10dp before the thumbnail's right edge (64 - 10 = 54dp),
        // so it is centred on that edge at the top corner.
        LayoutParams lp = new LayoutParams(dp(20), dp(20), Gravity.START | Gravity.TOP);
        lp.leftMargin = size - dp(10);
        addView(ivDelete, lp);
        ivImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateConfirmDialog();
            }
        });
    }

    public void setTraceManager(EmoticonKeyboardTraceManager traceManager) {
        this.traceManager = traceManager;
    }

    public ImageView getIvDelete() {
        return ivDelete;
    }

    public String getCurrentImageUrl() {
        return currentImageUrl;
    }

    /** The "pick another picture?" dialog, once shown; null before. */
    public CtripUIDialog getUpdateConfirmDialog() {
        return updateConfirmDialog;
    }

    /**
     * Shows the picture at imageUrl (a local path or file/content URI); null clears it. With load
     * false only the URL is recorded.
     */
    public void setImageUrl(String imageUrl, boolean load, CTInputPannelWidget pannel) {
        // The URL and panel are stored before the empty check, so clearing the picture also
        // records a null URL.
        this.currentImageUrl = imageUrl;
        this.pannel = pannel;
        if (TextUtils.isEmpty(imageUrl)) {
            ivImage.setImageDrawable(null);
            return;
        }
        // With load false the old bitmap stays on screen; only the recorded URL and panel change.
        // The shown trace fires only when a picture is actually decoded.
        if (load) {
            // A failed decode returns null, which leaves the thumbnail empty and does not throw.
            ivImage.setImageBitmap(decodeThumbnail(imageUrl, dp(64)));
            if (traceManager != null) {
                traceManager.traceInputPannelPicSelectedShow();
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes with a
     * sample size based on the shorter side. Content URIs go through the activity's
     * ContentResolver, URIs with another scheme through their path, and strings without a scheme
     * are used as file paths.
     */
    private Bitmap decodeThumbnail(String url, int size) {
        try {
            Uri uri = Uri.parse(url);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if ("content".equals(uri.getScheme())) {
                // A fresh stream is opened for each pass, because the bounds pass has already
                // consumed this one.
                BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri), null, bounds);
            } else {
                BitmapFactory.decodeFile(uri.getScheme() == null ? url : uri.getPath(), bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size is the shorter side divided by the target size, never below 1. Example:
            // a 4000x3000 image with a 192px target gives 3000 / 192 = 15, which BitmapFactory
            // rounds down to a power of two, 8. The inner max guards against a zero target.
            options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / Math.max(1, size));
            if ("content".equals(uri.getScheme())) {
                return BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri), null, options);
            }
            return BitmapFactory.decodeFile(uri.getScheme() == null ? url : uri.getPath(), options);
        } catch (Exception e) {
            // Any failure, such as an unreadable URI or a missing file, gives null instead of an
            // exception.
            return null;
        }
    }

    private void showUpdateConfirmDialog() {
        // A dialog cannot be shown on a finishing activity, so the tap is ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CtripUIDialogConfig config = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL)
                .setTitle("更换图片")
                .setText("是否重新选择一张图片？")
                .setPrimaryBtnText("更换")
                .setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    @Override
                    public void onClick() {
                        if (traceManager != null) {
                            traceManager.traceInputPannelPicUpdateDialogUpdateClick();
                        }
                        if (pannel != null) {
                            // Looks up the panel's picture button by id and clicks it, so choosing
                            // a new picture reuses whatever that button does. When there is no
                            // panel or no such view, the dialog only closes.
                            View pick = pannel.findViewById(ctrip.android.commoncomponent.R.id.iv_menu_pic_at);
                            if (pick != null) {
                                pick.performClick();
                            }
                        }
                    }
                })
                .setMinorBtn0Text("取消")
                .setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    @Override
                    public void onClick() {
                        if (traceManager != null) {
                            traceManager.traceInputPannelPicUpdateDialogCancleClick();
                        }
                    }
                });
        // Each tap builds a new dialog and replaces the stored one, which getUpdateConfirmDialog
        // then returns.
        updateConfirmDialog = new CtripUIDialog(activity, config);
        updateConfirmDialog.show();
        if (traceManager != null) {
            traceManager.traceInputPannelPicUpdateDialogShow();
        }
    }

    /**
     * Converts dp to pixels with the current display density.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
