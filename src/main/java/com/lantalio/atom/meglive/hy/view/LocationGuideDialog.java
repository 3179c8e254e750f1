/*
 * A custom-styled dialog showing a message, a title set by the caller, a confirm button and a
 * close image. Callers construct it, call create() or show() so onCreate binds the views, and then
 * set the title and listeners. Each button runs its listener, if one is set, and then dismisses
 * the dialog.
 */
package com.lantalio.atom.meglive.hy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.meglive.R;

public final class LocationGuideDialog extends Dialog implements View.OnClickListener {

    private onButtonClickListener confirmListener;
    private onButtonClickListener closeListener;
    private Button confirmButton;
    private ImageView closeButton;
    private String message;
    private TextView titleView;
    private TextView contentView;

    public LocationGuideDialog(Context context, String message) {
        super(context, R.style.atom_meglive_style_dialog);
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS lets the window draw under a translucent status bar, and all
        // visible content comes from the layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.atom_meglive_location_guide_dialog_layout);
        titleView = (TextView) findViewById(R.id.atom_meglive_location_dialog_title);
        contentView = (TextView) findViewById(R.id.atom_meglive_location_dialog_content);
        closeButton = (ImageView) findViewById(R.id.atom_meglive_location_dialog_close);
        confirmButton = (Button) findViewById(R.id.atom_meglive_location_dialog_confirm_btn);
        // An empty or null message keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(message)){
            contentView.setText(message);
        }
        // One click listener object, built with this dialog, is attached to both buttons.
        DialogClickListener clickListener = new DialogClickListener(this);
        confirmButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Only valid after onCreate has run, since titleView stays null until then.
     */
    public final void setTitleText(String title) {
        titleView.setText(title);
    }


    @Override
    public final void onClick( View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // The listener runs before dismiss, and the dialog closes even when no listener was set;
        // clicks from any other view id do nothing.
        int id = view.getId();
        if (id ==  R.id.atom_meglive_location_dialog_confirm_btn) {
            if (confirmListener != null) {
                confirmListener.onButtonClicked();
            }
            dismiss();
        } else if (id == R.id.atom_meglive_location_dialog_close) {
            if (closeListener != null) {
                closeListener.onButtonClicked();
            }
            dismiss();
        }
    }


    /**
     * Listeners may be set before or after creation, because the fields are read only when a
     * button is clicked.
     */
    public final void setConfirmListener(onButtonClickListener listener) {
        confirmListener = listener;
    }

    public final void setCloseListener(onButtonClickListener listener) {
        closeListener = listener;
    }


    /**
     * Callback with no arguments; the dialog dismisses itself right after calling it, so
     * implementations need not do so.
     */
    public interface onButtonClickListener {
        void onButtonClicked();
    }
}
