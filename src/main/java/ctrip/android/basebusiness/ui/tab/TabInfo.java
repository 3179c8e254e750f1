/*
 * Holds the titles for one tab entry: a main ItemTitle and up to two sub-tab ItemTitles. Each
 * ItemTitle carries an id, title, subtitle, tag and an icon given either as a drawable resource or
 * as an icon-font family and code. Each ItemTitle constructor sets only its own parameters, and
 * every other field keeps its declared default.
 */
package ctrip.android.basebusiness.ui.tab;

import androidx.annotation.DrawableRes;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class TabInfo {

    public static ChangeQuickRedirect changeQuickRedirect;
    private ItemTitle mainTab;

    private ItemTitle subTab1;
    private ItemTitle subTab2;

    /**
     * Both sub-tabs are null after this constructor, so readers of getSubTab1 and getSubTab2 must
     * allow for null.
     */
    public TabInfo(ItemTitle mainTab) {
        this.mainTab = mainTab;
        subTab1 = null;
        subTab2 = null;
    }

    public TabInfo(ItemTitle mainTab, ItemTitle subTab1, ItemTitle subTab2) {
        this.mainTab = mainTab;
        this.subTab1 = subTab1;
        this.subTab2 = subTab2;
    }

    public ItemTitle getMainTab() {
        return mainTab;
    }

    public ItemTitle getSubTab1() {
        return subTab1;
    }

    public ItemTitle getSubTab2() {
        return subTab2;
    }

    public void setMainTab(ItemTitle mainTab) {
        this.mainTab = mainTab;
    }

    public void setSubTab1(ItemTitle subTab1) {
        this.subTab1 = subTab1;
    }

    public void setSubTab2(ItemTitle subTab2) {
        this.subTab2 = subTab2;
    }

    @ProguardKeep
    public static class ItemTitle {
        public ItemTitle(String title) {
            this.title = title;
        }

        public ItemTitle(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }

        public ItemTitle(String title, String subTitle, String tag) {
            this.title = title;
            this.subTitle = subTitle;
            this.tag = tag;
        }

        public ItemTitle(String title, String subTitle, String tag, @DrawableRes int iconResId) {
            this.title = title;
            this.subTitle = subTitle;
            this.tag = tag;
            this.iconResId = iconResId;
        }


        public ItemTitle(int id, String title, String subTitle, String tag) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.tag = tag;
        }

        public ItemTitle(int id, String title, String subTitle, String tag, @DrawableRes int iconResId) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.tag = tag;
            this.iconResId = iconResId;
        }


        public ItemTitle(int id, String title, String subTitle, String tag, @DrawableRes int iconResId, String iconFontFamily, String iconFontCode) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.tag = tag;
            this.iconResId = iconResId;
            this.iconFontFamily = iconFontFamily;
            this.iconFontCode = iconFontCode;
        }

        /**
         * Defaults for fields a constructor does not set: id 0, iconResId -1 and empty strings.
         * Title has no default and is null only when null is passed in.
         */
        public int id = 0;
        @DrawableRes
        public int iconResId = -1;
        /**
         * Only the seven-argument constructor sets the icon-font pair; every other constructor
         * leaves both empty.
         */
        public String iconFontFamily = "";
        public String iconFontCode = "";
        public String title;
        public String subTitle = "";
        public String tag = "";
    }
}
