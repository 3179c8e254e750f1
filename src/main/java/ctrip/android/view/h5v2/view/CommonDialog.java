/*
 * A confirmation dialog fragment with one message text and a negative and a positive button. The
 * two setters store click listeners that are read only when a button is tapped, so callers may set
 * them before or after the view exists. onCreateView inflates the layout and wires both buttons
 * through initview, and each tap runs the stored listener, if any, and then dismisses the dialog.
 * setSingle and setText use views found in initview, so they work only after onCreateView has run.
 */
package ctrip.android.view.h5v2.view;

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

/**
 * Every method first passes its arguments to PatchProxy, and when the result reports isSupported a
 * patch has handled the call, so the method returns at once and the rest of the body is the
 * default path.
 */
public class CommonDialog extends DialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView mTvContent;
    private Button negtiveBn;

    private View.OnClickListener negtiveListener;
    private View.OnClickListener positiveListener;

    private View rootView;

    /**
     * Looks up the three views in rootView, so it must run after the layout is inflated; only the
     * negative button is kept in a field because setSingle needs it later.
     */
    private void initview() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29998, new Class[0]).isSupported) {
            return;
        }
        mTvContent = (TextView) rootView.findViewById(R.id.message);
        negtiveBn = (Button) rootView.findViewById(R.id.negtive);
        Button positiveBn = (Button) rootView.findViewById(R.id.positive);

        negtiveBn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30001,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                // The listener runs before dismiss, and a null listener still closes the dialog.
                if (negtiveListener != null) {
                    negtiveListener.onClick(v);
                }
                dismiss();
            }
        });

        positiveBn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30002,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 29997,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // Removes the window title and lets a tap outside the dialog cancel it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        rootView = inflater.inflate(R.layout.hybrid_layout_dialog, container);
        initview();
        return rootView;
    }

    public void setNegtiveButton(View.OnClickListener onClickListener) {
        this.negtiveListener = onClickListener;
    }

    public void setPositiveButton(View.OnClickListener onClickListener) {
        this.positiveListener = onClickListener;
    }

    /**
     * Requires onCreateView to have run, since negtiveBn is assigned there; true hides the
     * negative button and false shows it again.
     */
    public void setSingle(boolean flag) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(flag ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 30000,
                new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // GONE removes the negative button's space, leaving
        // the positive button alone.
        if (flag) {
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like setSingle, this needs the view already created, because mTvContent is found in
     * initview.
     */
    public void setText(CharSequence string) {
        if (PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 29999,
                new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        mTvContent.setText(string);
    }
}
