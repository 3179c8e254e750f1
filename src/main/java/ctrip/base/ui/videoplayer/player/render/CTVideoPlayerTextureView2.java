/*
 * Renders video on a TextureView whose measured size follows the video's aspect ratio instead of
 * the parent's measure spec. adaptVideoSize stores the video size, passes it to a ScaleHelper
 * built from the player and forces a relayout. onMeasure then asks that helper for the size,
 * swapping the specs first when the view is turned a quarter turn. setRotation also forces a
 * relayout, and updateTextureViewLayer refreshes the drawn layer once a size and a surface exist.
 */
package ctrip.base.ui.videoplayer.player.render;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;

public class CTVideoPlayerTextureView2 extends TextureView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Zero until adaptVideoSize gets a size; while either field is not positive, onMeasure uses
     * the default TextureView measurement and updateTextureViewLayer does nothing.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private ScaleHelper scaleHelper;

    public CTVideoPlayerTextureView2(Context context, CTVideoPlayer videoPlayer) {
        super(context);
        scaleHelper = new ScaleHelper(videoPlayer);
    }

    /**
     * 强制layout
     */
    private void forceCallRequestLayout() {
        // When the patch proxy reports the call as handled, the body is skipped; the other methods
        // here open with the same check.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36543, new Class[0]).isSupported) {
            return;
        }
        // Runs any pending parent layout at once, then requests layout for this view so that
        // onMeasure runs again with the new video size or rotation.
        parentLayout();
        requestLayout();
    }

    /**
     * 父容器layout
     */
    private void parentLayout() {
        ViewParent parent;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36544, new Class[0]).isSupported || (parent = getParent()) == null || !(parent instanceof View)) {
            return;
        }
        View parentView = (View) parent;
        // Only a parent that already has a layout request pending is measured and laid out here.
        if (!parentView.isLayoutRequested()) {
            return;
        }
        // The parent is remeasured at its current pixel size in EXACTLY mode, so its own size
        // stays as it is while its children are measured again.
        int widthSpec = MeasureSpec.makeMeasureSpec(parentView.getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(parentView.getHeight(), MeasureSpec.EXACTLY);
        if (widthSpec <= 0 || heightSpec <= 0) {
            LogUtil.d("parent_wh=0");
            return;
        }
        parentView.measure(widthSpec, heightSpec);
        // Places the parent at its current left and top shifted by its own padding, keeping its
        // current width and height.
        parentView.layout(
                parentView.getLeft() + parentView.getPaddingLeft(),
                parentView.getTop() + parentView.getPaddingTop(),
                parentView.getLeft() + parentView.getPaddingLeft() + parentView.getWidth(),
                parentView.getTop() + parentView.getPaddingTop() + parentView.getHeight());
    }

    /**
     * 区适配宽高
     */
    public void adaptVideoSize(int videoWidth, int videoHeight) {
        // A repeated call with the same width and height returns without touching the helper or
        // the layout.
        if (PatchProxy.proxy(new Object[]{videoWidth, videoHeight}, this, changeQuickRedirect, false, 36539, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported || (mVideoWidth == videoWidth && mVideoHeight == videoHeight)) {
            return;
        }
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        scaleHelper.setVideoSize(videoWidth, videoHeight);
        forceCallRequestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 36541, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // 处理rotation逻辑
        float rotationValue = getRotation();
        // At 90 or 270 degrees the view is drawn sideways, so its width has to fit the space's
        // height; after the swap a 1920x1080 space is sized as if it were 1080x1920.
        if (rotationValue == 90 || rotationValue == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        int[] expectSize = null;
        // With no known video size the helper is not asked, and the default measurement below
        // applies.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            expectSize = scaleHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if (expectSize != null) {
            setMeasuredDimension(expectSize[0], expectSize[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    @Override
    public void setRotation(float rotation) {
        if (PatchProxy.proxy(new Object[]{new Float(rotation)}, this, changeQuickRedirect, false, 36540, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        float currentRotation = getRotation();
        // An unchanged angle skips the relayout; a new angle reruns onMeasure, which reads it.
        if (rotation == currentRotation) {
            return;
        }
        super.setRotation(rotation);
        forceCallRequestLayout();
    }

    // 通过反射调用 TextureView 的隐藏方法刷新图层
    public void updateTextureViewLayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36542, new Class[0]).isSupported) {
            return;
        }
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || getSurfaceTexture() == null) {
            return;
        }
        try {
            // updateLayerAndInvalidate is a non-public TextureView method, looked up and made
            // accessible on each call; any failure is printed and otherwise ignored.
            Method updateLayerAndInvalidateMethod = TextureView.class.getDeclaredMethod("updateLayerAndInvalidate");
            updateLayerAndInvalidateMethod.setAccessible(true);
            updateLayerAndInvalidateMethod.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
