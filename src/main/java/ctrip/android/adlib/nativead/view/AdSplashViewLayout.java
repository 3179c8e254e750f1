/*
 * Builds and runs a splash-ad screen. It has a main image or video area, a top strip with a logo
 * and an ad label, a bottom strip with a logo, a skip badge, and an optional call-to-action button
 * that can carry one of several looping animations. The host builds it with a SplashViewCallBack,
 * then calls addTopLayout and addBottomLayout, adds media through addVideo or addOtherLayout, and
 * updates the countdown through setSkipText. User actions reach the callback by two routes that
 * share the isCallback flag: the touch listeners attached in init, or the JadNativeAd listener
 * that registerNativeView installs. Animators and the video player are kept in fields so that
 * stopAdVideo, run on detach, can cancel and release them.
 */
package ctrip.android.adlib.nativead.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadSplashNativeAdInteractionListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.R;
import ctrip.android.adlib.imageloader.ADImageLoader;
import ctrip.android.adlib.imageloader.gif.GifImageView;
import ctrip.android.adlib.nativead.config.TripAdSdkSplashConfig;
import ctrip.android.adlib.nativead.listener.SplashViewCallBack;
import ctrip.android.adlib.nativead.model.ImageMetaModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.video.AdMediaPlayView;
import ctrip.android.adlib.nativead.view.ripple.FingerRippleView;
import ctrip.android.adlib.nativead.view.ripple.RectangleRippleView;
import ctrip.android.adlib.util.AdDeviceInfoUtil;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdSplashViewLayout extends TripAdSdkView implements View.OnClickListener {
    /**
     * Static hook checked by PatchProxy.proxy at the start of each method. When a call is reported
     * as supported, the method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used only by the detach log; the other log calls pass their own literal tags.
     */
    private final String TAG;
    private RelativeLayout topContainer; //上标签栏
    private RelativeLayout bottomContainer; //底部栏
    private RelativeLayout splashImageLayout; //主图
    private RelativeLayout splashVideoContainer; //视频容器
    private AdMediaPlayView adMediaPlayView;
    private CardView detailContainer; //详情布局容器
    private CardView detailContainerBgLayout; //详情布局背景容器
    private ImageView handAnimatorImage;
    private ImageView lightImageView; //光泽背景
    private ImageView arrowImageView1;
    private ImageView arrowImageView2;
    private TextView detailText;
    private TextView skipCount;
    private TextView skipText;
    private TextView topAdLabel;
    private GifImageView topLogo;
    private GifImageView bottomLogo;
    private GifImageView labelLogo;
    /**
     * The animators are kept in fields so that stopAdVideo can cancel any of them that were
     * started.
     */
    private ValueAnimator lightAnimator;
    private ValueAnimator arrowAnimator1;
    private ValueAnimator arrowAnimator2;
    private ValueAnimator breatheColorAnimator;
    private ValueAnimator breatheSizeXAnimator;
    private ValueAnimator breatheSizeYAnimator;
    private ValueAnimator slideAnimator;
    private ValueAnimator slideDownAnimator;
    private View bottomLayout;
    private View topLayout;
    private View detailLayout;
    private View skipLayout;
    /**
     * down坐标
     */
    private int downX;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. All three touch listeners write these same
     * fields. They are passed unchanged to every touch-driven callback and are the baseline for
     * the upward-swipe check.
     */
    private int downY;
    // up坐标
    private int upX;
    /**
     * Raw screen coordinates of the last ACTION_UP, set just before the up callback is sent.
     */
    private int upY;

    private int MATCH_PARENT = LayoutParams.MATCH_PARENT;
    private int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
    /**
     * Receives click, skip, swipe and video events. It is set only by the first constructor and
     * cleared in onDetachedFromWindow, so every use checks it for null.
     */
    private SplashViewCallBack clickCallBack;
    private RelativeLayout splashVideoRoot;
    private RelativeLayout rootContainer;
    /**
     * Set to true only by button effects 4 and 6 in addBottomLayout. While it is false, upward
     * swipes on the whole view report nothing.
     */
    private boolean isCanSlideClick;//是否允许上滑触发点击

    /**
     * Video size in pixels. preLoadScreen copies it from the model before the player is created;
     * it is -1 until then.
     */
    private int displayWidth = -1;
    private int displayHeight = -1;


    /**
     * Only this constructor stores a callback and inflates the child layouts. Views made by the
     * other constructors have null children and no callback, and the setup methods below
     * dereference those fields.
     */
    public AdSplashViewLayout(Context context, SplashViewCallBack callBack, boolean isNativeMode) {
        super(context);
        this.TAG = "SplashViewLayout";
        this.clickCallBack = callBack;
        init(isNativeMode);
    }

    public AdSplashViewLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.TAG = "SplashViewLayout";
    }

    public AdSplashViewLayout(Context context, AttributeSet attributeSet,
                              int i) {
        super(context, attributeSet, i);
        this.TAG = "SplashViewLayout";
    }

    public AdSplashViewLayout(Context context, AttributeSet attributeSet,
                              int i, int j) {
        super(context, attributeSet, i, j);
        this.TAG = "SplashViewLayout";
    }

    /**
     * 初始化
     *
     * @param isNativeMode 为true时不设置触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(boolean isNativeMode) {

        if (PatchProxy.proxy(new Object[]{new Byte((byte) (isNativeMode ? 1 : 0))}, this, changeQuickRedirect, false, 6156, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }

        // Inflates the main layout with a null parent and then adds it with explicit match-parent
        // params. Inflating without a parent does not apply the root's own layout attributes.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View inflate = layoutInflater.inflate(R.layout.ad_sdk_splash_layout, null);
        this.topContainer = inflate.findViewById(R.id.sdk_ad_splash_top_layout);
        this.bottomContainer = inflate.findViewById(R.id.sdk_ad_splash_bottom_layout);
        this.detailContainer = inflate.findViewById(R.id.sdk_ad_splash_detail_layout);
        this.detailContainerBgLayout = inflate.findViewById(R.id.sdk_ad_splash_detail_layout_bg);
        this.handAnimatorImage = inflate.findViewById(R.id.sdk_ad_splash_up_animator_imageView);
        // The hand image and both button cards start hidden. addBottomLayout and
        // setDetailAnimator2 reveal them only when the model asks for them.
        this.handAnimatorImage.setVisibility(View.INVISIBLE);
        this.detailContainer.setVisibility(View.INVISIBLE);
        this.detailContainerBgLayout.setVisibility(View.INVISIBLE);
        this.splashVideoContainer = inflate.findViewById(R.id.sdk_ad_splashscreen_video);
        this.rootContainer = inflate.findViewById(R.id.sdk_splashView);
        this.splashImageLayout = inflate.findViewById(R.id.sdk_ad_splashscreen_layout);
        this.splashVideoRoot = inflate.findViewById(R.id.sdk_ad_video_root);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        addView(inflate, containerParams);
        // The top, bottom, detail and skip pieces are inflated detached here and attached later by
        // addTopLayout and addBottomLayout. Their child views can be looked up now, before they
        // are on screen.
        this.topLayout = layoutInflater.inflate(R.layout.ad_sdk_splash_top_layout, null);
        this.bottomLayout = layoutInflater.inflate(R.layout.ad_sdk_splash_bottom_layout, null);
        this.detailLayout = layoutInflater.inflate(R.layout.ad_sdk_splash_detail_layout, null);
        this.detailText = detailLayout.findViewById(R.id.sdk_ad_splash_detail_text);
        this.lightImageView = detailLayout.findViewById(R.id.sdk_detail_light_image);
        this.lightImageView.setVisibility(View.INVISIBLE);
        this.arrowImageView1 = detailLayout.findViewById(R.id.sdk_detail_arrow_image1);
        this.arrowImageView2 = detailLayout.findViewById(R.id.sdk_detail_arrow_image2);
        this.skipLayout = layoutInflater.inflate(R.layout.ad_sdk_skip_layout, null);
        this.skipCount = this.skipLayout.findViewById(R.id.ad_splash_count);
        this.skipText = this.skipLayout.findViewById(R.id.ad_splash_skip_text);
        this.topAdLabel = this.topLayout.findViewById(R.id.sdk_ad_splash_top_ad_label);
        this.topLogo = this.topLayout.findViewById(R.id.sdk_ad_splash_top_logo);
        this.bottomLogo = this.bottomLayout.findViewById(R.id.sdk_ad_bottom_logo);
        this.labelLogo = this.topLayout.findViewById(R.id.sdk_ad_splash_top_label_logo);

        // Type 2 marks the button, 1 the skip badge and 0 the whole view; doOnTouch branches on
        // this number. In native mode no touch listener is attached, so the only callback route
        // left is the one registerNativeView installs.
        if (!isNativeMode) {
            setViewOnTouchListener(this.detailLayout, 2);
            setViewOnTouchListener(this.skipLayout, 1);
            setViewOnTouchListener(this, 0);
        }
        setTopContainerStatusBar();
    }

    private void setTopContainerStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6160, new Class[0]).isSupported) {
            return;
        }
        try {
            // The top strip is pushed down only when the status bar is drawn over the content, by
            // the status bar height plus 12dp. For example, a 72px bar at density 3 gives 72 + 36
            // = 108px. Any exception, such as a failed cast of the params, leaves the inflated
            // margin as it was.
            if (AdDeviceInfoUtil.isTransparentStatusBarSupported()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.topContainer.getLayoutParams();
                layoutParams.topMargin = AdDeviceInfoUtil.getStatusBarHeight(getContext()) + AdDeviceInfoUtil.getPixelFromDip(12.0f);
                this.topContainer.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 设置触摸事件
     *
     * @param view
     * @param type 0 --- imageView
     *             1 ---- clickLayout(跳过)
     *             2 ---- detailLayout(立即查看)
     */
    private void setViewOnTouchListener(View view, int type) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(type)}, this, changeQuickRedirect, false, 6157, new Class[]{View.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The listener captures type, so each view reports through its own branch of doOnTouch.
        view.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, motionEvent}, this, changeQuickRedirect, false,
                        6193, new Class[]{View.class, MotionEvent.class});
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                return doOnTouch(motionEvent, type);

            }
        });
    }


    /**
     * 上下滑动逻辑处理
     *
     * @param motionEvent
     * @param type
     * @return 始终消费事件
     */
    private boolean doOnTouch(MotionEvent motionEvent, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{motionEvent, new Integer(type)},
                this, changeQuickRedirect, false, 6158, new Class[]{MotionEvent.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // All three listeners share downX, downY, upX, upY and isCallback, so the stored
        // coordinates always belong to the latest gesture on any of them.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) motionEvent.getRawX();
                downY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //上下方向滑动
                int upY = (int) motionEvent.getRawY();
                int moveY = (int) motionEvent.getRawY();
                // Fires once an upward drag passes 150 raw pixels, only on the whole-view listener
                // and only after an effect has enabled swiping. For example, down at y=1800 and a
                // move at y=1640 gives 160 > 150 and reports imageClickBack with the slide flag
                // true. The third and fourth arguments both carry the current y.
                if (downY - upY > 150 && isCanSlideClick && type == 0) {
                    if (!this.isCallback && this.clickCallBack != null) {
                        AdLogUtil.d("adSplashViewLayout", "moveY" + moveY + "downY" + downY);
                        // The flag is set before the call, which stops later move events and the
                        // closing ACTION_UP from reporting a second time.
                        this.isCallback = true;
                        this.clickCallBack.imageClickBack(downX, downY, upY, moveY, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                this.upX = (int) motionEvent.getRawX();
                this.upY = (int) motionEvent.getRawY();
                // An up event reports only if no swipe or SDK callback has already set isCallback.
                // This branch does not change the flag itself.
                if (this.clickCallBack != null && !this.isCallback) {
                    if (type == 1) {
                        this.clickCallBack.skipClickBack(this.downX, this.downY, this.upX, this.upY);
                    } else if (type == 2) {
                        this.clickCallBack.detailClickBack(this.downX, this.downY, this.upX, this.upY);
                    } else {
                        this.clickCallBack.imageClickBack(this.downX, this.downY, this.upX, this.upY, false);
                    }
                }
                AdLogUtil.d("adSplashViewLayout", "upX" + this.upX + "upY" + this.upY);
                break;
        }


        // Returning true consumes every event, so these views never run their own click handling
        // for the gesture.
        return true;
    }

    /**
     * 设置注册view
     *
     * @param ad 注册view到jadAd
     */
    public void registerNativeView(Context context, final JadNativeAd ad, boolean registerRootLayout) {
        if (PatchProxy.proxy(new Object[]{context, ad, new Byte((byte) (registerRootLayout ? 1 : 0))}, this, changeQuickRedirect, false, 6187, new Class[]{Context.class, JadNativeAd.class, Boolean.TYPE}).isSupported) {
            return;
        }

        //当 context 是activity的时候才能进行注册
        if (context instanceof Activity) {
            //普通点击视图列表
            List<View> clickViews = new ArrayList<>();
            //添加root容器
            if (registerRootLayout) {
                // The root container makes the whole ad clickable through the SDK. When
                // registerRootLayout is false, only the button counts as a click area.
                clickViews.add(this.rootContainer);
            }
            //详情布局可点击
            clickViews.add(this.detailLayout);

            //跳过布局列表
            List<View> skipViews = new ArrayList<>();
            //添加跳过布局
            skipViews.add(this.skipLayout);

            // The SDK reports clicks and closes through this listener instead of raw touches, so
            // no coordinates are known and -1 is sent for all four.
            ad.registerNativeView((Activity) context, this, clickViews, skipViews, new JadSplashNativeAdInteractionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void nativeAdDidClick(JadNativeAd jadNativeAd, View view) {
                    if (PatchProxy.proxy(new Object[]{jadNativeAd, view}, this, changeQuickRedirect, false,
                            6198, new Class[]{JadNativeAd.class, View.class}).isSupported) {
                        return;
                    }
                    AdLogUtil.d("SplashViewLayout", "nativeAdDidClick");
                    if (clickCallBack != null && !isCallback) {
                        // The view's id decides the route: the button reports a detail click, and
                        // any other registered click view reports an image click.
                        if (view.getId() == detailLayout.getId()) {
                            clickCallBack.detailClickBack(-1, -1, -1, -1);
                        } else {
                            clickCallBack.imageClickBack(-1, -1, -1, -1, false);
                        }
                        // Set after the callback, so any later click or close from the SDK is
                        // dropped.
                        isCallback = true;
                    }
                }

                @Override
                public void nativeAdDidClose(JadNativeAd jadNativeAd, View view) {
                    if (PatchProxy.proxy(new Object[]{jadNativeAd, view}, this, changeQuickRedirect, false,
                            6199, new Class[]{JadNativeAd.class, View.class}).isSupported) {
                        return;
                    }
                    AdLogUtil.d("SplashViewLayout", "nativeAdDidClose");
                    if (clickCallBack != null && !isCallback) {
                        // A close from the SDK's skip view is reported as a skip.
                        clickCallBack.skipClickBack(-1, -1, -1, -1);
                        isCallback = true;
                    }
                }

                @Override
                public void nativeAdForSplashCountdown(JadNativeAd jadNativeAd, int skipTime) {
                    if (PatchProxy.proxy(new Object[]{jadNativeAd, new Integer(skipTime)}, this,
                            changeQuickRedirect, false, 6197, new Class[]{JadNativeAd.class, Integer.TYPE})
                            .isSupported) {
                        return;
                    }
                    // The SDK's countdown is only logged; the visible count comes from
                    // setSkipText.
                    AdLogUtil.d("SplashViewLayout", "skipTime" + skipTime);
                }

                @Override
                public void nativeAdBecomeVisible(JadNativeAd jadNativeAd) {
                    if (PatchProxy.proxy(new Object[]{jadNativeAd}, this, changeQuickRedirect, false,
                            6200, new Class[]{JadNativeAd.class}).isSupported) {
                        return;
                    }
                    AdLogUtil.d("SplashViewLayout", "nativeAdBecomeVisible");
                }
            });
        }
    }


    /**
     * Becomes true after the first reported swipe, or the first SDK click or close, and this class
     * never resets it. Every callback path checks it first, so at most one of those events reaches
     * clickCallBack.
     */
    private boolean isCallback;

    /**
     * 添加底部布局
     *
     * @param halfScreenLogoUrl 半屏logo地址
     */
    public void addBottomLayout(final MaterialMetaModel splashModel,
                                final String halfScreenLogoUrl,
                                final TripAdSdkSplashConfig splashConfig) {
        if (PatchProxy.proxy(new Object[]{splashModel, halfScreenLogoUrl, splashConfig}, this, changeQuickRedirect, false, 6162,
                new Class[]{MaterialMetaModel.class, String.class, TripAdSdkSplashConfig.class})
                .isSupported) {
            return;
        }
        // The bottom strip is resized first because its height is needed later as the button's
        // bottom margin, which places the button just above the strip.
        int pixelFromDip = doBottomLayout(this.bottomContainer, splashModel.halfImageHeight, splashModel.isFullScreen);
        // Full screen hides the strip and pins the skip badge to the root's bottom-right. Half
        // screen shows the strip with its logo layout and centres the skip badge vertically at its
        // right. The two params getters also restyle the badge as a side effect.
        if (splashModel.isFullScreen) {//全屏布局
            this.bottomContainer.setVisibility(View.GONE);
            rootContainer.addView(skipLayout, getFullSkipLayoutParams());
        } else {//半屏布局

            this.bottomContainer.setVisibility(View.VISIBLE);
            this.bottomContainer.addView(this.bottomLayout, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            this.bottomContainer.addView(skipLayout, getHalfSkipLayoutParams());
        }
        // The volume icon needs the top strip or root to exist, which init guarantees; it works
        // only once addVideo has created a player.
        addVolumeIcon(splashModel);

        if (splashModel.showDetailButton) {
            this.detailContainer.setVisibility(View.VISIBLE);
            this.detailContainerBgLayout.setVisibility(View.VISIBLE);
            this.detailText.setPadding(0, 0, AdDeviceInfoUtil.getPixelFromDip(6.0f), 0);
            // The button keeps the inflated default text unless the model supplies non-empty
            // content.
            if (splashModel.button != null && !AdStringUtil.emptyOrNull(splashModel.button.content)) {
                this.detailText.setText(splashModel.button.content);
            }
            int detailLayoutWidth = WRAP_CONTENT;
            // Half the button height, taken as 7.3% of the window height. A 2400px window gives
            // 2400 × 7.3 / 100 / 2 = 87.6, truncated to 87. Using it as the card radius while the
            // height is twice that makes both ends fully round.
            final int detailContainerHeight = (int) (((float) AdDeviceInfoUtil.getWindowHeight()) * 7.3f / 100.0f / 2.0f);
            this.detailContainer.setCardElevation(0.0f);
            this.detailContainer.setRadius(detailContainerHeight);
            // The front card is flat and transparent, and the coloured pill comes from
            // detailContainerBgLayout behind it. Animations can then change the background's
            // colour and scale without moving the text.
            this.detailContainer.setCardBackgroundColor(Color.TRANSPARENT);

            detailContainerBgLayout.setCardElevation(0.0f);
            detailContainerBgLayout.setRadius(detailContainerHeight);
            //设置背景颜色
            detailContainerBgLayout.setBackground(obtainBtnContainerBg(splashModel, 114, detailContainerHeight, 1));
            // The detail layout is centred in the card at twice the half-height, so in the example
            // it is 174px tall and wraps its content in width.
            this.detailContainer.addView(this.detailLayout, getRelativeLayoutParamCenter(detailLayoutWidth, detailContainerHeight * 2));
            this.detailContainer.setLayoutParams(getDetailLayoutParams(splashModel.isFullScreen, pixelFromDip, detailContainerHeight));
            // The background card must match the button's measured width, which is known only
            // after layout. That is why the copied params are applied in a posted runnable.
            detailLayout.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6202, new Class[0])
                            .isSupported) {
                        return;
                    }
                    RelativeLayout.LayoutParams bgLayoutLayoutParams = getDetailLayoutParams(splashModel.isFullScreen,
                            pixelFromDip, detailContainerHeight);
                    bgLayoutLayoutParams.width = detailLayout.getWidth();
                    detailContainerBgLayout.setLayoutParams(bgLayoutLayoutParams);
                }
            });

            if (splashModel.button != null) {
                // specialEffects picks the button animation. Any value not listed, including 2 and
                // 3, leaves the button static.
                switch (splashModel.button.specialEffects) {
                    case 1://细光泽扫光效果
                        // Effects 1, 5, 6 and 7 are posted for the same reason as above: their
                        // animations read detailLayout.getWidth().
                        detailLayout.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6203, new Class[0]).isSupported) {
                                    return;
                                }
                                // The background colour string feeds only the breathing colour
                                // animation; the thin sweep path does not use it.
                                setDetailAnimator1or5(true, splashModel.button.backgroundColor, splashModel);
                            }
                        });
                        break;
                    case 4://手指向上浮动
                        // Effects 4 and 6 show a hand moving up, and they are the only effects
                        // that turn on swipe-to-click.
                        isCanSlideClick = true;
                        setDetailAnimator2(false);
                        break;
                    case 5://粗光泽扫光效果
                        detailLayout.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6204, new Class[0]).isSupported) {
                                    return;
                                }
                                setDetailAnimator1or5(false, splashModel.button.backgroundColor, splashModel);
                            }
                        });
                        break;
                    // Effect 6 combines the fading hand with the same breathing background and
                    // arrows as effect 5.
                    case 6://手指向上浮动透明
                        isCanSlideClick = true;
                        setDetailAnimator2(true);
                        detailLayout.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6205, new Class[0]).isSupported) {
                                    return;
                                }
                                setDetailAnimator1or5(false, splashModel.button.backgroundColor, splashModel);
                            }
                        });
                        break;
                    case 7://手指点击波纹
                        // The ripple effect hides both arrows and redraws the background at alpha
                        // 165 with a 2dp border before the ripple views are added.
                        arrowImageView1.setVisibility(View.INVISIBLE);
                        arrowImageView2.setVisibility(View.INVISIBLE);
                        detailContainerBgLayout.setBackground(obtainBtnContainerBg(splashModel, 165, detailContainerHeight, AdDeviceInfoUtil.getPixelFromDip(2.0f)));
                        detailLayout.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6206, new Class[0]).isSupported) {
                                    return;
                                }
                                // pixelFromDip is the strip height from doBottomLayout, which
                                // setFingerAnimation uses as the ripple's bottom offset.
                                setFingerAnimation(splashModel, pixelFromDip, detailContainerHeight);
                            }
                        });
                        break;
                }
            }
        } else {
            // Hidden with GONE so the button cards take no space.
            this.detailContainer.setVisibility(View.GONE);
            this.detailContainerBgLayout.setVisibility(View.GONE);
        }
        // The bottom logo is set in both modes, even though the strip is already GONE in full
        // screen.
        setBottomLogo(halfScreenLogoUrl, splashModel.logo, splashConfig);
    }

    /**
     * 设置音量控制图标
     *
     * @param splashModel
     */
    private void addVolumeIcon(MaterialMetaModel splashModel) {

        if (PatchProxy.proxy(new Object[]{splashModel}, this, changeQuickRedirect, false, 6188, new Class[]{MaterialMetaModel.class}).isSupported) {
            return;
        }

        // Runs only when the model asks for sound control. Full screen puts the icon in the root
        // at the bottom-left; half screen puts it in the top strip, centred vertically at the
        // left.
        if (splashModel != null && splashModel.showSoundControl) {
            ViewGroup viewGroup;
            if (splashModel.isFullScreen) {
                viewGroup = this.rootContainer;
            } else if (topLayout instanceof ViewGroup) {
                viewGroup = (ViewGroup) topLayout;
            } else {
                viewGroup = null;
            }

            if (viewGroup == null) {
                return;
            }

            Context context = viewGroup.getContext();

            //音量图标
            final ImageView volumeIconView = new ImageView(context);
            // The level-list drawable starts at level 0, and the click handler switches between
            // levels 0 and 1.
            volumeIconView.setImageResource(R.drawable.volume_icon_level_list);
            volumeIconView.setImageLevel(0);
            volumeIconView.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6201, new Class[]{View.class}).isSupported) {
                        return;
                    }

                    // Without a video there is nothing to change, so taps do nothing. The player
                    // is read at click time, so addVideo may run after this method.
                    if (adMediaPlayView == null) {
                        return;
                    }
                    float volume = adMediaPlayView.getVolume();
                    // Toggles between silent and full volume. At volume 1.0 the flag starts true,
                    // the volume becomes 0, the flag flips to false and the icon shows level 0. At
                    // volume 0 the flag starts false, the volume becomes 1, the flag flips to true
                    // and the icon shows level 1. Level 1 therefore means sound on.
                    boolean mIsMuted = volume != 0;
                    adMediaPlayView.setVolume(mIsMuted ? 0.0f : 1.0f);
                    mIsMuted = !mIsMuted;
                    volumeIconView.setImageLevel(mIsMuted ? 1 : 0);

                }
            });

            // The icon is a 24dp square, and each mode gets its own alignment and margins.
            int volumeSize = AdDeviceInfoUtil.getPixelFromDip(24.0f);
            RelativeLayout.LayoutParams volumeLayoutParams = getRelativeLayoutParam(volumeSize, volumeSize);

            if (splashModel.isFullScreen) {
                volumeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                volumeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                volumeLayoutParams.leftMargin = AdDeviceInfoUtil.getPixelFromDip(15.0f);
                volumeLayoutParams.bottomMargin = AdDeviceInfoUtil.getPixelFromDip(50.0f);
            } else {
                volumeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                volumeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                volumeLayoutParams.leftMargin = AdDeviceInfoUtil.getPixelFromDip(15.0f);
            }

            viewGroup.addView(volumeIconView, volumeLayoutParams);
        }
    }

    /**
     * 重新设置bottom布局大小
     *
     * @param bottomContainer
     * @param halfScreenHeight 半屏图片的高度
     * @param isFullScreen
     * @return 底部布局高度
     */
    public int doBottomLayout(RelativeLayout bottomContainer, int halfScreenHeight, boolean isFullScreen) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bottomContainer, new Integer(halfScreenHeight), new Byte((byte) (isFullScreen ? 1 : 0))}, this, changeQuickRedirect, false, 6182, new Class[]{RelativeLayout.class, Integer.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int width;
        int height;
        int windowWidth = AdDeviceInfoUtil.getWindowWidth();
        // A window width of zero or less falls back to a constant 1080 × 360 strip. Otherwise the
        // height is a share of the window: 14.5% in full screen and 15.5% in half screen, so a
        // 2400px window gives 348 or 372.
        if (windowWidth <= 0) {
            width = 1080;
            height = 360;
        } else {
            height = (int) ((((float) AdDeviceInfoUtil.getWindowHeight()) * (isFullScreen ? 14.5f : 15.5f)) / 100.0f);
            width = windowWidth;
        }
        // In half screen the strip grows to fill what the image leaves. With this view 2400px high
        // and a 1900px image, 2400 − 1900 = 500 beats 372 and becomes the height. Before layout
        // getHeight() is 0, so the difference is negative and the percentage wins.
        if (!isFullScreen && halfScreenHeight > 0) {
            height = Math.max(height, getHeight() - halfScreenHeight);
        }
        // The cast requires the container to sit in a RelativeLayout. The returned height is what
        // addBottomLayout passes on as the button's bottom margin.
        RelativeLayout.LayoutParams depLayoutParam = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        depLayoutParam.width = width;
        depLayoutParam.height = height;
        bottomContainer.setLayoutParams(depLayoutParam);
        return height;
    }

    /**
     * 手指点击波纹动画
     *
     * @param splashModel
     * @param bottomHeight
     * @param detailContainerHeight
     */
    private void setFingerAnimation(final MaterialMetaModel splashModel, int bottomHeight, final int detailContainerHeight) {
        // Returns early, adding nothing, when the root or the button is missing.
        if (PatchProxy.proxy(new Object[]{splashModel, new Integer(bottomHeight), new Integer(detailContainerHeight)}, this, changeQuickRedirect, false, 6166, new Class[]{MaterialMetaModel.class, Integer.TYPE, Integer.TYPE}).isSupported || this.rootContainer == null || this.detailLayout == null) {
            return;
        }
        // 获取 detailContainerBgLayout 的索引
        int bgLayoutIndex = this.rootContainer.indexOfChild(this.detailContainerBgLayout);

        // The ripple rectangle takes the button's position and measured width without side
        // margins. It is inserted right above the background card so it draws over the pill.
        RelativeLayout.LayoutParams rippleViewLayoutParams = getDetailLayoutParams(splashModel.isFullScreen, bottomHeight, detailContainerHeight);
        rippleViewLayoutParams.width = this.detailLayout.getWidth();
        rippleViewLayoutParams.leftMargin = 0;
        rippleViewLayoutParams.rightMargin = 0;
        final RectangleRippleView rectangleRippleView = new RectangleRippleView(getContext());
        this.rootContainer.addView(rectangleRippleView, bgLayoutIndex + 1, rippleViewLayoutParams);
        FingerRippleView fingerView = new FingerRippleView(getContext());
        RelativeLayout.LayoutParams fingerLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The finger sits above the bottom edge by the strip height plus 5dp in full screen or
        // 16dp in half screen.
        fingerLayoutParams.bottomMargin = bottomHeight + AdDeviceInfoUtil.getPixelFromDip(splashModel.isFullScreen ? 5.0f : 16.0f);
        fingerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fingerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Places the finger near the button's right edge. A 1080px view with a 600px button gives
        // (1080 − 600) / 2 = 240, less 2dp, as the right margin.
        fingerLayoutParams.rightMargin = (getWidth() - this.detailLayout.getWidth()) / 2 - AdDeviceInfoUtil.getPixelFromDip(2);
        this.rootContainer.addView(fingerView, bgLayoutIndex + 2, fingerLayoutParams);
        // show(-1) is passed straight to the finger view. The listener then drives the rectangle,
        // showing the ripple when the finger presses and dismissing it when the finger starts to
        // leave.
        fingerView.show(-1);
        fingerView.setFingerAninationListener(new FingerRippleView.FingerAninationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFingerDown() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6207, new Class[0]).isSupported)
                    return;
                rectangleRippleView.show();
            }

            @Override
            public void onDismissStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6208, new Class[0]).isSupported)
                    return;
                rectangleRippleView.dismiss();
            }
        });

    }


    /**
     * DetailLayout 的布局参数
     *
     * @param isFullScreen
     * @param bottomHeight
     * @param detailContainerHeight
     */
    private RelativeLayout.LayoutParams getDetailLayoutParams(boolean isFullScreen, int bottomHeight, int detailContainerHeight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte((byte) (isFullScreen ? 1 : 0)), new Integer(bottomHeight), new Integer(detailContainerHeight)}, this, changeQuickRedirect, false, 6167, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (RelativeLayout.LayoutParams) proxyResult.result;
        }
        //DetailLayout的布局
        RelativeLayout.LayoutParams detailContainerLayoutParams =
                new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The bottom margin is the strip height, plus 14dp in half screen so the button clears the
        // strip; for example 372 + 42 = 414 at density 3. The height is twice the half-height from
        // addBottomLayout, the width wraps the content, and the 30dp side margins limit how wide
        // it can grow.
        detailContainerLayoutParams.bottomMargin = bottomHeight + (isFullScreen ? 0 :
                AdDeviceInfoUtil.getPixelFromDip(14.0f));
        detailContainerLayoutParams.height = detailContainerHeight * 2;
        detailContainerLayoutParams.leftMargin =
                AdDeviceInfoUtil.getPixelFromDip(30.0f);
        detailContainerLayoutParams.rightMargin =
                AdDeviceInfoUtil.getPixelFromDip(30.0f);
        detailContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        detailContainerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        detailContainerLayoutParams.width = WRAP_CONTENT;
        return detailContainerLayoutParams;
    }


    /**
     * 左右滑动动画1或者5
     *
     * @param isScanLight
     * @param detailContainerBgLayoutColor
     * @param splashModel
     */
    private void setDetailAnimator1or5(boolean isScanLight, String detailContainerBgLayoutColor, MaterialMetaModel splashModel) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (isScanLight ? 1 : 0)), detailContainerBgLayoutColor, splashModel}, this,
                changeQuickRedirect, false, 6168, new Class[]{Boolean.TYPE, String.class, MaterialMetaModel.class})
                .isSupported) {
            return;
        }


        // The whole body is guarded. An exception part way through leaves running any animations
        // that have already started.
        try {
            RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) arrowImageView1.getLayoutParams();
            // endX is the button's measured width, so this must run after layout. The button's
            // width is then pinned to that value.
            final int endX = detailLayout.getWidth();
            // Clearing the first arrow's right margin takes effect with the requestLayout call
            // below.
            relativeLayoutParam.rightMargin = 0;
            detailLayout.getLayoutParams().width = endX;
            detailLayout.requestLayout();
            if (isScanLight) {//细光泽扫光效果
                lightImageView.setVisibility(View.VISIBLE);
                // The thin sweep moves the light image from x 0 to the button width in 1500ms.
                // Repeat count 2 gives three passes, 4500ms in all, and at the end the image is
                // made fully transparent.
                lightAnimator = getTransAnimator(lightImageView, "translationX", 1500.0f, 2, 0, endX);

                lightAnimator.addListener(new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 6209, new Class[]{Animator.class})
                                .isSupported) {
                            return;
                        }

                        if (lightImageView != null) {
                            lightImageView.setAlpha(0.0f);
                        }
                        super.onAnimationEnd(animator);
                    }
                });
                lightAnimator.start();
            } else {//粗光效果

                // The thick effect hides the light and makes the background card breathe instead.
                // Its colour animates out and back while it scales to 1.2 and back on both axes,
                // each animation 2500ms with one repeat, 5000ms in all.
                lightImageView.setVisibility(View.GONE);
                //背景颜色缓变效果
                breatheColorAnimator = getBgRGBColorAnimator(detailContainerBgLayout, 2500.0f, detailContainerBgLayoutColor, 1, splashModel);
                //缩放缓变效果
                breatheSizeXAnimator = getZoomAnimator(detailContainerBgLayout, "scaleX", 2500.0f);
                breatheSizeYAnimator = getZoomAnimator(detailContainerBgLayout, "scaleY", 2500.0f);

                breatheColorAnimator.start();
                breatheSizeXAnimator.start();
                breatheSizeYAnimator.start();
            }
            //左右滑动
            PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationX", 0.0f,
                    AdDeviceInfoUtil.getPixelFromDip(14.0f));
            PropertyValuesHolder alphaHolder1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            PropertyValuesHolder alphaHolder2 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);

            arrowAnimator1 = getFixAnimator(arrowImageView1, 1000L, 4, translationHolder, alphaHolder1);
            arrowAnimator2 = getFixAnimator(arrowImageView2, 1000L, 4, alphaHolder2);
            arrowAnimator1.start();
            arrowAnimator2.start();
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * 上下滑动动画 2
     *
     * @param isTransparent
     */
    private void setDetailAnimator2(boolean isTransparent) {

        if (PatchProxy.proxy(new Object[]{new Byte((byte) (isTransparent ? 1 : 0))}, this, changeQuickRedirect, false, 6173, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }

        // The hand image is made visible and moves up to −150px on translationY.
        handAnimatorImage.setVisibility(View.VISIBLE);
        handAnimatorImage.setImageResource(R.mipmap.ad_sdk_hand_up);
        int[] args = {1200, 4};
        // The transparent variant goes up and back in each run while its alpha stays at 1 for the
        // first half, then fades to 0; 2500ms with repeat count 2. The plain variant moves from 0
        // to −150px in 1200ms with repeat count 4, giving five linear upward strokes.
        if (isTransparent) {
            PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY", 0.0f, -150.0f, 0.0f);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0.3f, 0.1f, 0.0f);
            slideAnimator = getFixAnimator(handAnimatorImage, 2500L, 2, translationHolder, alphaHolder);
        } else {
            slideAnimator = getTransAnimator(handAnimatorImage, "translationY", args[0], args[1], 0, -150);
        }
        slideAnimator.start();
    }


    /**
     * 添加上半屏布局
     *
     * @param splashModel 需要的模型
     * @param splashConfig 资源文件
     * @param fullScreenLogoUrl 全屏logo地址
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addTopLayout(MaterialMetaModel splashModel, TripAdSdkSplashConfig splashConfig, String fullScreenLogoUrl) {

        if (PatchProxy.proxy(new Object[]{splashModel, splashConfig, fullScreenLogoUrl}, this, changeQuickRedirect, false, 6161, new Class[]{MaterialMetaModel.class, TripAdSdkSplashConfig.class, String.class})
                .isSupported) {
            return;
        }

        // The top layout is attached before the logo and label work, so it is on screen even if
        // those steps throw.
        this.topContainer.addView(this.topLayout, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        try {//以下设置logo
            boolean isShowLogo = false;
            // The top logo is considered only in full screen when the model enables it. A URL wins
            // and sizes the logo to the model's logo width and height, decoding it as a GIF when
            // the image type says GIF. Otherwise a config resource id is used, and with neither
            // the logo is hidden.
            if (splashModel.isFullScreen && splashModel.isShowLogo) {//全屏logo

                this.topLogo.setVisibility(View.VISIBLE);
                this.topLogo.setScaleType(ImageView.ScaleType.FIT_START);
                if (!AdStringUtil.emptyOrNull(fullScreenLogoUrl)) {
                    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(splashModel.logo.width, splashModel.logo.height);
                    this.topLogo.setLayoutParams(logoParams);
                    ADImageLoader.getInstance().disPlayImage(fullScreenLogoUrl, topLogo, splashModel.logo.imageType.equalsIgnoreCase("GIF"));
                    isShowLogo = true;
                } else if (splashConfig != null && splashConfig.getFullScreenLogoResId() != 0) {
                    this.bottomLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.topLogo.setImageResource(splashConfig.getFullScreenLogoResId());
                    isShowLogo = true;
                } else {
                    this.topLogo.setVisibility(View.GONE);
                }
            }
            // isShowLogo is the first argument, and the third is true only for model type 2. Any
            // exception, such as a null logo model, skips the label.
            setTopLabel(isShowLogo, splashModel.showAdNotice, splashModel.type == 2, splashModel.adCornerMarkUrl);
        } catch (Exception ignore) {

        }
    }


    private void setBottomLogo(String halfScreenLogoUrl,
                               ImageMetaModel logoModel,
                               TripAdSdkSplashConfig splashConfig) {
        if (PatchProxy.proxy(new Object[]{halfScreenLogoUrl, logoModel, splashConfig}, this, changeQuickRedirect, false, 6175, new Class[]{String.class, ImageMetaModel.class, TripAdSdkSplashConfig.class})
                .isSupported) {
            return;
        }

        // A URL takes priority over the config resource. With neither, the bottom logo keeps
        // whatever the inflated layout shows.
        if (!AdStringUtil.emptyOrNull(halfScreenLogoUrl)) {

            this.bottomLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams halfScreenLogoLayoutParams = getRelativeLayoutParam(logoModel.width, logoModel.height);
            halfScreenLogoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.bottomLogo.setLayoutParams(halfScreenLogoLayoutParams);
            // The logo is centred in the strip at the model's logo size, and the GIF flag comes
            // from a case-insensitive match on the image type.
            ADImageLoader.getInstance().disPlayImage(halfScreenLogoUrl, bottomLogo, logoModel.imageType.equalsIgnoreCase("GIF"));

        } else if (splashConfig != null && splashConfig.getHalfScreenLogoResId() != 0) {
            this.bottomLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.bottomLogo.setImageResource(splashConfig.getHalfScreenLogoResId());
        }
    }

    /**
     * 设置上方标签状态布局
     *
     * @param isShowTopLogo
     * @param isShowLabel
     * @param isShowLogo
     * @param logoUrl
     */
    private void setTopLabel(boolean isShowTopLogo, boolean isShowLabel, boolean isShowLogo, String logoUrl) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (isShowTopLogo ? 1 : 0)), new Byte((byte) (isShowLabel ? 1 : 0)), new Byte((byte) (isShowLogo ? 1 : 0)), logoUrl}, this, changeQuickRedirect, false, 6176, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, String.class})
                .isSupported) {
            return;
        }
        // The corner-mark image loads only when the label is shown and the URL is non-empty.
        if (isShowLabel && AdStringUtil.isNotEmpty(logoUrl)) {
            ADImageLoader.getInstance().disPlayImage(logoUrl, labelLogo);
        }
        //广告布局
        String adStr = (isShowLabel ? AdStringUtil.getContextString(R.string.ad_sdk_label) : "") +
                (isShowLogo ? (isShowLabel ? " | " : "") + AdStringUtil.getContextString(R.string.ad_sdk_label_ok) : "");
        this.topAdLabel.setText(adStr);
    }


    /**
     * 添加其他自定义view
     *
     * @param otherView
     * @param relativeMarginX 相对父容器水平位移(左为负，右为正)
     * @param relativeMarginY 相对父容器垂直位移(上为负，下为正)
     */
    public void addOtherLayout(View otherView, int relativeMarginX, int relativeMarginY) {
        if (PatchProxy.proxy(new Object[]{otherView, new Integer(relativeMarginX), new Integer(relativeMarginY)}, this, changeQuickRedirect, false, 6183, new Class[]{View.class, Integer.TYPE, Integer.TYPE})
                .isSupported) {
            return;
        }
        // Only negative offsets move the view: a margin is applied when the offset is below zero
        // and set to 0 otherwise. For example, (−20, 30) gives leftMargin −20 and topMargin 0. The
        // view fills the image layout.
        RelativeLayout.LayoutParams otherViewLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        otherViewLayoutParams.topMargin = relativeMarginY >= 0 ? 0 : relativeMarginY;
        otherViewLayoutParams.leftMargin = relativeMarginX >= 0 ? 0 : relativeMarginX;
        this.splashImageLayout.addView(otherView, otherViewLayoutParams);
    }

    /**
     * 添加主图信息
     *
     * @param videoUrl         需要展示的视频地址
     * @param splashModel      主图模型
     */
    public void addVideo(String videoUrl, MaterialMetaModel splashModel) {
        if (PatchProxy.proxy(new Object[]{videoUrl, splashModel}, this, changeQuickRedirect, false, 6179, new Class[]{String.class, MaterialMetaModel.class})
                .isSupported) {
            return;
        }
        // The sizes must be stored first, because both the params and playVideo read displayWidth
        // and displayHeight.
        preLoadScreen(splashModel.width, splashModel.height);
        this.splashVideoContainer.setVisibility(View.VISIBLE);
        this.adMediaPlayView = new AdMediaPlayView(getContext());
        RelativeLayout.LayoutParams videoViewLayoutParam = getRelativeLayoutParam(displayWidth, displayHeight);
        videoViewLayoutParam.leftMargin = splashModel.leftMargin;
        videoViewLayoutParam.topMargin = splashModel.topMargin;
        this.splashVideoContainer.addView(this.adMediaPlayView, videoViewLayoutParam);
        // Plays once, so onCompletion below fires at the end of the single run.
        this.adMediaPlayView.setIsLooping(false);
        this.adMediaPlayView.playVideo(videoUrl, displayWidth, displayHeight, new AdMediaPlayView.PlayListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (PatchProxy.proxy(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 6194, new Class[]{MediaPlayer.class}).isSupported) {
                    return;
                }
                if (clickCallBack != null)
                    clickCallBack.onVideoComplete();
            }


            @Override
            public void onError(String errorInfo) {
                if (PatchProxy.proxy(new Object[]{errorInfo}, this, changeQuickRedirect, false, 6195, new Class[]{String.class}).isSupported) {
                    return;
                }
                if (clickCallBack != null)
                    clickCallBack.onVideoError();

            }


            // The player's start event is reported as onVideoPrepared, and onPrepared itself
            // reports nothing.
            @Override
            public void onVideoStart(MediaPlayer mediaPlayer) {
                if (PatchProxy.proxy(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 6196, new Class[]{MediaPlayer.class}).isSupported) {
                    return;
                }
                if (clickCallBack != null)
                    clickCallBack.onVideoPrepared();
            }
        });
    }

    private void preLoadScreen(int width, int height) {
        this.displayHeight = height;
        this.displayWidth = width;

    }

    /**
     * Null for a view built without the callback constructor, since only init sets this field.
     */
    public RelativeLayout getVideoRootLayout() {
        return splashVideoRoot;
    }

    /**
     * 获取全屏跳过view布局大小
     */
    private ViewGroup.LayoutParams getFullSkipLayoutParams() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6178, new Class[0]);
        if (proxyResult.isSupported) {
            return (ViewGroup.LayoutParams) proxyResult.result;
        }

        // Besides returning params 15dp and 48dp in from the bottom-right corner, this styles the
        // badge for full screen. It gets a borderless pill of black at alpha 51 with a 15dp
        // radius, and white text.
        RelativeLayout.LayoutParams skipLayoutParams = getRelativeLayoutParam(WRAP_CONTENT, WRAP_CONTENT);
        skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        skipLayoutParams.rightMargin = AdDeviceInfoUtil.getPixelFromDip(15.0f);
        skipLayoutParams.bottomMargin = AdDeviceInfoUtil.getPixelFromDip(48.0f);
        this.skipLayout.setBackground(AdFileUtil.createBackGroundDrawable(Color.argb(51, 0, 0, 0), 0, 0, AdDeviceInfoUtil.getPixelFromDip(15.0f)));
        this.skipCount.setTextColor(Color.parseColor("#ffffff"));
        this.skipText.setTextColor(Color.parseColor("#ffffff"));
        return skipLayoutParams;
    }

    /**
     * 获取半屏跳过view布局大小
     */
    private ViewGroup.LayoutParams getHalfSkipLayoutParams() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6177, new Class[0]);
        if (proxyResult.isSupported) {
            return (ViewGroup.LayoutParams) proxyResult.result;
        }
        // Half-screen variant: the badge is centred vertically at the strip's right, 15dp in, with
        // a white pill, a 1-pixel #e9e9e9 border and translucent black text.
        RelativeLayout.LayoutParams skipLayoutParams = getRelativeLayoutParam(WRAP_CONTENT, WRAP_CONTENT);
        skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        skipLayoutParams.rightMargin = AdDeviceInfoUtil.getPixelFromDip(15.0f);
        this.skipLayout.setBackground(AdFileUtil.createBackGroundDrawable(Color.parseColor("#ffffff"), 1, Color.parseColor("#e9e9e9"), AdDeviceInfoUtil.getPixelFromDip(15.0f)));
        this.skipCount.setTextColor(Color.parseColor("#73000000"));
        this.skipText.setTextColor(Color.parseColor("#73000000"));
        return skipLayoutParams;
    }


    /**
     * 获取背景布局
     *
     * @param splashModel 需要的模型
     * @param alpha       透明度
     * @param radius      圆角
     * @param borderWidth 边框宽度
     */
    private GradientDrawable obtainBtnContainerBg(MaterialMetaModel splashModel, int alpha, int radius, int borderWidth) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{splashModel, new Integer(alpha), new Integer(radius), new Integer(borderWidth)}, this, changeQuickRedirect, false, 6165, new Class[]{MaterialMetaModel.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }

        // Returns null if the background card is missing.
        if (detailContainerBgLayout == null) {
            return null;
        }
        GradientDrawable gradientDrawable;
        Drawable drawable = detailContainerBgLayout.getBackground();
        // Reuses and changes the card's existing GradientDrawable, so repeated calls alter the
        // same object. A borderWidth of zero or less leaves any earlier stroke in place. Otherwise
        // a new drawable is built, and the cast expects AdFileUtil to return a GradientDrawable.
        if (drawable instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(getBtnContainerBgColor(splashModel, alpha));
            if (borderWidth > 0) {
                gradientDrawable.setStroke(borderWidth, getBtnBorderColor(splashModel));
            }
            gradientDrawable.setCornerRadius(radius);
        } else {
            gradientDrawable = (GradientDrawable) AdFileUtil.createBackGroundDrawable(getBtnContainerBgColor(splashModel, alpha), borderWidth, getBtnBorderColor(splashModel), radius);
        }
        return gradientDrawable;
    }

    private int getBtnBorderColor(MaterialMetaModel splashModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{splashModel}, this, changeQuickRedirect, false, 6163, new Class[]{MaterialMetaModel.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Defaults to grey and is replaced by the model's border colour when one is present.
        // parseColor receives the default as its fallback.
        int defaultColor = Color.parseColor("#696969");
        if (splashModel.button != null && splashModel.button.borderColor != null) {
            defaultColor = AdStringUtil.parseColor(splashModel.button.borderColor, defaultColor);
        }
        return defaultColor;
    }

    private int getBtnContainerBgColor(MaterialMetaModel splashModel, int alphaAPara) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{splashModel, new Integer(alphaAPara)}, this, changeQuickRedirect, false, 6164, new Class[]{MaterialMetaModel.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Effects 1, 5 and 6 always use translucent black at the given alpha; for example 114 is
        // about 45% opaque. Other effects use the model's background colour when it is non-empty,
        // with 0 (fully transparent) as the parse fallback, and translucent black when it is
        // empty.
        int defaultColor = Color.argb(alphaAPara, 0, 0, 0);
        if (splashModel.button == null) {
            return defaultColor;
        }
        switch (splashModel.button.specialEffects) {
            case 1:
            case 5:
            case 6:
                defaultColor = Color.argb(alphaAPara, 0, 0, 0);
                break;
            case 2:
            case 3:
            case 4:
            default:
                if (splashModel.button.backgroundColor != null && !splashModel.button.backgroundColor.isEmpty()) {
                    defaultColor = AdStringUtil.parseColor(splashModel.button.backgroundColor, 0);
                    break;
                } else {
                    defaultColor = Color.argb(alphaAPara, 0, 0, 0);
                    break;
                }
        }
        return defaultColor;
    }


    /**
     * 停止动画和播放视频
     */
    public void stopAdVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6185, new Class[0]).isSupported) {
            return;
        }
        try {
            // Releases the player, then cancels and clears each animator, so a second call finds
            // nothing to cancel. Exceptions are swallowed so the rest of the teardown still runs.
            if (this.adMediaPlayView != null) {
                this.adMediaPlayView.onDestroy();
            }
            if (this.lightAnimator != null) {
                this.lightAnimator.cancel();
                this.lightAnimator = null;
            }
            if (this.arrowAnimator1 != null) {
                this.arrowAnimator1.cancel();
                this.arrowAnimator1 = null;
            }
            if (this.arrowAnimator2 != null) {
                this.arrowAnimator2.cancel();
                this.arrowAnimator2 = null;
            }
            if (this.slideAnimator != null) {
                this.slideAnimator.cancel();
                this.slideAnimator = null;
            }
            if (this.slideDownAnimator != null) {
                this.slideDownAnimator.cancel();
                this.slideDownAnimator = null;
            }
            if (this.breatheColorAnimator != null) {
                this.breatheColorAnimator.cancel();
                this.breatheColorAnimator = null;
            }
            if (this.breatheSizeXAnimator != null) {
                this.breatheSizeXAnimator.cancel();
                this.breatheSizeXAnimator = null;
            }
            if (this.breatheSizeYAnimator != null) {
                this.breatheSizeYAnimator.cancel();
                this.breatheSizeYAnimator = null;
            }
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * 获取平移动画
     *
     * @param target       目标view
     * @param property     属性名
     * @param duration     时间
     * @param count        重复次数
     * @param translations 起始位置
     * @param translation2 结束位置
     */
    private ValueAnimator getTransAnimator(View target, String property, float duration,
                                           int count, int translations, int translation2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{target, property, new Float(duration), new Integer(count), new Integer(translations), new Integer(translation2)}, this, changeQuickRedirect, false, 6171, new Class[]{View.class, String.class, Float.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (ValueAnimator) proxyResult.result;
        }
        // Linear float animation between two integer positions. The repeat count is the number of
        // runs after the first, so a count of 2 means three runs.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, property, new float[]{(float) translations, (float) translation2});
        objectAnimator.setDuration((long) duration);
        objectAnimator.setRepeatCount(count);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    /**
     * 获取缩放动画
     *
     * @param target   目标view
     * @param property 属性名
     * @param duration 时间
     */
    private ValueAnimator getZoomAnimator(View target, String property, float duration) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{target, property, new Float(duration)}, this, changeQuickRedirect, false, 6170, new Class[]{View.class, String.class, Float.TYPE});
        if (proxyResult.isSupported) {
            return (ValueAnimator) proxyResult.result;
        }
        // Scales 1 → 1.2 → 1 in each run, with one repeat.
        ValueAnimator zoomAnimator = ObjectAnimator.ofFloat(target, property, new float[]{1.0f, 1.2f, 1.0f});
        zoomAnimator.setDuration((long) duration);
        zoomAnimator.setRepeatCount(1);
        zoomAnimator.setInterpolator(new LinearInterpolator());
        return zoomAnimator;
    }


    /**
     * 获取缓变动画
     *
     * @param target                       目标
     * @param duration                     时间
     * @param detailContainerBgLayoutColor 颜色
     * @param borderWidth                  边框宽度
     * @param splashModel
     */
    private ValueAnimator getBgRGBColorAnimator(CardView target, float duration, String detailContainerBgLayoutColor, int borderWidth, MaterialMetaModel splashModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{target, new Float(duration), detailContainerBgLayoutColor, new Integer(borderWidth), splashModel}, this, changeQuickRedirect, false, 6169, new Class[]{CardView.class, Float.TYPE, String.class, Integer.TYPE, MaterialMetaModel.class});
        if (proxyResult.isSupported) {
            return (ValueAnimator) proxyResult.result;
        }
        // Five key colours: translucent black, three copies of the model colour, then black again,
        // so the colour rises, holds through the middle and falls. ArgbEvaluator blends channel by
        // channel, and a colour that cannot be parsed falls back to #266EB1.
        int[] colors = new int[5];
        final GradientDrawable gradientDrawable;
        int alphaColor = 114;
        int colorInt = AdStringUtil.parseColor(detailContainerBgLayoutColor, Color.parseColor("#266EB1"));


        colors[0] = Color.argb(alphaColor, 0, 0, 0);
        colors[1] = colorInt;
        colors[2] = colorInt;
        colors[3] = colorInt;
        colors[4] = Color.argb(alphaColor, 0, 0, 0);


        final ValueAnimator colorAnimator = ValueAnimator.ofInt(colors);
        colorAnimator.setDuration((long) duration);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setRepeatCount(1);

        // The drawable is built with the card's current radius so the pill shape is kept, and it
        // is set as the background before animating. The update listener writes each blended
        // colour into that same drawable.
        int radius = (int) target.getRadius();
        gradientDrawable = obtainBtnContainerBg(splashModel, alphaColor, radius, borderWidth);
        target.setBackground(gradientDrawable);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (PatchProxy.proxy(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 6210, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }

                try {
                    if (valueAnimator != null && gradientDrawable != null) {
                        int color = (int) valueAnimator.getAnimatedValue();
                        gradientDrawable.setColor(color);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        });
        return colorAnimator;
    }

    /**
     * 动画
     *
     * @param view     目标view
     * @param duration 时间
     * @param count    计数
     * @param values   动画集合
     */
    private ValueAnimator getFixAnimator(View view, long duration,
                                         int count, PropertyValuesHolder... values) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Long(duration), new Integer(count), values}, this, changeQuickRedirect, false, 6172, new Class[]{View.class, Long.TYPE, Integer.TYPE, PropertyValuesHolder[].class});
        if (proxyResult.isSupported) {
            return (ValueAnimator) proxyResult.result;
        }
        // All holders run on one animator, so their properties stay in step.
        ValueAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, values);
        objectAnimator.setRepeatCount(count);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    /**
     * 自定义值范围
     *
     * @param count            计数
     * @param duration         时间
     * @param listener         监听
     * @param animatorListener 动画监听
     */
    private ValueAnimator setAnimator(int count, long duration, ValueAnimator.AnimatorUpdateListener listener, Animator.AnimatorListener animatorListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(count), new Long(duration), listener, animatorListener}, this, changeQuickRedirect, false, 6174, new Class[]{Integer.TYPE, Long.TYPE, ValueAnimator.AnimatorUpdateListener.class, Animator.AnimatorListener.class});
        if (proxyResult.isSupported) {
            return (ValueAnimator) proxyResult.result;
        }
        // Produces progress values 0 to 100 linearly for the caller's update listener; the end
        // listener is optional.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(0, 100);
        slideAnimator.setDuration(duration);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.setRepeatCount(count);
        slideAnimator.addUpdateListener(listener);
        if (animatorListener != null) {
            slideAnimator.addListener(animatorListener);
        }
        return slideAnimator;
    }


    //自定义RelativeLayout LayoutParams

    /**
     * 默认居中的layout
     *
     * @param width
     * @param height
     */
    private RelativeLayout.LayoutParams getRelativeLayoutParamCenter(int width, int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{width, height}, this, changeQuickRedirect, false, 6181, new Class[]{int.class, int.class});
        if (proxyResult.isSupported) {
            return (RelativeLayout.LayoutParams) proxyResult.result;
        }

        // Centres the child in its RelativeLayout parent at the given size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }


    private RelativeLayout.LayoutParams getRelativeLayoutParam(int width, int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{width, height}, this, changeQuickRedirect, false, 6180, new Class[]{int.class, int.class});
        if (proxyResult.isSupported) {
            return (RelativeLayout.LayoutParams) proxyResult.result;
        }
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * 设置跳过倒计时文本
     *
     * @param skipText
     */
    public void setSkipText(String skipText) {
        if (PatchProxy.proxy(new Object[]{skipText}, this, changeQuickRedirect, false, 6159, new Class[]{String.class}).isSupported) {
            return;
        }
        // The null check covers views built without inflation.
        if (this.skipCount != null) {
            this.skipCount.setText(skipText);
        }
    }

    public void setLastVideoBitmap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6186, new Class[0]).isSupported) {
            return;
        }
        // Does nothing when no video was added.
        if (this.adMediaPlayView != null) {
            this.adMediaPlayView.setLastBitmapFromVideo();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6184, new Class[0]).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        AdLogUtil.d(TAG, "onDetachedFromWindow");
        // The callback is dropped before teardown, so any later event from the player or the
        // listeners finds it null and reports nothing.
        if (clickCallBack != null) clickCallBack = null;
        stopAdVideo();
    }

    @Override
    public void onClick(View v) {

    }
}
