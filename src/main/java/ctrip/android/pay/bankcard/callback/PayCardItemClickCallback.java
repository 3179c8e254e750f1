package ctrip.android.pay.bankcard.callback;

/**
 * Called when a card row of a pay-type list is clicked, with the model of that row.
 */
public interface PayCardItemClickCallback<T> {

    void onCardItemClick(T model);
}
