/*
 * Shows a full-screen dialog where the user types a sticker's text, and reports the result through
 * Callback. The constructor stores the callback, the starting text and the hint. onCreate finds
 * the views, applies the external input filter, makes the finish button and root view dismiss the
 * dialog, and styles the finish label. onStart puts the starting text and hint into the field.
 * Every dismissal, whatever its cause, runs the dismiss listener, which passes the field's current
 * text to onEditDone and then calls onDialogDismiss.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.foundation.util.DeviceUtil;

public class CTImageEditStickerV2TextEditDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "CTImageEditStickerV2TextEditDialog";
    public static ChangeQuickRedirect changeQuickRedirect;
    private Callback mCallback;
    private EditText mEditText;
    private View mFinishBtn;
    private TextView mFinishTv;
    private String mDefaultText;
    private String mPlaceholder;

    /**
     * Order of calls: onDialogShow comes from the show listener. On each dismissal, onEditDone
     * receives the current text, even when it is empty or unchanged, and onDialogDismiss follows
     * it.
     */
    public interface Callback {
        void onEditDone(String text);

        void onDialogShow();

        void onDialogDismiss();
    }

    /**
     * Views are looked up only in onCreate, so mEditText stays null until the dialog is first
     * created. A null callback, text or placeholder is checked for wherever it is used later.
     */
    public CTImageEditStickerV2TextEditDialog(Context context, Callback callback
            , String defaultText, String placeHolder) {
        super(context, R.style.ImageEditTextDialogV2);
        setContentView(R.layout.common_multiple_edit_images_sticker_text_edit_dialog_layout);
        mCallback = callback;
        mDefaultText = defaultText;
        mPlaceholder = placeHolder;

        Window window = getWindow();
        if (window != null) {
            // The window covers the screen, so the root view receives taps outside the input and
            // can dismiss the dialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    private static Activity scanForActivity(Context context) {
        // Like every method here, this first asks PatchProxy whether a replacement is registered
        // on changeQuickRedirect. When the result reports isSupported, that result is used and the
        // body below is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 33683, new Class[]{Context.class});
        if (proxyResult.isSupported)
            return (Activity)proxyResult.result;
        // Unwraps ContextWrapper base contexts recursively until it finds an Activity; for
        // example, a ContextThemeWrapper around an Activity resolves in one step. A context that
        // is neither an Activity nor a wrapper yields null.
        return (context instanceof Activity) ? (Activity)context : ((context instanceof ContextWrapper) ? scanForActivity(((ContextWrapper)context).getBaseContext()) : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 33682, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        mEditText = findViewById(R.id.sticker_text_dialog_edittext);
        mFinishBtn = findViewById(R.id.sticker_text_dialog_edittext_finish_btn);
        mFinishTv = findViewById(R.id.sticker_text_dialog_edittext_finish_tv);

        MultipleImagesEditUtil.setTextAppearance(mEditText, null);
        MultipleImagesEditUtil.setTextAppearance(mFinishTv, null);

        mFinishTv.setText(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getDoneTextData()));

        ImageEditorExternalApiProvider.imageEditorTextInputFilter(mEditText);

        // Focus goes to the field on creation, so typing starts there without an extra tap.
        mEditText.setFocusable(true);
        mEditText.requestFocus();

        mFinishBtn.setOnClickListener(this);
        findViewById(R.id.sticker_text_dialog_rootvew).setOnClickListener(this);

        // The text is reported here rather than in onClick, so a back press or a programmatic
        // dismiss delivers it too.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 33688, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                whenDismissCallbackEditText();
                if (mCallback != null) {
                    mCallback.onDialogDismiss();
                }
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 33689, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                if (mCallback != null) {
                    mCallback.onDialogShow();
                }

            }
        });

        // The special style uses a fixed blue background with 4 dp corners. Otherwise the theme's
        // button background is used only when the host activity is a CTMultipleImagesEditActivity,
        // and any other host keeps the layout's own background.
        if (ImageEditorExternalApiProvider.isSpecialStyle()) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(4f));//设置矩形的四个角的弧度
            gradientDrawable.setColor(Color.parseColor("#3264ff"));
            mFinishTv.setBackground(gradientDrawable);
        } else {
            Activity activity = scanForActivity(getContext());
            if (activity instanceof CTMultipleImagesEditActivity) {
                mFinishTv.setBackground(((CTMultipleImagesEditActivity) activity).getThemeColorManager().getButtonBgDrawable(getContext()));
            }
        }
    }

    private void whenDismissCallbackEditText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33686, new Class[0]).isSupported) {
            return;
        }
        // If the dialog is dismissed before onCreate has run, mEditText is null and no text is
        // reported, though onDialogDismiss still fires.
        if (mEditText != null) {
            String text = mEditText.getText().toString();
            if (mCallback != null) {
                mCallback.onEditDone(text);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33685, new Class[]{View.class}).isSupported) {
            return;
        }
        int id = view.getId();
        // Both targets simply dismiss; the text itself is delivered by the dismiss listener.
        if (id == R.id.sticker_text_dialog_edittext_finish_btn) {
            dismiss();
        } else if (id == R.id.sticker_text_dialog_rootvew) {
            dismiss();
        }
    }

    /**
     * onStart runs on each show, so a reused dialog resets the field to mDefaultText, discarding
     * earlier typing, and places the caret after the last character. A null text or placeholder
     * leaves the field's current text or the layout's hint unchanged.
     */
    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33684, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        if (mDefaultText != null) {
            mEditText.setText(mDefaultText);
            mEditText.setSelection(mEditText.length());
        }
        if (mPlaceholder != null) {
            mEditText.setHint(mPlaceholder);
        }
    }
}
