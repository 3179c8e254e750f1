/*
 * Hosts a music prompt. The constructors chain to init, which inflates the music tips layout into
 * this FrameLayout and keeps its text view, and setContentTv then fills that view with a fixed
 * prompt. Both methods first consult PatchProxy with the static changeQuickRedirect and return
 * early when it reports the call as supported.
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

public class MusicTipsView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mContentTv;

    public MusicTipsView(@NonNull Context context) {
        this(context, null);
    }

    public MusicTipsView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicTipsView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35357, new Class[0]).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_music_tips_layout, this, true);
        this.mContentTv = (TextView) findViewById(R.id.music_tips_content_tv);
    }

    public void setContentTv() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35358, new Class[0]).isSupported) {
            return;
        }
        // The method takes no argument, so every call shows the same Chinese prompt.
        this.mContentTv.setText("来点音乐，动次打次!");
    }
}
