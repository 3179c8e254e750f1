/*
 * Bottom menu of the crop screen: a row of aspect-ratio option icons plus close, confirm and reset
 * controls, with each click forwarded to one ClipMenuListener. The constructors inflate the layout
 * and wire the fixed buttons. setData then rebuilds the option row, and a click on an option
 * repaints the row through setSelected. currSelectedScaleType holds the highlighted option and is
 * what the confirm button reports. Selection compares by identity, so the scale types compared
 * later must be the same instances passed to setData.
 */
package ctrip.base.ui.imageeditor.multipleedit.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.base.ui.imageeditor.styleimpl.resourcediff.DiffResourceManager;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;

public class CTImageClipMenuView extends FrameLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single receiver of all clicks; while it is null, clicks are not forwarded, although an
     * option click still updates the highlight.
     */
    private ClipMenuListener mListener;

    private LinearLayout optionsContainer;
    private View closeBtn;
    private View confirmBtn;
    private TextView resetTv;

    /**
     * Set only by setColorState when an icon is highlighted, and stays null until setData receives
     * a matching currSelect or an option is tapped. A setData call whose currSelect matches no
     * entry keeps the previous value.
     */
    private CTMulImageClipScaleType currSelectedScaleType;

    public interface ClipMenuListener {
        void onCloseClick();

        void onConfirmClick(CTMulImageClipScaleType clipType);

        void onClipOptionClick(CTMulImageClipScaleType clipType);

        void onRestClick();
    }

    public void setClipMenuListener(ClipMenuListener listener) {
        mListener = listener;
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33177, new Class[0]).isSupported) {
            return;
        }
        // attachToRoot true puts the inflated views inside this FrameLayout, so findViewById on
        // root or on this finds the same children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_edit_images_clip_menu_view,
                this, true);
        optionsContainer = (LinearLayout) root.findViewById(R.id.mult_images_clip_options_container);
        closeBtn = root.findViewById(R.id.mult_images_clip_close);
        confirmBtn = root.findViewById(R.id.mult_images_clip_confirm);
        resetTv = (TextView) root.findViewById(R.id.mult_images_clip_reset_tv);
        MultipleImagesEditUtil.setTextAppearance(resetTv, null);

        closeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        resetTv.setText(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getResetTextData()));

        ImageView confirmIcon = findViewById(R.id.mult_images_clip_confirm_icon);
        confirmIcon.setImageResource(DiffResourceManager.getInstance().getConfirmIconResId());
        ImageView closeIcon = findViewById(R.id.mult_images_clip_close_icon);
        closeIcon.setImageResource(DiffResourceManager.getInstance().getCloseIconResId());
    }

    public void setData(ArrayList<CTMulImageClipScaleType> datas, CTMulImageClipScaleType currSelect) {
        if (PatchProxy.proxy(new Object[]{datas, currSelect}, this, changeQuickRedirect, false, 33178, new Class[]{ArrayList.class, CTMulImageClipScaleType.class}).isSupported) {
            return;
        }
        // Clears earlier options so repeated calls replace the row instead of appending to it; an
        // empty list leaves the row empty.
        optionsContainer.removeAllViews();
        // Each entry becomes a 32 dp icon centred in a FrameLayout with weight 1, so the options
        // split the row width equally; for example, four options each get a quarter.
        for (CTMulImageClipScaleType data : datas) {
            ImageView iconIv = new ImageView(getContext());
            iconIv.setImageResource(data.getIconRes());
            //处理选中态
            if (currSelect != null && currSelect == data) {
                setColorState(iconIv, data);
            } else {
                setColorState(iconIv, null);
            }
            // The scale type is stored as the tag; onClick and setSelected read it back to know
            // which option an icon stands for.
            iconIv.setTag(data);
            iconIv.setOnClickListener(this);

            int size = DeviceUtil.getPixelFromDip(32.0f);
            LayoutParams lp = new LayoutParams(size, size);
            lp.gravity = Gravity.CENTER;

            FrameLayout itemLayout = new FrameLayout(getContext());


            itemLayout.addView(iconIv, lp);

            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            itemLp.weight = 1;

            // setSelected relies on this shape: every child of optionsContainer is a FrameLayout
            // whose first child is the icon.
            optionsContainer.addView(itemLayout, itemLp);
        }

    }

    /**
     * When data is non-null, shows the icon at full alpha and records the type as current;
     * otherwise dims it to half alpha without touching the current type.
     */
    private void setColorState(ImageView iconIv, CTMulImageClipScaleType data) {
        if (PatchProxy.proxy(new Object[]{iconIv, data}, this, changeQuickRedirect, false, 33180, new Class[]{ImageView.class, CTMulImageClipScaleType.class}).isSupported) {
            return;
        }
        if (data != null) {
            this.currSelectedScaleType = data;
            iconIv.setAlpha(1.0f);
        } else {
            iconIv.setAlpha(0.5f);
        }
    }

    /**
     * Walks every option and highlights only the one whose tag is the same instance as scaleType.
     * A type absent from the row dims all icons and leaves currSelectedScaleType unchanged.
     */
    private void setSelected(CTMulImageClipScaleType scaleType) {
        if (PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 33179, new Class[]{CTMulImageClipScaleType.class}).isSupported) {
            return;
        }

        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            FrameLayout itemLayout = (FrameLayout) optionsContainer.getChildAt(i);
            ImageView iconIv = (ImageView) itemLayout.getChildAt(0);
            CTMulImageClipScaleType tag = (CTMulImageClipScaleType) iconIv.getTag();
            if (tag != null && tag == scaleType) {
                setColorState(iconIv, tag);
            } else {
                setColorState(iconIv, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33181, new Class[]{View.class}).isSupported) {
            return;
        }
        // The fixed buttons are matched by reference first; any other ImageView counts as an
        // option only if its tag is a scale type.
        if (v == closeBtn) {
            if (mListener != null) {
                mListener.onCloseClick();
            }
        } else if (v == confirmBtn) {
            if (mListener != null) {
                // May pass null when no option has been highlighted yet.
                mListener.onConfirmClick(currSelectedScaleType);
            }
        } else if (v == resetTv) {
            if (mListener != null) {
                mListener.onRestClick();
            }
        } else if (v instanceof ImageView) {
            if (v.getTag() instanceof CTMulImageClipScaleType) {
                CTMulImageClipScaleType tag = (CTMulImageClipScaleType) v.getTag();
                // Tapping the already highlighted option does nothing, so onClipOptionClick fires
                // only when the choice changes.
                if (tag != null && tag != currSelectedScaleType) {
                    setSelected(tag);
                    if (mListener != null) {
                        mListener.onClipOptionClick(tag);
                    }
                }
            }
        }
    }


    public CTImageClipMenuView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTImageClipMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CTImageClipMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
