// Stand-in for the Tencent huiyan SDK (com.tencent.could.huiyansdk, not served by any registry): called members only.
package com.tencent.could.huiyansdk.entity;

/** Customer UI options. */
public class CustomerConfig {
    private boolean hiddenProtocolPage;
    private boolean hiddenResultRage;

    public void setHiddenProtocolPage(boolean hidden) { this.hiddenProtocolPage = hidden; }

    public boolean isHiddenProtocolPage() { return hiddenProtocolPage; }

    public void setHiddenResultRage(boolean hidden) { this.hiddenResultRage = hidden; }

    public boolean isHiddenResultRage() { return hiddenResultRage; }
}
