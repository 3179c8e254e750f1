/*
 * Holds one cell-tower reading as public mutable fields, where -1 marks a numeric field that was
 * never filled. Equality depends on the cell id alone.
 */
package ctrip.android.location;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class CTAidCellInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean current;
    public int mcc = -1;
    public int mnc = -1;
    public int lac = -1;
    public int cid = -1;
    public int rssi = -1;
    public String cellType;

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        // When a hot patch is registered for this method, PatchProxy returns the patch's result
        // and the body below is skipped.
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 10195, new Class[]{Object.class}, Boolean.TYPE);
        if (redirectParser.isSupported) {
            return ((Boolean) redirectParser.result).booleanValue();
        }
        AppMethodBeat.i(284);
        // An unset id (-1) falls back to identity, so two unfilled cells are equal only when they
        // are the same object.
        if (this.cid == -1) {
            boolean superEquals = super.equals(obj);
            AppMethodBeat.o(284);
            return superEquals;
        } else if (obj == null || !(obj instanceof CTAidCellInfo)) {
            boolean superEquals = super.equals(obj);
            AppMethodBeat.o(284);
            return superEquals;
        } else {
            // Only cid is compared, so two cells with cid 1234 but different mcc, lac or rssi
            // count as equal.
            if (this.cid == ((CTAidCellInfo) obj).cid) {
                equals = true;
            } else {
                equals = false;
            }
            AppMethodBeat.o(284);
            return equals;
        }
    }
}
