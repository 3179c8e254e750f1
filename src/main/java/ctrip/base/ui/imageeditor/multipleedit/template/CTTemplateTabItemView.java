/*
 * Displays a single template category tab: a FrameLayout that inflates a layout holding one
 * TextView, which shows the tab name in white when selected and in a dimmer color otherwise. The
 * tab stores its own key and selected flag, and CTTemplateTabLayout reads them to report clicks
 * and to decide whether to scroll.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;

public class CTTemplateTabItemView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mNameTv;
    /**
     * Key reported when the tab is clicked; set by setTabData.
     */
    private String key;
    /**
     * Mirrors the last setSelected call. It is kept separately because the override below never
     * calls super, so View's own selected state is not changed by it.
     */
    private boolean isSelectedTab;

    public CTTemplateTabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 33912, new Class[]{Context.class}).isSupported) {
            return;
        }

        // With attachToRoot true, the inflated layout is added under this FrameLayout and the
        // returned view is this one, so findViewById searches the inflated content.
        View itemView = LayoutInflater.from(context).inflate(R.layout.common_multiple_edit_images_template_tab_item, this, true);
        mNameTv = (TextView) itemView.findViewById(R.id.template_tab_item_name_tv);

        MultipleImagesEditUtil.setTextAppearance(mNameTv, null);
        // Starts unselected so the text gets its color before any data is set.
        setSelected(false);
    }

    public String getTabKey() {
        return key;
    }

    public boolean isSelectedTab() {
        return isSelectedTab;
    }

    /**
     * The special style uses the fixed color #99a6ba; otherwise the semi-transparent white
     * resource is used.
     */
    public int getUnselectedTabTvColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33915, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return ImageEditorExternalApiProvider.isSpecialStyle() ? Color.parseColor("#99a6ba") : getResources().getColor(R.color.ct_imageeditor_color_white_a50);
    }

    @Override
    public void setSelected(boolean selected) {
        if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33914, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.isSelectedTab = selected;
        // Only the text color changes with selection; the flag above is what other code checks.
        mNameTv.setTextColor(selected ? getResources().getColor(R.color.ct_imageeditor_color_white) : getUnselectedTabTvColor());
    }

    /**
     * The name is shown as label text and the key is stored for click reporting; selection is set
     * separately through setSelected.
     */
    public void setTabData(String name, String key, boolean select) {
        if (PatchProxy.proxy(new Object[]{name, key, new Byte(select ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33913, new Class[]{String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        this.key = key;
        mNameTv.setText(name);
    }
}
