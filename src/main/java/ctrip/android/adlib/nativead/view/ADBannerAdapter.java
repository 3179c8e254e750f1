/*
 * Feeds banner ad pages to a ViewPager. When more than one ad is present it loops: it reports a
 * huge page count and maps each pager position onto the ad list by modulo. Item views are built
 * once per ad index through SDKDoResultServer and cached in cacheView, then reattached to
 * whichever pager position asks for them. pageOfView records which position holds each view, so
 * destroyItem never detaches a view another page now shows. Touches, or SDK click callbacks for
 * JAD native ads, become OnBannerClickListener calls carrying the ad model and the last down and
 * up coordinates, while callers pass ad indexes to pause, resume and time videos and to flip
 * page-selected state.
 */
package ctrip.android.adlib.nativead.view;

import android.app.Activity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.nativead.listener.IPageSelectListener;
import ctrip.android.adlib.nativead.manager.SDKDoResultServer;
import ctrip.android.adlib.nativead.model.AdapterViewModel;
import ctrip.android.adlib.nativead.model.BannerAdDetailModel;
import ctrip.android.adlib.nativead.model.BaseModel;
import ctrip.android.adlib.nativead.model.LabelModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.video.AdMediaPlayView;
import ctrip.android.adlib.util.AdLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADBannerAdapter extends PagerAdapter {
    /**
     * instantiateItem hands an ad to the JAD SDK for click tracking only when this is 1, the ad's
     * thirdAdType is 1 and it has a native object.
     */
    private int adType;
    /**
     * Ad index of the page most recently built in instantiateItem, used there as the cacheView
     * key.
     */
    private int currPosition;
    /**
     * Last ACTION_DOWN coordinates; upX and upY hold the last ACTION_UP. All four are shared by
     * every page and are also sent with JAD SDK clicks, which therefore report whatever touch was
     * recorded last.
     */
    private int downX;
    private int downY;
    private OnBannerClickListener imageClickListener;
    private List<BannerAdDetailModel> imageList;
    private LabelModel labelModel;
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String TAG = "ADBannerAdapter";
    /**
     * Built item views keyed by ad index, not pager position, so two pager positions with the same
     * index share one view; only clear and clearCacheList empty it.
     */
    private SparseArray<AdapterViewModel> cacheView = new SparseArray<>();
    /**
     * The pager position that last attached each item view, so a page that no longer holds a
     * shared view does not detach it.
     */
    private final Map<View, Integer> pageOfView = new HashMap<>();
    private int upX = 0;
    private int upY = 0;
    private SDKDoResultServer SDKDoResultServer;

    /**
     * Receives, in order, the clicked view, the ad index, whether the touch came from the dialog
     * button, the ad model, and the down and up coordinates.
     */
    public interface OnBannerClickListener {
        void onBannerClick(View view, int i, boolean z, BaseModel baseModel, int i2, int i3, int i4, int i5);
    }

    public ADBannerAdapter(int i) {
        this.SDKDoResultServer = new SDKDoResultServer(i);
    }

    /**
     * Sends onPageSelected to the page-select children of the cached view for ad index 0;
     * instantiateItem calls it once, when that view is first built.
     */
    private void appendSelectedEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5975, new Class[0]).isSupported) {
            return;
        }
        AdLogUtil.e("BannerAnimationView", "appendSelectedEvent");
        turnItemViewSelectedState(0, true);
    }

    /**
     * Records DOWN coordinates, and on UP stores the UP coordinates and reports a click for pager
     * position i reduced to its ad index, with z flagging the dialog button. Returning true
     * consumes every event, so these views never run their own click handling for these touches.
     */
    private boolean doOnTouch(View view, int i, boolean z, MotionEvent motionEvent) {
        Object[] objArr = {view, new Integer(i), new Byte(z ? (byte) 1 : (byte) 0), motionEvent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 5972, new Class[]{View.class, cls, Boolean.TYPE, MotionEvent.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        int action = motionEvent.getAction();
        // Every action other than DOWN and UP is consumed with no effect.
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = (int) motionEvent.getX();
            this.downY = (int) motionEvent.getY();
            AdLogUtil.d("adNativeLayout", "down" + this.downX + this.downY);
        } else if (action == MotionEvent.ACTION_UP) {
            this.upX = (int) motionEvent.getX();
            this.upY = (int) motionEvent.getY();
            OnBannerClickListener onBannerClickListener = this.imageClickListener;
            if (onBannerClickListener != null) {
                // Example: with three ads and pager position 7, the listener gets ad index 1 and
                // imageList.get(1).
                onBannerClickListener.onBannerClick(view, getPosition(i), z, this.imageList.get(getPosition(i)), this.downX, this.downY, this.upX, this.upY);
            }
            AdLogUtil.d("adNativeLayout", "upX" + this.upX + "upY" + this.upY);
        }
        return true;
    }

    /**
     * Starts playback only for creative material of type 2 whose item has a video view; the first
     * argument to playBannerVideo is true only for ad index 0.
     */
    private void doVideoView(BannerAdDetailModel bannerAdDetailModel, AdapterViewModel adapterViewModel, int i) {
        if (PatchProxy.proxy(new Object[]{bannerAdDetailModel, adapterViewModel, new Integer(i)}, this, changeQuickRedirect, false, 5978, new Class[]{BannerAdDetailModel.class, AdapterViewModel.class, Integer.TYPE}).isSupported) {
            return;
        }
        MaterialMetaModel materialMetaModel = bannerAdDetailModel.creativeMaterial;
        if (materialMetaModel == null || materialMetaModel.type != 2 || adapterViewModel == null) {
            return;
        }
        AdMediaPlayView adMediaPlayView = adapterViewModel.videoView;
        if (adMediaPlayView != null) {
            adMediaPlayView.playBannerVideo(i == 0, materialMetaModel.url, materialMetaModel.width, materialMetaModel.height, null);
        }
    }

    /**
     * Folds a pager position onto the ad list, e.g. position 5 with two ads gives index 1; this
     * needs a non-empty imageList.
     */
    private int getPosition(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5980, new Class[]{Integer.TYPE});
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : i % this.imageList.size();
    }

    /**
     * Lets the JAD SDK treat the whole item view as its clickable area and reports SDK clicks
     * through the same listener as touches, with the dialog flag false. The view's context must be
     * an Activity for the cast to hold.
     */
    private void registerNativeView(final ViewGroup viewGroup, JadNativeAd jadNativeAd, final int i) {
        if (PatchProxy.proxy(new Object[]{viewGroup, jadNativeAd, new Integer(i)}, this, changeQuickRedirect, false, 5971, new Class[]{ViewGroup.class, JadNativeAd.class, Integer.TYPE}).isSupported) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(viewGroup);
        jadNativeAd.registerNativeView((Activity) viewGroup.getContext(), viewGroup, arrayList, null, new JadNativeAdInteractionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void nativeAdBecomeVisible(JadNativeAd jadNativeAd2) {
            }

            public void nativeAdDidClick(JadNativeAd jadNativeAd2, View view) {
                // No listener set means SDK clicks are dropped.
                if (PatchProxy.proxy(new Object[]{jadNativeAd2, view}, this, changeQuickRedirect, false, 5987, new Class[]{JadNativeAd.class, View.class}).isSupported || ADBannerAdapter.this.imageClickListener == null) {
                    return;
                }
                AdLogUtil.d("SDKNativeAdManager", "nativeAdDidClick" + view.toString());
                ADBannerAdapter.this.imageClickListener.onBannerClick(view, ADBannerAdapter.this.getPosition(i), false, ADBannerAdapter.this.imageList.get(ADBannerAdapter.this.getPosition(i)), ADBannerAdapter.this.downX, ADBannerAdapter.this.downY, ADBannerAdapter.this.upX, ADBannerAdapter.this.upY);
            }

            public void nativeAdDidClose(JadNativeAd jadNativeAd2, View view) {
            }
        });
    }

    /**
     * Stores the given list itself rather than a copy, and calls notifyDataSetChanged only when it
     * holds exactly one ad; any other size is stored without notifying.
     */
    public void addAll(List<BannerAdDetailModel> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 5979, new Class[]{List.class}).isSupported) {
            return;
        }
        this.imageList = list;
        if (list == null || list.size() != 1) {
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the very list object handed to addAll, which the caller may still hold, and drops
     * all cached views; views already attached to the pager are left in place.
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5982, new Class[0]).isSupported) {
            return;
        }
        List<BannerAdDetailModel> list = this.imageList;
        if (list != null) {
            list.clear();
        }
        SparseArray<AdapterViewModel> sparseArray = this.cacheView;
        if (sparseArray != null) {
            sparseArray.clear();
        }
    }

    /**
     * Keeps the ad list but drops cached views, so the next instantiateItem for each ad index
     * builds and wires a fresh view.
     */
    public void clearCacheList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5981, new Class[0]).isSupported) {
            return;
        }
        SparseArray<AdapterViewModel> sparseArray = this.cacheView;
        if (sparseArray != null) {
            sparseArray.clear();
        }
    }

    /**
     * Example with two ads: the view for index 1 is shown at pager position 1, then position 3
     * takes it and pageOfView records 3. destroyItem(1) then leaves it attached, and only
     * destroyItem(3) removes it.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
        if (PatchProxy.proxy(new Object[]{viewGroup, new Integer(i), obj}, this, changeQuickRedirect, false, 5969, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}).isSupported) {
            return;
        }
        // Detaches the view only if no later page has taken it over; its cacheView entry is kept
        // for reuse.
        View view = (View) obj;
        Integer owner = this.pageOfView.get(view);
        // A view with no recorded owner is removed as well.
        if (owner == null || owner == i) {
            this.pageOfView.remove(view);
            viewGroup.removeView(view);
        }
    }

    /**
     * None or one ad yields a single page; more ads yield Integer.MAX_VALUE pages so swiping
     * appears endless, with getPosition folding every position back onto the list.
     */
    @Override
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5968, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        List<BannerAdDetailModel> list = this.imageList;
        return (list == null || list.size() <= 1) ? 1 : Integer.MAX_VALUE;
    }

    /**
     * POSITION_NONE, so every notifyDataSetChanged makes the ViewPager destroy and reinstantiate
     * all current pages.
     */
    @Override
    public int getItemPosition(Object obj) {
        return -2;
    }

    /**
     * Takes an ad index and returns the cached video's getVideoTime divided by 1000, e.g. 15000
     * gives 15.0. An index with no cached entry makes the lookup return null, and the caught
     * exception yields 0.
     */
    public float getVideoTime(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5977, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        try {
            AdMediaPlayView adMediaPlayView = this.cacheView.get(i, null).videoView;
            if (adMediaPlayView != null) {
                return adMediaPlayView.getVideoTime() / 1000.0f;
            }
            return 0.0f;
        } catch (Exception unused) {
            return 0.0f;
        }
    }

    /**
     * The view itself is the page key, matching isViewFromObject. Returns null and adds nothing
     * when imageList is null or empty, or no item view can be built.
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, final int i) {
        RootAdapterView rootAdapterView;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 5970, new Class[]{ViewGroup.class, Integer.TYPE});
        if (proxy.isSupported) {
            return proxy.result;
        }
        List<BannerAdDetailModel> list = this.imageList;
        if (list == null || list.isEmpty()) {
            rootAdapterView = null;
        } else {
            // From here on currPosition is the ad index, while i stays the pager position; the
            // touch and SDK listeners capture i.
            int position = getPosition(i);
            this.currPosition = position;
            AdLogUtil.d("AdNativeLayout", "instantiateItem=" + i);
            // A cached view skips all listener setup and video start, since those were done when
            // it was first built.
            AdapterViewModel adapterViewModel = this.cacheView.get(this.currPosition, null);
            BannerAdDetailModel bannerAdDetailModel = list.get(this.currPosition);
            if (adapterViewModel == null) {
                AdapterViewModel doBannerItem = this.SDKDoResultServer.doBannerItem(viewGroup.getContext(), bannerAdDetailModel, this.labelModel);
                if (doBannerItem == null) {
                    return null;
                }
                RootAdapterView rootAdapterView2 = doBannerItem.root;
                // Cached before appendSelectedEvent runs, because that method reads the cacheView
                // entry for index 0.
                this.cacheView.put(this.currPosition, doBannerItem);
                if (this.currPosition == 0) {
                    appendSelectedEvent();
                }
                Object nativeAd = bannerAdDetailModel.nativeAd;
                // JAD native ads get SDK click tracking instead of touch listeners, and
                // doVideoView is not run for them.
                if (this.adType == 1 && bannerAdDetailModel.thirdAdType == 1 && nativeAd != null) {
                    registerNativeView(rootAdapterView2, (JadNativeAd) nativeAd, i);
                } else {
                    // The listener keeps the pager position from the first build. Later reuse at
                    // other positions still resolves to the same ad, because getPosition folds
                    // both positions to one index.
                    rootAdapterView2.setOnTouchListener(new View.OnTouchListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            Object[] objArr = {view, motionEvent};
                            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                            Class[] clsArr = {View.class, MotionEvent.class};
                            PatchProxyResult proxy2 = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 5985, clsArr);
                            return proxy2.isSupported ? ((Boolean) proxy2.result).booleanValue() : ADBannerAdapter.this.doOnTouch(view, i, false, motionEvent);
                        }
                    });
                    // The dialog button gets its own listener with the dialog flag true. It
                    // consumes its touches, so they do not reach the root listener.
                    View view = doBannerItem.dialogButtonView;
                    if (view != null) {
                        view.setOnTouchListener(new View.OnTouchListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public boolean onTouch(View view2, MotionEvent motionEvent) {
                                Object[] objArr = {view2, motionEvent};
                                ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                                Class[] clsArr = {View.class, MotionEvent.class};
                                PatchProxyResult proxy2 = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 5986, clsArr);
                                return proxy2.isSupported ? ((Boolean) proxy2.result).booleanValue() : ADBannerAdapter.this.doOnTouch(view2, i, true, motionEvent);
                            }
                        });
                    }
                    doVideoView(bannerAdDetailModel, doBannerItem, this.currPosition);
                }
                rootAdapterView = rootAdapterView2;
            } else {
                rootAdapterView = adapterViewModel.root;
            }
            // Fills the parent in both directions and is centred in it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(13);
            // A shared view may still be attached for another pager position. It must be detached
            // first, because a View can have only one parent and addView would throw.
            if (rootAdapterView.getParent() != null) {
                ((ViewGroup) rootAdapterView.getParent()).removeView(rootAdapterView);
            }
            viewGroup.addView(rootAdapterView, layoutParams);
            // Records i as the owner, so a later destroyItem for the earlier position leaves this
            // view alone.
            this.pageOfView.put(rootAdapterView, i);
        }
        return rootAdapterView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // Pages are identified by the root view that instantiateItem returns.
        return view == obj;
    }

    /**
     * Takes an ad index, not a pager position, and sends that video to the background through
     * beBackGround; an index with no cached view is silently ignored.
     */
    public void pauseVideo(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5974, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        try {
            AdMediaPlayView adMediaPlayView = this.cacheView.get(i, null).videoView;
            if (adMediaPlayView != null) {
                adMediaPlayView.beBackGround();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Counterpart of pauseVideo: calls beComeForce on the cached video for the ad index, and
     * ignores a missing entry the same way.
     */
    public void reStar(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5973, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        try {
            AdLogUtil.d("AdNativeLayout", "pageSelect reStar" + i);
            AdMediaPlayView adMediaPlayView = this.cacheView.get(i, null).videoView;
            if (adMediaPlayView != null) {
                adMediaPlayView.beComeForce();
            }
        } catch (Exception unused) {
        }
    }

    public void setAdType(int i) {
        this.adType = i;
    }

    public void setImageClickListener(OnBannerClickListener onBannerClickListener) {
        this.imageClickListener = onBannerClickListener;
    }

    public void setLabelModel(LabelModel labelModel) {
        this.labelModel = labelModel;
    }

    /**
     * Calls onPageSelected or onPageUnSelected, as z chooses, on each direct child of the cached
     * root that implements IPageSelectListener; deeper descendants are not visited. Index -1, or
     * any index at or beyond the cache size, returns early: with entries for indices 0 and 1,
     * index 2 is ignored.
     */
    public void turnItemViewSelectedState(int i, boolean z) {
        Object[] objArr = {new Integer(i), new Byte(z ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Integer.TYPE;
        Class[] clsArr = {cls, Boolean.TYPE};
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 5976, clsArr).isSupported) {
            return;
        }
        try {
            if (this.cacheView == null || i == -1 || i >= this.cacheView.size()) {
                return;
            }
            AdapterViewModel adapterViewModel = this.cacheView.get(i, null);
            RootAdapterView rootAdapterView = adapterViewModel.root;
            if (rootAdapterView == null) {
                return;
            }
            for (int i2 = 0; i2 < rootAdapterView.getChildCount(); i2++) {
                View childAt = rootAdapterView.getChildAt(i2);
                if (childAt instanceof IPageSelectListener) {
                    if (z) {
                        ((IPageSelectListener) childAt).onPageSelected();
                    } else {
                        ((IPageSelectListener) childAt).onPageUnSelected();
                    }
                }
            }
        } catch (Exception unused) {
        }
    }
}
