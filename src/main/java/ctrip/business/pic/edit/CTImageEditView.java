/*
 * Keeps one image plus the user's edits as separate state: stroke lists for doodle and mosaic,
 * child text-sticker views and a crop rectangle, all in view coordinates over mFrame, the
 * rectangle where the fitted image is drawn. onTouchEvent routes each gesture by the current mode;
 * onDraw paints image, mosaic, doodles and crop shade, and the FrameLayout draws the sticker
 * children above. saveBitmap renders the same view through a scaled canvas to get full-resolution
 * output, and doClip cuts that output and restarts from it. A CaptureLister, when set, hears
 * finished edit steps, sticker selection and each touch down.
 */
package ctrip.business.pic.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.business.pic.edit.sticker.CTImageEditEditSticker;
import ctrip.business.pic.edit.sticker.CTImageEditEditStickerView;
import ctrip.business.pic.edit.sticker.CTImageEditStickerPortrait;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas of the single-image editor. It shows the image fitted into the view and, by mode,
 * lets the user draw (DOODLE, red strokes), pixelate (MOSAIC, strokes that reveal a coarse copy
 * of the image), place text stickers (TEXT) or crop (CLIP, a movable and resizable window).
 * saveBitmap bakes everything into a bitmap of the image's own size; setImageBitmap starts over
 * from a new image with no strokes or stickers.
 */
public class CTImageEditView extends FrameLayout implements CTImageEditStickerPortrait.Callback {
    private static final int DOODLE_COLOR = Color.parseColor("#FFFF3B30");
    /**
     * Side of one mosaic block in image pixels: the image is shrunk by this factor and stretched
     * back, e.g. 4000 x 3000 becomes 125 x 93 before being scaled up to the frame.
     */
    private static final int MOSAIC_BLOCK = 32;

    private Bitmap mBitmap;
    /**
     * Frame-sized pixelated copy for the mosaic shader; null whenever it must be rebuilt, after a
     * new image or a new frame.
     */
    private Bitmap mMosaicBitmap;
    /**
     * Where the image is drawn inside the view, fitted and centred; empty while there is no image
     * or no size, and then nothing is drawn and saveBitmap adds no edits.
     */
    private final RectF mFrame = new RectF();
    private CTImageEditMode mMode = CTImageEditMode.NONE;
    private CaptureLister mCaptureLister;

    private final List<Path> mDoodlePaths = new ArrayList<>();
    private final List<Path> mMosaicPaths = new ArrayList<>();
    /**
     * Stroke counts at the last setMode call; cancelDoodle and cancelMosaic trim the lists back to
     * them.
     */
    private int mDoodleSessionStart;
    private int mMosaicSessionStart;
    /**
     * The stroke being drawn, already in its list; null between gestures.
     */
    private Path mCurrentPath;
    private final Paint mDoodlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final List<TextStickerView> mStickers = new ArrayList<>();

    private final RectF mClipRect = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mClipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True when the current crop gesture began within 24 dp of the window's bottom-right corner,
     * so it resizes instead of moving the window.
     */
    private boolean mResizingClip;
    private float mLastX;
    private float mLastY;

    public CTImageEditView(Context context) {
        this(context, null);
    }

