package ctrip.base.ui.imageeditor.multipleedit.editview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditWatermarkConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.base.ui.imageeditor.multipleedit.tags.CTAddTagModel;
import ctrip.base.ui.imageeditor.multipleedit.tags.CTImageEditTagsHelper;
import ctrip.base.ui.imageeditor.multipleedit.watermark.CTImageEditWatermarkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the multi-image editor. It draws the image fitted into the view (the "frame"),
 * holds the stickers, location tags and watermark laid over it as child views, and in clip mode
 * shows a crop window (of a fixed ratio, or free) that can be moved and resized; doClip cuts the
 * image to it. saveBitmapForMultipleImagesEdit renders image and overlays at the image's own
 * resolution. The filter model only records which filter the shown bitmap was made with.
 */
public class CTMulImageEditView extends FrameLayout implements ICTMulImageEditView {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_RESIZE = 2;

    private final ImageEditHelper mHelper = new ImageEditHelper();
    private final List<CTImageEditEditStickerV2View> mStickers = new ArrayList<>();
    private final CTMulImageEditStickerV2Helper mStickerHelper;
    private final CTImageEditTagsHelper mTagsHelper;
    private final CTImageEditWatermarkHelper mWatermarkHelper;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mClipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mBitmap;
    private boolean mDefaultBitmap = true;
    private CTImageFilterModel mFilterModel;
    private boolean mHasDrawOverlay;
    private boolean mShowLivePhotoMark;
    private CTMulImageEditMode mMode = CTMulImageEditMode.NONE;
    private OnEditListener mOnEditListener;

    private boolean mCancelClipRect;
    private int mClipBottomSpace;
    private Float mClipRatio;
    private final RectF mClipRect = new RectF();
    private int mTouchMode = TOUCH_NONE;
    private float mLastX;
    private float mLastY;

    public CTMulImageEditView(Context context) {
        this(context, null);
    }

