/*
 * Builds one bottom-tab cell for the image editor from an inflated layout with an icon, a title
 * and a flag view. setView binds a CTImageEditMode's icon and title resources and keeps the mode
 * for getMode. setEnableState dims or restores the cell, and setNewFlagViewShow toggles the flag,
 * which starts hidden.
 */
package ctrip.business.pic.edit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.business.pic.edit.CTImageEditMode;

public class CTImageEditTabItemView extends FrameLayout {
    /**
     * Shared static redirect read by PatchProxy.proxy at the top of each guarded method; when that
     * call reports isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View mIconView;
    private TextView mTitleView;
    private View mNewFlagiew;
    private CTImageEditMode mMode;

    public CTImageEditTabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 40639, new Class[]{Context.class}).isSupported) {
            return;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.common_image_edit_bottom_tab_item_layout, this, true);
        mIconView = root.findViewById(R.id.image_edit_icon_view);
        mTitleView = root.findViewById(R.id.image_edit_text_tv);
        mNewFlagiew = root.findViewById(R.id.image_edit_new_flag_view);
        // A new cell starts without the flag, so a caller must call setNewFlagViewShow(true) to
        // show it.
        setNewFlagViewShow(false);
    }

    /**
     * Returns null until setView has been called.
     */
    public CTImageEditMode getMode() {
        return mMode;
    }

    public void setEnableState(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 40641, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // A disabled cell is drawn at half opacity, but the flag view is not touched, so a visible
        // flag stays fully opaque.
        final float alpha = enable ? 1.0F : 0.5F;
        mIconView.setAlpha(alpha);
        mTitleView.setAlpha(alpha);
    }

    public void setNewFlagViewShow(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 40642, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // INVISIBLE rather than GONE keeps the flag's layout space, so hiding it does not shift
        // the icon or title.
        mNewFlagiew.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setView(final CTImageEditMode mode) {
        if (PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 40640, new Class[]{CTImageEditMode.class}).isSupported) {
            return;
        }
        this.mMode = mode;
        // mode must be non-null. The icon goes in as the view background, so the drawable is
        // stretched to the icon view's bounds.
        mIconView.setBackgroundResource(mode.getIconRes());
        mTitleView.setText(mode.getTitleRes());
    }
}
