/*
 * Pairs an in-use flag with an executor for sending requests: install marks the part taken,
 * uninstall frees it, and avaliable reports whether it is free. The executor's threads are named
 * after this instance, and the field is package-visible; this class submits no work to it.
 */
package ctrip.business.sotp;

import androidx.annotation.NonNull;

import ctrip.business.comm.CommLogUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SOTPSpareParts {
    /**
     * False until install is called; avaliable returns its negation.
     */
    private boolean using = false;
    ScheduledThreadPoolExecutor sendRequestQueue;

    public SOTPSpareParts(){
        sendRequestQueue = new ScheduledThreadPoolExecutor(0, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, "SOTPConnection:"+SOTPSpareParts.this);
            }
        });
        sendRequestQueue.setMaximumPoolSize(1);
        sendRequestQueue.setKeepAliveTime(10L, TimeUnit.SECONDS);
    }

    public boolean avaliable(){
        return !using;
    }

    public void install(){
        using = true;
        CommLogUtil.e("SOTPConnection","install SOTPSpareParts:"+this);
    }

    public void uninstall(){
        using = false;
        CommLogUtil.e("SOTPConnection","uninstall SOTPSpareParts:"+this);
    }
}
