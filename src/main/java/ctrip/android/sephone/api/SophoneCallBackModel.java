/*
 * Holds a callback's integer result code and its list of result items.
 */
package ctrip.android.sephone.api;

import java.util.ArrayList;
import java.util.List;

public class SophoneCallBackModel {
    public List<SophoneCallBackItemModel> result = new ArrayList<>();
    public int resultCode;
}
