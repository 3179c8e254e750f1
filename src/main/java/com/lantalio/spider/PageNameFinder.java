/*
 * Produces a page name for UI event logging from an activity, starting from its class name. When
 * the activity extends one of two launcher fragment base classes, the name is replaced by their
 * _fragmentName field, read by reflection. For hybrid web activities it then prefers CrashAppend's
 * last hybrid id, then its last URL. One shared instance is created lazily through a holder class.
 */
package com.lantalio.spider;

import android.app.Activity;
import android.text.TextUtils;

import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.browser.util.CrashAppend;
import com.lantalio.qav.uelog.IPageNameFinder;

import java.lang.reflect.Field;

public class PageNameFinder implements IPageNameFinder {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder{
        private static PageNameFinder instance = new PageNameFinder();
    }

    public static PageNameFinder getInstance(){
        return SingletonHolder.instance;
    }

    private PageNameFinder(){

    }

    @Override
    public String getPageName(Activity activity, boolean isWebView) {
        // A null activity yields an empty string, not null.
        String pageName = "";
        if (activity == null) {
            return pageName;
        }
        pageName = activity.getClass().getName();
        Class launcherFragmentActivity = null;
        Field fragmentNameField;
        try {
            // Both classes are looked up by name on each call; if either is absent, forName throws
            // and the catch keeps the class name.
            launcherFragmentActivity = Class.forName("com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivityBase");
            Class launcherFragmentBaseActivity = Class.forName("com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase");
            // The transparent base is checked first, so an activity assignable to both reads the
            // field through it.
            if (launcherFragmentActivity.isAssignableFrom(activity.getClass())) {
                fragmentNameField = launcherFragmentActivity
                        .getDeclaredField("_fragmentName");
                fragmentNameField.setAccessible(true);
                String fragmentName = (String) fragmentNameField.get(activity);
                // An empty or null field value keeps the class name.
                if (!TextUtils.isEmpty(fragmentName)) {
                    pageName = fragmentName;
                }
            } else if (launcherFragmentBaseActivity.isAssignableFrom(activity.getClass())) {
                fragmentNameField = launcherFragmentBaseActivity
                        .getDeclaredField("_fragmentName");
                fragmentNameField.setAccessible(true);
                String fragmentName = (String) fragmentNameField.get(activity);
                if (!TextUtils.isEmpty(fragmentName)) {
                    pageName = fragmentName;
                }
            }
            // Example: an activity whose name contains HyWebActivity and that extends
            // HyWebBaseActivity reports the hybrid id "abc" when one is set, else the last URL,
            // else the name found so far.
            if (!TextUtils.isEmpty(pageName) && pageName.contains("HyWebActivity")
                    && activity instanceof HyWebBaseActivity) {
                String hybridId = CrashAppend.getInstance().getLastHybridId();
                if (!TextUtils.isEmpty(hybridId)) {
                    pageName = hybridId;
                } else {
                    String lastUrl = CrashAppend.getInstance().getLastUrl();
                    if (!TextUtils.isEmpty(lastUrl)) {
                        pageName = lastUrl;
                    }
                }
            }

        } catch (Throwable e){
            // Any reflection failure, such as an absent or non-String field, leaves whatever name
            // was set before the failure.
            e.printStackTrace();
        }

        return pageName;
    }

    /**
     * For a page known to be a React Native or hybrid web page with this hybrid id: the name found
     * as above, or the hybrid id when nothing better than the activity class name was found.
     */
    public String getPageName(Activity activity, String hybridId) {
        String pageName = getPageName(activity, true);
        // Equality with the class name means no fragment or hybrid name was found. A null activity
        // gives "" whatever the hybridId.
        if (!TextUtils.isEmpty(hybridId) && activity != null
                && activity.getClass().getName().equals(pageName)) {
            return hybridId;
        }
        return pageName;
    }

}
