/*
 * Base for the loading indicator shown in the middle of the player. Unlike the error overlay, it
 * inflates nothing at construction; showLoading or showLoadingText inflates the subclass layout on
 * first use. Hiding only changes visibility, so the inflated views are kept and reused on the next
 * show.
 */
package ctrip.base.ui.videoplayer.player.view.loading;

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

/**
 * 视频播放过程中的中间loading
 */
abstract public class CTVideoPlayerLoadingBaseView extends FrameLayout {

    /**
     * Inflating with attachToRoot true returns the parent, so this ends up referring to this frame
     * and mainly marks that inflation has happened.
     */
    private View mRootView;

    public CTVideoPlayerLoadingBaseView(@NonNull Context context) {
        super(context);
    }

    public CTVideoPlayerLoadingBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CTVideoPlayerLoadingBaseView(@NonNull Context context, @Nullable AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract public int getLayoutId();

    public void checkCreateView() {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    public void showLoading() {
        checkCreateView();
        setVisibility(View.VISIBLE);
    }

    public void dismissLoading() {
        setVisibility(View.GONE);
    }

    /**
     * Inflates if needed but leaves visibility unchanged, so the text appears only once
     * showLoading has made the view visible.
     */
    public void showLoadingText() {
        checkCreateView();
        TextView TextView = mRootView.findViewById(R.id.videoplayer_center_loading_txt);
        CTVideoPlayerTextStyleUtil.setTextAppearance(TextView, null);
        if(TextView != null) {
            String tipText = CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getLoadingTipsData());
            TextView.setText(tipText);
        }
    }

}
