package com.elvalio.atom.uc.common.views;

/**
 * What a verification-code input offers: a listener for its changes and completion.
 */
public interface VerificationAction {

    void setOnCodeInputChangedListener(OnCodeInputChangedListener listener);

    /** Told on every change of the code and when every box is filled. */
    interface OnCodeInputChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence code);
    }
}
