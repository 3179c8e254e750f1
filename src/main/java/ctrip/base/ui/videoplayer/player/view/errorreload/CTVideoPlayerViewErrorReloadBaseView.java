/*
 * Base for the overlay shown when playback fails, with a reload button. Each constructor inflates
 * the subclass layout into this frame and then calls onViewInflate, so subclasses only supply a
 * layout id and bind their views. Button clicks go through callbackWhenReloadBtnClick to the one
 * registered callback, and getTextWithStatus picks the localized tip for showTextWithStatus.
 */
package ctrip.base.ui.videoplayer.player.view.errorreload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageData;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageManager;

public abstract class CTVideoPlayerViewErrorReloadBaseView extends FrameLayout {
    private View mRootView;

    private OnReloadViewEventCallback mCallback;

    public interface OnReloadViewEventCallback {
        void onReloadBtnClick();
    }

    public CTVideoPlayerViewErrorReloadBaseView(@NonNull Context context) {
        super(context);
        init();
    }

    public CTVideoPlayerViewErrorReloadBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTVideoPlayerViewErrorReloadBaseView(@NonNull Context context, @Nullable AttributeSet attrs,
                                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs inside the super constructor chain, so onViewInflate executes before any subclass
     * constructor body or field initializer.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        onViewInflate();
    }

    abstract public int getLayoutId();

    abstract public void onViewInflate();

    abstract public void showTextWithStatus(ErrorReloadStatus errorReloadStatus);

    public void callbackWhenReloadBtnClick() {
        // Does nothing until a callback is set; setting a new one replaces the old.
        if (mCallback != null) {
            mCallback.onReloadBtnClick();
        }
    }

    public void setOnReloadViewEventCallback(OnReloadViewEventCallback callback) {
        this.mCallback = callback;
    }

    /**
     * A null status matches neither branch and yields the empty string rather than throwing.
     */
    public String getTextWithStatus(ErrorReloadStatus reloadStatus) {
        return reloadStatus == ErrorReloadStatus.NO_NET ? CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getCheckNetData()) : reloadStatus == ErrorReloadStatus.ERROR ? CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getPlayErrorData()) : "";
    }
}
