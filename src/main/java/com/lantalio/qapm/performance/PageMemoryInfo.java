/*
 * Holds one Activity's two PSS readings, as decimal strings in KB, and its page name; Memory fills
 * these in at create, start and destroy.
 */
package com.lantalio.qapm.performance;

public class PageMemoryInfo {

    private String createMemory;
    private String destroyMemory;
    private String pageName;

    public PageMemoryInfo() {
    }

    public String getDestroyMemory() {
        return destroyMemory;
    }

    public void setDestroyMemory(String destroyMemory) {
        this.destroyMemory = destroyMemory;
    }

    public String getCreateMemory() {
        return createMemory;
    }

    public void setCreateMemory(String createMemory) {
        this.createMemory = createMemory;
    }

    /**
     * A name that was never set reads as an empty string, so the upload for an Activity that was
     * never started carries "" rather than null.
     */
    public String getPageName() {
        if (pageName == null) {
            return "";
        }
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
