/*
 * Gallery callbacks that carry an ImageItem and its index, fired on group scroll and on close.
 */
package ctrip.base.ui.gallery;

public interface GroupChangeListener {
    //滚动到下一张图片分组
    void onScrollToNextGroup(int scrollPercent, ImageItem data, int position);

    //关闭图片时index
    void onCloseGallery(int index, ImageItem data);
}
