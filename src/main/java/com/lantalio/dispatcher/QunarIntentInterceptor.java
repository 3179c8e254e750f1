/*
 * Gives an implicit intent an explicit target when exactly one activity other than
 * SchemeManager.SELF_ACTIVITY in the app's own package resolves it. It always returns false and
 * changes only the intent's class name.
 */
package com.lantalio.dispatcher;

import android.app.Activity;
import android.content.Intent;

import com.lantalio.core.basectx.interceptor.IntentInterceptor;

import java.util.List;

public class QunarIntentInterceptor implements IntentInterceptor {
    @Override
    public boolean interceptIntent(Activity from, Intent intent) {
        if (intent.getComponent() != null) {
           return false;
        }
        Intent queryIntent = new Intent(intent);
        queryIntent.setPackage(from.getPackageName());
        List <String> cls=SchemeManager.resolveSchemeActivities(from, queryIntent, Integer.MAX_VALUE, null);
        // For example, resolving to [SELF_ACTIVITY, X] sends the intent to X, while two or more
        // other activities leave it as it was.
        if(cls.contains(SchemeManager.SELF_ACTIVITY)){
            cls.remove(SchemeManager.SELF_ACTIVITY);
            if(cls.size()==1){
                intent.setClassName(from,cls.get(0));
            }
        }
        return false;
    }
}
