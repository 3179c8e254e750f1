/*
 * Shows a themed progress dialog whose message text lives in a MessageText holder that notifies
 * observers whenever it is set. The text comes first from saved state, then from the "message"
 * argument set by newInstance, and otherwise falls back to a loading string. It is saved back
 * under the same key so a recreated dialog keeps its latest text. The fragment registers itself as
 * an observer once its activity is created and unregisters in onDestroy. Each method first asks
 * PatchProxy and returns early, or returns the proxy's result, when the proxy reports the call as
 * supported.
 */
package com.elvalio.atom.uc.base;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elvalio.atom.uc.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Observable;
import java.util.Observer;

public class QProgressDialogFragment extends DialogFragment implements Observer {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Mutable message holder that is also a CharSequence. charAt, length and subSequence read
     * whatever text was set most recently.
     */
    public static class MessageText extends Observable implements CharSequence {
        public static ChangeQuickRedirect changeQuickRedirect;

        private CharSequence text;

        private MessageText() {
        }

        CharSequence getText() {
            return this.text;
        }

        /**
         * java.util.Observable only notifies after setChanged, so dropping that call would
         * silently stop every observer from being told of the new text.
         */
        void setText(CharSequence text) {
            if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 1529, new Class[]{CharSequence.class}).isSupported) {
                return;
            }
            this.text = text;
            setChanged();
            notifyObservers(text);
        }

        public char charAt(int index) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1528, new Class[]{Integer.TYPE});
            return proxy.isSupported ? ((Character) proxy.result).charValue() : getText().charAt(index);
        }

        /**
         * Two holders are equal when their texts are equal or both texts are null. Observer state
         * is not compared.
         */
        public boolean equals(Object object) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 1531, new Class[]{Object.class});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            MessageText other = (MessageText) object;
            CharSequence charSequence = this.text;
            CharSequence otherCharSequence = other.text;
            return charSequence == null ? otherCharSequence == null : charSequence.equals(otherCharSequence);
        }

        /**
         * Follows the same rule as equals. For example, a null text hashes to 31 + 0 = 31.
         */
        public int hashCode() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1530, new Class[0]);
            return proxy.isSupported ? ((Integer) proxy.result).intValue() : (31 + (this.text == null ? 0 : this.text.hashCode()));
        }

        public int length() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1527, new Class[0]);
            return proxy.isSupported ? ((Integer) proxy.result).intValue() : getText().length();
        }

        public CharSequence subSequence(int start, int end) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(start), new Integer(end)}, this, changeQuickRedirect, false, 1526, new Class[]{Integer.TYPE, Integer.TYPE});
            return proxy.isSupported ? (CharSequence) proxy.result : getText().subSequence(start, end);
        }

        public String toString() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1532, new Class[0]);
            return proxy.isSupported ? (String) proxy.result : this.text.toString();
        }
    }

    /**
     * The cancelable flag is packed as byte 1 or 0 only for the proxy call. The message travels in
     * the arguments bundle, but the cancel listener is kept only in a field.
     */
    public static QProgressDialogFragment newInstance(String message, boolean cancelable,
        DialogInterface.OnCancelListener cancelListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message, Byte.valueOf(cancelable ? (byte) 1 : 0), cancelListener}, null, changeQuickRedirect, true, 1518, new Class[]{String.class, Boolean.TYPE, DialogInterface.OnCancelListener.class});
        if (proxy.isSupported) {
            return (QProgressDialogFragment) proxy.result;
        }
        QProgressDialogFragment gscWaitDialogFragment = new QProgressDialogFragment();
        gscWaitDialogFragment.setCancelable(cancelable);
        gscWaitDialogFragment.setCancelListener(cancelListener);
        Bundle data = new Bundle();
        data.putString("message", message);
        gscWaitDialogFragment.setArguments(data);
        return gscWaitDialogFragment;
    }

    /**
     * Final, so observers registered on it stay attached to the same holder for the fragment's
     * whole life.
     */
    private final MessageText mMessage = new MessageText();
    private boolean changeAni = true;
    private DialogInterface.OnCancelListener mCancelListener;

    public QProgressDialogFragment() {
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1520, new Class[0]).isSupported) {
            return;
        }
        // Dismisses while allowing state loss, so a dismiss after the host has saved its state
        // does not throw.
        super.dismissAllowingStateLoss();
    }

    public DialogInterface.OnCancelListener getCancelListener() {
        return this.mCancelListener;
    }

    @Override
    public int getTheme() {
        return R.style.pub_fw_Theme_Dialog_Router;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1521, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Registered before setText below, so the observer also receives the initial message.
        this.mMessage.addObserver(this);
        // Looks for the text in saved state first, then in the arguments, then in an empty bundle.
        // A text restored from onSaveInstanceState therefore wins over the original argument.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        String text = savedInstanceState.getString("message");
        this.mMessage.setText(text == null ? getString(R.string.pub_fw_state_loading) : text);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1523, new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        // Cancellation is forwarded only when a listener was set. A null listener makes cancel a
        // no-op here.
        DialogInterface.OnCancelListener cancelListener = getCancelListener();
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1522, new Class[0]).isSupported) {
            return;
        }
        this.mMessage.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 1524, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
        // Uses the same "message" key that onActivityCreated reads first, so the text from the
        // latest setMessage survives recreation.
        outState.putString("message", this.mMessage.toString());
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.mCancelListener = cancelListener;
    }

    /**
     * Goes through the holder, so registered observers are notified of the new text.
     */
    public void setMessage(CharSequence message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 1525, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        this.mMessage.setText(message);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 1519, new Class[]{FragmentManager.class, String.class}).isSupported) {
            return;
        }
        // If adding the dialog throws IllegalStateException, a fresh transaction is committed with
        // state loss allowed. Any second IllegalStateException is swallowed, so show does not
        // propagate that exception.
        try {
            super.show(manager, tag);
            // Adds it now, so a close that looks the dialog up by tag right after finds it.
            manager.executePendingTransactions();
        } catch (IllegalStateException unused) {
            try {
                manager.beginTransaction().commitAllowingStateLoss();
            } catch (IllegalStateException unused2) {
            }
        }
    }

    public void update(Observable observable, Object data) {
    }
}
