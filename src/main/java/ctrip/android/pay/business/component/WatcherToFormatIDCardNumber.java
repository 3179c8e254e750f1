/*
 * Reformats an ID card number in a PayEditableInfoBar after each edit by rewriting the whole text
 * through IDCardUtil.formatIDCardInput and then placing the cursor. beforeTextChanged saves the
 * old text, onTextChanged records where the edit happened and how many characters it added or
 * removed, and afterTextChanged uses both. Insertions pass false and deletions pass true to the
 * formatter. The watcher removes itself around setText so its own rewrite does not trigger another
 * pass.
 */
package ctrip.android.pay.business.component;

import android.text.Editable;
import android.text.TextWatcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.utils.IDCardUtil;

public class WatcherToFormatIDCardNumber implements TextWatcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The -1 defaults mean neither branch of afterTextChanged runs until onTextChanged has
     * recorded an edit.
     */
    private int mCount = -1;
    private int mBefore = -1;
    private int mStart = -1;
    private String mContent = "";
    private PayEditableInfoBar mIdCardNumber;


    public WatcherToFormatIDCardNumber(PayEditableInfoBar idCardNumber) {
        mIdCardNumber = idCardNumber;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 14244, new Class[]{Editable.class}).isSupported) {
            return;
        }
        int sn_length = s.length();
        // Identical text means nothing changed since beforeTextChanged, so no rewrite is done.
        if (mContent.equals(s.toString())) return; // avoid setText invoke again
        if (mCount > 0) {
            mIdCardNumber.getmEditText().removeTextChangedListener(this);
            String afterFormat = IDCardUtil.formatIDCardInput(s, false);
            mIdCardNumber.getmEditText().setText(afterFormat);
            // The cursor position is computed from the unformatted length sn_length. Typing one
            // character at the end of "1234" gives start 4 and length 5, so 4 + 1 == 5 and the
            // cursor goes to the end of the formatted text; a mid-text insert puts it just after
            // the new character.
            if ((mStart + 1) == sn_length) {
                mIdCardNumber.getmEditText().setSelection(afterFormat.length());
            } else if ((mStart + 1) < sn_length) {
                mIdCardNumber.getmEditText().setSelection(mStart + 1);
            }
            mIdCardNumber.getmEditText().addTextChangedListener(this);
        } else if (mBefore > 0) {
            mIdCardNumber.getmEditText().removeTextChangedListener(this);
            String afterFormat = IDCardUtil.formatIDCardInput(s, true);
            mIdCardNumber.getmEditText().setText(afterFormat);
            // Deleting the last character of "12345" gives start 4 and length 4, so the cursor
            // goes to the end. Deleting at index 1 gives 1 < 4, so the cursor stays at 1.
            if (mStart == sn_length) {
                mIdCardNumber.getmEditText().setSelection(afterFormat.length());
            } else if (mStart < sn_length) {
                mIdCardNumber.getmEditText().setSelection(mStart);
            }
            mIdCardNumber.getmEditText().addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 14243, new Class[]{CharSequence.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        mContent = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only records the edit; afterTextChanged does the formatting once the Editable is final.
        this.mCount = count;
        mBefore = before;
        mStart = start;
    }


    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 14245, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // Any two instances of this class compare equal regardless of their fields, so
            // collections that match by equals treat them as the same watcher.
            return !(o == null || o.getClass() != this.getClass());
        }
    }
}
