/*
 * A dialog anchored to the bottom of the screen, used to type a caption and pick its color in the
 * image editor. The owner seeds the text with setText before showing it; onStart copies that seed
 * into the EditText once and then drops it, so a later show starts empty unless it is seeded
 * again. Picks from the color selector update the current color, and the finish button hands a
 * CTImageEditText with the input and that color to the callback, then dismisses the dialog.
 */
package ctrip.business.pic.edit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.business.pic.edit.widget.CTImageEditTextEditColorSelector;
import ctrip.foundation.util.StringUtil;

import app.text.TextResolver;
import app.text.TextResources;

import app.bridge.AppBridgeUtil;

public class CTImageEditTextEditDialog extends Dialog implements View.OnClickListener, CTImageEditTextEditColorSelector.OnColorSelectedListener{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keeps the last picked color across shows; reset() does not change it.
     */
    private int mCurrentSelectedColor = Color.WHITE;
    private CTImageEditTextEditColorSelector mColorSelector;
    private Callback mCallback;
    private EditText mEditText;
    private CTImageEditText mDefaultText;
    private static final String TAG = "BaseImageTextEditDialog";

    /**
     * The content view is set here so the layout exists by onCreate; the window spans the full
     * width, wraps its height and sits at the bottom.
     */
    public CTImageEditTextEditDialog(Context context, Callback callback) {
        super(context, R.style.ImageEditTextDialog);
        setContentView(R.layout.edit_image_text_dialog);
        this.mCallback = callback;
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Empty input calls reset(), so the next show starts blank, and the callback receives a text
     * with null content in the current color. With no callback, the dialog just dismisses.
     */
    private void onDone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40468, new Class[0]).isSupported) {
            return;
        }
        String input = mEditText.getText().toString();
        if (mCallback != null) {
            if (StringUtil.isNotEmpty(input)) {
                mCallback.onText(new CTImageEditText(input, mCurrentSelectedColor));
            } else {
                reset();
                mCallback.onText(new CTImageEditText(null, mCurrentSelectedColor));
            }
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40467, new Class[]{View.class}).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.edit_img_text_dialog_finish) {
            onDone();
        }
    }

    @Override
    public void onColorSelected(CTImageEditTextEditColorSelector.ColorItemModel color) {
        // A null pick is ignored and the previous color stays.
        if (color != null) {
            mCurrentSelectedColor = color.colorInt;
        }
    }

    /**
     * Views are looked up here, and onStart relies on mEditText having been found. The hint is
     * prefixed with two spaces.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 40464, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        mEditText = findViewById(R.id.edit_img_text_dialog_edittext);
        mColorSelector = findViewById(R.id.edit_img_text_dialog_color_selector);
        AppBridgeUtil.addTextInputFilter(mEditText);
        mEditText.setHint("  " + TextResolver.resolve(TextResources.getInputPleaseText()));
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        findViewById(R.id.edit_img_text_dialog_finish).setOnClickListener(this);
        mColorSelector.setOnColorSelectedListener(this);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40465, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        // The seed is used for one show only and cleared afterwards.
        if (mDefaultText != null) {
            mEditText.setText(mDefaultText.getText());
            // The cursor is moved to the end only when the seed has text.
            if (!mDefaultText.isEmpty()) {
                mEditText.setSelection(mEditText.length());
            }
            mDefaultText = null;
        } else {
            mEditText.setText("");
        }
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40466, new Class[0]).isSupported) {
            return;
        }
        setText(new CTImageEditText(null, Color.WHITE));
    }

    /**
     * Takes effect at the next onStart, not on an already visible dialog.
     */
    public void setText(CTImageEditText text) {
        mDefaultText = text;
    }

    public interface Callback {
        void onText(CTImageEditText text);
    }

}
