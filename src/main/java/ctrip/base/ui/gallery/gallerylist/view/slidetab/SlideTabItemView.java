/*
 * A single tab cell for the slide tab strip. It inflates a layout with a name label, a count label
 * and an indicator view, then switches the cell between a selected and an unselected look.
 * setTabName binds and keeps a SlideTabItemModel, and the owning strip reads that model's name and
 * index when the cell is tapped.
 */
package ctrip.base.ui.gallery.gallerylist.view.slidetab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;

import app.bridge.TextStrokeHelper;

public class  SlideTabItemView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mCountTv;
    private TextView mNameTv;
    private SlideTabItemModel mSlideTabItemModel;
    private View mTabView;
    public SlideTabItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true puts the layout's views inside this frame, so the three
     * lookups below search those new children. The final setSelected(false) gives every new cell
     * the unselected look until the strip selects it.
     */
    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 32696, new Class[]{Context.class}).isSupported) {
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.common_galleryv2_slidetab_item_view,
                this, true);
        mNameTv = (TextView) view.findViewById(R.id.galleryv2_tab_item_name_tv);
        mCountTv = (TextView) view.findViewById(R.id.galleryv2_tab_item_count_tv);
        mTabView = view.findViewById(R.id.galleryv2_tab_item_icon_view);
        this.setSelected(false);
    }

    public SlideTabItemModel getSlideTabItemModel() {
        return mSlideTabItemModel;
    }

    @Override
    public void setSelected(boolean selected) {
        if (PatchProxy.proxy(new Object[]{(byte) (selected ? 1 : 0)}, this, changeQuickRedirect, false, 32698, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Selected cells get darker text and a heavier stroke than unselected ones. INVISIBLE,
        // rather than GONE, keeps the indicator's space, so the cell's layout does not shift when
        // the selection changes.
        if (selected) {
            mNameTv.setTextColor(Color.parseColor("#333333"));
            TextStrokeHelper.applyStrokeToView(mNameTv,1.5f);
        } else {
            mNameTv.setTextColor(Color.parseColor("#666666"));
            TextStrokeHelper.applyStrokeToView(mNameTv,0.1f);

        }
        // Redraws the name so that the stroke width just applied is shown.
        mNameTv.invalidate();
        mTabView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public void setTabName(SlideTabItemModel mSlideTabItemModel) {
        if (PatchProxy.proxy(new Object[]{mSlideTabItemModel}, this, changeQuickRedirect, false, 32697, new Class[]{SlideTabItemModel.class}).isSupported) {
            return;
        }
        // The stored model is what getSlideTabItemModel returns. A count of zero or less hides the
        // count label: count 0 shows no "(0)", while count 12 shows "(12)".
        this.mSlideTabItemModel = mSlideTabItemModel;
        mNameTv.setText(mSlideTabItemModel.firstTabName);
        mCountTv.setText("(" + mSlideTabItemModel.count + ")");
        if(mSlideTabItemModel.count <=0)
        {
            mCountTv.setVisibility(GONE);
        }
        else {
            mCountTv.setVisibility(VISIBLE);
        }
    }

}
