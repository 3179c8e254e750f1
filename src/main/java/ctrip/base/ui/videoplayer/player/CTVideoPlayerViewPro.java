/*
 * Variant of CTVideoPlayerView that changes only visual resources and adds no state or playback
 * behaviour of its own. Each getter returns a pro-style icon, background color, drawable or layout
 * id from R. The two factory methods create the Special error-reload and loading views in place of
 * the defaults.
 */
package ctrip.base.ui.videoplayer.player;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadBaseView;
import ctrip.base.ui.videoplayer.player.view.errorreload.CTVideoPlayerViewErrorReloadViewSpecial;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingBaseView;
import ctrip.base.ui.videoplayer.player.view.loading.CTVideoPlayerLoadingViewSpecial;

public class CTVideoPlayerViewPro extends CTVideoPlayerView {
    /**
     * Checked through PatchProxy.proxy in the methods that build a color, drawable or view. A
     * supported result is returned in place of the resource lookup.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CTVideoPlayerViewPro(Context context) {
        super(context);
    }

    @Override
    public int getPlayingIconResId() {
        return R.drawable.common_i_videoplayer_playing_pro;
    }

    @Override
    public int getPausingIconResId() {
        return R.drawable.common_i_videoplayer_pausing_pro;
    }

    @Override
    public int getSwitchScreenIconExpandResId() {
        return R.drawable.common_i_videoplayer_extend_pro;
    }

    @Override
    public int getSwitchScreenIconVerticaLResId() {
        return R.drawable.common_i_videoplayer_screen_rotation_v_pro;
    }

    @Override
    public int getSwitchScreenIconHorizontalResId() {
        return R.drawable.common_i_videoplayer_screen_rotation_h_pro;
    }

    @Override
    public int getVolumeOpenIconResId() {
        return R.drawable.common_i_videoplayer_volume_open_pro;
    }

    @Override
    public int getVolumeCloseIconResId() {
        return R.drawable.common_i_videoplayer_volume_close_pro;
    }

    @Override
    public int getBackIconResId() {
        return R.drawable.common_i_videoplayer_back_pro;
    }

    @Override
    public int getCloseIconResId() {
        return R.drawable.common_i_videoplayer_close_pro;
    }

    @Override
    public int getTopMenuContainerBgResId() {
        return R.drawable.common_videoplayer_top_mune_container_bg_pro;
    }

    @Override
    public int getBottomTitleLayoutBgColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36369, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The color is resolved against this view's context on each call rather than stored.
        return ContextCompat.getColor(getContext(), R.color.common_videoplayer_content_bg_i_color);
    }

    @Override
    public Drawable getBottomActionLayoutBgDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36370, new Class[0]);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // The background drawable is looked up again through ContextCompat on every call. No
        // instance is kept here.
        return ContextCompat.getDrawable(getContext(), R.drawable.common_videoplayer_bottom_mune_bg_pro);
    }

    @Override
    public int getReplayLayoutId() {
        return R.layout.layout_common_videoplayer_replay_view_u;
    }

    @Override
    public CTVideoPlayerViewErrorReloadBaseView createErrorReloadView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36372, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerViewErrorReloadBaseView) result.result;
        }
        // A new error-reload view is created on each call, bound to this view's context.
        return new CTVideoPlayerViewErrorReloadViewSpecial(getContext());
    }

    @Override
    public CTVideoPlayerLoadingBaseView createLoadingView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36371, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerLoadingBaseView) result.result;
        }
        // A new loading view is created on each call as well, using the Special class instead of
        // the parent's default.
        return new CTVideoPlayerLoadingViewSpecial(getContext());
    }

}
