/*
 * Builds the row of sticker menu items shown inside the sticker popup. Option pairs each action
 * with an icon and a language model. setOptions inflates one item per option into the container
 * found in init, and routes clicks to the OnOptionItemClick set by the owner, which here is the
 * popup window.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;

import java.util.List;

public class StickerV2PopupWindowOptionsView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LinearLayout mOptionsContainer;
    private OnOptionItemClick mOptionItemClick;

    public interface OnOptionItemClick {
        void onItemClick(Option option);
    }

    /**
     * Each constant's language model is fetched when the enum is initialised. The visible text is
     * resolved from it through CTImageEditorLanguageManager each time setOptions builds a row.
     */
    public enum Option {
        DELETE(R.drawable.common_mul_edit_images_option_delete_icon
                , CTImageEditorLanguageData.getDeleteTextData()), SET_TIME(R.drawable.common_mul_edit_images_option_settime_icon
                , CTImageEditorLanguageData.getSetTimeTextData());
        public static ChangeQuickRedirect changeQuickRedirect;

        private int mIconRes;
        private CTImageEditorLanguageModel mLanguageModel;

        Option(int iconRes, CTImageEditorLanguageModel languageModel) {
            this.mIconRes = iconRes;
            this.mLanguageModel = languageModel;
        }
    }

    /**
     * Every constructor runs init, so the view works whether it is created in code or inflated
     * from XML, which is how the popup layout obtains it.
     */
    public StickerV2PopupWindowOptionsView(@NonNull Context context) {
        super(context);
        init();
    }

    public StickerV2PopupWindowOptionsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerV2PopupWindowOptionsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33701, new Class[0]).isSupported) {
            return;
        }
        // The layout is attached to this frame, and setOptions relies on options_container being
        // found here.
        LayoutInflater.from(getContext())
                .inflate(R.layout.common_multiple_images_edit_sticker_pop_option_layout, this, true);
        mOptionsContainer = findViewById(R.id.options_container);
    }

    public void setOptionItemClick(OnOptionItemClick optionItemClick) {
        this.mOptionItemClick = optionItemClick;
    }

    public void setOptions(List<Option> options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 33702, new Class[]{List.class}).isSupported) {
            return;
        }
        // The container is cleared on every call, so the rows always match the latest list and its
        // order. A null list leaves the container empty, and duplicates give duplicate rows.
        mOptionsContainer.removeAllViews();
        if (options != null) {
            for (final Option option : options) {
                // The item is inflated without a parent, so the layout parameters on its XML root
                // are not kept, and the container assigns its defaults in addView.
                View itemView = LayoutInflater.from(getContext())
                        .inflate(R.layout.common_multiple_images_edit_sticker_pop_option_item_layout, null);
                ImageView iconIv = itemView.findViewById(R.id.option_item_iv);
                TextView textTv = itemView.findViewById(R.id.option_item_tv);
                MultipleImagesEditUtil.setTextAppearance(textTv, null);
                iconIv.setImageResource(option.mIconRes);
                textTv.setText(CTImageEditorLanguageManager.getLanguageText(option.mLanguageModel));

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33703, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        // The listener is read at click time, so it may be set after the rows are
                        // built; with none set, clicks do nothing.
                        if (mOptionItemClick != null) {
                            mOptionItemClick.onItemClick(option);
                        }
                    }
                });
                mOptionsContainer.addView(itemView);
            }
        }

    }
}