    public CTImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the image and strokes would not be
        // drawn.
        setWillNotDraw(false);
        mDoodlePaint.setStyle(Paint.Style.STROKE);
        mDoodlePaint.setStrokeCap(Paint.Cap.ROUND);
        mDoodlePaint.setStrokeJoin(Paint.Join.ROUND);
        mDoodlePaint.setColor(DOODLE_COLOR);
        mDoodlePaint.setStrokeWidth(dp(4));
        mMosaicPaint.setStyle(Paint.Style.STROKE);
        mMosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mMosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        mMosaicPaint.setStrokeWidth(dp(24));
        mShadePaint.setColor(Color.parseColor("#99000000"));
        mClipPaint.setStyle(Paint.Style.STROKE);
        mClipPaint.setColor(Color.WHITE);
        mClipPaint.setStrokeWidth(dp(1.5f));
    }

    public void setCaptureLister(CaptureLister lister) {
        mCaptureLister = lister;
    }

    /** Shows a new image and drops all strokes, stickers and the crop window. */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMosaicBitmap = null;
        mDoodlePaths.clear();
        mMosaicPaths.clear();
        mDoodleSessionStart = 0;
        mMosaicSessionStart = 0;
        clearAllStickerView();
        // updateFrame must come before resetClip, which copies the new frame into the crop window.
        updateFrame();
        resetClip();
    }

    public CTImageEditMode getMode() {
        return mMode;
    }

    /** Enters a mode; each mode's cancel drops only what was done since it was entered. */
    public void setMode(CTImageEditMode mode) {
        // A null mode means NONE. Recording the list sizes here starts a new session for the
        // cancel methods.
        mMode = mode == null ? CTImageEditMode.NONE : mode;
        mDoodleSessionStart = mDoodlePaths.size();
        mMosaicSessionStart = mMosaicPaths.size();
        if (mMode == CTImageEditMode.CLIP) {
            resetClip();
        }
        // Entering any mode deselects every sticker.
        for (TextStickerView sticker : mStickers) {
            sticker.dismiss();
        }
        invalidate();
    }

    // ---- doodle and mosaic ----

    public boolean isDoodleEmpty() {
        return mDoodlePaths.isEmpty();
    }

    public boolean isMosaicEmpty() {
        return mMosaicPaths.isEmpty();
    }

    public void undoDoodle() {
        // Undo removes the newest stroke even if it came from an earlier session; cancel then
        // finds the list at or below its start and removes nothing.
        if (!mDoodlePaths.isEmpty()) {
            mDoodlePaths.remove(mDoodlePaths.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mMosaicPaths.isEmpty()) {
            mMosaicPaths.remove(mMosaicPaths.size() - 1);
            invalidate();
        }
    }

    public void cancelDoodle() {
        while (mDoodlePaths.size() > mDoodleSessionStart) {
            mDoodlePaths.remove(mDoodlePaths.size() - 1);
        }
        invalidate();
    }

    public void cancelMosaic() {
        while (mMosaicPaths.size() > mMosaicSessionStart) {
            mMosaicPaths.remove(mMosaicPaths.size() - 1);
        }
        invalidate();
    }

    // ---- text stickers ----

    /** Adds a text sticker in the middle of the image and opens the text dialog for it. */
    public void addStickerText(CTImageEditText text) {
        final TextStickerView sticker = new TextStickerView(getContext());
        sticker.setText(text);
        sticker.registerCallback(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the view, which also centres it on the image because mFrame is centred the
        // same way.
        params.gravity = Gravity.CENTER;
        addView(sticker, params);
        mStickers.add(sticker);
        sticker.show();
        if (text == null || text.isEmpty()) {
            // A sticker added without text opens its edit dialog right away; if the dialog returns
            // no text it stays blank, and checkSavedNullSticker can drop it later.
            sticker.onContentTap();
        }
        notifyAction();
    }

    public int getAllStickerViewSize() {
        return mStickers.size();
    }

    public void clearAllStickerView() {
        // Loops over a copy, so the removals cannot disturb the iteration.
        for (TextStickerView sticker : new ArrayList<>(mStickers)) {
            removeView(sticker);
        }
        mStickers.clear();
    }

    public void removeLastStickerView() {
        if (!mStickers.isEmpty()) {
            TextStickerView last = mStickers.remove(mStickers.size() - 1);
            removeView(last);
        }
    }

    /** Drops stickers whose text is empty, before the image is saved. */
    public void checkSavedNullSticker() {
        // A copy is iterated because matching stickers are removed from mStickers inside the loop.
        for (TextStickerView sticker : new ArrayList<>(mStickers)) {
            if (sticker.getText() == null || sticker.getText().isEmpty()) {
                mStickers.remove(sticker);
                removeView(sticker);
            }
        }
    }

    @Override
    public <V extends View & CTImageEditEditSticker> void onDismiss(V stickerView) {
        invalidate();
    }

    @Override
    public <V extends View & CTImageEditEditSticker> void onShowing(V stickerView) {
        // Showing one sticker dismisses all others, and bringToFront draws it above its siblings.
        for (TextStickerView other : mStickers) {
            if (other != stickerView) {
                other.dismiss();
            }
        }
        stickerView.bringToFront();
        if (mCaptureLister != null) {
            mCaptureLister.onStickerShow();
        }
    }

    @Override
    public <V extends View & CTImageEditEditSticker> boolean onRemove(V stickerView) {
        mStickers.remove(stickerView);
        removeView(stickerView);
        notifyAction();
        return true;
    }

    // ---- clip ----

    /** Puts the crop window back on the whole image. */
    public void resetClip() {
        // Copies the frame, so with an empty frame the window is empty too and doClip does
        // nothing.
        mClipRect.set(mFrame);
        invalidate();
    }

    public void cancelClip() {
        // An empty window is not drawn and makes doClip return early until resetClip or a new
        // setMode(CLIP).
        mClipRect.setEmpty();
        invalidate();
    }

    /** Cuts the image to the crop window (the result is shown by the next setImageBitmap). */
    public void doClip() {
        if (mBitmap == null || mFrame.isEmpty() || mClipRect.isEmpty()) {
            return;
        }
        // Cuts from the rendered output, so strokes and stickers become part of the cut image.
        Bitmap full = saveBitmap();
        if (full == null) {
            return;
        }
        // Maps view pixels to image pixels: e.g. a 2000 px wide image in a 1000 px frame at left
        // 40 gives scale 2, and a window left of 140 becomes x = (140 - 40) * 2 = 200.
        float scale = full.getWidth() / mFrame.width();
        // The clamps keep the cut inside the bitmap and at least 1 x 1 pixels, even after
        // rounding.
        int x = clamp(Math.round((mClipRect.left - mFrame.left) * scale), 0, full.getWidth() - 1);
        int y = clamp(Math.round((mClipRect.top - mFrame.top) * scale), 0, full.getHeight() - 1);
        int w = clamp(Math.round(mClipRect.width() * scale), 1, full.getWidth() - x);
        int h = clamp(Math.round(mClipRect.height() * scale), 1, full.getHeight() - y);
        // setImageBitmap then clears strokes, stickers and the mosaic cache, already baked into
        // the new image, and resets the window to it.
        setImageBitmap(Bitmap.createBitmap(full, x, y, w, h));
    }

    // ---- output ----

    /** The image with strokes and stickers, at the image's own size; null without an image. */
    public Bitmap saveBitmap() {
        if (mBitmap == null || mFrame.isEmpty()) {
            // Without a frame the bare image is returned, with no edits drawn.
            return mBitmap;
        }
        for (TextStickerView sticker : mStickers) {
            // Stickers are dismissed first so they are drawn in their unselected state.
            sticker.dismiss();
        }
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float scale = mBitmap.getWidth() / mFrame.width();
        // Scale then translate puts the frame's top-left at 0,0 and makes it fill the bitmap: with
        // a 1000 x 750 frame at (40, 100) and a 2000 x 1500 image, view point (40, 100) maps to
        // (0, 0) and (1040, 850) to (2000, 1500).
        canvas.scale(scale, scale);
        canvas.translate(-mFrame.left, -mFrame.top);
        CTImageEditMode mode = mMode;
        // Drawing with NONE keeps the crop shade and outline out of the output; the mode is put
        // back afterwards.
        mMode = CTImageEditMode.NONE;
        // draw runs onDraw and draws the sticker child views through the same transform.
        draw(canvas);
        mMode = mode;
        return out;
    }

    // ---- drawing and touch ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    private void updateFrame() {
        if (mBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            mFrame.setEmpty();
            return;
        }
        // Fit-centre: the smaller ratio keeps the whole image visible. A 4000 x 3000 image in a
        // 1080 x 1920 view gives scale 0.27, a 1080 x 810 frame and a top of 555.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float width = mBitmap.getWidth() * scale;
        float height = mBitmap.getHeight() * scale;
        mFrame.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        // The mosaic copy is sized to the frame, so a new frame needs a new copy.
        mMosaicBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // Layers go image, mosaic strokes, doodle strokes, then in CLIP mode the shade and
        // outline, so doodles stay visible over mosaic.
        canvas.drawBitmap(mBitmap, null, mFrame, mBitmapPaint);
        if (!mMosaicPaths.isEmpty()) {
            ensureMosaicShader();
            for (Path path : mMosaicPaths) {
                canvas.drawPath(path, mMosaicPaint);
            }
        }
        for (Path path : mDoodlePaths) {
            canvas.drawPath(path, mDoodlePaint);
        }
        if (mMode == CTImageEditMode.CLIP && !mClipRect.isEmpty()) {
            // Full-width bands above and below the window plus side bands between its top and
            // bottom cover the frame outside it without darkening any area twice.
            canvas.drawRect(mFrame.left, mFrame.top, mFrame.right, mClipRect.top, mShadePaint);
            canvas.drawRect(mFrame.left, mClipRect.bottom, mFrame.right, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame.left, mClipRect.top, mClipRect.left, mClipRect.bottom, mShadePaint);
            canvas.drawRect(mClipRect.right, mClipRect.top, mFrame.right, mClipRect.bottom, mShadePaint);
            canvas.drawRect(mClipRect, mClipPaint);
        }
    }

    /** A coarse copy of the image (blocks of MOSAIC_BLOCK pixels) placed over the frame. */
    private void ensureMosaicShader() {
        if (mMosaicBitmap != null) {
            return;
        }
        int w = Math.max(1, mBitmap.getWidth() / MOSAIC_BLOCK);
        int h = Math.max(1, mBitmap.getHeight() / MOSAIC_BLOCK);
        // Both scalings use no filtering, which keeps hard block edges instead of blurring them.
        Bitmap small = Bitmap.createScaledBitmap(mBitmap, w, h, false);
        mMosaicBitmap = Bitmap.createScaledBitmap(small, Math.max(1, (int) mFrame.width()), Math.max(1, (int) mFrame.height()), false);
        BitmapShader shader = new BitmapShader(mMosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Moving the shader origin to the frame's corner lines each mosaic pixel up with the image
        // beneath it, so a stroke reveals the coarse copy along its path.
        matrix.setTranslate(mFrame.left, mFrame.top);
        shader.setLocalMatrix(matrix);
        mMosaicPaint.setShader(shader);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mCaptureLister != null) {
            // Reported on every touch down, whatever the mode.
            mCaptureLister.onTouchDown();
        }
        if (mMode == CTImageEditMode.DOODLE || mMode == CTImageEditMode.MOSAIC) {
            // Doodle, mosaic and clip consume the whole gesture; other modes only deselect
            // stickers on down and leave the rest to the FrameLayout.
            return onPathTouch(event, mMode == CTImageEditMode.DOODLE ? mDoodlePaths : mMosaicPaths);
        }
        if (mMode == CTImageEditMode.CLIP) {
            return onClipTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (TextStickerView sticker : mStickers) {
                sticker.dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean onPathTouch(MotionEvent event, List<Path> paths) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                // Added on touch down so the stroke shows while it is drawn; a tap leaves a path
                // of a single point.
                paths.add(mCurrentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null) {
                    mCurrentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // One doAction per finished stroke, also when the gesture is cancelled.
                mCurrentPath = null;
                notifyAction();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the later events of this gesture coming here.
        return true;
    }

    private boolean onClipTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starting anywhere else moves the whole window.
                mResizingClip = Math.abs(x - mClipRect.right) < dp(24) && Math.abs(y - mClipRect.bottom) < dp(24);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                float min = dp(48);
                if (mResizingClip) {
                    // Resizing keeps the top-left corner fixed, the window at least 48 dp wide and
                    // tall, and its bottom-right corner inside the frame.
                    mClipRect.right = Math.max(mClipRect.left + min, Math.min(mFrame.right, mClipRect.right + dx));
                    mClipRect.bottom = Math.max(mClipRect.top + min, Math.min(mFrame.bottom, mClipRect.bottom + dy));
                } else {
                    // Moving clamps the step so the window stays inside the frame, e.g. with 10 px
                    // between window and frame on the left, a step of -30 becomes -10.
                    dx = Math.max(mFrame.left - mClipRect.left, Math.min(mFrame.right - mClipRect.right, dx));
                    dy = Math.max(mFrame.top - mClipRect.top, Math.min(mFrame.bottom - mClipRect.bottom, dy));
                    mClipRect.offset(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // One doAction per crop gesture, at its end; a cancelled gesture sends none.
                notifyAction();
                return true;
            default:
                return true;
        }
    }

    private void notifyAction() {
        if (mCaptureLister != null) {
            mCaptureLister.doAction();
        }
    }

    private static int clamp(int value, int min, int max) {
        // When min exceeds max the result is min, e.g. clamp(5, 1, 0) gives 1.
        return Math.max(min, Math.min(max, value));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A text sticker: the text in its colour; tapping it while selected edits it. */
    private class TextStickerView extends CTImageEditEditStickerView {
        private TextView mTextView;
        private CTImageEditText mText;

        TextStickerView(Context context) {
            super(context);
        }

        void setText(CTImageEditText text) {
            mText = text;
            // The text reaches the TextView only once onCreateContentView has made it; mText is
            // kept either way.
            if (mTextView != null && text != null) {
                mTextView.setText(text.getText());
                mTextView.setTextColor(text.getColor());
            }
        }

        CTImageEditText getText() {
            return mText;
        }

        @Override
        public ViewGroup.LayoutParams getContentLayoutParams() {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public View onCreateContentView(Context context) {
            mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            mTextView.setTextColor(Color.WHITE);
            return mTextView;
        }

        @Override
        public void onContentTap() {
            CTImageEditTextEditDialog dialog = new CTImageEditTextEditDialog(getContext(), new CTImageEditTextEditDialog.Callback() {
                @Override
                public void onText(CTImageEditText text) {
                    // An empty result keeps the sticker's old text and sends no doAction.
                    if (text == null || TextUtils.isEmpty(text.getText())) {
                        return;
                    }
                    setText(text);
                    notifyAction();
                }
            });
            // The dialog opens prefilled with the current text.
            dialog.setText(mText);
            dialog.show();
        }
    }

    /** Hears the canvas: an edit step was made, a sticker was selected, a touch began. */
    public interface CaptureLister {

        /**
         * Called when a stroke or crop gesture ends, and when a sticker is added, removed or given
         * new text.
         */
        void doAction();

        /**
         * Called when a sticker becomes selected, after all others were dismissed.
         */
        void onStickerShow();

        /**
         * Called on every touch down on the canvas, before the mode handles it.
         */
        void onTouchDown();
    }
}
