package ctrip.android.pay.business.listener;

/**
 * Told the text of a card-form field before and after an edit.
 */
public interface IAfterTextChangedListener {

    void afterTextChanged(String beforeText, String afterText);
}
