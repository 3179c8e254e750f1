/*
 * Default center loading indicator that only selects the standard loading layout. The base class
 * inflates it lazily the first time loading or its text is shown, and it also handles visibility
 * and the localized tip text.
 */
package ctrip.base.ui.videoplayer.player.view.loading;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.ctvideoplayer.R;

public class CTVideoPlayerLoadingView extends CTVideoPlayerLoadingBaseView {

    public CTVideoPlayerLoadingView(@NonNull Context context) {
        super(context);
    }

    public CTVideoPlayerLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CTVideoPlayerLoadingView(@NonNull Context context, @Nullable AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_videoplayer_center_loading;
    }
}
