/*
 * One tab cell in the editor's bottom bar, showing an icon and a title taken from a
 * CTMultipleVideoEditorTabModel. Its width is set by the parent
 * CTMultipleVideoEditorBottomTabView, which also counts cells of this type when resizing.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;

public class CTMultipleVideoEditorBottomTabItem extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView mIconIv;
    private TextView mTextTv;

    public CTMultipleVideoEditorBottomTabItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTMultipleVideoEditorBottomTabItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35652, new Class[0]).isSupported) {
            return;
        }
        // With attachToRoot true, inflate returns this view itself, so these lookups search its
        // own children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_bottom_tab_item_layout, this, true);
        this.mTextTv = (TextView) inflate.findViewById(R.id.bottom_bar_item_text_tv);
        this.mIconIv = (ImageView) inflate.findViewById(R.id.bottom_bar_item_icon_iv);
    }

    /**
     * The model must be non-null, and getIconRes must give a valid drawable resource id, or
     * setImageResource fails. Only content is set here; size and click handling come from the
     * parent.
     */
    public void setView(CTMultipleVideoEditorTabModel cTMultipleVideoEditorTabModel) {
        if (PatchProxy.proxy(new Object[]{cTMultipleVideoEditorTabModel}, this, changeQuickRedirect, false, 35653, new Class[]{CTMultipleVideoEditorTabModel.class}).isSupported) {
            return;
        }
        this.mTextTv.setText(cTMultipleVideoEditorTabModel.getTitle());
        this.mIconIv.setImageResource(cTMultipleVideoEditorTabModel.getIconRes());
    }
}
