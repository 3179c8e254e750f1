/*
 * One tab of the multi-image editor's bottom bar, made of an icon, a title and a "new" flag.
 * setView stores the model's mode, sets the title from the mode's string resource and then calls
 * setTabIcon, which needs that mode for its fallback icon and does nothing before it is set.
 * setEnableState only dims or restores the icon and title, and the flag starts hidden until
 * setNewFlagViewShow(true) is called.
 */
package ctrip.base.ui.imageeditor.multipleedit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;

public class CTMulImageEditTabItemView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until setView runs; getMode returns it as is.
     */
    private CTMulImageEditMode mMode;
    private ImageView mIconView;
    private TextView mTitleView;
    /**
     * The container of the "new" flag; its visibility is the flag's state.
     */
    private View mNewFlagiew;

    public CTMulImageEditTabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 34043, new Class[]{Context.class}).isSupported) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.common_multiple_images_edit_bottom_tab_item_layout, this, true);
        mIconView = (ImageView) view.findViewById(R.id.image_edit_icon_view);
        mTitleView = (TextView) view.findViewById(R.id.image_edit_text_tv);
        mNewFlagiew = view.findViewById(R.id.image_edit_new_flag_view);

        TextView flagTextView = (TextView) view.findViewById(R.id.image_edit_new_flag_tv);
        MultipleImagesEditUtil.setTextAppearance(mTitleView, null);
        MultipleImagesEditUtil.setTextAppearance(flagTextView, null);

        // The flag's label comes from the language manager rather than a fixed string.
        flagTextView.setText(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getNewFlagTextData()));
        setNewFlagViewShow(false);
    }

    public CTMulImageEditMode getMode() {
        return mMode;
    }

    /**
     * Searches this view's subtree for the content child on every call; the tab layout uses this
     * view to measure each tab's position and size.
     */
    public View getTabContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34045, new Class[0]);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            return findViewById(R.id.image_edit_tab_content);
        }
    }

    public void setEnableState(boolean canClick) {
        if (PatchProxy.proxy(new Object[]{new Byte(canClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34046, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Only alpha changes, to 1 or 0.5; clicks are neither blocked nor enabled here.
        mIconView.setAlpha(canClick ? 1f : 0.5f);
        mTitleView.setAlpha(canClick ? 1f : 0.5f);
    }

    public void setNewFlagViewShow(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34047, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // INVISIBLE instead of GONE keeps the flag's space, so toggling it does not move the icon
        // or title.
        mNewFlagiew.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTabIcon(String imageURL) {
        if (PatchProxy.proxy(new Object[]{imageURL}, this, changeQuickRedirect, false, 34048, new Class[]{String.class}).isSupported) {
            return;
        }
        // Before setView there is no mode to supply a fallback icon, so the icon is left
        // untouched.
        if (mMode == null) return;
        if (TextUtils.isEmpty(imageURL)) {
            // An empty or null URL shows the mode's own icon resource.
            mIconView.setImageResource(mMode.getIconRes());
        } else {
            // CENTER_CROP is set only on this path, and it stays in force for later calls that use
            // the resource icon.
            mIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The mode's icon also serves as the placeholder while loading, on failure and for an
            // empty URI.
            Drawable drawable = getResources().getDrawable(mMode.getIconRes());
            // The loaded image is rounded with a 4dp radius and resized to 25×25dp before display.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(drawable)
                    .showImageOnLoading(drawable)
                    .showImageForEmptyUri(drawable)
                    .setTapToRetryEnabled(false)
                    .setRoundParams(new RoundParams(DeviceUtil.getPixelFromDip(4f), 0, 0))
                    .setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getPixelFromDip(25f), DeviceUtil.getPixelFromDip(25f)))
                    .build();
            CtripImageLoader.getInstance().displayImage(imageURL, mIconView, options);
        }
    }

    public void setView(CTMulImageEditTabLayout.Model model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 34044, new Class[]{CTMulImageEditTabLayout.Model.class}).isSupported) {
            return;
        }
        // The model and its mode must be non-null, since getTitleRes is called on the mode right
        // away.
        mMode = model.mode;
        mTitleView.setText(mMode.getTitleRes());
        // Runs after mMode is assigned, so setTabIcon's null check passes.
        setTabIcon(model.tabIconUrl);
    }
}
