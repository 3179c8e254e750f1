/*
 * Tracks, per page, which registered views are on screen, and drives each view's exposure start,
 * end and pause through ExposureViewInfo, whose listener receives the reports. addTargetView files
 * an ExposureViewInfo under a view-unique watch id in the current page's map. Once per view, it
 * also hooks three listeners: a pre-draw listener that starts the first exposure, a scroll
 * listener that follows visibility changes after that, and a detach listener that ends a running
 * exposure. Per-view state lives in View tags, so these listeners and repeated registrations on
 * the same view share it. changeToPage pauses the old page's running exposures and resumes the new
 * page's paused ones, and initIfNeeded must run before either map is used.
 */
package ctrip.android.service.exposure;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 页面暴光集合，用来管理各个页面的暴光
 */
public class ExposurePageBullet {
    /**
     * Checked by each PatchProxy.proxy call below; when a call reports isSupported, the method
     * returns that result (or nothing) instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps a page id to that page's map of unique watch id to ExposureViewInfo; it is created by
     * initIfNeeded and is null before then.
     */
    private Map<String, Map<String, ExposureViewInfo>> targetExposureWithPageId;
    private static final String defaultPagePageId = "_default_page_";
    /**
     * Map for the page now shown; the same instance is also stored in targetExposureWithPageId, so
     * entries added here belong to that page.
     */
    private Map<String, ExposureViewInfo> currentExposure;
    private ViewExposureWeapon.ViewExposureListener viewExposureListener;
    /**
     * Stays empty until the first changeToPage, which uses this to tell the first page apart from
     * later switches.
     */
    private String currentPageId;
    private boolean initialized;

    /**
     * Keys for per-view tags, in order: the unique watch id, a flag set once the first visible
     * frame is seen, the scroll listener (which also marks that listeners are installed), the set
     * of visibility records, and the latest record.
     */
    private static final int DELEGATE_TAG_ID = 86862393;
    private static final int DELEGATE_TAG_OLD_VISIBILITY = 86862392;
    private static final int DELEGATE_TAG_PRE_DRAW = 86862394;
    private static final int DELEGATE_TAG_VIEW_INFO = 86862395;
    private static final int DELEGATE_TAG_VIEW_INFO_LASTEDT = 86862396;


    public ExposurePageBullet(ViewExposureWeapon.ViewExposureListener viewExposureListener) {
        this.viewExposureListener = viewExposureListener;
    }

    /**
     * Prefixes the caller's watch id with the view's hash code, so the same id on different views
     * gives different keys; e.g. hash 12345 and "banner" give "12345_banner". A null view returns
     * the id unchanged, and ExposureViewInfo.parseWatchId splits this form back apart.
     */
    private String generateWatchId(View view, String watchId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, watchId}, this, changeQuickRedirect, false, 28281, new Class[]{View.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = watchId;
        if (view != null) {
            result = view.hashCode() + "_" + watchId;
        }
        return result;
    }


