package ctrip.android.view.h5.view.history;

import ctrip.android.view.h5.view.history.services.HistoryInfo;

/**
 * Told when the user taps the current card of the history widget.
 */
public interface HistoryInfoListener {

    void onHistoryInfoClicked(HistoryInfo historyInfo);
}
