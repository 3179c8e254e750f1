/*
 * Lays out HTML text by rendering it into a temporary HtmlTextView and reporting that view's
 * measured size to Yoga. The measure function records the last width and height modes and the
 * parent size. setHtml reuses them to remeasure at once when the HTML changes and then pins an
 * explicit width and height in dp. Before the first measure pass, setHtml only stores the text.
 * setConfig copies the styling fields, and onCollectExtraUpdates sends the whole state as an
 * HtmlTextUpdate to HtmlTextManager for the on-screen view.
 */
package ctrip.android.reactnative.views.htmltext;

import android.view.View;

import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

public class WrapContentShadowNode extends LayoutShadowNode {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String html;
    /**
     * -1 is the unset default here, matching the defaults in HtmlTextUpdate.
     */
    private float imageWidth = -1;
    private float imageHeight = -1;
    private float fontSize = -1;
    private String fontColor;
    /**
     * Null until the first measure pass, and setHtml skips remeasuring while either one is null.
     */
    private YogaMeasureMode widthMode;
    private YogaMeasureMode heightMode;

    /**
     * Parent size from the last measure pass, kept as Yoga passed it, and setHtml measures against
     * these values.
     */
    public float fatherHeight;
    public float fatherWidth;
    public String hrefFontColor;
    public Map<String,String> hrefFontColors;
    private int maxLines = -1;

    public WrapContentShadowNode(){
        // TEXT_MEASURE_FUNCTION is declared below, but field initializers run before the
        // constructor body, so it is already set here.
        setMeasureFunction(TEXT_MEASURE_FUNCTION);
    }

    private final YogaMeasureFunction TEXT_MEASURE_FUNCTION = new YogaMeasureFunction() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public long measure(
                YogaNode node,
                float width,
                YogaMeasureMode widthMode,
                float height,
                YogaMeasureMode heightMode) {
            PatchProxyResult result = PatchProxy.proxy(
                    new Object[]{node, new Float(width), widthMode, new Float(height), heightMode}, this,
                    changeQuickRedirect, false, 26656,
                    new Class[]{YogaNode.class, float.class, YogaMeasureMode.class, float.class, YogaMeasureMode.class});
            if (result.isSupported) {
                return (Long) result.result;
            }
            // A new view is made on each measure call, so nothing from an earlier measurement
            // carries over, and it serves only to size the text.
            HtmlTextView htmlTextView = new HtmlTextView(getThemedContext());

            // Stored for setHtml and onCollectExtraUpdates, which need the latest layout
            // constraints.
            WrapContentShadowNode.this.widthMode = widthMode;
            WrapContentShadowNode.this.heightMode = heightMode;
            fatherHeight = height;
            fatherWidth = width;
            htmlTextView.setHtml(new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines, hrefFontColor, hrefFontColors), false);
            int widthSpec;
            // Each Yoga mode maps to a MeasureSpec mode: UNDEFINED to UNSPECIFIED, EXACTLY to
            // EXACTLY, and AT_MOST to AT_MOST.
            if (widthMode == YogaMeasureMode.UNDEFINED) {
                widthSpec = View.MeasureSpec.UNSPECIFIED;
            } else {
                if (widthMode == YogaMeasureMode.EXACTLY) {
                    widthSpec = View.MeasureSpec.EXACTLY;
                } else {
                    //widthMode == YogaMeasureMode.AT_MOST
                    widthSpec = View.MeasureSpec.AT_MOST;
                }
            }
            int heightSpec;
            if (heightMode == YogaMeasureMode.UNDEFINED) {
                heightSpec = View.MeasureSpec.UNSPECIFIED;
            } else {
                if (heightMode == YogaMeasureMode.EXACTLY) {
                    heightSpec = View.MeasureSpec.EXACTLY;
                } else {
                    //heightMode == YogaMeasureMode.AT_MOST
                    heightSpec = View.MeasureSpec.AT_MOST;
                }
            }

