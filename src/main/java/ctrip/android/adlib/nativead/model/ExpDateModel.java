/*
 * Serializable pair of time strings bounding a period; neither string is parsed or checked here.
 */
package ctrip.android.adlib.nativead.model;

import java.io.Serializable;

public class ExpDateModel implements Serializable {
    /* 开始 */
    public String startTime;
    /* 结束 */
    public String endTime;
}
