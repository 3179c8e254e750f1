package ctrip.base.ui.videoeditorv2.acitons.cover.imageclip;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;

/**
 * The cover crop view of the video editor: the image editor's view in clip mode, which also
 * tells where its crop window lies.
 */
public class ClipImageView extends CTMulImageEditView {

    public ClipImageView(Context context) {
        super(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The crop window in this view's coordinates. */
    public RectF getWindowClipFrame() {
        return getClipWindowRect();
    }
}
