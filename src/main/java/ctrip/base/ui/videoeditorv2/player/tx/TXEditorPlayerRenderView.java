/*
 * FrameLayout that TXEditorPlayerContainer places under its edit overlay as the video layer. All
 * three constructors funnel into the three-argument one, so initialize runs once per instance and
 * creates an EditorPlayerMeasureHelper. setVideoSize has an empty body, so sizes forwarded by the
 * container change nothing here.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.base.ui.videoeditorv2.player.EditorPlayerMeasureHelper;

public class TXEditorPlayerRenderView extends FrameLayout {
    private static final String TAG = "TXEditorPlayerRenderView";
    private EditorPlayerMeasureHelper mMeasureHelper;


    public TXEditorPlayerRenderView(@NonNull Context context) {
        this(context, null, 0);
    }

    public TXEditorPlayerRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXEditorPlayerRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        mMeasureHelper = new EditorPlayerMeasureHelper();

    }


    public void setVideoSize(int videoWidth, int videoHeight, int aspectRatio) {
    }


}
