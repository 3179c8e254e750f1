/*
 * Link holder with a login-required flag. isValid is always true, and toUriString flattens both
 * fields into a query-style string.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

public class UrlInfo extends BaseInfo{
    private static final long serialVersionUID = 1L;
    public String link;
    public boolean needLogin;

    public UrlInfo(String link, boolean needLogin) {
        this.link = link;
        this.needLogin = needLogin;
    }

    public UrlInfo() {
    }

    /**
     * For example, link "a" with needLogin true gives "link=a&needLogin=true", and a null link
     * appends the text "null".
     */
    public String toUriString() {
        return new StringBuffer().append("link=").append(link).append("&needLogin=").append(needLogin).toString();
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
