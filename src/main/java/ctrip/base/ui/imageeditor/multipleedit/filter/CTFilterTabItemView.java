/*
 * Single text tab in the filter tab strip. initView inflates the item layout into this frame,
 * styles the name label and applies the unselected colour. setTabData then gives the tab its
 * display name and the key that CTFilterTabLayout matches and reports on click. setSelected only
 * recolours the label: white when selected, otherwise the colour from getUnselectedTabTvColor.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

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

public class CTFilterTabItemView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mNameTv;
    /**
     * Null until setTabData runs; the tab layout compares it against the names it is asked to
     * select.
     */
    private String key;


    public CTFilterTabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 33493, new Class[]{Context.class}).isSupported) {
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.common_multiple_edit_images_filter_tab_item, this, true);
        mNameTv = (TextView) view.findViewById(R.id.filter_tab_item_name_tv);
        //字体样式
        MultipleImagesEditUtil.setTextAppearance(mNameTv, null);
        //默认非选择状态
        setSelected(false);
    }

    public String getTabKey() {
        return key;
    }


    public int getUnselectedTabTvColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33496, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The special style uses a fixed hex colour for unselected tabs instead of the
        // half-transparent white resource.
        if (ImageEditorExternalApiProvider.isSpecialStyle()) {
            return Color.parseColor("#99a6ba");
        } else {
            return getResources().getColor(R.color.ct_imageeditor_color_white_a50);
        }
    }


    /**
     * Overridden without calling super, so the view's own selected state is not changed; only the
     * text colour shows selection.
     */
    @Override
    public void setSelected(boolean selected) {
        if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33495, new Class[]{boolean.class}).isSupported) {
            return;
        }
        int tvColor = selected ? getResources().getColor(R.color.ct_imageeditor_color_white) : getUnselectedTabTvColor();
        mNameTv.setTextColor(tvColor);
    }

    public void setTabData(String name, String uniqueKey) {
        if (PatchProxy.proxy(new Object[]{name, uniqueKey}, this, changeQuickRedirect, false, 33494, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        key = uniqueKey;
        mNameTv.setText(name);
    }

}
