/*
 * Loads one image from the path in an edit config handed over through CTImageEditDataHolder, shows
 * it in a CTImageEditView, and lets the user enter mosaic, doodle, text or clip mode from a bottom
 * tab menu. Entering a mode swaps the tab menu and title buttons for an action bar; cancel
 * discards that mode's changes and reloads savedBitmap, while save renders the view into a new
 * savedBitmap that the next mode starts from. Finishing writes the view's bitmap to the configured
 * edit path and returns a one-item list of CTImageEditImageModel; cancelling returns
 * RESULT_CANCELED, or an OK result with an empty edit path when the image came from the camera.
 * Every method first calls PatchProxy.proxy, and when that reports the call as supported, its
 * result is used in place of the method body.
 */
package ctrip.business.pic.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.pic.edit.config.CTImageEditBaseConfig;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.business.pic.edit.widget.CTImageEditTabLayout;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.text.TextResolver;
import app.text.TextResources;

@UIWatchIgnore
public class CTImageEditActivity extends CtripBaseActivity implements View.OnClickListener {
    /**
     * Passed to every PatchProxy.proxy call in this class; each anonymous class below declares its
     * own field of the same name for its own calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String tag = "EditImageViewActivity";
    public static final String EDIT_IMAGE_FROM_CAMERA = "fromCamera";
    public static final String EDIT_IMAGE_INFO = "imgInfo";
    private TextView addText;
    private IconFontView actionCancel;
    private IconFontView actionSave;
    private LinearLayout actionLayout;
    /**
     * The committed image. It is decoded in onCreate and replaced by modelDone, and toEditMode and
     * modeCancel load it back into the view so a mode always starts from the last saved result.
     */
    private Bitmap savedBitmap;
    protected CTImageEditView mImgView;
    private CTImageEditConfig mImageEditConfig;
    private TextView titleFinish;
    private TextView titleCancel;
    private TextView actionTitle;
    private CTImageEditTextEditDialog mTextDialog;
    private RelativeLayout titleRootLayout;
    private FrameLayout bottomRootLayout;
    private CTImageEditTabLayout menuContent;
    private TextView lastStep;
    /**
     * Set to true by modelDone and never reset here; onCancelClick uses it to decide whether to
     * ask before discarding.
     */
    private boolean imgIsEdited = false;
    private boolean rawImgFromCamera = false;
    /**
     * Computed as a side effect of getBitmap and passed to saveBitmapToSDCard in onDoneClick.
     */
    private boolean isNeedkeepAlpha;

    private View mLbsView = null;
    private String mLbsJsonString = null;

    @Override
    public Map<String, Object> getPageCodeData() {
        // Returns the same base map that every logged action and trace starts from.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40339, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        return getLogBaseMap();
    }

    @Override
    public String getPageCode() {
        return "widget_img_edit";
    }

