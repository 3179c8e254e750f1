package com.elvalio.atom.uc.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import app2.AppFlavor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CFImage {
    /**
     * Static hook read by PatchProxy.proxy at the top of each method except displayImageDirect.
     * When the proxy reports isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Calls the three-argument overload with -1 as the default image, so no loading or failure
     * placeholder is built.
     */
    public static void displayImage(final String url, final ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{url, imageView}, null, changeQuickRedirect, true, 3420, new Class[]{String.class, ImageView.class}).isSupported) {
            return;
        }
        displayImage(url, imageView, -1);
    }

    public static void displayRoundImage(int roundResRid, ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{roundResRid, imageView}, null, changeQuickRedirect, true, 3423, new Class[]{Integer.TYPE, ImageView.class}).isSupported) {
            return;
        }
        final String finalUrl = roundResRid > 0 ?
                Uri.parse("res://"
                        + AppFlavor.getPackageName2() + "/" + roundResRid
                ).toString() : null;
        // Round options depend on the measured width, so wait until the view is laid out
        imageView.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3427, new Class[0]).isSupported) {
                    return;
                }
                // The radius is half the measured width. For example, a 120 px wide view gets
                // radius 60, which turns a square view into a circle. The other two RoundParams
                // arguments are passed as 0.
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .setRoundParams(new RoundParams(imageView.getMeasuredWidth() / 2.0f, 0, 0)).build();
                displayImageDirect(finalUrl, imageView, options, null);
            }
        });

    }

    /**
     * A non-http string that matches a resource is set straight on the view and the method
     * returns, so the loader and any placeholder are skipped. Otherwise the string goes to the
     * loader unchanged, including when it is empty or null.
     */
    public static void displayImage(final String url, final ImageView imageView, final int defaultImage) {
        if (PatchProxy.proxy(new Object[]{url, imageView, new Integer(defaultImage)}, null, changeQuickRedirect, true, 3421, new Class[]{String.class, ImageView.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
            int rid = FoundationContextHolder.getContext().getResources().getIdentifier(url, "drawable", AppFlavor.getPackageName2());
            // getIdentifier returns 0 when no resource of that name and type exists, and that 0
            // triggers the mipmap retry.
            if (rid == 0) {
                rid = FoundationContextHolder.getContext().getResources().getIdentifier(url, "mipmap", AppFlavor.getPackageName2());
            }
            if (rid > 0) {
                imageView.setImageResource(rid);
                return;
            }
        }
        // Options are built only for a positive defaultImage, and the same resource is used for
        // both the loading and the failure state. The -1 from the two-argument overload yields
        // null options.
        DisplayImageOptions options = defaultImage > 0 ? new DisplayImageOptions.Builder().showImageOnLoading(defaultImage).showImageOnFail(defaultImage).build() : null;
        displayImageInner(url, imageView, options, null);
    }

    public static void displayRoundImage(String url, ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{url, imageView}, null, changeQuickRedirect, true, 3424, new Class[]{String.class, ImageView.class}).isSupported) {
            return;
        }
        String finalUrl = url;
        if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
            int rid = FoundationContextHolder.getContext().getResources().getIdentifier(url, "drawable", AppFlavor.getPackageName2());
            if (rid == 0) {
                rid = FoundationContextHolder.getContext().getResources().getIdentifier(url, "mipmap", AppFlavor.getPackageName2());
            }
            if (rid > 0) {
                finalUrl = Uri.parse("res://"
                        + AppFlavor.getPackageName2() + "/" + rid
                ).toString();
            }
        }
        // The value is copied into a local that is never reassigned, so the posted Runnable can
        // capture it; finalUrl itself may be reassigned above.
        final String finalUrl1 = finalUrl;
        // Round options depend on the measured width, so wait until the view is laid out
        imageView.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3428, new Class[0]).isSupported) {
                    return;
                }
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .setRoundParams(new RoundParams(imageView.getMeasuredWidth() / 2.0f, 0, 0)).build();
                displayImageDirect(finalUrl1, imageView, options, null);
            }
        });

    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options,
                                    DrawableLoadListener loadListener) {
        if (PatchProxy.proxy(new Object[]{url, imageView, options, loadListener}, null, changeQuickRedirect, true, 3422, new Class[]{String.class, ImageView.class, DisplayImageOptions.class, DrawableLoadListener.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
            int rid = FoundationContextHolder.getContext().getResources().getIdentifier(url, "drawable", AppFlavor.getPackageName2());
            if (rid == 0) {
                rid = FoundationContextHolder.getContext().getResources().getIdentifier(url, "mipmap", AppFlavor.getPackageName2());
            }
            if (rid > 0) {
                url = Uri.parse("res://"
                        + AppFlavor.getPackageName2() + "/" + rid
                ).toString();
            }
        }
        displayImageInner(url, imageView, options, loadListener);
    }

    /**
     * Entry point used by the posted Runnables. It has no PatchProxy check of its own and relies
     * on the one in displayImageInner.
     */
    static void displayImageDirect(String url, ImageView imageView, DisplayImageOptions options, DrawableLoadListener loadListener) {
        displayImageInner(url, imageView, options, loadListener);
    }

    /**
     * This is the only call into CtripImageLoader in the class. Any Exception the loader throws is
     * caught here and never reaches the caller; only its message and stack trace are reported.
     */
    private static void displayImageInner(String url, ImageView imageView, DisplayImageOptions options,
                                          final DrawableLoadListener loadListener) {
        if (PatchProxy.proxy(new Object[]{url, imageView, options, loadListener}, null, changeQuickRedirect, true, 3426, new Class[]{String.class, ImageView.class, DisplayImageOptions.class, DrawableLoadListener.class}).isSupported) {
            return;
        }
        try {
            CtripImageLoader.getInstance().displayImage(url, imageView, options, loadListener);
        } catch (final Exception e) {
            // The error report runs on a new thread, so the calling thread does not wait for it.
            // For the round variants, the caller is the thread that runs the view's posted work.
            new Thread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3430, new Class[0]).isSupported) {
                        return;
                    }
                    UBTLogUtil.logCustomError("CtripImageLoaderError",
                            e.getMessage(), "87", ThreadUtils.getStackTraceString(e.getStackTrace()), null);
                }
            }).start();
        }
    }

    public static void displayRoundCornerImage(String url, ImageView imageView, final float topLeftCorner,
                                               final float topRightCorner, final float bottomRightCorner,
                                               final float bottomLeftCorner) {
        if (PatchProxy.proxy(new Object[]{url, imageView, new Float(topLeftCorner), new Float(topRightCorner), new Float(bottomRightCorner), new Float(bottomLeftCorner)}, null, changeQuickRedirect, true, 3425, new Class[]{String.class, ImageView.class, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        String finalUrl = url;
        if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
            int rid = FoundationContextHolder.getContext().getResources().getIdentifier(url, "drawable", AppFlavor.getPackageName2());
            if (rid == 0) {
                rid = FoundationContextHolder.getContext().getResources().getIdentifier(url, "mipmap", AppFlavor.getPackageName2());
            }
            if (rid > 0) {
                finalUrl = Uri.parse("res://"
                        + AppFlavor.getPackageName2() + "/" + rid
                ).toString();
            }
        }
        final String finalUrl1 = finalUrl;
        // This work is posted to the view like the circular variants, although these radii do not
        // depend on the view's measured size.
        imageView.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3429, new Class[0]).isSupported) {
                    return;
                }
                final RoundParams roundParams = new RoundParams();
                roundParams.setCornersRadii(topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner);
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .setRoundParams(roundParams).build();
                displayImageDirect(finalUrl1, imageView, options, null);
            }
        });
    }
}
