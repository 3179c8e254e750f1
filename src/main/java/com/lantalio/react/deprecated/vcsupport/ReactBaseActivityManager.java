/*
 * Pools numbered React container activity classes so that each open React screen runs in its own
 * class, and tracks which classes are in use. startActivityForResult pops a class from the free
 * stack and launches it. When instrumentation support is off, it also pushes that class onto the
 * used stack, and onActivityDestroy or onBackToExistActivity later return classes to the free
 * stack after notifying destroy listeners. When instrumentation support is on, which is the
 * default, onActivityDestroy returns at once and onStartNewActivity records each started activity
 * by class and toString. Both stacks are plain fields with no locking.
 */
package com.lantalio.react.deprecated.vcsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;
import com.lantalio.react.base.stack.QReactFrameBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ReactBaseActivityManager {

    /**
     * Pairs an activity class with the toString of its live instance. The string stays null until
     * set, and it is reset to null whenever the class goes back to the free pool.
     */
    static class BaseInfo {
        private Class mClass;
        private String mActivityStr;

        public BaseInfo(Class clazz) {
            this(clazz, null);
        }

        public BaseInfo(Class clazz, String activityStr) {
            Assertions.assumeCondition(Activity.class.isAssignableFrom(clazz), "This class is not a Activity class");
            mClass = clazz;
            if (activityStr != null) {
                mActivityStr = activityStr;
            }
        }

        public void setActivityStr(String activityStr) {
            Assertions.assertCondition(!TextUtils.isEmpty(activityStr));
            mActivityStr = activityStr;
        }

        public Class getActivityClass() {
            return mClass;
        }

        public String getActivityStr() {
            return mActivityStr;
        }

        public boolean equals(Class clazz) {
            return clazz == mClass;
        }

        public boolean equals(String activityStr) {
            return activityStr == mActivityStr;
        }
    }

    public interface OnActivityDestroyListener {
        boolean onDestroy(Class clazz);
    }

    /**
     * mFreeStack holds classes not currently in use, with the next one to hand out on top.
     * mUsedStack follows the activity back stack, with the newest entry on top.
     */
    private Stack<BaseInfo> mFreeStack;
    private Stack<BaseInfo> mUsedStack;
    /**
     * When true, startActivityForResult skips used-stack bookkeeping and onActivityDestroy does
     * nothing.
     */
    private boolean mEnableInstrumentationSupport = true;
    private List<OnActivityDestroyListener> listenerList;

    public ReactBaseActivityManager() {
        initStack();
    }

    /**
     * Inserts at the bottom in ascending order so the class numbered 1 ends up on top and is handed out first.
     * Stops at the first missing number: if 1..5 exist, the pool holds exactly those 5.
     */
    private void initStack() {
        mFreeStack = new Stack<>();
        mUsedStack = new Stack<>();
        final String reactActivityName = "com.lantalio.react.base.stack.container.QReactNativeActivity";
        // Caps the pool at 20 classes, so numbers above 20 are never looked up.
        final int max = 20;
        for (int i = 1; i <= max; ++i) {
            try {
                Class clazz = Class.forName(reactActivityName + i);
                BaseInfo info = new BaseInfo(clazz);
                mFreeStack.add(0, info);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public Class startActivity(Activity obj) {
        return startActivity(obj, null);
    }

    public Class startActivity(Activity obj, @Nullable Bundle bundle) {
        // A negative request code makes Android start the activity without delivering a result, so
        // this behaves like a plain start.
        return startActivityForResult(obj, bundle, -1);
    }

    public Class startActivityForResult(Activity activity, int requestCode) {
        return startActivityForResult(activity, null, requestCode);
    }

    public Class startActivityForResult(Activity activity, @Nullable Bundle bundle, int requestCode) {
        Assertions.assertNotNull(activity);
        // The default handler throws. An override that returns would leave pop below to throw
        // EmptyStackException.
        if (mFreeStack.empty()) {
            handleNoAvailableActivity();
        }
        BaseInfo info = mFreeStack.pop();
        Intent intent = new Intent(activity, info.mClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
        // With instrumentation support on, the entry is recorded by onStartNewActivity instead,
        // once the activity actually starts.
        if (mEnableInstrumentationSupport == false) {
            mUsedStack.push(info);
        }
        // The returned class identifies the launched screen for a later backToActivity call.
        return info.mClass;
    }

    protected void handleNoAvailableActivity() {
        throw new IllegalStateException("React Activities already used up T^T");
    }

    protected void backToActivity(Activity activity, Class targetClass, @Nullable Bundle bundle) {
        Assertions.assertNotNull(activity);
        Assertions.assertNotNull(targetClass);
        Assertions.assumeCondition(!mUsedStack.empty(), "There is no available React Activity");
        // Iterates from the bottom (oldest) entry, so the oldest entry with that class is the one
        // matched.
        for (BaseInfo info : mUsedStack) {
            if (info.equals(targetClass)) {
                Intent intent = new Intent(activity, targetClass);
                // CLEAR_TOP finishes every activity above the target. SINGLE_TOP delivers the
                // intent to the existing instance through onNewIntent instead of creating a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                activity.startActivity(intent);
                // Passing zero for both animations suppresses the transition.
                activity.overridePendingTransition(0,0);
                return;
            }
        }
        throw new IllegalStateException("There is no such a activity to return");
    }

    // return remained activity size
    public int getFreeActivitySize() {
        return mFreeStack.size();
    }

    void onActivityDestroy(Activity activity) {
        if (mEnableInstrumentationSupport == true) {
            return;
        }
        Assertions.assertCondition(activity instanceof QReactFrameBaseActivity);
        Class clazz = activity.getClass();
        // Looks up by class identity, which finds the oldest used entry of that class.
        BaseInfo info = getInfo(mUsedStack, clazz);
        Assertions.assertNotNull(info);
        dispatchOnActivityDestroy(info.mClass);
        // Clears the instance string before pooling, so a reused entry carries no identity from
        // the finished activity.
        info.mActivityStr = null;
        mUsedStack.remove(info);
        mFreeStack.push(info);
    }

    void onStartNewActivity(Activity activity) {
        Assertions.assertNotNull(activity);
        BaseInfo info = new BaseInfo(activity.getClass(), activity.toString());
        mUsedStack.push(info);
    }

    /**
     * Pops used entries until it reaches the activity being returned to, then pushes that entry
     * back. With lastActivityHasDraw it matches by class, and otherwise by toString. If nothing
     * matches, the used stack ends up empty.
     */
    void onBackToExistActivity(Activity activity, boolean lastActivityHasDraw) {
        Assertions.assertNotNull(activity);
        while (!mUsedStack.isEmpty()) {
            BaseInfo info = mUsedStack.pop();
            if (lastActivityHasDraw && info.mClass == activity.getClass()) {
                mUsedStack.push(info);
                return;
            }
            if (!lastActivityHasDraw && info.mActivityStr.contentEquals(activity.toString())) {
                mUsedStack.push(info);
                return;
            }
            // Only React frame activity classes go back to the free pool. Other popped entries are
            // dropped.
            if (QReactFrameBaseActivity.class.isAssignableFrom(info.mClass)) {
                dispatchOnActivityDestroy(info.mClass);
                info.mActivityStr = null;
                mFreeStack.push(info);
            }
        }
    }

    private BaseInfo getInfo(Stack<BaseInfo> stack, String activityStr) {
        return getInfo(stack, null, activityStr);
    }

    private BaseInfo getInfo(Stack<BaseInfo> stack, Class activityClass) {
        return getInfo(stack, activityClass, null);
    }

    /**
     * Exactly one of class or string must be given. A class is matched by identity and a string by
     * content, and the first match from the bottom is returned, or null if there is none.
     */
    private BaseInfo getInfo(Stack<BaseInfo> stack,
                             @Nullable Class activityClass,
                             @Nullable String activityStr) {
        Assertions.assertCondition(activityClass == null && activityStr != null ||
                        activityClass != null && activityStr == null);
        boolean isClass = activityClass != null ? true : false;
        Iterator<BaseInfo> iterator = stack.iterator();
        while (iterator.hasNext()) {
            BaseInfo info = iterator.next();
            if (isClass) {
                if (info.mClass == activityClass) {
                    return info;
                }
            } else {
                if (activityStr.contentEquals(info.mActivityStr)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The list is created on first use. Duplicates are kept, so a listener added twice is notified
     * twice.
     */
    public void addOnActivityDestroyListener(OnActivityDestroyListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(listener);
    }

    private void dispatchOnActivityDestroy(Class activityClass) {
        if (listenerList == null) {
            return;
        }
        // listeners returning true are removed after being notified
        Iterator<OnActivityDestroyListener> iterator = listenerList.iterator();
        // Removing through the iterator lets listeners drop out during the loop without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            if (iterator.next().onDestroy(activityClass)) {
                iterator.remove();
            }
        }
    }

    void setEnableInstrumentationSupport(boolean enable) {
        mEnableInstrumentationSupport = enable;
    }

    boolean getEnableInstrumentationSupport() {
        return mEnableInstrumentationSupport;
    }
}
