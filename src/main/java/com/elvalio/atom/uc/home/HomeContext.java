package com.elvalio.atom.uc.home;

import com.elvalio.atom.uc.home.area.LayoutHelper;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.utils.permission.UCPermissions;

/**
 * State shared by the parts of the native home page ({@link UCHomeActivity}) while it lives:
 * the page, its layout ({@link LayoutHelper}) and its permission requests. Made by
 * {@link #init} in the page's onCreate and dropped by {@link #release} in its onDestroy.
 */
public class HomeContext {

    private static volatile HomeContext instance;

    private final UCHomeActivity activity;
    private final LayoutHelper layoutHelper;
    private final UCPermissions permissions;

    private HomeContext(UCHomeActivity activity) {
        this.activity = activity;
        this.layoutHelper = new LayoutHelper(activity);
        this.permissions = new UCPermissions(activity);
    }

    /** Sets up the context of a newly created home page, replacing one of an earlier page. */
    public static synchronized void init(UCHomeActivity activity) {
        instance = new HomeContext(activity);
    }

    /** The context of the current home page; null before init and after release. */
    public static HomeContext getInstance() {
        return instance;
    }

    /** Drops the context when its home page is destroyed; a newer page's context stays. */
    public static synchronized void release() {
        if (instance != null && instance.activity.isDestroyed()) {
            instance = null;
        }
    }

    /** True when there is no live home page. */
    public static boolean isInactive() {
        HomeContext context = instance;
        return context == null || context.activity.isFinishing();
    }

    /** True unless the init data asks to offer app upgrades on the home page. */
    public static boolean isUpgradeDisabled() {
        InitInfoResponse info = InitDataManager.getInstance().getInitInfo();
        return info == null || info.data == null || !info.data.showAppUpgrade;
    }

    public UCHomeActivity getActivity() {
        return activity;
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public UCPermissions getPermissions() {
        return permissions;
    }
}
