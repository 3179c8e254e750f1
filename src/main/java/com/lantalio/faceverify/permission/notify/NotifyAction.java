/*
 * Marker type implemented by PermsNotifyManager; holders cast it back to that class.
 */
package com.lantalio.faceverify.permission.notify;

public interface NotifyAction extends NotifyCallback {
}
