/*
 * Home page floor section: a status flag and a list of floors. Each floor has a title, template
 * number, product number, a "more" link and rows of icon and text data.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FloorInfo extends BaseInfo{
    private static final long serialVersionUID = 1L;

    public boolean status;
    public ArrayList<FloorItem> floorList;

    /**
     * Always valid, even when status is false or floorList is null, so any code reading floorList
     * must handle null itself.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    public static class FloorItem implements Serializable{
        private static final long serialVersionUID = 1L;

        public String floorTitle;
        public String templateNo;
        public ArrayList<FloorItemDataInfo> infoList;
        public String productNo;
        public UrlInfo moreJumpUrl;
    }

    public static class FloorItemDataInfo implements Serializable{

        private static final long serialVersionUID = 1L;

        public UrlInfo link;
        public String icon;
        public String slogan;
        public ArrayList<String> bottomTextList;
        public String leftBoldText;
        public String leftSoftText;
        public String rightBoldText;
        public String rightSoftText;
    }
}
