/*
 * Holds the title, subtitle and display time in milliseconds for one notification; the manager
 * shows nothing when the title or subtitle is empty.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

public class PermsNotifyConfig {
    /**
     * Default display time of 5000 ms, used by the manager to schedule the automatic dismissal.
     */
    private int duration = 5000;
    private String subTitle;
    private String title;

    public int getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDuration(int durationParam) {
        this.duration = durationParam;
    }

    public void setSubTitle(String subTitleParam) {
        this.subTitle = subTitleParam;
    }

    public void setTitle(String titleParam) {
        this.title = titleParam;
    }
    public String getSubTitle() {
        return this.subTitle;
    }
}
