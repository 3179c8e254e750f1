/*
 * Alternative error-reload overlay that uses the "_u" layout and view ids. Like the default view,
 * it labels the reload button with localized text and finds the tips text view lazily on the first
 * showTextWithStatus call. It also makes the whole overlay a click target, so tapping anywhere on
 * it requests a reload.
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

public class CTVideoPlayerViewErrorReloadViewSpecial extends CTVideoPlayerViewErrorReloadBaseView {

    private TextView mReloadTipsTv;
    /**
     * Assigned inside the super constructor through onViewInflate; an initializer on this field
     * would run later and reset it.
     */
    private TextView mReloadBtn;

    public CTVideoPlayerViewErrorReloadViewSpecial(@NonNull Context context) {
        super(context);
    }

    public CTVideoPlayerViewErrorReloadViewSpecial(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CTVideoPlayerViewErrorReloadViewSpecial(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_videoplayer_error_reload_tips_u;
    }

    @Override
    public void onViewInflate() {
        mReloadBtn = findViewById(R.id.videoplayer_error_reload_btn_u);
        CTVideoPlayerTextStyleUtil.setTextAppearance(mReloadBtn, null);
        mReloadBtn.setText(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getButtonReloadData()));
        mReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackWhenReloadBtnClick();
            }
        });
        // Registering a listener makes the frame clickable. A tap on the button is consumed by the
        // button, so each tap fires the callback once, whichever part is touched.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackWhenReloadBtnClick();
            }
        });
    }

    @Override
    public void showTextWithStatus(ErrorReloadStatus errorReloadStatus) {
        if (mReloadTipsTv == null) {
            mReloadTipsTv = findViewById(R.id.videoplayer_error_reload_tips_tv_u);
            CTVideoPlayerTextStyleUtil.setTextAppearance(mReloadTipsTv, null);
        }
        mReloadTipsTv.setText(getTextWithStatus(errorReloadStatus));
    }
}
