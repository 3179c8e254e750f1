/*
 * Default error-reload overlay that inflates the standard tips layout, labels the reload button
 * with localized text and forwards its clicks to the base callback. The tips text view is looked
 * up lazily on the first showTextWithStatus call and reused after that.
 */
package ctrip.base.ui.videoplayer.player.view.errorreload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageData;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageManager;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;

public class CTVideoPlayerViewErrorReloadView extends CTVideoPlayerViewErrorReloadBaseView {
    /**
     * Null until the first showTextWithStatus call.
     */
    private TextView mReloadTipsTv;
    /**
     * Assigned in onViewInflate, which runs inside the super constructor; a field initializer here
     * would run afterwards and overwrite it.
     */
    private TextView mReloadBtn;

    public CTVideoPlayerViewErrorReloadView(@NonNull Context context) {
        super(context);
    }

    public CTVideoPlayerViewErrorReloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CTVideoPlayerViewErrorReloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_videoplayer_error_reload_tips;
    }

    @Override
    public void onViewInflate() {
        // Called from the base constructor after the layout is attached, so the lookup searches
        // this frame's inflated children.
        mReloadBtn = findViewById(R.id.videoplayer_error_reload_btn);
        CTVideoPlayerTextStyleUtil.setTextAppearance(mReloadBtn, null);
        mReloadBtn.setText(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getButtonReloadData()));
        mReloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackWhenReloadBtnClick();
            }
        });
    }

    @Override
    public void showTextWithStatus(ErrorReloadStatus errorReloadStatus) {
        // Looks up the view and applies its style only once, on the first call.
        if (mReloadTipsTv == null) {
            mReloadTipsTv = findViewById(R.id.videoplayer_error_reload_tips_tv);
            CTVideoPlayerTextStyleUtil.setTextAppearance(mReloadTipsTv, null);
        }
        mReloadTipsTv.setText(getTextWithStatus(errorReloadStatus));
    }
}
