/*
 * One tab of the filter tab row: an inflated label whose text color shows selection, plus a key
 * stored apart from the shown name. setTabData sets both, and getTabKey returns the key that the
 * tab layout uses for matching.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;

public class SelectFilterTabItemView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView mNameTv;
    /**
     * Holds the key given to setTabData, not the shown name; it is null until setTabData runs.
     */
    private String name;

    public SelectFilterTabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 35030, new Class[]{Context.class}).isSupported) {
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        View tabItemView = mInflater.inflate(R.layout.common_multiple_edit_images_filter_tab_item, this, true);
        mNameTv = (TextView) tabItemView.findViewById(R.id.filter_tab_item_name_tv);
        // This runs after mNameTv is found, because setSelected writes to it; each tab starts in
        // the unselected color.
        setSelected(false);
    }

    public String getTabKey() {
        return name;
    }

    @Override
    public void setSelected(boolean selected) {
        if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35032, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Switches between the two color resources. super.setSelected is not called, so
        // isSelected() and the drawable states stay unchanged.
        mNameTv.setTextColor(selected ? getResources().getColor(R.color.cc_white) : getResources().getColor(R.color.cc_white_a50));

    }

    public void setTabData(String tabName, String key) {
        if (PatchProxy.proxy(new Object[]{tabName, key}, this, changeQuickRedirect, false, 35031, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        this.name = key;
        mNameTv.setText(tabName);

    }
}
