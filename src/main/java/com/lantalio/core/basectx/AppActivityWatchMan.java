/*
 * Watches activity lifecycle callbacks to detect three app-wide events (entering the foreground,
 * going to the background, and losing its last created activity) and passes each to registered
 * listeners. onActivityStarted and onActivityStopped move a shared counter of started activities:
 * the step from 0 to 1 calls appForeground and the step from 1 to 0 calls appBackground.
 * onActivityCreated and onActivityDestroyed add and remove an ActivityInfo that is matched by the
 * activity's toString(). When that list empties outside a configuration change,
 * appAllActivityDestoryed fires. Events arrive only after the single holder instance is registered
 * as the Application's lifecycle callback.
 */
package com.lantalio.core.basectx;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description: 用来检测应用全局状态切换的组件，包括：1.应用切换到前台；2.应用切换到后台；3.应用退出。
 */
public class AppActivityWatchMan implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = AppActivityWatchMan.class.getSimpleName();

    //是否是第一次进入应用
    private boolean isFirstForeground = true;

    //用来记录应用前后台状态的变量
    private int mLifeCount = 0;

    //activity栈
    private List<ActivityInfo> activityStack = new ArrayList<>();

    //应用状态监听器集合
    private List<EventListener> eventListenerList = new CopyOnWriteArrayList<>();

    private AppActivityWatchMan(){}

    /**
     * Holder-class idiom: the instance is built when getInstance first touches InstanceHolder, and
     * JVM class initialization runs that only once.
     */
    private static final class InstanceHolder{
        private static AppActivityWatchMan instance = new AppActivityWatchMan();
    }

    public static AppActivityWatchMan getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Foreground means at least one activity has been started and not yet stopped.
     */
    public boolean isForegroundState() {
        return mLifeCount > 0;
    }

    /**
     * The CopyOnWriteArrayList lets a listener add or remove listeners while being notified,
     * without a ConcurrentModificationException, because each loop walks a snapshot. Adding the
     * same listener twice makes it receive every event twice.
     */
    public void addEventListener(EventListener listener){
        eventListenerList.add(listener);
    }

    public void removeEventListener(EventListener listener){
        eventListenerList.remove(listener);
    }

    //获取当前activity栈
    public List<ActivityInfo> getCurrActivityStack(){
        // Returns a copy, so callers cannot change the tracked list, though the ActivityInfo
        // objects inside are the same instances.
        return new ArrayList<>(activityStack);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        disableDarkMode(activity);
        activityStack.add(getActivityInfo(activity));
    }

    private void disableDarkMode(Activity activity){
        // Only the night bits of uiMode are kept, and only UI_MODE_NIGHT_YES switches the activity
        // to the dark-mode-disabling style; below API 29 nothing is changed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            int nightModeFlags =
                    activity.getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES){
                activity.setTheme(R.style.spider_DisableDarkMode);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        //当mLifeCount == 0，代表应用不是在前台，则切换状态；否则不切换状态，即可能应用内部页面之间的切换。
        mLifeCount++;
        // Example: the launcher activity A starts (count 1), so foreground fires. A opens B: B
        // starts (2) before A stops (1), so moving between pages fires nothing.
        if (mLifeCount == 1) {//说明应用是从后台到前台，重点关注第一个Activity的onStart方法!!!
            notifyForeground(activity);
            QLog.i(TAG, "ForegroundWatchMan 捕获到应用切换到前台的事件!");
        }
        // Cleared after the first start, so only the first appForeground call ever receives true.
        isFirstForeground = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        //当mLifeCount == 0, 代表应用切换到后台
        mLifeCount--;
        // A stop with no matching start would push the count to -1. It is reset to 0 with no
        // background event, so the next start still counts as the 0-to-1 step.
        if(mLifeCount < 0){
            mLifeCount = 0;
        }else if (mLifeCount == 0){
            notifyBackground(activity);
            QLog.i(TAG, "ForegroundWatchMan 捕获到应用切换到后台的事件!");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A fresh ActivityInfo finds the stored one because equality compares id only, which holds
        // as long as the activity's toString() stays the same over its life.
        activityStack.remove(getActivityInfo(activity));
        // Fires whenever the list is empty after removal, including when the destroyed activity
        // was never recorded, unless the activity is being recreated for a configuration change.
        if(activityStack.size() == 0 && !activity.isChangingConfigurations()){
            notifyAppDestory();
            QLog.i(TAG, "AppDestoryWatchMan 捕获到应用退出事件!");
        }
    }

    /**
     * Passes isFirstForeground before onActivityStarted clears it, which is how the first launch
     * is told apart from later returns.
     */
    private void notifyForeground(Activity activity){
        for(EventListener listener : eventListenerList){
            listener.appForeground(activity, isFirstForeground);
        }
    }

    private void notifyBackground(Activity activity){
        for(EventListener listener : eventListenerList){
            listener.appBackground(activity);
        }
    }

    private void notifyAppDestory(){
        for(EventListener listener : eventListenerList){
            listener.appAllActivityDestoryed();
        }
    }

    /**
     * Builds a new snapshot on every call; of its fields, only id takes part in equals and
     * hashCode.
     */
    private ActivityInfo getActivityInfo(Activity activity){
        ActivityInfo result = new ActivityInfo();
        result.id = activity.toString();
        result.name = activity.getClass().getName();
        result.simpleName = activity.getClass().getSimpleName();
        result.hashCode = activity.hashCode();
        return result;
    }

    /**
     * Listeners run synchronously inside the lifecycle callback, in the order they were added.
     */
    public interface EventListener{
        //第一个Activity 被启动;  isFirstForeground:是否是第一次进入应用
        void appForeground(Activity activity, boolean isFirstForeground);
        //应用退到后台
        void appBackground(Activity activity);
        //应用退出
        void appAllActivityDestoryed();
    }

    /**
     * The public int field hashCode stores the activity's own hash for information only, while
     * hashCode() hashes id. Two infos with the same id are equal even if their other fields
     * differ.
     */
    public static class ActivityInfo {
        public String id;
        public String name;
        public String simpleName;
        public int hashCode;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ActivityInfo that = (ActivityInfo) o;
            return Objects.equals(id, that.id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }
    }

}
