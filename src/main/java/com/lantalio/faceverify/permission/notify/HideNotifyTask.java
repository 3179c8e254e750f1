package com.lantalio.faceverify.permission.notify;

/**
 * Hide the currently showing alert with the given name, optionally using an animation to do so.
 */
public final class HideNotifyTask implements NotifyTask {

    public final PermsNotifyManager manager;
    public final boolean animated;
    public final String permsId;

    public HideNotifyTask(PermsNotifyManager manager, boolean animated, String permsId) {
        this.manager = manager;
        this.animated = animated;
        this.permsId = permsId;
    }

    /**
     * An id with no entry, or whose view was collected, does nothing.
     */
    @Override
    public final void execute() {
        manager.hideView(animated, permsId);
    }
}
