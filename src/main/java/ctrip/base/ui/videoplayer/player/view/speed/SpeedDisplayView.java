/*
 * Inflates a fixed label that shows "2.0x" followed by localized speed text from the language
 * manager. The text is set once during construction, and this class offers no method to change it
 * afterwards.
 */
package ctrip.base.ui.videoplayer.player.view.speed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageData;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageManager;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;

public class SpeedDisplayView extends FrameLayout {
    private TextView mSpeedDisplayTv;

    /**
     * The shorter constructors chain to the three-argument one, so init runs once per instance
     * whichever constructor is used.
     */
    public SpeedDisplayView(@NonNull Context context) {
        this(context, null);
    }

    public SpeedDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedDisplayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot true, the layout is added as a child of this FrameLayout and the
        // returned view is this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.common_videoplayer_playspeed_display_view,
                this, true);
        mSpeedDisplayTv = rootView.findViewById(R.id.speed_display_tv);
        CTVideoPlayerTextStyleUtil.setTextAppearance(mSpeedDisplayTv);
        String speedText = CTVideoPlayerLanguageManager
                .getLanguageText(CTVideoPlayerLanguageData.getSpeedDisplayTextData());
        // The "2.0x" part is a literal and does not follow any selected playback rate.
        mSpeedDisplayTv.setText("2.0x " + speedText);
    }
}
