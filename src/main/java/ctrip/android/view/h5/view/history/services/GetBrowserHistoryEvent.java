package ctrip.android.view.h5.view.history.services;

/**
 * Posted on CtripEventBus when a browse-history request ends: success, and the answer (may be
 * null).
 */
public class GetBrowserHistoryEvent {
    public final boolean success;
    public final GetBrowseHistory.GetBrowseHistoryResponse response;

    public GetBrowserHistoryEvent(boolean success, GetBrowseHistory.GetBrowseHistoryResponse response) {
        this.success = success;
        this.response = response;
    }
}
