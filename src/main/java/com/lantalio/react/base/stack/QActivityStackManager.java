/*
 * Routes React Native page navigation across a fixed pool of container Activity classes and keeps
 * track of which ones are in use. A private StackWorker holds the pool in two stacks.
 * beginStartActivity takes a class from the free stack and launches it, signUsed binds the live
 * Activity and its view holder once it exists, and unassign returns the class to the free stack
 * when the matching instance leaves. Navigation methods scan the used stack by the hybrid id of
 * each container's home module. They either move within one container's QReactViewHelper or bring
 * an older container forward with goBack. The navigation entry points post their work to the UI
 * thread, and a token map of weakly held pending Activities sits alongside the stacks.
 */
package com.lantalio.react.base.stack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.QReactViewHelper;
import com.lantalio.react.base.QReactViewHelper.QReactViewHolder;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.react.proxy.StatisticsProxy;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.react.utils.HybridUseCache;
import com.cyvabex.core.log.Timber;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * activity堆栈管理
 *
 */
public class QActivityStackManager {

    /**
     * Created eagerly when the class loads, so every caller shares one StackWorker and therefore
     * one view of the pool.
     */
    private static final QActivityStackManager sInstance = new QActivityStackManager();

    /**
     * Holds all stack and pending-activity state. It is built once in the private constructor and
     * never replaced.
     */
    private StackWorker mWorker = null;

    private QActivityStackManager() {
        mWorker = new StackWorker();
    }

    public static QActivityStackManager getInstance() {
        return sInstance;
    }

    /**
     * 成功分配到act, 同时通知mWorker活动被分配
     */
    public void signUsed(Activity activity, QReactViewHolder reactViewHolder) {
        // Called once the container Activity exists. It completes the assignment begun in
        // beginStartActivity by binding the instance and its view holder to the item for that
        // class.
        mWorker.signUsed(activity, reactViewHolder);
    }

    public void unassign(Activity activity) {
        mWorker.unassign(activity);
    }

    /**
     * Passing -1 for both animations makes beginStartActivity skip overridePendingTransition, so
     * the system default transition is used.
     */
    public void startAcitivtyForResult(Activity activity, @Nullable Bundle extra, int requestCode) {
        startAcitivtyForResult(activity, extra, requestCode, -1, -1);
    }

