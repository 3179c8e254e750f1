/*
 * Gives an SVGImageView a pressed look. It installs a touch listener that swaps the view's paint
 * color and SVG source between a selected and an unselected resource pair as the finger goes down
 * and comes up.
 */
package ctrip.android.pay.business.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.foundation.util.PayResourcesUtil;

public class SVGUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setColorSelector(final Context context, final SVGImageView svgImageView, final int selectedColorResId, final int selectedSvgResId, final int unSelectColorResId, final int unSelectSvgResId) {
        Object[] objArr = {context, svgImageView, new Integer(selectedColorResId), new Integer(selectedSvgResId), new Integer(unSelectColorResId), new Integer(unSelectSvgResId)};
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect, true, 15521, new Class[]{Context.class, SVGImageView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // setOnTouchListener replaces any touch listener already on the view. The captured context
        // and resource ids stay fixed for the listener's life.
        svgImageView.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 15522, new Class[]{View.class, MotionEvent.class});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                int action = motionEvent.getAction();
                // DOWN and MOVE show the selected pair, and UP and CANCEL restore the unselected
                // one. The view therefore stays selected while the finger moves, even off the
                // view, until UP or CANCEL arrives. Other actions leave the view as it is.
                if (!(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        svgImageView.setSvgPaintColor(PayResourcesUtil.INSTANCE.getColor(unSelectColorResId));
                        svgImageView.setSvgSrc(unSelectSvgResId, context);
                    }
                } else {
                    svgImageView.setSvgPaintColor(PayResourcesUtil.INSTANCE.getColor(selectedColorResId));
                    svgImageView.setSvgSrc(selectedSvgResId, context);
                }
                // Returning false leaves the event unconsumed, so the view's own click and press
                // handling still runs.
                return false;
            }
        });
    }
}
