/*
 * Base ViewGroup for an editable sticker. A subclass supplies the content view, and this class
 * wraps it with a remove anchor at the top-left, a scale-and-rotate anchor at the bottom-right,
 * and a border drawn while the sticker is shown. Showing, dismissing and removal are delegated to
 * a CTImageEditStickerHelper, and its showing state also decides whether children and the border
 * are drawn. Touches on the box go to a CTImageEditStickerMoveHelper for dragging and two-finger
 * pinch and rotate, while the adjust anchor's own touches go to a CTImageEditStickerAdjustHelper;
 * both resize only through addScale and setScale, which re-lay out the box around its current
 * center. onInitialize runs inside the constructor, so a subclass's onCreateContentView and
 * getContentLayoutParams run before that subclass's own field initializers.
 */
package ctrip.business.pic.edit.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.foundation.util.DeviceUtil;

public abstract class CTImageEditEditStickerView extends ViewGroup implements CTImageEditEditSticker, View.OnClickListener {
    private static final String TAG = "BaseImageStickerView";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Side length of the corner anchors in pixels, shared by every instance. The static block sets
     * 24dp, but each constructor overwrites it with 18dp before the anchors are added, so anchors
     * built here are 18dp.
     */
    private static int ANCHOR_SIZE = 0;
    private static int ANCHOR_SIZE_HALF = 0;
    private static final float STROKE_WIDTH = DeviceUtil.getPixelFromDip(1.5f);
    protected static final float SHADOW_RADIUS = DeviceUtil.getPixelFromDip(4.0f);
    private static final int SHADOW_COLOR = Color.parseColor("#66000000");
    private IconFontView mAdjustView;
    private View mContentView;
    /**
     * Counts down events since a touch showed the sticker. onInterceptTouchEvent sets it to -1, so
     * the down of the showing touch only brings it to 0 and that first tap does not reach
     * onContentTap.
     */
    private int mDownShowing = 0;
    private CTImageEditStickerMoveHelper mMoveHelper;
    /**
     * Scratch rectangle. onLayout stores the box bounds here in parent coordinates, and setScale
     * rebuilds it as the scaled content rectangle before calling layout.
     */
    private RectF mFrame = new RectF();
    private RectF mImageFrame = new RectF();
    private Matrix mMatrix = new Matrix();
    private float mScale = 1.0f;
    private Rect mTempFrame = new Rect();
    private CTImageEditStickerHelper<CTImageEditEditStickerView> mStickerHelper;
    private IconFontView mRemoveView;
    /**
     * Border paint. Flag 1 turns on anti-aliasing, and the shadow layer puts a dark glow around
     * the blue stroke.
     */
    private Paint PAINT = new Paint(1);

    public abstract ViewGroup.LayoutParams getContentLayoutParams();

    public abstract View onCreateContentView(Context context);

    static {
        //点状半径
        int pixelFromDip = DeviceUtil.getPixelFromDip(24.0f);
        ANCHOR_SIZE = pixelFromDip;
        ANCHOR_SIZE_HALF = pixelFromDip >> 1;
    }

    /**
     * Hook for subclasses, called from onTouchEvent on a quick tap on a sticker that was already
     * shown; it does nothing by default.
     */
    public void onContentTap() {
    }

