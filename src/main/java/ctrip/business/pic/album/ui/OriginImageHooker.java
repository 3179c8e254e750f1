/*
 * Binds the bottom bar of a picture-selection item view: an original-image toggle and a preview
 * button. The constructor takes an OriginImageParams built with its chained setters and wires the
 * views at once, so the item view and visibility flag must be set before construction. Taps on the
 * toggle layout flip a non-clickable CheckBox through setOriginSelected, which also swaps the icon
 * and its colour. Preview taps go to the listener from the params. notifySelectCountChange appends
 * the selected count to the preview label and enables the button only when the count is positive.
 */
package ctrip.business.pic.album.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;

import app.text.TextResources;
import app.text.TextResolver;

public class OriginImageHooker {

    public static ChangeQuickRedirect changeQuickRedirect;
    private IconFontView mChooseIconView;
    private TextView mPreViewTextView;
    private CheckBox mChoosedBox;
    private LinearLayout mChooseOriginLayout;
    /**
     * Kept after construction because the select colour and the preview listener are read from it
     * later, at toggle and click time.
     */
    private OriginImageParams originImageParams;

    public OriginImageHooker(OriginImageParams param){
        originImageParams = param;
        initView();
    }

    private void initView(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39794, new Class[0]).isSupported) {
            return;
        }
        View mItemView = originImageParams.getItemView();
        // Without an item view nothing is bound and all view fields stay null; isChooseOriginImage
        // and setOriginSelected check the box for null.
        if(mItemView == null){
            return;
        }
        // The bar root is looked up only to set its visibility at the end of this method.
        View mRoot = mItemView.findViewById(R.id.pic_select_bottom_bar);

        mChooseIconView = mItemView.findViewById(R.id.pic_select_origin_image_choose);
        mChoosedBox = mItemView.findViewById(R.id.pic_select_origin_image);
        //给大框绑定点击事件，子框不拦截点击事件
        mChoosedBox.setClickable(false);
        mChoosedBox.setText(TextResolver.resolve(TextResources.getOriginalButtonText()));

        mChooseOriginLayout = mItemView.findViewById(R.id.pic_select_origin_image_layout);

        mPreViewTextView = mItemView.findViewById(R.id.pic_select_preview);
        mPreViewTextView.setText(TextResolver.resolve(TextResources.getPreviewButtonText()));

        mChooseOriginLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39798, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The current checked state drives the toggle, so each tap inverts it.
                boolean isChoosed = mChoosedBox.isChecked();
                setOriginSelected(!isChoosed);
            }
        });

        mPreViewTextView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39799, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Looked up at click time, so a listener set on the params after construction is
                // still used.
                if (originImageParams.getOnPreViewClickedListener() != null) {
                    originImageParams.getOnPreViewClickedListener().onClick(v);
                }
            }
        });

        // showOriginImageAction is read only here, once, so changing it on the params later
        // neither shows nor hides the bar.
        if (originImageParams.showOriginImageAction) {
            mRoot.setVisibility(View.VISIBLE);
        } else {
            mRoot.setVisibility(View.GONE);
        }
    }

    public boolean isChooseOriginImage(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39796, new Class[0]);
        if(proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // False when initView returned early for a missing item view.
        if(null == mChoosedBox)
        {
            return  false;
        }
        return mChoosedBox.isChecked();
    }

    public void notifySelectCountChange(int selectCount){
        if(PatchProxy.proxy(new Object[]{new Integer(selectCount)}, this, changeQuickRedirect, false, 39797, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // A count of 3, for example, gives the preview label followed by "(3)" and enables the
        // button. A count of 0 or less restores the bare label, disables the button and sets the
        // light grey text.
        if(selectCount > 0){
            mPreViewTextView.setText(TextResolver.resolve(TextResources.getPreviewButtonText()) + "(" + selectCount +")");
            mPreViewTextView.setEnabled(true);
            mPreViewTextView.setTextColor(Color.parseColor("#333333"));
        }else{
            mPreViewTextView.setEnabled(false);
            mPreViewTextView.setText(TextResolver.resolve(TextResources.getPreviewButtonText()));
            mPreViewTextView.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    public void setOriginSelected(boolean selected){
        if(PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39795, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if(null == mChoosedBox)
        {
            return;
        }
        // Setting the current state again returns early, so the icon and its colour are left as
        // they are.
        if (selected == mChoosedBox.isChecked()) {
            return;
        }
        mChoosedBox.setChecked(selected);
        // The checked icon takes the colour from the params; the unchecked icon uses a fixed grey.
        if (selected) {
            mChooseIconView.setCode("\ued1e");
            mChooseIconView.setTextColor(originImageParams.getSelectColor());
        } else {
            mChooseIconView.setCode("\uee35");
            mChooseIconView.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Builder-style holder whose setters each return this, so calls chain, e.g. new
     * OriginImageParams().setItemView(v).setShowOriginImageAction(true). showOriginImageAction
     * defaults to false, so the bar is hidden unless it is enabled, and selectColor defaults to 0.
     */
    public static class OriginImageParams {

        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean showOriginImageAction = false;
        private int selectColor;
        private View.OnClickListener onPreViewClickedListener;
        private View itemView;

        public View getItemView() {
            return itemView;
        }

        public View.OnClickListener getOnPreViewClickedListener() {
            return onPreViewClickedListener;
        }

        public int getSelectColor() {
            return selectColor;
        }

        public OriginImageParams setItemView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        public OriginImageParams setOnPreViewClickedListener(View.OnClickListener onPreViewClickedListener) {
            this.onPreViewClickedListener = onPreViewClickedListener;
            return this;
        }

        public OriginImageParams setSelectColor(int selectColor) {
            this.selectColor = selectColor;
            return this;
        }

        public OriginImageParams setShowOriginImageAction(boolean show) {
            showOriginImageAction = show;
            return this;
        }
    }
}
