/*
 * A full-screen dialog fragment that shows a title and a phone number with a cancel option. Title
 * and number come from the constructor. They are written to the instance state bundle and read
 * back in onCreate, so they survive recreation through the no-argument constructor. The listener
 * is not saved, so after recreation a tap only closes the dialog. onClick reports the tapped view
 * to the listener and then dismisses allowing state loss. show and dismiss are overridden so they
 * do not throw once state is saved.
 */
package com.elvalio.atom.uc.page.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.atom.uc.R;
import com.elvalio.base.util.CFClickListener;

public class CustomerPhoneDialog extends DialogFragment implements View.OnClickListener {

    private TextView mDialogTitle;
    private TextView mDialogPhoneNumber;
    private TextView mDialogCancel;

    private static final String KEY_TITLE = "title";
    private static final String KEY_PHONE_NUMBER = "phone_number";

    /**
     * Null when built through the no-argument constructor, and every use checks for null.
     */
    private final onDialogClickListener mOnDialogClickListener;
    private String mTitle;
    private String mPhoneNumber;

    public CustomerPhoneDialog(String title, String phoneNumber, onDialogClickListener onDialogClickListener) {
        mTitle = title;
        mPhoneNumber = phoneNumber;
        mOnDialogClickListener = onDialogClickListener;
    }

    /**
     * Lets the fragment framework recreate the dialog. Title and number are then refilled from the
     * saved bundle in onCreate.
     */
    public CustomerPhoneDialog() {
        this(null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a saved bundle. Its values replace the nulls set by the
        // no-argument constructor.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(KEY_TITLE);
            mPhoneNumber = savedInstanceState.getString(KEY_PHONE_NUMBER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, mTitle);
        outState.putString(KEY_PHONE_NUMBER, mPhoneNumber);
    }

    private void initView(View view) {
        View.OnClickListener mOnClickListener = new CFClickListener(this);
        mDialogTitle = (TextView) view.findViewById(R.id.atom_uc_customer_phone_title);
        mDialogPhoneNumber = (TextView) view.findViewById(R.id.atom_uc_customer_phone_number);
        mDialogCancel = (TextView) view.findViewById(R.id.atom_uc_customer_phone_cancel);

        mDialogTitle.setText(mTitle);
        mDialogPhoneNumber.setText(mPhoneNumber);
        mDialogPhoneNumber.setOnClickListener(mOnClickListener);
        mDialogCancel.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getTheme() {
        return R.style.atom_uc_style_dialog_FullScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog's title bar and lets the window draw under a translucent status bar,
        // together with the full-screen theme from getTheme.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View rootView = inflater.inflate(R.layout.atom_uc_customer_phone_dialog
                , container, false);

        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mDialogCancel)) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onClickDismiss();
            }
        } else if (view.equals(mDialogPhoneNumber)) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onClickPhoneNumber(mPhoneNumber);
            }
        }
        // Runs after every click, so the dialog closes even when there is no listener or the
        // tapped view is neither target.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show commits a transaction, which throws IllegalStateException once the host
            // has saved its state.
            super.show(manager, tag);
        } catch (IllegalStateException e) {

            // The fallback commits a new transaction allowing state loss, and an exception from
            // that is ignored as well.
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException ee) {

            }

        }
    }

    @Override
    public void dismiss() {
        // Routes every dismiss through dismissAllowingStateLoss, so a dismiss after state is saved
        // does not throw.
        super.dismissAllowingStateLoss();
    }

    /**
     * Callbacks for the cancel tap and the number tap. The interface name starts in lower case and
     * must be written that way.
     */
    public interface onDialogClickListener {

        void onClickDismiss();

        void onClickPhoneNumber(String phoneNumber);
    }
}
