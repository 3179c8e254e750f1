/*
 * Alternative center loading indicator that differs from the default only in returning the "_u"
 * loading layout. Inflation on first show, visibility toggling and the localized tip text all come
 * from the base class.
 */
package ctrip.base.ui.videoplayer.player.view.loading;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.ctvideoplayer.R;

public class CTVideoPlayerLoadingViewSpecial extends CTVideoPlayerLoadingBaseView {

    public CTVideoPlayerLoadingViewSpecial(@NonNull Context context) {
        super(context);
    }

    public CTVideoPlayerLoadingViewSpecial(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CTVideoPlayerLoadingViewSpecial(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_videoplayer_center_loading_u;
    }
}
