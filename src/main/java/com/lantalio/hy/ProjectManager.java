package com.lantalio.hy;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.env.HyEnvManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Global state of the hy web container: the app context, the Project of each hybridId, the
 * user-agent suffix every hy web view appends, and the resource-intercept switch.
 * getInstance() falls back to the application context when HyInit has not set one yet;
 * getInstanceNoCheck() returns the singleton as is (used while HyInit sets it up).
 */
public class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();

    private final Map<String, Project> projects = new ConcurrentHashMap<>();
    private Context context;
    private boolean resourceIntercept = true;
    /** A QCookieUtil.ISyncCookie given through HyInit; kept for the cookie sync of the pages. */
    private Object syncCookieCallback;
    private String userAgent = "";

    public static ProjectManager getInstance() {
        if (INSTANCE.context == null) {
            Context app = QApplication.getContext();
            if (app != null) {
                INSTANCE.context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
            }
        }
        return INSTANCE;
    }

    public static ProjectManager getInstanceNoCheck() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the project of this hybridId, creating it on first use.
     */
    public Project getProject(String hybridId) {
        String key = hybridId == null ? "" : hybridId;
        Project project = projects.get(key);
        if (project == null) {
            synchronized (projects) {
                project = projects.get(key);
                if (project == null) {
                    project = new Project(key);
                    projects.put(key, project);
                }
            }
        }
        return project;
    }

    /** Sets whether offline-package resources are intercepted. */
    public void setResourceIntercept(boolean resourceIntercept) {
        this.resourceIntercept = resourceIntercept;
    }

    public boolean isResourceIntercept() {
        return resourceIntercept;
    }

    public void setSyncCookieCallback(Object syncCookieCallback) {
        this.syncCookieCallback = syncCookieCallback;
    }

    public Object getSyncCookieCallback() {
        return syncCookieCallback;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /** Adds a token to the user agent of every hy web view created afterwards. */
    public synchronized void appendUserAgent(String ua) {
        if (TextUtils.isEmpty(ua) || (" " + userAgent + " ").contains(" " + ua + " ")) {
            return;
        }
        userAgent = TextUtils.isEmpty(userAgent) ? ua : userAgent + " " + ua;
    }

    public String getScheme() {
        return HyEnvManager.getInstance().getHyEnv().getScheme();
    }

    public boolean isRelease() {
        return HyEnvManager.getInstance().getHyEnv().isRelease();
    }
}