    public CTImageEditEditStickerView(Context context) {
        this(context, (AttributeSet) null, 0);
    }
    public CTImageEditEditStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CTImageEditEditStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.PAINT.setColor(Color.parseColor("#FF0086F6"));
        this.PAINT.setStyle(Paint.Style.STROKE);
        this.PAINT.setStrokeWidth(STROKE_WIDTH);
        this.PAINT.setShadowLayer(SHADOW_RADIUS, 0.0f, 0.0f, SHADOW_COLOR);
        //点状半径
        int pixelFromDip = DeviceUtil.getPixelFromDip(18.0f);
        ANCHOR_SIZE = pixelFromDip;
        ANCHOR_SIZE_HALF = pixelFromDip >> 1;
        // ANCHOR_SIZE has to be set before this call, because getAnchorLayoutParams reads it when
        // the anchors are added.
        onInitialize(context);
    }

    private ViewGroup.LayoutParams getAnchorLayoutParams() {
        // Like most methods here, this first asks PatchProxy. When the result reports isSupported,
        // its value is returned and the body below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40609, new Class[0]);
        if (result.isSupported) {
            return (ViewGroup.LayoutParams) result.result;
        }
        // Exact size for both anchors. measureChild turns an exact dimension into that same
        // measured size, and onLayout then uses it.
        return new ViewGroup.LayoutParams(ANCHOR_SIZE, ANCHOR_SIZE);
    }

    @Override
    public void addScale(float factor) {
        if (PatchProxy.proxy(new Object[]{new Float(factor)}, this, changeQuickRedirect, false, 40608, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        // Scale factors multiply: a sticker at 1.2 given a factor of 1.5 goes to 1.8.
        setScale(getScale() * factor);
    }

    @Override
    public boolean dismiss() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40620, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return this.mStickerHelper.dismiss();
    }

    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 40610, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // The border is inset by half an anchor on every side, so its corners meet the centers of
        // the corner anchors. It is drawn before super.draw so that the children paint over it.
        if (isShowing()) {
            int i = ANCHOR_SIZE_HALF;
            int i2 = i;
            int i3 = i;
            int i4 = i;
            canvas.drawRect((float) i4, (float) i2, (float) (getWidth() - i3), (float) (getHeight() - ANCHOR_SIZE_HALF), this.PAINT);
        }
        super.draw(canvas);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{canvas, child, new Long(drawingTime)}, this, changeQuickRedirect, false, 40613, new Class[]{Canvas.class, View.class, Long.TYPE});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (!isShowing() || !super.drawChild(canvas, child, drawingTime)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public RectF getFrame() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40622, new Class[0]);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        return this.mStickerHelper.getFrame();
    }

    public RectF getImageFrame() {
        return this.mImageFrame;
    }

    @Override
    public float getScale() {
        return this.mScale;
    }

    @Override
    public boolean isShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40621, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return this.mStickerHelper.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40616, new Class[]{View.class}).isSupported) {
            return;
        }
        // Only the remove anchor is registered for clicks; the adjust anchor is driven by its own
        // touch listener.
        if (v == this.mRemoveView) {
            onRemove();
        }
    }

    public void onInitialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 40606, new Class[]{Context.class}).isSupported) {
            return;
        }
        setBackgroundColor(0);
        // The content is added first so that it is child 0; the anchors are added after it and are
        // drawn above it.
        View contentView = onCreateContentView(context);
        this.mContentView = contentView;
        contentView.setLayoutParams(getContentLayoutParams());
        addView(this.mContentView);
        this.mRemoveView = new IconFontView(context);
        this.mRemoveView.setBackgroundResource(R.drawable.common_edit_imageview_round_shape);
        // The icon font is looked up at runtime by resource name in the app's raw resources.
        this.mRemoveView.setFamily(context.getResources().getIdentifier("ct_font_imageedit", "raw", context.getPackageName()));
        //左上角移除
        this.mRemoveView.setCode("\ue92d");
        this.mRemoveView.setTextColor(-1);
        this.mRemoveView.setTextSize(1, 12.0f);
        this.mRemoveView.setShadowLayer(SHADOW_RADIUS, 0.0f, 0.0f, SHADOW_COLOR);
        addView(this.mRemoveView, getAnchorLayoutParams());
        this.mRemoveView.setOnClickListener(this);
        this.mAdjustView = new IconFontView(context);
        this.mAdjustView.setBackgroundResource(R.drawable.common_edit_imageview_round_shape);
        this.mAdjustView.setFamily(context.getResources().getIdentifier("ct_font_imageedit", "raw", context.getPackageName()));
        //右下角缩放和旋转
        this.mAdjustView.setCode("\ued97");
        this.mAdjustView.setTextSize(1, 12.0f);
        this.mAdjustView.setTextColor(-1);
        this.mAdjustView.setShadowLayer(SHADOW_RADIUS, 0.0f, 0.0f, SHADOW_COLOR);
        addView(this.mAdjustView, getAnchorLayoutParams());
        // The helper registers itself as the adjust anchor's touch listener, so no field needs to
        // hold it.
        new CTImageEditStickerAdjustHelper(this, this.mAdjustView);
        // mStickerHelper must exist before any call to isShowing, show, dismiss or remove, because
        // they all delegate to it.
        this.mStickerHelper = new CTImageEditStickerHelper<>(this);
        this.mMoveHelper = new CTImageEditStickerMoveHelper(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 40614, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (!isShowing() && ev.getAction() == 0) {
            this.mDownShowing = -1;
            show();
            return true;
        } else if (!isShowing() || !super.onInterceptTouchEvent(ev)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 40612, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        this.mFrame.set((float) l, (float) t, (float) r, (float) b);
        // Children are placed using their measured sizes: the remove anchor at the top-left, the
        // adjust anchor at the bottom-right and the content centered. Example: a 200x100 box with
        // 150x60 content places the content at 25,20 to 175,80.
        if (getChildCount() != 0) {
            this.mRemoveView.layout(0, 0, this.mRemoveView.getMeasuredWidth(), this.mRemoveView.getMeasuredHeight());
            IconFontView iconFontView = this.mAdjustView;
            iconFontView.layout((r - l) - iconFontView.getMeasuredWidth(), (b - t) - this.mAdjustView.getMeasuredHeight(), r - l, b - t);
            int i = (r - l) >> 1;
            int i2 = (b - t) >> 1;
            int measuredWidth = this.mContentView.getMeasuredWidth() >> 1;
            int measuredHeight = this.mContentView.getMeasuredHeight() >> 1;
            this.mContentView.layout(i - measuredWidth, i2 - measuredHeight, i + measuredWidth, i2 + measuredHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 40611, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // The size follows the largest child times its scale, so the content scale set in
                // setScale enlarges the box. Example: content measured at 100x40 with scale 1.5
                // gives 150x60. GONE children are skipped.
                maxWidth = Math.round(Math.max((float) maxWidth, ((float) child.getMeasuredWidth()) * child.getScaleX()));
                maxHeight = Math.round(Math.max((float) maxHeight, ((float) child.getMeasuredHeight()) * child.getScaleY()));
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }
        setMeasuredDimension(Math.max(maxWidth, getSuggestedMinimumWidth()), Math.max(maxHeight, getSuggestedMinimumHeight()));
    }

    public void onRemove() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40617, new Class[0]).isSupported) {
            // Reached from the remove anchor's click; the sticker helper does the actual removal.
            this.mStickerHelper.remove();
        }
    }

    @Override
    public void onSticker(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 40623, new Class[]{Canvas.class}).isSupported) {
            // Draws only the content, without anchors or border, shifted to the content's offset
            // inside this box. The translation stays on the canvas afterwards, so a caller that
            // reuses the canvas should save and restore around this call.
            canvas.translate(this.mContentView.getX(), this.mContentView.getY());
            this.mContentView.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 40615, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Every event goes to the move helper first, so dragging and pinching work whatever the
        // tap check below decides.
        boolean onTouch = this.mMoveHelper.onTouch(event);
        int i = event.getActionMasked();
        if (i != 0) {
            //点击事件
            if (i == 1 && this.mDownShowing >= 1 && event.getEventTime() - event.getDownTime() < ((long) ViewConfiguration.getTapTimeout())) {
                onContentTap();
                return true;
            }
        } else {
            this.mDownShowing++;
        }
        // The non-short-circuit | makes super.onTouchEvent run every time while still counting the
        // move helper's result.
        return super.onTouchEvent(event) | onTouch;
    }

    @Override
    public void registerCallback(CTImageEditStickerPortrait.Callback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 40624, new Class[]{CTImageEditStickerPortrait.Callback.class}).isSupported) {
            this.mStickerHelper.registerCallback(callback);
        }
    }

    @Override
    public boolean remove() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40619, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return this.mStickerHelper.remove();
    }

    public void setImageFrame(RectF imageFrame) {
        // Keeps the given reference as it is; this class reads it back only through getImageFrame.
        this.mImageFrame = imageFrame;
    }

    @Override
    public void setScale(float scale) {
        if (!PatchProxy.proxy(new Object[]{new Float(scale)}, this, changeQuickRedirect, false, 40607, new Class[]{Float.TYPE}).isSupported) {
            // The content is scaled through its View scale about its own pivot. The box is then
            // laid out again directly, with no measure pass, around its current center at the
            // scaled content size. Example: a box spanning x 100 to 300 with content 120 wide at
            // scale 1.5 has center 200, a frame of 140 to 260 before scaling and 110 to 290 after.
            this.mScale = scale;
            this.mContentView.setScaleX(scale);
            this.mContentView.setScaleY(this.mScale);
            int i = getLeft() + getRight() >> 1;
            int i2 = getTop() + getBottom() >> 1;
            float f = (float) i;
            float f2 = (float) i2;
            this.mFrame.set(f, f2, f, f2);
            this.mFrame.inset((float) (-(this.mContentView.getMeasuredWidth() >> 1)), (float) (-(this.mContentView.getMeasuredHeight() >> 1)));
            this.mMatrix.setScale(this.mScale, this.mScale, this.mFrame.centerX(), this.mFrame.centerY());
            this.mMatrix.mapRect(this.mFrame);
            // Rounded to whole pixels because layout takes ints; onLayout then overwrites mFrame
            // with these bounds.
            this.mFrame.round(this.mTempFrame);
            Rect rect = this.mTempFrame;
            layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public boolean show() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40618, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return this.mStickerHelper.show();
    }

    @Override
    public void unregisterCallback(CTImageEditStickerPortrait.Callback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 40625, new Class[]{CTImageEditStickerPortrait.Callback.class}).isSupported) {
            this.mStickerHelper.unregisterCallback(callback);
        }
    }
}
