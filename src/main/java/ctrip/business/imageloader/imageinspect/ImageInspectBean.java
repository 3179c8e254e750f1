/*
 * Holds the measurements of one oversized-image finding (image and view pixel sizes, pixel ratio,
 * page id, url, detection point and an optional chain of view nodes) and turns them into a
 * string-keyed map for metric logging. ImageInspectUtils builds one bean per check, runs it
 * through its policies and then logs the output of formatMap. ViewNode links a view to its
 * ancestors through parent references, from the image view upward.
 */
package ctrip.business.imageloader.imageinspect;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class ImageInspectBean {
    /**
     * Each method that consults this field asks PatchProxy first; when the proxy reports support,
     * its result is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String url;
    private float ratio;
    private String pageid;
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * No setter exists, so every bean reports this same value.
     */
    private String from = "Android";
    /**
     * Null when the bean is built with the seven-argument constructor.
     */
    private ViewNode viewTree;
    /**
     * Stays 0 unless setInspectWhere is called; ImageInspectUtils sets 0 for a check made on a
     * measured view and 1 for one deferred to the pre-draw pass.
     */
    private int inspectWhere;

    public ImageInspectBean(String url, float ratio, String pageid, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        this(url, ratio, pageid, imageWidth, imageHeight, viewWidth, viewHeight, null);
    }

    public ImageInspectBean(String url, float ratio, String pageid, int imageWidth, int imageHeight, int viewWidth, int viewHeight, ViewNode viewTree) {
        this.url = url;
        this.ratio = ratio;
        // The float is widened exactly into a BigDecimal and rounded half-up to one decimal, e.g.
        // 2.25f becomes 2.3, so the logged ratio carries one fractional digit.
        this.ratio = new BigDecimal(ratio).setScale(1, RoundingMode.HALF_UP).floatValue();// 保留一位小数
        this.pageid = pageid;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.viewTree = viewTree;
    }

    public String getFrom() {
        return from;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getInspectWhere() {
        return inspectWhere;
    }

    public String getPageid() {
        return pageid;
    }

    public float getRatio() {
        return ratio;
    }

    public String getUrl() {
        return url;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public ViewNode getViewNode() {
        return viewTree;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setInspectWhere(int inspectWhere) {
        this.inspectWhere = inspectWhere;
    }

    /**
     * Each call builds a fresh map through an anonymous HashMap subclass whose initializer copies
     * the fields; primitives are boxed (ratio as Float, sizes and inspectWhere as Integer) and
     * viewTree goes in as the ViewNode object itself, null included.
     */
    public Map<String, Object> formatMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38744, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        return new HashMap<String, Object>(){
            {
                put("url", url);
                put("ratio", ratio);
                put("pageid", pageid);
                put("imageWidth", imageWidth);
                put("imageHeight", imageHeight);
                put("viewWidth", viewWidth);
                put("viewHeight", viewHeight);
                put("from", from);
                put("viewTree", viewTree);
                put("inspectWhere", inspectWhere);
            }
        };
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38745, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // viewTree is printed through ViewNode.toString, which follows the whole parent chain.
        return "ImageInspectBean{" +
                "url='" + url + '\'' +
                ", ratio=" + ratio +
                ", pageid='" + pageid + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", viewWidth=" + viewWidth +
                ", viewHeight=" + viewHeight +
                ", from='" + from + '\'' +
                ", viewTree=" + viewTree +
                '}';
    }

    /**
     * One view in a child-to-ancestor chain: viewId is the id as a hex or decimal string and
     * viewType the simple class name, both filled in by ImageInspectUtils.
     */
    public static class ViewNode {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ViewNode parent;
        private String viewId;
        private String viewType;

        public ViewNode getParent() {
            return this.parent;
        }

        public String getViewId() { return this.viewId; }

        public String getViewType() {
            return this.viewType;
        }

        public void setParent(ViewNode node) {
            this.parent = node;
        }

        public void setViewId(String viewId) { this.viewId = viewId; }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }

        @Override
        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38746, new Class[0]);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            // The parent's text is nested inside, so the output runs from this node up to the
            // first node without a parent.
            return "ViewNode{" +
                    "viewType='" + this.viewType + '\'' +
                    ", viewId='" + this.viewId + '\'' +
                    ", parent=" + this.parent +
                    '}';
        }
    }
}
