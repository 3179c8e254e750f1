/*
 * A confirm-style dialog fragment that shows a message with a negative and a positive button, runs
 * a caller-supplied listener for the tapped button and then dismisses itself. onCreateView
 * inflates the layout and wires the buttons through initview. setText and setSingle reach into
 * views found there, so they only work once the view exists. Each method first asks PatchProxy,
 * and when it reports the call as supported, its redirected result replaces the method body.
 */
package ctrip.android.view.h5.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.R;

public class CommonDialog extends DialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept as a field, unlike the positive button, because setSingle later hides or shows it; it
     * is null until initview runs.
     */
    private Button negtiveBn;
    private View rootView;
    private TextView mTvContent;
    /**
     * Both listeners are read at click time, not when the buttons are wired, so they may be set
     * before or after the view is created; a null listener just skips straight to dismissal.
     */
    private View.OnClickListener negtiveListener;
    private View.OnClickListener positiveListener;

    private void initview(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29051, new Class[0]).isSupported) {
            return;
        }
        mTvContent=(TextView)rootView.findViewById(R.id.message);
        negtiveBn=(Button) rootView.findViewById(R.id.negtive);
        Button positiveBn=(Button) rootView.findViewById(R.id.positive);
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 29054,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                // The caller's listener runs before dismiss, so it still sees the dialog showing
                // while it handles the tap.
                if(negtiveListener!=null){
                    negtiveListener.onClick(v);
                }
                dismiss();
            }
        });
        positiveBn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 29055,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                if(positiveListener!=null){
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 29050, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // The title is removed before anything is inflated, since window features must be
        // requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        rootView=inflater.inflate(R.layout.hybrid_layout_dialog, container);
        // Must follow inflation, because initview looks up the message and button views inside
        // rootView.
        initview();

        return rootView;
    }

    public void setNegtiveButton(
            View.OnClickListener listener) {
        this.negtiveListener = listener;
    }

    public void setPositiveButton(
            View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setSingle(boolean single) {
        if (PatchProxy.proxy(new Object[]{new Byte(single ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                29053, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // true hides the negative button with GONE, so it also gives up its layout space and only
        // the positive button remains. This needs onCreateView to have run, or negtiveBn is still
        // null.
        if (single) {
            this.negtiveBn.setVisibility(View.GONE);
        } else {
            this.negtiveBn.setVisibility(View.VISIBLE);
        }
    }

    public void setText(CharSequence charSequence) {
        if (PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 29052,
                new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        this.mTvContent.setText(charSequence);
    }



}
