/*
 * Hosts a single text tip. The constructors chain to init, which inflates the guide tips layout
 * into this FrameLayout and keeps its text view, and setContentTv then writes the caller's string
 * into that view. Both methods first consult PatchProxy with the static changeQuickRedirect and
 * return early when it reports the call as supported.
 */
package ctrip.base.ui.videoeditorv2.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;

public class GuideTipsView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mContentTv;

    public GuideTipsView(@NonNull Context context) {
        this(context, null);
    }

    public GuideTipsView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideTipsView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35355, new Class[0]).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_guide_tips_layout, this, true);
        this.mContentTv = (TextView) findViewById(R.id.guide_tips_content_tv);
    }

    public void setContentTv(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 35356, new Class[]{String.class}).isSupported) {
            return;
        }
        // Relies on init having found the text view during construction.
        this.mContentTv.setText(content);
    }
}
