/*
 * Shows the first text slot of a "text17" sticker in a centred TextView. mText holds the current
 * text: binding fills it from the model, and the edit dialog replaces it. getTexts reports it back
 * as a one-entry list. clearEmptyTextHint hides the hint before saving, and a finished edit puts
 * the hint back.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceFileType;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourcesUtil;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditStickerV2TextEditDialog;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyTextModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerTextModeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-line text sticker (template "text17"): shows the sticker's text in its font (or its
 * hint while empty); tapping it while selected opens the text edit dialog.
 */
public class StickerText17TemplateView extends StickerTemplateBaseView {
    private final TextView mTextView;
    /**
     * The text getTexts returns and the dialog starts from; it may be null when the slot has no
     * default text.
     */
    private String mText;
    /**
     * Kept so the hint can be restored after clearEmptyTextHint has removed it.
     */
    private String mPlaceholder;

    public StickerText17TemplateView(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        // A translucent white, so the hint reads as lighter than the white text.
        mTextView.setHintTextColor(Color.parseColor("#99FFFFFF"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onBindData(StickerItemModel stickerItemModel) {
        // Only the first text slot is used and any further slots are ignored; a null or empty list
        // leaves text, hint and font all null.
        StickerTextModeModel textMode = null;
        if (stickerItemModel != null && stickerItemModel.getTexts() != null && !stickerItemModel.getTexts().isEmpty()) {
            textMode = stickerItemModel.getTexts().get(0);
        }
        mText = textMode == null ? null : textMode.getText();
        mPlaceholder = textMode == null ? null : textMode.getPlaceholder();
        String fontUrl = textMode == null ? null : textMode.getFontUrl();
        // A font is applied only when the URL is non-empty and the lookup gives a cached file.
        // Otherwise the view keeps whatever typeface it already had, including one from an earlier
        // bind.
        String fontPath = TextUtils.isEmpty(fontUrl) ? null : ResourcesUtil.getFilePathIfExists(ResourceFileType.TTF, fontUrl);
        if (fontPath != null) {
            // Typeface.createFromFile throws a RuntimeException for a file it cannot read as a
            // font; catching it lets the bind still set the hint and text.
            try {
                mTextView.setTypeface(Typeface.createFromFile(fontPath));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // TextView draws the hint only while the text is empty, so an empty or null mText shows
        // the placeholder.
        mTextView.setHint(mPlaceholder);
        mTextView.setText(mText);
    }

    @Override
    public List<StickerItemPropertyTextModel> getTexts() {
        // Always exactly one entry, even when the model had no text slot; its text may then be
        // null.
        List<StickerItemPropertyTextModel> texts = new ArrayList<>();
        StickerItemPropertyTextModel model = new StickerItemPropertyTextModel();
        model.setText(mText);
        texts.add(model);
        return texts;
    }

    @Override
    public void clearEmptyTextHint() {
        // Only an empty text loses its hint, so the saved image shows no placeholder while typed
        // text stays visible.
        if (TextUtils.isEmpty(mText)) {
            mTextView.setHint(null);
        }
    }

    @Override
    public void onContentViewTap(MotionEvent event) {
        // The dialog opens with the current text and the placeholder. Its callbacks write back
        // into mText, which is why getTexts reflects the edit.
        CTImageEditStickerV2TextEditDialog dialog = new CTImageEditStickerV2TextEditDialog(getContext(),
                new CTImageEditStickerV2TextEditDialog.Callback() {
                    @Override
                    public void onEditDone(String text) {
                        mText = text;
                        // Restores the hint in case clearEmptyTextHint removed it before this
                        // edit.
                        mTextView.setHint(mPlaceholder);
                        mTextView.setText(text);
                    }

                    @Override
                    public void onDialogShow() {
                        // The listener is optional; without one, the dialog opening and closing is
                        // not reported.
                        if (mListener != null) {
                            mListener.onEditDialogShow();
                        }
                    }

                    @Override
                    public void onDialogDismiss() {
                        if (mListener != null) {
                            mListener.onEditDialogDismiss();
                        }
                    }
                }, mText, mPlaceholder);
        dialog.show();
    }
}
