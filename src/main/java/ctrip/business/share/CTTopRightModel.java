package ctrip.business.share;

import java.io.Serializable;

/**
 * The optional top-right button of the share panel; parsed from the caller's JSON and handed
 * back as JSON when tapped. The panel shows the button only when needShow is 1.
 */
public class CTTopRightModel implements Serializable {
    public int needShow;
    public String title;
}