    public CTMulImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mShadePaint.setColor(Color.parseColor("#99000000"));
        mClipPaint.setColor(Color.WHITE);
        mClipPaint.setStyle(Paint.Style.STROKE);
        mClipPaint.setStrokeWidth(dp(1.5f));
        mMarkPaint.setColor(Color.WHITE);
        mMarkPaint.setTextSize(dp(12));
        mMarkPaint.setFakeBoldText(true);
        mStickerHelper = new CTMulImageEditStickerV2Helper(this, this);
        mTagsHelper = new CTImageEditTagsHelper(this);
        mWatermarkHelper = new CTImageEditWatermarkHelper(this);
    }

    // ---- image ----

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mDefaultBitmap = bitmap == null;
        mHelper.updateFrame();
        if (mMode == CTMulImageEditMode.CLIP) {
            resetClip();
        }
        invalidate();
    }

    /** The bitmap shown, or null while none is loaded. */
    public Bitmap getValidBitmap() {
        return mBitmap;
    }

    /** True while no image has been loaded into the page yet. */
    public boolean isDefaultBitmap() {
        return mDefaultBitmap;
    }

    public CTImageFilterModel getFilterModel() {
        return mFilterModel;
    }

    public void setNewFilterModel(CTImageFilterModel filterModel) {
        mFilterModel = filterModel;
    }

    public boolean hasDrawOverlay() {
        return mHasDrawOverlay;
    }

    public void setHasDrawOverlay(boolean hasDrawOverlay) {
        mHasDrawOverlay = hasDrawOverlay;
    }

    /** Shows or hides the "LIVE" mark; true when that changed what is drawn. */
    public boolean setShowLivePhotoMark(boolean show) {
        if (mShowLivePhotoMark == show) {
            return false;
        }
        mShowLivePhotoMark = show;
        invalidate();
        return true;
    }

    public ImageEditHelper getImageEditHelper() {
        return mHelper;
    }

    @Override
    public RectF getFrame() {
        return mHelper.getFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHelper.updateFrame();
        if (mMode == CTMulImageEditMode.CLIP) {
            resetClip();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = mHelper.getFrame();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, null, frame, mBitmapPaint);
        }
        if (mShowLivePhotoMark) {
            canvas.drawText("LIVE", frame.left + dp(8), frame.top + dp(20), mMarkPaint);
        }
        if (mMode == CTMulImageEditMode.CLIP && !mCancelClipRect && !mClipRect.isEmpty()) {
            // Shade outside the crop window, then its border.
            canvas.drawRect(frame.left, frame.top, frame.right, mClipRect.top, mShadePaint);
            canvas.drawRect(frame.left, mClipRect.bottom, frame.right, frame.bottom, mShadePaint);
            canvas.drawRect(frame.left, mClipRect.top, mClipRect.left, mClipRect.bottom, mShadePaint);
            canvas.drawRect(mClipRect.right, mClipRect.top, frame.right, mClipRect.bottom, mShadePaint);
            canvas.drawRect(mClipRect, mClipPaint);
        }
    }

    // ---- edit events and modes ----

    public void setOnEditListener(OnEditListener listener) {
        mOnEditListener = listener;
    }

    @Override
    public void onEdit() {
        if (mOnEditListener != null) {
            mOnEditListener.onEdit();
        }
    }

    @Override
    public void setMode(CTMulImageEditMode mode) {
        mMode = mode == null ? CTMulImageEditMode.NONE : mode;
        mHelper.updateFrame();
        invalidate();
    }

    /** Switches mode for the clip widget: entering CLIP also places the crop window. */
    public void setMode2(CTMulImageEditMode mode) {
        setMode(mode);
        if (mMode == CTMulImageEditMode.CLIP) {
            resetClip();
        }
    }

    // ---- stickers, tags, watermark ----

    @Override
    public List<CTImageEditEditStickerV2View> getAllStickersV2() {
        return mStickers;
    }

    public CTImageEditEditStickerV2View addStickerV2(StickerTemplateBaseView templateView, StickerItemModel stickerItemModel,
                                                     StickerItemPropertyModel propertyModel, ICTImageEditStickerV2EventProvider eventProvider) {
        return mStickerHelper.addStickerV2(templateView, stickerItemModel, propertyModel, eventProvider);
    }

    public ArrayList<StickerItemPropertyModel> getStickersV2PropertyData() {
        return mStickerHelper.getStickersV2PropertyData();
    }

    public void removeAllStickerV2View() {
        mStickerHelper.removeAllStickerV2View();
    }

    /** Deselects every sticker; true when one was selected (the view will redraw). */
    public boolean setAllStickersV2Dismiss() {
        return mStickerHelper.setAllStickersV2Dismiss();
    }

    /** Hides the hint of sticker texts left empty. */
    public void clearEmptyTextHint() {
        for (CTImageEditEditStickerV2View sticker : mStickers) {
            sticker.clearEmptyTextHint();
        }
    }

    public void addStickerTagView(CTMultipleImagesEditActivity activity, List<CTAddTagModel> allTagModels,
                                  CTAddTagModel tagModel, String selectTagUrl) {
        mTagsHelper.addStickerTagView(activity, allTagModels, tagModel, selectTagUrl);
    }

    public void removeAllStickerTagView() {
        mTagsHelper.removeAllStickerTagView();
    }

    public void clearTagEditingState() {
        mTagsHelper.clearTagEditingState();
    }

    public void addWatermark(CTImageEditWatermarkConfig config) {
        mWatermarkHelper.addWatermarkView(config);
    }

    // ---- clip ----

    /** cancel: no crop window drawn (list previews). */
    public void setCancelClipRect(boolean cancel) {
        mCancelClipRect = cancel;
        invalidate();
    }

    /**
     * Prepares the page for clipping: menusHeight holds the heights of the menus covering the
     * bottom, which the image keeps clear of; cancelClipRect as in setCancelClipRect.
     */
    public void setClipConfig(boolean cancelClipRect, int[] menusHeight) {
        mCancelClipRect = cancelClipRect;
        int space = 0;
        if (menusHeight != null) {
            for (int h : menusHeight) {
                space += h;
            }
        }
        mClipBottomSpace = space;
        mHelper.updateFrame();
    }

    /** Width / height ratio of the crop window; null for a free window. */
    public void setClipRatio(Float ratio) {
        mClipRatio = ratio;
    }

    public void resetClip() {
        resetClip(0);
    }

    /** Places the crop window: the largest window of the ratio centred in the image. */
    public void resetClip(int delay) {
        RectF frame = mHelper.getFrame();
        if (frame.isEmpty()) {
            mClipRect.setEmpty();
            invalidate();
            return;
        }
        float width = frame.width();
        float height = frame.height();
        if (mClipRatio != null && mClipRatio > 0) {
            if (width / height > mClipRatio) {
                width = height * mClipRatio;
            } else {
                height = width / mClipRatio;
            }
        }
        float left = frame.centerX() - width / 2;
        float top = frame.centerY() - height / 2;
        mClipRect.set(left, top, left + width, top + height);
        invalidate();
    }

    /** The crop window in this view's coordinates (empty when none is placed). */
    public RectF getClipWindowRect() {
        return new RectF(mClipRect);
    }

    /** Cuts the image to the crop window (in image pixels) and shows the result. */
    public void doClip() {
        RectF frame = mHelper.getFrame();
        if (mBitmap == null || frame.isEmpty() || mClipRect.isEmpty()) {
            return;
        }
        float scale = mBitmap.getWidth() / frame.width();
        int x = clamp(Math.round((mClipRect.left - frame.left) * scale), 0, mBitmap.getWidth() - 1);
        int y = clamp(Math.round((mClipRect.top - frame.top) * scale), 0, mBitmap.getHeight() - 1);
        int w = clamp(Math.round(mClipRect.width() * scale), 1, mBitmap.getWidth() - x);
        int h = clamp(Math.round(mClipRect.height() * scale), 1, mBitmap.getHeight() - y);
        setImageBitmap(Bitmap.createBitmap(mBitmap, x, y, w, h));
    }

    /** The image as it now stands (after doClip, the cut image). */
    public Bitmap saveBitmap() {
        return mBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode != CTMulImageEditMode.CLIP || mCancelClipRect || mClipRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float corner = dp(24);
                if (Math.abs(x - mClipRect.right) < corner && Math.abs(y - mClipRect.bottom) < corner) {
                    mTouchMode = TOUCH_RESIZE;
                } else if (mClipRect.contains(x, y)) {
                    mTouchMode = TOUCH_MOVE;
                } else {
                    mTouchMode = TOUCH_NONE;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                if (mTouchMode == TOUCH_MOVE) {
                    moveClip(dx, dy);
                } else if (mTouchMode == TOUCH_RESIZE) {
                    resizeClip(dx, dy);
                }
                invalidate();
                return true;
            default:
                mTouchMode = TOUCH_NONE;
                return true;
        }
    }

    private void moveClip(float dx, float dy) {
        RectF frame = mHelper.getFrame();
        dx = Math.max(frame.left - mClipRect.left, Math.min(frame.right - mClipRect.right, dx));
        dy = Math.max(frame.top - mClipRect.top, Math.min(frame.bottom - mClipRect.bottom, dy));
        mClipRect.offset(dx, dy);
    }

    private void resizeClip(float dx, float dy) {
        RectF frame = mHelper.getFrame();
        float min = dp(48);
        float width = Math.max(min, Math.min(frame.right - mClipRect.left, mClipRect.width() + dx));
        float height;
        if (mClipRatio != null && mClipRatio > 0) {
            height = width / mClipRatio;
            if (mClipRect.top + height > frame.bottom) {
                height = frame.bottom - mClipRect.top;
                width = height * mClipRatio;
            }
        } else {
            height = Math.max(min, Math.min(frame.bottom - mClipRect.top, mClipRect.height() + dy));
        }
        mClipRect.right = mClipRect.left + width;
        mClipRect.bottom = mClipRect.top + height;
    }

    // ---- output ----

    /**
     * The image with its stickers, tags and watermark, at the image's own size (the view's frame
     * is scaled up onto it). Null without an image.
     */
    public Bitmap saveBitmapForMultipleImagesEdit() {
        RectF frame = mHelper.getFrame();
        if (mBitmap == null || mBitmap.isRecycled() || frame.isEmpty()) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float scale = mBitmap.getWidth() / frame.width();
        canvas.scale(scale, scale);
        canvas.translate(-frame.left, -frame.top);
        CTMulImageEditMode mode = mMode;
        mMode = CTMulImageEditMode.NONE;
        draw(canvas);
        mMode = mode;
        return out;
    }

    /** Drops the image and the overlays. */
    public void release() {
        removeAllStickerV2View();
        removeAllStickerTagView();
        mBitmap = null;
        mDefaultBitmap = true;
        mClipRect.setEmpty();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Where the image sits in the view: fitted, centred, clear of the clip menus. */
    public class ImageEditHelper {
        private final RectF mFrame = new RectF();

        /** The image's rectangle in view coordinates; empty without an image or size. */
        public RectF getFrame() {
            return mFrame;
        }

        void updateFrame() {
            int viewWidth = getWidth();
            int viewHeight = getHeight() - (mMode == CTMulImageEditMode.CLIP ? mClipBottomSpace : 0);
            if (mBitmap == null || viewWidth <= 0 || viewHeight <= 0) {
                mFrame.setEmpty();
                return;
            }
            float scale = Math.min((float) viewWidth / mBitmap.getWidth(), (float) viewHeight / mBitmap.getHeight());
            float width = mBitmap.getWidth() * scale;
            float height = mBitmap.getHeight() * scale;
            float left = (viewWidth - width) / 2;
            float top = (viewHeight - height) / 2;
            mFrame.set(left, top, left + width, top + height);
        }
    }

    /** Hears any edit made on the page. */
    public interface OnEditListener {

        void onEdit();
    }
}
