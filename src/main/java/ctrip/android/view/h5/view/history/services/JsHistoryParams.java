package ctrip.android.view.h5.view.history.services;

/**
 * Page settings of the pull-down history widget (setupHistoryWidget): close turns it off;
 * otherwise the product the history is asked for.
 */
public class JsHistoryParams {
    public boolean close;
    public String bizType;
    public String productId;
    public int saleCityId;
    public int departCityId;
    public String sailingId;
}
