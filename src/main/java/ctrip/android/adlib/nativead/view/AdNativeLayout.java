/*
 * Shows a carousel of ad banners in a ViewPager, with indicator dots, timed auto rotation, video
 * pages, exposure logging and click routing. Callers configure it through setConfig and the
 * setters, hand it a list with initViewData, then call initView, which builds or refreshes the
 * adapter, pager and dots and jumps to a large start index so the pager can wrap in both
 * directions. The page change listener keeps currentPositon, the dots, video pause and restart,
 * and show logging in step, and the click listener sends each click to deep-link awake, a download
 * dialog, an ADQ request or a plain URL open. For adType 1 a main-looper handler polls visibility
 * every 1500 ms and the view observes the FragmentActivity lifecycle; onAdDestroy tears down the
 * pager, handler, views and list. Every method first asks PatchProxy whether to replace its body,
 * and when isSupported is true it returns the proxy's result instead.
 */
package ctrip.android.adlib.nativead.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.R;
import ctrip.android.adlib.http.ADHttpListener;
import ctrip.android.adlib.http.base.VolleyError;
import ctrip.android.adlib.nativead.config.TripAdSdkBannerConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkDialogConfig;
import ctrip.android.adlib.nativead.listener.AdResultCallBack;
import ctrip.android.adlib.nativead.listener.LayoutInitCallBack;
import ctrip.android.adlib.nativead.listener.OnBannerChangeListener;
import ctrip.android.adlib.nativead.listener.OnBannerClickListener;
import ctrip.android.adlib.nativead.listener.ViewPagerCurrentListener;
import ctrip.android.adlib.nativead.manager.SDKNativeAdManager;
import ctrip.android.adlib.nativead.model.AdApkDownModel;
import ctrip.android.adlib.nativead.model.BannerAdDetailModel;
import ctrip.android.adlib.nativead.model.BaseModel;
import ctrip.android.adlib.nativead.model.LabelModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.util.ADBannerHandlerUtil;
import ctrip.android.adlib.nativead.util.ADBannerSelectorUtil;
import ctrip.android.adlib.nativead.util.AdUbtMapUtil;
import ctrip.android.adlib.util.ADMonitorManager;
import ctrip.android.adlib.util.ADMonitorTask;
import ctrip.android.adlib.util.ADThreadUtils;
import ctrip.android.adlib.util.AdAwakeUtil;
import ctrip.android.adlib.util.AdDeviceInfoUtil;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;
import ctrip.android.adlib.util.AdWebViewUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdNativeLayout extends TripAdSdkView implements ViewPagerCurrentListener,
    LifecycleObserver {
  /**
   * Minimum gap in milliseconds between two onRefresh calls that are forwarded to initCallback;
   * isNotFastRefresh compares against it.
   */
  private static final int MIN_REFRESH_DELAY_TIME = 1000;
  public static ChangeQuickRedirect changeQuickRedirect;
  private final String TAG = getClass().getName();
  private LayoutInitCallBack initCallback;
  private OnBannerChangeListener onBannerChangeListener;
  private ADBannerViewPager viewPager;
  private ADBannerHandlerUtil bannerHandlerUtils;
  private ADBannerDotsLayout bannerDotsLayout;
  /**
   * dotsSite 9 puts the dots bottom-left, 11 bottom-right and anything else bottom-centre (see
   * setBannerDots); delayTime is the auto-rotation interval in ms, 3000 by default from init.
   */
  private int dotsSite, dotsBottomMargin, dotsRightMargin, delayTime;
  /**
   * Value 1 enables visibility polling, lifecycle observing, the ADQ click branch and result
   * callbacks; value 2 lets setRadius turn on rounded corners and lets onConfigurationChanged
   * reach initCallback.
   */
  private int adType;
  private LabelModel labelModel;
  /**
   * Set by onDetachedFromWindow and onAdDestroy, cleared by onAttachedToWindow; while true the
   * polling handler stops rescheduling itself.
   */
  private boolean isDestroy;
  private int dotsLeftMargin;
  /**
   * Stays false until the pager's first layout pass (see setViewPagerHandle); checkExp does
   * nothing before that.
   */
  private boolean isTrackingExpose;

  private boolean viewPagerCanTouch = true;
  /**
   * isTwoBanner and isThreeBanner reduce click positions modulo 2 or 3 and are passed to the dots
   * layout.
   */
  private boolean isAutoRotation, isVisibleDots, isTwoBanner, isThreeBanner;
  private ImageView bgImageView;
  private CardView cardView;
  /**
   * When true, the pager and dots are added to cardView instead of directly to this layout.
   */
  private boolean isRaduis;
  private FrameLayout.LayoutParams layoutParams;
  /**
   * Index into imageList, i.e. the pager position taken modulo the number of banners.
   */
  private int currentPositon = 0;
  private boolean isRefreshed;
  private int radius;
  private Drawable selectorDrawble;
  private Drawable unSelectorDrawble;
  private int dotsWidth;
  /**
   * Set by onRefresh when a real width and height arrive, so that initBannerMethod rebuilds the
   * pager's layout params on reuse.
   */
  private boolean isWHChanged;
  private int dotsHeight;
  private int dotsSelectorWidth;
  private int enabledColor;
  private int normalColor;
  /**
   * True only when both a selected and an unselected dot drawable came from the banner config.
   */
  private boolean isSetDots;
  private int dotsSpaceMargin;
  /**
   * Guards callBannerBack so it fires once per build; onRefresh clears it before asking for new
   * data.
   */
  private boolean isCallback;
  /**
   * Volatile because it is read by the polling handler and written from lifecycle and save or
   * restore callbacks; true pauses visibility polling.
   */
  private volatile boolean isStop;
  private boolean isOneBanner = false;
  private OnBannerClickListener onBannerClickListener;
  /**
   * Holds the time of the previous onRefresh, read and updated by isNotFastRefresh.
   */
  private long lastClickTime;
  /**
   * When true the visibility polling handler stops after its first message.
   */
  private boolean notCheckExp;
  private String pageId = "", impId = "";

  private int heightClip;
  private int widthClip;

  private ADMonitorTask adMonitorTask;

  /**
   * Passed into every UBT map and also chooses exposePercent in setExposeType.
   */
  private int exposeType;

  /**
   * When set, expTrack skips its first call and only flips isLinkFreshFirstExp.
   */
  private boolean isLinkCurFresh;

  /**
   * Last visibility seen by checkExp; it starts true so only a change from hidden to visible logs
   * exposure, and detach resets it to true.
   */
  private boolean isLayoutVisible = true;

  private String BANNER_SHOW = "o_mkt_nad_show";

  public String BANNER_VIDEO_TIME = "o_mkt_banner_video_exptime";

  private MaterialMetaModel curModel;

  /**
   * Filled by initViewData from the model shown before the new list is applied; initView reads it
   * to decide whether to delay the rebuild.
   */
  private boolean isCurVideo;

  /**
   * Upper bound in seconds for how long a video page holds before auto rotation moves on.
   */
  private final int VIDEO_MAX_TIME = 30;

  private List<BannerAdDetailModel> imageList;

  /**
   * Fraction of the measured area that must be on screen for isVisible to return true; 0 means any
   * visible pixel counts.
   */
  private float exposePercent = 0f;

  /**
   * When true, handler polling and the first automatic exposure are skipped, and exposure comes
   * through onBannerCusExp instead.
   */
  private boolean isCustomExp;

  /**
   * Message id used only by the visibility polling handler below.
   */
  private final int EXP_MSG = 196613;

  /**
   * rootWidth and rootHeight size the pager and are reset to MATCH_PARENT in initBannerMethod;
   * mDuration is handed to the pager; preEnablePosition is the dot index selected before the
   * current one.
   */
  private int rootWidth, rootHeight, mDuration, preEnablePosition;

  /**
   * Last scroll state from the pager; onViewVisible only resumes rotation when this is idle, so a
   * drag in progress is not interrupted.
   */
  private int pagerViewState = ViewPager.SCROLL_STATE_IDLE;

  /**
   * -1 means no page has been selected yet, so there is no previous video to pause or item to
   * deselect.
   */
  private int lastPosition = -1;

  private AdDownLoadDialog adDownLoadDialog;

  /**
   * Polls visibility every 1500 ms on the main thread; the loop ends once isStop, isDestroy or
   * notCheckExp is set, and onAttachedToWindow or onAdResume starts it again.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      if (PatchProxy.proxy(new Object[] {msg}, this, changeQuickRedirect, false, 6127,
          new Class[] {Message.class}).isSupported) {
        return;
      }
      super.handleMessage(msg);
      // hasMessages is checked so that a second chain, for example one started by onAdResume while
      // a delayed message is pending, exits instead of doubling the poll rate.
      if (msg.what == EXP_MSG && !notCheckExp && !hasMessages(EXP_MSG) && !isStop && !isDestroy) {
        checkExp();
        // Each check schedules the next one, which makes the handler a self-repeating timer.
        handler.sendEmptyMessageDelayed(EXP_MSG, 1500);
      }
    }
  };

  private ViewPager.OnPageChangeListener pageChangeListener =
      new ViewPager.OnPageChangeListener() {
        /**
         * @param state {@link ViewPager#SCROLL_STATE_IDLE} {@link ViewPager#SCROLL_STATE_DRAGGING}
         *     {@link ViewPager#SCROLL_STATE_SETTLING}
         */
        @Override
        public void onPageScrollStateChanged(int state) {
          if (PatchProxy.proxy(new Object[] {state}, this, changeQuickRedirect, false, 6142,
              new Class[] {int.class}).isSupported) {
            return;
          }
          // Any pending rotation step is dropped on every state change; state 0 (idle) schedules
          // the next step with a video-aware delay and state 1 (dragging) sends message 2. This
          // happens only for auto-rotating carousels with more than one banner.
          if (!isNull(bannerHandlerUtils) && isAutoRotation && !isOneBanner) {
            bannerHandlerUtils.removeCallbacksAndMessages(null);
            pagerViewState = state;
            switch (state) {
              case 0:
                setVideoDelayTime();
                break;
              case 1:
                bannerHandlerUtils.sendEmptyMessage(2);
                break;
            }
          }
          if (!isNull(onBannerChangeListener)) {
            onBannerChangeListener.onPageScrollStateChanged(state);
          }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          if (PatchProxy.proxy(new Object[] {
              new Integer(position), new Float(positionOffset),
              new Integer(positionOffsetPixels)
          }, this, changeQuickRedirect, false, 6140, new Class[] {
              int.class, float.class, int.class
          }).isSupported) {
            return;
          }
          if (!isNull(onBannerChangeListener)) {
            onBannerChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
          }
        }

        @Override
        public void onPageSelected(int position) {
          if (PatchProxy.proxy(new Object[] {position}, this, changeQuickRedirect, false, 6141,
              new Class[] {int.class}).isSupported) {
            return;
          }
          // Pager positions are virtual and very large, so the modulo maps them back to a list
          // index; with 3 banners, pager position 1073741824 gives 1073741824 % 3 = 1.
          int enablePosition = (position) % getDotsSize();
          currentPositon = enablePosition;
          AdLogUtil.d(TAG, "pageSelect" + currentPositon);
          // Must run before lastPosition is overwritten, because it pauses and logs the video of
          // the page being left.
          videoTime();
          // Evaluated before lastPosition changes, since the check needs lastPosition still at -1.
          boolean b = isCustomExpRefreshNotFirstItem();
          dealItemViewSelectedState(enablePosition, lastPosition);
          lastPosition = currentPositon;
          curModel = getBannerModel(currentPositon);
          // A newly selected video page is restarted from the adapter.
          if (isCurVideo(curModel)) {
            adapter.reStar(currentPositon);
          }
          // Skips the show log for the first item right after a refresh in custom-exposure mode;
          // every other selection logs if the layout is visible.
          if (!b) {
            exposeTrack(true, Thread.currentThread().getId(), "onPageSelected");
          }

          if (!isNull(bannerDotsLayout)
              && isVisibleDots
              && !isOneBanner) {
            bannerDotsLayout.changeDotsPosition(preEnablePosition, enablePosition);
          }
          preEnablePosition = enablePosition;
          // Tells the rotation handler which virtual pager item is current, so auto rotation
          // continues from there.
          if (!isNull(bannerHandlerUtils)) {
            bannerHandlerUtils.sendMessage(Message.obtain(bannerHandlerUtils,
                3, viewPager.getCurrentItem(), 0));
          }

          if (!isNull(onBannerChangeListener)) {
            onBannerChangeListener.onPageSelected(position);
          }
        }
      };

  private ADBannerAdapter.OnBannerClickListener bannerClickListener =
      new ADBannerAdapter.OnBannerClickListener() {
        @Override
        public void onBannerClick(View view, int position, boolean hasDetail, BaseModel baseModel,
            int downX, int downY, int upX, int upY) {
          if (PatchProxy.proxy(new Object[] {
              view, new Integer(position), new Byte(hasDetail ? (byte) 1 : (byte) 0), baseModel,
              new Integer(downX), new Integer(downY), new Integer(upX), new Integer(upY)
          }, this, changeQuickRedirect, false, 6143,
              new Class[] {
                  View.class, int.class, boolean.class, BaseModel.class, int.class, int.class,
                  int.class, int.class
              }).isSupported) {
            return;
          }
          // The adapter hands over a BaseModel; anything other than a BannerAdDetailModel fails
          // the cast, and a null model ends the click.
          final BannerAdDetailModel detailModel = (BannerAdDetailModel) baseModel;
          if (detailModel == null) {
            return;
          }
          // Virtual or duplicated positions are folded back to 0..1 or 0..2 so listeners and video
          // lookup see real indexes.
          if (isTwoBanner) {
            position = position % 2;
          } else if (isThreeBanner) {
            position = position % 3;
          }
          // 跳转成功 UBT
          Map ubtMap = getBaseUbtMap();
          // clickabled is logged as 0 when clickable and -1 when not.
          ubtMap.put("clickabled", detailModel.creativeMaterial.clickabled ? 0 : -1);
          ubtMap.put("url", detailModel.creativeMaterial.linkUrl == null ? "" : detailModel.creativeMaterial.linkUrl);
          // 当前视频时间
          float videoTime = getVideoTime(detailModel.creativeMaterial, position);
          if (videoTime > 0) {
            ubtMap.put("showTime", videoTime);
          }
          AdLogUtil.logUBTTrace(SDKNativeAdManager.JUMP_SUCCESS, ubtMap);

          // The touch coordinates are stored on the material so later URL macro replacement
          // (filterLinkUrl, replaceClickUrl) can read them.
          detailModel.creativeMaterial.downX = downX;
          detailModel.creativeMaterial.downY = downY;
          detailModel.creativeMaterial.upX = upX;
          detailModel.creativeMaterial.upY = upY;
          detailModel.creativeMaterial.adType = adType;

          // Channel type 2 on adType 1 goes only through the ADQ request path and skips
          // third-party link tracking and checkUrl.
          if (detailModel.creativeMaterial.adChannelType == 2 && adType == 1) {
            checkAdqUrl(detailModel.creativeMaterial, hasDetail ? "detail" : "background");
          } else {
            // 第三方监控
            if (hasDetail) {
              ADMonitorManager.getInstance().trackingLink(detailModel, pageId, "detail");
            } else {
              ADMonitorManager.getInstance().trackingLink(detailModel, pageId, "background");
              // A background tap on non-clickable material is tracked but goes no further.
              if (!detailModel.creativeMaterial.clickabled) {
                return;
              }
            }
            // checkUrl returns true when an awake, alert dialog or download dialog took over, and
            // the listener then gets false; otherwise the normal open path runs.
            if (checkUrl(view, position, baseModel, getContext(), detailModel.creativeMaterial,
                downX, downY, upX, upY)) {
              if (!isNull(onBannerClickListener)) {
                onBannerClickListener.onBannerClick(view, position, baseModel, false);
              }
            } else {
              doAdResultClick(view, position, baseModel, detailModel.creativeMaterial, downX, downY,
                  upX, upY);
            }
          }
        }
      };

  /**
   * Decides whether an app-related path handles the click. It returns false at once when there is
   * no context, material or APK model. After AdAwakeUtil.isAwakeSuccess returns, it reports true
   * if an awake succeeded or an alert dialog was handed back during that call, or if a download
   * URL lets it open the download dialog itself.
   */
  private boolean checkUrl(View view, int position, BaseModel baseModel, Context context,
      MaterialMetaModel creativeMaterial, int downX, int downY, int upX, int upY) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        view, new Integer(position), baseModel, context, creativeMaterial, new Integer(downX),
        new Integer(downY), new Integer(upX), new Integer(upY)
    }, this, changeQuickRedirect, false, 6050,
        new Class[] {
            View.class, int.class, BaseModel.class, Context.class, MaterialMetaModel.class,
            int.class, int.class, int.class, int.class
        });
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    if (context == null || creativeMaterial == null || creativeMaterial.adApkDownModel == null) {
      return false;
    }
    // Both are cleared first because the result below is read from these fields, so values left
    // over from an earlier click would give a false true.
    isAwakeSuccess = false;
    adAlertDialog = null;
    AdAwakeUtil.getInstance().isAwakeSuccess(creativeMaterial, context, pageId,
        new AdAwakeUtil.AwakeListener() {
          @Override
          public void doAwake() {
            if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6145,
                new Class[] {}).isSupported) {
              return;
            }
            isAwakeSuccess = doBannerAwake(creativeMaterial, context);
          }

          @Override
          public void onClick() {
            if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6144,
                new Class[] {}).isSupported) {
              return;
            }
            // A tap in the awake prompt tries the deep link again; on failure it falls back to the
            // download dialog when a download URL exists, or otherwise to the normal open path.
            isAwakeSuccess = doBannerAwake(creativeMaterial, context);
            if (!isAwakeSuccess) {
              if (isDownMode(creativeMaterial.adApkDownModel)) {
                adDownLoadDialog = new AdDownLoadDialog(context, creativeMaterial, pageId);
                adDownLoadDialog.show();
              } else {
                doAdResultClick(view, position, baseModel, creativeMaterial, downX, downY, upX, upY);
              }
            }
          }

          @Override
          public void onCancel() {
            if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6146,
                new Class[] {}).isSupported) {
              return;
            }
            // A cancelled awake is logged and the click continues as a plain link open.
            HashMap ubtSchemeMap = getUBTSchemeMap(creativeMaterial);
            AdLogUtil.logUBTProTrace("mkt_adsdk_awakecanceled", ubtSchemeMap);
            doAdResultClick(view, position, baseModel, creativeMaterial, downX, downY, upX, upY);
          }

          @Override
          public void onShowDialog(AdAlertDialog adAlertDialog) {
            if (PatchProxy.proxy(new Object[] {
                adAlertDialog
            }, this, changeQuickRedirect, false, 6147,
                new Class[] {
                    AdAlertDialog.class
                }).isSupported) {
              return;
            }
            AdNativeLayout.this.adAlertDialog = adAlertDialog;
          }
        });
    // Only listener calls made during isAwakeSuccess above can set these two fields in time to
    // affect this return value.
    if (adAlertDialog != null || isAwakeSuccess) {
      return true;
    } else {
      if (isDownMode(creativeMaterial.adApkDownModel)) {
        adDownLoadDialog = new AdDownLoadDialog(context, creativeMaterial, pageId);
        adDownLoadDialog.show();
        return true;
      } else {
        return false;
      }
    }
  }

  private boolean isAwakeSuccess = false;

  /**
   * Final click path: it notifies the listener with true, passes the macro-filtered link for
   * adType 1 to initCallback as event 2, and then opens the unfiltered linkUrl in the web view.
   */
  private void doAdResultClick(View view, int position, BaseModel baseModel,
      MaterialMetaModel creativeMaterial, int downX, int downY, int upX, int upY) {
    if (PatchProxy.proxy(new Object[] {
        view, new Integer(position), baseModel, creativeMaterial, new Integer(downX),
        new Integer(downY), new Integer(upX), new Integer(upY)
    }, this, changeQuickRedirect, false, 6048,
        new Class[] {
            View.class, int.class, BaseModel.class, MaterialMetaModel.class, int.class, int.class,
            int.class, int.class
        }).isSupported) {
      return;
    }
    if (!isNull(onBannerClickListener)) {
      onBannerClickListener.onBannerClick(view, position, baseModel, true);
    }
    if (initCallback != null && adType == 1) {
      String linkUrl = ADMonitorManager.getInstance()
          .filterLinkUrl(creativeMaterial.linkUrl, downX, downY, upX, upY);
      doAdResultClickCallBack(creativeMaterial, linkUrl);
    }
    AdWebViewUtil.openUrl(getContext(), creativeMaterial.linkUrl);
  }

  private void doAdResultClickCallBack(MaterialMetaModel detailModel, String linkUrl) {
    if (PatchProxy.proxy(new Object[] {
        detailModel, linkUrl
    }, this, changeQuickRedirect, false, 6049,
        new Class[] {
            MaterialMetaModel.class, String.class
        }).isSupported) {
      return;
    }
    // Any exception during the lookup, for example a null metricLogs map, leaves metricLog null
    // and the event still fires.
    Object metricLog = null;
    try {
      metricLog = detailModel.metricLogs.get("102840");
    } catch (Exception e) {}
    initCallback.onEvent(linkUrl, 2, metricLog);
  }

  /**
   * Edge detector run by the polling handler: hidden to visible logs a show and restarts video,
   * visible to hidden logs the video time and pauses it, and an unchanged state does nothing.
   */
  private void checkExp() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6094,
        new Class[] {}).isSupported) {
      return;
    }
    try {
      if (isTrackingExpose) {
        boolean visible = isVisible();
        if (visible && !isLayoutVisible) {
          // 出现曝光
          exposeTrack(false, Thread.currentThread().getId(), "checkExp");
          controlVideo(false);
        } else if (!visible && isLayoutVisible) {
          // 界面隐藏视频停止记录
          videoTimeLog(curModel, currentPositon);
          controlVideo(true);
        }
        isLayoutVisible = visible;
      }
    } catch (Exception e) {
      AdLogUtil.d(TAG, e.toString());
    }
  }

  /**
   * Builds the UBT map for awake events; the time entry is refreshed later in doBannerAwake so the
   * result event carries its own timestamp.
   */
  private HashMap getUBTSchemeMap(MaterialMetaModel model) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        model
    }, this, changeQuickRedirect, false, 6055,
        new Class[] {
            MaterialMetaModel.class
        });
    if (result.isSupported) {
      return (HashMap) result.result;
    }
    HashMap ubtSchemeMap = new HashMap();
    ubtSchemeMap.put("impId", impId);
    ubtSchemeMap.put("deepLinkUrl", model.deepLinkUrl);
    ubtSchemeMap.put("linkUrl", model.linkUrl);
    AdApkDownModel adApkDownModel = model.adApkDownModel;
    if (adApkDownModel != null) {
      ubtSchemeMap.put("appBundle", adApkDownModel.appBundle);
    }
    ubtSchemeMap.put("time", System.currentTimeMillis());
    return ubtSchemeMap;
  }

  /**
   * Tries to open the material's deep link and returns whether the jump succeeded. Start and
   * result monitor links fire only when isNotRealAwake is false, while the start and success or
   * failure UBT events are always logged.
   */
  private boolean doBannerAwake(MaterialMetaModel creativeMaterial, Context context) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        creativeMaterial, context
    }, this, changeQuickRedirect, false, 6056,
        new Class[] {
            MaterialMetaModel.class, Context.class
        });
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    if (!creativeMaterial.isNotRealAwake) {
      AdAwakeUtil.getInstance().trackMonitor(creativeMaterial, creativeMaterial.awakenStart, pageId,
          "awakenStart", creativeMaterial.trackingId, creativeMaterial.clickId);
    }
    HashMap ubtSchemeMap = getUBTSchemeMap(creativeMaterial);
    AdLogUtil.logUBTProTrace("mkt_adsdk_awakestart", ubtSchemeMap);
    boolean b = AdDeviceInfoUtil.jumpScheme(context, creativeMaterial.deepLinkUrl);
    if (!creativeMaterial.isNotRealAwake) {
      AdAwakeUtil.getInstance().trackMonitor(creativeMaterial,
          b ? creativeMaterial.awakenSuccess : creativeMaterial.awakenFailure, pageId,
          b ? "awakenSuccess" : "awakenFailure", creativeMaterial.trackingId,
          creativeMaterial.clickId);
    }
    ubtSchemeMap.put("time", System.currentTimeMillis());
    AdLogUtil.logUBTProTrace(b ? "mkt_adsdk_awakesuccess" : "mkt_adsdk_awakefailed", ubtSchemeMap);
    return b;
  }

  /**
   * Download mode means the APK model has a non-empty download URL; the model itself must be
   * non-null.
   */
  private boolean isDownMode(AdApkDownModel adModel) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        adModel
    }, this, changeQuickRedirect, false, 6057,
        new Class[] {
            AdApkDownModel.class
        });
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return !AdStringUtil.emptyOrNull(adModel.downUrl);
  }

  /**
   * Sends the click URL, with touch macros replaced, to the ADQ endpoint and hands the JSON to
   * parseAdqSuccess. A response arriving more than 2000 ms after the click is ignored, a failure
   * does nothing, and a null linkUrl skips the request.
   */
  private void checkAdqUrl(MaterialMetaModel model, String clickType) {
    if (PatchProxy.proxy(new Object[] {
        model, clickType
    }, this, changeQuickRedirect, false, 6051,
        new Class[] {
            MaterialMetaModel.class, String.class
        }).isSupported) {
      return;
    }
    if (model.linkUrl != null) {
      if (adMonitorTask == null) {
        adMonitorTask = new ADMonitorTask();
      }
      // A one-element array lets both anonymous classes share one mutable flag.
      final boolean[] isTimeout = {false};
      postDelayed(new Runnable() {
        @Override
        public void run() {
          isTimeout[0] = true;
        }
      }, 2000);
      String linkUrl = adMonitorTask.replaceClickUrl(model.linkUrl, model.downX, model.downY,
          model.upX, model.upY);
      adMonitorTask.doOkHttpRequest(linkUrl, clickType, pageId, model.trackingId, 2,
          new ADHttpListener<JSONObject>() {
            public void onSuccess(JSONObject data) {
              if (PatchProxy.proxy(new Object[] {
                  data
              }, this, changeQuickRedirect, false, 6148,
                  new Class[] {
                      JSONObject.class
                  }).isSupported) {
                return;
              }
              if (!isTimeout[0]) {
                parseAdqSuccess(data, model);
              }
            }

            @Override
            public void onFailed(VolleyError ex) {
            }
          });
    }
  }

  /**
   * 解析adq数据
   */
  private void parseAdqSuccess(JSONObject object, MaterialMetaModel model) {
    if (PatchProxy.proxy(new Object[] {
        object, model
    }, this, changeQuickRedirect, false, 6052,
        new Class[] {
            JSONObject.class, MaterialMetaModel.class
        }).isSupported) {
      return;
    }
    if (object == null || model == null) {
      return;
    }
    String downUrl = null;
    String clickId = null;
    String linkUrl = null;
    // Cleared so the awake listener below starts from a clean state.
    isAwakeSuccess = false;
    adAlertDialog = null;
    if (model.interactionType.equalsIgnoreCase("3")) {
      linkUrl = object.optString("moveUrl");
    } else if (model.interactionType.equalsIgnoreCase("4")) {
      int ret = object.optInt("ret", -1);
      if (ret == 0) {
        JSONObject dataJson = object.optJSONObject("data");
        if (dataJson != null) {
          downUrl = dataJson.optString("dstlink");
          clickId = dataJson.optString("clickid");
        }
      }
    }
    try {
      // Works on a clone so the click id and awake flag set here do not alter the model held by
      // the banner list.
      final MaterialMetaModel mm = model.clone();
      if (AdStringUtil.isNotEmpty(model.deepLinkUrl)) {
        if (AdStringUtil.isNotEmpty(linkUrl)) {
          Uri uri = Uri.parse(linkUrl);
          // For moveUrl responses the click id is taken from its qz_gdt query parameter.
          mm.clickId = uri.getQueryParameter("qz_gdt");
        } else if (AdStringUtil.isNotEmpty(clickId)) {
          mm.clickId = clickId;
        }
        mm.isNotRealAwake = false;
        final String finalDownUrl = downUrl;
        final String finalClickId = clickId;
        final String finalLinkUrl = linkUrl;

        AdAwakeUtil.getInstance().isAwakeSuccess(mm, getContext(), pageId,
            new AdAwakeUtil.AwakeListener() {
              @Override
              public void doAwake() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6151,
                    new Class[] {}).isSupported) {
                  return;
                }
                doAWakeAdq(finalDownUrl, finalClickId, mm, finalLinkUrl);
              }

              @Override
              public void onClick() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6150,
                    new Class[] {}).isSupported) {
                  return;
                }
                doAWakeAdq(finalDownUrl, finalClickId, mm, finalLinkUrl);
              }

              @Override
              public void onCancel() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6152,
                    new Class[] {}).isSupported) {
                  return;
                }
                if (AdStringUtil.isNotEmpty(finalLinkUrl)) {
                  doAdResultClickCallBack(mm, finalLinkUrl);
                }
              }

              @Override
              public void onShowDialog(AdAlertDialog adAlertDialog) {
                if (PatchProxy.proxy(new Object[] {
                    adAlertDialog
                }, this, changeQuickRedirect, false, 6153,
                    new Class[] {
                        AdAlertDialog.class
                    }).isSupported) {
                  return;
                }
                AdNativeLayout.this.adAlertDialog = adAlertDialog;
              }
            });
      } else if (AdStringUtil.isNotEmpty(downUrl) && AdStringUtil.isNotEmpty(clickId)) {
        downADQUrl(downUrl, clickId, mm);
      } else if (AdStringUtil.isNotEmpty(linkUrl)) {
        doAdResultClickCallBack(model, linkUrl);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Runs when the awake prompt fires: a successful deep-link jump ends here; otherwise type "4"
   * opens the download dialog and other types fall back to the result callback when a link exists.
   */
  private void doAWakeAdq(String downUrl, String clickId, MaterialMetaModel mm, String linkUrl) {
    if (PatchProxy.proxy(new Object[] {
        downUrl, clickId, mm, linkUrl
    }, this, changeQuickRedirect, false, 6053,
        new Class[] {
            String.class, String.class, MaterialMetaModel.class, String.class
        }).isSupported) {
      return;
    }
    isAwakeSuccess = doBannerAwake(mm, getContext());
    if (isAwakeSuccess) {
      return;
    }
    if (mm.interactionType.equalsIgnoreCase("4")) {
      downADQUrl(downUrl, clickId, mm);
    } else if (AdStringUtil.isNotEmpty(linkUrl)) {
      doAdResultClickCallBack(mm, linkUrl);
    }
  }

  private AdAlertDialog adAlertDialog;

  /**
   * Removes the "&qz_gdt=<value>" segment from the download URL and shows the download dialog for
   * a clone that carries the new click id. For ".../a.apk?x=1&qz_gdt=abc" the result is
   * ".../a.apk?x=1"; a parameter placed right after "?" has no leading "&" and stays in the URL.
   */
  private void downADQUrl(String downUrl, String clickId, MaterialMetaModel model) {
    if (PatchProxy.proxy(new Object[] {
        downUrl, clickId, model
    }, this, changeQuickRedirect, false, 6054,
        new Class[] {
            String.class, String.class, MaterialMetaModel.class
        }).isSupported) {
      return;
    }
    Uri uri = Uri.parse(downUrl);
    try {
      String gdt_value = "&qz_gdt=" + uri.getQueryParameter("qz_gdt");
      String url = downUrl.replace(gdt_value, "");
      if (AdStringUtil.isNotEmpty(url)) {
        MaterialMetaModel mm = model.clone();
        mm.clickId = clickId;
        // The clone may lack an APK model, so one is created to carry the URL to the dialog.
        if (mm.adApkDownModel == null) {
          mm.adApkDownModel = new AdApkDownModel();
        }
        mm.adApkDownModel.downUrl = url;
        // A dialog that is still showing is reused instead of stacking a second one.
        if (adDownLoadDialog == null || !adDownLoadDialog.isShowing()) {
          adDownLoadDialog = new AdDownLoadDialog(getContext(), mm, pageId);
          adDownLoadDialog.show();
        }
      }
    } catch (Exception e) {
    }
  }


  /**
   * Logs the show event and third-party show tracking for the current item; any exception, such as
   * an empty list, is swallowed.
   */
  private void expTrack(boolean isForce, String tag) {
    if (PatchProxy.proxy(new Object[] {
        new Byte(isForce ? (byte) 1 : (byte) 0), tag
    }, this, changeQuickRedirect, false, 6093,
        new Class[] {
            boolean.class, String.class
        }).isSupported) {
      return;
    }
    try {
      BannerAdDetailModel detailModel = imageList.get(currentPositon);
      Map ubtMap = getUbtMap(detailModel);
      // With link-fresh on, the first show after the flag is set is dropped once, and later calls
      // log normally.
      if (isLinkCurFresh && !isLinkFreshFirstExp) {
        isLinkFreshFirstExp = true;
        return;
      }
      if (detailModel.isLinkBanner) {
        ubtMap.put("isConnectAd", 1);
      }
      AdLogUtil.logUBTTrace(BANNER_SHOW, ubtMap);
      ADMonitorManager.getInstance().trackingLink(detailModel, pageId, "show");
      AdLogUtil.d(TAG,
          "expTrack(" + tag + ")pageId=" + pageId + "position=" + currentPositon + "::::adType="
              + adType + "isRefresh=" + isRefreshed);
    } catch (Exception e) {
    }
  }

  private boolean isLinkFreshFirstExp;

  /**
   * Gate in front of expTrack: the pager must exist and be VISIBLE, and when checkVisible is true
   * the layout must also pass isVisible.
   */
  private void exposeTrack(boolean checkVisible, long threadId, String tag) {
    if (PatchProxy.proxy(new Object[] {
        new Byte(checkVisible ? (byte) 1 : (byte) 0), new Long(threadId), tag
    }, this, changeQuickRedirect, false, 6092,
        new Class[] {
            boolean.class, long.class, String.class
        }).isSupported) {
      return;
    }
    try {
      if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
        if (!checkVisible || isVisible()) {
          expTrack(checkVisible, tag);
        }
      }
    } catch (Exception e) {}
  }

  /**
   * Banner UBT fields come from AdUbtMapUtil using this view's exposeType, adType, impId and
   * pageId.
   */
  public Map getUbtMap(BannerAdDetailModel detailModel) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        detailModel
    }, this, changeQuickRedirect, false, 6102, new Class[] {
        BannerAdDetailModel.class
    });
    if (result.isSupported) {
      return (Map) result.result;
    }
    return AdUbtMapUtil.instance().getBannerUbtMap(detailModel, exposeType, adType, impId, pageId);
  }

  private Map getBaseUbtMap() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6103, new Class[] {});
    if (result.isSupported) {
      return (Map) result.result;
    }
    return AdUbtMapUtil.instance().getBaseUbtMap(adType, impId, pageId);
  }

  private Map getVideoMapLog(MaterialMetaModel model, float videoTime) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        model, new Float(videoTime)
    }, this, changeQuickRedirect, false, 6104, new Class[] {
        MaterialMetaModel.class, float.class
    });
    if (result.isSupported) {
      return (Map) result.result;
    }
    return AdUbtMapUtil.instance().getVideoMapLog(model, videoTime, adType, impId, pageId);
  }

  /**
   * Returns the adapter's playback time for a video page; a non-video model or a missing adapter
   * gives 0.
   */
  private float getVideoTime(MaterialMetaModel model, int position) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        model, new Integer(position)
    }, this, changeQuickRedirect, false, 6047, new Class[] {
        MaterialMetaModel.class, int.class
    });
    if (result.isSupported) {
      return (Float) result.result;
    }
    return adapter != null && isCurVideo(model) ? adapter.getVideoTime(position) : 0f;
  }

  /**
   * On a page change, pauses the video of the previous page and logs how long it played.
   */
  private void videoTime() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6044,
        new Class[] {}).isSupported) {
      return;
    }
    if (lastPosition != -1) {
      MaterialMetaModel bannerModel = getBannerModel(lastPosition);
      if (isCurVideo(bannerModel) && adapter != null) {
        // 切换时暂停上一个视频并记录播放时长
        adapter.pauseVideo(lastPosition);
        videoTimeLog(bannerModel, lastPosition);
        AdLogUtil.d(TAG, "pauseVideo" + lastPosition);
      }
    }
  }

  /**
   * A null model or a time of 0 logs nothing.
   */
  private void videoTimeLog(MaterialMetaModel model, int position) {
    if (PatchProxy.proxy(new Object[] {
        model, new Integer(position)
    }, this, changeQuickRedirect, false, 6046, new Class[] {
        MaterialMetaModel.class, int.class
    }).isSupported) {
      return;
    }
    if (model == null) {
      return;
    }
    float videoTime = getVideoTime(model, position);
    if (videoTime > 0) {
      AdLogUtil.logUBTTrace(BANNER_VIDEO_TIME, getVideoMapLog(model, videoTime));
    }
  }

  /**
   * Marks the new item selected and the previous one deselected, but only when the new index lies
   * within the list and the adapter exists.
   */
  private void dealItemViewSelectedState(int position, int lastPosition) {
    if (PatchProxy.proxy(new Object[] {
        new Integer(position), new Integer(lastPosition)
    }, this, changeQuickRedirect, false, 6045, new Class[] {
        int.class, int.class
    }).isSupported) {
      return;
    }
    if (imageList != null && position < imageList.size() && adapter != null) {
      if (lastPosition != -1) {
        adapter.turnItemViewSelectedState(lastPosition, false);
      }
      adapter.turnItemViewSelectedState(position, true);
    }
  }

  /**
   * True only for the very first selection after a refresh in custom-exposure mode, when item 0 is
   * selected and no page was selected before.
   */
  private boolean isCustomExpRefreshNotFirstItem() {
    return isCustomExp && isRefreshed && currentPositon == 0 && lastPosition == -1;
  }

  /**
   * True when any argument is null; an empty argument list gives false.
   */
  private boolean isNull(Object... objects) {
    for (int i = 0; i < objects.length; i++) {
      if (objects[i] == null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Posted once after the pager's first layout to log the initial exposure without the visibility
   * check.
   */
  Runnable trackSelectRunnable = new Runnable() {
    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6139,
          new Class[] {}).isSupported) {
        return;
      }
      exposeTrack(false, Thread.currentThread().getId(), "trackSelectRunnable");
    }
  };

  /**
   * Width and height of -1 mean the size is kept; otherwise the new size is applied to the pager.
   * initCallback is asked for new data only when it exists and the call is not throttled by
   * isNotFastRefresh.
   */
  @Override
  public void onRefresh(int adW, int adH, String data, String eventCode, AdResultCallBack back,
      boolean isCanRefresh, Map<String, String> params) {
    if (PatchProxy.proxy(new Object[] {
        new Integer(adW), new Integer(adH), data, eventCode, back,
        new Byte(isCanRefresh ? (byte) 1 : (byte) 0), params
    }, this, changeQuickRedirect, false, 6076, new Class[] {
        int.class, int.class, String.class, String.class, AdResultCallBack.class, boolean.class,
        Map.class
    }).isSupported) {
      return;
    }
    super.onRefresh(adW, adH, data, eventCode, back, isCanRefresh, params);
    if (adW != -1 && adH != -1) {
      isWHChanged = true;
      setAdWidth(adW);
      setAdHeight(adH);
      doLayout();
    }
    if (initCallback == null || !isNotFastRefresh()) {
      return;
    }
    isCallback = false;
    initCallback.onRefresh(this, data, eventCode, back, isCanRefresh, params);
  }

  /**
   * Returns true when at least MIN_REFRESH_DELAY_TIME ms passed since the previous call, and
   * always records the current time. Calls at 0, 600 and 1200 ms return true, false, false,
   * because the rejected call at 600 also resets the clock.
   */
  private boolean isNotFastRefresh() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6081, new Class[] {});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    long currentTime = System.currentTimeMillis();
    boolean timeDifference = currentTime - lastClickTime >= MIN_REFRESH_DELAY_TIME;
    lastClickTime = currentTime;
    return timeDifference;
  }

  public AdNativeLayout(Context context) {
    super(context);
    init(null);
  }

  public AdNativeLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public AdNativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  /**
   * Sets defaults that setConfig may later override: 3000 ms auto rotation, visible dots and the
   * bottom-centre dot position.
   */
  private void init(AttributeSet attrs) {
    if (PatchProxy.proxy(new Object[] {
        attrs
    }, this, changeQuickRedirect, false, 6043,
        new Class[] {
            AttributeSet.class
        }).isSupported) {
      return;
    }
    bannerHandlerUtils = new ADBannerHandlerUtil(this);
    isAutoRotation = true;
    delayTime = 3000;
    isVisibleDots = true;
    dotsSite = 13;
    dotsRightMargin = ADBannerDefaults.DOTS_RIGHT_MARGIN;
    dotsBottomMargin = ADBannerDefaults.DOTS_BOTTOM_MARGIN;
    dotsHeight = dotsWidth = ADBannerDefaults.DOTS_WIDTH;
    dotsSelectorWidth = ADBannerDefaults.DOTS_SELECTOR_WIDTH;
    dotsSpaceMargin = ADBannerDefaults.DOTS_SPACE_MARGIN;
    enabledColor = ADBannerDefaults.ENABLED_COLOR;
    normalColor = ADBannerDefaults.NORMAL_COLOR;
    setId(R.id.native_ad_sdk_layout_id);
  }

  /**
   * Creates the dots layout once and adds it through addCardView, so it lands in the card when
   * corners are rounded. With dots visible and more than one banner it rebuilds the dots and their
   * gravity and margins; otherwise it empties them.
   */
  private void doDotsLayout() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6067,
        new Class[] {}).isSupported) {
      return;
    }
    if (isNull(bannerDotsLayout)) {
      bannerDotsLayout = new ADBannerDotsLayout(getContext());
      addCardView(bannerDotsLayout, null);
    }

    if (isVisibleDots && !isOneBanner) {
      if (isNull(bannerDotsLayout)) {
        bannerDotsLayout = new ADBannerDotsLayout(getContext());
      }
      bannerDotsLayout.removeAllViews();
      bannerDotsLayout.setDots(dotsInterface, isTwoBanner, isThreeBanner, isSetDots);
      FrameLayout.LayoutParams layoutParams =
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = setBannerDots(dotsSite);
      // The left margin applies only to the left position and the right margin only to the right
      // position; the bottom margin always applies.
      if (dotsSite == 9) {
        layoutParams.leftMargin = dotsLeftMargin;
      } else if (dotsSite == 11) {
        layoutParams.rightMargin = dotsRightMargin;
      }
      layoutParams.bottomMargin = dotsBottomMargin;
      bannerDotsLayout.setLayoutParams(layoutParams);
    } else {
      if (bannerDotsLayout != null) {
        bannerDotsLayout.removeAllViews();
      }
    }
  }

  private int setBannerDots(int pageIndicatorAlign) {
    switch (pageIndicatorAlign) {
      case 9:
        return Gravity.LEFT | Gravity.BOTTOM;
      case 11:
        return Gravity.RIGHT | Gravity.BOTTOM;
      default:
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }
  }

  /**
   * Lets the dots layout read the current dot settings from this view each time it builds its
   * dots.
   */
  private ADBannerDotsLayout.DotsInterface dotsInterface = new ADBannerDotsLayout.DotsInterface() {

    @Override
    public int dotsWidth() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6131, new Class[] {});
      if (result.isSupported) {
        return (Integer) result.result;
      }
      return dotsWidth;
    }

    @Override
    public int dotsHeight() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6130, new Class[] {});
      if (result.isSupported) {
        return (Integer) result.result;
      }
      return dotsHeight;
    }

    @Override
    public int dotSelectorWidth() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6132, new Class[] {});
      if (result.isSupported) {
        return (Integer) result.result;
      }
      return dotsSelectorWidth;
    }

    @Override
    public int dotsLeftMargin() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6133, new Class[] {});
      if (result.isSupported) {
        return (Integer) result.result;
      }
      return dotsLeftMargin;
    }

    @Override
    public int dotsRightMargin() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6134, new Class[] {});
      if (result.isSupported) {
        return (Integer) result.result;
      }
      return dotsRightMargin;
    }


    @Override
    public int dotsSpaceMargin() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6135, new Class[] {});
      if (result.isSupported) {
        return (Integer) result.result;
      }
      return dotsSpaceMargin;
    }

    @Override
    public int dotsSite() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6136, new Class[] {});
      if (result.isSupported) {
        return (Integer) result.result;
      }
      return dotsSite;
    }

    @Override
    public int dotsCount() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6137, new Class[] {});
      if (result.isSupported) {
        return (Integer) result.result;
      }
      return getDotsSize();
    }

    @Override
    public Drawable dotsSelector() {
      PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
          6138, new Class[] {});
      if (result.isSupported) {
        return (Drawable) result.result;
      }
      // The colour selector is used only when neither drawable is set; if just one is set, the
      // drawable pair is passed with the other still null.
      if (selectorDrawble == null && unSelectorDrawble == null) {
        return ADBannerSelectorUtil.getDrawableSelector(enabledColor, normalColor);
      } else {
        return ADBannerSelectorUtil.getDrawableSelector(selectorDrawble, unSelectorDrawble);
      }
    }
  };

  /**
   * Number of banners, or 0 for a null or empty list.
   */
  private int getDotsSize() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6074, new Class[] {});
    if (result.isSupported) {
      return (Integer) result.result;
    }
    return (isNull(imageList) || imageList.size() <= 0) ? 0 : imageList.size();
  }

  /**
   * With rounded corners, views go into a lazily built CardView with the configured radius, no
   * elevation and a transparent background; the card itself is added to this layout at the end of
   * initBannerMethod.
   */
  private void addCardView(View view, FrameLayout.LayoutParams layoutParams) {
    if (PatchProxy.proxy(new Object[] {
        view, layoutParams
    }, this, changeQuickRedirect, false, 6064,
        new Class[] {
            View.class, FrameLayout.LayoutParams.class
        }).isSupported) {
      return;
    }
    if (isRaduis) {
      if (cardView == null) {
        cardView = new CardView(getContext());
        cardView.setRadius(radius);
        cardView.setCardElevation(0);
        cardView.setCardBackgroundColor(Color.TRANSPARENT);
      }
      if (layoutParams != null) {
        cardView.addView(view, layoutParams);
      } else {
        cardView.addView(view);
      }
    } else {
      if (layoutParams != null) {
        addView(view, layoutParams);
      } else {
        addView(view);
      }
    }
  }

  /**
   * Re-arms state after attach: clears the stop flags, starts visibility polling after 1500 ms for
   * non-custom adType 1, and registers for ON_PAUSE, ON_RESUME and ON_DESTROY when hosted in a
   * FragmentActivity.
   */
  @Override public void onAttachedToWindow() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6089,
        new Class[] {}).isSupported) {
      return;
    }
    super.onAttachedToWindow();
    AdLogUtil.d(TAG,
        "onAttachedToWindow OnLifecycleEvent" + pageId + "isAutoRotation=" + isAutoRotation
            + "adType=" + adType);
    isDestroy = false;
    isStop = false;
    if (!isCustomExp && adType == 1 && handler != null) {
      handler.sendEmptyMessageDelayed(EXP_MSG, 1500);
    }
    if (adType == 1) {
      Context context = getContext();
      if (context instanceof FragmentActivity) {
        ((FragmentActivity)getContext()).getLifecycle().addObserver(this);
      }
    }
  }

  /**
   * Stops polling and unregisters from the lifecycle; resetting isLayoutVisible to true means the
   * next hidden-to-visible edge after reattach is logged again.
   */
  @Override
  public void onDetachedFromWindow() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6090,
        new Class[] {}).isSupported) {
      return;
    }
    super.onDetachedFromWindow();
    AdLogUtil.d(TAG, "onDetachedFromWindow OnLifecycleEvent" + pageId);
    isDestroy = true;
    isLayoutVisible = true;
    isStop = true;
    if (adType == 1) {
      Context context = getContext();
      if (context instanceof FragmentActivity) {
        ((FragmentActivity)getContext()).getLifecycle().removeObserver(this);
      }
    }
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    if (PatchProxy.proxy(new Object[] {
        new Integer(visibility)
    }, this, changeQuickRedirect, false, 6075,
        new Class[] {
            int.class
        }).isSupported) {
      return;
    }
    super.onWindowVisibilityChanged(visibility);
  }

  /**
   * Only a live adType 2 layout with a callback forwards configuration changes.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    if (PatchProxy.proxy(new Object[] {
        newConfig
    }, this, changeQuickRedirect, false, 6065,
        new Class[] {
            Configuration.class
        }).isSupported) {
      return;
    }
    super.onConfigurationChanged(newConfig);
    try {
      if (isDestroy || adType != 2 || initCallback == null) {
        return;
      }
      initCallback.onConfigChange(this);
    } catch (Exception e) {
    }
  }

  /**
   * Pager-reported visibility: hiding stops rotation, and showing resumes it only while the pager
   * is idle.
   */
  private ADBannerViewPager.WindowVisibilityChange visibilityChange =
      new ADBannerViewPager.WindowVisibilityChange() {
        @Override
        public void onViewNoVisible() {
          if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6129,
              new Class[] {}).isSupported) {
            return;
          }
          if (isAutoRotation) {
            setAutoSwitch(false);
          }
          AdLogUtil.e(TAG, "onViewNoVisible");
        }

        @Override
        public void onViewVisible() {
          if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6128,
              new Class[] {}).isSupported) {
            return;
          }
          try {
            if (isAutoRotation && pagerViewState == ViewPager.SCROLL_STATE_IDLE) {
              setAutoSwitch(true);
            }
            AdLogUtil.e(TAG, "onViewVisible");
          } catch (Exception e) {
          }
        }
      };

  /**
   * Clears every banner resource and then tells initCallback this layout is destroyed.
   */
  @Override
  public void onAdDestroy() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6091,
        new Class[] {}).isSupported) {
      return;
    }
    super.onAdDestroy();
    isDestroy = true;
    clearBanner();
    if (initCallback != null) {
      initCallback.onDestroy(this);
    }
  }

  /**
   * The pager is cleared first so the adapter is cleared while still reachable, then the handler,
   * the views and the list.
   */
  private AdNativeLayout clearBanner() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6083, new Class[] {});
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    clearViewPager();
    clearHandler();
    clearBannerTipLayout();
    clearImageList();
    return this;
  }

  private AdNativeLayout clearBannerTipLayout() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6088, new Class[] {});
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    if (!isNull(bannerDotsLayout)) {
      bannerDotsLayout.removeAllViews();
      removeView(bannerDotsLayout);
      bannerDotsLayout = null;
    }
    // Removes every remaining child, including the card view when corners are rounded.
    removeAllViews();
    return this;
  }

  private AdNativeLayout clearViewPager() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6085, new Class[] {});
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    if (!isNull(viewPager)) {
      if (adapter != null) {
        adapter.clear();
      }
      viewPager.removeAllViews();
      removeView(viewPager);
      viewPager = null;
    }
    return this;
  }

  /**
   * Drops the handler reference; setViewPagerHandle creates a new one if the banner is built
   * again.
   */
  private AdNativeLayout clearHandler() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6087, new Class[] {});
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    try {
      if (!isNull(bannerHandlerUtils)) {
        bannerHandlerUtils.removeCallbacksAndMessages(null);
        bannerHandlerUtils.removeMessages(1);
        bannerHandlerUtils.removeMessages(3);
        bannerHandlerUtils.removeMessages(2);
        bannerHandlerUtils = null;
      }
    } catch (Exception e) {
    }
    return this;
  }

  private AdNativeLayout clearImageList() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6086, new Class[] {});
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    if (!isNull(imageList)) {
      imageList.clear();
      imageList = null;
    }
    return this;
  }

  /**
   * Rounded corners turn on only when adType is already 2, so setAdType must be called before this
   * for it to take effect.
   */
  public AdNativeLayout setRadius(int radius) {
    this.radius = radius;
    if (radius > 0 && adType == 2) {
      isRaduis = true;
    }
    return this;
  }

  public AdNativeLayout setRootHeight(int rootHeight) {
    this.rootHeight = rootHeight;
    return this;
  }

  public AdNativeLayout setWidthClip(int width) {
    this.widthClip = width;
    return this;
  }

  public AdNativeLayout setHeightClip(int height) {
    this.heightClip = height;
    return this;
  }

  public AdNativeLayout setRootWidth(int rootWidth) {
    this.rootWidth = rootWidth;
    return this;
  }

  public AdNativeLayout setInitCallBack(LayoutInitCallBack initCallback) {
    this.initCallback = initCallback;
    return this;
  }

  /**
   * Applies rootWidth and rootHeight to an existing pager; before the pager exists this does
   * nothing.
   */
  private void doLayout() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6084,
        new Class[] {}).isSupported) {
      return;
    }
    if (viewPager != null) {
      viewPager.setLayoutParams(new FrameLayout.LayoutParams(rootWidth, rootHeight));
    }
  }

  /**
   * Maps the expose type to the visible fraction isVisible demands: 1 is 30%, 2 is 50%, 3 is the
   * whole view, and anything else means any visible area.
   */
  public AdNativeLayout setExposeType(int exposeType) {
    this.exposeType = exposeType;
    switch (exposeType) {
      case 1:
        exposePercent = 0.3f;
        break;
      case 2:
        exposePercent = 0.5f;
        break;
      case 3:
        exposePercent = 1f;
        break;
      default:
        exposePercent = 0f;
        break;
    }
    return this;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6097,
        new Class[] {}).isSupported) {
      return;
    }
    AdLogUtil.d(TAG, "onPause OnLifecycleEvent" + pageId);
    onAdPause();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6096,
        new Class[] {}).isSupported) {
      return;
    }
    AdLogUtil.d(TAG, "onResume OnLifecycleEvent" + pageId);
    onAdResume();
  }

  /**
   * Besides destroying the ad, dismisses any download or alert dialog this view opened.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6095,
        new Class[] {}).isSupported) {
      return;
    }
    AdLogUtil.d(TAG, "onDestroy OnLifecycleEvent");
    onAdDestroy();
    if (null != adDownLoadDialog) {
      adDownLoadDialog.dismiss();
    }
    if (null != adAlertDialog) {
      adAlertDialog.dismiss();
      adAlertDialog = null;
    }
  }

  @Override
  public void onAdPause() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6077,
        new Class[] {}).isSupported) {
      return;
    }
    // Stops polling at its next message and pauses the current video.
    isStop = true;
    controlVideo(true);
  }

  @Override
  public void onAdResume() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6078,
        new Class[] {}).isSupported) {
      return;
    }
    // Clears the stop flag, logs a show if visible, and restarts polling at once so the next check
    // runs without the 1500 ms wait.
    isStop = false;
    exposeTrack(true, Thread.currentThread().getId(), "onAdResume");
    if (adType == 1 && handler != null && isTrackingExpose && !isCustomExp) {
      handler.sendEmptyMessage(EXP_MSG);
    }
    controlVideo(false);
    // For pageId "CRN" the parent is asked to lay out again after resume.
    if (pageId != null && pageId.equalsIgnoreCase("CRN")) {
      try {
        if (getParent() != null) {
          getParent().requestLayout();
        }
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if (PatchProxy.proxy(new Object[] {
        state
    }, this, changeQuickRedirect, false, 6101,
        new Class[] {
            Parcelable.class
        }).isSupported) {
      return;
    }
    // Restoring state lets polling resume; saving state below stops it.
    isStop = false;
    super.onRestoreInstanceState(state);
  }

  @Override
  @Nullable
  public Parcelable onSaveInstanceState() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6100, new Class[] {});
    if (result.isSupported) {
      return (Parcelable) result.result;
    }
    isStop = true;
    return super.onSaveInstanceState();
  }

  /**
   * 是否可见
   */
  public boolean isVisible() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6098, new Class[] {});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    Rect localRec = new Rect();
    Rect visibleRec =
        new Rect(visibleLeftRect, visibleTopRect, visibleRightRect, visibleBottomRect);
    return getGlobalVisibleRect(localRec) && visibleRec.contains(localRec)
        && (localRec.width() * localRec.height()) > getMeasuredWidth() * getMeasuredHeight()
            * exposePercent;
  }

  /**
   * Pauses or restarts the current page only when it is a video and the adapter exists.
   */
  private void controlVideo(boolean isPause) {
    if (PatchProxy.proxy(new Object[] {
        new Byte(isPause ? (byte) 1 : (byte) 0)
    }, this, changeQuickRedirect, false, 6082,
        new Class[] {
            boolean.class
        }).isSupported) {
      return;
    }
    if (isCurVideo(curModel)) {
      if (adapter != null) {
        if (isPause) {
          adapter.pauseVideo(currentPositon);
        } else {
          adapter.reStar(currentPositon);
        }
      }
    }
  }

  /**
   * Material type 2 is the one this class treats as video.
   */
  private boolean isCurVideo(MaterialMetaModel curModel) {
    return curModel != null && curModel.type == 2;
  }

  /**
   * Stores the list and sets isOneBanner; isCurVideo is taken from the previous curModel before
   * curModel moves to item 0, so it describes what was on screen before this list.
   */
  public AdNativeLayout initViewData(List<BannerAdDetailModel> detailList) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        detailList
    }, this, changeQuickRedirect, false, 6058,
        new Class[] {
            List.class
        });
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    imageList = detailList;
    if (!isNull(imageList) && imageList.size() > 0) {
      if (imageList.size() == 1) {
        isOneBanner = true;
      } else {
        isOneBanner = false;
      }
      isCurVideo = isCurVideo(curModel);
      curModel = getBannerModel(0);
    }
    return this;
  }

  /**
   * After a refresh that replaces a video page on a live adapter, the rebuild waits 300 ms;
   * otherwise it runs now, and any exception is only logged.
   */
  public void initView() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6059,
        new Class[] {}).isSupported) {
      return;
    }
    try {
      if (isRefreshed && isCurVideo && adapter != null) {
        ADThreadUtils.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6154,
                new Class[] {}).isSupported) {
              return;
            }
            try {
              initBannerMethod();
            } catch (Exception e) {
            }
          }
        }, 300);
      } else {
        initBannerMethod();
      }
    } catch (Exception e) {
      AdLogUtil.d(TAG, e.toString());
    }
  }

  /**
   * Swaps the adapter's data in place; it needs the adapter, so it only works after initView has
   * built it.
   */
  public void resetInsertLayout(List<BannerAdDetailModel> imageList) {
    if (PatchProxy.proxy(new Object[] {
        imageList
    }, this, changeQuickRedirect, false, 6071,
        new Class[] {
            List.class
        }).isSupported) {
      return;
    }
    adapter.clearCacheList();
    adapter.addAll(imageList);
    adapter.notifyDataSetChanged();
  }

  private ADBannerAdapter adapter;

  /**
   * On first call it builds the adapter and pager and adds the pager to the card or this layout;
   * on later calls it reuses them, reapplies size and touch mode, and adds the new list. In both
   * cases it then resets the position, rebuilds the dots and fires callBannerBack once.
   */
  private AdNativeLayout initBannerMethod() {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
        6066, new Class[] {});
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    // Any earlier size is discarded, so the pager always fills this layout here.
    rootWidth = rootHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    preEnablePosition = 0;
    if (adapter == null) {
      adapter = new ADBannerAdapter(adType);
      adapter.addAll(imageList);
      adapter.setImageClickListener(bannerClickListener);
      adapter.setLabelModel(labelModel);
      adapter.setAdType(adType);
      viewPager = new ADBannerViewPager(getContext(), visibilityChange);
      // Touch is disabled (true) for dialog configs, which set viewPagerCanTouch false, and for a
      // single banner that has nowhere to swipe.
      if (!viewPagerCanTouch || isOneBanner) {
        viewPager.setViewTouchMode(true);
      } else {
        viewPager.setViewTouchMode(false);
      }
      viewPager.setAdapter(adapter);
      viewPager.setDuration(mDuration);
      viewPager.addOnPageChangeListener(pageChangeListener);
      viewPager.setOffscreenPageLimit(1);
      layoutParams = new FrameLayout.LayoutParams(rootWidth, rootHeight);
      // Only negative clips become margins, shifting the pager up or left; heightClip -20 gives
      // topMargin -20 and any value of 0 or more gives 0.
      layoutParams.topMargin = heightClip >= 0 ? 0 : heightClip;
      layoutParams.leftMargin = widthClip >= 0 ? 0 : widthClip;
      addCardView(viewPager, layoutParams);
    } else {
      if (viewPager != null) {
        if (isWHChanged) {
          layoutParams = new FrameLayout.LayoutParams(rootWidth, rootHeight);
          layoutParams.topMargin = heightClip >= 0 ? 0 : heightClip;
          layoutParams.leftMargin = widthClip >= 0 ? 0 : widthClip;
          viewPager.setLayoutParams(layoutParams);
        }
        if (!viewPagerCanTouch || isOneBanner) {
          viewPager.setViewTouchMode(true);
        } else {
          viewPager.setViewTouchMode(false);
        }
      }
      adapter.setLabelModel(labelModel);
      adapter.addAll(imageList);
    }
    try {
      setViewPagerHandle();
      doDotsLayout();
      requestLayout();
      adapter.clearCacheList();
    } catch (Exception e) {
    }
    // The card joins this layout only once, when it still has no parent.
    if (isRaduis && cardView.getParent() == null) {
      addView(cardView);
    }
    if (initCallback != null && !isCallback) {
      initCallback.callBannerBack(0, this);
      isCallback = true;
    }
    return this;
  }

  /**
   * Chooses the start index, clears pending rotation messages, jumps the pager there, hooks a
   * one-time layout listener for the first exposure, and restarts auto rotation. The start is a
   * large multiple of the banner count, so start % count is 0: with 3 banners 1073741823 % 3 is 0
   * and the start stays 1073741823, and with 2 banners the remainder is 1, giving 1073741822.
   */
  private void setViewPagerHandle() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6068,
        new Class[] {}).isSupported) {
      return;
    }
    if (isNull(bannerHandlerUtils)) {
      bannerHandlerUtils = new ADBannerHandlerUtil(this);
    }
    int startPosition = 1073741823 - 1073741823 % getDotsSize();
    try {
      cancelHandler();
      // Sets ViewPager's private mFirstLayout flag so the following setCurrentItem is handled as
      // an initial position rather than a scroll from the old page; any reflection failure is
      // swallowed.
      Field f = ViewPager.class.getDeclaredField("mFirstLayout");
      f.setAccessible(true);
      f.set(viewPager, true);
      if (isRefreshed) {
        // After a refresh the previous page is forgotten, so the next selection does not pause or
        // deselect an item of the old list.
        lastPosition = -1;
      }
      // A single banner stays at position 0, since there is nothing to wrap to.
      viewPager.setCurrentItem(!isNull(imageList) && imageList.size() > 1 ? startPosition : 0);
    } catch (Exception e) {
    }
    bannerHandlerUtils.setCurrent(startPosition);
    if (isRefreshed) {
      adapter.notifyDataSetChanged();
    }
    // Removes itself on the first layout pass, so the first-exposure logic below runs once per
    // call of this method.
    viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
          int oldTop, int oldRight, int oldBottom) {
        if (PatchProxy.proxy(new Object[] {
            v, new Integer(left), new Integer(top), new Integer(right), new Integer(bottom),
            new Integer(oldLeft), new Integer(oldTop), new Integer(oldRight), new Integer(oldBottom)
        }, this, changeQuickRedirect, false, 6155,
            new Class[] {
                View.class, int.class, int.class, int.class, int.class, int.class, int.class,
                int.class, int.class
            }).isSupported) {
          return;
        }
        viewPager.removeOnLayoutChangeListener(this);
        // The initial show is posted when not in custom mode and either this is the first build or
        // there is a single banner, which never fires onPageSelected after the jump.
        if (!isCustomExp && (!isTrackingExpose || imageList != null && imageList.size() == 1)) {
          post(trackSelectRunnable);
        }
        isTrackingExpose = true;
      }
    });
    setAutoSwitchBanner(isAutoRotation);
  }

  public AdNativeLayout setIsTwoBanner(boolean isTwoBanner) {
    this.isTwoBanner = isTwoBanner;
    return this;
  }

  public AdNativeLayout setIsThreeBanner(boolean isThreeBanner) {
    this.isThreeBanner = isThreeBanner;
    return this;
  }

  @Override
  public void setCurrentItem(int index) {
    if (PatchProxy.proxy(new Object[] {
        new Integer(index)
    }, this, changeQuickRedirect, false, 6073,
        new Class[] {
            int.class
        }).isSupported) {
      return;
    }
    if (viewPager != null) {
      viewPager.setCurrentItem(index);
    }
  }

  /**
   * Stores the flag as well as applying it, so page scrolls and visibility changes keep honouring
   * it; setBannerAutoSwitch below applies without storing.
   */
  public AdNativeLayout setAutoSwitchBanner(boolean isAutoCarousel) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        new Byte(isAutoCarousel ? (byte) 1 : (byte) 0)
    }, this, changeQuickRedirect, false, 6060,
        new Class[] {
            boolean.class
        });
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    this.isAutoRotation = isAutoCarousel;
    setAutoSwitch(isAutoCarousel);
    return this;
  }

  @Override
  public void setBannerAutoSwitch(boolean isAutoCarousel) {
    if (PatchProxy.proxy(new Object[] {
        new Byte(isAutoCarousel ? (byte) 1 : (byte) 0)
    }, this, changeQuickRedirect, false, 6061,
        new Class[] {
            boolean.class
        }).isSupported) {
      return;
    }
    setAutoSwitch(isAutoCarousel);
  }

  /**
   * Clears queued rotation messages; turning on with more than one banner sets the interval and
   * schedules the next step, while turning off sends message 2 and clears again.
   */
  private AdNativeLayout setAutoSwitch(boolean isAutoCarousel) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        new Byte(isAutoCarousel ? (byte) 1 : (byte) 0)
    }, this, changeQuickRedirect, false, 6062,
        new Class[] {
            boolean.class
        });
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    if (bannerHandlerUtils != null) {
      bannerHandlerUtils.removeCallbacksAndMessages(null);
      if (isAutoCarousel && !isOneBanner) {
        bannerHandlerUtils.setDelayTime(delayTime);
        setVideoDelayTime();
      } else {
        bannerHandlerUtils.sendEmptyMessage(2);
        bannerHandlerUtils.removeCallbacksAndMessages(null);
      }
    }
    return this;
  }

  /**
   * Schedules the next rotation step: normally delayTime, but a video longer than that holds for
   * its own length capped at VIDEO_MAX_TIME. With delayTime 3000, a 12.5 s video waits 12500 ms, a
   * 45 s one 30000 ms, and a 2 s one 3000 ms.
   */
  private void setVideoDelayTime() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6063,
        new Class[] {}).isSupported) {
      return;
    }
    int videoTime = delayTime;
    if (isCurVideo(curModel)) {
      float videoDuration = curModel.videoDuration;
      if (videoDuration * 1000 > delayTime) {
        videoDuration = videoDuration > VIDEO_MAX_TIME ? VIDEO_MAX_TIME : videoDuration;
        videoTime = (int) (videoDuration * 1000);
      }
    }
    // 处理视频轮播时长问题
    bannerHandlerUtils.sendEmptyMessageDelayed(1, videoTime);
  }

  public AdNativeLayout setDotsVisible(boolean visible) {
    isVisibleDots = visible;
    return this;
  }

  /**
   * Returns the creative of item index, or null for a missing list, an out-of-range index or a
   * null item; a negative index throws inside the try and also yields null.
   */
  public MaterialMetaModel getBannerModel(int index) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        new Integer(index)
    }, this, changeQuickRedirect, false, 6072,
        new Class[] {
            int.class
        });
    if (result.isSupported) {
      return (MaterialMetaModel) result.result;
    }
    try {
      if (imageList != null && imageList.size() > 0 && index < imageList.size()
          && imageList.get(index) != null) {
        return imageList.get(index).creativeMaterial;
      }
    } catch (Exception e) {
    }
    return null;
  }


  /**
   * Removes every pending message and callback from the rotation handler without discarding it.
   */
  public void cancelHandler() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6070,
        new Class[] {}).isSupported) {
      return;
    }
    if (bannerHandlerUtils != null) {
      bannerHandlerUtils.removeCallbacksAndMessages(null);
      bannerHandlerUtils.removeMessages(1);
      bannerHandlerUtils.removeMessages(3);
      bannerHandlerUtils.removeMessages(2);
    }
  }

  @Override
  public String getPageId() {
    return pageId;
  }

  /**
   * Applied only before the first refresh; once isRefreshed is set the config is ignored. A blank
   * page id becomes "banner", and banner and dialog configs set different rotation, dot and label
   * settings.
   */
  public AdNativeLayout setConfig(TripAdSdkConfig config) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {
        config
    }, this, changeQuickRedirect, false, 6069,
        new Class[] {
            TripAdSdkConfig.class
        });
    if (result.isSupported) {
      return (AdNativeLayout) result.result;
    }
    if (config == null) {
      return this;
    }
    if (isRefreshed) {
      return this;
    }
    pageId = AdStringUtil.emptyOrNull(config.getPageId()) ? "banner" : config.getPageId();
    if (config instanceof TripAdSdkBannerConfig) {
      TripAdSdkBannerConfig bannerConfig = (TripAdSdkBannerConfig) config;
      impId = bannerConfig.getImpId();
      isAutoRotation = bannerConfig.isAutoRotation();
      delayTime = bannerConfig.getDelayTime();
      viewPagerCanTouch = true;
      mDuration = bannerConfig.getBannerDuration();
      isVisibleDots = bannerConfig.isDotsVisible();
      dotsSite = bannerConfig.getDotsSite();
      dotsLeftMargin = bannerConfig.getDotsLeftMargin();
      dotsRightMargin = bannerConfig.getDotsRightMargin();
      dotsBottomMargin = bannerConfig.getDotsBottomMargin();
      dotsSpaceMargin = bannerConfig.getDotsSpaceMargin();
      dotsWidth = bannerConfig.getDotsWH();
      dotsHeight = bannerConfig.getDotsWH();
      dotsSelectorWidth = bannerConfig.getDotsSelectorWidth();
      selectorDrawble = bannerConfig.getDotsSelector();
      unSelectorDrawble = bannerConfig.getDotsUnSelector();
      enabledColor = bannerConfig.getDotsSelectorColor();
      normalColor = bannerConfig.getDotsUnSelectorColor();
      radius = bannerConfig.getAdRadius();
      if (radius > 0) {
        isRaduis = true;
      }
      LabelModel adLabelModel = new LabelModel();
      adLabelModel.labelSite = bannerConfig.getLabelSite();
      adLabelModel.leftMargin = bannerConfig.getLabelLeftMargin();
      adLabelModel.rightMargin = bannerConfig.getLabelRightMargin();
      adLabelModel.bottomMargin = bannerConfig.getLabelBottomMargin();
      adLabelModel.topLeftRadius = bannerConfig.getLabelTopLeftRadius();
      adLabelModel.topRightRadius = bannerConfig.getLabelTopRightRadius();
      adLabelModel.bottomLeftRadius = bannerConfig.getLabelBottomLeftRadius();
      adLabelModel.bottomRightRadius = bannerConfig.getLabelBottomRightRadius();
      // Custom label logos are used only when both resource ids are non-zero.
      if (bannerConfig.getBannerCustomAdResId() != 0
          && bannerConfig.getBannerCustomActivityResId() != 0) {
        adLabelModel.isCustomAdLogo = true;
        adLabelModel.bannerCustomAdLogo = bannerConfig.getBannerCustomAdResId();
        adLabelModel.bannerCustomActivityLogo = bannerConfig.getBannerCustomActivityResId();
      }
      if (selectorDrawble != null && unSelectorDrawble != null) {
        isSetDots = true;
      }
      // A negative width clip shifts the pager left, so the label's left margin grows by the same
      // amount; widthClip -20 adds 20. setWidthClip must come before setConfig for this to apply.
      if (widthClip < 0) {
        adLabelModel.leftMargin -= widthClip;
      }
      labelModel = adLabelModel;
      setAdWidth(bannerConfig.getBannerAdW());
      setAdHeight(bannerConfig.getBannerAdH());

      notCheckExp = bannerConfig.getNotCheckExp();
      isCustomExp = bannerConfig.isFeedCustomExp();
    } else if (config instanceof TripAdSdkDialogConfig) {
      TripAdSdkDialogConfig dialogConfig = (TripAdSdkDialogConfig) config;
      impId = dialogConfig.getImpId();
      viewPagerCanTouch = false;
      isAutoRotation = false;
      isVisibleDots = false;
      LabelModel adLabelModel = new LabelModel();
      adLabelModel.labelSite = 9;
      adLabelModel.bottomRightRadius = AdDeviceInfoUtil.getPixelFromDip(8);
      adLabelModel.topRightRadius = 0;
      adLabelModel.bottomLeftRadius = 0;
      adLabelModel.topLeftRadius = 0;
      labelModel = adLabelModel;
    }
    return this;
  }

  /**
   * The window isVisible checks against; it defaults to the whole device window and is narrowed by
   * setVisibleRect.
   */
  private int visibleLeftRect = 0;
  private int visibleTopRect = 0;
  private int visibleRightRect = AdDeviceInfoUtil.getWindowWidth();
  private int visibleBottomRect = AdDeviceInfoUtil.getWindowHeight();

  /**
   * Each side changes only under its own condition: left when positive, top when top minus the ad
   * height is positive (top 500 with height 200 gives 300), and right and bottom only when
   * positive and smaller than before, so repeated calls can shrink the window but never widen it.
   */
  @Override
  public void setVisibleRect(int left, int top, int right, int bottom) {
    if (PatchProxy.proxy(new Object[] {
        new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)
    }, this, changeQuickRedirect, false, 6099,
        new Class[] {
            int.class, int.class, int.class, int.class
        }).isSupported) {
      return;
    }
    super.setVisibleRect(left, top, right, bottom);
    if (left > 0) {
      visibleLeftRect = left;
    }
    if ((top - getAdHeight()) > 0) {
      visibleTopRect = (top - getAdHeight());
    }
    if (right > 0 && right < visibleRightRect) {
      visibleRightRect = right;
    }
    if (bottom > 0 && bottom < visibleBottomRect) {
      visibleBottomRect = bottom;
    }
  }

  /**
   * 控件位置变化 之前控件是不可见 滑动后变成可见
   */
  @Override
  public void onBannerCusExp() {
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6079,
        new Class[] {}).isSupported) {
      return;
    }
    setAutoSwitch(true);
    controlVideo(false);
    expTrack(false, "onBannerCusExp");
    super.onBannerCusExp();
  }

  /**
   * 控件位置变化 之前可见 滑动后到不可见区域
   */
  @Override
  public void onBannerCusHide() {
    // Custom-exposure counterpart: stops rotation and pauses the current video.
    if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 6080,
        new Class[] {}).isSupported) {
      return;
    }
    setAutoSwitch(false);
    controlVideo(true);
    super.onBannerCusHide();
  }

  /**
   * Once true, setConfig is ignored and the next build resets lastPosition and notifies the
   * adapter.
   */
  public AdNativeLayout setIsRefresh(boolean isRefresh) {
    isRefreshed = isRefresh;
    return this;
  }

  public AdNativeLayout setAdType(int adType) {
    this.adType = adType;
    return this;
  }

  public AdNativeLayout setLinkCurFresh(boolean refresh) {
    isLinkCurFresh = refresh;
    return this;
  }

  public AdNativeLayout setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
    this.onBannerClickListener = onBannerClickListener;
    return this;
  }

  public AdNativeLayout setOnBannerChangeListener(OnBannerChangeListener onBannerChangeListener) {
    this.onBannerChangeListener = onBannerChangeListener;
    return this;
  }

  /**
   * Unlike setInitCallBack, a null callback is ignored and the existing one kept.
   */
  public AdNativeLayout setCallBack(LayoutInitCallBack callBack) {
    if (callBack != null) {
      initCallback = callBack;
    }
    return this;
  }



}
