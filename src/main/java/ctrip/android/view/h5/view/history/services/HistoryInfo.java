package ctrip.android.view.h5.view.history.services;

import java.io.Serializable;

/**
 * One product the user viewed before, as the browse-history service returns it: card picture,
 * title, price (0 or less = no price) and the url of its detail page.
 */
public class HistoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bizType;
    public String productId;
    public String title;
    public String picURL;
    public double price;
    public String detailURL;
}
