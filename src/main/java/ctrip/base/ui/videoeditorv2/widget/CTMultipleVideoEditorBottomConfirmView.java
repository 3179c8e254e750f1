/*
 * A bottom bar with a close button and a confirm button, inflated from a layout into the view
 * itself. Clicks on either button are passed to one OnBottomMenuClickListener set through
 * setBottomMenuClickListener. While no listener is set, clicks are ignored.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;

public class CTMultipleVideoEditorBottomConfirmView extends FrameLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View mCloseBtn;
    private View mConfirmBtn;
    /**
     * May be null. onClick checks it before each call.
     */
    private OnBottomMenuClickListener mListener;

    /**
     * Callbacks for the two buttons. Exactly one of them runs per click on a button.
     */
    public interface OnBottomMenuClickListener {
        void onBottomCloseBtnClick();

        void onBottomConfirmBtnClick();
    }

    /**
     * All three constructors end in initView, so the buttons are wired however the view is
     * created, in code or from XML.
     */
    public CTMultipleVideoEditorBottomConfirmView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTMultipleVideoEditorBottomConfirmView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public CTMultipleVideoEditorBottomConfirmView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35650, new Class[0]).isSupported) {
            return;
        }
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below search it directly.
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_bottom_confirm_view, this, true);
        this.mCloseBtn = findViewById(R.id.video_content_editor_bottom_close_btn);
        this.mConfirmBtn = findViewById(R.id.video_content_editor_bottom_confirm_btn);
        this.mCloseBtn.setOnClickListener(this);
        this.mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 35651, new Class[]{View.class}).isSupported) {
            return;
        }
        // Views are matched by identity against the two stored buttons. A click from any other
        // view falls through both branches and does nothing.
        if (view == this.mCloseBtn) {
            OnBottomMenuClickListener onBottomMenuClickListener = this.mListener;
            if (onBottomMenuClickListener != null) {
                onBottomMenuClickListener.onBottomCloseBtnClick();
            }
        } else if (view == this.mConfirmBtn) {
            OnBottomMenuClickListener onBottomMenuClickListener2 = this.mListener;
            if (onBottomMenuClickListener2 != null) {
                onBottomMenuClickListener2.onBottomConfirmBtnClick();
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off both callbacks.
     */
    public void setBottomMenuClickListener(OnBottomMenuClickListener bottomMenuClickListener) {
        this.mListener = bottomMenuClickListener;
    }
}
