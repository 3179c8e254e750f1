/*
 * Rewrites the whole text after each edit to hold only digits and an upper-case X. The cleaned
 * text is cut to 18 characters and written back only when it differs. The selfChange flag skips
 * the pass caused by that write-back.
 */
package ctrip.android.pay.business.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a mainland id-card number input clean: only digits and X, x turned into X, at most
 * 18 characters.
 */
public class IdCardTextWatcher implements TextWatcher {

    private static final int MAX_LENGTH = 18;

    private final PayEditableInfoBar infoBar;
    private boolean selfChange = false;

    public IdCardTextWatcher(PayEditableInfoBar infoBar) {
        this.infoBar = infoBar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Writing back through s.replace fires afterTextChanged again, and this flag ends that
        // nested pass at once.
        if (selfChange || s == null) {
            return;
        }
        StringBuilder clean = new StringBuilder();
        // Other characters are dropped. For example, "1101 05x9" becomes "110105X9", and scanning
        // stops once 18 characters are kept.
        for (int i = 0; i < s.length() && clean.length() < MAX_LENGTH; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                clean.append(c);
            } else if (c == 'x' || c == 'X') {
                clean.append('X');
            }
        }
        // Replacing only on a difference lets the nested pass after a write-back end without
        // another edit.
        if (!clean.toString().equals(s.toString())) {
            selfChange = true;
            s.replace(0, s.length(), clean);
            selfChange = false;
        }
    }

    /**
     * The watcher itself never reads infoBar; it is only handed back here.
     */
    public PayEditableInfoBar getInfoBar() {
        return infoBar;
    }
}
