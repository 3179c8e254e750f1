/*
 * Customizes CTVideoPlayerSimpleView by overriding its view factories and icon hooks: the loading
 * and error-reload views come from the Special variants, and the playing and pausing icons use the
 * pro drawables. Everything else, including when these hooks run, is inherited, and the class
 * keeps no state of its own.
 */
package ctrip.base.ui.videoplayer.player;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadBaseView;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadViewSpecial;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingBaseView;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingViewSpecial;

public class CTVideoPlayerSimpleViewPro extends CTVideoPlayerSimpleView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CTVideoPlayerSimpleViewPro(Context context) {
        super(context);
    }

    @Override
    public CTVideoPlayerLoadingBaseView createLoadingView() {
        // A Robust patch may supply the view instead; otherwise a new
        // CTVideoPlayerLoadingViewSpecial is built on this view's context on every call.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36243, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLoadingBaseView) result.result;
        }

        return new CTVideoPlayerLoadingViewSpecial(getContext());
    }

    @Override
    public CTVideoPlayerViewErrorReloadBaseView createErrorReloadView() {
        // Same pattern as the loading view: a patch result wins, else a fresh
        // CTVideoPlayerViewErrorReloadViewSpecial is returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36244, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerViewErrorReloadBaseView) result.result;
        }
        return new CTVideoPlayerViewErrorReloadViewSpecial(getContext());
    }

    /**
     * Returns a resource id, not a drawable; neither icon getter has a patch guard, so both always
     * return the same fixed ids.
     */
    @Override
    public int getPlayingIconResId() {
        return R.drawable.common_i_videoplayer_playing_pro;
    }

    @Override
    public int getPausingIconResId() {
        return R.drawable.common_i_videoplayer_pausing_pro;
    }
}
