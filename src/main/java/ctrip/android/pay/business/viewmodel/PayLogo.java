package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * A pay-way / bank logo: an SVG resource with its tint colour, a PNG resource, or a remote url
 * (CardIconUtil tries them in that order).
 */
public class PayLogo extends ViewModel {

    public int svgResId = 0;
    public int svgColor = 0;
    public int pngResId = 0;
    public String url = "";
}
