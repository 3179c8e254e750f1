/*
 * Operating section made of a left item and a right item, each with a link, image and text. It is
 * valid only when both items are non-null.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import java.io.Serializable;

public class OperatingInfo extends BaseInfo{
    private static final long serialVersionUID = 1L;

    public OperatingInfoItem left;
    public OperatingInfoItem right;

    public OperatingInfo(OperatingInfoItem left, OperatingInfoItem right) {
        this.left = left;
        this.right = right;
    }

    public OperatingInfo() {
    }

    @Override
    public boolean isValid() {
        // For example, a left item whose fields are all null still passes next to any right item,
        // because only the two references are checked.
        return left!=null&&right!=null;
    }

    public static class OperatingInfoItem implements Serializable{
        private static final long serialVersionUID = 1L;

        public UrlInfo link;
        public String img;
        public String text;

        public OperatingInfoItem(UrlInfo link, String img, String text) {
            this.link = link;
            this.img = img;
            this.text = text;
        }

        public OperatingInfoItem() {
        }
    }
}
