/*
 * Each user edit rebuilds the text from its first four digits and puts "/" after the second digit.
 * The text is written back only when it differs, and the cursor is then moved to the end.
 * beforeText is captured only for user edits, so the listener gets the pre-edit text and the final
 * text together. It hears even an edit that needed no rewrite. The selfChange flag keeps the
 * watcher's own write-back from being recorded or formatted again.
 */
package ctrip.android.pay.business.component;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ctrip.android.pay.business.listener.IAfterTextChangedListener;

/**
 * Formats a card expiry-date input as MM/YY: keeps digits only, puts "/" after the month and
 * stops at five characters. Deleting back over the "/" is handled by the info bar's key listener.
 * An optional listener is told the text before and after each edit.
 */
public class PayDateTypeTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 4;

    private final EditText editText;
    private final IAfterTextChangedListener afterTextChangedListener;
    private boolean selfChange = false;
    /**
     * Text before the latest user edit, passed to the listener as the "before" value.
     */
    private String beforeText = "";

    public PayDateTypeTextWatcher(EditText editText) {
        this(editText, null);
    }

    public PayDateTypeTextWatcher(EditText editText, IAfterTextChangedListener afterTextChangedListener) {
        this.editText = editText;
        this.afterTextChangedListener = afterTextChangedListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // During the watcher's own replace this is skipped, so the user's pre-edit text is not
        // overwritten by the intermediate text.
        if (!selfChange) {
            beforeText = s == null ? "" : s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange || s == null) {
            return;
        }
        // An empty field is reported to the listener without formatting.
        if (s.length() == 0) {
            notifyChanged(s);
            return;
        }
        StringBuilder digits = new StringBuilder();
        // Non-digits are dropped, and at most four digits (MMYY) are kept.
        for (int i = 0; i < s.length() && digits.length() < MAX_DIGITS; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        StringBuilder formatted = new StringBuilder(digits);
        // With two or more digits the slash goes after the month: "1225" gives "12/25" and "12"
        // gives "12/", while "1" stays "1". A bare "12" therefore gets its slash back here, so
        // deleting the slash needs the key listener.
        if (digits.length() >= 2) {
            formatted.insert(2, '/');
        }
        if (!formatted.toString().equals(s.toString())) {
            selfChange = true;
            s.replace(0, s.length(), formatted);
            selfChange = false;
            // After a rewrite the cursor goes to the end, so typing continues after the inserted
            // slash.
            if (editText != null) {
                editText.setSelection(s.length());
            }
        }
        // Reached for every user edit, whether or not the text was rewritten.
        notifyChanged(s);
    }

    private void notifyChanged(Editable s) {
        if (afterTextChangedListener != null) {
            afterTextChangedListener.afterTextChanged(beforeText, s.toString());
        }
    }
}
