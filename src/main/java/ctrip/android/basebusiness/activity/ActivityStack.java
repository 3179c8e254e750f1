/*
 * Keeps a process-wide ordered list of page proxies, oldest at index 0 and newest at the end.
 * Pages enter through addActivity or push and get IDs from setActivityID. They leave through
 * removeActivity, goBack or goBacckToAssignLevelActivity, and the last two remove each proxy from
 * the list before calling its finishActivity. Stack methods are static synchronized, so they share
 * the class lock. overrideWindowAnim applies the page transition on its own, skipping the home
 * page, whose class name it fetches once through Bus.
 */
package ctrip.android.basebusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.R;
import ctrip.android.bus.Bus;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 页面栈管理
 */

public class ActivityStack {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Order matters: the last element is treated as the top page. addActivity keeps at most one
     * copy of each proxy.
     */
    private static Vector<ActivityProxy> mActivityStack = new Vector<ActivityProxy>();
    /**
     * When true, overrideWindowAnim applies no transition at all.
     */
    private static boolean closeDefaultWindowAnim = false;

    /**
     * 回退到指定ID的页面
     */
    @UiThread
    public static synchronized ActivityProxy goBack(Context context, String id) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, id}, null, changeQuickRedirect, true, 6517, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return (ActivityProxy) proxyResult.result;
        }

        // Closes the pages above the matched ID but keeps the matched page.
        return goBack(context, id, false);
    }

    /**
     * 回退到指定ID的页面，isIncludeSelf为true时同时关闭该页面
     */
    @UiThread
    public static synchronized ActivityProxy goBack(Context context, String id, boolean isIncludeSelf) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, id, new Byte(isIncludeSelf ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6518, new Class[]{Context.class, String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (ActivityProxy) proxyResult.result;
        }


        // A null context does nothing and returns null, even if the stack is non-empty.
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(id)) {
            // 不指定activityID，默认关闭当前Activity，按照各自逻辑操作
            if (context instanceof Activity) {
                ((Activity) context).finish();
            } else {
                // With no Activity to finish, the top entry is popped before being finished, so
                // the stack no longer holds it.
                if (!mActivityStack.isEmpty()) {
                    ActivityProxy proxy = mActivityStack.remove(mActivityStack.size() - 1);
                    proxy.finishActivity(false);
                }
            }
        } else if (HOME_ROOT_ACTIVITY_ID.equalsIgnoreCase(id)) {
            // 制定关闭回首页，需要有HomeActivity的存在
            if (mHomeRootClass != null) {
                // The stack is not changed here. CLEAR_TOP relaunches the home class, and nothing
                // happens if setHomeRootClass was never called.
                context.startActivity(new Intent(context, mHomeRootClass).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } else {
            // 按照需要，释放指定Activity
            ArrayList<ActivityProxy> removeList = new ArrayList<ActivityProxy>();
            // Example: for stack [A, B(id "x"), C, D], goBack(ctx, "x", false) closes C and D and
            // returns B. With isIncludeSelf true it also closes B and returns A. An unknown id
            // closes nothing and returns the current top.
            boolean isFound = false;
            for (Iterator<ActivityProxy> it = mActivityStack.iterator(); it.hasNext(); ) {
                ActivityProxy proxy = it.next();
                if (isFound) {
                    if (proxy != null) {
                        removeList.add(proxy);
                    } else {
                        // Null entries above the match are dropped from the stack directly rather
                        // than finished.
                        it.remove();
                    }
                } else {
                    // Matching ignores case and the first match from the bottom wins. A later page
                    // with the same ID is closed with the rest.
                    if (id.equalsIgnoreCase(proxy.getActivityID())) {
                        if (isIncludeSelf) {
                            removeList.add(proxy);
                        }
                        isFound = true;
                    }
                }
            }
            // 遍历释放列表从栈中删除，调用的finish来将Activity退出
            for (ActivityProxy proxy : removeList) {
                // Removal happens after the scan because changing the Vector mid-iteration would
                // break the iterator. Each page leaves the stack before it is finished.
                removeActivity(proxy);
                proxy.finishActivity(false);
            }
        }


        if (mActivityStack != null && !mActivityStack.isEmpty()) {
            // 这个Activity并不一定是活动的
            return mActivityStack.get(mActivityStack.size() - 1);
        }
        return null;
    }

    /**
     * 压栈
     */
    public static synchronized void addActivity(ActivityProxy addActivity) {

        if (PatchProxy.proxy(new Object[]{addActivity}, null, changeQuickRedirect, true, 6515, new Class[]{ActivityProxy.class}).isSupported) {
            return;
        }

        if (addActivity == null) {
            return;
        }
        // Remove-then-add moves an already present proxy to the top instead of duplicating it.
        mActivityStack.remove(addActivity);
        mActivityStack.add(addActivity);
    }

    /**
     * Pushes the page and, when id is not null, gives it that ID so goBack can find it.
     */
    public static synchronized void push(ActivityProxy proxy, String id) {
        // A null id leaves any existing ID on the proxy unchanged.
        addActivity(proxy);
        if (id != null) {
            setActivityID(proxy, id);
        }
    }

    /**
     * 全局获取目标位置Activity
     */
    @UiThread
    public static synchronized ActivityProxy getActivityProxyBySource(
            @NonNull ActivityProxy activity, int index) {

        // Compares by reference. Example: for stack [A, B, C] and source B, index -1 gives A and
        // index 1 gives C. Source A with -1, source C with 1, any other index, or a source not in
        // the stack all give null.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, new Integer(index)}, null, changeQuickRedirect, true, 6513, new Class[]{ActivityProxy.class, int.class});
        if (proxyResult.isSupported) {
            return (ActivityProxy) proxyResult.result;
        }


        ActivityProxy lastActivity = null;
        boolean isFound = false;
        for (ActivityProxy sourceActivity : mActivityStack) {
            if (isFound) {
                return sourceActivity;
            }
            if (activity == sourceActivity) {
                if (index == -1) {
                    return lastActivity;
                }
                if (index == 1) {
                    isFound = true;
                }
            }

            lastActivity = sourceActivity;

        }

        return null;
    }

    /**
     * 设置ID，开发者设置用于页面切换定位(ID随意赋予，不建议有重复)
     */
    public static synchronized void setActivityID(ActivityProxy proxy, String ID) {

        if (PatchProxy.proxy(new Object[]{proxy, ID}, null, changeQuickRedirect, true, 6514, new Class[]{ActivityProxy.class, String.class}).isSupported) {
            return;
        }


        if (proxy == null) {
            return;
        }

        // Only sets the ID on the proxy. It does not need to be in the stack.
        proxy.setActivityID(ID);
    }

    /**
     * 删除(从栈中删除数据)
     */
    public static synchronized void removeActivity(ActivityProxy removeActivity) {

        if (PatchProxy.proxy(new Object[]{removeActivity}, null, changeQuickRedirect, true, 6516, new Class[]{ActivityProxy.class}).isSupported) {
            return;
        }


        if (removeActivity == null) {
            return;
        }
        // Removes the first occurrence only, which is enough because addActivity never stores
        // duplicates.
        if (mActivityStack.contains(removeActivity)) {
            mActivityStack.remove(removeActivity);
        }
    }

    @UiThread
    public static synchronized ArrayList<String> getActivityStackList() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6512, new Class[]{});
        if (proxyResult.isSupported) {
            return (ArrayList<String>) proxyResult.result;
        }


        // IDs are listed bottom to top. Pages without an ID contribute null.
        ArrayList<String> stackList = new ArrayList<String>();
        for (ActivityProxy activity : mActivityStack) {
            stackList.add(activity.getActivityID());
        }
        return stackList;
    }

    /**
     * 从当前Activity以下返回到指定级别的Activity
     */
    @UiThread
    public static synchronized boolean goBacckToAssignLevelActivity(int level, boolean withAnim) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(level), new Byte(withAnim ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6519, new Class[]{int.class, boolean.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }


        int currentActivityLevel = mActivityStack.size();
        // The level must be from 1 to size-1, so the bottom page always survives. Example: with 4
        // pages, level 2 closes the top two and returns true, while level 4 returns false.
        if (level <= 0 || level >= currentActivityLevel) {
            return false;
        }
        for (int lev = 1; lev <= level; lev++) {
            // The size captured before the loop lets the index count down from the original top as
            // entries are removed.
            ActivityProxy p = mActivityStack.elementAt(currentActivityLevel - lev);
            if (p != null) {
                removeActivity(p);
                // finishActivity receives the inverse of withAnim.
                p.finishActivity(!withAnim);

            }
        }
        return true;
    }

    /**
     * 设置页面切换动画，首页不设置
     */
    @UiThread
    public static void overrideWindowAnim(Intent intent, Context context) {

        if (PatchProxy.proxy(new Object[]{intent, context}, null, changeQuickRedirect, true, 6520, new Class[]{Intent.class, Context.class}).isSupported) {
            return;
        }

        if (closeDefaultWindowAnim) {
            return ;
        }
        // The home class name is asked of Bus only while it is still unknown, and stays null if
        // Bus returns no Class. Any exception is swallowed and the transition is still applied.
        try { // 若为首页则不进行页面特效设置
            if (intent != null && null != intent.getComponent()) {
                String clName = intent.getComponent().getClassName();
                if (sHomeClzName == null) {
                    // 通过Bus获取首页类名
                    Object clz = Bus.callData(null, "home/GET_HOME_CLASSNAME");
                    if (clz instanceof Class) {
                        sHomeClzName = ((Class) clz).getName();
                    }
                }
                // A launch of the home page keeps its default transition.
                if (StringUtil.equals(clName, sHomeClzName)) {
                    return;
                }
            }
        } catch (Exception ex) {

        }

        // 防止为null抛空指针异常
        if (context != null && context instanceof Activity) {
            // Low-end devices get the regular enter animation, all others the faster one. Both use
            // the same exit animation.
            if (DeviceUtil.getDeviceTypeLevel() == DeviceUtil.DeviceTypeLevel.LOW_END) {
                // 低端机使用普通动画
                ((Activity) context).overridePendingTransition(R.anim.common_anim_window_in_global,
                        R.anim.common_anim_window_close_out_global);
            } else {
                ((Activity) context).overridePendingTransition(
                        R.anim.common_anim_window_in_global_faster, R.anim.common_anim_window_close_out_global);
            }
        }
    }

    public static void setCloseDefaultWindowAnim(boolean closeDefaultWindowAnim) {
        ActivityStack.closeDefaultWindowAnim = closeDefaultWindowAnim;
    }

    /**
     * Cached home class name. It is filled the first time Bus returns a Class.
     */
    private static String sHomeClzName = null;

    /**
     * 通过操作页面(activity后端控制层),返回需要的交互(刷新页面等)
     */
    public interface ActivityProxy {

        /**
         * 退栈的时候激发页面更新，提供当前页面信息
         */
        void onPopBack(String pageUrl, JSONObject data);

        /**
         * 页面完成回退或者销毁后激发当前页面的终点处理，
         */
        void finishActivity(boolean needAnim);

        String getActivityPageUrl();

        /**
         * Matched case-insensitively by goBack and reported by getActivityStackList.
         */
        String getActivityID();

        void setActivityID(String id);

    }

    /**
     * Target of goBack when the id equals HOME_ROOT_ACTIVITY_ID.
     */
    private static Class mHomeRootClass;

    public static void setHomeRootClass(Class homeActivity) {
        mHomeRootClass = homeActivity;
    }

    /**
     * Reserved ID that makes goBack relaunch the home class. It is compared ignoring case.
     */
    public static final String HOME_ROOT_ACTIVITY_ID = "_ctrip_home_root";
    public static final String EXTRA_BACK_ACTIVITY_ID = "extra_BackActivityID";
    public static final String EXTRA_BACK_TO_ACTIVITY_ID = "extra_BackToActvityID";
    public static final String EXTRA_ACTIVITY_ID = "extra_ActivityID";
}
