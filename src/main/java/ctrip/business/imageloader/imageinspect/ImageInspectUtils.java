/*
 * Checks whether a decoded image has far more pixels than the view that shows it and, when it
 * does, logs a metric and draws a warning marker over the view. inspectImage computes the pixel
 * ratio right away, or on the next pre-draw pass if the view is not measured yet, then hands an
 * oversized result to sendInspectUbt and showBigImageLayer. sendInspectUbt only logs when every
 * policy in the shared list accepts the finding. The config model and policy list are static state
 * set once by the static initializer, and each entry point first asks checkConfig whether
 * inspection is on.
 */
package ctrip.business.imageloader.imageinspect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.imageloader.CtripImageRequestExtras;
import ctrip.business.imageloader.AbnormalImageCheck;
import ctrip.business.imageloader.AbnormalImageType;
import ctrip.business.imageloader.BadImageDrawable;
import ctrip.business.imageloader.util.LogDelegateUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageInspectUtils {

    private static final String TAG = "CtripImageLoader_ImageInspectUtils";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set once by the static initializer; stays null when the config is missing or parsing throws,
     * which makes checkConfig return false.
     */
    private static ImageInspectConfigModel configModel;

    /**
     * Filled only at class load and only for an enabled config; order matters because checks stop
     * at the first policy that rejects.
     */
    private static final List<ImageInspectUbtPolicy> imageInspectUbtPolicyList = new ArrayList<>();

    private static final int MIN_VIEW_SIZE_IGNORE = 1;

    /**
     * True only when a config was parsed and its enable flag is set.
     */
    private static boolean checkConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38748, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return configModel != null && configModel.isEnable();
    }

    /**
     * Records this view's id and class name into viewNode, then climbs to the parent only while
     * the id is not positive, so the chain ends at the first ancestor with an assigned id or at a
     * parent that is not a View, such as the view root. Example: an ImageView with id -1 inside a
     * FrameLayout with id 0x7f0a0123 yields ImageView "-1" whose parent is FrameLayout "7f0a0123".
     */
    private static void findParentViewInfo(View view, ImageInspectBean.ViewNode viewNode) {
        if (PatchProxy.proxy(new Object[]{view, viewNode}, null, changeQuickRedirect, true, 38754, new Class[]{View.class, ImageInspectBean.ViewNode.class}).isSupported || view == null) {
            return;
        }
        int id = view.getId();
        String hexString = "";
        // Positive ids are written in hex; zero and negative ids such as View.NO_ID (-1) are
        // written in decimal.
        if (id > 0) {
            hexString = Integer.toHexString(id);
        } else {
            hexString = "" + id;
        }
        viewNode.setViewId(hexString);
        viewNode.setViewType(view.getClass().getSimpleName());
        // Walk up the parents until a view with a real id is found
        if (id <= 0) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                ImageInspectBean.ViewNode parentNode = new ImageInspectBean.ViewNode();
                viewNode.setParent(parentNode);
                findParentViewInfo((View) parent, parentNode);
            }
        }
    }

    /**
     * Returns the head node, describing the image view itself, or null when no view is given.
     */
    private static ImageInspectBean.ViewNode flowView(ImageView imageView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageView}, null, changeQuickRedirect, true, 38753, new Class[]{ImageView.class});
        if (proxyResult.isSupported) {
            return (ImageInspectBean.ViewNode) proxyResult.result;
        } else if (imageView == null) {
            return null;
        } else {
            ImageInspectBean.ViewNode viewNode = new ImageInspectBean.ViewNode();
            findParentViewInfo(imageView, viewNode);
            return viewNode;
        }
    }

    /**
     * Divides image pixels by view pixels and reports when the quotient exceeds the configured
     * ratio; imageInfo and imageView must be non-null once inspection is enabled.
     */
    public static void inspectImage(ImageInfo imageInfo, ImageRequest imageRequest, final ImageView imageView, final String url, final DraweeHolder draweeHolder) {
        if (!PatchProxy.proxy(new Object[]{imageInfo, imageRequest, imageView, url, draweeHolder}, null, changeQuickRedirect, true, 38749, new Class[]{ImageInfo.class, ImageRequest.class, ImageView.class, String.class, DraweeHolder.class}).isSupported && checkConfig()) {
            final double ratio = configModel.getRatio();
            Map<String, String> ubtData = CtripImageRequestExtras.getUbtData(imageRequest);
            // The page id falls back to an empty string when the request has no ubt data or lacks
            // the start-page key.
            final String pageId = (ubtData == null || !ubtData.containsKey("_ubt_start_pageid")) ? "" : ubtData.get("_ubt_start_pageid");
            final int imageWidth = imageInfo.getWidth();
            final int imageHeight = imageInfo.getHeight();
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            // Sizes of 1 or less count as unmeasured; the image size, ratio, url and page id
            // captured above are reused inside the listener.
            if (viewWidth <= 1 || viewHeight <= 1) {
                // View not laid out yet: check again once it is about to draw
                imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean onPreDraw() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38758, new Class[0]);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        // Sizes are read again on each pre-draw; while either is still 1 or less
                        // the method returns true and stays registered, so the frame draws and the
                        // check retries on the next one.
                        int currentWidth = imageView.getWidth();
                        int currentHeight = imageView.getHeight();
                        float viewArea = (float) (currentWidth * currentHeight);
                        if (currentWidth <= 1 || currentHeight <= 1 || viewArea <= 0.0f) {
                            return true;
                        }
                        // Example: a 1000x800 image in a 200x200 view gives 800000 / 40000 = 20,
                        // above the default 3.0.
                        float realRatio = imageWidth * imageHeight / viewArea;
                        if (realRatio > ratio) {
                            LogUtil.d(ImageInspectUtils.TAG, "2>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                            LogUtil.d(ImageInspectUtils.TAG, "from>" + pageId + "url> " + url + " imageInspectConfig configRation> " + ratio);
                            LogUtil.d(ImageInspectUtils.TAG, "inspectImage image: w > " + imageWidth + " h >" + imageHeight + " targetView: w > " + currentWidth + " h >" + currentHeight + " realRatio > " + realRatio);
                            LogUtil.d(ImageInspectUtils.TAG, "Biggggggggggg!!!!!!");
                            // inspectWhere 1 marks a finding made in the deferred pass.
                            ImageInspectUtils.sendInspectUbt(url, realRatio, pageId, imageWidth, imageHeight, currentWidth, currentHeight, ImageInspectUtils.flowView(imageView), 1);
                            ImageInspectUtils.showBigImageLayer(imageWidth, imageHeight, currentWidth, currentHeight, realRatio, draweeHolder, imageView);
                        }
                        // The listener is removed after the first measured pass whether or not the
                        // image was oversized, so each deferred call checks once.
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
                return;
            }
            // Casting before the division keeps the fractional part of the ratio.
            float realRatio = (float) (imageWidth * imageHeight) / (viewWidth * viewHeight);
            if (realRatio > ratio) {
                LogUtil.d(TAG, "1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                LogUtil.d(TAG, "from>" + pageId + "url> " + url + " imageInspectConfig configRation> " + ratio);
                LogUtil.d(TAG, "inspectImage image: w > " + imageWidth + " h >" + imageHeight + " targetView: w > " + viewWidth + " h >" + viewHeight + " realRatio > " + realRatio);
                LogUtil.d(TAG, "Biggggggggggg!!!!!!");
                // inspectWhere 0 marks a finding made while the view was already measured.
                sendInspectUbt(url, realRatio, pageId, imageWidth, imageHeight, viewWidth, viewHeight, flowView(imageView), 0);
                showBigImageLayer(imageWidth, imageHeight, viewWidth, viewHeight, realRatio, draweeHolder, imageView);
            }
        }
    }

    /**
     * Runs a bean built from the given numbers through the same policy list without logging,
     * returning false when inspection is off or at the first rejecting policy. Because
     * RepeatPolicy records each url and page pair it sees, a true result uses up that pair for
     * later checks, including those in sendInspectUbt.
     */
    public static boolean isNeedToLogCRNCheckData(String url, float ratio, String pageId, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, new Float(ratio), pageId, new Integer(imageWidth), new Integer(imageHeight), new Integer(viewWidth), new Integer(viewHeight)}, null, changeQuickRedirect, true, 38752, new Class[]{String.class, Float.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (!checkConfig()) {
            return false;
        } else {
            // No view tree is attached to this bean.
            ImageInspectBean imageInspectBean = new ImageInspectBean(url, ratio, pageId, imageWidth, imageHeight, viewWidth, viewHeight);
            for (ImageInspectUbtPolicy policy : imageInspectUbtPolicyList) {
                if (!policy.check(imageInspectBean)) {
                    LogUtil.d(TAG, "crn check false>>>>>>>>>>>>>>>" + policy.getClass().getSimpleName());
                    LogUtil.d(TAG, "crn check false>" + imageInspectBean);
                    LogUtil.d(TAG, "crn check false>" + configModel);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Builds the bean and drops the report at the first rejecting policy; since policies run in
     * list order, RepeatPolicy's cache is only updated when the policy added before it accepts.
     */
    private static void sendInspectUbt(String url, float ratio, String pageId, int imageWidth, int imageHeight, int viewWidth, int viewHeight, ImageInspectBean.ViewNode viewNode, int inspectWhere) {
        if (PatchProxy.proxy(new Object[]{url, new Float(ratio), pageId, new Integer(imageWidth), new Integer(imageHeight), new Integer(viewWidth), new Integer(viewHeight), viewNode, new Integer(inspectWhere)}, null, changeQuickRedirect, true, 38751, new Class[]{String.class, Float.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, ImageInspectBean.ViewNode.class, Integer.TYPE}).isSupported) {
            return;
        }
        ImageInspectBean imageInspectBean = new ImageInspectBean(url, ratio, pageId, imageWidth, imageHeight, viewWidth, viewHeight, viewNode);
        imageInspectBean.setInspectWhere(inspectWhere);
        for (ImageInspectUbtPolicy policy : imageInspectUbtPolicyList) {
            if (!policy.check(imageInspectBean)) {
                LogUtil.d(TAG, "check false>>>>>>>>>>>>>>>" + policy.getClass().getSimpleName());
                LogUtil.d(TAG, "check false>" + imageInspectBean);
                LogUtil.d(TAG, "check false>" + configModel);
                return;
            }
        }
        // Urls ending in gif go to their own metric; others go to the v2 metric and are also
        // passed to AbnormalImageCheck as a big image. Each formatMap call builds a separate map,
        // and the metric value is the bean's one-decimal ratio.
        if (url.endsWith("gif")) {
            UBTLogUtil.logMetric("o_image_inspect_gif", Float.valueOf(imageInspectBean.getRatio()), imageInspectBean.formatMap());
        } else {
            UBTLogUtil.logMetric("o_image_inspect_v2", Float.valueOf(imageInspectBean.getRatio()), imageInspectBean.formatMap());
            AbnormalImageCheck.getInstance().logAbnormalImage(AbnormalImageType.big, url, imageInspectBean.formatMap());
        }
    }

    /**
     * Draws a BadImageDrawable over the oversized image, except when isMCDReleasePackage is true
     * or the imageInspect flag in the ConfigSetting preferences is false; that flag defaults to
     * true.
     */
    private static void showBigImageLayer(int imageWidth, int imageHeight, int viewWidth, int viewHeight, float ratio, DraweeHolder draweeHolder, ImageView imageView) {
        if (!PatchProxy.proxy(new Object[]{new Integer(imageWidth), new Integer(imageHeight), new Integer(viewWidth), new Integer(viewHeight), new Float(ratio), draweeHolder, imageView}, null, changeQuickRedirect, true, 38750, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, DraweeHolder.class, ImageView.class}).isSupported && !ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            if (!FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).getBoolean("imageInspect", true)) {
                return;
            } else if (viewHeight <= 0 || viewWidth <= 0) {
                LogDelegateUtil.d(TAG, "view size illegal w>" + viewWidth + " h >" + viewHeight);
            } else {
                DraweeHierarchy hierarchy = draweeHolder.getHierarchy();
                // A generic hierarchy takes the marker as its overlay image; otherwise the view
                // gets a LayerDrawable whose second layer, the marker, draws over the holder's
                // top-level drawable.
                if (hierarchy instanceof GenericDraweeHierarchy) {
                    ((GenericDraweeHierarchy) hierarchy).setOverlayImage(new BadImageDrawable(viewWidth, viewHeight, imageWidth, imageHeight, ratio));
                } else {
                    Drawable topLevelDrawable = draweeHolder.getTopLevelDrawable();
                    imageView.setImageDrawable(new LayerDrawable(new Drawable[]{topLevelDrawable, new BadImageDrawable(viewWidth, viewHeight, imageWidth, imageHeight, ratio)}));
                }
            }
        }
    }

    static {
        try {
            // Runs once at class load: reads the ImageInspect mobile config category and parses
            // its JSON content into the config model.
            CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageInspect");
            if (!(mobileConfigModelByCategory == null || mobileConfigModelByCategory.configContent == null)) {
                configModel = JsonUtils.parse(mobileConfigModelByCategory.configContent, ImageInspectConfigModel.class);
                // Policies are added only for an enabled config, and in this order.
                if (checkConfig()) {
                    imageInspectUbtPolicyList.add(new SmallPixelPolicy(configModel));
                    imageInspectUbtPolicyList.add(new RepeatPolicy(configModel));
                }
            }
        } catch (Exception e) {
            // A failure here is logged instead of breaking class loading.
            LogUtil.e(TAG, e);
        }
    }
}
