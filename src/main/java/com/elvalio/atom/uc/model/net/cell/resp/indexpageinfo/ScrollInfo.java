/*
 * Scroll area section with a background image and a colour string, whose isValid always returns
 * true without checking either field.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

public class ScrollInfo extends BaseInfo{
    private static final long serialVersionUID = 1L;

    public String backgroundImg;
    public String freshColor;

    @Override
    public boolean isValid() {
        return true;
    }
}
