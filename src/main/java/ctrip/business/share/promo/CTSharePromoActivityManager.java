/*
 * Builds at most one banner in the container on each call to initDisplay, clearing and hiding the
 * container first so that repeated calls do not stack banners. Image loading and link opening both
 * go through the share config source, so without a source the slot stays hidden. The listener lets
 * the panel react after the custom link is opened.
 */
package ctrip.business.share.promo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.business.share.CTSharePromoModel;
import ctrip.business.share.util.CTShareConfig;

/**
 * Fills the banner slot above the share channels. A caller's custom activity wins: its image is
 * shown and a tap opens its link and reports the jump. Otherwise a legal promotion model shows
 * its layer image. With neither, the slot stays hidden.
 */
public class CTSharePromoActivityManager {

    /** Told when the banner opened its link, so the panel can close. */
    public interface OnCustomPromoActivityJumpListener {
        /**
         * Fires after a tap on the custom banner, even when no config source exists at tap time.
         */
        void onJump();
    }

    private final Activity mActivity;
    private final FrameLayout mContainer;
    private final CTSharePromoModel mPromoModel;
    private final CTShareCustomPromoActivityModel mCustomActivity;

    public CTSharePromoActivityManager(Activity activity, FrameLayout container, CTSharePromoModel promoModel,
                                       CTShareCustomPromoActivityModel customActivity) {
        mActivity = activity;
        mContainer = container;
        mPromoModel = promoModel;
        mCustomActivity = customActivity;
    }

    public void initDisplay(final OnCustomPromoActivityJumpListener listener) {
        if (mContainer == null || mActivity == null) {
            return;
        }
        // Reset before any early return, so a call that shows nothing still hides a banner left by
        // an earlier call.
        mContainer.removeAllViews();
        mContainer.setVisibility(View.GONE);
        CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
        if (source == null) {
            return;
        }
        // A custom activity with an image takes the slot and the promotion model is ignored. If
        // its jumpUrl is empty, the banner is shown but cannot be tapped.
        if (mCustomActivity != null && !TextUtils.isEmpty(mCustomActivity.imageUrl)) {
            ImageView banner = addBanner(source, mCustomActivity.imageUrl);
            if (!TextUtils.isEmpty(mCustomActivity.jumpUrl)) {
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source is looked up again at tap time instead of reusing the one
                        // read at display time.
                        CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
                        if (configSource != null) {
                            configSource.doCustomOnClick(mActivity, mCustomActivity.jumpUrl);
                        }
                        if (listener != null) {
                            listener.onJump();
                        }
                    }
                });
            }
        } else if (CTSharePromoModel.legalModel(mPromoModel)) {
            // The promotion banner gets no click listener.
            addBanner(source, mPromoModel.shareLayerImg);
        }
    }

    /**
     * The banner fills the width, and adjustViewBounds gives it the height of the image's aspect
     * ratio. The container becomes visible before the image starts loading.
     */
    private ImageView addBanner(CTShareConfig.IShareConfigSource source, String url) {
        ImageView banner = new ImageView(mActivity);
        banner.setAdjustViewBounds(true);
        banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mContainer.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainer.setVisibility(View.VISIBLE);
        source.displayImage(url, banner);
        return banner;
    }
}