    /**
     * Adds an empty white text sticker. Entering text mode calls this once, and each tap on the
     * add-text button adds another.
     */
    private void addTextView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40353, new Class[0]).isSupported) {
            return;
        }
        mImgView.addStickerText(new CTImageEditText("", Color.WHITE));
    }

    /**
     * Colours the undo/reset label white when the current mode has something to undo and grey
     * (0xff999999) otherwise. Clip mode is always white because reset is always possible. Example:
     * in DOODLE with no strokes, isDoodleEmpty is true, no branch matches, and the label turns
     * grey.
     */
    private void updateLastStep() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40360, new Class[0]).isSupported) {
            return;
        }
        CTImageEditMode mode = mImgView.getMode();
        if (mode == CTImageEditMode.DOODLE && !mImgView.isDoodleEmpty()) {
            lastStep.setTextColor(Color.WHITE);
        } else if (mode == CTImageEditMode.MOSAIC && !mImgView.isMosaicEmpty()) {
            lastStep.setTextColor(Color.WHITE);
        } else if (mode == CTImageEditMode.TEXT && mImgView.getAllStickerViewSize() > 0) {
            lastStep.setTextColor(Color.WHITE);
        } else if (mode == CTImageEditMode.CLIP) {
            lastStep.setTextColor(Color.WHITE);
        } else {
            lastStep.setTextColor(0xff999999);
        }

    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40344, new Class[0]).isSupported) {
            return;
        }

        titleRootLayout = findViewById(R.id.edit_img_title_layout);
        titleFinish = findViewById(R.id.edit_img_title_finish_text);
        titleFinish.setOnClickListener(this);
        titleCancel = findViewById(R.id.edit_img_title_cancel_text);
        titleCancel.setText(TextResolver.resolve(TextResources.getCancelText()));
        titleFinish.setText(TextResolver.resolve(TextResources.getConfirmButtonText()));

        titleCancel.setOnClickListener(this);
        actionTitle = findViewById(R.id.edit_img_title_text);
        actionTitle.setVisibility(View.GONE);

        bottomRootLayout = findViewById(R.id.edit_img_bottom_layout);
        // image view
        mImgView = findViewById(R.id.edit_img_image_canvas);
        // The view reports changes through this listener: doAction refreshes the undo label,
        // onTouchDown toggles both bars, and onStickerShow forces both bars back into view.
        mImgView.setCaptureLister(new CTImageEditView.CaptureLister() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doAction() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40371, new Class[0]).isSupported) {
                    return;
                }
                updateLastStep();

            }

            @Override
            public void onStickerShow() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40373, new Class[0]).isSupported) {
                    return;
                }
                titleRootLayout.setVisibility(View.VISIBLE);
                bottomRootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTouchDown() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40372, new Class[0]).isSupported) {
                    return;
                }
                // Each touch flips both bars between VISIBLE and INVISIBLE. INVISIBLE keeps their
                // space in the layout, unlike GONE.
                titleRootLayout.setVisibility(titleRootLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                bottomRootLayout.setVisibility(bottomRootLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // 高级编辑菜单
        menuContent = findViewById(R.id.edit_img_bottom_edit_menu);

        // Tabs are added in a fixed order (mosaic, doodle, text, clip), and any mode whose config
        // is null is left out. Each added mode appends its log code and a comma to code.
        List<CTImageEditTabLayout.Model> modes = new ArrayList<>();
        StringBuilder code = new StringBuilder();
        initEditConfig(mImageEditConfig.getMosaicConfig(), modes, code);
        initEditConfig(mImageEditConfig.getDoodleConfig(), modes, code);
        initEditConfig(mImageEditConfig.getTextConfig(), modes, code);
        initEditConfig(mImageEditConfig.getClipConfig(), modes, code);
        // No trace is sent when every config is null. Otherwise the trailing comma is cut, so two
        // modes with codes X and Y build "X,Y," and log "X,Y".
        if (code.length() != 0) {
            logUBTTrace("o_edit_show", code.substring(0, code.length() - 1));
        }
        menuContent.setTabItems(modes);

        // 子菜单
        actionLayout = findViewById(R.id.edit_img_bottom_edit_action_layout);
        addText = findViewById(R.id.edit_img_bottom_edit_action_addtext);
        addText.setText("+ " + TextResolver.resolve(TextResources.getNewTextBoxText()));
        addText.setOnClickListener(this);
        actionCancel = findViewById(R.id.edit_img_bottom_edit_action_cancel);
        actionSave = findViewById(R.id.edit_img_bottom_edit_action_save);
        lastStep = findViewById(R.id.edit_img_bottom_edit_action_laststep);
        lastStep.setOnClickListener(this);
        // Cancel and save use a separate listener, so the activity's onClick never sees their ids.
        actionCancel.setOnClickListener(actionClickListener);
        actionSave.setOnClickListener(actionClickListener);
    }

    /**
     * Appends one tab model to modes and one "code," entry to examine for a non-null config. Both
     * lists are shared with the caller across calls.
     */
    private void initEditConfig(CTImageEditBaseConfig config, List<CTImageEditTabLayout.Model> modes, StringBuilder examine) {
        if (PatchProxy.proxy(new Object[]{config, modes, examine}, this, changeQuickRedirect, false, 40346,
                new Class[]{CTImageEditBaseConfig.class, List.class, StringBuilder.class}).isSupported) {
            return;
        }
        if (config == null) {
            return;
        }
        final CTImageEditMode mode = config.getMode();
        examine.append(mode.getLogCode()).append(",");
        // The listener captures the final mode, so each tab enters its own mode and logs that
        // mode's code.
        modes.add(new CTImageEditTabLayout.Model(mode, new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40374, new Class[]{View.class}).isSupported) {
                    return;
                }
                toEditMode(mode);
                logUBTAction("c_edit_click", mode.getLogCode());
            }
        }));
    }

    /**
     * Dispatches by view id for the four views that register this activity as listener:
     * undo/reset, finish, cancel and add text.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40345, new Class[]{View.class}).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.edit_img_bottom_edit_action_laststep) {
            onUndoClick();
        } else if (id == R.id.edit_img_title_finish_text) {
            onDoneClick();
        } else if (id == R.id.edit_img_title_cancel_text) {
            onCancelClick();
        } else if (id == R.id.edit_img_bottom_edit_action_addtext) {
            addTextView();
        }
    }

    /**
     * Tapping the active mode turns it off. Example: with the view in DOODLE, onModeClick(DOODLE)
     * sets NONE; any other mode is set as given.
     */
    public void onModeClick(CTImageEditMode mode) {
        if (PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 40352,
                new Class[]{CTImageEditMode.class}).isSupported) {
            return;
        }
        if (mImgView.getMode() == mode) {
            mode = CTImageEditMode.NONE;
        }
        mImgView.setMode(mode);
    }

    /**
     * Hides the preview controls and shows the action bar with its own title. It then reloads the
     * rescaled savedBitmap before switching mode, so the new mode edits the last committed image
     * and not leftover view state.
     */
    private void toEditMode(CTImageEditMode mode) {
        if (PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 40347,
                new Class[]{CTImageEditMode.class}).isSupported) {
            return;
        }
        setLbsViewVisibility(View.GONE);
        menuContent.setVisibility(View.INVISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        actionCancel.setVisibility(View.VISIBLE);
        actionSave.setVisibility(View.VISIBLE);
        titleFinish.setVisibility(View.GONE);
        titleCancel.setVisibility(View.GONE);
        actionTitle.setVisibility(View.VISIBLE);
        // Skipped when savedBitmap is null, as it can be after modelDone if saveBitmap returned
        // null.
        if (savedBitmap != null) {
            scaleImageBitmap();
            mImgView.setImageBitmap(savedBitmap);
        }
        onModeClick(mode);
        actionTitle.setText(mode.getTitleRes());
        // Text mode shows the add-text button and adds a first sticker at once. Clip labels the
        // undo button as reset because onUndoClick calls resetClip in that mode.
        if (mode == CTImageEditMode.TEXT) {
            addText.setVisibility(View.VISIBLE);
            addTextView();
            lastStep.setText(TextResolver.resolve(TextResources.getPreviousStepText()));
        } else {
            addText.setVisibility(View.GONE);
            if (mode == CTImageEditMode.CLIP) {
                lastStep.setText(TextResolver.resolve(TextResources.getResetText()));
            } else {
                lastStep.setText(TextResolver.resolve(TextResources.getPreviousStepText()));
            }
        }
    }

    /**
     * Reverses toEditMode's visibility changes and brings back the title finish and cancel
     * buttons. It does not change the view's mode; the callers do that afterwards.
     */
    private void toPreviewMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40349, new Class[0]).isSupported) {
            return;
        }
        setLbsViewVisibility(View.VISIBLE);
        menuContent.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.INVISIBLE);
        actionCancel.setVisibility(View.INVISIBLE);
        actionSave.setVisibility(View.INVISIBLE);
        addText.setVisibility(View.GONE);
        titleFinish.setVisibility(View.VISIBLE);
        titleCancel.setVisibility(View.VISIBLE);
        actionTitle.setVisibility(View.GONE);
    }

    /**
     * Does nothing while mLbsView is null.
     */
    private void setLbsViewVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 40348,
                new Class[]{int.class}).isSupported) {
            return;
        }
        if (mLbsView == null) {
            return;
        }
        mLbsView.setVisibility(visibility);
    }

    /**
     * Routes the action bar's cancel and save buttons to modeCancel and modelDone.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40375, new Class[]{View.class}).isSupported) {
                return;
            }
            int id = v.getId();
            if (id == R.id.edit_img_bottom_edit_action_cancel) {
                modeCancel();
            } else if (id == R.id.edit_img_bottom_edit_action_save) {
                modelDone();
            }
        }
    };

    /**
     * The mode is read first because the method ends by setting the view to NONE. The branch then
     * discards only that mode's pending changes, and reloading savedBitmap puts back the last
     * committed image.
     */
    private void modeCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40350, new Class[0]).isSupported) {
            return;
        }
        CTImageEditMode mode = mImgView.getMode();
        toPreviewMode();
        // 取消所有编辑状态
        if (mode == CTImageEditMode.CLIP) {
            mImgView.cancelClip();
        } else if (mode == CTImageEditMode.DOODLE) {
            mImgView.cancelDoodle();
        } else if (mode == CTImageEditMode.MOSAIC) {
            mImgView.cancelMosaic();
        } else if (mode == CTImageEditMode.TEXT) {
            mImgView.clearAllStickerView();
        }
        mImgView.setImageBitmap(savedBitmap);
        mImgView.setMode(CTImageEditMode.NONE);
    }

    /**
     * Marks the image as edited, applies pending clip or text changes, and renders the view into a
     * new savedBitmap. Rescaling that bitmap and loading it back makes the baked result the base
     * for the next mode. If saveBitmap returns null, the view is not reloaded.
     */
    private void modelDone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40351, new Class[0]).isSupported) {
            return;
        }
        CTImageEditMode mode = mImgView.getMode();
        toPreviewMode();
        imgIsEdited = true;
        // 保存当前编辑
        if (mode == CTImageEditMode.CLIP) {
            mImgView.doClip();
        } else if (mode == CTImageEditMode.TEXT) {
            mImgView.checkSavedNullSticker();
        }
        savedBitmap = mImgView.saveBitmap();
        if (savedBitmap != null) {
            scaleImageBitmap();
            mImgView.setImageBitmap(savedBitmap);
        }
        mImgView.setMode(CTImageEditMode.NONE);
    }

    /**
     * Only enlarges. When the bitmap is smaller than the screen in both dimensions, both sides are
     * scaled by the smaller ratio so it fits. Example: on a 1080x1920 screen, a 540x720 bitmap
     * gives ratios 2.667 and 2.0, so it is scaled by 2.0 to 1080x1440. Any bitmap at least as
     * large as the screen on one side is left as is. savedBitmap must be non-null.
     */
    private void scaleImageBitmap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40342, new Class[0]).isSupported) {
            return;
        }
        int screenWidth = DeviceUtil.getScreenWidth();
        int screenHeight = DeviceUtil.getScreenHeight();
        int scaleWidth = Math.round(savedBitmap.getWidth());
        int scaleHeight = Math.round(savedBitmap.getHeight());
        if (screenWidth > scaleWidth && screenHeight > scaleHeight) {
            float minScale = Math.min(screenHeight / (float) scaleHeight, screenWidth / (float) scaleWidth);
            int width = (int) (scaleWidth * minScale);
            int height = (int) (scaleHeight * minScale);
            // The last argument, false, turns off bitmap filtering for this resize.
            savedBitmap = Bitmap.createScaledBitmap(savedBitmap, width, height, false);
        }
    }

    /**
     * loadConfig must succeed before anything else because initViews and the decode both read
     * mImageEditConfig. The activity closes if no config is found or no bitmap could be decoded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 40341,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        if (!loadConfig()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_edit_image);
        rawImgFromCamera = mImageEditConfig.rawImageFromCamera();
        // 获取原始图片
        String orgImgPath = mImageEditConfig.getOrgImagePath();
        // A failure in decoding or rotation is only printed. A decode failure leaves savedBitmap
        // null, and the null check below then closes the activity.
        try {
            savedBitmap = getBitmap(orgImgPath);
            savedBitmap = ImagePickerUtil.redressRotate(savedBitmap, orgImgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (savedBitmap == null) {
            finish();
            return;
        }

        // Views are created before scaling and display because mImgView is only assigned in
        // initViews.
        initViews();

        scaleImageBitmap();
        mImgView.setImageBitmap(savedBitmap);
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds, and the second decodes with a
     * sample size chosen so that neither side is much larger than the screen. Example: a 4000x3000
     * file on a 1080x1920 screen gives rounded ratios 4 (width) and 2 (height). Each goes through
     * CTImageEditUtils.inSampleSize, and the larger result is used.
     */
    private Bitmap getBitmap(String filename) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filename}, this, changeQuickRedirect, false, 40361,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // getScreenSize returns width at index 0 and height at index 1.
        int screenWidth = DeviceUtil.getScreenSize(CTImageEditActivity.this.getResources().getDisplayMetrics())[0];
        int screenHeight = DeviceUtil.getScreenSize(CTImageEditActivity.this.getResources().getDisplayMetrics())[1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int bitmapWidth = options.outWidth;
        if (bitmapWidth > screenWidth) {
            options.inSampleSize = CTImageEditUtils.inSampleSize(Math.round(bitmapWidth * 1.0f / screenWidth));
        }
        int bitmapHeight = options.outHeight;
        if (bitmapHeight > screenHeight) {
            int inSampleSize = CTImageEditUtils.inSampleSize(Math.round(bitmapHeight * 1.0f / screenHeight));
            options.inSampleSize = Math.max(options.inSampleSize, inSampleSize);
        }

        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(filename, options);
        // Recorded here so that onDoneClick can save in a format that keeps transparency.
        isNeedkeepAlpha = isNeedkeepAlpha(bm, options.outMimeType);
        return bm;
    }

    /**
     * True when the decoded bitmap has an alpha channel or the source MIME type contains
     * image/png. A null bitmap or null type counts as false. Being static, its proxy call passes
     * null for the instance and true for the static flag.
     */
    private static boolean isNeedkeepAlpha(Bitmap bitmap, String outMimeType) {// 是否保存透明度
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, outMimeType}, null, changeQuickRedirect, true, 40362,
                new Class[]{Bitmap.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        boolean alpha = bitmap != null ? bitmap.hasAlpha() : false;
        boolean png = outMimeType != null ? outMimeType.toLowerCase().contains("image/png") : false;
        return alpha || png;
    }

    /**
     * Looks up the config by the intent's "tag" extra and stores it. It calls
     * CTImageEditDataHolder.clear() only after a config is found, and returns false if there is no
     * intent or no config.
     */
    private boolean loadConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40343, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        CTImageEditConfig config = CTImageEditDataHolder.get(intent.getStringExtra("tag"));
        if (config == null) {
            return false;
        }

        mImageEditConfig = config;
        CTImageEditDataHolder.clear();
        return true;
    }

    /**
     * Reachable only from the title finish button, which is visible only in preview mode, so every
     * mode's changes have already been saved or cancelled. A null render ends the activity as
     * cancelled instead of writing a file.
     */
    public void onDoneClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40357, new Class[0]).isSupported) {
            return;
        }
        Bitmap bitmap = mImgView.saveBitmap();
        logUBTAction("c_edit_select", "");
        if (bitmap != null) {
            CTImageEditUtils.saveBitmapToSDCard(bitmap, mImageEditConfig.getEditImagePath(), isNeedkeepAlpha);
            imageEditSuccess(mImageEditConfig.getEditImagePath());
        } else {
            onCancel();
        }
    }

    /**
     * Undoes one step in the current mode, or resets the clip. With no mode active nothing
     * changes, and the log is sent with an empty value, so logUBTAction leaves out the "edit" key.
     */
    public void onUndoClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40354, new Class[0]).isSupported) {
            return;
        }
        CTImageEditMode mode = mImgView.getMode();
        String pageCode = "";
        if (mode == CTImageEditMode.DOODLE) {
            mImgView.undoDoodle();
            pageCode = "doodling";
        } else if (mode == CTImageEditMode.MOSAIC) {
            mImgView.undoMosaic();
            pageCode = "mosaic";
        } else if (mode == CTImageEditMode.CLIP) {
            mImgView.resetClip();
            pageCode = "trim";
        } else if (mode == CTImageEditMode.TEXT) {
            mImgView.removeLastStickerView();
            pageCode = "word";
        }
        logUBTAction("c_edit_prev", pageCode);
    }

    /**
     * If the image is unedited, it leaves at once. Otherwise a dialog appears where the positive
     * button continues editing by doing nothing, and the negative button gives up through
     * cancelGoResult. The back action is logged right after the dialog is shown, before the user
     * chooses.
     */
    public void onCancelClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40355, new Class[0]).isSupported) {
            return;
        }
        if (imgIsEdited) {

            CtripDialogExchangeModel
                    .CtripDialogExchangeModelBuilder builder =
                    new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                            CTImageEditActivity.tag);
            String cancel = TextResolver.resolve(TextResources.getImageEditContinueText());
            String ok = TextResolver.resolve(TextResources.getImageGiveUpText());
            String content = TextResolver.resolve(TextResources.getImageGiveUpMessage());
            builder.setBackable(true).setSpaceable(true)
                    .setPostiveText(cancel)
                    .setNegativeText(ok)
                    .setDialogContext(content);

            CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
            container.positiveClickCallBack = new CtripDialogHandleEvent() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void callBack() {
                }
            };
            container.negativeClickCallBack = new CtripDialogHandleEvent() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void callBack() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40376, new Class[0]).isSupported) {
                        return;
                    }
                    cancelGoResult();
                }
            };
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), container, null, this);
        } else {
            cancelGoResult();
        }
        logUBTAction("c_edit_back", "");
    }

    /**
     * A camera image still returns RESULT_OK with an empty edit path, so the result carries the
     * original path. Images from any other source return RESULT_CANCELED.
     */
    private void cancelGoResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40356, new Class[0]).isSupported) {
            return;
        }
        if (rawImgFromCamera) {
            imageEditSuccess("");
        } else {
            onCancel();
        }
    }

    private void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40359, new Class[0]).isSupported) {
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns a single-element list under "imageEditResult" that holds the edit path and the
     * original path. The LBS JSON is set only when mLbsJsonString is not empty.
     */
    private void imageEditSuccess(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 40358, new Class[]{String.class}).isSupported) {
            return;
        }

        Intent intent = new Intent();

        CTImageEditImageModel editImage = new CTImageEditImageModel();
        editImage.setEditImagePath(path);
        editImage.setOrgImagePath(mImageEditConfig.getOrgImagePath());

        String lbsJson = mLbsJsonString;
        if (StringUtil.isNotEmpty(lbsJson)) {
            editImage.setLbsJsonString(lbsJson);
        }

        ArrayList<CTImageEditImageModel> result = new ArrayList<>();
        result.add(editImage);
        intent.putParcelableArrayListExtra("imageEditResult", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Logs nothing for an empty event name. The parameters are the base map plus mode=picture, and
     * "edit" is added only when mode is not empty.
     */
    private void logUBTAction(String em, String mode) {
        if (PatchProxy.proxy(new Object[]{em, mode}, this, changeQuickRedirect, false, 40364,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(em)) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.putAll(getLogBaseMap());
        param.put("mode", "picture");
        if (!TextUtils.isEmpty(mode)) {
            param.put("edit", mode);
        }
        UBTLogUtil.logAction(em, param);
    }

    /**
     * Builds the same parameters as logUBTAction but sends them as a trace instead of an action.
     */
    private void logUBTTrace(String em, String mode) {
        if (PatchProxy.proxy(new Object[]{em, mode}, this, changeQuickRedirect, false, 40363,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(em)) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.putAll(getLogBaseMap());
        param.put("mode", "picture");
        if (!TextUtils.isEmpty(mode)) {
            param.put("edit", mode);
        }
        UBTLogUtil.logTrace(em, param);
    }

    /**
     * Returns an empty map while mImageEditConfig is null, for example when loadConfig has failed.
     * Otherwise it holds the config's biztype, source and ext, plus a fixed versionType of "old".
     */
    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40340, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, Object> paramL = new HashMap<>();
        if (mImageEditConfig != null) {
            paramL.put("biztype", mImageEditConfig.getBiztype());
            paramL.put("source", mImageEditConfig.getSource());
            paramL.put("ext", mImageEditConfig.getExt());
            paramL.put("versionType", "old");
        }
        return paramL;
    }
}
