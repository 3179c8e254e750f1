/*
 * Content and display time of a notice; duration is the number of milliseconds before auto-hide,
 * 5000 by default.
 */
package com.lantalio.faceverify.permission.notify;

public final class NotifyInfo {

    public int duration = 5000;
    public String title, subTitle;
}
