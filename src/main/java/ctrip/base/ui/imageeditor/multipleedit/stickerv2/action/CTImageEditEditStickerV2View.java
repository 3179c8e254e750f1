/*
 * An abstract sticker view that hosts a content view from a subclass plus a square adjust handle,
 * laying the content out centred and the handle at the bottom-right corner, with an ANCHOR_SIZE
 * margin added on every side. It converts its position, scale and rotation to and from a
 * StickerItemPropertyModel, with position stored as fractions of the image frame a subclass
 * returns, so a sticker can be saved and restored. Selection state, removal, callbacks and frame
 * come from a CTImageEditStickerV2Helper, touches go through a CTImageEditStickerV2MoveHelper, and
 * the border and handle are drawn only while that helper reports showing. Most methods first pass
 * their arguments to PatchProxy with an integer id and, when the returned result is isSupported,
 * return that result instead of running their own body.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyTextModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerImageTemplateView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the content view and its layout params, the sticker model, the image frame
 * used for percent positions, and whether the sticker may rotate.
 */
public abstract class CTImageEditEditStickerV2View extends ViewGroup implements View.OnClickListener,
        CTImageEditEditStickerV2 {

    private static final String TAG = "CTImageEditEditStickerV2View";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The handle's side length in pixels and also the margin added on each side in onMeasure and
     * the offset used in the percent conversions, so changing it shifts saved positions.
     */
    public static int ANCHOR_SIZE = DeviceUtil.getPixelFromDip(18);

    private static final float STROKE_WIDTH = DeviceUtil.getPixelFromDip(1);
    private static final int STROKE_COLOR = Color.parseColor("#dddddd");
    /**
     * Computed once at class load from ANCHOR_SIZE by a right shift; the border in draw is inset
     * by this amount so its lines run through the middle of the handle.
     */
    private static int ANCHOR_SIZE_HALF = ANCHOR_SIZE >> 1;

    private View mContentView;
    /**
     * Current scale of the content; starts at 1 and setScale refuses zero, negative or NaN values,
     * so it stays positive.
     */
    private float mScale = 1.0f;
    private ImageView mAdjustView;

    private CTImageEditStickerV2Helper<CTImageEditEditStickerV2View> mStickerHelper;
    private CTImageEditStickerV2MoveHelper mMoveHelper;
    private StickerV2DynamicSizeHelper mDynamicSizeHelper;

    /**
     * Scratch objects reused by setScale, which draw calls on every frame, so no rectangles or
     * matrices are allocated while drawing; onLayout also overwrites mFrame with the latest
     * bounds.
     */
    private Matrix mMatrix = new Matrix();

    private RectF mFrame = new RectF();
    private Rect mTempFrame = new Rect();
    /**
     * onTouchScale notifies the sticker helper only while this is true and clears it, so a run of
     * scale events triggers onScale once until something sets it back to true.
     */
    public boolean isStopTouch = true;

    /**
     * Copied unchanged into the property model by getStickerItemProperty; no unit is applied here.
     */
    private long startTime = 0;
    private long endTime = 0;


    /**
     * An instance paint despite the constant-style name; the initializer block below makes it an
     * anti-aliased grey stroke one dp wide.
     */
    private Paint BORDER_LINE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        BORDER_LINE_PAINT.setColor(STROKE_COLOR);
        BORDER_LINE_PAINT.setStyle(Paint.Style.STROKE);
        BORDER_LINE_PAINT.setAntiAlias(true);
        BORDER_LINE_PAINT.setStrokeWidth(STROKE_WIDTH);
    }

    public CTImageEditEditStickerV2View(Context context) {
        this(context, null);
    }

    public CTImageEditEditStickerV2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTImageEditEditStickerV2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onInitialize runs inside the base constructor, so a subclass's onCreateContentView
        // executes before that subclass's own field initializers and constructor body have run.
        onInitialize(context);
    }

    public void onInitialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context},
                this,
                changeQuickRedirect, false, 33619, new Class[]{Context.class}).isSupported) {
            return;
        }

        setBackgroundColor(Color.TRANSPARENT);

        // The handle is added before the content, so it is child index 0 and is drawn beneath the
        // content wherever the two overlap.
        mAdjustView = new ImageView(context);
        mAdjustView.setBackgroundResource(R.drawable.common_mul_edit_images_sticker_adjust_bg);
        mAdjustView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mAdjustView.setImageResource(R.drawable.common_mul_edit_images_sticker_extend_icon);
        final int padding = DeviceUtil.getPixelFromDip(5);
        mAdjustView.setPadding(padding, padding, padding, padding);

        // These params give the handle an exact ANCHOR_SIZE square, which measureChild in
        // onMeasure then honours.
        addView(mAdjustView, getAnchorLayoutParams());

        new CTImageEditStickerV2AdjustHelper(
                this,
                mAdjustView);


        // The subclass builds the content here; getContentView later returns it only if it is a
        // StickerTemplateBaseView.
        mContentView = onCreateContentView(context);
        addView(mContentView, getContentLayoutParams());

        // The helpers are created last, after both children exist, and each receives this view.
        mStickerHelper = new CTImageEditStickerV2Helper<>(this);
        mMoveHelper = new CTImageEditStickerV2MoveHelper(this);
        mDynamicSizeHelper = new StickerV2DynamicSizeHelper(this);

    }

    public abstract View onCreateContentView(Context context);

    public abstract ViewGroup.LayoutParams getContentLayoutParams();

    /**
     * Convenience form that lets the two-argument version allocate a fresh model.
     */
    public StickerItemPropertyModel getStickerItemProperty() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33646,
                new Class[]{});
        if (result.isSupported) {
            return (StickerItemPropertyModel) result.result;
        }

        return getStickerItemProperty(null);
    }

    public StickerItemPropertyModel getStickerItemProperty(StickerItemPropertyModel stickerModel) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{stickerModel}, this, changeQuickRedirect, false,
                33647,
                new Class[]{StickerItemPropertyModel.class});
        if (result.isSupported) {
            return (StickerItemPropertyModel) result.result;
        }
        if (stickerModel == null) {
            stickerModel = new StickerItemPropertyModel();
        }
        // Returns null, discarding the model, when the content is not an image template and has no
        // non-empty text.
        if (!isTextTempUserAbleText()) {
            return null;
        }

        List<StickerItemPropertyTextModel> stickerItemPropertyTextModelList = getTexts();

        RectF rectF = getImageFrame();
        // A missing frame or one with zero width also gives null, since positions are stored as
        // fractions of this frame.
        if (rectF == null || rectF.width() == 0) {
            return null;
        }
        final float width = rectF.width();
        final float height = rectF.height();

        // Stores the content's top-left, inside the ANCHOR_SIZE margin, relative to the frame; for
        // example frame left 100 and width 500, view x 130 and ANCHOR_SIZE 54 gives (130 - 100 +
        // 54) / 500 = 0.168, which setPropertyShow turns back into 500 * 0.168 + 100 - 54 = 130.
        if (width > 0) {
            stickerModel
                    .setPercentX((getX() - rectF.left + getPaddingSize()) / width);
            stickerModel.setPercentY((getY() - rectF.top + getPaddingSize()) / height);
        }
        stickerModel.setScale(getScale());
        // Rotation is the view's rotation in degrees as reported by View.getRotation.
        stickerModel.setAngle(getRotation());
        // The list includes texts whose content is empty, unlike the list used for the usability
        // check.
        stickerModel.setTexts(stickerItemPropertyTextModelList);
        StickerItemModel stickerItemModel = getStickerItemModel();
        // Stamping the app version into the metadata makes ifOldVersionAppDraft return false for
        // this model later, so it is restored with the frame-relative formula.
        if (stickerItemModel != null) {
            stickerItemModel.setInnerAppVer(DeviceUtil.getAppVersion());
        }
        String meteDataStr = JSON.toJSONString(stickerItemModel);
        stickerModel.setMetaData(meteDataStr);
        stickerModel.setStickerItemModel(stickerItemModel);
        stickerModel.setStartTime(getStartTime());
        stickerModel.setEndTime(getEndTime());
        return stickerModel;

    }

    public abstract StickerItemModel getStickerItemModel();

    public abstract RectF getImageFrame();


    private float getPaddingSize() {
        return ANCHOR_SIZE;
    }

    // 所有的文字
    private List<StickerItemPropertyTextModel> getTexts() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33643,
                new Class[]{});
        if (result.isSupported) {
            return (List<StickerItemPropertyTextModel>) result.result;
        }

        List<StickerItemPropertyTextModel> textList = new ArrayList<>();
        StickerTemplateBaseView contentView = getContentView();
        if (contentView != null && contentView.getTexts() != null) {
            for (StickerItemPropertyTextModel textModel : contentView.getTexts()) {
                textList.add(textModel);
            }
        }
        return textList;
    }

    // 可用的文字
    private List<StickerItemPropertyTextModel> getUseAbleTexts() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33642,
                new Class[]{});
        if (result.isSupported) {
            return (List<StickerItemPropertyTextModel>) result.result;
        }

        List<StickerItemPropertyTextModel> textList = new ArrayList<>();
        StickerTemplateBaseView contentView = getContentView();
        if (contentView != null && contentView.getTexts() != null) {
            for (StickerItemPropertyTextModel textModel : contentView.getTexts()) {
                if (!TextUtils.isEmpty(textModel.getText())) {
                    textList.add(textModel);
                }
            }
        }
        return textList;
    }

    /**
     * 是否是老版本兼容
     */
    private boolean ifOldVersionAppDraft(StickerItemPropertyModel stickerModel) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{stickerModel}, this, changeQuickRedirect, false,
                33649,
                new Class[]{StickerItemPropertyModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            if (stickerModel.isInnerIsFromTemplate()) {
                return false;
            }

            String metaData = stickerModel.getMetaData();
            if (!TextUtils.isEmpty(metaData)) {
                StickerItemModel stickerItemModel = JSON.parseObject(metaData,
                        StickerItemModel.class);
                String lastVersion = stickerItemModel.getInnerAppVer();
                return lastVersion == null;
            }
        } catch (Exception e) {

        }
        return false;
    }

    // 文字模块是否可用
    private boolean isTextTempUserAbleText() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33644,
                new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        List<StickerItemPropertyTextModel> list = getUseAbleTexts();
        if (getContentView() instanceof StickerImageTemplateView) {
            return true;
        }
        return list.size() != 0;
    }

    /**
     * Restores a saved sticker; it must run after the image frame is known, otherwise only scale
     * and rotation are applied.
     */
    public void setPropertyShow(StickerItemPropertyModel property) {
        if (PatchProxy.proxy(
                new Object[]{property}, this, changeQuickRedirect, false,
                33648,
                new Class[]{StickerItemPropertyModel.class}).isSupported) {
            return;
        }

        if (property == null) {
            return;
        }
        // Scale is applied through addScale, so it multiplies the current scale; the saved value
        // is reproduced only when the current scale is 1.
        if (property.getScale() != null && property.getScale() > 0) {
            addScale(property.getScale());
        }
        if (property.getAngle() != null) {
            // Rotation is applied before the frame check, so it takes effect even when the
            // position cannot be restored.
            setRotation(property.getAngle());
        }
        RectF rectF = getImageFrame();
        if (rectF == null || rectF.width() == 0) {
            return;
        }
        float width = rectF.width();
        float height = rectF.height();
        // An X fraction of -1 is treated as absent and leaves X unchanged; Y has no such sentinel,
        // only null.
        Float dx = property.getPercentX() != null && property.getPercentX() != -1 ?
                property.getPercentX()
                : null;
        Float dy = property.getPercentY() != null ? property.getPercentY()
                : null;


        // Drafts without a stored app version are positioned as plain fractions of the frame size,
        // ignoring the frame offset and the margin; newer drafts use the exact inverse of
        // getStickerItemProperty.
        if (ifOldVersionAppDraft(property)) {

            if (dx != null) {
                setX(width * dx);
            }
            if (dy != null) {
                setY(height * dy);

            }

        } else {

            if (dx != null) {
                setX(width * dx + rectF.left - getPaddingSize());
            }
            if (dy != null) {
                setY(height * dy + rectF.top - getPaddingSize());
            }
        }

    }

    /**
     * Delegates to the template content; nothing happens when the content is not a template.
     */
    public void clearEmptyTextHint() {
        if (PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33645,
                new Class[]{}).isSupported) {
            return;
        }

        StickerTemplateBaseView contentView = getContentView();
        if (contentView != null) {
            contentView.clearEmptyTextHint();
        }
    }


    // 公共 StickerTemplateBaseView 方法
    public StickerTemplateBaseView getContentView() {
        return mContentView instanceof StickerTemplateBaseView ?
                (StickerTemplateBaseView) mContentView : null;
    }


    private ViewGroup.LayoutParams getAnchorLayoutParams() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33625,
                new Class[]{});
        if (result.isSupported) {
            return (ViewGroup.LayoutParams) result.result;
        }

        return new ViewGroup.LayoutParams(ANCHOR_SIZE, ANCHOR_SIZE);
    }

    /**
     * Showing state lives in mStickerHelper; remove, show, dismiss, isShowing and getFrame return
     * its answers unchanged.
     */
    @Override
    public boolean remove() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33635,
                new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return mStickerHelper.remove();
    }

    @Override
    public boolean show() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33634,
                new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return mStickerHelper.show();
    }

    @Override
    public boolean dismiss() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33636,
                new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return mStickerHelper.dismiss();
    }

    @Override
    public boolean isShowing() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33637,
                new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return mStickerHelper.isShowing();
    }

    @Override
    public RectF getFrame() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33638,
                new Class[]{});
        if (result.isSupported) {
            return (RectF) result.result;
        }

        return mStickerHelper.getFrame();
    }

    /**
     * Draws only the content, shifted to its offset inside this view, without the border or
     * handle; the translation stays on the canvas after return.
     */
    @Override
    public void onSticker(Canvas canvas) {
        if (PatchProxy.proxy(
                new Object[]{canvas}, this, changeQuickRedirect, false,
                33639,
                new Class[]{Canvas.class}).isSupported) {
            return;
        }

        final float x = mContentView.getX();
        final float y = mContentView.getY();
        canvas.translate(x, y);
        mContentView.draw(canvas);
    }


    @Override
    public float getScale() {
        return mScale;
    }

    /**
     * Scales the content about its pivot, then resizes this view's own bounds about their centre.
     * Bounds are rebuilt from the measured size each time, so repeated calls do not compound:
     * measured 200 wide with centre 100 and scale 1.5 gives 100 ± 150, a layout from -50 to 250.
     */
    @Override
    public void setScale(float mScale) {
        if (PatchProxy.proxy(
                new Object[]{new Float(mScale)},
                this, changeQuickRedirect, false,
                33620,
                new Class[]{float.class}).isSupported) {
            return;
        }

        if (mScale <= 0 || Float.isNaN(mScale)) {
            return;
        }
        this.mScale = mScale;

        mContentView.setScaleX(this.mScale);
        mContentView.setScaleY(this.mScale);

        //获取当前视图的区域
        int centerX = (this.getLeft() + this.getRight()) >> 1;
        int centerY = (this.getTop() + this.getBottom()) >> 1;
        mFrame.set(centerX, centerY, centerX, centerY);
        mFrame.inset(-(this.getMeasuredWidth() >> 1), -(this.getMeasuredHeight() >> 1));
        mMatrix.setScale(mScale, mScale, mFrame.centerX(), mFrame.centerY());
        mMatrix.mapRect(mFrame);
        mFrame.round(mTempFrame);
        layout(mTempFrame.left, mTempFrame.top, mTempFrame.right, mTempFrame.bottom);

    }

    /**
     * Multiplies rather than replaces, e.g. current 2 times 0.5 gives 1; a product that is not
     * positive is ignored by setScale.
     */
    @Override
    public void addScale(float scale) {
        if (PatchProxy.proxy(
                new Object[]{new Float(scale)}, this, changeQuickRedirect, false,
                33624,
                new Class[]{float.class}).isSupported) {
            return;
        }

        setScale(getScale() * scale);
    }

    public abstract boolean canRotation();


    /**
     * 是否可以合成部分
     */
    public boolean isCanCompound() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33630,
                new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return isTextTempUserAbleText() && !isShowing();
    }

    public boolean isSelfInvisible() {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33651,
                new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Only INVISIBLE counts; a GONE view returns false.
        return getVisibility() == View.INVISIBLE;
    }


    /**
     * Hiding always dismisses the selection as well, while showing re-selects only when
     * isShowSticker is true.
     */
    public void setSelfVisibility(boolean isVisible, boolean isShowSticker) {
        if (PatchProxy.proxy(
                new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0),
                        new Byte(isShowSticker ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                33650,
                new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }

        if (isVisible) {
            setVisibility(View.VISIBLE);
            if (isShowSticker) {
                show();
            }
        } else {
            setVisibility(View.INVISIBLE);
            dismiss();
        }
    }
    // 公共方法结束

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(
                new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left),
                        new Integer(top), new Integer(right), new Integer(bottom)},
                this, changeQuickRedirect, false,
                33628,
                new Class[]{boolean.class, int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }

        mFrame.set(left, top, right, bottom);

        final int childCount = this.getChildCount();
        // With no children there is nothing to place, though the bounds are still recorded.
        if (childCount == 0) {
            return;
        }

        int width = right - left;
        int height = bottom - top;
        View anchorView = mAdjustView;
        anchorView.layout(width - anchorView.getMeasuredWidth(), height - anchorView
                        .getMeasuredHeight(), width,
                height);

        int centerLeft = width >> 1;
        int centerTop = height >> 1;
        int contentWidth = mContentView.getMeasuredWidth() >> 1;
        int contentHeight = mContentView.getMeasuredHeight() >> 1;
        mContentView.layout(centerLeft - contentWidth, centerTop - contentHeight,
                centerLeft + contentWidth, centerTop + contentHeight);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(
                new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)},
                this, changeQuickRedirect, false,
                33627,
                new Class[]{int.class, int.class}).isSupported) {
            return;
        }

        // Takes the largest non-gone child and adds ANCHOR_SIZE on each side; content 200 by 100
        // with ANCHOR_SIZE 54 measures 308 by 208, whatever the measure spec modes are.
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.round(Math.max(maxWidth, child.getMeasuredWidth()));
                maxHeight = Math.round(Math.max(maxHeight, child.getMeasuredHeight()));

                childState = View.combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight()) + ANCHOR_SIZE * 2;
        final int w = Math.max(maxWidth, getSuggestedMinimumWidth()) + ANCHOR_SIZE * 2;
        final int h = Math.max(maxHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(w, h);

    }

    /**
     * When not selected only the content is drawn, so the handle disappears while still taking
     * layout space.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{canvas, child, new Long(drawingTime)}, this, changeQuickRedirect, false,
                33629,
                new Class[]{Canvas.class, View.class, long.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (isShowing() || child == mContentView) {
            return super.drawChild(canvas, child, drawingTime);
        }
        return false;
    }

    /**
     * The border is drawn before super.draw so the children paint over it, and setScale re-applies
     * the scaled bounds on every frame in case a layout pass reset them.
     */
    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(
                new Object[]{canvas}, this, changeQuickRedirect, false,
                33626,
                new Class[]{Canvas.class}).isSupported) {
            return;
        }

        if (isShowing()) {
            canvas.drawRect(ANCHOR_SIZE_HALF, ANCHOR_SIZE_HALF,
                    getWidth() - ANCHOR_SIZE_HALF, getHeight() - ANCHOR_SIZE_HALF,
                    BORDER_LINE_PAINT);
        }
        setScale(getScale());

        super.draw(canvas);
    }

    /**
     * While not selected it never intercepts, so children get the touch; when selected it defers
     * to the ViewGroup default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{ev}, this, changeQuickRedirect, false,
                33631,
                new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        //父控件拦截，即响应事件的往下传递
        return isShowing() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{event}, this, changeQuickRedirect, false,
                33632,
                new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The bitwise OR makes super.onTouchEvent run even when the move helper consumed the
        // event; a short-circuit OR would skip it.
        final boolean dispatcher = mMoveHelper.onTouch(event, getParent());
        return dispatcher | super.onTouchEvent(event);
    }


    /**
     * Present only to satisfy View.OnClickListener.
     */
    @Override
    public void onClick(View v) {
        // 不做任何处理
    }


    /**
     * Package-private; forwards the tap only when the content is a template view.
     */
    void onContentViewTap(MotionEvent e) {
        if (PatchProxy.proxy(
                new Object[]{e}, this, changeQuickRedirect, false,
                33621,
                new Class[]{MotionEvent.class}).isSupported) {
            return;
        }

        StickerTemplateBaseView contentView = getContentView();
        if (contentView != null) {
            contentView.onContentViewTap(e);
        }
    }

    /**
     * Same as remove but discards the helper's result.
     */
    public void onRemove() {
        if (PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33633,
                new Class[]{}).isSupported) {
            return;
        }

        mStickerHelper.remove();
    }

    void onTouchUp() {
        if (PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33622,
                new Class[]{}).isSupported) {
            return;
        }

        mStickerHelper.onTouchUp();
    }

    public void onTouchScale() {
        if (PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33623,
                new Class[]{}).isSupported) {
            return;
        }

        if (isStopTouch) {
            isStopTouch = false;
            mStickerHelper.onScale();
        }
    }

    /**
     * Exposes the helper built in onInitialize; it is never null after construction.
     */
    public StickerV2DynamicSizeHelper getDynamicSizeHelper() {
        return mDynamicSizeHelper;
    }


    /**
     * Callbacks are stored by the sticker helper, not by this view.
     */
    @Override
    public void registerCallback(CTImageEditStickerV2Portrait.Callback callback) {
        if (PatchProxy.proxy(
                new Object[]{callback}, this, changeQuickRedirect, false,
                33640,
                new Class[]{CTImageEditStickerV2Portrait.Callback.class}).isSupported) {
            return;
        }

        mStickerHelper.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(CTImageEditStickerV2Portrait.Callback callback) {
        if (PatchProxy.proxy(
                new Object[]{callback}, this, changeQuickRedirect, false,
                33641,
                new Class[]{CTImageEditStickerV2Portrait.Callback.class}).isSupported) {
            return;
        }

        mStickerHelper.unregisterCallback(callback);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void refreshPopWindow() {
        if (PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33652,
                new Class[]{}).isSupported) {
            return;
        }

        mStickerHelper.refreshPopWindow();
    }

    /**
     * Marks the sticker as edited through the helper's onEdit.
     */
    public void setHasEdited() {
        if (PatchProxy.proxy(
                new Object[]{}, this, changeQuickRedirect, false,
                33653,
                new Class[]{}).isSupported) {
            return;
        }

        mStickerHelper.onEdit();
    }

}