    /**
     * Registers a view for exposure tracking on the current page. It needs initIfNeeded to have
     * run, because currentExposure is read at once, and it needs a non-null view. Registering the
     * same view and id again reuses the existing ExposureViewInfo, so its count carries on; a new
     * id on the same view adds a new record and makes it the latest.
     */
    void addTargetView(final View view, String watchId, Map<String, String> userData) {

        if (PatchProxy.proxy(new Object[]{view, watchId, userData}, this, changeQuickRedirect, false, 28282, new Class[]{View.class, String.class, Map.class}).isSupported) {
            return;
        }
        String uWatchId = generateWatchId(view, watchId);
        view.setTag(DELEGATE_TAG_ID, uWatchId);

        // The first registration of an id wins: later calls keep the original info and ignore any
        // new userData.
        if (!currentExposure.containsKey(uWatchId)) {
            ExposureViewInfo exposureViewInfo = new ExposureViewInfo(uWatchId, view, userData, viewExposureListener);
            currentExposure.put(uWatchId, exposureViewInfo);
        }
        final ExposureViewInfo exposureViewInfo = currentExposure.get(uWatchId);
        // One set per view holds a record for each id registered on it, and the scroll listener
        // walks this set.
        Set<ExposureVisibleInfo> visibleInfos = (Set<ExposureVisibleInfo>) view.getTag(DELEGATE_TAG_VIEW_INFO);
        if (visibleInfos == null) {
            // CopyOnWriteArraySet lets the scroll listener remove records while iterating, because
            // its iterator works on a snapshot.
            visibleInfos = new CopyOnWriteArraySet<>();
            view.setTag(DELEGATE_TAG_VIEW_INFO, visibleInfos);
        }

        ExposureVisibleInfo visibleInfo = new ExposureVisibleInfo(false, exposureViewInfo);

        //防止重复addTarget
        visibleInfos.remove(visibleInfo);
        // Set.add keeps an existing equal element, so the remove just before ensures the fresh
        // record (the one also stored as latest below) is the one held in the set.
        visibleInfos.add(visibleInfo);

        // Only the latest record drives start and end on scroll; the scroll listener closes out
        // and drops older records on this view.
        view.setTag(DELEGATE_TAG_VIEW_INFO_LASTEDT, visibleInfo);


        // Listeners are installed once per view; later registrations only update the tags the
        // listeners read.
        if (view.getTag(DELEGATE_TAG_PRE_DRAW) == null) {
            ViewTreeObserver.OnScrollChangedListener oldScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28288, new Class[0]).isSupported) {
                        return;
                    }
                    // Scroll changes are ignored until the pre-draw listener has seen the view
                    // visible once and set this tag.
                    if (view.getTag(DELEGATE_TAG_OLD_VISIBILITY) == null) {
                        return;
                    }
                    Set<ExposureVisibleInfo> visibleInfos = (Set<ExposureVisibleInfo>) view.getTag(DELEGATE_TAG_VIEW_INFO);
                    ExposureVisibleInfo lastedExposureVisibleInfo = (ExposureVisibleInfo) view.getTag(DELEGATE_TAG_VIEW_INFO_LASTEDT);

