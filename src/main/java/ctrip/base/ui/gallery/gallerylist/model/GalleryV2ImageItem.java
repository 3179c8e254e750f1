package ctrip.base.ui.gallery.gallerylist.model;

import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.ThumbImgPosition;

public class GalleryV2ImageItem extends ImageItem {

    /**
     * These are the expected values of cellStyleType, which defaults to TYPE_CELLSTYLE_IMAGE. The
     * setter accepts any string and does not check it against this list.
     */
    public static final String TYPE_CELLSTYLE_IMAGE = "image_cell";
    public static final String TYPE_CELLSTYLE_TITLE = "title_cell";
    public static final String TYPE_CELLSTYLE_MORE = "more_cell";
    public static final String TYPE_CELLSTYLE_TIPS = "tips_cell";
    public static final String TYPE_CELLSTYLE_HEADER = "image_header";

    /**
     * The media kind of the cell; imageType starts as TYPE_PHOTO until setImageType changes it.
     */
    public enum GalleryImageType {
        TYPE_PHOTO,TYPE_VIDEO,TYPE_360,TYPE_VR
    }

    private String copyright;

    private String cellTitle;

    private boolean isSpecial;

    private int allCount;

    //left count to be shown
    private int leftCount;

    private GalleryImageType imageType = GalleryImageType.TYPE_PHOTO;

    private String classS = null;   //特色分类  比如评论，地标，周边，视频， 全景等

    private String classA = null;   //一级分类  比如景点，美食，玩法等

    private String classB = null;   //二级分类

    /**
     * This is a plain String rather than an enum, so a value outside the TYPE_CELLSTYLE_ constants
     * is stored unchanged.
     */
    private String cellStyleType = TYPE_CELLSTYLE_IMAGE;

    public int getAllCount() {
        return allCount;
    }

    public String getCellStyleType() {
        return cellStyleType;
    }


    public String getCellTitle() {
        return cellTitle;
    }


    public String getClassA() {
        return classA;
    }

    public String getClassB() {
        return classB;
    }

    public String getClassS() {
        return classS;
    }

    public String getCopyright() {
        return copyright;
    }

    public GalleryImageType getImageType() {
        return imageType;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setCellStyleType(String cellStyleType) {
        this.cellStyleType = cellStyleType;
    }


    public void setCellTitle(String cellTitle) {
        this.cellTitle = cellTitle;
    }

    public void setClassA(String classA) {
        this.classA = classA;
    }

    public void setClassB(String classB) {
        this.classB = classB;
    }


    public void setClassS(String classS) {
        this.classS = classS;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setImageType(GalleryImageType imageType) {
        this.imageType = imageType;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    /**
     * Writes thumbImgPosition, a field declared in ImageItem rather than here, so the inherited
     * state gets a setter on this subclass.
     */
    public void setThumbImgPosition(ThumbImgPosition thumbImgPosition) {
        this.thumbImgPosition = thumbImgPosition;
    }
}
