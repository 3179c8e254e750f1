/*
 * Base for the cashier's Hy plugins. On each JS message it looks up the hosting view's context
 * and, when that is a CashierActivity, keeps its GlobalContext for subclasses. Subclasses call
 * super first, then use getGlobalContext.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import android.content.Context;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.outer.activity.CashierActivity;

public class BasePayPlugin implements HyPlugin {

    /**
     * Stays null until a message comes from a view inside CashierActivity; a message from any
     * other context leaves the previous value in place.
     */
    private GlobalContext mGlobalContext;

    @Override
    public void onCreate() {

    }

    @Override
    public void receiveJsMsg(JSResponse mJSResponse, final String eventType) {
        ContextParam contextParam = mJSResponse.getContextParam();
        if(contextParam != null){
            Context context = contextParam.hyView.getContext();
            if(context instanceof CashierActivity){
                mGlobalContext = ((CashierActivity)context).getGlobalContext();
            }
        }
    }

    @Override
    public void onDestory() {
    }

    public GlobalContext getGlobalContext(){
        return mGlobalContext;
    }
}
