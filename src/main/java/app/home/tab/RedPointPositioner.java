/*
 * Places a red point badge over a tab item by adding it to the activity's decor view at margins
 * computed from the item's on-screen position. Both views must already be measured, because their
 * widths and heights feed the margins; before layout they read as zero.
 */
package app.home.tab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.atom.home.tab.RedPointView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RedPointPositioner {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void positionRedPoint(final Activity activity, View itemView, RedPointView redPointView, int[] offset) {
        // The body runs only when no Robust patch handles the call.
        if (!PatchProxy.proxy(new Object[]{activity, itemView, redPointView, offset}, null, changeQuickRedirect, true, 787, new Class[]{Activity.class, View.class, RedPointView.class, int[].class}).isSupported) {
            int[] location = new int[2];
            // Screen coordinates are used directly as decor view margins, so the badge lines up
            // only while the decor view's origin matches the screen's.
            itemView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int w = itemView.getWidth();
            int h = itemView.getHeight();
            int rw = redPointView.getWidth();
            int rh = redPointView.getHeight();
            // Center the red point on the item's top-right corner, then apply the offset
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
            // Example: item at x=100 with width 60, and a badge 20 wide, gives leftMargin 150.
            // With y=800 and a badge 20 high, topMargin is 790. An offset of {4, -2} then moves
            // these to 154 and 788.
            params.leftMargin = (x + w) - (rw / 2);
            params.topMargin = y - (rh / 2);
            params.leftMargin += offset[0];
            params.topMargin += offset[1];
            ((ViewGroup) activity.getWindow().getDecorView()).addView(redPointView, params);
        }
    }
}
