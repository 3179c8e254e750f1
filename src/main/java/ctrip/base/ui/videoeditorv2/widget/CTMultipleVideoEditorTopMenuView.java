/*
 * Top bar of the multi-video editor, holding a back button, a next button whose label and
 * background can change, a spacer whose height the caller sets, and a music player widget found on
 * demand. Clicks on back or next pass through ImageEditCheckDoubleClick.isFastDoubleClick before
 * they reach the single VideoContentEditorTopMenuListener. Clicks are dropped while that listener
 * is null.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditCheckDoubleClick;
import ctrip.base.ui.videoeditorv2.acitons.music.MusicPlayerWidget;
import ctrip.base.ui.videoeditorv2.util.ThemeColorManager;

public class CTMultipleVideoEditorTopMenuView extends FrameLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View backBtn;
    private VideoContentEditorTopMenuListener listener;
    private TextView nextBtn;
    /**
     * Spacer at the top of the layout. Its height comes only from setOffsetHeight.
     */
    private View offsetView;

    public interface VideoContentEditorTopMenuListener {
        void onBackBtnClick();

        void onNextBtnClick();
    }

    public CTMultipleVideoEditorTopMenuView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTMultipleVideoEditorTopMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35663, new Class[0]).isSupported) {
            return;
        }
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_top_menu, this, true);
        this.nextBtn = (TextView) inflate.findViewById(R.id.mul_video_editor_top_bar_next_btn);
        this.backBtn = inflate.findViewById(R.id.mul_video_editor_top_bar_back_btn);
        this.offsetView = inflate.findViewById(R.id.mul_video_editor_top_menu_offset);
        this.backBtn.setOnClickListener(this);
        this.nextBtn.setOnClickListener(this);
    }

    /**
     * The widget is looked up again on each call instead of being cached, and whatever
     * findViewById finds is cast to MusicPlayerWidget.
     */
    public MusicPlayerWidget getMusicPlayerWidget() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35665, new Class[0]);
        return proxy.isSupported ? (MusicPlayerWidget) proxy.result : (MusicPlayerWidget) findViewById(R.id.mul_video_editor_top_bar_musicplayerwidget);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 35668, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view == this.backBtn) {
            // The double-click check runs only once the view is known to be back or next, so other
            // views never call it. When it returns true the click is dropped before the listener.
            if (ImageEditCheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            VideoContentEditorTopMenuListener videoContentEditorTopMenuListener = this.listener;
            if (videoContentEditorTopMenuListener != null) {
                videoContentEditorTopMenuListener.onBackBtnClick();
            }
        } else if (view == this.nextBtn) {
            if (ImageEditCheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            VideoContentEditorTopMenuListener videoContentEditorTopMenuListener2 = this.listener;
            if (videoContentEditorTopMenuListener2 != null) {
                videoContentEditorTopMenuListener2.onNextBtnClick();
            }
        }
    }

    public void setNextTv(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 35667, new Class[]{String.class}).isSupported) {
            return;
        }
        // Null or empty text falls back to a built-in default label, so the button never ends up
        // blank.
        if (TextUtils.isEmpty(str)) {
            str = "下一步";
        }
        this.nextBtn.setText(str);
    }

    public void setOffsetHeight(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 35666, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Changes the spacer's existing params in place. Calling setLayoutParams again makes the
        // new height take effect in the next layout pass.
        ViewGroup.LayoutParams layoutParams = this.offsetView.getLayoutParams();
        layoutParams.height = i;
        this.offsetView.setLayoutParams(layoutParams);
    }

    public void setThemeColorManager(ThemeColorManager themeColorManager) {
        if (PatchProxy.proxy(new Object[]{themeColorManager}, this, changeQuickRedirect, false, 35664, new Class[]{ThemeColorManager.class}).isSupported) {
            return;
        }
        // Only the next button takes the theme. The manager must be non-null, and its drawable
        // replaces the button's background.
        this.nextBtn.setBackground(themeColorManager.getButtonBgDrawable());
    }

    public void setTopMenuViewVisibility(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 35669, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // INVISIBLE is used rather than GONE, so the bar keeps its space and the views laid out
        // around it do not move when it hides.
        setVisibility(!z ? View.INVISIBLE : View.VISIBLE);
    }

    public void setVideoContentEditorTopMenuListener(VideoContentEditorTopMenuListener videoContentEditorTopMenuListener) {
        // Replaces any earlier listener. Null is allowed and turns off both button callbacks.
        this.listener = videoContentEditorTopMenuListener;
    }
}