            // The cast truncates toward zero, so 320.7 becomes 320. If an undefined size arrives
            // as NaN, it casts to 0, which the UNSPECIFIED mode ignores.
            htmlTextView.measure(
                    View.MeasureSpec.makeMeasureSpec((int) width, widthSpec),
                    View.MeasureSpec.makeMeasureSpec((int) height, heightSpec));
            // Packs the measured width and height in pixels into the single long that Yoga
            // expects.
            return YogaMeasureOutput.make(
                    htmlTextView.getMeasuredWidth(),
                    htmlTextView.getMeasuredHeight());
        }
    };

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiUpdater) {
        if (PatchProxy.proxy(new Object[]{uiUpdater}, this, changeQuickRedirect, false, 26655,
                new Class[]{UIViewOperationQueue.class}).isSupported) {
            return;
        }
        // super runs first so the base layout updates are queued before the extra data.
        super.onCollectExtraUpdates(uiUpdater);
        // Built fresh from the current fields, so the view gets the latest html, config and
        // constraints together.
        HtmlTextUpdate update = new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines, hrefFontColor, hrefFontColors);

        // Keyed by this node's react tag, the update arrives at HtmlTextManager.updateExtraData
        // for the matching view.
        uiUpdater.enqueueUpdateExtraData(getReactTag(), update);
    }

    @ReactProp(name = "config")
    public void setConfig(final ReadableMap map) {
        if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 26654, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        // The map becomes an HtmlTextUpdate, and only its styling fields are copied below, so
        // html, the modes and the parent size keep their current values.
        HtmlTextUpdate configData = ReactNativeJson.convertToPOJO(map, HtmlTextUpdate.class);

        this.imageWidth = configData.imageWidth;
        this.imageHeight = configData.imageHeight;
        this.fontSize = configData.fontSize;
        this.fontColor = configData.fontColor;
        this.maxLines = configData.maxLines;
        this.hrefFontColor = configData.hrefFontColor;
        this.hrefFontColors = configData.hrefFontColors;

        // Flags the node as updated so layout and onCollectExtraUpdates run again with the new
        // styling.
        markUpdated();
    }

    @ReactProp(name = "html")
    public void setHtml(final String html) {
        if (PatchProxy.proxy(new Object[]{html}, this, changeQuickRedirect, false, 26653, new Class[]{String.class}).isSupported) {
            return;
        }
        // Remeasures only when the text changed and a measure pass has already recorded both
        // modes. An unchanged string skips straight to being stored.
        if (!StringUtil.equals(html, this.html) && this.widthMode != null & heightMode != null) {
            // Follows the same steps as TEXT_MEASURE_FUNCTION, but measures against the stored
            // parent size instead of fresh Yoga input.
            HtmlTextView htmlTextView = new HtmlTextView(getThemedContext());
            htmlTextView.setHtml(new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines, hrefFontColor, hrefFontColors), false);
//            Measure
            int widthSpec;
            if (widthMode == YogaMeasureMode.UNDEFINED) {
                widthSpec = View.MeasureSpec.UNSPECIFIED;
            } else {
                if (widthMode == YogaMeasureMode.EXACTLY) {
                    widthSpec = View.MeasureSpec.EXACTLY;
                } else {
                    //widthMode == YogaMeasureMode.AT_MOST
                    widthSpec = View.MeasureSpec.AT_MOST;
                }
            }
            int heightSpec;
            if (heightMode == YogaMeasureMode.UNDEFINED) {
                heightSpec = View.MeasureSpec.UNSPECIFIED;
            } else {
                if (heightMode == YogaMeasureMode.EXACTLY) {
                    heightSpec = View.MeasureSpec.EXACTLY;
                } else {
                    //heightMode == YogaMeasureMode.AT_MOST
                    heightSpec = View.MeasureSpec.AT_MOST;
                }
            }

            htmlTextView.measure(
                    View.MeasureSpec.makeMeasureSpec((int) fatherWidth, widthSpec),
                    View.MeasureSpec.makeMeasureSpec((int) fatherHeight, heightSpec));
            WritableNativeMap map = new WritableNativeMap();
            // Measured sizes are in pixels, while setHeight and setWidth take dp, so each is
            // divided by density: 300 px at density 3.0 gives 100.
            float density = getThemedContext().getResources().getDisplayMetrics().density;
            double newHeight = htmlTextView.getMeasuredHeight() / density;
            map.putDouble("height", newHeight);
            // Putting the number in a map lets DynamicFromMap pass it to setHeight as a Dynamic,
            // and a fresh map is built for the width.
            setHeight(DynamicFromMap.create(map, "height"));
            map = new WritableNativeMap();
            double newWidth = htmlTextView.getMeasuredWidth() / density;
            map.putDouble("width", newWidth);
            setWidth(DynamicFromMap.create(map, "width"));
//            Measure end
        }
        // Stored only after the comparison above, which needs the old value.
        this.html = html;
        markUpdated();
    }

    @ProguardKeep
    public static class HtmlTextUpdate {
        public String html;
        public float imageWidth = -1;
        public float imageHeight = -1;
        public float fontSize = -1;
        public String fontColor;
        public YogaMeasureMode widthMode;
        public YogaMeasureMode heightMode;
        public float fatherHeight;
        public float fatherWidth;
        public String hrefFontColor;
        public Map<String,String> hrefFontColors;
        public int maxLines = -1;

        public HtmlTextUpdate() {
        }

        /**
         * Takes fatherHeight before fatherWidth, and every call site passes them in that order.
         */
        public HtmlTextUpdate(String html, float iw, float ih, float fs, String fc,
                              YogaMeasureMode widthMode,
                              YogaMeasureMode heightMode,
                              float fatherHeight,
                              float fatherWidth,
                              int maxLines,
                              String hrefFontColor,
                              Map<String,String> hrefFontColors) {
            this.html = html;
            this.imageWidth = iw;
            this.imageHeight = ih;
            this.fontSize = fs;
            this.fontColor = fc;
            this.widthMode = widthMode;
            this.heightMode = heightMode;
            this.fatherHeight = fatherHeight;
            this.fatherWidth = fatherWidth;
            this.hrefFontColor = hrefFontColor;
            this.hrefFontColors = hrefFontColors;
            this.maxLines = maxLines;
        }
    }
}
