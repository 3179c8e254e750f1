// Stand-in for the Tencent huiyan SDK (com.tencent.could.huiyansdk, not served by any registry): called members only.
package com.tencent.could.huiyansdk.entity;

import com.tencent.could.huiyansdk.enums.PageColorStyle;

/** Options of one liveness authentication. */
public class AuthConfig {
    private PageColorStyle pageColorStyle;
    private String authLicense;
    private String sdkToken;
    private CustomerConfig customerConfig;

    public void setPageColorStyle(PageColorStyle style) { this.pageColorStyle = style; }

    public PageColorStyle getPageColorStyle() { return pageColorStyle; }

    public void setAuthLicense(String license) { this.authLicense = license; }

    public String getAuthLicense() { return authLicense; }

    public void setSdkToken(String token) { this.sdkToken = token; }

    public String getSdkToken() { return sdkToken; }

    public void setCustomerConfig(CustomerConfig config) { this.customerConfig = config; }

    public CustomerConfig getCustomerConfig() { return customerConfig; }
}
