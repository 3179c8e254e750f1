/*
 * Lazily created singleton that opens DevToolsActivity from a given activity or, when none is
 * given, from the current one.
 */
package ctrip.android.devtools;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.devtools.activity.DevToolsActivity;
import ctrip.foundation.FoundationContextHolder;

public class DevToolsManager {
    public static DevToolsManager getInstance(){
        // The instance is created when DevToolsManagerHolder is first initialized, which the JVM
        // does once, on the first call here.
        return DevToolsManagerHolder.INSTANCE;
    }
    public void startDevTools(Activity activity){
        // A null activity falls back to FoundationContextHolder.getCurrentActivity().
        if(activity==null){
            activity = FoundationContextHolder.getCurrentActivity();
        }
        activity.startActivity(new Intent(activity, DevToolsActivity.class));
    }
    public static class DevToolsManagerHolder{
        private static DevToolsManager INSTANCE=new DevToolsManager();

        private DevToolsManagerHolder(){}
    }
}