                    for (final ExposureVisibleInfo viewInfo : visibleInfos) {
                        boolean oldVisible = viewInfo.oldVisible;
                        // visible() is evaluated for each record, and the record's oldVisible is
                        // updated before branching, so the next scroll compares against this
                        // result.
                        boolean newVisible = visible(view);
                        viewInfo.oldVisible = newVisible;
                        // This is a reference comparison: only the record stored last by
                        // addTargetView counts as current.
                        if (lastedExposureVisibleInfo == viewInfo) {

                            // Visible-to-hidden ends the exposure, hidden-to-visible starts a new
                            // one, and no change does nothing. E.g. with oldVisible true and the
                            // view scrolled fully off-screen, newVisible is false, so endExposure
                            // reports the time since the last start.
                            if (oldVisible && !newVisible) {
                                final boolean finalOldVisible = oldVisible;
                                final boolean finalNewVisible = newVisible;
                                ExposureUtils.log(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28289, new Class[0]).isSupported) {
                                            return;
                                        }
                                        LogUtil.e("VISIABLE_CHAGE-用户看不见了", viewInfo.exposureViewInfo.watchId + "  OLD:" + finalOldVisible + ", NEW:" + finalNewVisible);
                                    }
                                });

                                viewInfo.exposureViewInfo.endExposure();
                            } else if (!oldVisible && newVisible) {
                                final boolean finalOldVisible1 = oldVisible;
                                final boolean finalNewVisible1 = newVisible;
                                ExposureUtils.log(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28290, new Class[0]).isSupported) {
                                            return;
                                        }
                                        LogUtil.e("VISIABLE_CHAGE-用户曝光了", viewInfo.exposureViewInfo.watchId + "  OLD:" + finalOldVisible1 + ", NEW:" + finalNewVisible1);
                                    }
                                });

                                viewInfo.exposureViewInfo.startExposure();
                            }
                        } else {
                            // A record superseded by a newer registration has any running exposure
                            // ended, then leaves the set so later scrolls skip it.
                            if (viewInfo.exposureViewInfo.isInExposure()) {
                                final boolean finalOldVisible2 = oldVisible;
                                final boolean finalNewVisible2 = newVisible;
                                ExposureUtils.log(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28291, new Class[0]).isSupported) {
                                            return;
                                        }
                                        LogUtil.e("VISIABLE_CHAGE-用户看不见了 old", viewInfo.exposureViewInfo.watchId + "  OLD:" + finalOldVisible2 + ", NEW:" + finalNewVisible2);
                                    }
                                });

                                viewInfo.exposureViewInfo.endExposure();
                            }
                            visibleInfos.remove(viewInfo);
                        }
                    }
                }
            };

            view.setTag(DELEGATE_TAG_PRE_DRAW, oldScrollListener);
            view.getViewTreeObserver().addOnScrollChangedListener(oldScrollListener);
            // Runs before every frame until the view is first visible. That frame starts the
            // exposure, removes this listener and sets the flag that unlocks the scroll listener.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28292, new Class[0]);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                    ExposureVisibleInfo lastedExposureVisibleInfo = (ExposureVisibleInfo) view.getTag(DELEGATE_TAG_VIEW_INFO_LASTEDT);
                    // The previous state is taken as hidden, so the log shows a hidden-to-visible
                    // change.
                    boolean oldVisible = false;

                    boolean newVisible = visible(view);
                    // Stores the state so the first scroll event compares against visible.
                    lastedExposureVisibleInfo.oldVisible = newVisible;
                    if (newVisible) {
                        final ExposureVisibleInfo finalLastedExposureVisibleInfo = lastedExposureVisibleInfo;
                        final boolean finalNewVisible = newVisible;
                        final boolean finalOldVisible = oldVisible;
                        ExposureUtils.log(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28293, new Class[0]).isSupported) {
                                    return;
                                }
                                LogUtil.e("VISIABLE_CHAGE-用户曝光了", finalLastedExposureVisibleInfo.exposureViewInfo.watchId + "  OLD:" + finalOldVisible + ", NEW:" + finalNewVisible);
                            }
                        });

                        ExposureViewInfo exposureViewInfo = lastedExposureVisibleInfo.exposureViewInfo;
                        if (exposureViewInfo != null) {
                            exposureViewInfo.startExposure();
                        }
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        view.setTag(DELEGATE_TAG_OLD_VISIBILITY, Boolean.TRUE);
                    }
                    // Returning true lets the frame draw whether or not the view is visible yet.
                    return true;
                }
            });

            // Only the detach event is used. It ends the latest record's running exposure and then
            // unregisters itself, so a later detach does not fire it again.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28294, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    ExposureVisibleInfo lastedExposureVisibleInfo = (ExposureVisibleInfo) view.getTag(DELEGATE_TAG_VIEW_INFO_LASTEDT);
                    if (lastedExposureVisibleInfo != null && lastedExposureVisibleInfo.exposureViewInfo != null && lastedExposureVisibleInfo.exposureViewInfo.isInExposure()) {
                        final ExposureVisibleInfo finalLastedExposureVisibleInfo = lastedExposureVisibleInfo;
                        ExposureUtils.log(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28295, new Class[0]).isSupported) {
                                    return;
                                }
                                LogUtil.e("VISIABLE_CHAGE-用户看不见了 onViewDetachedFromWindow:", finalLastedExposureVisibleInfo.exposureViewInfo.watchId);
                            }
                        });

                        lastedExposureVisibleInfo.exposureViewInfo.endExposure();
                    }
                    view.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    /**
     * A view counts as visible only if its own visibility is VISIBLE, it has a parent, and
     * getGlobalVisibleRect reports some part of it on screen; a view scrolled fully off-screen
     * returns false.
     */
    private boolean visible(View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28286, new Class[]{View.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        } else if (view.getParent() == null) {
            return false;
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    /**
     * 切换到新的页面
     *
     * @param pageId 新页面的id
     */
    void changeToPage(String pageId) {
        if (PatchProxy.proxy(new Object[]{pageId}, this, changeQuickRedirect, false, 28279, new Class[]{String.class}).isSupported) {
            return;
        }
        // Makes sure the maps exist, so this can be the first call on the object.
        initIfNeeded();
        // On the first page, the default map (holding views registered before any page id was
        // known) is moved under the new id and stays current, so nothing is paused or resumed.
        if (TextUtils.isEmpty(this.currentPageId)) {
            this.currentPageId = pageId;
            targetExposureWithPageId.remove(defaultPagePageId);
            targetExposureWithPageId.put(currentPageId, currentExposure);
        } else {
            //停止页面的暴光的view
            pausePageExposures();
            this.currentPageId = pageId;
            // A page seen before gets its old map back, so going A to B to A resumes A's paused
            // views; an unseen page gets an empty map.
            Map<String, ExposureViewInfo> pageExposureMap = targetExposureWithPageId.get(currentPageId);
            if (pageExposureMap == null) {
                pageExposureMap = new ConcurrentHashMap<>();
                targetExposureWithPageId.put(currentPageId, pageExposureMap);
            }
            //开启新的页面的暴光的view
            currentExposure = pageExposureMap;
            // Only exposures left paused resume; ones already ended by scroll, detach or sweep
            // stay ended.
            restartPageExposures();
        }
    }

    /**
     * Lazily creates the page maps and files the current map under the default page id; later
     * calls return at once.
     */
    void initIfNeeded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28280, new Class[0]).isSupported) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        targetExposureWithPageId = new ConcurrentHashMap<>();
        currentExposure = new ConcurrentHashMap<>();
        targetExposureWithPageId.put(defaultPagePageId, currentExposure);
    }

    /**
     * Pauses each running exposure on the current page, which reports its duration so far through
     * the listener; ended or never-started ones are skipped.
     */
    void pausePageExposures() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28283, new Class[0]).isSupported) {
            return;
        }
        if (currentExposure == null) {
            return;
        }
        Set<Map.Entry<String, ExposureViewInfo>> entries = currentExposure.entrySet();
        for (Map.Entry<String, ExposureViewInfo> entry : entries) {
            if (entry.getValue().isInExposure()) {
                LogUtil.e("VISIABLE_CHAGE_E-暂停曝光", entry.getKey());
                entry.getValue().pauseExposure();
            }
        }
    }

    /**
     * Restarts each paused exposure on the current page; each restart counts as a new start with a
     * fresh start time.
     */
    void restartPageExposures() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28284, new Class[0]).isSupported) {
            return;
        }
        if (currentExposure == null) {
            return;
        }
        Set<Map.Entry<String, ExposureViewInfo>> entries = currentExposure.entrySet();
        for (Map.Entry<String, ExposureViewInfo> entry : entries) {
            if (entry.getValue().isInPauseExposure()) {
                LogUtil.e("VISIABLE_CHAGE_E-恢复曝光", entry.getKey());
                entry.getValue().startExposure();
            }
        }
    }

    /**
     * Ends each running exposure on the current page; paused ones keep their paused state and can
     * still be resumed later.
     */
    void sweepPageExposures() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28285, new Class[0]).isSupported) {
            return;
        }
        if (currentExposure == null) {
            return;
        }
        Set<Map.Entry<String, ExposureViewInfo>> entries = currentExposure.entrySet();
        for (Map.Entry<String, ExposureViewInfo> entry : entries) {
            if (entry.getValue().isInExposure()) {
                LogUtil.e("VISIABLE_CHAGE_E-结束曝光", entry.getKey());
                entry.getValue().endExposure();
            }
        }
    }
}