    public void startAcitivtyForResult(final Activity activity, @Nullable final Bundle extra, final int requestCode,
            final int enterAnim, final int exitAnim) {
        // Runs inline when already on the UI thread. Otherwise it posts, and this method returns
        // before the Activity has been started.
        if (UiThreadUtil.isOnUiThread()) {
            beginStartActivity(activity, extra, requestCode, enterAnim, exitAnim);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beginStartActivity(activity, extra, requestCode, enterAnim, exitAnim);
                }
            });
        }
    }

    private void beginStartActivity(Activity activity, @Nullable Bundle extra, int requestCode,
            int enterAnim, int exitAnim) {

        // 预打开页面时，进行有效判断，失败直接return
        if (!isValidOpenAct(extra))
            return;

        Assertions.assertNotNull(activity);
        // When all pool classes are already assigned (for example all 20 after full loading), this
        // assertion fails instead of reusing a running container.
        Assertions.assertCondition(mWorker.hasFreeWorker(), "There is no any available activity for rn use!");

        // The item moves to the used stack in the creating state before the Activity exists. Until
        // signUsed runs it has no Activity reference or view holder.
        Class<?> nextStackActivity = mWorker.assign();
        Intent intent = new Intent(activity, nextStackActivity);
        intent.putExtras(extra);
        activity.startActivityForResult(intent, requestCode);

        // Both resources must be non-negative. With the defaults of -1 and -1 from the short
        // overload, the pending transition is left untouched.
        if (enterAnim >= 0 && exitAnim >= 0) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Validation has a side effect: on success the id is tagged in HybridUseCache through setTag
     * before true is returned.
     */
    private boolean isValidOpenAct(Bundle extra) {
        if(null != extra){
            HybridUseCache hybridUseCache = HybridUseCache.getInstance();
            String hybridid = extra.getString("hybridid");
            if (!TextUtils.isEmpty(hybridid) && hybridUseCache.isValid(hybridid)) {
                hybridUseCache.setTag(hybridid);
                return true;
            }
        }
        return false;
    }

    /**
     * 退回之前已经打开的页面
     *
     * @param act 当前页面activity实例
     * @param cls 返回到的activity类型
     */
    public void goBack(final Activity act, final Class<?> cls, final Bundle bundle) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Assertions.assertNotNull(act);
                // A class still in the free stack has no live instance. Starting it with CLEAR_TOP
                // would create a fresh container instead of returning to an existing one, so the
                // request is only logged.
                if (mWorker.inFreeStack(cls)) {
                    Timber.e("Can't go back to specific activity because it should be released!");
                    return;
                }
                Intent intent = new Intent(act, cls);
                // With SINGLE_TOP and CLEAR_TOP, Android finishes every activity above an existing
                // instance of cls in the task and hands this intent to that instance rather than
                // creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (null != bundle)
                    intent.putExtras(bundle);

                act.startActivity(intent);
                // Zero for both animations suppresses the transition, so the jump back looks
                // instant.
                act.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * The Activity is held weakly under the token, so the map does not keep it alive. Entries
     * whose Activity was collected are trimmed on the next add.
     */
    public void addPendingActivity(String token, Activity activity) {
        mWorker.addPendingActivity(token, activity);
    }

    public Activity getPendingActivityByToken(String token) {
        return mWorker.getPendingActivityByToken(token);
    }

    public void removePendingActivityByToken(String token) {
        mWorker.removePendingActivityByToken(token);
    }

    /**
     * Uses an empty map as the result data, and animates when navigating within a container.
     */
    public void back() {
        back(true, Arguments.createMap());
    }

    public void back(ReadableMap receiveData) {
        back(true, receiveData);
    }

    public void backNoAnimation() {
        back(false, Arguments.createMap());
    }

    public void back(final boolean hasAnimation, final ReadableMap receiveData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QReactViewHelper currentViewHelper = getViewHelper(mWorker.getCurrentItem());
                if (null == currentViewHelper) {
                    return;
                }
                // When the current container shows only its home page, the whole Activity finishes
                // and hands receiveData back as its result. Otherwise the helper pops one page
                // inside the container.
                if (currentViewHelper.hasOnlyHomePage()) {
                    finishAct(mWorker.getCurrentItem(), receiveData);
                } else {
                    currentViewHelper.back(hasAnimation, receiveData);
                }
            }
        });
    }

    public void backTo(final String hybridId, final String moduleName, final ReadableMap receiveData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(hybridId))
                    return;

                final QReactViewHelper currentViewHelper = getCurrentViewHelper();

                if(null == currentViewHelper)
                    return;

                QReactViewModule homeModule = currentViewHelper.getHomeModule();

                if (null == homeModule)
                    return;

                String _hybridId = homeModule.getHybridId();
                int size = mWorker.mUsedStack.size();
                // The current container is tried first. If its home hybrid id matches and it holds
                // the module, the rewind happens in place without switching Activities.
                if (hybridId.equals(_hybridId) && currentViewHelper.hasModuleName(moduleName)) {
                    currentViewHelper.backTo(moduleName, receiveData);
                } else if (size > 1) {
                    // Starts one entry below the top of the used stack, walking toward the bottom.
                    // The nearest older container is therefore preferred.
                    for (int i = size - 2; i >= 0; i--) {
                        Item act = mWorker.mUsedStack.get(i);
                        final QReactViewHelper viewHelper = getViewHelper(act);

                        // A scanned item without a view helper or home module ends the whole
                        // search, not just this iteration. A hybrid id match lacking the module
                        // keeps the scan going.
                        if (null == viewHelper)
                            return;

                        QReactViewModule viewModule = viewHelper.getHomeModule();

                        if (null == viewModule)
                            return;

                        String viewHybridId = viewModule.getHybridId();
                        if (hybridId.equals(viewHybridId)) {
                            if (viewHelper.hasModuleName(moduleName)) {
                                // The target container's own page stack is rewound to the module
                                // first. goBack then brings its Activity to the front and clears
                                // the containers above it.
                                viewHelper.backTo(false, moduleName, receiveData, true);
                                Activity _activity = act.getActivity();
                                if (_activity == null)
                                    return;
                                // The target receives the hybrid id, module name and receiveData
                                // as "initProps" through the SINGLE_TOP intent.
                                Bundle bundle = new Bundle();
                                bundle.putString("hybridId", Assertions.assertNotNull(hybridId));
                                bundle.putString("module", moduleName);
                                bundle.putBundle("initProps", Arguments.toBundle(receiveData));
                                final Item currentItem = mWorker.getCurrentItem();

                                if (null == currentItem)
                                    return;

                                Activity currentActivity = currentItem.getActivity();

                                if(null == currentActivity)
                                    return;

                                goBack(currentActivity, _activity.getClass(), bundle);
                                // Only the first match nearest the top is used.
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronous and UI-thread only. Unlike backTo, the scan includes the top entry, so a match
     * in the current container still goes through goBack with its own class. It returns true once
     * goBack has been posted.
     */
    public boolean gotoPage(Activity currentActivity, String hybridId, String moduleName, ReadableMap receiveData) {
        UiThreadUtil.assertOnUiThread();

        if (TextUtils.isEmpty(hybridId))
            return false;

        if (currentActivity == null)
            return false;

        int size = mWorker.mUsedStack.size();
        for (int i = size - 1; i >= 0; i--) {
            Item act = mWorker.mUsedStack.get(i);
            final QReactViewHelper viewHelper = getViewHelper(act);

            if (null == viewHelper)
                return false;

            QReactViewModule viewModule = viewHelper.getHomeModule();

            if(null == viewModule)
                return false;

            String viewHybridId = viewModule.getHybridId();
            if (hybridId.equals(viewHybridId)) {
                if (viewHelper.hasModuleName(moduleName)) {
                    viewHelper.backTo(false, moduleName, receiveData, true);
                    Activity _activity = act.getActivity();
                    if (_activity == null)
                        return false;
                    Bundle bundle = new Bundle();
                    bundle.putString("hybridId", Assertions.assertNotNull(hybridId));
                    bundle.putString("module", moduleName);
                    bundle.putBundle("initProps", Arguments.toBundle(receiveData));
                    goBack(currentActivity, _activity.getClass(), bundle);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 从最新使用的开始查找，查找到该页面也是处于最新位置
     */
    public boolean hasPage(String hybridId, String moduleName) {

        if (TextUtils.isEmpty(hybridId))
            return false;

        int size = mWorker.mUsedStack.size();
        for (int i = size - 1; i >= 0; i--) {

            Item act = mWorker.mUsedStack.get(i);

            // Only fully signed containers count. Items still in the creating state are passed
            // over.
            if(act.getState() != Item.STATE_USED)
                continue;

            final QReactViewHelper viewHelper = getViewHelper(act);

            // A used item with no view helper or home module ends the search with false, even if
            // deeper items might match.
            if (null == viewHelper)
                return false;

            QReactViewModule viewModule = viewHelper.getHomeModule();

            if(null == viewModule)
                return false;

            String viewHybridId = viewModule.getHybridId();
            if (hybridId.equals(viewHybridId)) {
                if (viewHelper.hasModuleName(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void close(final String hybridId, final String moduleName) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty module name means "close the current page" and is treated as a plain
                // animated back.
                if (TextUtils.isEmpty(moduleName)) {
                    back();
                    return;
                }

                int size = mWorker.mUsedStack.size();
                for (int i = size - 1; i >= 0; i--) {
                    Item act = mWorker.mUsedStack.get(i);

                    if (act.getState() != Item.STATE_USED)
                        continue;

                    final QReactViewHelper viewHelper = getViewHelper(act);

                    if (null == viewHelper)
                        return;

                    QReactViewModule viewModule = viewHelper.getHomeModule();

                    if (null == viewModule)
                        return;

                    String viewHybridId = viewModule.getHybridId();
                    if (hybridId.equals(viewHybridId) && viewHelper.hasModuleName(moduleName)) {
                        // If the module is the container's only page, the destroy event is sent
                        // for the home module and the Activity is finished with no result data.
                        // Otherwise only that module is closed inside the container.
                        if (viewHelper.hasOnlyHomePage()) {
                            viewHelper.sendDestroyEvent(viewHelper.getHomeModule());
                            finishAct(act, null);
                        } else {
                            viewHelper.close(moduleName);
                        }
                        // Only the topmost matching container is affected.
                        return;
                    }
                }
            }
        });
    }

    public void backToHome(final String hybridId, final ReadableMap receiveData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Picks the bottom-most container for this hybrid id, so returning home lands on
                // the earliest-opened instance.
                Item item = getFirstItemByHybridId(hybridId);
                if (null == item)
                    return;
                // If that container is already current, it is rewound in place and no Activity
                // switch is needed.
                if (item == mWorker.getCurrentItem()) {
                   QReactViewHelper currentViewHelper = getCurrentViewHelper();
                   if(currentViewHelper == null)
                       return;
                   currentViewHelper.backToHome(receiveData);
                } else {
                    QReactViewHelper viewHelper = getViewHelper(item);

                    if (null == viewHelper)
                        return;

                    QReactViewModule mhomeModule = viewHelper.getHomeModule();
                    if (null != mhomeModule) {
                        String moduleName = mhomeModule.getModuleName();
                        // Rewinds the older container to its home module name before bringing it
                        // forward. The "module" extra carries the same name.
                        viewHelper.backTo(false, moduleName, receiveData, true);
                        Activity _activity = item.getActivity();
                        if (_activity == null)
                            return;
                        Bundle bundle = new Bundle();
                        bundle.putString("hybridId", Assertions.assertNotNull(hybridId));
                        bundle.putString("module", moduleName);
                        bundle.putBundle("initProps", Arguments.toBundle(receiveData));

                        final Item currentItem = mWorker.getCurrentItem();

                        if(null == currentItem)
                            return;

                        Activity currentActivity = currentItem.getActivity();

                        if(null == currentActivity)
                            return;

                        goBack(currentActivity, _activity.getClass(), bundle);
                    }
                }
            }
        });
    }

    /**
     * Scans from the top and stops at the first container with this hybrid id whose helper accepts
     * setViewModuleName. A missing helper or home module ends the scan.
     */
    public void setViewName(String hybridId, int viewId, String moduleName) {
        int size = mWorker.mUsedStack.size();

        for (int i = size - 1; i >= 0; i--) {
            Item act = mWorker.mUsedStack.get(i);

            final QReactViewHelper viewHelper = getViewHelper(act);

            if (null == viewHelper)
                return;

            QReactViewModule viewModule = viewHelper.getHomeModule();
            if(null == viewModule)
                return;

            String viewHybridId = viewModule.getHybridId();
            if (hybridId.equals(viewHybridId)) {
                if(viewHelper.setViewModuleName(viewId, moduleName)) {
                    return;
                }
            }
        }
    }

    public void exit(final String hybridId, final ReadableMap receiveData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Walks from the bottom of the used stack. If the current item is reached first,
                // it is finished with receiveData. Otherwise the first older container with this
                // hybrid id is cleared and brought forward with "exit" set, and the CLEAR_TOP in
                // goBack drops everything above it.
                for (Item item : mWorker.mUsedStack) {
                    if (mWorker.getCurrentItem() == item) {
                        finishAct(item, receiveData);
                        break;
                    }

                    final QReactViewHelper viewHelper = getViewHelper(item);
                    if (viewHelper == null)
                        continue;

                    QReactViewModule viewModule = viewHelper.getHomeModule();
                    if(null == viewModule)
                        continue;

                    String _hybridId = viewModule.getHybridId();
                    if (_hybridId.equals(hybridId)) {
                        viewHelper.clearAllView();
                        Activity _activity = item.getActivity();
                        // Reaching this return leaves that container's views already cleared
                        // without any navigation taking place.
                        if (_activity == null)
                            return;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("exit", true);
                        bundle.putBundle("initProps", Arguments.toBundle(receiveData));

                        final Item currentItem = mWorker.getCurrentItem();

                        if(null == currentItem)
                            return;

                        Activity currentActivity = currentItem.getActivity();

                        if(null == currentActivity)
                            return;

                        goBack(currentActivity, _activity.getClass(), bundle);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Tolerates a null item or a collected Activity by doing nothing. Otherwise it returns
     * RESULT_OK to whichever Activity started this container.
     */
    private void finishAct(Item item, ReadableMap receiveData) {
        if (item == null)
            return;
        Activity activity = item.getActivity();
        if (activity == null)
            return;
        Bundle data = Arguments.toBundle(receiveData);
        Intent intent = new Intent();
        // The extras are attached only when a Bundle was produced from receiveData. Otherwise the
        // result intent carries no data.
        if (data != null)
            intent.putExtras(data);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void open(final Bundle bundle) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Item currentItem = mWorker.getCurrentItem();

                if(null == currentItem)
                    return;

                Activity activity = currentItem.getActivity();

                if(null == activity)
                    return;

                // Only a frame-based container whose hybrid id equals the bundle's "hybridid"
                // opens a new page. Any other current Activity ignores the request.
                if (activity instanceof QReactFrameBaseActivity) {
                    String hybridid = bundle.getString("hybridid");
                    QReactFrameBaseActivity framActivity = (QReactFrameBaseActivity) activity;
                    if (hybridid.equals(framActivity.getHybridId())) {
                        framActivity.openNewPage(bundle);
                    }
                }

            }
        });
    }

    /**
     * Returns null when the item is null or has no view holder yet, for example while it is still
     * in the creating state.
     */
    private QReactViewHelper getViewHelper(Item item) {

        if(null == item)
            return null;

        QReactViewHolder holder = item.getReactViewHolder();

        if(null == holder)
            return null;

        return holder.getReactViewHelper();

    }

    /** 获取栈中上一页, 不一定是当前页面的前一页，只返回在栈中的前一页(没有去掉已经finish/没有显示的) */
    public QReactViewHelper getPreviousViewHelper() {
        // Index-based: this is the second entry from the top regardless of its state, as the
        // Javadoc above notes.
        Item item = mWorker.getPreviousItem();
        return getViewHelper(item);
    }

    public QReactViewHelper getCurrentViewHelper() {
        Item item = mWorker.getCurrentItem();
        return getViewHelper(item);
    }

    /** 获取指定hybridid模块在栈中最底部的位置 */
    private Item getFirstItemByHybridId(String hybridId) {
        // Stays null when no container matches. A missing helper or home module on any earlier
        // item also yields null.
        Item _item = null;

        // Stack iteration runs from index 0, the bottom, upward, so the first match is the oldest
        // container.
        for (Item item : mWorker.mUsedStack) {
            final QReactViewHelper viewHelper = getViewHelper(item);

            if(null == viewHelper)
                return null;

            QReactViewModule viewModule = viewHelper.getHomeModule();

            if(null == viewModule)
                return null;

            String _hybridId = viewModule.getHybridId();
            if (hybridId.equals(_hybridId)) {
                _item = item;
                break;
            }
        }
        return _item;
    }

    /**
     * Adds a log line on top of isReactInstanceManagerIdle, reporting whether the instance for
     * this id may be destroyed.
     */
    public boolean isIdle(String hybridId) {

        boolean idle = isReactInstanceManagerIdle(hybridId);

        Timber.tag("ReactNative").d(" YReactCacheManager 当前查询实例 hybridId 为: " + hybridId  + ", 是否可以销毁： "  + idle);

        return idle;
    }

    public boolean isReactInstanceManagerIdle(String hybridId) {
        // Holds the used stack's monitor while scanning from the top.
        synchronized (mWorker.mUsedStack) {
            for (int i = mWorker.mUsedStack.size() - 1; i >= 0; i--) {
                final QReactViewHelper viewHelper = getViewHelper(mWorker.mUsedStack.get(i));

                // A used item lacking a helper or home module makes the method report idle
                // immediately, without looking at deeper items.
                if (null == viewHelper)
                    return true;

                QReactViewModule viewModule = viewHelper.getHomeModule();

                if (null == viewModule)
                    return true;

                String _hybridId = viewModule.getHybridId();
                // Any used container whose home module carries this hybrid id means the instance
                // is still needed.
                if (hybridId.equals(_hybridId)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * item的activity及其一些状态不应由外部控制
     */
    private static class Item {

        /**
         * FREE means unassigned. CREATING means assigned and launched but not yet signed. USED
         * means bound to a live Activity.
         */
        private final static int STATE_FREE = 0;
        private final static int STATE_CREATING = 1;
        private final static int STATE_USED = 2;

        /**
         * Fixed at construction. Class identity is the key findByActivityClass uses to locate an
         * item.
         */
        Class<?> actCls;
        /**
         * Hash of the bound Activity instance, or -1 while unbound. unassign compares it so that
         * only the instance that signed the item can release it.
         */
        int actHash;
        /**
         * Stays null until signUsed calls setActivity, and is held weakly so a finished container
         * can be collected.
         */
        private WeakReference<Activity> weakReferenceAct = null;
        private QReactViewHolder reactViewHolder;
        private int state = STATE_FREE;

        public Item(Class<?> c, int hashCode) {
            actCls = c;
            actHash = hashCode;
        }

        public QReactViewHolder getReactViewHolder() {
            return reactViewHolder;
        }

        public void setReactViewHolder(QReactViewHolder reactViewHolder) {
            this.reactViewHolder = reactViewHolder;
        }

        public void setActivity(Activity act) {
            weakReferenceAct = new WeakReference<>(act);
        }

        public Activity getActivity() {
            return weakReferenceAct.get();
        }

        public void setStateCreating() {
            state = STATE_CREATING;
        }

        public void setStateFree() {
            state = STATE_FREE;
        }

        public void setStateUsed() {
            state = STATE_USED;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * activity管理策略
     */
    private static class StackWorker {
        /**
         * Upper bound on the pool. initWorkers loads classes numbered from this value down to 1.
         */
        public static final int MAX_NUM = 20;

        /**
         * Items available for assign. The top is the next class handed out.
         */
        private final Stack<Item> mFreeStack = new Stack<>();

        /**
         * Items in launch order, with the newest on top. The navigation scans in the outer class
         * read this stack by index.
         */
        private final Stack<Item> mUsedStack = new Stack<>();

        /**
         * Token-keyed pending Activities. The initial capacity of 5 is only a sizing hint.
         */
        private Map<String, WeakReference<Activity>> mPendingActivityMap = new ArrayMap<>(5);

        public StackWorker() {
            initWorkers(mFreeStack);
        }

        /**
         * Pushes classes numbered from 20 down to 1, so the class numbered 1 ends up on top and is
         * assigned first. The first missing class stops loading, and only the classes pushed
         * before it stay in the pool.
         */
        private void initWorkers(Stack<Item> stack) {
            int num = MAX_NUM;
            while (num >= 1) {
                try {
                    stack.push(new Item(Class.forName(
                            "com.lantalio.react.base.stack.container.QReactNativeActivity"
                                    + num), -1));
                } catch (ClassNotFoundException e) {
                    Timber.e(e);
                    break;
                }
                num--;
            }
        }

        public boolean hasFreeWorker() {
            return mFreeStack.size() > 0;
        }

        /**
         * Popping an empty Stack throws, which is why beginStartActivity asserts hasFreeWorker
         * before calling this.
         */
        public Class<?> assign() {
            Class<?> nextActivity = null;
            Item nextAct = mFreeStack.pop();
            mUsedStack.push(nextAct);
            nextAct.setStateCreating();
            Timber.d("Assign activity class: [FreeStack: %s, UsedStack: %s]", mFreeStack.size(), mUsedStack.size());
            nextActivity = nextAct.actCls;
            return nextActivity;
        }

        public void signUsed(Activity activity, QReactViewHolder reactViewHolder) {
            Item signedItem;
            // Normally the class is found in the used stack because assign put it there. Otherwise
            // the item is moved straight from the free stack, which covers a pool Activity started
            // without assign.
            if ((signedItem = findByActivityClass(mUsedStack, activity.getClass())) == null) {
                signedItem = findByActivityClass(mFreeStack, activity.getClass());
                mFreeStack.remove(signedItem);
                mUsedStack.push(signedItem);
            }
            signedItem.setStateUsed();
            // Records the instance hash, a weak Activity reference and the view holder.
            // getCurrentItem and getViewHelper depend on these being set.
            signedItem.actHash = activity.hashCode();
            signedItem.setActivity(activity);
            signedItem.setReactViewHolder(reactViewHolder);
            Timber.d("SignUsed activity class: [FreeStack: %s, UsedStack: %s]", mFreeStack.size(), mUsedStack.size());
        }

        public void unassign(Activity activity) {
            Item assigned = findByActivityClass(mUsedStack, activity.getClass());
            if (assigned == null) {
                return;
            }
            // A different instance of the same class now owns the item. Lifecycle and
            // creation-bundle details of both instances are logged when a statistics proxy exists,
            // and the stacks are left unchanged.
            if (assigned.actHash != activity.hashCode()) {
                final StatisticsProxy statistics = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
                if (statistics != null) {
                    final JSONObject jo = new JSONObject();
                    if (activity instanceof QReactFrameBaseActivity) {
                        jo.put("act_lifeCycle", ((QReactFrameBaseActivity) activity).sb.toString());
                    }
                    if (assigned.getActivity() instanceof QReactFrameBaseActivity) {
                        jo.put("stack_act_lifeCycle", ((QReactFrameBaseActivity) assigned.getActivity()).sb.toString());
                    }
                    if (activity instanceof QReactFrameBaseActivity) {
                        jo.put("act_bundle", ArgumentsExtend.fromBundleToJson(null,
                                ((QReactFrameBaseActivity) activity).onCreateBundle));
                    }
                    if (assigned.getActivity() instanceof QReactFrameBaseActivity) {
                        jo.put("stack_act_bundle", ArgumentsExtend.fromBundleToJson(null,
                                ((QReactFrameBaseActivity) assigned.getActivity()).onCreateBundle));
                    }
                    statistics.invokeQAVLog("rn_activity_hashcode_crash_unassign", jo.toJSONString());
                }
                return;
            }
            // Only a successful removal resets the item to free, with a hash of -1 and no holder,
            // and makes it available for reuse.
            if (mUsedStack.remove(assigned)) {
                assigned.setStateFree();
                assigned.actHash = -1;
                assigned.reactViewHolder = null;
                mFreeStack.push(assigned);
                Timber.d("Unassign activity class: [FreeStack: %s, UsedStack: %s]", mFreeStack.size(), mUsedStack.size());
            }
        }

        public boolean inFreeStack(Class<?> c) {
            Item free = findByActivityClass(mFreeStack, c);
            return free != null;
        }

        public void addPendingActivity(String token, Activity act) {
            // Clears entries whose Activity was collected, so the map does not grow with dead
            // references.
            trimPendingActivityMap();
            mPendingActivityMap.put(token, new WeakReference<>(act));
            Timber.d("PendingActivity add, size: %s", mPendingActivityMap.size());
        }

        public Activity getPendingActivityByToken(String token) {
            WeakReference<Activity> ref = mPendingActivityMap.get(token);
            return ref != null ? ref.get() : null;
        }

        public void removePendingActivityByToken(String token) {
            // Removing a token also finishes its Activity, if still alive, on the UI thread
            // without a transition.
            WeakReference<Activity> ref = mPendingActivityMap.remove(token);
            Activity act = ref != null ? ref.get() : null;
            if (act != null) {
                final Activity _act = act;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _act.finish();
                        _act.overridePendingTransition(0, 0);
                    }
                });
            }
            Timber.d("PendingActivity remove, size: %s", mPendingActivityMap.size());
        }

        /**
         * 取出栈内最顶部尚未finish的活动，出现异常时返回null
         */
        public Item getCurrentItem() {


            // Walks from the top and returns the first item whose Activity is still referenced and
            // not finishing. An empty stack, a stack with no live item, or any exception during
            // the scan yields null.
            Item result = null;

            int currentStackSize = mUsedStack.size();

            // 栈有数据则取出
            if (currentStackSize > 0) {
                try {
                    for(int i = currentStackSize - 1; i >= 0; i--) {

                        result = mUsedStack.get(i);

                        Activity act = result.getActivity();
                        if (act == null || act.isFinishing()) {
                            // 跳转到下一个
                            result = null;
                        } else {
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
            } else {
                result = null;
            }

            return result;
        }

        /** 返回栈元素个数大于1时, 处于栈中倒数第2的Item, 否则返回null */
        public Item getPreviousItem() {
            // Needs at least two entries. For a stack of size 3 it returns index 1, without
            // checking that item's state or Activity.
            if (mUsedStack.size() > 1) {
                try {
                    return mUsedStack.get(mUsedStack.size() - 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        private void trimPendingActivityMap() {
            Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = mPendingActivityMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, WeakReference<Activity>> entry = iterator.next();
                // Drops entries whose weak reference has been cleared.
                if (entry.getValue().get() == null)
                    iterator.remove();
            }
        }

        private Item findByActivityClass(Stack<Item> stack, Class<?> activityClass) {
            for (Item item : stack) {
                // Compares Class objects by identity and returns the first match in iteration
                // order, which for a Stack is the one nearest the bottom.
                if (item.actCls == activityClass) {
                    return item;
                }
            }
            return null;
        }
    }
}
